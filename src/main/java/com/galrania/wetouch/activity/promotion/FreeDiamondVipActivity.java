/*
 * Shows one invite-for-VIP promotion that is passed in through the launching Intent. onCreate
 * reads the serialized InviteVipPromotionEntity from the extra
 * INPUT_SERIALIZABLE_PROMOTION_ENTITY. bindContentView then fills the toolbar, the task/invite
 * count, a horizontal invite card list and the description from that entity, and wires the invite
 * button to share the promotion URL. Every binding step reads the promotionEntity field, so
 * readPromotionEntity must run before bindContentView.
 */
package com.galrania.wetouch.activity.promotion;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CardListAdapter;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.webservice.task.promotion.entity.InviteVipPromotionEntity;
import promotionlist.InviteSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FreeDiamondVipActivity extends SessionActivity implements View.OnClickListener {
	/**
	 * Set once in onCreate from the Intent extra, and read by every display helper and by the
	 * share action.
	 */
	private InviteVipPromotionEntity promotionEntity;

	/**
	 * 显示内容简介
	 */
	private void showDescription() {
		TextView descriptionView = (TextView) findViewById(R.id.description);
		descriptionView.setText(promotionEntity.getDesc());
	}

	/**
	 * 显示统计信息
	 */
	private void showPeriodCounts() {
		TextView countView = (TextView) findViewById(R.id.counts);
		// Locale.US keeps the digits ASCII whatever the device locale is. The text shows the task
		// count over the invite count, so 2 tasks of 5 invites gives "2 / 5".
		countView.setText(String.format(Locale.US, "%d / %d", promotionEntity.getTaskPeriodCount(), promotionEntity.getInvitePeriodCount()));
	}

	/**
	 * 设置邀请列表
	 */
	private void setupInviteList() {
		RecyclerView listView = (RecyclerView) findViewById(R.id.invite_list);
		listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		listView.setHasFixedSize(true);
		listView.addItemDecoration(new RecyclerView.ItemDecoration() { // 修改列表属性
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
									   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				// Subtracts 50 + 3 × 66 = 248 dp from the screen width and splits what is left
				// into six equal gaps, one on each side of three cards. For example, a 1080 px
				// screen where 248 dp converts to 744 px gives (1080 − 744) / 6 = 56 px per side.
				// Integer division drops any remainder, and the value is recomputed for every
				// item.
				int itemMargin = (DisplayUtils.getScreenWidth(FreeDiamondVipActivity.this) - DisplayUtils.dpToPx(FreeDiamondVipActivity.this, 50 + (3 * 66))) / 6;
				outRect.set(itemMargin, 0, itemMargin, 0);
			}
		});

		List sections = new ArrayList<>();
		// The whole list is a single section built from the invite member list and the invite
		// period count.
		sections.add(new InviteSection(promotionEntity.getInviteMemberEntityList(), promotionEntity.getInvitePeriodCount()));
		listView.setAdapter(new CardListAdapter(this, sections));
	}

	/**
	 * 绑定邀请按钮事件
	 */
	private void bindInviteButton() {
		View inviteView = findViewById(R.id.invite_button);
		inviteView.setOnClickListener(this);
	}

	/**
	 * 读取提示实体
	 */
	private void readPromotionEntity() {
		// Uses the same extra key that PromotionListActivity writes when it starts this screen. A
		// missing extra leaves promotionEntity null.
		promotionEntity = (InviteVipPromotionEntity) getIntent().getSerializableExtra("INPUT_SERIALIZABLE_PROMOTION_ENTITY");
	}

	/**
	 * 分享邀请URL
	 */
	private void shareInviteUrl() {
		IntentLauncher.shareText(this, getString(R.string.web_view_share_title), promotionEntity.getUrl());
	}

	private void bindContentView() {
		bindToolbar();
		showPeriodCounts();
		setupInviteList();
		showDescription();
		bindInviteButton();
	}

	private void bindToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white_era6));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.invite_button: {
				// Only the invite button registers this listener, so its id is the single one
				// handled.
				shareInviteUrl();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor2(getResources().getColor(R.color.blue_era6));
		// The screen slides in from the bottom while the previous screen holds still.
		overridePendingTransition(R.anim.activity_slide_bottom_in, R.anim.activity_hold);
		setContentView(R.layout.activity_promotion_free_diamond_vip);
		readPromotionEntity();
		bindContentView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				// The toolbar's home item closes this screen.
				finish();
				return true;
			}

			default: {
				return super.onOptionsItemSelected(item);
			}
		}
	}
}
