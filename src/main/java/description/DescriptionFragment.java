/*
 * One page of the description pagers on the purchase screens: an image above a title and a
 * message, all read from the arguments. The image is loaded from KEY_IMAGE_URL when that is not
 * empty, otherwise taken from the drawable KEY_IMAGE_RES. KEY_TYPE is the number the host gave the
 * page to order the pages; the page itself does not use it.
 */
package description;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.galrania.wetouch.R;
import com.galrania.wetouch.util.StringUtils;

public class DescriptionFragment extends Fragment {
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_IMAGE_RES = "KEY_IMAGE_RES";
    public static final String KEY_IMAGE_URL = "KEY_IMAGE_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_MESSAGE = "KEY_MESSAGE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            ImageView imageView = view.findViewById(R.id.description_image);
            String imageUrl = arguments.getString(KEY_IMAGE_URL);
            if (!StringUtils.isEmpty(imageUrl)) {
                Glide.with(this).load(imageUrl).into(imageView);
            } else if (arguments.getInt(KEY_IMAGE_RES) != 0) {
                imageView.setImageResource(arguments.getInt(KEY_IMAGE_RES));
            }
            ((TextView) view.findViewById(R.id.description_title)).setText(arguments.getString(KEY_TITLE));
            ((TextView) view.findViewById(R.id.description_message)).setText(arguments.getString(KEY_MESSAGE));
        }
        return view;
    }
}
