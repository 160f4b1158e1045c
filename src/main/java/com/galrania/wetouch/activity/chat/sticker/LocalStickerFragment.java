/*
 * Fragment page showing one built-in sticker group as a three-column grid. The group key arrives
 * as the INPUT_STRING_STICKER_TYPE argument, and ChatStickerManager supplies the ready
 * LocalStickerAdapter for it. A listener set before the view exists is stored and attached during
 * setup; one set later is pushed into the current adapter at once.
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
import com.galrania.wetouch.manager.ChatStickerManager;

public class LocalStickerFragment extends MessageFragment {

    private LocalStickerAdapter adapter;
    private LocalStickerAdapter.LocalStickerListener listener;
    private String stickerType;

    private void setupStickerGrid() {
        RecyclerView grid = (RecyclerView) contentView.findViewById(R.id.sticker_grid);
        // The manager supplies the adapter; this fragment only attaches the listener and shows it.
        adapter = ChatStickerManager.getInstance().getStickerGroup(stickerType);
        if (listener != null) {
            adapter.setListener(listener);
        }
        grid.setAdapter(adapter);
    }

    private void setupLayoutManager() {
        ((RecyclerView) contentView.findViewById(R.id.sticker_grid))
                .setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    public void setStickerListener(LocalStickerAdapter.LocalStickerListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in contentView, so the layout manager setup runs once, while
        // the adapter is looked up on every view creation.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.sticker_grid, container, false);
            setupLayoutManager();
        }
        stickerType = getArguments().getString("INPUT_STRING_STICKER_TYPE");
        setupStickerGrid();
        return contentView;
    }
}
