/*
 * Creates one fragment per tab id given to the constructor and passes each to fragments.put keyed
 * by that id. The id picks the fragment type in createFragment. The overrides getItem, getCount,
 * instantiateItem and destroyItem all act on the same fragments instance, so what the constructor,
 * instantiateItem and destroyItem put in it is what getItem and getCount later read.
 */
package app.fragments;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galrania.wetouch.activity.chat.ChatListFragment;
import com.galrania.wetouch.activity.dynamic.DynamicFragment;
import com.galrania.wetouch.activity.like.quality.QualityFragment;

import java.util.ArrayList;

/**
 * A pager adapter that returns a fragment corresponding to
 * one of the tabs, keyed by tab id.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by the int tab ids, not by list order; shared by the constructor and every override.
     */
    private SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<>();

    public TabPagerAdapter(FragmentManager fm, ArrayList<Integer> tabs) {
        super(fm);
        initFragments(tabs);
    }

    private void initFragments(ArrayList<Integer> tabs) {
        // Each id is both the key and the type selector; a repeated id creates a second fragment
        // and passes it to k under the same key, and a null element throws on unboxing.
        for (int name : tabs) {
            fragments.put(name, createFragment(name));
        }
    }

    // Tab ids: 0 = quality, 1 = chat, 2 = dynamic
    private Fragment createFragment(int position) {
        // Ids other than 0, 1 and 2 do not fail: id 5, for example, gets a blank Fragment.
        switch (position) {
            case 0:
                return createQualityFragment();
            case 1:
                return createChatFragment();
            case 2:
                return createDynamicFragment();
            default:
                return new Fragment();
        }
    }

    private Fragment createQualityFragment() {
        return new QualityFragment();
    }

    private Fragment createChatFragment() {
        return new ChatListFragment();
    }

    private Fragment createDynamicFragment() {
        return new DynamicFragment();
    }

    @Override
    public Fragment getItem(int position) {
        // The cast holds because only createFragment results and super.instantiateItem results are
        // passed to fragments.put.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same object that super.instantiateItem returned is put under position and then
        // returned to the caller.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A new fragment takes the destroyed one's place, so getCount stays the same, before
        // super.destroyItem gets the position.
        fragments.put(position, createFragment(position));
        super.destroyItem(container, position, object);
    }

}
