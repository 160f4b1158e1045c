/*
 * Backs a photo viewer pager that runs in one of two modes. The constructor without a list makes a
 * placeholder with exactly one page, a TransitionPhotoFragment that shows only the local image
 * file passed in the activity intent. The list constructor prebuilds one PhotoItemFragment per
 * PictureEntity URL. Pages read the hosting activity's intent, so the page at the transition index
 * can show that local file instead of loading its URL. Tapping any page calls the activity's
 * onBackPressed.
 */
package app.ui.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.task.profile.entity.PictureEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter{
    private List fragments = new ArrayList();
    private List urls = new ArrayList();
    /**
     * True selects the one-page mode; getCount() and getItem() both branch on it, and urls and fragments stay
     * empty in that mode.
     */
    private boolean placeholder;

    public static class PhotoItemFragment extends Fragment implements View.OnClickListener{
        private int position;
        private String url;

        public static PhotoItemFragment newInstance(int pos, String url){
            PhotoItemFragment photoItemFragment = new PhotoItemFragment();
            Bundle args = new Bundle();
            args.putInt("PHOTO_POSITION", pos);
            args.putString("PHOTO_URL", url);
            photoItemFragment.setArguments(args);
            return photoItemFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getArguments();
            position = bundle.getInt("PHOTO_POSITION");
            // A missing URL becomes an empty string rather than null.
            url = bundle.getString("PHOTO_URL", "");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_photo_item, container, false);
            UrlImageView imageView = rootView.findViewById(R.id.photo_item_image);
            Intent intent = getActivity().getIntent();
            // Defaults to 0, so without the extra the first page is treated as the transition
            // page.
            int transitionIndex = intent.getIntExtra("INTENT_TRANSITION_PHOTO_INDEX", 0);
            // the page the transition started from may show the already available local file
            if (position == transitionIndex) {
                File imageFile = (File) intent.getSerializableExtra("INTENT_TRANSITION_IMAGE_FILE");
                // Without a file, the transition page loads its URL like every other page.
                if (imageFile == null) {
                    imageView.loadImageWithCrop(url, 0, 0, true);
                } else {
                    imageView.setImageURI(Uri.fromFile(imageFile));
                }
            } else {
                imageView.loadImageWithCrop(url, 0, 0, true);
            }
            rootView.setOnClickListener(this);
            return rootView;
        }

        @Override
        public void onClick(View view) {
            // getActivity returns null once the fragment is detached; in that case the tap is
            // ignored.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    public static class TransitionPhotoFragment extends Fragment implements View.OnClickListener {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_photo_item, container, false);
            UrlImageView imageView = rootView.findViewById(R.id.photo_item_image);
            File imageFile = (File) getActivity().getIntent().getSerializableExtra("INTENT_TRANSITION_IMAGE_FILE");
            // With no file passed, the image view is left empty.
            if (imageFile != null) {
                imageView.setImageURI(Uri.fromFile(imageFile));
            }

            rootView.setOnClickListener(this);
            return rootView;
        }

        @Override
        public void onClick(View view) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    public PhotoPagerAdapter(FragmentManager fm) {
        super(fm);
        // No picture list is given, so the pager shows only the transition page.
        placeholder = true;
    }

    public PhotoPagerAdapter(FragmentManager fm, List pList) {
        super(fm);
        placeholder = false;

        for(Object o : pList){
            urls.add(((PictureEntity) o).getUrl());
        }

        // Runs to pList.size(), which equals urls.size() because each entity added exactly one URL
        // above.
        for(int i = 0; i < pList.size(); ++i){
            fragments.add(PhotoItemFragment.newInstance(i, (String) urls.get(i)));
        }
    }

    @Override
    public int getCount() {
        // Example: with three pictures this returns 3, while the placeholder mode always returns
        // 1.
        return placeholder
                ? 1
                : fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // In placeholder mode every call creates a new fragment, whatever the index; otherwise the
        // prebuilt fragment at i is returned.
        return placeholder
                ? new TransitionPhotoFragment()
                : (Fragment) fragments.get(i);
    }
}
