/*
 * Shows the matched-members dynamic feed as a paged, pull-to-refresh list that plays at most one
 * inline video at a time, and keeps that list in step with like, edit, delete, hide, block,
 * super-like and heartbeat broadcasts from other screens. Server pages arrive through the
 * DynamicListTask callbacks. These append to dynamicItems and to the parallel adapterItems
 * wrappers, then call refreshAdapter, which also decides whether the scroll-to-end listener for
 * the next page stays attached. Adapter callbacks pass indexes into adapterItems, and the recycler
 * view shows index i at layout position i + 1. One ExoPlayer is built in setupRecyclerView, driven
 * only through setVideoState and released in onDestroyView.
 */
package com.galrania.wetouch.activity.dynamic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.BaseNetworkActivity;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.dynamic.entity.DynamicAdapterItemEntity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.helper.ReportHelper;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.dynamic.DeleteDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.DynamicListTask;
import com.galrania.wetouch.webservice.task.dynamic.HideDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.LikeDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;
import com.galrania.wetouch.webservice.task.share.ShareDynamicTask;
import com.galrania.wetouch.webservice.task.share.entity.ShareDataEntity;

import java.util.ArrayList;
import java.util.List;

import app.sheet.PanelDialogFragment;
import com.galrania.wetouch.activity.dynamic.DynamicActionDialogs.OwnDynamicActionsDialog;

/**
 * 动态列表frament
 *
 */
public class DynamicListFragment extends MessageFragment implements
		SwipeRefreshLayout.OnRefreshListener, DynamicAdapter.OnItemActionListener,
		DynamicListTask.DynamicListResponseListener,
		PanelDialogFragment.ActionListener, OwnDynamicActionsDialog.ActionListener,
		DeleteDynamicTask.DeleteDynamicResponseListener, View.OnClickListener,
		ShareDynamicTask.ShareDynamicResponseListener,
		DynamicAdapter.OnHeaderClickListener, Player.Listener,
		CustomRecyclerView.ScrollListener,
		BroadcastReceiverHelper.BoostStartListener,
		BroadcastReceiverHelper.BlockListener,
		BroadcastReceiverHelper.DynamicEditListener,
		BroadcastReceiverHelper.DynamicDeleteListener,
		BroadcastReceiverHelper.DynamicHideListener,
		BroadcastReceiverHelper.DynamicLikeListener,
		BroadcastReceiverHelper.DynamicReplyListener,
		BroadcastReceiverHelper.DynamicPostListener,
		BroadcastReceiverHelper.MySuperLikeListener,
		BroadcastReceiverHelper.HeartBeatListener,
		BroadcastReceiverHelper.ChangePhotoListener {

	/* 用于显示动态列表item列表 */
	private DynamicAdapter adapter;
	/* 用于保持adapter数据 */
	private final List adapterItems = new ArrayList();
	/* 保存动态列表数据信息 */
	private final List<DynamicItemEntity> dynamicItems = new ArrayList<DynamicItemEntity>();

	/* 屏幕的宽度，用于显示图片时获取合适的宽高 */
	private int screenWidth;
	/* 动态列表加载游标 */
	private String cursor = "0";
	/* 是否有更多数据 */
	private boolean hasMore;
	/* 分页加载时是否出现错误 */
	private boolean loadError;
	/* 正在播放视频的动态的位置 */
	private int playingPosition = -1;

	/* 选中的item */
	private DynamicItemEntity selectedEntity;

	/**
	 * The single player shared by every video row. It is built in setupRecyclerView and attached
	 * to one PlayerView at a time by setVideoState. releasePlayer sets it back to null, so later
	 * play calls skip it.
	 */
	private ExoPlayer player;

	/**
	 * Built on the first report action and reused for later ones; its dialog is dismissed in
	 * onDestroyView.
	 */
	private ReportHelper reportHelper;

	/* 未读的动态数 */
	private int unreadDynamicCount;

	/**
	 * Screen width is read again on every view creation, but it reaches the adapter only when
	 * refreshAdapter first builds it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 获取屏幕的宽度
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		this.screenWidth = displayMetrics.widthPixels;

		// Inflation, the status view id, broadcast registration and list setup run only while no
		// view is held. A re-created view therefore reuses the earlier layout and adapter, and
		// takes back the listeners and a player, which onDestroyView removed and released.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.dynamic_list_fragment,
					container, false);
			// 设置进入错误和loading界面时显示的界面
			setStatusViewId(R.id.recyclerView);
			// 如果是第一次加载，添加消息监听
			BroadcastReceiverHelper.addListener(this);
			setupSwipeRefresh();
			setupRecyclerView();
		} else {
			BroadcastReceiverHelper.addListener(this);
			this.player = new ExoPlayer.Builder(getActivity()).build();
			player.addListener(this);
		}

		// An empty list starts a first-page request behind the loading view. Otherwise the cached
		// items are shown at once without any request.
		if (dynamicItems.isEmpty()) {
			// 加载动态数据并显示Loading界面
			showEmptyView();
			loadDynamicList();
		} else {
			// 显示列表
			showStatusView();
			refreshAdapter();
		}

		return contentView;
	}

	/**
	 * Called from the error view; it shows loading again and repeats the list request with
	 * whatever cursor is current.
	 */
	@Override
	protected void onRetry() {
		// 显示loading界面
		showEmptyView();
		// 重新请求数据
		loadDynamicList();
	}

	/**
	 * Only the post button inside the message panel is wired to this listener, and showMessage
	 * does the wiring.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bigPostButton:
			// 进入帖子页提交动态
			openPostPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the no-dynamics panel before delegating to the base class.
	 */
	@Override
	protected void hideMessageView() {
		// 隐藏消息View，即立即发动态提示界面
		contentView.findViewById(R.id.messageView).setVisibility(View.GONE);
		super.hideMessageView();
	}

	/**
	 * Unregisters broadcasts, closes any open report dialog, returns a playing video to its cover
	 * and frees the player. Because releasePlayer nulls the field, setPlayerPlayWhenReady does
	 * nothing afterwards.
	 */
	@Override
	public void onDestroyView() {
		// 移除消息监听
		BroadcastReceiverHelper.removeListener(this);
		// 销毁举报对话框
		if (reportHelper != null) {
			reportHelper.dismissReportDialog();
		}
		// 释放播放器
		setVideoState(0);
		releasePlayer();
		super.onDestroyView();
	}

	/**
	 * Pauses (state 2) rather than hides the current video, so the row keeps its player view.
	 * setVideoState returns at once when nothing is playing.
	 */
	@Override
	public void onPause() {
		// 暂停正在播放的视频
		setVideoState(2);
		super.onPause();
	}

	/**
	 * Used for the empty-feed case: shows the message panel with its post button and hides the
	 * list, loading and error views. Returns silently if no view has been inflated yet.
	 */
	@Override
	protected void showMessage(String message) {
		if (contentView == null)
			return;
		// 显示消息View即消息界面(立即发动态)，隐藏Loading和错误界面
		contentView.findViewById(R.id.messageView).setVisibility(View.VISIBLE);
		((TextView) contentView.findViewById(R.id.infoTextView))
				.setText(message);
		contentView.findViewById(R.id.bigPostButton)
				.setOnClickListener(this);
		hideStatusView();
		hideEmptyView();
		hideLoading();
		hideErrorViews();
	}

	/**
	 * Cancels pending tasks before resetting the cursor, so the new request starts again from the
	 * first page. A playing video goes back to its cover first, as the rows are about to change.
	 */
	@Override
	public void onRefresh() {
		setVideoState(0);
		// 重新加载动态列表第一页数据，取消之前的任务
		cancelTasks2();
		cursor = "0";
		// 开始加载请求第一页数据
		loadDynamicList();
	}

	/**
	 * Reloads the feed only when the unread dynamic count rises above the last value seen.
	 * Example: last 0, heartbeat 2 reloads and stores 2; another 2 does nothing; a 0 resets the
	 * count, so a later 1 reloads again. A lower non-zero count is ignored and the old value kept.
	 */
	@Override
	public void onHeartBeat(Intent intent) {
		HeartBeatResponseEntity heartBeatResponseEntity = (HeartBeatResponseEntity) intent
				.getSerializableExtra("OUTPUT_HEART_BEAT_RESPONSE_ENTITY");
		if (heartBeatResponseEntity == null
				|| heartBeatResponseEntity.getUnread() == null)
			return;
		// 动态刷新
		if (heartBeatResponseEntity.getUnread().getDynamic() > unreadDynamicCount) {
			unreadDynamicCount = heartBeatResponseEntity.getUnread()
					.getDynamic();
			onDynamicPost();
		} else if (heartBeatResponseEntity.getUnread().getDynamic() == 0) {
			unreadDynamicCount = 0;
		}
		// 点赞图标刷新
		if (heartBeatResponseEntity.getUnread().getDynamicLike() == -1)
			return;

		// A dynamicLike of -1 has already returned, leaving the header like icon unchanged; any
		// positive count lights the icon, and zero empties it.
		setLikeIconState(hasDynamicLike(heartBeatResponseEntity));
	}

	/**
	 * The liker list is keyed only by the dynamic id.
	 */
	private void openDynamicLikeList(DynamicItemEntity entity) {
		// 跳转点过赞的动态列表
		Intent intent = new Intent(getActivity(), DynamicLikeActivity.class);
		intent.putExtra("INPUT_STRING_DYNAMIC_ID",
				entity.getDynamicId());
		startActivity(intent);
	}

	private boolean hasDynamicLike(HeartBeatResponseEntity heartBeatResponse) {
		// 通过心跳申请的数据判断是否有动态点赞
		return heartBeatResponse.getUnread().getDynamicLike() > 0;
	}

	/**
	 * Indexes outside adapterItems are ignored. Types 1 and 2 open the detail page. Type 3 opens
	 * either the current user's boost list or the other member's boost detail. Any other type only
	 * pauses the video.
	 */
	@Override
	public void onItemClick(int position) {
		// 点击item触发的事件
		if (position < 0 || adapterItems.isEmpty()
				|| position >= adapterItems.size())
			return;

		DynamicItemEntity dynamicItemEntity = ((DynamicAdapterItemEntity) adapterItems
				.get(position)).getEntity();

		// 根据不同类型处理不同点击事件 (1、2为普通动态，3为boost动态)
		switch (dynamicItemEntity.getType()) {
		case 1:
		case 2: {
			// 打开动态详情页
			openSingleDynamic(dynamicItemEntity);
			break;
		}
		case 3: {
			// 如果是boost动态，进入boost动态的详情页
			if (isOwnMember(dynamicItemEntity.getMemberId())) {
				// 如果是自己发送的boost动态，进入boost列表界面
				IntentLauncher.startBoostDatingList(getActivity(), 1);
			} else {
				IntentLauncher.startBoostDatingDetail(getActivity(),
						dynamicItemEntity.getBoostId(),
						dynamicItemEntity.getMemberId(),
						dynamicItemEntity.getNickname());
			}
			break;
		}
		}

		// Pauses any playing video after navigating, and also for unknown types.
		setVideoState(2);
	}

	/**
	 * Sends the like-dislike broadcast with the fixed arguments 9 and 3 unless this member is
	 * already super-liked. The row itself changes only later, when onMySuperLikeSuccess marks it.
	 */
	@Override
	public void onMoreClick(int position) {
		if (getActivity() == null)
			return;
		if (position < 0 || adapterItems.isEmpty()
				|| position >= adapterItems.size())
			return;

		DynamicItemEntity entity = ((DynamicAdapterItemEntity) adapterItems
				.get(position)).getEntity();
		// 尚未超级赞时发送超级赞请求
		if (entity.getRelation().getSuperLike() != 1) {
			BroadcastSender.sendLikeDislikeTask(getActivity(), 9,
					entity.getMemberId(), entity.getNickname(), 3);
		}
	}

	/**
	 * Marks every loaded dynamic by that member, comparing ids without case, so all their rows
	 * show the super-like after a single redraw.
	 */
	@Override
	public void onMySuperLikeSuccess(Intent intent) {
		String targetMemberId = intent
				.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID");
		if (dynamicItems != null && !dynamicItems.isEmpty()) {
			// 从当前页面的动态列表数据中筛选出相同memberId的动态并更新
			for (DynamicItemEntity itemEntity : dynamicItems) {
				if (itemEntity.getMemberId().equalsIgnoreCase(targetMemberId)) {
					itemEntity.getRelation().setSuperLike(1);
				}
			}
			refreshAdapter();
		}
	}

	/**
	 * On the user's own dynamic, the like button opens the liker list, and only when the count is
	 * above zero. On another member's dynamic it flashes the overlay, sends the request and
	 * updates the entity at once, before any response (for example a count of 4 becomes 5), then
	 * broadcasts the updated entity.
	 */
	@Override
	public void onLikeClick(int position) {
		// 点赞按钮
		if (position < 0 || adapterItems.isEmpty()
				|| position >= adapterItems.size())
			return;

		DynamicItemEntity entity = ((DynamicAdapterItemEntity) adapterItems
				.get(position)).getEntity();
		// 如果是自己的动态，则跳转至点赞列表
		if (isOwnMember(entity.getMemberId())) {
			// 如果没有人点过赞，则不打开点赞列表
			if (entity.getLikeCount() <= 0)
				return;

			setVideoState(2);
			// 打开点赞列表
			openDynamicLikeList(entity);
		} else {
			// 点赞闪烁
			adapter.fadeInOverlay(position);
			// 发送点赞请求
			requestLike(entity.getDynamicId(), entity.getMemberId());

			entity.getRelation().setLike(1);
			entity.setLikeCount(entity.getLikeCount() + 1);
			if (getActivity() != null)
				BroadcastSender.sendDynamicLike(getActivity(), entity);
		}
	}

	/**
	 * Stores the row in selectedEntity, which every menu callback below reads. It then opens the
	 * own-dynamic menu with its footer, or the other-member menu without it.
	 */
	@Override
	public void onShareClick(int position) {
		if (position < 0 || adapterItems.isEmpty()
				|| position >= adapterItems.size())
			return;

		selectedEntity = ((DynamicAdapterItemEntity) adapterItems
				.get(position)).getEntity();

		if (isOwnMember(selectedEntity.getMemberId())) {
			OwnDynamicActionsDialog ownDynamicActionsDialog = new OwnDynamicActionsDialog();
			ownDynamicActionsDialog.setListener(this);
			ownDynamicActionsDialog.setFooterVisible(true);
			ownDynamicActionsDialog.show(getChildFragmentManager(),
					OwnDynamicActionsDialog.class.getCanonicalName());
		} else {
			PanelDialogFragment otherDynamicActionsDialog = new PanelDialogFragment();
			otherDynamicActionsDialog.setListener(this);
			otherDynamicActionsDialog.setFooterVisible(false);
			otherDynamicActionsDialog.show(getChildFragmentManager(),
					PanelDialogFragment.class.getCanonicalName());
		}

		setVideoState(2);
	}

	/**
	 * 动态操作菜单 复制链接地址 被点击
	 */
	@Override
	public void onPrimary() {
		// The loading dialog stays open until one of the share callbacks dismisses it.
		showDialog("", getString(R.string.loading), true);
		requestShare(ShareDynamicTask.Action.Copy, selectedEntity.getMemberId(),
				selectedEntity.getDynamicId());
	}

	/**
	 * 动态操作菜单 隐藏动态按钮 被点击
	 */
	@Override
	public void onSecondary() {
		// The hide is broadcast before the request is made, without waiting for its result;
		// HideDynamicTask is given no listener.
		if (getActivity() != null && selectedEntity != null) {
			// 显示隐藏提示
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.dynamic_hide_alert)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (getActivity() != null) {
										BroadcastSender.sendDynamicHide(
												getActivity(), selectedEntity);
									}
									// The hide request carries only the member id. This matches
									// onDynamicHide, which removes every dynamic from that member
									// rather than a single one.
									requestHide(selectedEntity);
								}
							}).show();
		}
	}

	/**
	 * 动态操作菜单 发送到站外 被点击
	 */
	@Override
	public void onTertiary() {
		// Same flow as the copy action; only the action differs, and it chooses the branch in
		// onShareDynamicResponseSuccess.
		showDialog("", getString(R.string.loading), true);
		requestShare(ShareDynamicTask.Action.Share, selectedEntity.getMemberId(),
				selectedEntity.getDynamicId());
	}

	/**
	 * 动态操作菜单 举报 被点击
	 */
	@Override
	public void onQuaternary() {
		// ReportHelper takes the host cast to SessionActivity, so this fails under any other
		// activity type.
		if (getActivity() != null && selectedEntity != null) {
			// 举报
			if (reportHelper == null)
				reportHelper = new ReportHelper((SessionActivity) getActivity(),
						ReportHelper.Page.DYNAMIC);
			reportHelper.setTargetId(selectedEntity.getMemberId());
			reportHelper.setDynamicId(selectedEntity.getDynamicId());
			reportHelper.showReportDialog();
		}
	}

	/**
	 * 自己动态操作菜单 删除动态 被点击
	 */
	@Override
	public void onConfirmDelete() {
		// The non-cancelable dialog is closed by any delete callback. The row leaves the list only
		// when the delete broadcast sent on success reaches onDynamicDelete.
		if (selectedEntity == null)
			return;
		// 显示Loading对话框，然后发送删除动态请求
		showDialog(null, getString(R.string.dynamic_deleting), false);
		requestDelete(selectedEntity);
	}

	/**
	 * 自己动态操作菜单 编辑动态 内容 被点击
	 */
	@Override
	public void onEditDynamicClick() {
		// The edited text comes back later through onDynamicEdit.
		if (selectedEntity == null)
			return;
		// 打开编辑动态页
		openEditDynamic(selectedEntity);
	}

	/**
	 * Detaches the scroll listener before loading, so further end-of-list events cannot start
	 * duplicate page requests. refreshAdapter attaches it again after a response if more pages
	 * remain and no error is pending.
	 */
	@Override
	public void onNearEnd(CustomRecyclerView recyclerView,
			boolean atEnd) {
		if (!loadError && hasMore) {
			if (atEnd) {
				// 取消之前的监听，加载更多数据
				recyclerView.setCustomRecyclerViewScrollListener(null);
				loadDynamicList();
			}
		}
	}

	/**
	 * Clears the error flag first so refreshAdapter swaps the error footer for the loading one,
	 * then retries with the same cursor.
	 */
	@Override
	public void onFooterClick() {
		loadError = false;
		// 刷新adapter以隐藏错误提示
		refreshAdapter();
		((CustomRecyclerView) contentView.findViewById(R.id.recyclerView)).setCustomRecyclerViewScrollListener(null);
		// 重新加载动态列表
		loadDynamicList();
	}

	/**
	 * Resets the header like icon to empty before opening the parent's notify screen. The next
	 * heartbeat with a positive like count lights it again.
	 */
	@Override
	public void onCameraClick() {
		setLikeIconState(false);
		((DynamicFragment) getParentFragment()).openDynamicNotify();

		setVideoState(2);
	}

	@Override
	public void onTextPostClick() {
		((DynamicFragment) getParentFragment()).showChoiceDialog();

		setVideoState(2);
	}

	/**
	 * Falls back to an empty member id when no login data exists.
	 */
	@Override
	public void onAlbumClick() {
		String myNickName = LoginManager.getInstance().getNickname();
		String myMemberId = (LoginManager.getInstance().getLoginData() != null) ? LoginManager
				.getInstance().getLoginData().getMemberId()
				: "";
		((DynamicFragment) getParentFragment()).openPersonDynamic(myNickName,
				myMemberId);

		setVideoState(2);
	}

	/**
	 * Opens the same detail page as a plain row tap, after pausing the video.
	 */
	@Override
	public void onCommentClick(int position) {
		if (position < 0 || adapterItems.isEmpty()
				|| position >= adapterItems.size())
			return;
		DynamicItemEntity entity = ((DynamicAdapterItemEntity) adapterItems
				.get(position)).getEntity();
		setVideoState(2);
		openSingleDynamic(entity);
	}

	/**
	 * Type 3 rows open the other member's profile with the argument 100, and do nothing for the
	 * user's own boost.
	 */
	@Override
	public void onAvatarClick(int position) {
		DynamicItemEntity dynamicItemEntity = ((DynamicAdapterItemEntity) adapterItems
				.get(position)).getEntity();
		switch (dynamicItemEntity.getType()) {
		case 2:
		case 1:
			// 打开个人动态
			openPersonDynamic(dynamicItemEntity);
			break;
		case 3:
			// 打开个人boost主页
			if (!isOwnMember(dynamicItemEntity.getMemberId())) {
				// 不是自己
				IntentLauncher.startYourProfile(getActivity(), 100,
						dynamicItemEntity.getMemberId());
			}
			break;
		}
		setVideoState(2);
	}

	/**
	 * 修改照片后刷新动态列表数据
	 */
	@Override
	public void onChangePhoto() {
		// Handled like a pull-to-refresh: cancels tasks and reloads the first page.
		onRefresh();
	}

	/**
	 * 打开boost动态后刷新动态列表数据
	 */
	@Override
	public void onBoostStart() {
		// Reuses onDynamicPost, which also hides the current video before reloading.
		onDynamicPost();
	}

	/**
	 * 过滤拉黑会员的动态数据
	 */
	@Override
	public void onBlock(Intent intent) {
		if (dynamicItems.isEmpty())
			return;

		// The member id from the broadcast decides which dynamics are dropped; an empty id leaves
		// the list untouched.
		String unblockedMemberId = intent
				.getStringExtra("OUTPUT_STRING_MEMBER_ID");
		if (StringUtils.isEmpty(unblockedMemberId))
			return;

		// Matches are collected first and removed after the loop, since removing inside a for-each
		// loop would throw ConcurrentModificationException.
		List<DynamicItemEntity> willRemove = new ArrayList<DynamicItemEntity>();
		for (DynamicItemEntity entity : dynamicItems) {
			if (StringUtils.isEqual(unblockedMemberId, entity.getMemberId())) {
				willRemove.add(entity);
			}
		}
		// The rows shift, so the playing video returns to its cover first, as on a delete.
		setVideoState(0);
		dynamicItems.removeAll(willRemove);
		// 重新生成所有的adapter数据
		adapterItems.clear();
		// 处理没有信息的情况
		if (dynamicItems.isEmpty()) {
			// With nothing left, the empty-feed panel replaces the list and the adapter is not
			// notified.
			showMessage(getString(R.string.dynamic_no_dynamic_info));
			return;
		}

		// Rebuilds one DYNAMIC wrapper per remaining entity in the same order. This keeps
		// adapterItems index-aligned with dynamicItems, which setVideoState relies on when it
		// reads dynamicItems at playingPosition.
		for (DynamicItemEntity entity : dynamicItems) {
			DynamicAdapterItemEntity adapterItemEntity = new DynamicAdapterItemEntity();
			adapterItemEntity.setType(DynamicAdapterItemEntity.Type.DYNAMIC);
			adapterItemEntity.setEntity(entity);
			adapterItems.add(adapterItemEntity);
		}
		refreshAdapter();
	}

	/**
	 * 收到其他界面发送的动态改变消息后刷新列表数据
	 */
	@Override
	public void onDynamicPost() {
		// 重新从服务器中加载动态数据
		cursor = "0";
		cancelTasks2();
		// Hides the video before reloading, because the new page may put a different dynamic at
		// playingPosition.
		setVideoState(0);
		loadDynamicList();
	}

	/**
	 * 收到其他界面发送的动态编辑消息后更新动态内容
	 */
	@Override
	public void onDynamicEdit(Intent intent) {
		// Only the message text is copied onto the matching loaded entity; other fields of the
		// broadcast entity are ignored.
		DynamicItemEntity dynamicItemEntity = (DynamicItemEntity) intent
				.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM");
		if (dynamicItemEntity != null) {
			DynamicItemEntity targetEntity = findDynamicItem(dynamicItems,
					dynamicItemEntity.getDynamicId());
			if (targetEntity != null) {
				// 更新消息
				targetEntity.setMessage(dynamicItemEntity.getMessage());
				refreshAdapter();
			}
		}
	}

	/**
	 * 收到其他界面发送的动态删除消息后刷新列表数据
	 */
	@Override
	public void onDynamicDelete(Intent intent) {
		DynamicItemEntity dynamicItemEntity = (DynamicItemEntity) intent
				.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM");
		if (dynamicItemEntity != null) {
			DynamicItemEntity targetEntity = findDynamicItem(dynamicItems,
					dynamicItemEntity.getDynamicId());
			if (targetEntity != null) {
				// 删除动态,同时停止该动态的播放
				setVideoState(0);
				dynamicItems.remove(targetEntity);
				// 重新生成所有的adapter数据
				adapterItems.clear();
				// 处理没有信息的情况
				if (dynamicItems.isEmpty()) {
					showMessage(getString(R.string.dynamic_no_dynamic_info));
					return;
				}

				for (DynamicItemEntity entity : dynamicItems) {
					DynamicAdapterItemEntity adapterItemEntity = new DynamicAdapterItemEntity();
					adapterItemEntity
							.setType(DynamicAdapterItemEntity.Type.DYNAMIC);
					adapterItemEntity.setEntity(entity);
					adapterItems.add(adapterItemEntity);
				}
				refreshAdapter();

			}
		}
	}

	/**
	 * 收到其他界面发送的动态隐藏消息
	 */
	@Override
	public void onDynamicHide(Intent intent) {
		DynamicItemEntity dynamicItemEntity = (DynamicItemEntity) intent
				.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM");
		// Every loaded dynamic from the same member is removed, not just the broadcast one. If
		// none match, nothing is redrawn.
		if (dynamicItemEntity == null || dynamicItems.isEmpty())
			return;

		List<DynamicItemEntity> willRemove = new ArrayList<DynamicItemEntity>();
		for (DynamicItemEntity entity : dynamicItems) {
			if (StringUtils.isEqual(entity.getMemberId(),
					dynamicItemEntity.getMemberId())) {
				willRemove.add(entity);
			}
		}

		if (!willRemove.isEmpty()) {
			// The rows shift, so the playing video returns to its cover first, as on a delete.
			setVideoState(0);
			for (DynamicItemEntity entity : willRemove) {
				dynamicItems.remove(entity);
			}

			// 重新生成所有的adapter数据
			adapterItems.clear();
			// 处理没有信息的情况
			if (dynamicItems.isEmpty()) {
				showMessage(getString(R.string.dynamic_no_dynamic_info));
				return;
			}

			for (DynamicItemEntity entity : dynamicItems) {
				DynamicAdapterItemEntity adapterItemEntity = new DynamicAdapterItemEntity();
				adapterItemEntity
						.setType(DynamicAdapterItemEntity.Type.DYNAMIC);
				adapterItemEntity.setEntity(entity);
				adapterItems.add(adapterItemEntity);
			}
			refreshAdapter();
		}
	}

	/**
	 * 收到其他界面发送的动态点赞消息后更新列表数据
	 */
	@Override
	public void onDynamicLike(Intent intent) {
		DynamicItemEntity dynamicItemEntity = (DynamicItemEntity) intent
				.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM");
		if (dynamicItemEntity != null) {
			// Looks in adapterItems rather than dynamicItems so the found index can go straight to
			// the adapter. The count is taken from the broadcast entity, not incremented here.
			DynamicAdapterItemEntity targetEntity = findAdapterItem(
					adapterItems, dynamicItemEntity.getDynamicId());
			if (targetEntity != null) {
				// 更新点赞数
				targetEntity.getEntity().getRelation()
						.setLike(1);
				targetEntity.getEntity().setLikeCount(
						dynamicItemEntity.getLikeCount());
				int index = adapterItems.indexOf(targetEntity);
				adapter.setLikeState(index, 1);
				adapter.setLikeCount(index, dynamicItemEntity.getLikeCount());
			}
		}
	}

	/**
	 * 收到其他界面发送的动态评论消息后更新列表数据
	 */
	@Override
	public void onDynamicReply(Intent intent) {
		DynamicItemEntity dynamicItemEntity = (DynamicItemEntity) intent
				.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM");
		if (dynamicItemEntity != null) {
			// Copies the reply count from the broadcast entity onto the matching row. A redraw of
			// a single item is requested only when indexOf finds a position; the header row puts
			// each item one adapter position after its list index.
			DynamicAdapterItemEntity targetEntity = findAdapterItem(
					adapterItems, dynamicItemEntity.getDynamicId());
			if (targetEntity != null) {
				// 更新评论数
				targetEntity.getEntity().setReplyCount(
						dynamicItemEntity.getReplyCount());
				int index = adapterItems.indexOf(targetEntity);
				if (index != -1) {
					adapter.notifyItemChanged(index + 1);
				}
			}
		}
	}

	/**
	 * Needs both an inflated view and an adapter. If the adapter returns no header image, nothing
	 * changes.
	 */
	private void setLikeIconState(boolean hasLike) {
		if (contentView == null || adapter == null)
			return;

		ImageView headerImage = adapter.getHeaderImage();
		if (headerImage != null) {
			// 设置点赞图标状态
			headerImage.setImageResource(
					hasLike ? R.drawable.ic_like_new
							: R.drawable.ic_like_empty);
		}
	}

	/**
	 * Returns false when nobody is logged in, so every dynamic is then handled as another
	 * member's.
	 */
	private boolean isOwnMember(String memberId) {
		AuthPhoneDataEntity loginData = LoginManager.getInstance().getLoginData();
		if (loginData != null) {
			return StringUtils.isEqual(loginData.getMemberId(), memberId);
		}
		return false;
	}

	private void setupRecyclerView() {

		// Skipped entirely when the fragment is detached, its activity is finishing or it has no
		// parent fragment.
		if (contentView == null || getActivity() == null
				|| getActivity().isFinishing() || getParentFragment() == null)
			return;

		// The fragment listens to its own player, so errors and playback end return the row to its
		// cover.
		this.player = new ExoPlayer.Builder(getActivity()).build();
		player.addListener(this);

		CustomRecyclerView recyclerView = (CustomRecyclerView) contentView
				.findViewById(R.id.recyclerView);
		// 设置recyclerView的layoutmanager
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// 设置recyclerview的位置，使其完全显示
		int topViewHeight = getResources().getDimensionPixelOffset(
				R.dimen.tab_strip_height);
		int margin = DisplayUtils.dpToPx(getActivity(), 8);
		recyclerView.setPadding(0, margin + topViewHeight, 0, 0);

		// 获取底部的tabhost,用于recyclerView的滚动时显示或隐藏
		recyclerView.addAnimatedView(((HomeActivity) getActivity()).getBottomView());
		recyclerView.setTopBottomTranslationRange(topViewHeight);
		recyclerView.setInitTranslationRange(topViewHeight);
		// 设置FloatingActionButton
		recyclerView.setFloatingActionButton(((DynamicFragment) getParentFragment())
				.getFloatingButton());

		recyclerView
				.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

					@Override
					public void onChildViewAttachedToWindow(View view) {
						// 正在播放的item重新显示出来时，恢复为封面显示状态
						int pos = recyclerView.getChildViewHolder(view)
								.getLayoutPosition();
						// Layout position is list index + 1, so this matches the row of the
						// current video when it is attached again. setVideoState(0) restores its
						// cover, clears playingPosition and turns playWhenReady off.
						if (pos == playingPosition + 1) {
							setVideoState(0);
						}
					}

					@Override
					public void onChildViewDetachedFromWindow(View view) {
					}
				});
	}

	/**
	 * Called again after each first-page response and each list network error; the
	 * setRefreshing(false) below is what stops a pull spinner.
	 */
	private void setupSwipeRefresh() {
		if (contentView == null || getActivity() == null
				|| getActivity().isFinishing()) {
			return;
		}
		SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.refreshlayout);
		// 设置刷新是的背景颜色和进度条颜色
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
		refreshLayout.setColorSchemeResources(R.color.red);
		// 设置下拉时的高度
		int height = getResources().getDimensionPixelOffset(
				R.dimen.tab_strip_height);
		int margin = DisplayUtils.dpToPx(getActivity(), 8);
		// The spinner moves from half of the strip-plus-margin offset to the full offset; with the
		// numbers above, from 36px to 72px.
		refreshLayout.setProgressViewOffset(false, (height + margin) / 2,
				height + margin);
		// 停止刷新，准备好再进行下次的刷新
		refreshLayout.setRefreshing(false);
		// 设成刷新
		refreshLayout.setOnRefreshListener(this);
	}

	private void releasePlayer() {
		// 释放掉播放器
		if (player != null) {
			// The listener is removed first, so no player callback reaches this fragment during
			// stop and release.
			player.removeListener(this);
			player.setPlayWhenReady(false);
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Always requests the Match feed at the current cursor; results come back through the
	 * DynamicListResponseListener methods below.
	 */
	private void loadDynamicList() {
		// 加载动态列表
		startTask2(new DynamicListTask(this, DynamicListTask.DynamicType.Match, cursor));
	}

	/**
	 * No listener is passed, so the result of the hide is not reported back to this fragment.
	 */
	private void requestHide(DynamicItemEntity entity) {
		// 隐藏动态
		startTask2(new HideDynamicTask(entity.getMemberId()));
	}

	private void requestLike(String dynamicId, String targetMemberId) {
		// 点赞请求
		startTask2(new LikeDynamicTask(dynamicId, targetMemberId, 1));
	}

	private void requestDelete(DynamicItemEntity itemEntity) {
		// 删除
		startTask2(new DeleteDynamicTask(this, itemEntity));
	}

	private void requestShare(ShareDynamicTask.Action action, String targetMemberId,
			String dynamicId) {
		startTask2(new ShareDynamicTask(this, action, targetMemberId, dynamicId));
	}

	/**
	 * Builds the adapter once over the shared adapterItems list, so later changes to that list
	 * only need a notify. The loading footer shows while more pages exist, the error footer while
	 * loadError is set, and the scroll listener is attached only when a next page can be
	 * requested.
	 */
	private void refreshAdapter() {
		if (contentView == null || getActivity() == null
				|| getActivity().isFinishing()) {
			return;
		}

		CustomRecyclerView recyclerView = (CustomRecyclerView) contentView
				.findViewById(R.id.recyclerView);
		if (adapter == null) {
			adapter = new DynamicAdapter(getActivity(), this, adapterItems,
					screenWidth);
			adapter.setHeaderCallback(this);
			recyclerView.setAdapter(adapter);
		}
		// 设置是否显示loading界面和加载错误界面
		adapter.setShowLoading(hasMore);
		adapter.setShowFooter(loadError);
		// 如果没有加载更多则取消监听
		recyclerView
				.setCustomRecyclerViewScrollListener((loadError || !hasMore) ? null
						: this);
		// A full notify is used, so every row and both footers are bound again.
		adapter.notifyDataSetChanged();
	}

	private void openSingleDynamic(DynamicItemEntity item) {
		// 打开动态详情页
		Intent intent = new Intent(getActivity(), SingleDynamicActivity.class);
		intent.putExtra("INPUT_STRING_NICK_NAME", item.getNickname());
		intent.putExtra("INPUT_STRING_DYNAMIC_ID", item.getDynamicId());
		intent.putExtra("INPUT_STRING_MEMBER_ID", item.getMemberId());
		startActivity(intent);
	}

	/**
	 * Asks the home screen by broadcast to scroll to page 0, rather than starting an activity.
	 */
	private void openPostPage() {
		// 进入post页，即小加号提交动态
		BroadcastSender.sendHomeScrollToPage(getActivity(), 0);
	}

	private void openPersonDynamic(DynamicItemEntity itemEntity) {
		// 打开个人动态的相册
		Intent intent = new Intent(getActivity(), PersonDynamicActivity.class);
		intent.putExtra("INPUT_STRING_MEMBER_ID",
				itemEntity.getMemberId());
		intent.putExtra("INPUT_STRING_NICKNAME",
				itemEntity.getNickname());
		startActivity(intent);
	}

	private void openEditDynamic(DynamicItemEntity itemEntity) {
		// 打开编辑动态页面
		Intent intent = new Intent(getActivity(), EditDynamicActivity.class);
		intent.putExtra("INPUT_INTENT_DYNAMIC_ITEM_ENTITY", itemEntity);
		startActivity(intent);
	}

	@Override
	public void onDeleteDynamicNetworkError(ErrorType type) {
		dismissDialog();
		// Network failures end in a long toast built from the error type.
		Toast.makeText(getActivity(), getErrorMessage(type), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDeleteDynamicResponseError(int errorCode, String errorMessage) {
		dismissDialog();
		showToast(errorCode, errorMessage);
	}

	/**
	 * Removal from this list happens when the delete broadcast sent here is handled by
	 * onDynamicDelete.
	 */
	@Override
	public void onDeleteDynamicResponseSuccess(DynamicItemEntity entity) {
		dismissDialog();
		// 通知其他界面动态已删除
		if (getActivity() != null) {
			BroadcastSender.sendDynamicDelete(getActivity(), entity);
		}
	}

	@Override
	public void onShareDynamicNetworkError(ErrorType type) {
		dismissDialog();
		// The toast is shown only when the host is a BaseNetworkActivity.
		if (getActivity() instanceof BaseNetworkActivity) {
			Toast.makeText(getActivity(), 2132017895, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onShareDynamicResponseError(int errorCode, String errorMessage) {
		dismissDialog();
		if (getActivity() != null) {
			((SessionActivity) getActivity()).showToast(errorCode, errorMessage);
		}
	}

	@Override
	public void onShareDynamicResponseSuccess(ShareDynamicTask.Action action,
			ShareDataEntity entity) {
		dismissDialog();
		// Share opens a text-share chooser with the link. Copy puts the link on the clipboard and
		// confirms with a toast.
		if (action == ShareDynamicTask.Action.Share) {
			// 分享到站外
			IntentLauncher.shareText(getActivity(), getString(2132018503),
					entity.getShareLinkUrl());
			return;
		}
		// 复制链接地址到剪贴板
		((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText(getString(2132017907),
						entity.getShareLinkUrl()));
		Toast.makeText(getActivity(), 2132018006, Toast.LENGTH_LONG).show();
	}

	/**
	 * Replaces both lists wholesale and resets loadError, so a refresh also clears any pending
	 * page error. The cursor and hasMore come from the response and drive the next page request.
	 */
	@Override
	public void onDynamicListFirstPageResponseSuccess(
			List dynamicItemEntities, String cursor,
			boolean hasMore) {
		// 第一页请求成功，清除原有数据再增加
		dynamicItems.clear();
		dynamicItems.addAll(dynamicItemEntities);

		adapterItems.clear();
		for (DynamicItemEntity item : (List<DynamicItemEntity>) dynamicItemEntities) {
			DynamicAdapterItemEntity adapterItemEntity = new DynamicAdapterItemEntity();
			adapterItemEntity.setEntity(item);
			adapterItemEntity.setType(DynamicAdapterItemEntity.Type.DYNAMIC);
			adapterItems.add(adapterItemEntity);
		}

		this.hasMore = hasMore;
		this.loadError = false;
		this.cursor = cursor;
		// 设置帖子页面是否显示
		((DynamicFragment) getParentFragment()).setFloatingVisible(true);
		showStatusView();
		// 设置可以下拉刷新标志
		setupSwipeRefresh();
		refreshAdapter();
	}

	/**
	 * Used when the first page has no entries; dynamicItems is not cleared here.
	 */
	@Override
	public void onDynamicListFirstPageResponseEmpty() {
		((DynamicFragment) getParentFragment()).setFloatingVisible(true);
		// 设置可以下拉刷新标志
		setupSwipeRefresh();
		// 显示没有信息的提示
		showMessage(getString(R.string.dynamic_no_dynamic_info));
		// showMessage hid the recycler view; it is shown again so the list stays visible together
		// with the message panel.
		contentView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
		refreshAdapter();
	}

	@Override
	public void onDynamicListResponseSuccess(
			List dynamicItemEntities, String cursor,
			boolean hasMore) {
		// Appends to both lists in the same order, keeping their indexes aligned.
		dynamicItems.addAll(dynamicItemEntities);
		for (DynamicItemEntity item : (List<DynamicItemEntity>) dynamicItemEntities) {
			DynamicAdapterItemEntity adapterItemEntity = new DynamicAdapterItemEntity();
			adapterItemEntity.setEntity(item);
			adapterItemEntity.setType(DynamicAdapterItemEntity.Type.DYNAMIC);
			adapterItems.add(adapterItemEntity);
		}
		this.hasMore = hasMore;
		this.loadError = false;
		this.cursor = cursor;
		showStatusView();
		refreshAdapter();
	}

	/**
	 * Only hasMore changes, so refreshAdapter drops the loading footer and the scroll listener.
	 */
	@Override
	public void onDynamicListResponseEmpty() {
		// 显示没有数据了
		this.hasMore = false;
		refreshAdapter();
	}

	@Override
	public void onDynamicListResponseFailed(int errorCode,
			String errorMessage) {
		((SessionActivity) getActivity()).showToast(errorCode, errorMessage);
		// The error text goes to showLoading; hasMore, loadError and the cursor keep their values.
		showLoading(errorMessage);
	}

	@Override
	public void onDynamicListResponseNetworkError(ErrorType type,
			boolean isFirstPage) {
		setupSwipeRefresh();
		// A first-page failure swaps to the full error view, whose retry runs onRetry. A later
		// page failure keeps the list and shows the error footer, whose tap runs onFooterClick.
		if (isFirstPage) {
			// 显示错误信息
			showError(type, false);
		} else {
			// 刷新adapter显示加载出错
			loadError = true;
			refreshAdapter();
		}
	}

	/*
	 * 获取点击的视频 并且根据点击状态 设置播放还是暂停
	 */
	@Override
	public void onVideoClick(PlayerView playerView, int position) {
		// Example: with nothing playing, a tap on index 3 finds setVideoState(0) returning at
		// once, loads and prepares that video, stores 3, and plays it if its state is not 1. A
		// second tap on index 3 sees state 1 and pauses; a third plays again. A tap on another
		// index first hides index 3.
		if (position < 0 || adapterItems.isEmpty()
				|| position >= adapterItems.size())
			return;

		DynamicItemEntity dynamicItemEntity = ((DynamicAdapterItemEntity) adapterItems
				.get(position)).getEntity();
		// 判断当前视频位置不是刚点击的位置 则表示要切换播放的视频

		if (this.playingPosition != position) {
			// 改变视频状态为隐藏 已将之前播放的视频停止
			setVideoState(0);
			// 新建一个 mediaItem
			MediaItem mediaItem = MediaItem.fromUri(dynamicItemEntity
					.getVideoPath());
			// 设置播放源
			player.setMediaItem(mediaItem);
			// 准备播放
			player.prepare();
		}
		// 将选中的视频的位置保存在 playingPosition
		this.playingPosition = position;
		// 设置视频状态 0为隐藏 1为播放 2为暂停
		setVideoState((dynamicItemEntity.getVideoState() == 1) ? 2 : 1);
	}

	/*
	 * 设置正在播放的视频的播放状态
	 */
	// state为视频状态 0为隐藏 1为播放 2为暂停
	public void setVideoState(int state) {
		// 如果当前playingPosition不合法或者原始数据列表为空则直接返回
		if (playingPosition < 0 || dynamicItems.isEmpty()
				|| playingPosition >= dynamicItems.size())
			return;

		// Only the row currently on screen is updated. When it is scrolled away,
		// findViewByPosition returns null, but the entity state, playingPosition and playWhenReady
		// still change.
		CustomRecyclerView recyclerView = (CustomRecyclerView) contentView
				.findViewById(R.id.recyclerView);
		RecyclerView.LayoutManager layoutManager = recyclerView
				.getLayoutManager();
		// 通过playingPosition+1获取到可见的item
		View view = layoutManager.findViewByPosition(playingPosition + 1);
		if (view != null) {
			// 通过获取到的item找到子view
			FrescoImageView thumbView = (FrescoImageView) view
					.findViewById(R.id.item_main_image);
			PlayerView playerView = (PlayerView) view.findViewById(R.id.item_main_video_player);
			View playImage = view.findViewById(R.id.item_video_layout);
			// 播放时隐藏播放按钮
			playImage.setVisibility(state == 1 ? View.GONE
					: View.VISIBLE);
			// 隐藏状态显示封面，否则显示播放器
			thumbView.setVisibility(state == 0 ? View.VISIBLE
					: View.GONE);
			playerView
					.setVisibility(state == 0 ? View.GONE
							: View.VISIBLE);
			// 隐藏状态时解除播放器绑定
			playerView.setPlayer(state != 0 ? player
					: null);
		}
		// 设置当前播放视频的状态(隐藏、播放、暂停)
		DynamicItemEntity dynamicItemEntity = dynamicItems.get(playingPosition);

		// Stored on the entity, so the next tap on this row (onVideoClick toggles when the state
		// is 1) sees the current state.
		dynamicItemEntity.setVideoState(state);
		// 如果视频播放状态是隐藏则设置playingPosition为-1
		playingPosition = state == 0 ? -1
				: playingPosition;
		// 只有播放状态时设置PlayWhenReady为true
		setPlayerPlayWhenReady(state == 1);

	}

	/**
	 * Guarded because the player is null after releasePlayer, or when setupRecyclerView returned
	 * early.
	 */
	private void setPlayerPlayWhenReady(boolean playWhenReady) {
		if (player != null) {
			player.setPlayWhenReady(playWhenReady);
		}
	}

	/**
	 * Skips wrappers that are not of type DYNAMIC and compares ids without case. Returns null for
	 * a null or empty list, or an empty id.
	 */
	private DynamicAdapterItemEntity findAdapterItem(
			List adapterItemEntities, String dynamicId) {
		if (adapterItemEntities == null || adapterItemEntities.isEmpty()
				|| StringUtils.isEmpty(dynamicId))
			return null;
		for (DynamicAdapterItemEntity itemEntity : (List<DynamicAdapterItemEntity>) adapterItemEntities) {
			if (itemEntity.getType() == DynamicAdapterItemEntity.Type.DYNAMIC) {
				DynamicItemEntity entity = itemEntity.getEntity();
				if (entity.getDynamicId().equalsIgnoreCase(dynamicId))
					return itemEntity;
			}
		}
		return null;
	}

	/**
	 * Same case-insensitive id search over the raw entities; it returns the first match, or null.
	 */
	private DynamicItemEntity findDynamicItem(
			List<DynamicItemEntity> dynamicItemEntities, String dynamicId) {
		if (dynamicItemEntities == null || dynamicItemEntities.isEmpty()
				|| StringUtils.isEmpty(dynamicId))
			return null;
		for (DynamicItemEntity itemEntity : dynamicItemEntities) {
			if (itemEntity.getDynamicId().equalsIgnoreCase(dynamicId))
				return itemEntity;
		}
		return null;
	}

	/**
	 * Any playback error returns the row to its cover and frees playingPosition.
	 */
	@Override
	public void onPlayerError(PlaybackException error) {

		// 播放出错时隐藏视频
		setVideoState(0);
	}

	@Override
	public void onPlaybackStateChanged(int playbackState) {

		// Only STATE_ENDED is handled, so a finished video goes back to its cover. Because
		// playingPosition becomes -1, the next tap on that row sets and prepares the media again.
		if (playbackState == Player.STATE_ENDED) {
			// 视频播放结束 设置状态为隐藏
			setVideoState(0);
		}
	}

}
