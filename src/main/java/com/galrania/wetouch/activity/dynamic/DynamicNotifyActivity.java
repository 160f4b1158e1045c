/*
 * Shows the user's dynamic notifications as a paged list with pull-to-refresh, and sends a
 * ClearUnreadTask when opened. requestList sends a DynamicNotifyTask with the current cursor. The
 * reply callbacks store items, cursor, hasMore and loadFailed, then call refreshList, which
 * updates the adapter footers and the near-end scroll listener that asks for the next page. A row
 * tap opens the dynamic in SingleDynamicActivity, and a profile tap opens chat for a match or the
 * member's profile otherwise.
 */
package com.galrania.wetouch.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.chat.v2.ClearUnreadTask;
import com.galrania.wetouch.webservice.task.dynamic.DynamicNotifyTask;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicNotifyItemEntity;

import java.util.ArrayList;
import java.util.List;

public class DynamicNotifyActivity extends SessionActivity implements DynamicNotifyTask
        .DynamicNotifyListResponseListener, SwipeRefreshLayout.OnRefreshListener, DynamicNotifyAdapter.Listener {

    /**
     * Handed to the adapter as the same object, so every reply changes it in place before
     * notifyDataSetChanged.
     */
    private List items = new ArrayList<>();
    private DynamicNotifyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Next-page position. "0" means the first page and is restored by onRefresh.
     */
    private String cursor = "0";
    private boolean hasMore = false;
    private boolean loadFailed = false;

    @Override
    public void onRefresh() {
        cursor = "0";
        requestList();
    }

    private void refreshList() {
        CustomRecyclerView recyclerView = (CustomRecyclerView) findViewById(R.id
                .dynamic_notify_rv);
        // Built once on the first refreshList call, after which calls only update the footers and
        // notify.
        if (adapter == null) {
            adapter = new DynamicNotifyAdapter(this, items);
            recyclerView.setAdapter(adapter);
        }
        adapter.setShowProgress(hasMore);
        adapter.setShowLoadMore(loadFailed);
        adapter.notifyDataSetChanged();

        if (hasMore && !loadFailed) {
            if (scrollListener == null) {
                scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (isNearEnd(layoutManager)) {
                            // Removing the listener first stops further scroll events from sending
                            // the same page twice, and the next refreshList adds it back while
                            // hasMore holds and no load has failed.
                            recyclerView.setOnScrollListener(null);
                            requestList();
                        }
                    }
                };
            }
            recyclerView.setOnScrollListener(scrollListener);
        } else {
            recyclerView.setOnScrollListener(null);
        }
    }

    private boolean isNearEnd(LinearLayoutManager layoutManager) {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        // Near the end when at most five rows remain past the visible ones. For example, 8 rows
        // shown from position 12 with 25 in total gives 8 + 12 + 5 = 25 >= 25.
        return visibleItemCount + pastVisibleItems + 5 >= totalItemCount;
    }

    private void setupRefreshLayout() {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id
                .dynamic_notify_swipe_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(2131100591);
        refreshLayout.setColorSchemeResources(2131099704);
        // Runs again after each successful reply, which also ends a running pull-to-refresh
        // spinner.
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.dynamic_notify_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(2131100591));
        toolbar.setBackgroundColor(getResources().getColor(2131099704));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupRecyclerView() {
        CustomRecyclerView recyclerView = (CustomRecyclerView) findViewById(R.id.dynamic_notify_rv);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void requestList() {
        executeLegacyTask(new DynamicNotifyTask(this, cursor));
    }

    private void clearUnreadFeedLike() {
        // Sent once from onCreate, before the first list request.
        executeLegacyTask(ClearUnreadTask.clearFeedLike());
    }

    private void openChat(String userId, String nickname) {
        // Chat is allowed for free chat, a top VIP, or a user who is not female by
        // StringUtils.isFemale; anyone else gets the VIP purchase dialog.
        if (LoginManager.getInstance().canChatFree() || LoginManager.getInstance().isTopVip() || !StringUtils.isFemale
                (LoginManager.getInstance().getGender2())) {
            IntentLauncher.startChatRoom(this, userId, nickname);
        } else {
            IntentLauncher.startPurchaseVipDialog(this, 1, 0);
        }
    }

    private void openProfile(String userId) {
        Intent intent = new Intent(this, YourProfileActivity.class);
        intent.putExtra("INPUT_INTENT_INT_FROM_WHERE", 11);
        intent.putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", userId);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void openDynamic(String nickName, String dynamicId, String counterpartId) {
        Intent intent = new Intent(this, SingleDynamicActivity.class);
        intent.putExtra("INPUT_STRING_NICK_NAME", nickName);
        intent.putExtra("INPUT_STRING_DYNAMIC_ID", dynamicId);
        intent.putExtra("INPUT_STRING_MEMBER_ID", counterpartId);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position) {
        DynamicNotifyItemEntity entity = (DynamicNotifyItemEntity) items.get(position);

        // The dynamic opens with the logged-in user's nickname and member ID as owner, together
        // with the tapped entry's dynamic ID.
        openDynamic(LoginManager.getInstance().getInitResult().getNickname(), entity.getDynamicId
                (), LoginManager.getInstance().getLoginData().getMemberId());
    }

    @Override
    public void onLoadMore() {
        // Resetting the flag and redrawing first swaps the load-more footer back to progress while
        // the request runs.
        loadFailed = false;
        refreshList();
        ((RecyclerView) findViewById(R.id.dynamic_notify_rv)).setOnScrollListener(null);
        requestList();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 2130771984);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130771983, 2130771982);

        setContentView(2131558447);
        setStateViewId(R.id.dynamic_notify_swipe_layout);

        setupRecyclerView();
        bindContentView();

        // The empty state stays up until the first reply arrives.
        showEmptyState();
        clearUnreadFeedLike();
        requestList();
    }

    private void bindContentView() {
        setupToolbar();
        setupRefreshLayout();
    }

    @Override
    public void onDynamicNotifyListFirstPageResponseEmpty() {
        // An empty first page shows a fixed message string in the error state.
        showErrorMessage(getString(2132018643));
    }

    @Override
    public void onDynamicNotifyListResponseEmpty() {
        // An empty later page ends paging, so refreshList removes the footers and the scroll
        // listener.
        hasMore = false;
        loadFailed = false;
        refreshList();
    }

    @Override
    public void onDynamicNotifyListResponseFailed(int errorCode, String errorMessage) {
        showToast(errorCode, errorMessage);
        showErrorMessage(errorMessage);
    }

    @Override
    public void onDynamicNotifyListResponseNetworkError(ErrorType type, boolean firstPage) {
        // Only a first-page failure replaces the screen with the error state. A later-page failure
        // keeps the rows and turns on the load-more footer.
        if (firstPage) {
            showError(type, true);
        } else {
            loadFailed = true;
            refreshList();
        }
    }

    @Override
    public void onDynamicNotifyListResponseSuccess(List itemList, String cursor, boolean
            hasMore) {
        // Appends the next page and keeps its cursor for the following request.
        this.items.addAll(itemList);
        this.hasMore = hasMore;
        this.loadFailed = false;
        this.cursor = cursor;
        setupRefreshLayout();
        refreshList();
    }

    @Override
    public void onDynamicNotifyListFirstPageResponseSuccess(List items, String cursor, boolean
            hasMore) {
        // Clearing first lets a refresh replace the list instead of appending to it.
        this.items.clear();
        this.items.addAll(items);
        this.hasMore = hasMore;
        this.loadFailed = false;
        this.cursor = cursor;
        showStateView();
        setupRefreshLayout();
        refreshList();
    }

    @Override
    protected void onRetry() {
        // The cursor is reset so the retry reloads from the first page.
        cursor = "0";
        showEmptyState();
        requestList();
    }

    @Override
    public void onProfileClick(int position) {
        // Positions outside the list, such as a tap arriving after the list changed, are ignored.
        if (position < 0 || position >= items.size() || items.isEmpty()) {
            return;
        }
        DynamicNotifyItemEntity entity = (DynamicNotifyItemEntity) items.get(position);
        // A matched member opens chat, and any other entry opens the member's profile.
        if (entity != null && entity.getRelation() != null && entity.getRelation().getMatch() ==
                1) {
            openChat(entity.getMemberId(), entity.getNickname());
            return;
        }

        openProfile(entity.getMemberId());
    }

}
