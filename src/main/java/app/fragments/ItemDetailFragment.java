/*
 * Shows an item's image, subtitle and body text, all taken from the fragment's argument Bundle.
 * onCreateView reads the arguments first, then inflates fragment_item_detail into contentView,
 * then binds. This order makes sure the fields are set before any view uses them. The image and
 * subtitle views are made visible only when their strings are non-empty, while the body text is
 * always set.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.StringUtils;

public class ItemDetailFragment extends MessageFragment {

    /**
     * These fields are null when their key is absent or when there are no arguments at all.
     */
    private String imageUrl;
    private String subTitle;
    private String content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        readArguments();
        contentView = inflater.inflate(R.layout.fragment_item_detail, container, false);
        bindViews();

        return contentView;
    }

    private void readArguments() {

        // Without arguments, the host activity is finished if one is attached. onCreateView still
        // inflates and binds, so the content view gets null text.
        if (getArguments() == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }

            return;
        }

        imageUrl = getArguments().getString("INPUT_STRING_ITEM_IMAGE_URL");
        subTitle = getArguments().getString("INPUT_STRING_ITEM_SUB_TITLE");
        content = getArguments().getString("INPUT_STRING_ITEM_CONTENT");

    }

    private void bindViews() {

        if (contentView == null) {
            return;
        }

        bindImage();
        bindSubTitle();
        bindContent();
    }

    private void bindImage() {

        // On an empty URL the image view keeps whatever visibility the layout gives it.
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }

        UrlImageView image = (UrlImageView) contentView.findViewById(R.id.image);
        image.setVisibility(View.VISIBLE);
        image.loadImageWithCrop(imageUrl, 0, 0, false);

    }

    private void bindSubTitle() {

        if (StringUtils.isEmpty(subTitle)) {
            return;
        }

        TextView subTitleView = (TextView) contentView.findViewById(R.id.sub_title);
        subTitleView.setVisibility(View.VISIBLE);
        subTitleView.setText(subTitle);
    }

    private void bindContent() {

        // There is no emptiness check here, so a null or empty content goes straight to setText.
        TextView contentTextView = (TextView) contentView.findViewById(R.id.content);
        contentTextView.setText(content);

    }

}
