/*
 * Posts app-wide events as explicit broadcasts. Each static method builds an Intent aimed at the
 * BroadcastReceiverHelper component, stamps it with an action string that names the event,
 * attaches any payload as extras under fixed key strings, and passes it to Context.sendBroadcast.
 * The class holds no state. The action strings and extra keys are the whole contract with the
 * receiving side, so renaming either here must be matched wherever the intent is read. Delivery is
 * asynchronous: a caller returns before the receiver runs and cannot assume the event has been
 * handled yet.
 */
package com.galrania.wetouch.helper;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;
import com.galrania.wetouch.webservice.task.dynamic.entity.ReplyItemEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

import java.io.File;

/** 廣播發送 */
public abstract class BroadcastSender {

	/**
	 * 匹配到的廣播
	 * 
	 * @param context
	 * @param memberID
	 *            匹配到的會員編號
	 */
	public static void sendMatchSuccess(Context context, String memberID) {
		// Passing the class sets an explicit component, so only BroadcastReceiverHelper in this
		// package gets the intent, whatever intent filters other receivers declare. Every sender
		// below repeats this step.
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_MATCH_SUCCESS");
		// Key "OUTPUT_INTENT_STRING_MEMBER_ID" is shared with the super-like, like, dislike and
		// like/dislike senders below. A null memberID is stored as null and comes back as null
		// from getStringExtra.
		intent.putExtra("OUTPUT_INTENT_STRING_MEMBER_ID", memberID);
		// sendBroadcast only queues the intent and returns at once. The receiver runs later on the
		// main thread, so the caller gets no result or acknowledgement back.
		context.sendBroadcast(intent);
	}

	/**
	 * 刷新廣播
	 * 
	 * @param context
	 */
	public static void sendRefresh(Context context) {
		// The action alone carries the event. No extras are added, so the receiver must not expect
		// any payload for "ACTION_REFRESH".
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_REFRESH");
		context.sendBroadcast(intent);
	}

	/**
	 * 設定語音成功
	 * @param context
	 */
	public static void sendSetAudioSuccess(Context context, String audioPath, int audioSec) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_SET_AUDIO_SUCCESS");
		// The path and the seconds travel as separate extras. A receiver reading
		// "INTENT_INT_AUDIO_SEC" with getIntExtra gets its default value if the extra is absent,
		// but this sender always sets it.
		intent.putExtra("INTENT_STRING_AUDIO_PATH", audioPath);
		intent.putExtra("INTENT_INT_AUDIO_SEC", audioSec);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 刪除語音成功
	 * @param context
	 */
	public static void sendDeleteAudioSuccess(Context context) {
		// Pairs with sendSetAudioSuccess above. The two actions differ, so one receiver can tell a
		// set from a delete without reading any extras.
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_DELETE_AUDIO_SUCCESS");
		context.sendBroadcast(intent);
	}
	
	
	/**
	 * 發送手機號碼登入失敗
	 * @param context
	 */
	public static void sendPhoneNumberLoginFail(Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_PHONE_NUMBER_LOGIN_FAIL");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 發送手機號碼登入成功
	 * @param context
	 */
	public static void sendPhoneNumberLoginSuccess(Context context, boolean isAutoLogin) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_PHONE_NUMBER_LOGIN_SUCCESS");
		// The flag lets the receiver tell an automatic login from a manual one. Read it with
		// getBooleanExtra; when the extra is missing, that call returns the caller's default.
		intent.putExtra("OUTPUT_BOOLEAN_IS_AUTO_LOGIN", isAutoLogin);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 發送註冊資料成功
	 * @param context
	 */
	public static void sendSettingRegisterDataSuccess(Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_SETTING_REGISTER_DATA_SUCCESS");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 發送開始設定註冊資料
	 * @param context
	 */
	public static void sendSettingRegisterDataStart(Context context) {
		// Paired with sendSettingRegisterDataSuccess. This start event carries no data; the
		// receiver can only infer progress from the order in which the two actions arrive.
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_SETTING_REGISTER_DATA_START");
		context.sendBroadcast(intent);
	}
	
	/** 發送客服回覆通知變更 */
	public static void sendCustomerReplyNotifyChange(Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_CUSTOMER_REPLY_NOTIFY_CHANGE");
		context.sendBroadcast(intent);
	}

	/**
	 * 發送註冊失敗
	 * @param context
	 */
	public static void sendRegisterAccountFail(Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_REGISTER_ACCOUNT_FAIL");
		context.sendBroadcast(intent);
	}

	/**
	 * 真人認證上傳結束
	 * @param context
	 */
	public static void sendRealPersonAuthEnd(Context context, String tag) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		// Unlike most actions in this class, the real-person-auth actions use a package-qualified
		// string. The receiver must match the full text exactly, prefix included.
		intent.setAction("com.galrania.wetouch.action.ACTION_UPLOAD_REAL_PERSON_AUTH_END");
		intent.putExtra("OUTPUT_STRING_TAG", tag);
		context.sendBroadcast(intent);
	}

	/**
	 * 真人認證照片上傳開始
	 * @param context
	 */
	public static void sendRealPersonAuthPhotoStart(Context context, File filePath, String tag) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("com.galrania.wetouch.action.ACTION_UPLOAD_REAL_PERSON_AUTH_PHOTO_TASK_START");
		// A File is Serializable, so it is stored with the Serializable overload of putExtra.
		// Despite the STRING in the key name, the receiver must read it with getSerializableExtra;
		// getStringExtra would return null.
		intent.putExtra("OUTPUT_STRING_FILE_PATH", filePath);
		// The tag under "OUTPUT_STRING_TAG" is the same key sendRealPersonAuthEnd uses, so a
		// receiver can match a start event to its end event by comparing tags.
		intent.putExtra("OUTPUT_STRING_TAG", tag);
		context.sendBroadcast(intent);
	}

	/**
	 * 真人認證照片上傳任務結束廣播
	 * @param context
	 */
	public static void sendRealPersonAuthPhotoFinish(Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("com.galrania.wetouch.action.ACTION_UPLOAD_REAL_PERSON_AUTH_PHOTO_TASK_FINISH");
		context.sendBroadcast(intent);
	}

	/**
	 * 發送心跳
	 * @param context
	 */
	public static void sendHeartBeat(Context context, HeartBeatResponseEntity entity) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_HEART_BEAT");
		// For putExtra to compile here, HeartBeatResponseEntity must be Parcelable or
		// Serializable. The receiver reads it back as that type and casts it.
		intent.putExtra("OUTPUT_HEART_BEAT_RESPONSE_ENTITY", entity);
		context.sendBroadcast(intent);
	}

	/** 廣播發送需要更新版本 */
	public static void sendNeedAppVersionUpdate(Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_NEED_APP_VERSION_UPDATE");
		context.sendBroadcast(intent);
	}

	/** 發送網路連線變更 */
	public static void sendNetworkChange(Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_NETWORK_CHANGE");
		context.sendBroadcast(intent);
	}

	/** 手機號碼認證 */
	public static void sendPhoneNumberAuth(Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_PHONE_NUMBER_AUTH");
		context.sendBroadcast(intent);
	}

	/** 發送優質會員開啟成功 */
	public static void sendQualityUserOpenSuccess(Context context, int openQualityCount) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("OPEN_NEXT_PAGE_QUALITY_USER_SUCCESS_ACTION");
		// The action here has no ACTION_ prefix, unlike its neighbours. The receiver's filter or
		// switch must use this exact string, "OPEN_NEXT_PAGE_QUALITY_USER_SUCCESS_ACTION".
		intent.putExtra("OUTPUT_INT_QUALITY_USER_OPEN_COUNT", openQualityCount);
		context.sendBroadcast(intent);
	}

	/** 刪帳號 */
	public static void sendDeleteAccount(Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_DELETE_ACCOUNT");
		context.sendBroadcast(intent);
	}

	/** 通知動態刪除 */
	public static void sendDynamicDelete(Context context, DynamicItemEntity dynamicItem) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("com.galrania.wetouch.activity.dynamic.action.DynamicAction.DELETE");
		// The five dynamic senders all use the same extra key and differ only in the action
		// suffix: DELETE, EDIT, LIKE, HIDE or REPLY. A receiver can therefore read the item the
		// same way and switch only on the action.
		intent.putExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM", dynamicItem);
		context.sendBroadcast(intent);
	}

	/** 通知動態編輯 */
	public static Intent sendDynamicEdit(Context context, DynamicItemEntity dynamicItem) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("com.galrania.wetouch.activity.dynamic.action.DynamicAction.EDIT");
		intent.putExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM", dynamicItem);
		// The intent is sent before it is returned. The caller gets the same Intent object that
		// was broadcast, which is useful for reading back the action or extras.
		context.sendBroadcast(intent);
		return intent;
	}

	/** 通知動態喜歡 */
	public static void sendDynamicLike(Context context, DynamicItemEntity dynamicItem) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("com.galrania.wetouch.activity.dynamic.action.DynamicAction.LIKE");
		intent.putExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM", dynamicItem);
		context.sendBroadcast(intent);
	}

	/** 通知動態隱藏 */
	public static void sendDynamicHide(Context context, DynamicItemEntity dynamicItem) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("com.galrania.wetouch.activity.dynamic.action.DynamicAction.HIDE");
		// The entity is attached whole, not as an id, so the receiver gets the full item state as
		// it stood when this was sent, not a live reference it can keep in sync.
		intent.putExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM", dynamicItem);
		context.sendBroadcast(intent);
	}

	/** 通知動態回覆 */
	public static void sendDynamicReply(Context context, DynamicItemEntity dynamicItem) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("com.galrania.wetouch.activity.dynamic.action.DynamicAction.REPLY");
		intent.putExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM", dynamicItem);
		context.sendBroadcast(intent);
	}

	/**
	 * 通知動態發表成功
	 * @param context
	 */
	public static void sendDynamicPost(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        // POST carries no item extra, unlike the other dynamic actions. A receiver that reads the
        // dynamic-item key for every dynamic action gets null for this one.
        intent.setAction("com.galrania.wetouch.activity.dynamic.action.DynamicAction.POST");
        context.sendBroadcast(intent);
	}

	/** 搜尋條件變更廣播 */
	public static void sendSearchSettingChange(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_SEARCH_SETTING_CHANGE");
        context.sendBroadcast(intent);
	}

	/** 申請現金（銀行）成功的通知 */
	public static void sendApplyCashOkBank (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        // The bank and PayPal results use two separate actions rather than one action with a type
        // extra. A receiver that wants both must handle both strings.
        intent.setAction("ACTION_APPLY_CASH_OK_BANK");
        context.sendBroadcast(intent);
	}

	/** 申請現金（paypal）成功的通知 */
	public static void sendApplyCashOkPaypal (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_APPLY_CASH_OK_PAYPAL");
        context.sendBroadcast(intent);
	}

	/** 星星動畫結束 */
	public static void sendStarAnimationEnd(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_STAR_ANIMATION_END");
        context.sendBroadcast(intent);
	}
	
	/** 禮物動畫結束 */
	public static void sendGiftAnimationEnd(Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        // The star and gift animation-end events are separate actions with no extras, so a
        // listener cannot tell which animation ended except by the action.
        intent.setAction("ACTION_GIFT_ANIMATION_END");
        context.sendBroadcast(intent);
	}

	/** 主機變更 */
	public static void sendHostChange (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_HOST_CHANGE");
        context.sendBroadcast(intent);
	}

	/** 送出訊息 */
	public static void sendMessage (Context context, String memberId, String message) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_SEND_MESSAGE");
        intent.putExtra("OUTPUT_STRING_SEND_MESSAGE_MEMBER_ID", memberId);
        intent.putExtra("OUTPUT_STRING_SEND_MESSAGE", message);
        context.sendBroadcast(intent);
	}

	/** 手機認證成功，回傳認證資料 */
	public static void sendAuthPhoneSuccess (Context context, AuthPhoneDataEntity authDataEntity) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        // A new Gson is created on each call. The entity is sent as JSON text rather than as an
        // object, so AuthPhoneDataEntity does not need to be Parcelable or Serializable.
        Gson gson = new Gson();
        intent.setAction("ACTION_AUTH_PHONE_SUCCESS");
        // The receiver must parse this string back with Gson into AuthPhoneDataEntity. A null
        // entity is serialised by Gson as the text "null", not as a missing extra.
        intent.putExtra("OUTPUT_STRING_AUTH_DATA_JSON", gson.toJson(authDataEntity));
        context.sendBroadcast(intent);
	}

	/** 設定登入密碼成功 */
	public static void sendSettingLoginPasswordSuccess (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_SETTING_LOGIN_PASSWORD_SUCCESS");
        context.sendBroadcast(intent);
	}

	/** 阻擋會員成功 */
	public static void sendBlock (Context context, String memberId) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_BLOCK");
        // Block, boost-apply-dating and remove-like-me use "OUTPUT_STRING_MEMBER_ID". The match
        // and like senders use "OUTPUT_INTENT_STRING_MEMBER_ID" instead, so the receiver must pick
        // the key that matches the action.
        intent.putExtra("OUTPUT_STRING_MEMBER_ID", memberId);
        context.sendBroadcast(intent);
	}

	/** 申請約會會員成功 */
	public static void sendBoostApplyDatingSuccess (Context context, String memberId) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_BOOST_APPLY_DATING_SUCCESS");
        // Success carries the member id. The paired failure action below carries nothing, so a
        // failure cannot be tied back to a particular member.
        intent.putExtra("OUTPUT_STRING_MEMBER_ID", memberId);
        context.sendBroadcast(intent);
	}

	/** 申請約會會員失敗 */
	public static void sendBoostApplyDatingFail (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_BOOST_APPLY_DATING_FAIL");
        context.sendBroadcast(intent);
	}

	/** 加速開始 */
	public static void sendBoostStart (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_BOOST_START");
        context.sendBroadcast(intent);
	}

	/** 加速時間結束 */
	public static void sendBoostTimeOut (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_BOOST_TIME_OUT");
        context.sendBroadcast(intent);
	}

	/** 資料內容變更 */
	public static void sendChangeDataContent (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_CHANGE_DATA_CONTENT");
        context.sendBroadcast(intent);
	}

	/** The fan list ran empty (FanListFragment closes its screen then). */
	public static void sendFanListEmpty (Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_FAN_LIST_EMPTY");
		context.sendBroadcast(intent);
	}

	/** 移除喜歡我的項目 */
	public static void sendRemoveLikeMeItem (Context context, String memberId) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_REMOVE_LIKE_ME_ITEM");
        intent.putExtra("OUTPUT_STRING_MEMBER_ID", memberId);
        context.sendBroadcast(intent);
	}

	/** 購買vip成功通知 */
	public static void sendPurchaseVipSuccess (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_PURCHASE_VIP_SUCCESS");
        context.sendBroadcast(intent);
	}

	/** 購買超級喜歡成功通知 */
	public static void sendPurchaseSubsSuperLikeSuccess (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_PURCHASE_SUBS_SUPER_LIKE_SUCCESS");
        context.sendBroadcast(intent);
	}

	/** 購買看已讀成功通知 */
	public static void sendPurchaseReadMessageSuccess (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_PURCHASE_READ_MESSAGE_SUCCESS");
        context.sendBroadcast(intent);
	}

	/** 購買悄悄話成功通知 */
	public static void sendPurchaseWhisperSuccess (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_PURCHASE_WHISPER_SUCCESS");
        context.sendBroadcast(intent);
	}

	/** 貼圖下載 */
	public static void sendStickerDownload (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_STICKER_DOWNLOAD");
        context.sendBroadcast(intent);
	}

	/** 儲存快捷訊息 */
	public static void sendSaveFastMessageSuccess (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_SAVE_FAST_MESSAGE_SUCCESS");
        context.sendBroadcast(intent);
	}

	/** 購買申請約會成功 */
	public static void sendPurchaseApplyDatingSuccess (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_PURCHASE_APPLY_DATING_SUCCESS");
        context.sendBroadcast(intent);
	}

	/** Vip設定內容變更 */
	public static void sendVipSettingChange (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_VIP_SETTING_CHANGE");
        context.sendBroadcast(intent);
	}

	/** 更新vip狀態 */
	public static void sendUpdateVipInit (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_UPDATE_VIP_INIT");
        context.sendBroadcast(intent);
	}

	/** 更新初始化成功 */
	public static void sendUpdateInitSuccess (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_UPDATE_INIT_SUCCESS");
        context.sendBroadcast(intent);
	}

	/** 公開約會搜尋完成 */
	public static void sendPublicDatingSearchDone (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_PUBLIC_DATING_SEARCH_DONE");
        context.sendBroadcast(intent);
	}

	/** 刷新錢包資料 */
	public static void sendRefreshWalletData (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_REFRESH_WALLET_DATA");
        context.sendBroadcast(intent);
	}

	/** 刷新初始化資料 */
	public static void sendRefreshInitTask (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_REFRESH_INIT_TASK");
        context.sendBroadcast(intent);
	}

	/** 我的超級喜歡成功通知 */
	public static void sendMySuperLikeSuccess (Context context, String memberId) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_MY_SUPER_LIKE_SUCCESS");
        // This shares its key with sendMatchSuccess, but the action differs. The same
        // getStringExtra call works for both once the action has been distinguished.
        intent.putExtra("OUTPUT_INTENT_STRING_MEMBER_ID", memberId);
        context.sendBroadcast(intent);
	}

	/** 隱藏會員清單 */
	public static void sendMemberListHide (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_MEMBER_LIST_HIDE");
        context.sendBroadcast(intent);
	}

	/** 點擊超級喜歡 */
	public static void sendSuperLikeClick (Context context, String memberId) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_SUPER_LIKE_CLICK");
        // This key uses the INPUT_ prefix where most senders use OUTPUT_. Only the exact string
        // matters to the receiver, so it must be copied as-is.
        intent.putExtra("INPUT_STRING_SUPER_LIKE_MEMBER_ID", memberId);
        context.sendBroadcast(intent);
	}

	/** 更換照片   */
	public static void sendChangePhoto (Context context) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_CHANGE_PHOTO");
        context.sendBroadcast(intent);
	}

	/**
	 * 更換主圖
	 * @param context
	 * @param photoUrl
	 * @param photoFile
	 * @param mainPhotoIndex
	 */
	public static void sendChangeMainPhoto (Context context, String photoUrl, File photoFile, int mainPhotoIndex) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_CHANGE_MAIN_PHOTO");
        intent.putExtra("INTENT_TRANSITION_PHOTO_URL", photoUrl);
        // The File goes in as a Serializable extra, and the URL goes in as a separate string.
        // Either may be null, and both are sent as given.
        intent.putExtra("INTENT_TRANSITION_IMAGE_FILE", photoFile);
        // The index is sent unchanged. Its valid range depends on the receiver's photo list, and
        // nothing here checks it.
        intent.putExtra("INTENT_TRANSITION_PHOTO_INDEX", mainPhotoIndex);
        context.sendBroadcast(intent);
	}


	/** 首頁滑到指定頁面 */
	public static void sendHomeScrollToPage (Context context, int pageIndex) {
        Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_HOME_SCROLL_TO_PAGE");
        // The page index is passed as given, with no bounds check. The receiver decides what an
        // out-of-range value does.
        intent.putExtra("INPUT_INT_SCROLL_PAGE_INDEX", pageIndex);
        context.sendBroadcast(intent);
	}

	/** 清除該會員的未讀訊息 */
	public static void sendClearUnread (Context context, String memberId) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_CLEAR_UNREAD");
        // The target member goes under "INPUT_STRING_TARGET_MEMBER_ID", a key no other sender
        // uses. A receiver must read this exact name for this action.
        intent.putExtra("INPUT_STRING_TARGET_MEMBER_ID", memberId);
        context.sendBroadcast(intent);
	}

	/** 發送喜歡/不喜歡任務的廣播 */
	public static void sendLikeDislikeTask (Context context, int fromWhereType, String memberId, String nickname, int likeDislikeType) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_LIKE_DISLIKE_TASK");
        // This shares "ACTION_LIKE_DISLIKE_TASK" with sendLikeDislikeTaskWithDetails but sets only
        // four extras. A receiver reading the boost, photo, pool, swipe or count keys gets null,
        // false or its own int default for intents from this method.
        intent.putExtra("OUTPUT_INTENT_INT_FROM_WHERE_TYPE", fromWhereType);
        intent.putExtra("OUTPUT_INTENT_STRING_MEMBER_ID", memberId);
        intent.putExtra("OUTPUT_INTENT_STRING_NICKNAME", nickname);
        intent.putExtra("OUTPUT_INTENT_INT_LIKE_DISLIKE_TYPE", likeDislikeType);
        context.sendBroadcast(intent);
	}

	/** 喜歡選取完成廣播 */
	public static void sendLikeSelectSuccess (Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_LIKE_SELECT_SUCCESS");
        context.sendBroadcast(intent);
	}

	/** 發送廣播關閉該頁面 */
	public static void sendFinish (Context context) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_FINISH");
        // Every receiver that handles "ACTION_FINISH" reacts to it, because the intent names no
        // target page; whichever page is listening decides whether to close.
        context.sendBroadcast(intent);
	}

	/** 編輯回覆動態訊息的廣播 */
	public static void sendEditReplyDynamicMessage (Context context, ReplyItemEntity itemEntity) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
        intent.setAction("ACTION_EDIT_REPLY_DYNAMIC_MESSAGE");
        // For putExtra to compile here, ReplyItemEntity must be Parcelable or Serializable. The
        // receiver reads it from "INPUT_INTENT_REPLY_DYNAMIC_ITEM_ENTITY" and casts it to that
        // type.
        intent.putExtra("INPUT_INTENT_REPLY_DYNAMIC_ITEM_ENTITY", itemEntity);
        context.sendBroadcast(intent);
	}

	/**
	 * 發送，申請喜歡成功的廣播
	 */
	public static void sendLikeSuccess (Context context, String memberId) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_LIKE_SUCCESS");
		// Like and dislike success use different actions but the same member-id key, so one
		// handler can read the id and branch on the action.
		intent.putExtra("OUTPUT_INTENT_STRING_MEMBER_ID", memberId);
		context.sendBroadcast(intent);
	}
	/**
	 * 發送，申請不喜歡成功的廣播
	 */
	public static void sendDislikeSuccess (Context context, String memberId) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("ACTION_DISLIKE_SUCCESS");
		intent.putExtra("OUTPUT_INTENT_STRING_MEMBER_ID", memberId);
		context.sendBroadcast(intent);
	}

	/**
	 * 喜歡廣播
	 */
	public static void sendLikeDislikeTaskWithDetails(
		Context context,
		int fromWhereType,
		String memberId, String boostId,
		String photoUrl, String nickname,
		int bgRecommendPoolType,
		boolean isFromLikeMeILikePage,
		int swipeCardType,
		int datingSuperLikeCount,
		int likeDislikeType) {
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		// The action is the same as in sendLikeDislikeTask, so one receiver branch handles both.
		// This version fills every extra, so the receiver can rely on all ten values being
		// present.
		intent.setAction("ACTION_LIKE_DISLIKE_TASK");
		intent.putExtra("OUTPUT_INTENT_INT_FROM_WHERE_TYPE", fromWhereType);
		intent.putExtra("OUTPUT_INTENT_STRING_MEMBER_ID", memberId);
		// boostId and photoUrl may be null; putExtra stores the null, and getStringExtra returns
		// it. They are not defaulted to an empty string.
		intent.putExtra("OUTPUT_INTENT_STRING_BOOST_ID", boostId);
		intent.putExtra("OUTPUT_INTENT_STRING_PHOTO_URL", photoUrl);
		intent.putExtra("OUTPUT_INTENT_STRING_NICKNAME", nickname);
		intent.putExtra("OUTPUT_INTENT_INT_POOL_TYPE", bgRecommendPoolType);
		// The boolean is stored under "OUTPUT_INTENT_BOOLEAN_IS_FROM_LIKE_PAGE". It must be read
		// with getBooleanExtra; reading it with getIntExtra would fall back to the default value.
		intent.putExtra("OUTPUT_INTENT_BOOLEAN_IS_FROM_LIKE_PAGE", isFromLikeMeILikePage);
		intent.putExtra("OUTPUT_INTENT_INT_SWIPE_CARD_TYPE", swipeCardType);
		// The count is passed through unchanged. For example, 0 goes through as 0 and is not
		// dropped, so the receiver must handle zero itself.
		intent.putExtra("OUTPUT_INTENT_INT_APPLY_DATING_SUPER_LIKE_COUNT", datingSuperLikeCount);
		intent.putExtra("OUTPUT_INTENT_INT_LIKE_DISLIKE_TYPE", likeDislikeType);
		context.sendBroadcast(intent);
	}
}
