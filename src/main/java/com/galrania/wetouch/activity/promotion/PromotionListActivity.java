/*
 * Lists the user's promotions. onCreate shows an empty state and starts a PromotionListTask; its
 * success callback rebuilds the shared promotionItems list and attaches a fresh
 * PromotionListAdapter over it. An invite-for-VIP entry, if present, is placed first, followed by
 * the server's other promotion items. Tapping a plain item shows a progress dialog and marks it
 * read through ReadPromotionTask before opening its URL, while tapping the VIP entry opens
 * FreeDiamondVipActivity. Refresh and home-scroll broadcasts are received between onCreate and
 * onDestroy.
 */
package com.galrania.wetouch.activity.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.promotion.PromotionListTask;
import com.galrania.wetouch.webservice.task.promotion.ReadPromotionTask;
import com.galrania.wetouch.webservice.task.promotion.entity.InviteVipPromotionEntity;
import com.galrania.wetouch.webservice.task.promotion.entity.PromotionEntity;
import com.galrania.wetouch.webservice.task.promotion.entity.PromotionItemEntity;
import promotionlist.PromotionListAdapter;
import promotionlist.PromotionListAdapter.PromotionRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

/**
 * @desc 促销列表
 */
public class PromotionListActivity extends SessionActivity implements PromotionListTask.PromotionListResponseListener, PromotionListAdapter.OnPromotionItemClickListener, ReadPromotionTask.ReadPromotionResponseListener, BroadcastReceiverHelper.HomeScrollListener, BroadcastReceiverHelper.RefreshPromotionListener {

	/**
	 * Last successful server response. It stays null until the first success, and while it is null
	 * buildItemList does nothing.
	 */
	private PromotionEntity promotionEntity;
	/**
	 * Backs the adapter directly and is cleared and refilled in place, so the positions passed to
	 * onItemClick index into this list.
	 */
	private List promotionItems = new ArrayList();

	/**
	 * 设置列表
	 */
	private void setupList() {
		RecyclerView listView = (RecyclerView) findViewById(R.id.promotion_list);
		listView.setLayoutManager(new LinearLayoutManager(this));
		// Runs on every successful load, so each refresh replaces the adapter with a new one over
		// the same list.
		listView.setAdapter(new PromotionListAdapter(promotionItems, this));
	}

	/**
	 * 创建列表项目
	 */
	private void buildItemList() {
		if (promotionEntity == null) return;
		promotionItems.clear();
		// 构建促销列表
		TreeMap map = new TreeMap<>();
		InviteVipPromotionEntity inviteVipPromotionEntity = promotionEntity.getInviteVipPromotionEntity();
		if (inviteVipPromotionEntity != null) {
			map.put(inviteVipPromotionEntity.getSort(), inviteVipPromotionEntity);
		}
		for (PromotionRow row : (Collection<PromotionRow>) map.values()) { // 把VIP推广放入列表顶部
			if (row == null) continue;
			promotionItems.add(row);
		}
		if (promotionEntity.getPromotionItemEntityList() != null) { // 其他促销信息放进记录
			// A null item list leaves only the VIP row, or an empty list when there is no VIP
			// entity.
			promotionItems.addAll(promotionEntity.getPromotionItemEntityList());
		}
	}

	/**
	 * 读取促销清单
	 */
	private void requestPromotionList() {
		executeLegacyTask(new PromotionListTask(this));
	}

	/**
	 * 标记促销项目为已读
	 *
	 * @param entity 促销实体
	 */
	private void markItemRead(final PromotionItemEntity entity) {
		// The read flag is set locally before the server call, so it stays set even if the request
		// fails.
		entity.setRead(1);
		executeLegacyTask(new ReadPromotionTask(entity, this));
	}

	/**
	 * 打开免费钻石VIP页面
	 *
	 * @param entity 促销实体
	 */
	private void openInviteVipPage(InviteVipPromotionEntity entity) {
		Intent intent = new Intent(this, FreeDiamondVipActivity.class);
		// The key must match the one FreeDiamondVipActivity reads; the entity travels as a
		// Serializable.
		intent.putExtra("INPUT_SERIALIZABLE_PROMOTION_ENTITY", entity);
		startActivity(intent);
	}

	private void bindContentView() {
		setupList();
	}

	private void bindToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onHomeScrollToPage(Intent intent) {
		// A home-scroll broadcast closes this screen through the overridden finish, so the
		// slide-out animation plays.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so the exit slides down to the bottom, mirroring the slide-in
		// set in onCreate.
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_slide_bottom_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_slide_bottom_in, R.anim.activity_hold);
		setContentView(R.layout.activity_promotion_list);
		// Marks the list as the view that the base class swaps with empty, error and message
		// states.
		setStateViewId(R.id.promotion_list);
		setStatusBarColor2(getResources().getColor(R.color.bg_promotion_list));
		// Paired with removeListener in onDestroy, so refresh and home-scroll callbacks stop once
		// the activity is gone.
		BroadcastReceiverHelper.addListener(this);
		bindToolbar();
		showEmptyState();
		requestPromotionList();
	}

	@Override
	protected void onDestroy() {
		BroadcastReceiverHelper.removeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				finish();
				return true;
			}
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	public void onPromotionListNetworkError(ErrorType error) {
		showError(error, false);
	}

	@Override
	public void onPromotionListResponseError(int code, String message) {
		showToast(code, message);
		showErrorMessage(message);
	}

	@Override
	public void onPromotionListResponseSuccess(PromotionEntity entity) {
		promotionEntity = entity;
		// buildItemList must run first so that the adapter attached in bindContentView sees the
		// new rows.
		buildItemList();
		showStateView();
		bindContentView();
	}

	@Override
	public void onReadPromotionNetworkError(ErrorType error) {
		// Every outcome of the read request dismisses the progress dialog opened in onItemClick.
		dismissDialog();
		showError(error, true);
	}

	@Override
	public void onReadPromotionResponseError(int code, String message) {
		dismissDialog();
		showToast(code, message);
	}

	@Override
	public void onReadPromotionResponseSuccess(PromotionItemEntity entity) {
		dismissDialog();
		// openType 0 opens the in-app web view with the item title, and 1 opens an external
		// browser. Any other value only closes the dialog.
		switch (entity.getOpenType()) {
			case 0: {
				IntentLauncher.startWebView(this, entity.getTitle(), entity.getUrl(), "");
				break;
			}
			case 1: {
				IntentLauncher.openUrlInBrowser(this, entity.getUrl());
				break;
			}
		}
	}

	@Override
	public void onRefreshPromotionList() {
		requestPromotionList();
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		// Resets to the empty state and reloads from scratch, as onCreate does.
		showEmptyState();
		requestPromotionList();
	}

	@Override
	public void onItemClick(int position) {
		// Every element is cast to PromotionRow, which both entity types must implement because
		// buildItemList adds both.
		PromotionRow row = (PromotionRow) promotionItems.get(position);
		if (row instanceof PromotionItemEntity) {
			showDialog("", "");
			markItemRead((PromotionItemEntity) row);
		} else if (row instanceof InviteVipPromotionEntity) {
			openInviteVipPage((InviteVipPromotionEntity) row);
		}
	}
}
