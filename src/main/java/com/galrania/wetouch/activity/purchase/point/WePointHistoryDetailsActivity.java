/*
 * Shows a paged history of WePoint gains and spending, with accumulated totals above the list.
 * onCreate requests the first page. Each success response stores the rows and the next page token
 * and redraws the totals and list. Near the end of the list, onNearEnd requests the next page. The
 * token "0" marks the last page, and it controls whether the scroll listener and load-more footer
 * stay on.
 */
package com.galrania.wetouch.activity.purchase.point;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.purchase.WePointHistoryDetailsTask;

import wepoint.WePointHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class WePointHistoryDetailsActivity extends SessionActivity implements WePointHistoryDetailsTask.WePointHistoryDetailsResponseListener, CustomRecyclerView.ScrollListener {
	/**
	 * Rows shown so far. A reset response replaces this list and other responses append to it,
	 * then showHistory hands it to the adapter.
	 */
	private List entries = new ArrayList<>();
	private WePointHistoryAdapter adapter;
	private boolean hasMorePages;
	/**
	 * Page token sent with each request. "0" asks for the first page, and in a response it means
	 * no page follows.
	 */
	private String nextPage = "0";

	/**
	 * Does nothing once the activity is finishing, so a late response does not touch its views.
	 */
	private void showHistory() {
		if (isFinishing())
			return;

		CustomRecyclerView recyclerView = findViewById(R.id.wepoint_history_recycler_view);
		// No rows hides the list and shows the no-record message instead.
		if (entries.isEmpty()) {
			recyclerView.setVisibility(View.GONE);
			showErrorMessage(getString(R.string.wepoint_no_record));
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				recyclerView.setAdapter(adapter = new WePointHistoryAdapter(entries));
			} else {
				// setItems is needed because a reset response replaces the entries list object the
				// adapter was built with.
				adapter.setItems(entries);
				adapter.notifyDataSetChanged();
			}

			// The scroll listener and load-more footer stay on only while more pages remain.
			recyclerView.setCustomRecyclerViewScrollListener(hasMorePages ? this : null);
			adapter.setLoadMoreEnabled(hasMorePages);
		}
	}

	private void bindHeaderLabels() {
		TextView plusText = findViewById(R.id.accumulate_gain_label);
		// Both labels have their "##" placeholder replaced by "*".
		plusText.setText(getString(R.string.wepoint_accumulated_plus).replace("##", "*"));

		TextView minusText = findViewById(R.id.accumulate_spent_label);
		minusText.setText(getString(R.string.wepoint_accumulated_minus).replace("##", "*"));
	}

	private void showTotals(int totalGain, int totalDeduct) {
		TextView plusText = findViewById(R.id.total_gain);
		plusText.setText(String.valueOf(totalGain));

		TextView minusText = findViewById(R.id.total_spent);
		minusText.setText(String.valueOf(totalDeduct));
	}

	private void setupRecyclerView() {
		CustomRecyclerView recyclerView = findViewById(R.id.wepoint_history_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	private void requestHistory() {
		executeLegacyTask(new WePointHistoryDetailsTask(WePointHistoryDetailsActivity.this, nextPage));
	}

	private void bindContentView() {
		bindToolbar();
		bindHeaderLabels();
		setupRecyclerView();
	}

	private void bindToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.weolpBlack000));
		toolbar.setBackgroundColor(getResources().getColor(R.color.weolpWhite));
		setSupportActionBar(toolbar);
	}

	/**
	 * Clears the flag and the listener before requesting, so further scrolling cannot start a
	 * second request. showHistory turns them back on if the response reports another page.
	 */
	@Override
	public void onNearEnd(CustomRecyclerView recyclerView, boolean isSuccessive) {
		if (hasMorePages && isSuccessive) {
			hasMorePages = false;
			recyclerView.setCustomRecyclerViewScrollListener(null);
			requestHistory();
		}
	}


	@Override
	public void finish() {
		super.finish();
		// Pairs with the zoom_in and fade_in transition used in onCreate.
		overridePendingTransition(R.anim.zoom_out, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setStatusBarColor2(getResources().getColor(R.color.weolpWhite));
		overridePendingTransition(R.anim.zoom_in, R.anim.fade_in);
		setContentView(R.layout.activity_wepoint_history);
		setStateViewId(R.id.scroll_view);
		bindContentView();
		showEmptyState();
		requestHistory();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onWePointHistoryDetailsNetworkError(ErrorType errorType) {
		hideLoadingView();
		// The second argument is true when the token is not "0", that is, when a page after the
		// first was being fetched; that page can then be asked for again by scrolling.
		showError(errorType, !nextPage.equalsIgnoreCase("0"));
		hasMorePages = !nextPage.equalsIgnoreCase("0");
		((CustomRecyclerView) findViewById(R.id.wepoint_history_recycler_view)).setCustomRecyclerViewScrollListener(hasMorePages ? this : null);
	}

	@Override
	public void onWePointHistoryDetailsResponseError(int errorCode, String errorMessage) {
		showErrorMessage(errorMessage);
		showToast(errorCode, errorMessage);
	}

	@Override
	public void onWePointHistoryDetailsResponseSuccess(int totalGain, int totalDeduct, List entries, String nextPage, boolean resetOnLoad) {
		if (resetOnLoad)
			this.entries = entries;
		else
			this.entries.addAll(entries);
		this.nextPage = nextPage;
		// A response token of "3" leaves more pages to load, and "0" ends paging.
		hasMorePages = !nextPage.equalsIgnoreCase("0");

		showStateView();
		showTotals(totalGain, totalDeduct);
		showHistory();
	}

	@Override
	protected void onRetry() {
		// Shows the empty state and repeats the request for the current token.
		showEmptyState();
		requestHistory();
	}
}
