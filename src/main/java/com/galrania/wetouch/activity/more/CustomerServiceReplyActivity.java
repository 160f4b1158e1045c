/*
 * Shows customer-service replies in a RecyclerView loaded page by page. loadReplies sends a
 * CustomerServiceReplyTask for the current page. The task reports first pages and later pages
 * through separate callbacks, each carrying hasMore and the next page number; these are stored
 * before refreshReplies updates the adapter. refreshReplies shows the footer and attaches the
 * near-end listener only while hasMore is true. onNearEnd clears hasMore and detaches the listener
 * before requesting, so scrolling keeps at most one page request in flight. Empty pages that
 * report more data are skipped by loading again at once.
 */
package com.galrania.wetouch.activity.more;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.other.CustomerServiceReplyTask;

import java.util.List;

/**
 * 客服回覆
 */
public class CustomerServiceReplyActivity extends SessionActivity implements CustomerServiceReplyTask.CustomerServiceReplyResponseListener, CustomRecyclerView.ScrollListener {

    //#############
    // Data
    //#############
    private List replies;
    /**
     * Page to request next; starts at 1 and is replaced by the nextPage of every response.
     */
    private int page = 1;
    /**
     * True only while the last response said more pages exist; onNearEnd clears it until the next
     * response arrives.
     */
    private boolean hasMore;

    //#############
    // UI
    //#############
    private CustomerServiceReplyAdapter adapter;


    @Override
    protected void onRetry() {
        // page is kept, so a retry asks for the page stored last; a first-page network error has
        // already reset it to 1.
        showEmptyState();
        loadReplies();
    }


    private void refreshReplies() {
        adapter.setItems(replies);
        adapter.notifyDataSetChanged();
        adapter.setShowFooter(hasMore);

        CustomRecyclerView rv = (CustomRecyclerView) findViewById(R.id.rv_customer_service_reply_list);
        rv.setCustomRecyclerViewScrollListener(hasMore ? this : null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor2(getResources().getColor(2131100520));
        overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        setContentView(2131558441);
        setStateViewId(2131361948);
        bindContentView();
        showEmptyState();
        loadReplies();
    }


    private void initRecyclerView() {
        CustomRecyclerView rv = (CustomRecyclerView) findViewById(R.id.rv_customer_service_reply_list);
        rv.setLayoutManager(new LinearLayoutManager(this));

        if (adapter == null) {
            adapter = new CustomerServiceReplyAdapter(this);
            rv.setAdapter(adapter);
        }
    }

    private void loadReplies() {
        CustomerServiceReplyTask task = new CustomerServiceReplyTask(this, page);
        executeLegacyTask(task);
    }

    @Override
    public void onNearEnd(final CustomRecyclerView recyclerView, boolean nearEnd) {
        if (!hasMore)
            return;

        if (nearEnd) {
            // Clearing hasMore and the listener blocks repeat requests while this one is pending.
            // A later-page failure sets both again, so scrolling asks for that page once more.
            hasMore = false;
            recyclerView.setCustomRecyclerViewScrollListener(null);
            loadReplies();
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
        Toolbar toolbar = (Toolbar) findViewById(2131361950);
        toolbar.setTitleTextColor(getResources().getColor(2131100591));
        toolbar.setBackgroundColor(getResources().getColor(2131100520));
        setSupportActionBar(toolbar);
    }

    //##############################
    // Async Task Response
    //##############################

    @Override
    public void onCustomerServiceReplyFirstPageResponseSuccess(List replyList, boolean hasMore, int nextPage) {
        // A first page replaces the list instead of appending to it.
        this.replies = replyList;
        this.hasMore = hasMore;
        this.page = nextPage;
        showStateView();
        refreshReplies();
    }


    @Override
    public void onCustomerServiceReplyResponseSuccess(List replyList, boolean hasMore, int nextPage) {

        // Later pages are appended to the existing list, or become the list if none was loaded
        // yet.
        if (this.replies != null)
            this.replies.addAll(replyList);
        else
            this.replies = replyList;
        this.hasMore = hasMore;
        this.page = nextPage;
        showStateView();
        refreshReplies();
    }


    @Override
    public void onCustomerServiceReplyResponseEmpty(boolean hasMore, int nextPage) {
        this.hasMore = hasMore;
        this.page = nextPage;

        // page already holds nextPage, so this call fetches the following page, e.g. an empty page
        // 3 with hasMore true requests page 4.
        if (hasMore) {
            loadReplies();
            return;
        }

        // With no more pages and nothing shown, the empty message takes the list's place;
        // otherwise refreshReplies hides the footer because hasMore is now false.
        if (replies == null || replies.isEmpty()) {
            showErrorMessage(getString(2132017549));
            return;
        }

        refreshReplies();
    }

    @Override
    public void onCustomerServiceReplyFirstPageResponseEmpty(boolean hasMore, int nextPage) {
        this.hasMore = hasMore;
        this.page = nextPage;

        if (hasMore) {
            loadReplies();
            return;
        }

        showErrorMessage(getString(2132017549));
    }

    @Override
    public void onCustomerServiceReplyResponseFailed(boolean isFirstPage, int code, String error) {
        // Only a first-page failure replaces the list with the error message; the toast is shown
        // in both cases.
        if (isFirstPage)
            showErrorMessage(error);
        else {
            hasMore = true;
            refreshReplies();
        }

        showToast(code, error);
    }

    @Override
    public void onCustomerServiceReplyResponseNetworkError(ErrorType error, boolean isFirstPage) {
        if (isFirstPage) {
            // Resetting to page 1 with no further pages makes a retry start again from the
            // beginning.
            this.hasMore = false;
            this.page = 1;
            showError(error, false);
            return;
        }

        hasMore = true;
        refreshReplies();
        Toast.makeText(this, 2132017616, Toast.LENGTH_LONG).show();
    }
}
