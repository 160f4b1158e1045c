/*
 * Shows one member's posts, whose member id and nickname come from the launching Intent, in a
 * RecyclerView that switches between a full list and a three-column grid. Both adapters read the
 * same items list. Pages are fetched with DynamicListTask using pageCursor: a first-page response
 * replaces rawEntities and items, later pages append to them, and refreshAdapters rebuilds the
 * view state and the near-end scroll trigger. A single ExoPlayer is shared by all rows, and
 * playingPosition plus each entity's videoState (0, 1 or 2) track which row owns it. Edits, likes,
 * replies, deletes, hides and blocks delivered through BroadcastReceiverHelper are applied to the
 * in-memory lists, and a hide or block of this member closes the screen.
 */
package com.galrania.wetouch.activity.dynamic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.dynamic.entity.DynamicAdapterItemEntity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.helper.ReportHelper;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.dynamic.DeleteDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.DynamicListTask;
import com.galrania.wetouch.webservice.task.dynamic.HideDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.LikeDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;
import com.galrania.wetouch.webservice.task.share.ShareDynamicTask;
import com.galrania.wetouch.webservice.task.share.entity.ShareDataEntity;

import java.util.ArrayList;
import java.util.List;

import app.sheet.PanelDialogFragment;
import com.galrania.wetouch.activity.dynamic.DynamicActionDialogs.OwnDynamicActionsDialog;

/**
 * Acts as the listener for list-task, delete, share, dialog, adapter, player and broadcast
 * callbacks, so all of them read and write the same fields declared below.
 */
public class PersonDynamicActivity extends SessionActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        DynamicAdapter.OnItemActionListener,
        DynamicListTask.DynamicListResponseListener,
        PanelDialogFragment.ActionListener,
        OwnDynamicActionsDialog.ActionListener,
        DeleteDynamicTask.DeleteDynamicResponseListener,
        ShareDynamicTask.ShareDynamicResponseListener,
        DynamicImageAdapter.Listener,
        Player.Listener,
        BroadcastReceiverHelper.BlockListener,
        BroadcastReceiverHelper.DynamicEditListener,
        BroadcastReceiverHelper.DynamicDeleteListener,
        BroadcastReceiverHelper.DynamicHideListener,
        BroadcastReceiverHelper.DynamicLikeListener,
        BroadcastReceiverHelper.DynamicReplyListener,
        BroadcastReceiverHelper.MySuperLikeListener {

    /**
     * viewMode holds one of these two values, and refreshAdapters picks the adapter and layout
     * manager from it.
     */
    private final int LIST_MODE = 0;
    private final int GRID_MODE = 1;

    private DynamicAdapter listAdapter;
    private DynamicImageAdapter gridAdapter;
    private RecyclerView.OnScrollListener scrollListener;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * rawEntities and items are kept parallel: every path in this class adds, removes or rebuilds
     * them together, with one DYNAMIC adapter item per raw entity in the same order. This is what
     * lets updateVideoState index rawEntities with an adapter position.
     */
    private List<DynamicItemEntity> rawEntities = new ArrayList<>();
    private List<DynamicAdapterItemEntity> items = new ArrayList<>();
    /**
     * Cursor sent with the next DynamicListTask. The initial value and onRefresh use "0" to start
     * from the beginning, and each successful response replaces it with nextCursor.
     */
    private String pageCursor = "0";
    /**
     * When true, refreshAdapters shows the loading row and installs the near-end scroll listener;
     * when false it removes that listener.
     */
    private boolean hasMore = false;
    /**
     * Set when a later page fails on the network, so the retry footer is shown instead of the
     * loading row.
     */
    private boolean loadError = false;
    private int viewMode = LIST_MODE;

    private int screenWidth;
    private String nickname, memberId;
    private MenuItem listMenuItem;
    private MenuItem gridMenuItem;
    private DynamicItemEntity currentDynamic;
    private ReportHelper reportHelper;
    private ExoPlayer videoPlayer;
    /**
     * Adapter position of the row that currently owns videoPlayer, or -1 when no row does;
     * updateVideoState(0) resets it to -1.
     */
    private int playingPosition = -1;

    /**
     * 處理更新配文
     * @param intent intent
     */
    @Override
    public void onDynamicEdit(Intent intent) {
        DynamicItemEntity newEntity = (DynamicItemEntity) intent.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM");
        if (newEntity == null) {
            return;
        }
        // The lookup is by dynamic id, case-insensitive, in rawEntities. A broadcast for a post
        // not loaded here is ignored.
        DynamicItemEntity oldEntity = findDynamicById(rawEntities, newEntity.getDynamicId());
        if (oldEntity == null) {
            return;
        }
        // Only the caption is copied onto the existing entity and everything else is kept. The
        // adapters see the change because items wraps these same entity objects.
        oldEntity.setMessage(newEntity.getMessage());
        refreshAdapters();
    }

    /**
     * 處理收藏
     *
     * @param intent intent
     */
    @Override
    public void onMySuperLikeSuccess(Intent intent) {
        // This local memberId shadows the field, so the loop matches the member named in the
        // broadcast, not necessarily the member this screen shows.
        final String memberId = intent.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID");

        if (rawEntities == null || rawEntities.isEmpty()) {
            return;
        }

        // Every loaded post by that member is marked, which makes onMoreClick skip the request for
        // any of them afterwards.
        for (DynamicItemEntity entity : rawEntities) {
            if (StringUtils.isEqual(entity.getMemberId(), memberId)) {
                entity.getRelation().setSuperLike(1);
            }
        }
        refreshAdapters();
    }

    /**
     * 處理讚
     *
     * @param intent intent
     */
    @Override
    public void onDynamicLike(Intent intent) {
        DynamicItemEntity entity = (DynamicItemEntity) intent.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM");
        if (entity == null) {
            return;
        }
        // Looked up in items rather than rawEntities because the adapter position p is needed for
        // the targeted row updates below.
        DynamicAdapterItemEntity adapterItemEntity = findAdapterItemById(items, entity.getDynamicId());
        if (adapterItemEntity == null) {
            return;
        }
        // The like state is set to 1 and the count is copied from the broadcast entity rather than
        // incremented, so repeated broadcasts for one post do not inflate it.
        adapterItemEntity.getEntity().getRelation().setLike(1);
        adapterItemEntity.getEntity().setLikeCount(entity.getLikeCount());

        final int p = items.indexOf(adapterItemEntity);
        listAdapter.setLikeState(p, 1);
        listAdapter.setLikeCount(p, entity.getLikeCount());
    }

    /**
     * 處理刪除
     *
     * @param intent intent
     */
    @Override
    public void onDynamicDelete(Intent intent) {
        DynamicItemEntity entity = (DynamicItemEntity) intent.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM");
        if (entity == null) {
            return;
        }
        DynamicItemEntity responseEntity = findDynamicById(rawEntities, entity.getDynamicId());
        if (responseEntity == null) {
            return;
        }

        // The video is reset before removal, because removing shifts positions and playingPosition
        // would otherwise point at a different post's row and entity.
        updateVideoState(0);
        rawEntities.remove(responseEntity);

        // items is rebuilt from rawEntities rather than having one element removed, which keeps
        // the two lists aligned. When nothing is left, the empty message is shown and the adapters
        // are not refreshed.
        items.clear();
        if (rawEntities.isEmpty()) {
            showErrorMessage(getString(R.string.dynamic_empty_list));
            return;
        }
        for (DynamicItemEntity e : rawEntities) {
            DynamicAdapterItemEntity itemEntity = new DynamicAdapterItemEntity();
            itemEntity.setType(DynamicAdapterItemEntity.Type.DYNAMIC);
            itemEntity.setEntity(e);
            items.add(itemEntity);
        }
        refreshAdapters();
    }

    /**
     * 處理隱藏
     *
     * @param intent intent
     */
    @Override
    public void onDynamicHide(Intent intent) {
        DynamicItemEntity entity = (DynamicItemEntity) intent.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM");
        if (entity == null) {
            return;
        }
        // Only a hide whose member matches the member shown on this screen closes it; hides for
        // other members are ignored.
        if (StringUtils.isEqual(entity.getMemberId(), memberId)) {
            finish();
        }
    }

    /**
     * 處理留言
     *
     * @param intent intent
     */
    @Override
    public void onDynamicReply(Intent intent) {
        DynamicItemEntity entity = (DynamicItemEntity) intent.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM");
        if (entity == null) {
            return;
        }
        DynamicAdapterItemEntity adapterItemEntity = findAdapterItemById(items, entity.getDynamicId());
        if (adapterItemEntity == null) {
            return;
        }
        // Only the reply count changes. The list adapter is redrawn whole, and the grid adapter is
        // not notified.
        adapterItemEntity.getEntity().setReplyCount(entity.getReplyCount());
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 處理封鎖
     *
     * @param intent intent
     */
    @Override
    public void onBlock(Intent intent) {
        // Nothing happens while no posts are loaded, even if the blocked member is the one shown.
        if (rawEntities.isEmpty()) {
            return;
        }
        String blockId = intent.getStringExtra("OUTPUT_STRING_MEMBER_ID");
        if (StringUtils.isEqual(blockId, memberId)) {
            finish();
        }
    }

    /**
     * 重新整理
     */
    @Override
    public void onRefresh() {
        // Resetting the cursor makes the next response a first page, which replaces both lists
        // instead of appending.
        pageCursor = "0";
        loadDynamicList();
    }

    /**
     * 點擊影片：切換影片並播放或暫停
     *
     * @param playerView playerView
     * @param position   位置
     */
    @Override
    public void onVideoClick(PlayerView playerView, int position) {
        // Positions outside items, for example from a row that is no longer bound, are ignored.
        if (position < 0 || items.isEmpty() || position >= items.size()) {
            return;
        }

        final DynamicItemEntity entity = items.get(position).getEntity();
        // When switching rows, the previous row is reset to its thumbnail first (this does nothing
        // when playingPosition is -1), and then the new clip is handed to the shared player and
        // prepared. Tapping the row that already owns the player skips this block and only
        // toggles.
        if (playingPosition != position) {
            updateVideoState(0);
            videoPlayer.setMediaItem(MediaItem.fromUri(entity.getVideoPath()));
            videoPlayer.prepare();
        }

        // Must be set before the updateVideoState call below, which returns early while
        // playingPosition is -1.
        playingPosition = position;

        // Toggle rule: state 1 becomes 2, and anything else becomes 1. Example: a first tap on row
        // 3 loads its clip and moves it from 0 to 1, a second tap moves it to 2, and a third back
        // to 1. A tap on row 5 then resets row 3 to 0 and starts row 5.
        final int playerState = entity.getVideoState();
        updateVideoState(playerState == 1 ? 2 : 1);
    }

    /**
     * 載入動態列表
     */
    private void loadDynamicList() {
        // Requests the page at the current pageCursor for this screen's memberId. Results come
        // back through the DynamicListResponseListener methods further down.
        DynamicListTask task = new DynamicListTask(this,
                DynamicListTask.DynamicType.Member, pageCursor);
        task.setMemberId(memberId);
        executeLegacyTask(task);
    }

    /**
     * 設定 Toolbar
     */
    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.c5));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(nickname);
        // The navigation icon simply closes the screen, with the same animation as any other
        // finish.
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    /**
     * 設定下拉重新整理
     */
    private void setupSwipeRefresh() {
        // Also called after each first-page response, where setRefreshing(false) stops the
        // pull-to-refresh spinner; the listener is set again each time.
        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_dynamic);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.c5);
        swipeRefreshLayout.setColorSchemeResources(R.color.gray);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 按下返回鍵
     *
     * @param view view
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 隱藏動態
     *
     * @param entity 動態實體
     */
    private void hideDynamic(DynamicItemEntity entity) {
        // The task is built from the post's member id, not its dynamic id.
        executeLegacyTask(new HideDynamicTask(entity.getMemberId()));
    }

    /**
     * 設定畫面元件
     */
    private void bindContentView() {
        setupToolbar();
        setupSwipeRefresh();
    }

    /**
     * 初始化播放器與列表
     */
    private void setupRecyclerView() {
        // One ExoPlayer serves every row, and updateVideoState attaches it to whichever row view
        // sits at playingPosition.
        videoPlayer = new ExoPlayer.Builder(this).build();
        videoPlayer.addListener(this);

        final CustomRecyclerView recyclerView = findViewById(R.id.recycler_dynamic);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Three columns in grid mode. Both managers are created once here and swapped by
        // refreshAdapters when the mode changes.
        gridLayoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a child view's layout position is the playing one, that row is put into
                // state 2, which keeps the player view but shows the play icon.
                final int layoutPosition = recyclerView.getChildViewHolder(view).getLayoutPosition();
                if (layoutPosition == playingPosition) {
                    updateVideoState(2);
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }
        });
        // Recycling the playing row's holder resets the video, so the player never stays bound to
        // a reused view.
        recyclerView.setRecyclerListener(this::onViewRecycled);
    }

    /**
     * 是否接近列表底端
     *
     * @param layoutManager layoutManager
     * @return 是否接近底端
     */
    private boolean isNearListEnd(LinearLayoutManager layoutManager) {
        // True when five or fewer items remain after the last visible child. Example: with 20
        // items, first visible position 12 and 4 children, 4 + 12 + 5 = 21 >= 20, so the next page
        // is requested. The GridLayoutManager is accepted too because it extends
        // LinearLayoutManager.
        final int childCount = layoutManager.getChildCount();
        final int itemCount = layoutManager.getItemCount();
        final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        return (childCount + firstVisibleItem + 5) >= itemCount;
    }

    /**
     * 讀取傳入參數
     */
    private void readIntentExtras() {
        // Must run before setupRecyclerView and bindContentView: screenWidth is later passed to
        // the list adapter, and nickname is passed to the action bar in setupToolbar.
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        nickname = getIntent().getStringExtra("INPUT_STRING_NICKNAME");
        memberId = getIntent().getStringExtra("INPUT_STRING_MEMBER_ID");
    }

    /**
     * 是否為自己的資料
     *
     * @param memberId 會員 ID
     * @return 是否為自己
     */
    private boolean isOwnMember(String memberId) {
        // Returns false when there is no login data, so every post is then treated as someone
        // else's.
        AuthPhoneDataEntity entity = LoginManager.getInstance().getLoginData();
        if (entity != null) {
            return StringUtils.isEqual(entity.getMemberId(), memberId);
        }
        return false;
    }

    /**
     * 播放中的 view 被回收時停止播放
     *
     * @param holder ViewHolder
     */
    private void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Compares layout positions, the same kind of value stored in playingPosition by
        // onVideoClick.
        final int recycledPosition = holder.getLayoutPosition();
        if (recycledPosition == playingPosition) {
            updateVideoState(0);
        }
    }

    /**
     * 顯示格狀圖片模式
     */
    private void showGridMode() {
        // The menu items swap so that only the option for the other mode is visible. This relies
        // on onCreateOptionsMenu having already set both fields.
        listMenuItem.setVisible(true);
        gridMenuItem.setVisible(false);

        viewMode = GRID_MODE;
        refreshAdapters();
    }

    /**
     * 顯示清單模式
     */
    private void showListMode() {
        listMenuItem.setVisible(false);
        gridMenuItem.setVisible(true);

        viewMode = LIST_MODE;
        refreshAdapters();
    }

    /**
     * 設定播放狀態
     *
     * @param shouldPlay 是否播放
     */
    private void setPlayerPlaying(boolean shouldPlay) {
        // The null check lets updateVideoState run after releasePlayer without reaching a released
        // player.
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(shouldPlay);
        }
    }

    /**
     * 移除播放器
     */
    private void releasePlayer() {
        // The field is nulled at the end, so later calls to this method or to setPlayerPlaying do
        // nothing.
        if (videoPlayer != null) {
            videoPlayer.removeListener(this);
            videoPlayer.setPlayWhenReady(false);
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * 從現有清單裡取得動態項目
     *
     * @param list list
     * @param id   id
     * @return 動態項目
     */
    private DynamicItemEntity findDynamicById(List<DynamicItemEntity> list, String id) {
        // Case-insensitive match on the dynamic id, returning the first match. Returns null for a
        // null or empty list, an empty id, or no match.
        if (list == null || list.isEmpty() || StringUtils.isEmpty(id)) {
            return null;
        }
        for (DynamicItemEntity entity : list) {
            if (entity.getDynamicId().equalsIgnoreCase(id)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 從 adapter 清單裡取得動態項目
     *
     * @param list list
     * @param id   id
     * @return adapter 項目
     */
    private DynamicAdapterItemEntity findAdapterItemById(List<DynamicAdapterItemEntity> list, String id) {
        if (list == null || list.isEmpty() || StringUtils.isEmpty(id)) {
            return null;
        }
        for (DynamicAdapterItemEntity entity : list) {
            // Items of any other type are skipped before their entity is read.
            if (entity.getType() != DynamicAdapterItemEntity.Type.DYNAMIC) {
                continue;
            }
            if (entity.getEntity().getDynamicId().equalsIgnoreCase(id)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 刷新所有 adapter
     */
    private void refreshAdapters() {
        // Adapters are created lazily on the first call, and both wrap the same items list, so a
        // mode switch needs no copying.
        final CustomRecyclerView recyclerView = findViewById(R.id.recycler_dynamic);
        if (listAdapter == null) {
            listAdapter = new DynamicAdapter(this, this, items, screenWidth);
        }
        if (gridAdapter == null) {
            gridAdapter = new DynamicImageAdapter(this, items);
        }
        if (viewMode == LIST_MODE) {
            // 清單模式
            if (recyclerView.getLayoutManager() == null
                    || recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // GridLayoutManager is tested explicitly because it is also a LinearLayoutManager
                // and would otherwise stay in place after leaving grid mode.
                recyclerView.setLayoutManager(linearLayoutManager);
            }
            if (recyclerView.getAdapter() == null
                    || recyclerView.getAdapter() instanceof DynamicImageAdapter) {
                recyclerView.setAdapter(listAdapter);
            }
            // In list mode, hasMore drives the loading row and loadError drives the retry footer.
            // Grid mode maps the same two flags to its own progress and load-more rows.
            listAdapter.setShowLoading(hasMore);
            listAdapter.setShowFooter(loadError);
            listAdapter.notifyDataSetChanged();
        } else {
            // 格狀圖片模式
            if (recyclerView.getLayoutManager() == null
                    || recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                // A GridLayoutManager also passes this instanceof test, so in grid mode the grid
                // manager is set again on each refresh.
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            if (recyclerView.getAdapter() == null
                    || recyclerView.getAdapter() instanceof DynamicAdapter) {
                recyclerView.setAdapter(gridAdapter);
            }
            gridAdapter.setShowProgress(hasMore);
            gridAdapter.setShowLoadMore(loadError);
            gridAdapter.notifyDataSetChanged();
        }

        // The listener removes itself before calling loadDynamicList, so each trigger makes only
        // one next-page request. It is installed again here when the response calls
        // refreshAdapters with hasMore still true, and removed when hasMore is false or a load
        // failed.
        if (hasMore && !loadError) {
            if (scrollListener == null) {
                scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (viewMode == LIST_MODE) {
                            if (isNearListEnd(linearLayoutManager)) {
                                recyclerView.setOnScrollListener(null);
                                loadDynamicList();
                            }
                        } else {
                            if (isNearListEnd(gridLayoutManager)) {
                                recyclerView.setOnScrollListener(null);
                                loadDynamicList();
                            }
                        }
                    }
                };
            }
            recyclerView.setOnScrollListener(scrollListener);
        } else {
            recyclerView.setOnScrollListener(null);
        }
    }

    /**
     * 執行刪除動態
     *
     * @param entity 動態資料
     */
    private void deleteDynamic(DynamicItemEntity entity) {
        executeLegacyTask(new DeleteDynamicTask(this, entity));
    }

    /**
     * 執行喜歡
     *
     * @param dynamicId 動態 ID
     * @param userId    會員 ID
     */
    private void likeDynamic(String dynamicId, String userId) {
        // The literal 1 is passed as it stands; the local like state is updated separately in
        // onLikeClick.
        executeLegacyTask(new LikeDynamicTask(dynamicId, userId, 1));
    }

    /**
     * 執行分享
     *
     * @param action    action
     * @param userId    會員 ID
     * @param dynamicId 動態 ID
     */
    private void shareDynamic(ShareDynamicTask.Action action, String userId, String dynamicId) {
        executeLegacyTask(new ShareDynamicTask(this, action, userId, dynamicId));
    }

    /**
     * 開啟讚列表
     *
     * @param entity 動態資料
     */
    private void openDynamicLikes(DynamicItemEntity entity) {
        Intent intent = new Intent(this, DynamicLikeActivity.class);
        intent.putExtra("INPUT_STRING_DYNAMIC_ID", entity.getDynamicId());
        startActivity(intent);
    }

    /**
     * 開啟編輯動態
     *
     * @param entity 動態資料
     */
    private void openEditDynamic(DynamicItemEntity entity) {
        Intent intent = new Intent(this, EditDynamicActivity.class);
        intent.putExtra("INPUT_INTENT_DYNAMIC_ITEM_ENTITY", entity);
        startActivity(intent);
    }

    /**
     * 開啟你的檔案
     *
     * @param entity 動態資料
     */
    private void openYourProfile(DynamicItemEntity entity) {
        final Intent intent = new Intent(this, YourProfileActivity.class);
        intent.putExtra("INPUT_INTENT_INT_FROM_WHERE", 11);
        intent.putExtra("INPUT_INTENT_STRING_COUNTERPART_ID",
                entity.getMemberId());
        startActivity(intent);
        // Opens the profile with no transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 開啟單一動態
     *
     * @param entity 動態資料
     */
    private void openSingleDynamic(DynamicItemEntity entity) {
        Intent intent = new Intent(this, SingleDynamicActivity.class);
        intent.putExtra("INPUT_STRING_NICK_NAME", entity.getNickname());
        intent.putExtra("INPUT_STRING_DYNAMIC_ID", entity.getDynamicId());
        intent.putExtra("INPUT_STRING_MEMBER_ID", entity.getMemberId());
        startActivity(intent);
    }

    @Override
    protected void onRetry() {
        // Shows the empty state, then requests again at the current pageCursor.
        showEmptyState();
        loadDynamicList();
    }

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.ani_slide_in_right, R.anim.ani_slide_static);
        setStatusBarColor2(ContextCompat.getColor(this, R.color.gray));
        // Registered before any loading so broadcast updates are received from the start;
        // onDestroy removes the registration.
        BroadcastReceiverHelper.addListener(this);
        readIntentExtras();
        // The content view must be set before setupRecyclerView and bindContentView, which look up
        // views by id.
        setContentView(R.layout.activity_dynamic_list);
        setStateViewId(R.id.swipe_dynamic);
        setupRecyclerView();
        bindContentView();

        showEmptyState();
        loadDynamicList();
    }

    /**
     * onCreateOptionsMenu
     *
     * @param menu menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_mode, menu);
        listMenuItem = menu.findItem(R.id.menu_list);
        gridMenuItem = menu.findItem(R.id.menu_grid);
        // The screen starts in LIST_MODE, so only the grid option is visible at first.
        listMenuItem.setVisible(false);
        return true;
    }

    /**
     * onOptionsItemSelected
     *
     * @param item item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.menu_grid:
                showGridMode();
                return true;

            case R.id.menu_list:
                showListMode();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDynamicListFirstPageResponseEmpty() {
        // The first page came back with no posts, so only the message is shown.
        showErrorMessage(getString(R.string.dynamic_message_not_any_dynamic));
    }

    @Override
    public void onDynamicListFirstPageResponseSuccess(List list, String nextCursor, boolean hasMore) {
        // A first page replaces both lists, dropping whatever an earlier load or refresh had put
        // there.
        rawEntities.clear();
        rawEntities.addAll(list);

        items.clear();
        for (DynamicItemEntity entity : (List<DynamicItemEntity>) list) {
            DynamicAdapterItemEntity itemEntity = new DynamicAdapterItemEntity();
            itemEntity.setEntity(entity);
            itemEntity.setType(DynamicAdapterItemEntity.Type.DYNAMIC);
            items.add(itemEntity);
        }
        this.hasMore = hasMore;
        this.loadError = false;
        this.pageCursor = nextCursor;

        showStateView();
        // Stops the pull-to-refresh spinner left running by onRefresh.
        setupSwipeRefresh();
        refreshAdapters();
    }

    @Override
    public void onDynamicListResponseEmpty() {
        // No more pages exist: clearing hasMore removes the loading row and the scroll listener.
        hasMore = false;
        refreshAdapters();
    }

    @Override
    public void onDynamicListResponseFailed(int code, String message) {
        // Shows both a toast and the error message view, for first and later pages alike.
        showToast(code, message);
        showErrorMessage(message);
    }

    @Override
    public void onDynamicListResponseNetworkError(ErrorType errorType, boolean isFirstPage) {
        // A first-page failure replaces the screen with an error view. A later-page failure keeps
        // the loaded posts and shows the retry footer that onFooterClick handles.
        if (isFirstPage) {
            showError(errorType, true);
        } else {
            loadError = true;
            refreshAdapters();
        }
    }

    @Override
    public void onDynamicListResponseSuccess(List list, String nextCursor, boolean hasMore) {
        // Later pages are appended to both lists in the same order, keeping them aligned.
        rawEntities.addAll(list);

        for (DynamicItemEntity entity : (List<DynamicItemEntity>) list) {
            DynamicAdapterItemEntity itemEntity = new DynamicAdapterItemEntity();
            itemEntity.setEntity(entity);
            itemEntity.setType(DynamicAdapterItemEntity.Type.DYNAMIC);
            items.add(itemEntity);
        }
        this.hasMore = hasMore;
        this.loadError = false;
        this.pageCursor = nextCursor;

        showStateView();
        refreshAdapters();
    }

    @Override
    public void onItemClick(int position) {
        if (position < 0 || items.isEmpty() || position >= items.size()) {
            return;
        }
        final DynamicItemEntity entity = items.get(position).getEntity();
        // Types 1 and 2 open the single-post screen. Type 3 opens the viewer's own list for their
        // own post, or the detail for the boost id otherwise. Other types open nothing.
        switch (entity.getType()) {
            case 1:
            case 2:
                openSingleDynamic(entity);
                break;
            case 3:
                if (isOwnMember(entity.getMemberId())) {
                    IntentLauncher.startBoostDatingList(this, 1);
                } else {
                    IntentLauncher.startBoostDatingDetail(this,
                            entity.getBoostId(), entity.getMemberId(), entity.getNickname());
                }
                break;
        }
        // The video is paused in every case, including types that open no screen.
        updateVideoState(2);
    }

    @Override
    public void onAvatarClick(int position) {
        if (position < 0 || items.isEmpty() || position >= items.size()) {
            return;
        }
        final DynamicItemEntity entity = items.get(position).getEntity();
        // Tapping one's own avatar does nothing and leaves the video as it is.
        if (!isOwnMember(entity.getMemberId())) {
            updateVideoState(2);
            openYourProfile(entity);
        }
    }

    @Override
    public void onMoreClick(int position) {
        if (position < 0 || items.isEmpty() || position >= items.size()) {
            return;
        }
        final DynamicItemEntity entity = items.get(position).getEntity();
        // 已經收藏過就不要打了
        if (entity.getRelation().getSuperLike() != 1) {
            // The numeric arguments are passed as they stand. onMySuperLikeSuccess later sets
            // superLike to 1 on all of this member's loaded posts.
            BroadcastSender.sendLikeDislikeTask(this, 9, entity.getMemberId(), entity.getNickname(), 3);
        }
    }

    @Override
    public void onFooterClick() {
        // The footer is cleared and the adapters refreshed first, so the loading row replaces the
        // retry footer while the request runs.
        loadError = false;
        refreshAdapters();
        final CustomRecyclerView recyclerView = findViewById(R.id.recycler_dynamic);
        recyclerView.setOnScrollListener(null);
        loadDynamicList();
    }

    @Override
    public void onLikeClick(int position) {
        if (position < 0 || items.isEmpty() || position >= items.size()) {
            return;
        }
        final DynamicItemEntity entity = items.get(position).getEntity();
        if (isOwnMember(entity.getMemberId())) {
            // On one's own post, the like button opens the likes list, but only when there is at
            // least one like.
            if (entity.getLikeCount() > 0) {
                updateVideoState(2);
                openDynamicLikes(entity);
            }
        } else {
            // Optimistic update: the overlay, the local like state and a count raised by one all
            // change before the task reports anything. The broadcast then carries the updated
            // entity to listeners.
            listAdapter.fadeInOverlay(position);
            likeDynamic(entity.getDynamicId(), entity.getMemberId());
            entity.getRelation().setLike(1);
            entity.setLikeCount(entity.getLikeCount() + 1);
            BroadcastSender.sendDynamicLike(this, entity);
        }
    }

    @Override
    public void onCommentClick(int position) {
        if (position < 0 || items.isEmpty() || position >= items.size()) {
            return;
        }
        final DynamicItemEntity entity = items.get(position).getEntity();
        // Pauses the video before opening the single-post screen for the comment.
        updateVideoState(2);
        openSingleDynamic(entity);
    }

    @Override
    public void onShareClick(int position) {
        if (position < 0 || items.isEmpty() || position >= items.size()) {
            return;
        }

        // Stored for the dialog callbacks below (onConfirmDelete, onEditDynamicClick and onPrimary
        // through onQuaternary), which act on whichever post's share button was pressed last.
        currentDynamic = items.get(position).getEntity();
        if (isOwnMember(currentDynamic.getMemberId())) {
            OwnDynamicActionsDialog dialog = new OwnDynamicActionsDialog();
            dialog.setListener(this);
            dialog.setFooterVisible(true);
            dialog.show(getSupportFragmentManager(), OwnDynamicActionsDialog.class.getCanonicalName());
        } else {
            PanelDialogFragment dialog = new PanelDialogFragment();
            dialog.setListener(this);
            dialog.setFooterVisible(false);
            dialog.show(getSupportFragmentManager(), PanelDialogFragment.class.getCanonicalName());
        }
        updateVideoState(2);
    }

    @Override
    public void onConfirmDelete() {
        if (currentDynamic == null) {
            return;
        }
        // The dialog stays up until one of the delete callbacks below dismisses it.
        showDialogWithOptions(null, getString(R.string.dialog_start_delete_dynamic), false);
        deleteDynamic(currentDynamic);
    }

    @Override
    public void onEditDynamicClick() {
        if (currentDynamic == null) {
            return;
        }
        // Any caption change made there comes back through onDynamicEdit.
        openEditDynamic(currentDynamic);
    }

    @Override
    public void onDeleteDynamicNetworkError(ErrorType errorType) {
        dismissDialog();
        Toast.makeText(this, getErrorMessage(errorType), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleteDynamicResponseError(int errorCode, String message) {
        dismissDialog();
        showToast(errorCode, message);
    }

    @Override
    public void onDeleteDynamicResponseSuccess(DynamicItemEntity entity) {
        dismissDialog();
        // Nothing is removed locally here; the lists are updated by onDynamicDelete when the
        // delete broadcast is received.
        BroadcastSender.sendDynamicDelete(this, entity);
    }

    @Override
    public void onPrimary() {
        showDialogWithOptions("", getString(R.string.dialog_waiting), true);
        // Copy action; the link is placed on the clipboard in onShareDynamicResponseSuccess.
        shareDynamic(ShareDynamicTask.Action.Copy, currentDynamic.getMemberId(),
                currentDynamic.getDynamicId());
    }

    @Override
    public void onSecondary() {
        if (currentDynamic == null) {
            return;
        }
        // Hiding asks for confirmation first. Only the positive button broadcasts the hide and
        // sends HideDynamicTask.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_dynamic_hide)
                .setNegativeButton(R.string.negative_button_text, null)
                .setPositiveButton(R.string.positive_button_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BroadcastSender.sendDynamicHide(PersonDynamicActivity.this,
                                        currentDynamic);
                                hideDynamic(currentDynamic);
                            }
                        })
                .show();
    }

    @Override
    public void onTertiary() {
        showDialogWithOptions("", getString(R.string.dialog_waiting), true);
        // Share action; the link is handed to a text share in onShareDynamicResponseSuccess.
        shareDynamic(ShareDynamicTask.Action.Share, currentDynamic.getMemberId(),
                currentDynamic.getDynamicId());
    }

    @Override
    public void onQuaternary() {
        if (currentDynamic == null) {
            return;
        }
        // The ReportHelper is created once and reused, with its target and dynamic id reset to the
        // current post each time.
        if (reportHelper == null) {
            reportHelper = new ReportHelper(this, ReportHelper.Page.DYNAMIC);
        }
        reportHelper.setTargetId(currentDynamic.getMemberId());
        reportHelper.setDynamicId(currentDynamic.getDynamicId());
        reportHelper.showReportDialog();
    }

    @Override
    public void onShareDynamicNetworkError(ErrorType errorType) {
        dismissDialog();
        Toast.makeText(this, R.string.error_share_dynamic_network, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onShareDynamicResponseError(int errorCode, String message) {
        dismissDialog();
        showToast(errorCode, message);
    }

    @Override
    public void onShareDynamicResponseSuccess(ShareDynamicTask.Action action, ShareDataEntity entity) {
        dismissDialog();
        // The action comes back with the response, so one callback serves both buttons: Share
        // opens a text share of the link, and any other action puts the link on the clipboard.
        if (action == ShareDynamicTask.Action.Share) {
            IntentLauncher.shareText(this, getString(R.string.dialog_share_dynamic),
                    entity.getShareLinkUrl());
        } else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(
                    getString(R.string.clipboard_share_dynamic_label), entity.getShareLinkUrl());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, R.string.dialog_copy_dynamic_finish, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide-out animation to every finish call, including those from onBlock,
        // onDynamicHide, the toolbar and the home menu item.
        overridePendingTransition(0, R.anim.ani_slide_out_right);
    }

    @Override
    public void onPause() {
        // Uses state 2 rather than 0, so the row keeps its player view attached and only pauses.
        updateVideoState(2);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Broadcast updates are stopped first, then the report dialog is dismissed and the shared
        // player released.
        BroadcastReceiverHelper.removeListener(this);
        if (reportHelper != null) {
            reportHelper.dismissReportDialog();
        }
        releasePlayer();
        super.onDestroy();
    }

    /**
     * 調整播放狀態
     *
     * @param state 播放狀態
     */
    public void updateVideoState(int state) {
        // Ignored when no row owns the player or when the position is outside rawEntities.
        if (playingPosition < 0
                || rawEntities.isEmpty()
                || playingPosition >= rawEntities.size()) {
            return;
        }
        final CustomRecyclerView recyclerView = findViewById(R.id.recycler_dynamic);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // findViewByPosition returns null when the row is off screen. In that case only the entity
        // state, playingPosition and the player are updated.
        View view = layoutManager.findViewByPosition(playingPosition);
        if (view != null) {
            final FrescoImageView thumbnail = view.findViewById(R.id.item_main_image);
            final PlayerView playerView = view.findViewById(R.id.item_main_video_player);
            final View icon = view.findViewById(R.id.item_video_layout);
            // State 0 shows the thumbnail and detaches the player from the view. State 1 shows the
            // player and hides the play icon. State 2 shows the player with the play icon over it.
            icon.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
            thumbnail.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
            playerView.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
            playerView.setPlayer(state == 0 ? null : videoPlayer);
        }
        // rawEntities is indexed by the adapter position, which relies on the two lists staying
        // aligned. The stored state is what onVideoClick reads for its toggle.
        DynamicItemEntity entity = rawEntities.get(playingPosition);
        entity.setVideoState(state);
        // State 0 also gives up ownership by setting playingPosition to -1, and only state 1
        // passes true to setPlayerPlaying.
        playingPosition = state == 0 ? -1 : playingPosition;
        setPlayerPlaying(state == 1);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // When playback reaches Player.STATE_ENDED, the row goes back to its thumbnail and no row
        // owns the player.
        if (playbackState == Player.STATE_ENDED) {
            updateVideoState(0);
        }
    }
}
