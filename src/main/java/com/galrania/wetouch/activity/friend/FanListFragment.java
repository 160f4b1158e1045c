/*
 * Shows the user's fans as a two-column card grid inside a swipe-refresh layout, paging through
 * FanListTask with a NextEntity cursor. A first-page response replaces the shared fans list and
 * registers the broadcast listeners, and later pages append to it; refreshList then updates the
 * footer rows and rebinds the adapter. Card actions either send a member-action broadcast and drop
 * the card, or, for non-VIP users, open the purchase screen instead. Broadcasts from elsewhere
 * remove fans by member id, and when the list runs empty the fragment broadcasts that fact and
 * finishes its activity. VIP status is re-read from LoginManager on each check.
 */
package com.galrania.wetouch.activity.friend;

import fanitem.FanCardItem;
import fanitem.PlaceholderItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.ui.WaveView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.chat.v2.ClearUnreadTask;
import com.galrania.wetouch.webservice.task.friend.FanListTask;
import com.galrania.wetouch.webservice.task.friend.entity.FriendItemEntity;
import com.galrania.wetouch.webservice.task.friend.entity.NextEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapter.CardListAdapter;
import recycler.GridSpacingItemDecoration;

import swipe.InfiniteScrollHelper;

import loading.ErrorStateAdapter;
import loading.LoadHeaderHelper;

public class FanListFragment extends MessageFragment implements FanListTask.FansTaskListener, SwipeRefreshLayout.OnRefreshListener, FanCardItem.FanCardListener, ErrorStateAdapter.ErrorStateListener, View.OnClickListener,
        CustomRecyclerView.ScrollListener, InfiniteScrollHelper.LoadMoreListener, BroadcastReceiverHelper.UpdateInitSuccessListener, BroadcastReceiverHelper.BoostStartListener, BroadcastReceiverHelper.PurchaseVipListener,
        BroadcastReceiverHelper.RemoveLikeMeItemListener, BroadcastReceiverHelper.LikeSuccessListener, BroadcastReceiverHelper.DislikeSuccessListener, BroadcastReceiverHelper.MySuperLikeListener
{

	/**
	 * Shared by reference with the FanCardItem row, so adding or removing here changes what that
	 * row shows once the adapter is notified.
	 */
	private final List fans = new ArrayList();

	private CardListAdapter adapter;
	/**
	 * Paging cursor for the next request; null asks for the first page.
	 */
	private NextEntity nextEntity = null;
	private boolean hasMore = true;
	/**
	 * When set, refreshList hides the loading footer, shows the error row and stops near-end
	 * paging until onLoadMore clears it.
	 */
	private boolean loadFailed = false;
	private LoadHeaderHelper loadMoreItem;
	private InfiniteScrollHelper scrollHelper;
	private ErrorStateAdapter progressItem;
	/**
	 * Server total shown in the title, counted down on each id-based removal.
	 */
	private int totalCount;
	/**
	 * Set when a swipe reaches full travel for a user who is not top VIP; onPositionShown then
	 * opens the purchase screen once and clears it.
	 */
	private boolean needVipRefresh;

	private void updateVipButton()
	{
		ImageView vipButton = getContentView().findViewById(R.id.activity_fan_list_premium_icon);

		if (isVip())
		{
			if (BoostHelper.hasQuota())
				vipButton.setImageResource(R.drawable.ic_action_boost_big_active);
			else
				if (BoostHelper.isBoostTypeTwo())
					vipButton.setImageResource(R.drawable.ic_action_boost_big_booster);
		}

		// The button is shown only to VIP users who are not boosting; the icon above switches to
		// the active boost image when a boost is available.
		vipButton.setVisibility(isVip() && !BoostHelper.isBoostTypeTwo() ? View.VISIBLE : View.GONE);
		vipButton.setOnClickListener(FanListFragment.this);
	}

	/**
	 * Builds the adapter once, with rows in the order placeholder, fan cards, error row and
	 * loading footer, and on every call syncs the footer state and rebinds all rows.
	 */
	private void refreshList()
	{
		CustomRecyclerView recyclerView = contentView.findViewById(R.id.activity_fan_list_recycler_view);
		if (adapter == null)
		{
			final List objs = new ArrayList();
			objs.add(new PlaceholderItem());
			objs.add(new FanCardItem(this, fans));
			progressItem = new ErrorStateAdapter(this);
			objs.add(progressItem);
			loadMoreItem = new LoadHeaderHelper();
			objs.add(loadMoreItem);
			adapter = new CardListAdapter(getContext(), objs);
			recyclerView.setAdapter(adapter);
			// Left and right swipes are enabled only for VIP users; onPurchaseVipSuccess
			// re-enables them after an upgrade.
			scrollHelper = new InfiniteScrollHelper(this, recyclerView).setLeftSwipeEnabled(isVip()).setRightSwipeEnabled(isVip());
			ItemTouchHelper swipeHelper = new ItemTouchHelper(scrollHelper);
			swipeHelper.attachToRecyclerView(recyclerView);
		}
		// The loading footer shows only while more pages exist and the last load did not fail.
		// With hasMore true and loadFailed false it is visible and the error row is hidden.
		loadMoreItem.setVisible(hasMore && !loadFailed);
		progressItem.setVisible(loadFailed);
		// Near-end paging stays attached only while another page can be fetched; onNearEnd
		// detaches it before each request, and the next refreshList reattaches it.
		recyclerView.setCustomRecyclerViewScrollListener(hasMore && !loadFailed ? this : null);
		adapter.notifyDataSetChanged();
	}

	private void setupSwipeRefresh()
	{
		if (contentView == null)
			return;

		SwipeRefreshLayout swipeRefreshLayout = contentView.findViewById(R.id.activity_fan_list_swipe_refresh_layout);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
		swipeRefreshLayout.setColorSchemeResources(R.color.fit_color_accent);
		// Clears any spinner left from a previous view; the first-page response also stops it
		// after a pull-to-refresh.
		swipeRefreshLayout.setRefreshing(false);

		swipeRefreshLayout.setOnRefreshListener(FanListFragment.this);
	}

	private void updateHint()
	{
		View hintView = getContentView().findViewById(R.id.activity_fan_list_vip_hint);
		hintView.setVisibility(isVip() ? View.GONE : View.VISIBLE);
		hintView.setOnClickListener(FanListFragment.this);
	}

	/**
	 * Shows the banner and runs the wave animation only while a VIP user is boosting, and stops
	 * the animation otherwise.
	 */
	private void updateVipBanner()
	{
		View bannerView = getContentView().findViewById(R.id.activity_fan_list_vip_banner);
		bannerView.setVisibility(isVip() && BoostHelper.isBoostTypeTwo() ? View.VISIBLE : View.GONE);
		bannerView.setOnClickListener(null);
		WaveView waveView = getContentView().findViewById(R.id.activity_fan_list_wave);
		waveView.setEnableWhiteBackground(true);
		if (isVip() && BoostHelper.isBoostTypeTwo())
		{
			if (LoginManager.getInstance().getInitBoost() != null)
			{
				String rate = LoginManager.getInstance().getInitBoost().getRate();
				// The boost rate string is scaled by ten for the animation, so "1.5" gives 15, and
				// an empty rate falls back to 20. With no init boost, no animation starts.
				BoostHelper.bindBoostWave(getContentView(), StringUtils.isEmpty(rate) ? 20 : (int) (Float.valueOf(rate) * 10));
			}
		} else
		{
			BoostHelper.stopWave(getContentView());
		}
	}

	/**
	 * Skipped when the view is not inflated or the activity is going away, because findViewById
	 * and the dp conversion both need them.
	 */
	private void setupGrid()
	{
		if (contentView != null && getActivity() != null && !getActivity().isFinishing())
		{
			RecyclerView recyclerView = contentView.findViewById(R.id.activity_fan_list_recycler_view);
			GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
			// The span lookup reads the VIP level on every layout pass, so a purchase takes effect
			// on the next rebind without replacing the layout manager.
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
			{
				@Override
				public int getSpanSize(int position)
				{
					// Without vip the header at position 0 spans both columns
					return LoginManager.getInstance().getInitResult().getVip() <= 1 && position == 0 ? 2 : 1;
				}
			});
			recyclerView.setLayoutManager(layoutManager);
			int spacingInPixels = DisplayUtils.dpToPx(getActivity(), 8);
			recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacingInPixels, true));
		}
	}

	/**
	 * Levels 0 and 1 count as non-VIP, and anything above 1 is VIP.
	 */
	private boolean isVip()
	{
		return LoginManager.getInstance().getInitResult().getVip() > 1;
	}

	private void showVipDialog()
	{
		BoostHelper.onBoostClick(getActivity());
	}

	private void onHintClick()
	{
		openPurchase();
	}

	private void onChat(FriendItemEntity entity)
	{
		chatWith(entity.getMemberId(), entity.getNickname());
		removeFanItem(entity);
	}

	private void onGreet(FriendItemEntity entity)
	{
		greet(entity.getMemberId(), entity.getNickname());
		removeFanItem(entity);
	}

	private void onBlock(FriendItemEntity entity)
	{
		block(entity.getMemberId(), entity.getNickname());
		removeFanItem(entity);
	}

	/**
	 * Maps a fan to its adapter position before removing it. Non-VIP users have the placeholder at
	 * position 0, so fans index 2 becomes adapter position 3. An empty list then broadcasts the
	 * empty state and finishes the activity.
	 */
	private void removeFanItem(FriendItemEntity entity)
	{
		int index = fans.indexOf(entity);
		InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
		// When vip, there is no header
		if (initResultEntity == null || initResultEntity.getVip() <= 1)
		{
			index++;
		}
		if (index >= 0)
		{
			fans.remove(entity);
			adapter.notifyItemRemoved(index);
		}

		if (fans.isEmpty() && getActivity() != null)
		{
			showEmptyTip();
			getActivity().finish();
		}
	}

	/**
	 * Finds the first fan whose non-null member id equals memberId and removes it at its index in
	 * the fans list.
	 */
	private void removeFanById(String memberId)
	{
		int index = -1;
		for (Object item : fans)
		{
			FriendItemEntity entity = (FriendItemEntity) item;
			String myMemberId = entity.getMemberId();
			if (myMemberId != null && myMemberId.equals(memberId))
			{
				index = fans.indexOf(entity);
				break;
			}
		}

		if (index >= 0)
		{
			fans.remove(index);
			if (adapter != null)
			{
				InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
				// When vip, there is no header
				adapter.notifyItemRemoved(initResultEntity == null || initResultEntity.getVip() <= 1 ? index + 1 : index);
			}
		}
		// The total is decremented even when no fan matched, and the title is updated only while
		// the count stays at zero or above.
		totalCount--;
		if (totalCount >= 0)
			updateTitle(totalCount);
	}

	private void clearUnreadFans()
	{
		ClearUnreadTask clearUnreadTask = ClearUnreadTask.clearFan();
		startTask2(clearUnreadTask);
	}

	/**
	 * A null cursor requests the first page, which arrives through
	 * onFansTaskResponseFirstPageSuccess; any other cursor arrives through
	 * onFansTaskResponseSuccess.
	 */
	private void loadFans(NextEntity nextEntity)
	{
		FanListTask fansTask = new FanListTask(this, nextEntity, FanListTask.FansType.FANS);
		startTask2(fansTask);
	}

	/**
	 * chatWith, greet and block send the same member action and differ only in the last argument:
	 * 2, 1 and 3.
	 */
	private void chatWith(String friendId, String friendName)
	{
		if (getActivity() != null && !getActivity().isFinishing())
			BroadcastSender.sendLikeDislikeTask(getActivity(), 13, friendId, friendName, 2);
	}

	private void greet(String friendId, String friendName)
	{
		if (getActivity() != null && !getActivity().isFinishing())
			BroadcastSender.sendLikeDislikeTask(getActivity(), 13, friendId, friendName, 1);
	}

	private void showEmptyTip()
	{
		if (getActivity() != null)
		{
			BroadcastSender.sendFanListEmpty(getActivity());
		}
	}

	private void block(String friendId, String friendName)
	{
		if (getActivity() != null && !getActivity().isFinishing())
			BroadcastSender.sendLikeDislikeTask(getActivity(), 13, friendId, friendName, 3);
	}

	private void updateTitle(int total)
	{
		if (getActivity() != null)
		{
			// The "##" in the title string is replaced by the total with US grouping, so 1234
			// reads "1,234".
			getActivity().setTitle(getString(R.string.fan_list_title).replaceAll("##", NumberFormat.getIntegerInstance(Locale.US).format(total)));
		}
	}

	private void openProfile(String memberId)
	{
		if (getActivity() != null && !getActivity().isFinishing())
		{
			// The profile screen reads the counterpart id and the from-where code from these
			// extras, and the zero transitions make it appear without animation.
			Intent intent = new Intent(getActivity(), YourProfileActivity.class);
			intent.putExtra("INPUT_INTENT_INT_FROM_WHERE", 100);
			intent.putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", memberId);
			startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
		}
	}

	private void openPurchase()
	{
		IntentLauncher.startPurchaseVipDialog(getActivity(), 1, 4);
	}

	/**
	 * Like, dislike, super-like and remove broadcasts all drop the fan by member id and close the
	 * screen once no fans remain.
	 */
	@Override
	public void onDislikeSuccess(Intent intent)
	{
		removeFanById(intent.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID"));
		if (fans.isEmpty() && getActivity() != null)
		{
			showEmptyTip();
			getActivity().finish();
		}
	}

	/**
	 * Ignores positions outside the fans list and calls made while the activity is gone.
	 */
	@Override
	public void onItemSwipeProgress(int position, View itemView, float progress)
	{
		if (getActivity() == null || getActivity().isFinishing() || position < 0 || fans == null || fans.isEmpty() || position >= fans.size())
		{
			return;
		}

		// Positive progress fades in the greet overlay and negative progress fades in the chat
		// overlay. At -0.4 the chat alpha is 0.4 and the greet alpha is 0.
		float leftAlpha = progress > 0 ? progress : 0;
		View greet = itemView.findViewById(R.id.fan_card_greet_container);
		if (greet != null)
		{
			greet.setAlpha(leftAlpha);
		}
		float rightAlpha = progress < 0 ? -progress : 0;
		View chat = itemView.findViewById(R.id.fan_card_chat_container);
		if (chat != null)
		{
			chat.setAlpha(rightAlpha);
		}

		float absX = Math.abs(progress);
		// A swipe counts as complete at full travel in either direction; only then is the purchase
		// prompt queued.
		if (absX >= 1)
		{
			needVipRefresh = !LoginManager.getInstance().isTopVip();
		}
	}

	@Override
	public void onLikeSuccess(Intent intent)
	{
		removeFanById(intent.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID"));
		if (fans.isEmpty() && getActivity() != null)
		{
			showEmptyTip();
			getActivity().finish();
		}
	}

	@Override
	public void onMySuperLikeSuccess(Intent intent)
	{
		removeFanById(intent.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID"));
		if (fans.isEmpty() && getActivity() != null)
		{
			showEmptyTip();
			getActivity().finish();
		}
	}

	/**
	 * Rebinding every row lets the span lookup and the cards reflect the new VIP level, and it
	 * unlocks swiping.
	 */
	@Override
	public void onPurchaseVipSuccess()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		if (scrollHelper != null)
		{
			scrollHelper.setLeftSwipeEnabled(isVip()).setRightSwipeEnabled(isVip());
		}
		updateVipButton();
		updateHint();
	}

	@Override
	public void onPositionShown(int position)
	{
		if (getActivity() != null && !getActivity().isFinishing() && needVipRefresh)
		{
			needVipRefresh = false;
			openPurchase();
		}
	}

	@Override
	protected void hideMessageView()
	{
		if (getContentView() == null)
			return;

		View messageView = getContentView().findViewById(R.id.activity_fan_list_message_view);
		messageView.setVisibility(View.GONE);
	}

	/**
	 * onBlockClick, onChatClick and onAvatarClick send non-VIP users to the purchase screen
	 * instead of acting on the fan.
	 */
	@Override
	public void onBlockClick(FriendItemEntity entity)
	{
		if (!isVip())
		{
			openPurchase();
			return;
		}
		onBlock(entity);
	}

	/**
	 * Clears the failure flag first so refreshList shows the loading footer again, then retries
	 * with the same cursor.
	 */
	@Override
	public void onLoadMore()
	{
		loadFailed = false;
		refreshList();
		((CustomRecyclerView) contentView.findViewById(R.id.activity_fan_list_recycler_view)).setCustomRecyclerViewScrollListener(null);
		loadFans(nextEntity);
	}

	@Override
	public void onChatClick(FriendItemEntity entity)
	{
		if (!isVip())
		{
			openPurchase();
			return;
		}
		onChat(entity);
	}

	@Override
	public void onRemoveLikeMeItem(Intent intent)
	{
		removeFanById(intent.getStringExtra("OUTPUT_STRING_MEMBER_ID"));
		if (fans.isEmpty() && getActivity() != null)
		{
			showEmptyTip();
			getActivity().finish();
		}
	}

	/**
	 * Only horizontal near-end reports fetch a page. The listener is detached first so repeated
	 * reports cannot start duplicate requests.
	 */
	@Override
	public void onNearEnd(CustomRecyclerView view, boolean horizontal)
	{
		if (horizontal)
		{
			view.setCustomRecyclerViewScrollListener(null);
			loadFans(nextEntity);
		}
	}

	/**
	 * Converts an adapter position to a fans index by subtracting the placeholder for non-VIP
	 * users. For example, position 1 becomes index 0, and position 0 becomes -1 and is ignored.
	 */
	@Override
	public void onChatItemClick(int position)
	{
		InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
		// When vip, there is no header
		if (initResultEntity == null || initResultEntity.getVip() <= 1)
		{
			position--;
		}
		if (position >= 0 && fans != null && position < fans.size())
		{
			onChat((FriendItemEntity) fans.get(position));
		}
	}

	@Override
	public void onUpdateInitSuccess()
	{
		updateVipButton();
		updateVipBanner();
	}

	/**
	 * Used when the first page is empty: it shows the message view and hides every other state
	 * view.
	 */
	protected void showEmptyView2()
	{
		getContentView().findViewById(R.id.activity_fan_list_message_view).setVisibility(View.VISIBLE);

		hideStatusView();
		hideEmptyView();
		hideLoading();
		hideErrorViews();
	}

	/**
	 * Pull-to-refresh restarts from the first page, whose response replaces the list and stops the
	 * spinner.
	 */
	@Override
	public void onRefresh()
	{
		nextEntity = null;
		loadFans(nextEntity);
	}

	/**
	 * Retries from the first page, showing the empty view while the request runs.
	 */
	@Override
	protected void onRetry()
	{
		nextEntity = null;
		showEmptyView();
		loadFans(nextEntity);
	}

	@Override
	public void onBoostStart()
	{
		updateVipButton();
		updateVipBanner();
	}

	@Override
	public void onAvatarClick(FriendItemEntity entity)
	{
		if (isVip())
		{
			openProfile(entity.getMemberId());
		} else
		{
			openPurchase();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.activity_fan_list_premium_icon:
				showVipDialog();
				break;
			case R.id.activity_fan_list_vip_hint:
				onHintClick();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The content view is kept across view recreation, so inflation and grid and refresh setup
		// run only once.
		if (getContentView() == null)
		{
			setContentView(inflater.inflate(R.layout.fragment_fan_list, container, false));
			setStatusViewId(R.id.activity_fan_list_swipe_refresh_layout);
			setupGrid();
			setupSwipeRefresh();
		}

		// Fans already loaded are shown again without a request. Otherwise the unread fan count is
		// cleared and the first page is fetched.
		if (fans.isEmpty())
		{
			showEmptyView();
			clearUnreadFans();
			loadFans(nextEntity);
		} else
		{
			BroadcastReceiverHelper.addListener(this);
			showStatusView();
			refreshList();
		}

		BoostHelper.startWave(getContentView());

		return getContentView();
	}

	@Override
	public void onDestroyView()
	{
		if (getContentView() != null)
		{
			BoostHelper.stopWave(getContentView());
		}
		// Unregisters the listeners that the first-page response added, so broadcasts stop
		// reaching a destroyed view.
		BroadcastReceiverHelper.removeListener(this);
		super.onDestroyView();
	}

	/**
	 * Marks the failure so the next refreshList shows the error row, then shows the message both
	 * as a toast and in the loading view.
	 */
	@Override
	public void onFansTaskResponseError(boolean firstPage, int errorCode, String message)
	{
		loadFailed = true;
		Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
		toast.show();
		showLoading(message);
	}

	/**
	 * An empty first page ends paging and shows the message view in place of the grid.
	 */
	@Override
	public void onFansTaskResponseFirstPageNoResults()
	{
		hasMore = false;
		showEmptyView2();
	}

	@Override
	public void onFansTaskResponseFirstPageSuccess(int total, List fans, NextEntity nextEntity, boolean hasMore)
	{
		// Broadcast listeners are registered only after a first page arrives, so removals
		// broadcast before then do not reach this list.
		BroadcastReceiverHelper.addListener(this);

		showStatusView();
		if (contentView != null)
		{
			SwipeRefreshLayout swipeRefreshLayout = contentView.findViewById(R.id.activity_fan_list_swipe_refresh_layout);
			swipeRefreshLayout.setRefreshing(false);
		}

		this.nextEntity = nextEntity;
		this.hasMore = hasMore;
		this.loadFailed = false;
		// Cleared in place rather than replaced, because the FanCardItem row holds this same list.
		this.fans.clear();
		this.fans.addAll(fans);
		this.totalCount = total;
		updateTitle(total);
		refreshList();

		updateVipButton();
		updateVipBanner();
		updateHint();
	}

	/**
	 * A first-page failure replaces the screen with the error view. A later-page failure keeps the
	 * list, shows the error row and stops auto-paging until onLoadMore retries.
	 */
	@Override
	public void onFansTaskResponseNetworkError(boolean firstPage, ErrorType errorType)
	{
		loadFailed = true;
		if (firstPage)
		{
			showError(errorType, false);
		} else
		{
			hasMore = true;
			refreshList();
		}
	}

	/**
	 * Ending paging hides the loading footer and detaches the near-end listener on the next
	 * refreshList.
	 */
	@Override
	public void onFansTaskResponseNoResults()
	{
		hasMore = false;
		refreshList();
	}

	/**
	 * Appends the page to the shared list and stores the new cursor for the next request.
	 */
	@Override
	public void onFansTaskResponseSuccess(List fans, NextEntity nextEntity, boolean hasMore)
	{
		this.nextEntity = nextEntity;
		this.hasMore = hasMore;
		this.fans.addAll(fans);
		refreshList();
	}

	/**
	 * Uses the same placeholder offset as onChatItemClick, then greets the fan at that index and
	 * removes its card.
	 */
	@Override
	public void onGreetItemClick(int position)
	{
		InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
		// When vip, there is no header
		if (initResultEntity == null || initResultEntity.getVip() <= 1)
		{
			position--;
		}
		if (position >= 0 && fans != null && position < fans.size())
		{
			onGreet((FriendItemEntity) fans.get(position));
		}
	}
}
