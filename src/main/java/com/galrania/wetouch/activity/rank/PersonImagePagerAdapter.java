/*
 * Feeds the image viewer pager with one PersonPhotoFragment per entry in items, each created on
 * demand with that entry's member id and picture URL as arguments.
 */
package com.galrania.wetouch.activity.rank;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galrania.wetouch.webservice.task.rank.entity.PersonRankItemEntity;

import java.util.List;

public class PersonImagePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference; every entry must be a PersonRankItemEntity, since getItem casts each one.
     */
    private List items;

    public PersonImagePagerAdapter(FragmentManager fm, List items)
    {
        super(fm);
        this.items = items;
    }
    @Override
    public int getCount()
    {
        return this.items.size();
    }
    // POSITION_NONE, so pages are recreated whenever the data set changes
    @Override
    public int getItemPosition(Object object)
    {
        return -2;
    }
    @Override
    public Fragment getItem(int position)
    {
        // Each call builds a new fragment; the argument keys match those PersonPhotoFragment reads
        // in getMemberId and getImageUrl.
        Fragment fragment = new PersonPhotoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("INPUT_STRING_MEMBER_ID", ((PersonRankItemEntity) this.items.get(position)).getMemberId());
        arguments.putString("INPUT_STRING_IMAGE_URL", ((PersonRankItemEntity) this.items.get(position)).getPicture());
        fragment.setArguments(arguments);
        return fragment;
    }
}
