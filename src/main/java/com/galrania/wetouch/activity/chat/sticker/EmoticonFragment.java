/*
 * Fragment page showing the fixed emoticon set in a three-column grid. It builds its own
 * EmoticonAdapter each time the view is created. A listener set before then is stored and attached
 * during setup; one set afterwards makes the grid get a fresh adapter carrying it at once.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;

public class EmoticonFragment extends MessageFragment {

    private EmoticonAdapter emoticonAdapter;
    private EmoticonAdapter.EmoticonListener emoticonListener;

    private void setupEmoticonGrid() {
        RecyclerView emoticonGrid = (RecyclerView) contentView.findViewById(R.id.sticker_grid);
        // A new adapter is built on each onCreateView, so the stored listener is applied again
        // here rather than carried over from the old adapter.
        emoticonAdapter = new EmoticonAdapter();
        if (emoticonListener != null) {
            emoticonAdapter.setListener(emoticonListener);
        }
        emoticonGrid.setAdapter(emoticonAdapter);
    }

    private void setupLayoutManager() {
        ((RecyclerView) contentView.findViewById(R.id.sticker_grid))
                .setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    public void setEmoticonListener(EmoticonAdapter.EmoticonListener emoticonListener) {
        this.emoticonListener = emoticonListener;
        if (emoticonAdapter != null) {
            setupEmoticonGrid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView survives view recreation, so inflating and attaching the grid layout manager
        // happen only once.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.sticker_grid, container, false);
            setupLayoutManager();
        }
        setupEmoticonGrid();
        return contentView;
    }
}
