/*
 * Supplies the pages for the banner pager in ChatViewType, inflating one chat_item_banner view per
 * entry that shows a circular image, a title and content. Each page view also serves as its own
 * key. instantiateItem adds the view to the container and returns it, isViewFromObject compares by
 * identity, and destroyItem removes it again.
 */
package com.galrania.wetouch.activity.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatBoostDatingBannerItemEntity;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ChatBoostDatingBannerItemEntity> banners;
    private Drawable placeholder;

    public BannerPagerAdapter(Context context, List<ChatBoostDatingBannerItemEntity> banners) {
        this.context = context;
        this.banners = banners;
        // Loaded once and used as both the placeholder and the failure image for every page.
        placeholder = context.getResources().getDrawable(R.drawable.default_avatar_50);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Reads the list held by reference, so the count follows that same list object.
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ChatBoostDatingBannerItemEntity entity = banners.get(position);
        // Inflated with a null parent and then added explicitly below, because the pager expects
        // each page to be inside the container.
        View itemView = View.inflate(context, R.layout.chat_item_banner, null);
        FrescoImageView avatarView = itemView.findViewById(R.id.banner_item_image);
        avatarView
                .setPlaceholderImage(placeholder)
                .setFailureImage(placeholder)
                .setRoundAsCircle(true)
                .setImageUrl(entity.getImageUrl())
                .loadImageSource();
        TextView title = itemView.findViewById(R.id.title);
        title.setText(entity.getTitle());
        TextView content = itemView.findViewById(R.id.content);
        content.setText(entity.getContent());
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
