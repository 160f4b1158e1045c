/*
 * Shows the chat with the member id from the system-message string resources, loading it page by
 * page through ChatDetailTask and adding new messages that arrive in heartbeat broadcasts.
 * onCreate resolves systemUid, adds the ChatMessageListFragment, clears the unread state and
 * starts the first load. The ChatDetailResponseListener callbacks merge sender profiles into
 * personMap, file messages into dateMessageMap and pass that map to the fragment. The requesting,
 * hasMore and cursor fields are shared by the scroll callbacks and the responses, so paging runs
 * one request at a time and each request continues from the last cursor. Action and card callbacks
 * from the list open other screens, and most of them close this one.
 */
package com.galrania.wetouch.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.chat.sticker.StickerTypeActivity;
import com.galrania.wetouch.activity.chat.sticker.StickerTypeListActivity;
import com.galrania.wetouch.activity.more.FAQContactUsActivity;
import com.galrania.wetouch.activity.profile.MyProfileActivity;
import com.galrania.wetouch.activity.profile.PreviewPhotoActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.activity.purchase.point.WePointHistoryDetailsActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.ChatStickerManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.task.chat.entity.EventItemEntity;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.chat.v2.ChatDetailTask;
import com.galrania.wetouch.webservice.task.chat.v2.ClearUnreadTask;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatBoostDatingNotifyEntity;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HBChatEventEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import app.chat.ChatMessageListFragment;

public class SystemMessageActivity extends SessionActivity
	implements
		ChatDetailTask.ChatDetailResponseListener, ChatMessageListFragment.OnChatRoomMessageListener
	, BroadcastReceiverHelper.HeartBeatListener{

	/**
	 * True while a ChatDetailTask is outstanding. The scroll callbacks set it before calling
	 * loadChatDetail, and every response callback clears it, so onScrollIdle never starts a second
	 * request.
	 */
	private boolean requesting;
	/**
	 * Starts true so the first idle scroll can page. Each response overwrites it with the server's
	 * flag, and an empty response sets it false, after which onScrollIdle stops requesting.
	 */
	private boolean hasMore = true;
	/**
	 * Set in onCreate before anything reads it. It is the chat key for loading, clearing unread,
	 * the toolbar title and heartbeat filtering.
	 */
	private String systemUid;

	@Override
	public void onUserClicked(String uid, String nickName){

	}

	@Override
	public void onMessageSelected(ChatMessageItemEntity messageItem){

	}

	@Override
	public void onAudioPlayRequested(boolean isPlaying, String path, ChatMessageItemEntity item){

	}

	private ChatMessageListFragment chatFragment;
	/**
	 * Paging cursor sent with each ChatDetailTask. The first request sends the empty string, and
	 * each successful response replaces it with the cursor that response returned.
	 */
	private String cursor = "";

	@Override
	public void onLinkClicked(String linkUrl){

	}

	@Override
	public void onTopReached(){
		// Shows the loading header and requests the next page with the current cursor.
		if (!hasMore || requesting) return;
		chatFragment.hideFooter();
		chatFragment.showHeader();
		chatFragment.refreshList();

		requesting = true;
		loadChatDetail();
	}

	@Override
	public void onTextSent(String text){
		Intent intent = new Intent(this, PreviewPhotoActivity.class);
		intent.putExtra("INPUT_STRING_PHOTO_URI", text);
		startActivity(intent);
	}

	/**
	 * Sender profiles keyed by uid. They are merged in from every chat response and heartbeat, and
	 * read by fillSenderInfo and the toolbar title code.
	 */
	private HashMap personMap = new HashMap();
	/**
	 * Maps a day key (yyyyMMdd as a Long) to a TreeMap of timestamp to message. Both levels are
	 * sorted, and the whole map is handed to the fragment on each update.
	 */
	private TreeMap dateMessageMap= new TreeMap();
	private java.util.List messageList= new ArrayList();
	/**
	 * Formats in the device's default time zone, so day groups break at local midnight.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

	@Override
	public void onScrollIdle(){
		// Both guards must hold: hasMore stops paging past the last page, and requesting stops a
		// second request while one is in flight.
		if (hasMore && !requesting){
			requesting = true;
			chatFragment.showHeader();
			loadChatDetail();
		}
	}

	@Override
	public void onItemImageClicked(View view, String uri){

	}

	/**
	 * Dispatches list actions by type, compared case-insensitively; unknown types do nothing.
	 * Every handled type except URL closes this screen after launching its target. The Profile,
	 * URL and ExternalURL branches do nothing when param is empty.
	 */
	@Override
	public void onActionRequested(String type, String param){
		if ("MyProfile".equalsIgnoreCase(type)){
			openMyProfile();
			finish();
		}else if ("Profile".equalsIgnoreCase(type)){
			if (!StringUtils.isEmpty(param)){
				openYourProfile(param);
				finish();
			}
		}else if ("Rank".equalsIgnoreCase(type)){
			// Rank opens only when no param is given.
			if (StringUtils.isEmpty(param)){
				// A gender that StringUtils.isMale rejects gives rank type 1; any other gender
				// gives 0.
				int rankType = !StringUtils.isMale(LoginManager.getInstance().getGender2())? 1: 0;
				IntentLauncher.startRank(this, rankType);
				finish();
			}
		}else if ("ContactUs".equalsIgnoreCase(type)){
			openContactUs();
			finish();
		}else if ("URL".equalsIgnoreCase(type)){
			if (!StringUtils.isEmpty(param)){
				// The web view is launched without finish, so Back returns here.
				IntentLauncher.startWebView(this, "", param, "");
			}
		}else if ("ExternalURL".equalsIgnoreCase(type)){
			if (!StringUtils.isEmpty(param)){
				openExternalUrl(param);
				finish();
			}
		}else if ("FeedList".equalsIgnoreCase(type)){
			BroadcastSender.sendHomeScrollToPage(this, 2);
			finish();
		}else if ("BuySticker".equalsIgnoreCase(type)){
			openStickerTypeList();
			finish();
		}else if ("pointHistory".equalsIgnoreCase(type)){
			openPointHistory();
			finish();
		}
	}

	/**
	 * Single-message path used by heartbeat events.
	 */
	private void addMessage(ChatMessageItemEntity chatMessageItemEntity){
		addMessageByDate(chatMessageItemEntity);

	}
	private void addMessages(List<ChatMessageItemEntity> list){
		if (list != null && !list.isEmpty()){
			addMessagesByDate(list);

		}
	}

	// Groups messages by day (yyyyMMdd), then by timestamp within the day
	private void addMessageByDate(ChatMessageItemEntity item){
		Date date = new Date();
		date.setTime(item.getTs());
		// The timestamp is formatted as yyyyMMdd and parsed into an eight-digit Long, so numeric
		// order matches calendar order. A second message with the same timestamp replaces the
		// first one in its day map.
		item.setDateValue(Long.valueOf(dateFormat.format(date)));
		if (dateMessageMap.containsKey(item.getDateValue())){
			TreeMap dayMessageMap = (TreeMap) dateMessageMap.get(item.getDateValue());
			dayMessageMap.put(item.getTs(), item);
		}else {
			TreeMap newMessageMap = new TreeMap();
			newMessageMap.put(item.getTs(), item);
			dateMessageMap.put(item.getDateValue(), newMessageMap);
		}
		// Sender info comes from personMap as it stands at this moment, so profiles must be merged
		// before messages are added.
		fillSenderInfo(item);
	}

	/**
	 * Files a batch the same way as addMessageByDate, reusing one Date object for every item.
	 */
	private void addMessagesByDate(List<ChatMessageItemEntity> list){
		Date date = new Date();
		for (ChatMessageItemEntity item : list){
			date.setTime(item.getTs());
			item.setDateValue(Long.valueOf(dateFormat.format(date)));
			if (dateMessageMap.containsKey(item.getDateValue())){
				TreeMap dayMessageMap = (TreeMap) dateMessageMap.get(item.getDateValue());
				dayMessageMap.put(item.getTs(), item);
			}else {
				TreeMap newMessageMap = new TreeMap();
				newMessageMap.put(item.getTs(), item);
				dateMessageMap.put(item.getDateValue(), newMessageMap);
			}
			fillSenderInfo(item);
		}
		}

	/**
	 * Creates the list fragment for systemUid in R.id.contentPanel, tagged with its class simple
	 * name. systemUid must already be set. chatFragment is assigned here, and every later callback
	 * depends on this having run in onCreate.
	 */
	private void showChatFragment(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.contentPanel, chatFragment = ChatMessageListFragment.newInstance(systemUid), ChatMessageListFragment.class.getSimpleName());
		ft.hide(chatFragment);
		ft.commit();
	}

	/**
	 * Looks up the message's other uid in personMap. An unknown uid or a null profile leaves the
	 * photo and nickname as empty strings, which overwrite any earlier values on the item.
	 */
	private void fillSenderInfo(ChatMessageItemEntity chatMessageItemEntity){
		String photoUrl = "";
		String nickName = "";
		String otherUId = chatMessageItemEntity.getOtherUId();
		if (personMap.containsKey(otherUId)){
			PPL ppl = (PPL) personMap.get(otherUId);
			if (ppl != null){
				photoUrl = ppl.getSmallPicture();
				nickName = ppl.getNickname();
			}
		}

		chatMessageItemEntity.setPhotoUrl(photoUrl);
		chatMessageItemEntity.setNickname(nickName);
	}

	/**
	 * Sends the current cursor. The result arrives on one of the ChatDetailResponseListener
	 * callbacks below.
	 */
	private void loadChatDetail(){
		ChatDetailTask task = ChatDetailTask.get(systemUid, cursor);
		task.setListener(this);
		executeLegacyTask(task);
	}

	private void clearUnread(){
		ClearUnreadTask task = ClearUnreadTask.clearChat(systemUid);
		executeLegacyTask(task);
	}

	/**
	 * Applies the slide_down exit animation on every close, including the toolbar back arrow and
	 * the action handlers.
	 */
	@Override
	public void finish(){
		super.finish();
		overridePendingTransition(0, R.anim.slide_down);
	}

	private void openExternalUrl(String url){
		if (StringUtils.isEmpty(url)) return;
		if (!url.startsWith("http://") && !url.startsWith("https://")){
			url = "https://"+url;
		}
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void openContactUs(){
		Intent intent = new Intent(this, FAQContactUsActivity.class);
		startActivity(intent);
	}

	private void openMyProfile(){
		startActivity(new Intent(this, MyProfileActivity.class));
	}

	private void openYourProfile(String memberId){
		Intent intent = new Intent(this, YourProfileActivity.class);
		intent.putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", memberId);
		startActivity(intent);
	}

	/**
	 * Only an action that splits into exactly two parts on the underscore is handled. For example,
	 * "12_3" gives sticker type id "12". The type screen opens only when that type is not
	 * downloaded yet; otherwise the click does nothing.
	 */
	@Override
	public void onCardClicked(String action, String url, String stickerTypeId){
		if (!StringUtils.isEmpty(action)){
			String[] sas = action.split("_");
			if (sas.length == 2){
				String sId = sas[0];
				ChatStickerManager chatStickerManager = ChatStickerManager.getInstance();
				if (!chatStickerManager.isStickerTypeDownloaded(sId)){
					openStickerType(sId);
				}
			}
		}
	}

	private void openStickerType(String stickerTypeId){
		Intent intent = new Intent(this, StickerTypeActivity.class);
		intent.putExtra("INPUT_STRING_STICKER_TYPE_ID", stickerTypeId);
		startActivity(intent);
	}

	private void openStickerTypeList(){
		Intent i = new Intent(this, StickerTypeListActivity.class);
		startActivity(i);
	}

	private void openPointHistory(){
		startActivity(new Intent(this, WePointHistoryDetailsActivity.class));
	}



	/**
	 * Called when a page comes back with no messages. Profiles are still merged. On the first load
	 * the collections are emptied and the options menu is rebuilt; on later loads the header is
	 * hidden and the cursor is cleared. In both cases hasMore becomes false, which ends paging.
	 */
	@Override
	public void onChatDetailEmptyResponseSuccess(boolean isFirstTime, HashMap personHashMap,
	ChatBoostDatingNotifyEntity boostDatingNotifyEntity, int accuse, int aceCount){
		if (personHashMap != null){
			personMap.putAll(personHashMap);
		}
		if (isFirstTime){
			dateMessageMap.clear();
			messageList.clear();

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.hide(chatFragment);
			ft.commit();

			supportInvalidateOptionsMenu();
		}else {
			chatFragment.hideHeader();
			chatFragment.refreshList();

			cursor = null;
		}
		hasMore = false;

		requesting = false;
	}

	/**
	 * Keeps the server's hasMore so paging can resume, and shows the error both as a toast and as
	 * a message. An error code of -1 also closes the screen.
	 */
	@Override
	public void onChatDetailResponseFailed(boolean isFirstTime, boolean hasMore, String cursor, int errorCode,
	String errorMessage){
		requesting = false;

		this.hasMore = hasMore;

		showToast(errorCode, errorMessage);
		showErrorMessage(errorMessage);
		if (errorCode == -1){
			finish();
		}
	}

	/**
	 * The second showError argument is true for every load after the first.
	 */
	@Override
	public void onChatDetailResponseNetworkError(boolean isFirstTime, boolean hasMore, String cursor, ErrorType error){
		requesting = false;

		this.hasMore = hasMore;

		showError(error, !isFirstTime);
	}

	@Override
	public void onChatDetailResponseSuccess(boolean isFirstTime, boolean hasMore, String cursor, List messages,
	HashMap personHashMap, ChatBoostDatingNotifyEntity boostDatingNotifyEntity, int accuse, int aceCount){
		// Profiles are merged before messages are filed so fillSenderInfo can find the senders.
		// When the profile for systemUid is present, its nickname becomes the toolbar title.
		if (personHashMap != null){
			personMap.putAll(personHashMap);
			if (personMap.containsKey(systemUid)){
				PPL ppl = (PPL) this.personMap.get(systemUid);
				if (ppl != null){
					ActionBar actionBar = getSupportActionBar();
					if (actionBar != null){
						actionBar.setTitle(ppl.getNickname());
					}
				}
			}
		}

		// Stored before filing so the next onScrollIdle or onTopReached continues from this page.
		this.cursor = cursor;
		this.hasMore = hasMore;

		// A first load empties both collections so a retry does not duplicate earlier messages.
		// Later pages merge into the existing day maps, which keep everything sorted whatever
		// order the pages arrive in.
		if (isFirstTime){
			dateMessageMap.clear();
			messageList.clear();

			addMessages(messages);

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.show(chatFragment);
			ft.commit();

			chatFragment.setMessages(dateMessageMap, false);
			// The header stays visible as the paging indicator only while more pages exist.
			if (hasMore){
				chatFragment.showHeader();
			}else {
				chatFragment.hideHeader();
			}
			chatFragment.hideFooter();
			chatFragment.refreshList();
		}else {
			addMessages(messages);

			chatFragment.setMessages(dateMessageMap, false);
			if (hasMore){
				chatFragment.showHeader();
			}else {
				chatFragment.hideHeader();
			}
			chatFragment.hideFooter();
			chatFragment.refreshList();
		}

		requesting = false;
	}

	private void initSystemUid(){
		// The DEVELOP host type selects the test member id resource; every other host type uses
		// the regular one.
		systemUid = AppSettings.getInstance().getHostType() == WebServiceHostCenter.HostType.DEVELOP ? getString(R.string.system_message_member_id_test) : getString(R.string.system_message_member_id);
	}

	private void bindToolbar(){
		Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.actionBar);
		actionBarToolbar.setTitleTextColor(getResources().getColor(R.color.label_default));
		actionBarToolbar.setBackgroundColor(getResources().getColor(R.color.default_app_purple));
		setSupportActionBar(actionBarToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The order matters. The heartbeat listener is registered before the first load. systemUid
		// is resolved before the fragment, the unread clear and the load, all of which read it.
		// The fragment exists before any response can reach it.
		super.onCreate(savedInstanceState);


		setStatusBarColor2(getResources().getColor(R.color.default_app_purple));
		overridePendingTransition(R.anim.slide_up, R.anim.slide_up_2);
		setContentView(R.layout.chat_room_layout);

		setStateViewId(R.id.statePanel);

		BroadcastReceiverHelper.addListener(this);

		initSystemUid();

		bindToolbar();

		showChatFragment();

		clearUnread();

		loadChatDetail();

		hideKeyboard();
	}

	@Override
	protected void onDestroy(){
		// Unregisters from heartbeats first so no event reaches a closing activity, then
		// broadcasts an unread clear for this chat.
		BroadcastReceiverHelper.removeListener(this);

		BroadcastSender.sendClearUnread(this, systemUid);

		super.onDestroy();
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Cleared here and set back to systemUid in onResume, so AppSettings holds this chat's id
		// only while the screen is in front.
		AppSettings.getInstance().setChattingMemberId("");
	}
	@Override
	protected void onResume(){
		super.onResume();

		AppSettings.getInstance().setChattingMemberId(systemUid);
	}

	@Override
	protected void onRetry(){
		// Reloads with whatever cursor the last success left.
		showEmptyState();
		requesting = true;
		loadChatDetail();
	}

	@Override
	public void onHeartBeat(Intent intent){
		// Returns early when there is no entity or no events. Profiles are merged before any
		// message is added. Only "chat" events whose other uid equals systemUid, ignoring case,
		// change the list.
		HeartBeatResponseEntity entity = (HeartBeatResponseEntity) intent.getSerializableExtra("OUTPUT_HEART_BEAT_RESPONSE_ENTITY");
		if (entity == null) return;
		List<EventItemEntity> eventList = entity.getEventList();
		if (eventList == null || eventList.size() == 0) return;
		HashMap<String, PPL> personHashMap = entity.getPersonHashMap();
		if (personHashMap != null){
			personMap.putAll(personHashMap);
		}

		for (EventItemEntity eventItem : eventList){
			String event = eventItem.getEvent();
			if (StringUtils.isEmpty(event) || StringUtils.isEqual(event, "nothing")) continue;
			switch (event){
				case "chat":
					HBChatEventEntity detailEntity = eventItem.toChatEventEntity();

					if (systemUid.equalsIgnoreCase(detailEntity.getOtherUId())){
						// Only events whose getSelf() is 0 become new messages; other matching
						// events just refresh the list. The second setMessages argument is true
						// only when a message was added.
						if (detailEntity.getSelf() == 0){
							ChatMessageItemEntity item = new ChatMessageItemEntity();
							item.update(detailEntity, detailEntity.getDetailMsg());
							addMessage(item);
						}

						chatFragment.setMessages(dateMessageMap, detailEntity.getSelf() == 0);
						chatFragment.refreshList();
						if (chatFragment.isHidden()){
							// Runs only while the fragment reports itself hidden.
							getSupportFragmentManager().beginTransaction().show(chatFragment).commitAllowingStateLoss();
						}
					}
					break;
			}
		}
	}

}
