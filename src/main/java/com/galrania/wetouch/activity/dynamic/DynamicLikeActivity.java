/*
 * Shows the members who liked one dynamic, named by the INPUT_STRING_DYNAMIC_ID extra, as a paged
 * list with pull-to-refresh. requestList sends a DynamicLikeListTask with the current cursor. The
 * reply callbacks store items, cursor, hasMore and loadFailed, then call refreshList, which
 * updates the adapter footers and the near-end scroll listener that fetches the next page. Row
 * taps open a profile, open chat for a match, or send a like, and a super-like broadcast marks the
 * member's rows.
 */
package com.galrania.wetouch.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.dynamic.DynamicLikeListTask;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicLikeItemEntity;

import java.util.ArrayList;
import java.util.List;

public class DynamicLikeActivity extends SessionActivity implements
        SwipeRefreshLayout.OnRefreshListener, DynamicLikeAdapter.Listener,
        DynamicLikeListTask.DynamicListResponseListener, BroadcastReceiverHelper.MySuperLikeListener {

    /**
     * The same list object is given to the adapter, so it is changed in place and then followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private List items = new ArrayList<>();
    private DynamicLikeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Paging position sent with each request. "0" asks for the first page and is set again on
     * pull-to-refresh, and each successful reply stores the next value.
     */
    private String cursor = "0";
    /**
     * hasMore turns on the progress footer and the scroll listener, and loadFailed turns on the
     * load-more footer after a later page fails.
     */
    private boolean hasMore = false;
    private boolean loadFailed = false;
    private String dynamicId;

    @Override
    public void onRefresh() {
        cursor = "0";
        requestList();
    }

    private void refreshList() {
        CustomRecyclerView recyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
        // The adapter is created on the first refreshList call and reused after that.
        if (adapter == null) {
            adapter = new DynamicLikeAdapter(this, items);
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
                            // The listener is removed before requesting, so further scrolling
                            // can't send the same page again. refreshList puts it back if the
                            // reply says there is more.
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

        // True when the visible rows reach within five rows of the end. For example, with 10 rows
        // shown, the first visible at 30 and 44 in total, 10 + 30 + 5 = 45 >= 44.
        return visibleItemCount + pastVisibleItems + 5 >= totalItemCount;
    }

    private void setupRefreshLayout() {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(2131100591);
        refreshLayout.setColorSchemeResources(2131099704);
        // Runs again after each successful reply, which also stops a running pull-to-refresh
        // spinner.
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, 2131100591));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, 2131099704));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Likes");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupRecyclerView() {
        CustomRecyclerView recyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void requestList() {
        // Sends the dynamic ID with the current cursor, and the reply arrives through the
        // DynamicListResponseListener callbacks below.
        executeLegacyTask(new DynamicLikeListTask(this, dynamicId, cursor));
    }

    private void openChat(String userId, String nickname) {
        // Chat opens when the user may chat free, is a top VIP, or is not female by
        // StringUtils.isFemale; otherwise the VIP purchase dialog is shown.
        if (LoginManager.getInstance().canChatFree() || LoginManager.getInstance().isTopVip() || !StringUtils.isFemale
                (LoginManager.getInstance().getGender2())) {
            IntentLauncher.startChatRoom(this, userId, nickname);
        } else {
            IntentLauncher.startPurchaseVipDialog(this, 1, 0);
        }
    }

    private void openProfile(DynamicLikeItemEntity entity) {
        Intent intent = new Intent(this, YourProfileActivity.class);
        intent.putExtra("INPUT_INTENT_INT_FROM_WHERE", 11);
        intent.putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", entity.getMemberId());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onLikeClick(int position) {
        DynamicLikeItemEntity entity = (DynamicLikeItemEntity) items.get(position);
        // Taps on the user's own entry do nothing, and member IDs are compared ignoring case.
        if (LoginManager.getInstance().getLoginData().getMemberId().equalsIgnoreCase(entity.getMemberId())) {
            return;
        }

        // A matched member opens chat. Otherwise a like task is sent only when the member isn't
        // super-liked yet, so a tap on a member who is already super-liked does nothing.
        if (entity.getRelation().getMatch() == 1) {
            openChat(entity.getMemberId(), entity.getNickname());
            return;
        }

        if (entity.getRelation().getSuperLike() == 0) {
            BroadcastSender
                    .sendLikeDislikeTask(this, 9, entity
                            .getMemberId(), entity.getNickname(), 3);
        }
    }

    @Override
    public void onImageClick(int position) {
        DynamicLikeItemEntity entity = (DynamicLikeItemEntity) items.get(position);
        if (LoginManager.getInstance().getLoginData().getMemberId().equalsIgnoreCase(entity
                .getMemberId())) {
            return;
        }

        openProfile(entity);
    }

    @Override
    public void onLoadMore() {
        // Clears the failure flag and redraws first, so the load-more footer turns back into
        // progress before the request goes out.
        loadFailed = false;
        refreshList();
        ((RecyclerView) findViewById(R.id.recycler_view)).setOnScrollListener(null);
        requestList();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 2130771984);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        dynamicId = intent.getStringExtra("INPUT_STRING_DYNAMIC_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130771983, 2130771982);
        setStatusBarColor2(ContextCompat.getColor(this, 2131099704));
        readIntentExtras();

        setContentView(2131558446);
        setStateViewId(R.id.swipe_refresh_layout);
        // Registers for super-like broadcasts, and onDestroy removes the registration so this
        // activity isn't called after it is gone.
        BroadcastReceiverHelper.addListener(this);

        setupRecyclerView();
        bindContentView();

        // Shows the empty state until the first reply arrives.
        showEmptyState();
        requestList();
    }

    @Override
    protected void onDestroy() {
        BroadcastReceiverHelper.removeListener(this);

        super.onDestroy();
    }

    private void bindContentView() {
        setupToolbar();
        setupRefreshLayout();
    }

    @Override
    public void onDynamicLikeHistoryFirstPageResponseEmpty() {
        // An empty first page goes to the error state with an empty message.
        showErrorMessage("");
    }

    @Override
    public void onDynamicLikeHistoryResponseEmpty() {
        // An empty later page ends paging, and refreshList then drops the footers and the scroll
        // listener.
        hasMore = false;
        loadFailed = false;
        refreshList();
    }

    @Override
    public void onDynamicLikeHistoryResponseFailed(int errorCode, String errorMessage) {
        showToast(errorCode, errorMessage);
        showErrorMessage(errorMessage);
    }

    @Override
    public void onDynamicLikeHistoryResponseNetworkError(ErrorType type, boolean firstPage) {
        // A first-page failure shows the full error state. A later-page failure keeps the loaded
        // rows and sets loadFailed so the footer offers load more.
        if (firstPage) {
            showError(type, true);
        } else {
            loadFailed = true;
            refreshList();
        }
    }

    @Override
    public void onDynamicLikeHistoryResponseSuccess(List items, String cursor, boolean hasMore) {
        // Appends the later page, and the cursor saved here is what the next requestList sends.
        this.items.addAll(items);
        this.hasMore = hasMore;
        this.loadFailed = false;
        this.cursor = cursor;
        showStateView();
        setupRefreshLayout();
        refreshList();
    }

    @Override
    public void onDynamicLikeHistoryFirstPageResponseSuccess(List items, String cursor, boolean hasMore) {
        // Clears first so a refresh replaces the old rows instead of adding to them.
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
        // Retries with the cursor as it stands, which stays "0" until a page has loaded.
        showEmptyState();
        requestList();
    }

    @Override
    public void onMySuperLikeSuccess(Intent intent) {
        String memberId = intent.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID");
        // Every row whose member ID matches, ignoring case, is marked and the list is redrawn;
        // with no rows nothing is done.
        if (items != null && !items.isEmpty()) {
            for (DynamicLikeItemEntity itemEntity : (List<DynamicLikeItemEntity>) items) {
                if (itemEntity.getMemberId().equalsIgnoreCase(memberId)) {
                    itemEntity.getRelation().setSuperLike(1);
                }
            }
            refreshList();
        }
    }
}
