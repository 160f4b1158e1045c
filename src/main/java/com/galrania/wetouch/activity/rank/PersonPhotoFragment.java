/*
 * One page of the person image viewer: it shows a single photo and opens that member's profile
 * when the photo is tapped. onCreateView inflates the binding, reads the image URL and member id
 * from the fragment arguments, shows the empty view and starts a Glide load into photoView. A
 * successful load hides the empty view, and the tap listener set afterwards opens the profile.
 */
package com.galrania.wetouch.activity.rank;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.PersonImageBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.profile.YourProfileActivity;

public class PersonPhotoFragment extends MessageFragment {
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private PersonImageBinding binding;
    private String imageUrl;
    private String memberId;

    private void setupImage()
    {
        this.loadImage();
    }

    private void loadImage()
    {
        // While contentView is null neither the image load nor the tap listener is set up.
        if (this.contentView == null) return;

        Glide.with(this)
                .load(this.imageUrl)
                .fitCenter()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                    {
                        hideEmptyView();
                        // Returning false lets Glide go on and put the drawable into photoView
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource)
                    {
                        return false;
                    }
                })
                .into(binding.photoView);

        binding.photoView.setOnViewTapListener((view, x, y) -> PersonPhotoFragment.this.onPhotoTap(view, x, y));
    }

    private void openProfile(String memberId)
    {
        Intent intent = new Intent(getActivity(), YourProfileActivity.class);
        // Opens the profile with from-where code 9 and only the member id, rather than a fetched
        // profile entity.
        intent.putExtra("INPUT_INTENT_INT_FROM_WHERE", 9);
        intent.putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", memberId);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    public String getImageUrl()
    {
        // Missing arguments and a missing key both yield an empty string.
        if (this.getArguments() == null) return "";
        return this.getArguments().getString("INPUT_STRING_IMAGE_URL", "");
    }

    public String getMemberId()
    {
        if (this.getArguments() == null) return "";
        return this.getArguments().getString("INPUT_STRING_MEMBER_ID", "");
    }

    public void onPhotoTap(View view, float x, float y)
    {
        this.openProfile(memberId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.binding = PersonImageBinding.inflate(inflater, container, false);
        this.setContentView(binding.getRoot());

        this.imageUrl = this.getImageUrl();
        this.memberId = this.getMemberId();

        // The empty view stays visible until Glide reports the image ready.
        this.showEmptyView();
        this.setupImage();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the binding so the fragment no longer holds the destroyed view hierarchy.
        this.binding = null;
    }
}
