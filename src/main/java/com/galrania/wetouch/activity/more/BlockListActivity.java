/*
 * Shows the user's block list as a paged RecyclerView and lets each entry be unblocked.
 * loadBlockList sends a BlockListTask for the current cursor. Its success callback merges items
 * and user info into blockItems and extraInfo and stores the returned cursor. refreshBlockList
 * then pushes all three to the adapter. A non-empty cursor means another page exists: it turns on
 * the footer and re-attaches the near-end scroll listener, which detaches itself and requests the
 * next page. Unblocking removes the matching row locally, and hasChanged makes onDestroy send one
 * refresh broadcast.
 */
package com.galrania.wetouch.activity.more;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.block.BlockListTask;
import com.galrania.wetouch.webservice.task.block.UnblockTask;
import com.galrania.wetouch.webservice.task.block.entity.BlockItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 封鎖列表
 */
public class BlockListActivity extends SessionActivity implements BlockListAdapter.OnBlockClickListener, CustomRecyclerView.ScrollListener, UnblockTask.UnblockResponseListener, BlockListTask.BlockListResponseListener {

    //#############
    // Data
    //#############
    private HashMap extraInfo = new HashMap();
    /**
     * List shared with the adapter by reference; the first page's list object replaces it, and
     * later pages are appended to it.
     */
    private List blockItems = new ArrayList();
    /**
     * Paging cursor sent with each request; null at start, set to empty by onRetry, then replaced
     * by every successful response.
     */
    private String cursor;
    //#############
    // UI
    //#############
    private BlockListAdapter adapter;
    /**
     * Set after any successful unblock, so onDestroy sends a single refresh broadcast however many
     * users were unblocked.
     */
    private boolean hasChanged = false;

    @Override
    protected void onRetry() {
        // Retry restarts paging from an empty list and an empty cursor, so the next response is
        // treated like a first page.
        blockItems = new ArrayList();
        cursor = "";
        showEmptyState();
        loadBlockList();
    }

    private void refreshBlockList() {
        // blockItems is null when a first page arrived as null; the adapter then keeps its
        // previous contents.
        if (blockItems == null)
            return;

        adapter.setItems(blockItems);
        adapter.setUserInfoMap(extraInfo);
        adapter.notifyDataSetChanged();
        // Footer and scroll listener both depend on cursor: with an empty cursor there is no later
        // page, so the listener is removed and onNearEnd cannot fire.
        adapter.setShowFooter(!StringUtils.isEmpty(cursor));

        CustomRecyclerView rv = (CustomRecyclerView) findViewById(R.id.rv_block_list);
        rv.setCustomRecyclerViewScrollListener(StringUtils.isEmpty(cursor) ? null : this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor2(getResources().getColor(2131100508));
        overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        setContentView(2131558429);
        setStateViewId(R.id.rv_block_list);
        bindContentView();
        showEmptyState();
        loadBlockList();
    }


    private void initRecyclerView() {
        CustomRecyclerView rv = (CustomRecyclerView) findViewById(R.id.rv_block_list);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is created only once, so repeated calls keep the same adapter and its data.
        if (adapter == null) {
            adapter = new BlockListAdapter(this);
            rv.setAdapter(adapter);
        }
    }

    private void loadBlockList() {
        BlockListTask task = BlockListTask.getList(cursor);
        task.setListener(this);
        executeLegacyTask(task);
    }

    @Override
    public void onNearEnd(final CustomRecyclerView recyclerView, final boolean nearEnd) {

        if (StringUtils.isEmpty(cursor))
            return;

        // Detaching the listener first means one near-end event triggers one request;
        // refreshBlockList attaches it again when the page arrives.
        if (nearEnd) {
            recyclerView.setCustomRecyclerViewScrollListener(null);
            loadBlockList();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void bindContentView() {
        bindToolbar();
        initRecyclerView();
    }

    private void bindToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(2131361874);
        toolbar.setTitleTextColor(getResources().getColor(2131100591));
        toolbar.setBackgroundColor(getResources().getColor(2131100508));
        setSupportActionBar(toolbar);
    }

    @Override
    public void onBlockClick(final int position) {
        // Ignores positions outside the list, e.g. position 5 when only five items (indices 0 to
        // 4) remain after earlier unblocks.
        if (position < 0 || position >= blockItems.size())
            return;

        // The dialog opened here is closed by dismissDialog in each of the three unblock
        // callbacks.
        showDialog("", "");
        unblockUser(((BlockItemEntity) blockItems.get(position)).getOtherUId());
    }

    private void unblockUser(String uid) {
        UnblockTask task = UnblockTask.unblock(uid);
        task.setListener(this);
        executeLegacyTask(task);
    }


    //##############################
    // Async Task Response
    //##############################

    @Override
    public void onBlockListResponseSuccess(List items, String cursor, HashMap userInfoMap) {

        // User info accumulates across pages; a key already present is overwritten by the newer
        // page.
        if (userInfoMap != null)
            extraInfo.putAll(userInfoMap);

        // An empty list adopts the received list object itself, which may be null; otherwise a
        // non-empty page is appended, e.g. 20 held plus 20 received gives 40.
        if (blockItems == null || blockItems.isEmpty())
            blockItems = items;
        else if (items != null && !items.isEmpty())
            blockItems.addAll(items);

        this.cursor = cursor;
        refreshBlockList();
        showStateView();
    }


    @Override
    public void onBlockListResponseFailed(int code, String error) {
        ((CustomRecyclerView) findViewById(R.id.rv_block_list)).setCustomRecyclerViewScrollListener(StringUtils.isEmpty(cursor) ? null : this);
        hideLoadingView();
        showStateView();
        showToast(code, error);
    }

    @Override
    public void onBlockListResponseNetworkError(ErrorType error) {
        ((CustomRecyclerView) findViewById(R.id.rv_block_list)).setCustomRecyclerViewScrollListener(StringUtils.isEmpty(cursor) ? null : this);
        hideLoadingView();
        showStateView();
        showError(error, false);
    }

    @Override
    public void onUnblockResponseSuccess(String uid) {

        for (BlockItemEntity item : (List<BlockItemEntity>) blockItems) {

            // The match ignores case and skips empty IDs. The loop breaks right after remove
            // because the for-each iterator must not be advanced after the list is modified
            // directly.
            if (!StringUtils.isEmpty(uid) && !StringUtils.isEmpty(item.getOtherUId()) && item.getOtherUId().equalsIgnoreCase(uid)) {
                blockItems.remove(item);
                refreshBlockList();
                break;
            }
        }

        // Runs whether or not a row matched, so the toast and hasChanged apply even when uid is
        // not in the local list.
        dismissDialog();
        Toast.makeText(this, 2132017991, Toast.LENGTH_LONG).show();
        hasChanged = true;
    }


    @Override
    public void onUnblockResponseFailed(int code, String error) {
        dismissDialog();
        showToast(code, error);
    }

    @Override
    public void onUnblockResponseNetworkError(ErrorType error) {
        dismissDialog();
        Toast.makeText(this, 2132017616, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (hasChanged)
            BroadcastSender.sendRefresh(this);
    }


}
