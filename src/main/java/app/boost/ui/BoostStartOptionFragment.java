/*
 * Shows one start option and, when it is tapped, switches the host BoostStartDialogActivity to
 * page 0. The layout is inflated and wired only on the first onCreateView; later calls return the
 * cached content view.
 */
package app.boost.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.boost.BoostStartDialogActivity;

public class BoostStartOptionFragment extends MessageFragment implements View.OnClickListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.boost_start_option_fragment, container, false));
            initViews();
        }

        return getContentView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Other ids fall through and do nothing.
        if (id == R.id.boost_start_first_option_text_view) {
            onOptionSelected();
            return;
        }
    }

    private void initViews() {
        // Does nothing if no view was set, so bindClickListener can rely on the content view.
        if (getContentView() == null) return;

        bindClickListener();
    }

    private void bindClickListener() {
        View firstOptionTextView = getContentView().findViewById(R.id.boost_start_first_option_text_view);
        firstOptionTextView.setOnClickListener(this);
    }

    /**
     * The cast requires the host activity to be a BoostStartDialogActivity; any other host throws
     * ClassCastException.
     */
    private void onOptionSelected() {
        ((BoostStartDialogActivity) getActivity()).setCurrentPage(0);
    }
}
