/*
 * Fetches the catalogue of sticker sets and lists them vertically; tapping one opens
 * StickerTypeActivity with that set's id. onCreate sets up the toolbar and layout manager, shows
 * the empty state, and starts StickerTypeListTask, whose callbacks land on this activity. On
 * success it copies the items into stickerTypes and then builds a fresh adapter, while failure,
 * network error and an empty reply each show a different state. onRetry repeats the same load.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.sticker.StickerTypeListTask;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerTypeItemEntity;

import java.util.ArrayList;
import java.util.List;

public class StickerTypeListActivity extends SessionActivity implements
        StickerTypeListTask.StickerListTaskListener,
        StickerTypeAdapter2.ItemClickListener {

    /**
     * Shared with the adapter and read by onItemClick, so click positions index this list.
     */
    private List stickerTypes = new ArrayList();

    @Override
    public void onStickerListResponseSuccess(List stickerTypeItems) {
        // Cleared before adding so that a retry replaces the items rather than appending to them.
        stickerTypes.clear();
        stickerTypes.addAll(stickerTypeItems);

        showStateView();
        setupAdapter();
    }

    @Override
    public void onStickerListResponseFailed(int errorCode, String errorMessage) {
        showMessageState(errorMessage);
    }

    @Override
    public void onStickerListResponseNetworkError(ErrorType errorType) {
        showError(errorType, true);
    }

    @Override
    public void onStickerListResponseEmpty() {
        showErrorMessage(getString(R.string.sticker_list_empty));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor2(getResources().getColor(R.color.title_bar_color));
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_hold);

        setContentView(R.layout.activity_sticker_list);

        // Names the list view for the base class's state handling; it is set before showEmptyState
        // is first called.
        setStateViewId(R.id.sticker_list);

        bindToolbar();

        setupLayoutManager();

        showEmptyState();
        loadStickerTypes();
    }

    @Override
    protected void onRetry() {
        showEmptyState();
        loadStickerTypes();
    }

    private void setupAdapter() {
        ((RecyclerView) findViewById(R.id.sticker_list))
                .setAdapter(new StickerTypeAdapter2(this, stickerTypes));
    }

    private void setupLayoutManager() {
        ((RecyclerView) findViewById(R.id.sticker_list))
                .setLayoutManager(new LinearLayoutManager(this));
    }

    private void loadStickerTypes() {
        executeLegacyTask(new StickerTypeListTask(this));
    }

    @Override
    public void onItemClick(int position) {
        // Items are cast to StickerTypeItemEntity, so the list must hold only that type.
        openStickerType(((StickerTypeItemEntity) stickerTypes.get(position)).getStickerId());
    }

    private void openStickerType(String stickerId) {
        Intent intent = new Intent(this, StickerTypeActivity.class);
        // The set's id travels to the opened screen under this key.
        intent.putExtra("INPUT_STRING_STICKER_TYPE_ID", stickerId);
        startActivity(intent);
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.sticker_list_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.title_bar_color_white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.title_bar_color));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.sticker_list);
        // The navigation icon simply closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerTypeListActivity.this.finish();
            }
        });
    }
}
