/*
 * Backs a pager of full-size pictures with one fragment per PictureEntity. The constructor pulls
 * each entity's URL and builds every page fragment up front, so getCount() returns their number and getItem(i)
 * returns the prebuilt fragment at index i. Each page receives its URL and index through fragment
 * arguments and reads them in onCreate. Once the activity is created, the page stretches its image
 * view to fill the pager and loads the cropped picture.
 */
package app.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.profile.entity.PictureEntity;

import java.util.ArrayList;
import java.util.List;

public class PicturePagerAdapter extends FragmentStatePagerAdapter{
    /**
     * Filled once in the constructor and never changed, so getItem hands back the same fragment instance
     * for a given index every time.
     */
    private List fragments = new ArrayList();
    private List urls = new ArrayList();

    public static class PicturePageFragment extends Fragment{
        private String url;
        private int position;

        /**
         * The values go into the arguments Bundle rather than fields so they survive the framework
         * recreating the fragment.
         */
        public static Fragment newInstance(String url, int position){
            Bundle args = new Bundle();
            args.putString("PHOTO_URL", url);
            args.putInt("PHOTO_POSITION", position);
            PicturePageFragment f = new PicturePageFragment();
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Assumes getArguments is non-null, which holds when the fragment was built through
            // newInstance.
            url = getArguments().getString("PHOTO_URL");
            position = getArguments().getInt("PHOTO_POSITION");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The image view is the root view itself, which is why onActivityCreated can cast
            // getView to UrlImageView.
            return new UrlImageView(getActivity());
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Without a view there is nothing to size or load.
            if(null == getView()){
                return;
            }

            UrlImageView imageView = (UrlImageView) getView();
            ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.loadImageWithCrop(
                    url,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
    }

    public PicturePagerAdapter(FragmentManager fm, List pList) {
        super(fm);

        for(Object o : pList){
            urls.add(((PictureEntity) o).getUrl());
        }

        // Index i matches the page position; e.g. the third picture gets position 2.
        for(int i = 0; i < urls.size(); ++i){
            fragments.add(PicturePageFragment.newInstance((String) urls.get(i), i));
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // An index outside 0 to size minus one throws IndexOutOfBoundsException from the list.
        return (Fragment) fragments.get(i);
    }
}
