/*
 * Fragment page holding a three-column grid of one sticker set's stickers. The set is named by the
 * INPUT_STRING_STICKER_TYPE argument, and its adapter comes from ChatStickerManager rather than
 * being built here. The listener may be set before or after the view exists: it is stored and
 * applied when the grid is set up, and pushed into an existing adapter at once.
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

public class StickerItemFragment extends MessageFragment {

    private StickerItemAdapter adapter;
    private LocalStickerAdapter.LocalStickerListener listener;
    private String stickerType;

    private void setupStickerGrid() {
        RecyclerView grid = (RecyclerView) contentView.findViewById(R.id.sticker_grid);
        adapter = ChatStickerManager.getInstance().getStickerItemAdapter(stickerType);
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
        // contentView is kept across view recreation, so inflation and the layout manager happen
        // once, while the adapter is fetched again on every call.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.sticker_grid, container, false);
            setupLayoutManager();
        }
        // Requires arguments carrying the set key; getArguments() must not return null here.
        stickerType = getArguments().getString("INPUT_STRING_STICKER_TYPE");
        setupStickerGrid();
        return contentView;
    }
}
