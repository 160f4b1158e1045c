/*
 * Receives app broadcasts and fans each one out to in-process observers. onReceive matches the
 * Intent's action string exactly and routes it to one private dispatcher per action. Each
 * dispatcher walks one static list of registered objects and calls its action's callback on every
 * object that implements that action's interface, in registration order. Objects join and leave
 * that list through addListener and removeListener, which accept the empty BroadcastListener
 * marker that every callback interface extends. Two actions skip the listeners: one starts a
 * web-service task from a URL extra, the other uploads a token extra through PushUtils.
 */
package com.galrania.wetouch.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrania.wetouch.util.PushUtils;
import com.galrania.wetouch.webservice.WebServiceTaskManager;
import com.galrania.wetouch.webservice.task.fcm.FcmCallBackTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One registered object may implement many of the nested interfaces, and each dispatcher tests
 * only its own interface. Such an object is called once for every matching action and ignored for
 * the rest. Callbacks run synchronously inside onReceive, so a slow callback delays the listeners
 * after it and the return from onReceive itself.
 */
public class BroadcastReceiverHelper extends BroadcastReceiver {

    /**
     * Static, so every instance of this receiver shares the same registrations, and it does not
     * matter which instance the system delivers a broadcast to. Being copy-on-write, a callback
     * may add or remove listeners while a dispatcher iterates. The loop walks the snapshot taken
     * when it began, so no ConcurrentModificationException is thrown. A listener removed mid-pass
     * can still be called in that pass, and one added mid-pass is first reached on the next
     * broadcast. Elements are held as Object, which is why every dispatcher filters with
     * instanceof before casting.
     */
    private static List listeners = new CopyOnWriteArrayList<>();

    /**
     * Routes by action alone. Extras are read here only in the two FCM cases; every other handler
     * either forwards the same Intent object to its listeners or drops it. An exception thrown by
     * any listener callback propagates out of this method, and the listeners after it in the list
     * are not called for that broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a null String throws NullPointerException, so a missing Intent or a missing
        // action must leave here before the switch. Such broadcasts are silently ignored rather
        // than reported.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        // A String switch compares with equals, so matching is exact and case-sensitive. Both the
        // short names such as ACTION_REFRESH and the fully qualified com.galrania.wetouch names must
        // be sent exactly as written. Every case ends in break and no two labels are equal, so the
        // order of the cases has no effect.
        switch (action) {
            case "ACTION_PURCHASE_VIP_SUCCESS":
                onPurchaseVipSuccess();
                break;
            case "ACTION_SETTING_REGISTER_DATA_START":
                onSettingRegisterDataStart();
                break;
            case "ACTION_VIP_SETTING_CHANGE":
                onVipSettingChange();
                break;
            case "ACTION_LIKE_DISLIKE_TASK":
                onLikeDislikeTask(intent);
                break;
            case "ACTION_BOOST_APPLY_DATING_SUCCESS":
                onBoostApplyDatingSuccess(intent);
                break;
            case "ACTION_DELETE_ACCOUNT":
                onDeleteAccount();
                break;
            // The dynamic-item actions use fully qualified strings, unlike most actions here.
            // EDIT, HIDE, LIKE, DELETE and REPLY forward the Intent to their listeners; POST sends
            // none.
            case "com.galrania.wetouch.activity.dynamic.action.DynamicAction.EDIT":
                onDynamicEdit(intent);
                break;
            case "com.galrania.wetouch.activity.dynamic.action.DynamicAction.HIDE":
                onDynamicHide(intent);
                break;
            case "com.galrania.wetouch.activity.dynamic.action.DynamicAction.LIKE":
                onDynamicLike(intent);
                break;
            case "com.galrania.wetouch.activity.dynamic.action.DynamicAction.POST":
                onDynamicPost();
                break;
            case "ACTION_FINISH":
                onFinish();
                break;
            case "ACTION_PUBLIC_DATING_SEARCH_DONE":
                onPublicDatingSearchDone();
                break;
            case "ACTION_UPDATE_INIT_SUCCESS":
                onUpdateInitSuccess();
                break;
            case "ACTION_BOOST_TIME_OUT":
                onBoostTimeOut();
                break;
            case "ACTION_REFRESH_INIT_TASK":
                onRefreshInitTask();
                break;
            case "ACTION_GIFT_ANIMATION_END":
                onGiftAnimationEnd();
                break;
            case "ACTION_CLEAR_UNREAD":
                onClearUnread(intent);
                break;
            case "ACTION_REMOVE_LIKE_ME_ITEM":
                onRemoveLikeMeItem(intent);
                break;
            case "ACTION_PURCHASE_SUBS_SUPER_LIKE_SUCCESS":
                onPurchaseSubsSuperLikeSuccess();
                break;
            case "ACTION_MEMBER_LIST_HIDE":
                onMemberListHide();
                break;
            case "com.galrania.wetouch.activity.dynamic.action.DynamicAction.DELETE":
                onDynamicDelete(intent);
                break;
            case "ACTION_EDIT_REPLY_DYNAMIC_MESSAGE":
                onEditReplyDynamicMessage(intent);
                break;
            case "ACTION_SET_AUDIO_SUCCESS":
                onSetAudioSuccess(intent);
                break;
            // Handled directly rather than through the listener list, so it takes effect even when
            // nothing is registered.
            case "ACTION_FCM_CALL_BACK_TASK":
                handleFcmCallBack(intent);
                break;
            case "ACTION_PHONE_NUMBER_LOGIN_SUCCESS":
                onPhoneNumberLoginSuccess(intent);
                break;
            // FINISH goes to UploadRealPersonAuthFinishListener without the Intent. The START and
            // END actions further down both go to the separate UploadRealPersonAuthListener, one
            // callback each, and both pass the Intent.
            case "com.galrania.wetouch.action.ACTION_UPLOAD_REAL_PERSON_AUTH_PHOTO_TASK_FINISH":
                onUploadRealPersonAuthFinish();
                break;
            case "ACTION_SEND_MESSAGE":
                onSendMessage(intent);
                break;
            case "ACTION_LIKE_SELECT_SUCCESS":
                onLikeSelectSuccess();
                break;
            case "ACTION_NEED_APP_VERSION_UPDATE":
                onNeedAppVersionUpdate();
                break;
            case "ACTION_NETWORK_CHANGE":
                onNetworkChange();
                break;
            case "ACTION_SETTING_LOGIN_PASSWORD_SUCCESS":
                onSettingLoginPasswordSuccess();
                break;
            case "ACTION_SEARCH_SETTING_CHANGE":
                onSearchSettingChange();
                break;
            case "ACTION_CUSTOMER_REPLY_NOTIFY_CHANGE":
                onCustomerReplyNotifyChange();
                break;
            case "ACTION_MY_SUPER_LIKE_SUCCESS":
                onMySuperLikeSuccess(intent);
                break;
            case "ACTION_PHONE_NUMBER_LOGIN_FAIL":
                onPhoneNumberLoginFail();
                break;
            case "ACTION_UPDATE_VIP_INIT":
                onUpdateVipInit();
                break;
            case "ACTION_PURCHASE_WHISPER_SUCCESS":
                onPurchaseWhisperSuccess();
                break;
            case "ACTION_LIKE_SUCCESS":
                onLikeSuccess(intent);
                break;
            case "ACTION_PURCHASE_READ_MESSAGE_SUCCESS":
                onPurchaseReadMessageSuccess();
                break;
            // START and END share one interface, so a single implementer is told about both.
            case "com.galrania.wetouch.action.ACTION_UPLOAD_REAL_PERSON_AUTH_PHOTO_TASK_START":
                onUploadRealPersonAuthStart(intent);
                break;
            case "ACTION_REFRESH_WALLET_DATA":
                onRefreshWalletData();
                break;
            case "ACTION_BOOST_START":
                onBoostStart();
                break;
            case "ACTION_BOOST_APPLY_DATING_FAIL":
                onBoostApplyDatingFail();
                break;
            case "ACTION_APPLY_CASH_OK_PAYPAL":
                onApplyCashOkPaypal();
                break;
            case "ACTION_AUTH_PHONE_SUCCESS":
                onAuthPhoneSuccess(intent);
                break;
            case "ACTION_STICKER_DOWNLOAD":
                onStickerDownload();
                break;
            case "ACTION_HEART_BEAT":
                onHeartBeat(intent);
                break;
            case "ACTION_BLOCK":
                onBlock(intent);
                break;
            case "ACTION_HOME_SCROLL_TO_PAGE":
                onHomeScrollToPage(intent);
                break;
            case "com.galrania.wetouch.activity.dynamic.action.DynamicAction.REPLY":
                onDynamicReply(intent);
                break;
            case "ACTION_DISLIKE_SUCCESS":
                onDislikeSuccess(intent);
                break;
            case "ACTION_SAVE_FAST_MESSAGE_SUCCESS":
                onSaveFastMessageSuccess();
                break;
            case "ACTION_SUPER_LIKE_CLICK":
                onSuperLikeClick(intent);
                break;
            case "ACTION_REFRESH_PROMOTION_LIST":
                onRefreshPromotionList();
                break;
            case "ACTION_PHONE_NUMBER_AUTH":
                onPhoneNumberAuth();
                break;
            case "OPEN_NEXT_PAGE_QUALITY_USER_SUCCESS_ACTION":
                onOpenNextPageQualitySuccess(intent);
                break;
            case "ACTION_STAR_ANIMATION_END":
                onStarAnimationEnd();
                break;
            case "ACTION_REFRESH":
                onRefresh();
                break;
            case "ACTION_DELETE_AUDIO_SUCCESS":
                onDeleteAudioSuccess();
                break;
            case "ACTION_CHANGE_PHOTO":
                onChangePhoto();
                break;
            case "ACTION_REGISTER_ACCOUNT_FAIL":
                onRegisterAccountFail();
                break;
            case "ACTION_HOST_CHANGE":
                onHostChange();
                break;
            case "ACTION_CHANGE_MAIN_PHOTO":
                onChangeMainPhoto(intent);
                break;
            // Like the FCM callback case, this needs no registered listener; its only input is a
            // string extra of the Intent.
            case "ACTION_FCM_TOKEN_REFRESH":
                handleFcmToken(intent);
                break;
            case "ACTION_MATCH_SUCCESS":
                onMatchSuccess(intent);
                break;
            // Completes the pair begun by the START action: the same UploadRealPersonAuthListener
            // objects receive onUploadRealPersonAuthEnd.
            case "com.galrania.wetouch.action.ACTION_UPLOAD_REAL_PERSON_AUTH_END":
                onUploadRealPersonAuthEnd(intent);
                break;
            case "ACTION_CHANGE_DATA_CONTENT":
                onChangeDataContent();
                break;
            case "ACTION_APPLY_CASH_OK_BANK":
                onApplyCashOkBank();
                break;
            case "ACTION_SETTING_REGISTER_DATA_SUCCESS":
                onSettingRegisterDataSuccess();
                break;
            case "ACTION_PURCHASE_APPLY_DATING_SUCCESS":
                onPurchaseApplyDatingSuccess();
                break;
            // Actions with no matching label land here and are dropped without a log or error. A
            // new action needs both a case label and a dispatcher to reach anyone.
            default:
                break;
        }
    }

    /**
     * Every dispatcher has this shape: walk the snapshot, skip objects that lack this action's
     * interface, cast, and call its single method. Example: A implements PurchaseVipListener and
     * RefreshListener, and B implements only RefreshListener, registered in that order. This
     * action then calls only A, while ACTION_REFRESH calls A and then B.
     */
    private void onPurchaseVipSuccess() {
        for (Object listener : listeners) {
            if (listener instanceof PurchaseVipListener) {
                PurchaseVipListener purchaseVipListener = (PurchaseVipListener) listener;
                purchaseVipListener.onPurchaseVipSuccess();
            }
        }
    }

    /**
     * Start and success of the register-data step use separate interfaces. A listener that wants
     * both must implement SettingRegisterDataStartListener and SettingRegisterDataSuccessListener.
     */
    private void onSettingRegisterDataStart() {
        for (Object listener : listeners) {
            if (listener instanceof SettingRegisterDataStartListener) {
                SettingRegisterDataStartListener settingRegisterDataStartListener = (SettingRegisterDataStartListener) listener;
                settingRegisterDataStartListener.onSettingRegisterDataStart();
            }
        }
    }

    /**
     * No Intent reaches the callback, so anything the sender put in the extras is lost at this
     * point.
     */
    private void onVipSettingChange() {
        for (Object listener : listeners) {
            if (listener instanceof VipSettingChangeListener) {
                VipSettingChangeListener vipSettingChangeListener = (VipSettingChangeListener) listener;
                vipSettingChangeListener.onVipSettingChange();
            }
        }
    }

    /**
     * Forwards the received Intent unchanged. Every LikeDislikeTaskListener gets the same object,
     * so a listener that alters its extras alters what later listeners in the list see.
     */
    private void onLikeDislikeTask(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof LikeDislikeTaskListener) {
                LikeDislikeTaskListener likeDislikeTaskListener = (LikeDislikeTaskListener) listener;
                likeDislikeTaskListener.onLikeDislikeTask(intent);
            }
        }
    }

    /**
     * Success forwards the Intent, while the matching fail action, handled by
     * onBoostApplyDatingFail, sends none.
     */
    private void onBoostApplyDatingSuccess(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof BoostApplyDatingSuccessListener) {
                BoostApplyDatingSuccessListener boostApplyDatingSuccessListener = (BoostApplyDatingSuccessListener) listener;
                boostApplyDatingSuccessListener.onBoostApplyDatingSuccess(intent);
            }
        }
    }

    /**
     * Because iteration uses a snapshot, a DeleteAccountListener that unregisters itself inside
     * onDeleteAccount does not disturb the remaining calls of this pass.
     */
    private void onDeleteAccount() {
        for (Object listener : listeners) {
            if (listener instanceof DeleteAccountListener) {
                DeleteAccountListener deleteAccountListener = (DeleteAccountListener) listener;
                deleteAccountListener.onDeleteAccount();
            }
        }
    }

    /**
     * Each of the dynamic-item dispatchers checks its own interface. A screen implementing
     * DynamicEditListener but not DynamicHideListener receives edits only.
     */
    private void onDynamicEdit(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof DynamicEditListener) {
                DynamicEditListener dynamicEditListener = (DynamicEditListener) listener;
                dynamicEditListener.onDynamicEdit(intent);
            }
        }
    }

    private void onDynamicHide(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof DynamicHideListener) {
                DynamicHideListener dynamicHideListener = (DynamicHideListener) listener;
                dynamicHideListener.onDynamicHide(intent);
            }
        }
    }

    private void onDynamicLike(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof DynamicLikeListener) {
                DynamicLikeListener dynamicLikeListener = (DynamicLikeListener) listener;
                dynamicLikeListener.onDynamicLike(intent);
            }
        }
    }

    /**
     * Unlike its EDIT, HIDE and LIKE siblings, this sends no Intent, so DynamicPostListener learns
     * only that the event happened.
     */
    private void onDynamicPost() {
        for (Object listener : listeners) {
            if (listener instanceof DynamicPostListener) {
                DynamicPostListener dynamicPostListener = (DynamicPostListener) listener;
                dynamicPostListener.onDynamicPost();
            }
        }
    }

    /**
     * Listeners registered earlier receive onFinish first, since the list keeps insertion order.
     */
    private void onFinish() {
        for (Object listener : listeners) {
            if (listener instanceof FinishListener) {
                FinishListener finishListener = (FinishListener) listener;
                finishListener.onFinish();
            }
        }
    }

    private void onPublicDatingSearchDone() {
        for (Object listener : listeners) {
            if (listener instanceof PublicDatingSearchDoneListener) {
                PublicDatingSearchDoneListener publicDatingSearchDoneListener = (PublicDatingSearchDoneListener) listener;
                publicDatingSearchDoneListener.onPublicDatingSearchDone();
            }
        }
    }

    /**
     * Separate from onUpdateVipInit and onRefreshInitTask; each of the three actions reaches only
     * implementers of its own interface.
     */
    private void onUpdateInitSuccess() {
        for (Object listener : listeners) {
            if (listener instanceof UpdateInitSuccessListener) {
                UpdateInitSuccessListener updateInitSuccessListener = (UpdateInitSuccessListener) listener;
                updateInitSuccessListener.onUpdateInitSuccess();
            }
        }
    }

    /**
     * Fires once per matching broadcast; nothing here tracks timing or repeats the call.
     */
    private void onBoostTimeOut() {
        for (Object listener : listeners) {
            if (listener instanceof BoostTimeOutListener) {
                BoostTimeOutListener boostTimeOutListener = (BoostTimeOutListener) listener;
                boostTimeOutListener.onBoostTimeOut();
            }
        }
    }

    private void onRefreshInitTask() {
        for (Object listener : listeners) {
            if (listener instanceof RefreshInitTaskListener) {
                RefreshInitTaskListener refreshInitTaskListener = (RefreshInitTaskListener) listener;
                refreshInitTaskListener.onRefreshInitTask();
            }
        }
    }

    private void onGiftAnimationEnd() {
        for (Object listener : listeners) {

        }
    }

    /**
     * Only the Intent says what was cleared; this class reads none of it and leaves the extras
     * contract to the sender and the listeners.
     */
    private void onClearUnread(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof ClearUnreadListener) {
                ClearUnreadListener clearUnreadListener = (ClearUnreadListener) listener;
                clearUnreadListener.onClearUnread(intent);
            }
        }
    }

    /**
     * Forwards the Intent as is; the listener must find the item to remove in its extras.
     */
    private void onRemoveLikeMeItem(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof RemoveLikeMeItemListener) {
                RemoveLikeMeItemListener rememberLikeMeItemListener = (RemoveLikeMeItemListener) listener;
                rememberLikeMeItemListener.onRemoveLikeMeItem(intent);
            }
        }
    }

    /**
     * No arguments reach the callback, so every PurchaseSubsSuperLikeListener receives the same
     * signal regardless of the broadcast's contents.
     */
    private void onPurchaseSubsSuperLikeSuccess() {
        for (Object listener : listeners) {
            if (listener instanceof PurchaseSubsSuperLikeListener) {
                PurchaseSubsSuperLikeListener purchaseSubsSuperLikeListener = (PurchaseSubsSuperLikeListener) listener;
                purchaseSubsSuperLikeListener.onPurchaseSubsSuperLikeSuccess();
            }
        }
    }

    private void onMemberListHide() {
        for (Object listener : listeners) {
            if (listener instanceof MemberListHideListener) {
                MemberListHideListener memberListHideListener = (MemberListHideListener) listener;
                memberListHideListener.onMemberListHide();
            }
        }
    }

    /**
     * Goes to DynamicDeleteListener, which is separate from the hide interface even though both
     * concern a dynamic item.
     */
    private void onDynamicDelete(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof DynamicDeleteListener) {
                DynamicDeleteListener dynamicDeleteListener = (DynamicDeleteListener) listener;
                dynamicDeleteListener.onDynamicDelete(intent);
            }
        }
    }

    /**
     * Bound to ACTION_EDIT_REPLY_DYNAMIC_MESSAGE, not to the DynamicAction.REPLY action, which
     * reaches DynamicReplyListener instead.
     */
    private void onEditReplyDynamicMessage(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof EditReplyListener) {
                EditReplyListener editReplyListener = (EditReplyListener) listener;
                editReplyListener.onEditReplyDynamicMessage(intent);
            }
        }
    }

    /**
     * A success-only signal that carries the Intent. ACTION_DELETE_AUDIO_SUCCESS has no interface
     * of its own here.
     */
    private void onSetAudioSuccess(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof SetAudioListener) {
                SetAudioListener setAudioListener = (SetAudioListener) listener;
                setAudioListener.onSetAudioSuccess(intent);
            }
        }
    }

    /**
     * getStringExtra returns null when the extra is absent, and that value, null or not, is handed
     * unchanged to FcmCallBackTask. The task then starts through the WebServiceTaskManager
     * singleton under the "FCM" label. No registered listener is consulted or told.
     */
    private void handleFcmCallBack(Intent intent) {
        String feedbackUrl = intent.getStringExtra("OUTPUT_STRING_FEEDBACK_URL");
        FcmCallBackTask task = new FcmCallBackTask(feedbackUrl);
        WebServiceTaskManager.getInstance().startTask(task, "FCM");
    }

    /**
     * Success forwards the Intent; onPhoneNumberLoginFail further down calls a different interface
     * with no arguments.
     */
    private void onPhoneNumberLoginSuccess(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof PhoneNumberLoginSuccessListener) {
                PhoneNumberLoginSuccessListener phoneNumberLoginSuccessListener = (PhoneNumberLoginSuccessListener) listener;
                phoneNumberLoginSuccessListener.onPhoneNumberLoginSuccess(intent);
            }
        }
    }

    /**
     * Ends the upload flow for UploadRealPersonAuthFinishListener only; implementers of
     * UploadRealPersonAuthListener are not called here.
     */
    private void onUploadRealPersonAuthFinish() {
        for (Object listener : listeners) {
            if (listener instanceof UploadRealPersonAuthFinishListener) {
                UploadRealPersonAuthFinishListener uploadRealPersonAuthFinishListener = (UploadRealPersonAuthFinishListener) listener;
                uploadRealPersonAuthFinishListener.onUploadRealPersonAuthFinish();
            }
        }
    }

    /**
     * Each SendMessageListener is called once per broadcast, because addListener refuses an object
     * already in the list.
     */
    private void onSendMessage(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof SendMessageListener) {
                SendMessageListener sendMessageListener = (SendMessageListener) listener;
                sendMessageListener.onSendMessage(intent);
            }
        }
    }

    private void onLikeSelectSuccess() {
        for (Object listener : listeners) {
        }
    }

    /**
     * Dispatch only; the update decision is left entirely to the NeedAppVersionUpdateListener
     * implementers.
     */
    private void onNeedAppVersionUpdate() {
        for (Object listener : listeners) {
            if (listener instanceof NeedAppVersionUpdateListener) {
                NeedAppVersionUpdateListener needAppVersionUpdateListener = (NeedAppVersionUpdateListener) listener;
                needAppVersionUpdateListener.onNeedAppVersionUpdate();
            }
        }
    }

    /**
     * Runs only when a broadcast with this exact action string arrives; this class does not
     * observe connectivity itself.
     */
    private void onNetworkChange() {
        for (Object listener : listeners) {
            if (listener instanceof NetworkChangeListener) {
                NetworkChangeListener networkChangeListener = (NetworkChangeListener) listener;
                networkChangeListener.onNetworkChange();
            }
        }
    }

    private void onSettingLoginPasswordSuccess() {
        for (Object listener : listeners) {
            if (listener instanceof SettingLoginPasswordListener) {
                SettingLoginPasswordListener settingLoginPasswordListener = (SettingLoginPasswordListener) listener;
                settingLoginPasswordListener.onSettingLoginPasswordSuccess();
            }
        }
    }

    /**
     * Goes to SearchSettingChangeListener alone; VIP setting changes use VipSettingChangeListener,
     * so one does not imply the other.
     */
    private void onSearchSettingChange() {
        for (Object listener : listeners) {
            if (listener instanceof SearchSettingChangeListener) {
                SearchSettingChangeListener searchSettingChangeListener = (SearchSettingChangeListener) listener;
                searchSettingChangeListener.onSearchSettingChange();
            }
        }
    }

    private void onCustomerReplyNotifyChange() {
        for (Object listener : listeners) {
            if (listener instanceof CustomerReplyNotifyListener) {
                CustomerReplyNotifyListener customerReplyNotifyListener = (CustomerReplyNotifyListener) listener;
                customerReplyNotifyListener.onCustomerReplyNotifyChange();
            }
        }
    }

    /**
     * Forwards the Intent to MySuperLikeListener. The separate ACTION_SUPER_LIKE_CLICK action
     * reaches SuperLikeClickListener instead.
     */
    private void onMySuperLikeSuccess(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof MySuperLikeListener) {
                MySuperLikeListener mySuperLikeListener = (MySuperLikeListener) listener;
                mySuperLikeListener.onMySuperLikeSuccess(intent);
            }
        }
    }

    private void onPhoneNumberLoginFail() {
        for (Object listener : listeners) {
            if (listener instanceof PhoneNumberLoginFailListener) {
                PhoneNumberLoginFailListener phoneNumberLoginFailListener = (PhoneNumberLoginFailListener) listener;
                phoneNumberLoginFailListener.onPhoneNumberLoginFail();
            }
        }
    }

    /**
     * No Intent is passed; UpdateVipInitListener implementers get only the notification.
     */
    private void onUpdateVipInit() {
        for (Object listener : listeners) {
            if (listener instanceof UpdateVipInitListener) {
                UpdateVipInitListener updateVipInitListener = (UpdateVipInitListener) listener;
                updateVipInitListener.onUpdateVipInit();
            }
        }
    }

    private void onPurchaseWhisperSuccess() {
        for (Object listener : listeners) {
            if (listener instanceof PurchaseWhisperListener) {
                PurchaseWhisperListener purchaseWhisperListener = (PurchaseWhisperListener) listener;
                purchaseWhisperListener.onPurchaseWhisperSuccess();
            }
        }
    }

    /**
     * Like and dislike successes have separate interfaces, and both forward the Intent.
     * ACTION_LIKE_DISLIKE_TASK reaches a third interface, LikeDislikeTaskListener.
     */
    private void onLikeSuccess(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof LikeSuccessListener) {
                LikeSuccessListener likeSuccessListener = (LikeSuccessListener) listener;
                likeSuccessListener.onLikeSuccess(intent);
            }
        }
    }

    private void onPurchaseReadMessageSuccess() {
        for (Object listener : listeners) {
            if (listener instanceof PurchaseReadMessageListener) {
                PurchaseReadMessageListener purchaseReadMessageListener = (PurchaseReadMessageListener) listener;
                purchaseReadMessageListener.onPurchaseReadMessageSuccess();
            }
        }
    }

    /**
     * Shares UploadRealPersonAuthListener with onUploadRealPersonAuthEnd, so an implementer must
     * supply both callbacks even if it uses only one.
     */
    private void onUploadRealPersonAuthStart(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof UploadRealPersonAuthListener) {
                UploadRealPersonAuthListener uploadRealPersonAuthListener = (UploadRealPersonAuthListener) listener;
                uploadRealPersonAuthListener.onUploadRealPersonAuthStart(intent);
            }
        }
    }

    /**
     * ACTION_REFRESH_WALLET_DATA reaches RefreshWalletListener only, not RefreshListener, even
     * though both names mention refreshing.
     */
    private void onRefreshWalletData() {
        for (Object listener : listeners) {
            if (listener instanceof RefreshWalletListener) {
                RefreshWalletListener refreshWalletListener = (RefreshWalletListener) listener;
                refreshWalletListener.onRefreshWalletData();
            }
        }
    }

    /**
     * Each boost event (start, time-out, apply success, apply fail) checks a different interface.
     * A listener hears only those it implements.
     */
    private void onBoostStart() {
        for (Object listener : listeners) {
            if (listener instanceof BoostStartListener) {
                BoostStartListener boostStartListener = (BoostStartListener) listener;
                boostStartListener.onBoostStart();
            }
        }
    }

    private void onBoostApplyDatingFail() {
        for (Object listener : listeners) {
            if (listener instanceof BoostApplyDatingFailListener) {
                BoostApplyDatingFailListener boostApplyDatingFailListener = (BoostApplyDatingFailListener) listener;
                boostApplyDatingFailListener.onBoostApplyDatingFail();
            }
        }
    }

    /**
     * PayPal and bank cash-out results use separate interfaces, ApplyCashOkPaypalListener here and
     * ApplyCashOkBankListener below.
     */
    private void onApplyCashOkPaypal() {
        for (Object listener : listeners) {
            if (listener instanceof ApplyCashOkPaypalListener) {
                ApplyCashOkPaypalListener applyCashOkPaypalListener = (ApplyCashOkPaypalListener) listener;
                applyCashOkPaypalListener.onApplyCashOkPaypal();
            }
        }
    }

    /**
     * Forwards the Intent to AuthPhoneListener, which is distinct from PhoneNumberAuthListener;
     * the latter gets no arguments.
     */
    private void onAuthPhoneSuccess(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof AuthPhoneListener) {
                AuthPhoneListener authPhoneListener = (AuthPhoneListener) listener;
                authPhoneListener.onAuthPhoneSuccess(intent);
            }
        }
    }

    private void onStickerDownload() {
        for (Object listener : listeners) {
            if (listener instanceof StickerDownloadListener) {
                StickerDownloadListener stickerDownloadListener = (StickerDownloadListener) listener;
                stickerDownloadListener.onStickerDownload();
            }
        }
    }

    /**
     * Called on every heartbeat broadcast, so the cost of the callbacks is paid each time one
     * arrives.
     */
    private void onHeartBeat(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof HeartBeatListener) {
                HeartBeatListener heartBeatListener = (HeartBeatListener) listener;
                heartBeatListener.onHeartBeat(intent);
            }
        }
    }

    /**
     * The token comes from the OUTPUT_STRING_FCM_TOKEN extra, null if absent, and is handed
     * straight to PushUtils.uploadFcmToken. No registered listener is involved.
     */
    private void handleFcmToken(Intent intent) {
        String fcmToken = intent.getStringExtra("OUTPUT_STRING_FCM_TOKEN");
        PushUtils.uploadFcmToken(fcmToken);
    }

    /**
     * Forwards the Intent to every BlockListener; this class does not read its extras.
     */
    private void onBlock(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof BlockListener) {
                BlockListener blockListener = (BlockListener) listener;
                blockListener.onBlock(intent);
            }
        }
    }

    /**
     * Receives the ACTION_HOME_SCROLL_TO_PAGE Intent untouched; any page choice must be read by
     * the listener from its extras.
     */
    private void onHomeScrollToPage(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof HomeScrollListener) {
                HomeScrollListener homeScrollListener = (HomeScrollListener) listener;
                homeScrollListener.onHomeScrollToPage(intent);
            }
        }
    }

    /**
     * Triggered by the fully qualified DynamicAction.REPLY string, not by
     * ACTION_EDIT_REPLY_DYNAMIC_MESSAGE.
     */
    private void onDynamicReply(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof DynamicReplyListener) {
                DynamicReplyListener dynamicReplyListener = (DynamicReplyListener) listener;
                dynamicReplyListener.onDynamicReply(intent);
            }
        }
    }

    private void onDislikeSuccess(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof DislikeSuccessListener) {
                DislikeSuccessListener dislikeSuccessListener = (DislikeSuccessListener) listener;
                dislikeSuccessListener.onDislikeSuccess(intent);
            }
        }
    }

    /**
     * No arguments reach SaveFastMessageListener, so the saved content must be obtained elsewhere
     * by the listener.
     */
    private void onSaveFastMessageSuccess() {
        for (Object listener : listeners) {
            if (listener instanceof SaveFastMessageListener) {
                SaveFastMessageListener saveFastMessageListener = (SaveFastMessageListener) listener;
                saveFastMessageListener.onSaveFastMessageSuccess();
            }
        }
    }

    private void onSuperLikeClick(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof SuperLikeClickListener) {
                SuperLikeClickListener superLikeClickListener = (SuperLikeClickListener) listener;
                superLikeClickListener.onSuperLikeClick(intent);
            }
        }
    }

    /**
     * Dispatch is identical to the other no-argument handlers, and only RefreshPromotionListener
     * implementers are reached.
     */
    private void onRefreshPromotionList() {

        for (Object listener : listeners) {
            if (listener instanceof RefreshPromotionListener) {
                RefreshPromotionListener refreshPromotionListener = (RefreshPromotionListener) listener;
                refreshPromotionListener.onRefreshPromotionList();
            }
        }
    }

    private void onPhoneNumberAuth() {
        for (Object listener : listeners) {
            if (listener instanceof PhoneNumberAuthListener) {
                PhoneNumberAuthListener phoneNumberAuthListener = (PhoneNumberAuthListener) listener;
                phoneNumberAuthListener.onPhoneNumberAuth();
            }
        }
    }

    private void onOpenNextPageQualitySuccess(Intent intent) {
        for (Object listener : listeners) {

        }
    }

    private void onStarAnimationEnd() {
        for (Object listener : listeners) {

        }
    }

    /**
     * Only ACTION_REFRESH comes here. The other ACTION_REFRESH_* actions go to their own
     * interfaces and never call onRefresh.
     */
    private void onRefresh() {
        for (Object listener : listeners) {
            if (listener instanceof RefreshListener) {
                RefreshListener refreshListener = (RefreshListener) listener;
                refreshListener.onRefresh();
            }
        }
    }

    private void onDeleteAudioSuccess() {
        for (Object listener : listeners) {

        }
    }

    /**
     * ACTION_CHANGE_PHOTO reaches ChangePhotoListener with no Intent.
     */
    private void onChangePhoto() {
        for (Object listener : listeners) {
            if (listener instanceof ChangePhotoListener) {
                ChangePhotoListener changePhotoListener = (ChangePhotoListener) listener;
                changePhotoListener.onChangePhoto();
            }
        }
    }

    /**
     * Only the failure case of account registration has an interface here; no success counterpart
     * is dispatched.
     */
    private void onRegisterAccountFail() {
        for (Object listener : listeners) {
            if (listener instanceof RegisterAccountFailListener) {
                RegisterAccountFailListener registerAccountFailListener = (RegisterAccountFailListener) listener;
                registerAccountFailListener.onRegisterAccountFail();
            }
        }
    }

    /**
     * Tells HostChangeListener implementers only that the change happened; no new value is passed.
     */
    private void onHostChange() {
        for (Object listener : listeners) {
            if (listener instanceof HostChangeListener) {
                HostChangeListener hostChangeListener = (HostChangeListener) listener;
                hostChangeListener.onHostChange();
            }
        }
    }

    private void onChangeMainPhoto(Intent intent) {
        for (Object listener : listeners) {

        }
    }

    /**
     * Forwards the Intent to each MatchSuccessListener, in registration order.
     */
    private void onMatchSuccess(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof MatchSuccessListener) {
                MatchSuccessListener matchSuccessListener = (MatchSuccessListener) listener;
                matchSuccessListener.onMatchSuccess(intent);
            }
        }
    }

    /**
     * Same interface as onUploadRealPersonAuthStart, second method; the Intent is forwarded here
     * too.
     */
    private void onUploadRealPersonAuthEnd(Intent intent) {
        for (Object listener : listeners) {
            if (listener instanceof UploadRealPersonAuthListener) {
                UploadRealPersonAuthListener uploadRealPersonAuthListener = (UploadRealPersonAuthListener) listener;
                uploadRealPersonAuthListener.onUploadRealPersonAuthEnd(intent);
            }
        }
    }

    private void onChangeDataContent() {
        for (Object listener : listeners) {
            if (listener instanceof ChangeDataContentListener) {
                ChangeDataContentListener changeDataContentListener = (ChangeDataContentListener) listener;
                changeDataContentListener.onChangeDataContent();
            }
        }
    }

    private void onApplyCashOkBank() {
        for (Object listener : listeners) {
            if (listener instanceof ApplyCashOkBankListener) {
                ApplyCashOkBankListener applyCashOkBankListener = (ApplyCashOkBankListener) listener;
                applyCashOkBankListener.onApplyCashOkBank();
            }
        }
    }

    /**
     * The counterpart to onSettingRegisterDataStart, dispatched to a different interface.
     */
    private void onSettingRegisterDataSuccess() {
        for (Object listener : listeners) {
            if (listener instanceof SettingRegisterDataSuccessListener) {
                SettingRegisterDataSuccessListener settingRegisterDataSuccessListener = (SettingRegisterDataSuccessListener) listener;
                settingRegisterDataSuccessListener.onSettingRegisterDataSuccess();
            }
        }
    }

    private void onPurchaseApplyDatingSuccess() {
        for (Object listener : listeners) {
            if (listener instanceof PurchaseApplyDatingListener) {
                PurchaseApplyDatingListener purchaseApplyDatingListener = (PurchaseApplyDatingListener) listener;
                purchaseApplyDatingListener.onPurchaseApplyDatingSuccess();
            }
        }
    }

    /**
     * Rejects an object already present by equals, so repeated registration of the same object
     * leaves one entry and one callback per broadcast. The isEmpty test only avoids the contains
     * scan on an empty list. New entries go to the end, which fixes their place in dispatch order.
     * Only BroadcastListener implementers can be passed, and the dispatchers still test each
     * sub-interface on its own.
     */
    public static void addListener(BroadcastListener listener) {
        if (!listeners.isEmpty() && listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Removes the first element equal to the argument; an object that was never added, or was
     * already removed, leaves the list unchanged. Entries stay in the static list, and keep
     * receiving callbacks, until removed here. During a dispatch, removal takes effect from the
     * next broadcast.
     */
    public static void removeListener(BroadcastListener listener) {
        if (!listeners.isEmpty()) {
            listeners.remove(listener);
        }
    }

    /**
     * Reached by ACTION_VIP_SETTING_CHANGE; the callback takes no arguments.
     */
    public interface VipSettingChangeListener extends BroadcastListener {
        void onVipSettingChange();
    }

    /**
     * Marker type with no methods. It is what addListener and removeListener accept, and every
     * callback interface here extends it, so any of them can be registered through those two
     * methods.
     */
    public interface BroadcastListener {

    }

    /**
     * Fired by ACTION_PURCHASE_WHISPER_SUCCESS without the Intent, so extras never reach
     * implementers.
     */
    public interface PurchaseWhisperListener extends BroadcastListener {
        void onPurchaseWhisperSuccess();
    }

    public interface DeleteAccountListener extends BroadcastListener {
        void onDeleteAccount();
    }

    /**
     * Fired by the fully qualified DynamicAction.EDIT action, with the broadcast Intent as its
     * only argument.
     */
    public interface DynamicEditListener extends BroadcastListener {
        void onDynamicEdit(Intent intent);
    }

    public interface DynamicHideListener extends BroadcastListener {
        void onDynamicHide(Intent intent);
    }

    public interface DynamicLikeListener extends BroadcastListener {
        void onDynamicLike(Intent intent);
    }


    public interface DynamicPostListener extends BroadcastListener {
        void onDynamicPost();
    }

    /**
     * Driven by ACTION_FINISH; every implementer registered at that moment is called, not just
     * one.
     */
    public interface FinishListener extends BroadcastListener {
        void onFinish();
    }

    public interface PublicDatingSearchDoneListener extends BroadcastListener {
        void onPublicDatingSearchDone();
    }

    public interface UpdateInitSuccessListener extends BroadcastListener {
        void onUpdateInitSuccess();
    }

    public interface UpdateVipInitListener extends BroadcastListener {
        void onUpdateVipInit();
    }

    /**
     * Triggered by ACTION_BOOST_TIME_OUT. The other boost events use separate interfaces, so
     * implementing this one alone hears nothing else.
     */
    public interface BoostTimeOutListener extends BroadcastListener {
        void onBoostTimeOut();
    }

    public interface RefreshInitTaskListener extends BroadcastListener {
        void onRefreshInitTask();
    }

    public interface ClearUnreadListener extends BroadcastListener {
        void onClearUnread(Intent intent);
    }

    /**
     * Fired by ACTION_REMOVE_LIKE_ME_ITEM; the Intent is the only source of which item is meant.
     */
    public interface RemoveLikeMeItemListener extends BroadcastListener {
        void onRemoveLikeMeItem(Intent intent);
    }

    public interface PurchaseSubsSuperLikeListener extends BroadcastListener {
        void onPurchaseSubsSuperLikeSuccess();
    }

    public interface MemberListHideListener extends BroadcastListener {
        void onMemberListHide();
    }

    public interface DynamicDeleteListener extends BroadcastListener {
        void onDynamicDelete(Intent intent);
    }

    /**
     * Called for ACTION_EDIT_REPLY_DYNAMIC_MESSAGE only, never for the DynamicAction.REPLY action.
     */
    public interface EditReplyListener extends BroadcastListener {
        void onEditReplyDynamicMessage(Intent intent);
    }

    public interface SetAudioListener extends BroadcastListener {
        void onSetAudioSuccess(Intent intent);
    }

    public interface LikeDislikeTaskListener extends BroadcastListener {
        void onLikeDislikeTask(Intent intent);
    }

    public interface BoostApplyDatingSuccessListener extends BroadcastListener {
        void onBoostApplyDatingSuccess(Intent intent);
    }

    public interface SettingRegisterDataStartListener extends BroadcastListener {
        void onSettingRegisterDataStart();
    }

    /**
     * Success carries the Intent, while PhoneNumberLoginFailListener gets a call with no
     * arguments.
     */
    public interface PhoneNumberLoginSuccessListener extends BroadcastListener {
        void onPhoneNumberLoginSuccess(Intent intent);
    }

    /**
     * Driven by the fully qualified ACTION_UPLOAD_REAL_PERSON_AUTH_PHOTO_TASK_FINISH action,
     * separate from the START and END pair.
     */
    public interface UploadRealPersonAuthFinishListener extends BroadcastListener {
        void onUploadRealPersonAuthFinish();
    }

    public interface SendMessageListener extends BroadcastListener {
        void onSendMessage(Intent intent);
    }

    public interface NeedAppVersionUpdateListener extends BroadcastListener {
        void onNeedAppVersionUpdate();
    }

    public interface NetworkChangeListener extends BroadcastListener {
        void onNetworkChange();
    }

    public interface SettingLoginPasswordListener extends BroadcastListener {
        void onSettingLoginPasswordSuccess();
    }

    public interface SearchSettingChangeListener extends BroadcastListener {
        void onSearchSettingChange();
    }

    public interface CustomerReplyNotifyListener extends BroadcastListener {
        void onCustomerReplyNotifyChange();
    }

    public interface MySuperLikeListener extends BroadcastListener {
        void onMySuperLikeSuccess(Intent intent);
    }

    public interface PhoneNumberLoginFailListener extends BroadcastListener {
        void onPhoneNumberLoginFail();
    }

    /**
     * ACTION_PHONE_NUMBER_AUTH reaches this interface with no data; ACTION_AUTH_PHONE_SUCCESS goes
     * to AuthPhoneListener with the Intent.
     */
    public interface PhoneNumberAuthListener extends BroadcastListener {
        void onPhoneNumberAuth();
    }

    public interface LikeSuccessListener extends BroadcastListener {
        void onLikeSuccess(Intent intent);
    }

    public interface PurchaseReadMessageListener extends BroadcastListener {
        void onPurchaseReadMessageSuccess();
    }

    /**
     * The only interface here with two callbacks. The START action calls the first and the END
     * action the second, so implementers must provide both.
     */
    public interface UploadRealPersonAuthListener extends BroadcastListener {
        void onUploadRealPersonAuthStart(Intent intent);

        void onUploadRealPersonAuthEnd(Intent intent);
    }

    public interface BoostStartListener extends BroadcastListener {
        void onBoostStart();
    }

    public interface BoostApplyDatingFailListener extends BroadcastListener {
        void onBoostApplyDatingFail();
    }

    public interface ApplyCashOkPaypalListener extends BroadcastListener {
        void onApplyCashOkPaypal();
    }

    public interface AuthPhoneListener extends BroadcastListener {
        void onAuthPhoneSuccess(Intent intent);
    }

    public interface StickerDownloadListener extends BroadcastListener {
        void onStickerDownload();
    }

    /**
     * Receives the Intent of each ACTION_HEART_BEAT broadcast, in registration order among
     * heartbeat listeners.
     */
    public interface HeartBeatListener extends BroadcastListener {
        void onHeartBeat(Intent intent);
    }

    public interface BlockListener extends BroadcastListener {
        void onBlock(Intent intent);
    }

    /**
     * Receives the ACTION_HOME_SCROLL_TO_PAGE Intent unchanged.
     */
    public interface HomeScrollListener extends BroadcastListener {
        void onHomeScrollToPage(Intent intent);
    }

    public interface DynamicReplyListener extends BroadcastListener {
        void onDynamicReply(Intent intent);
    }

    public interface DislikeSuccessListener extends BroadcastListener {
        void onDislikeSuccess(Intent intent);
    }

    public interface SaveFastMessageListener extends BroadcastListener {
        void onSaveFastMessageSuccess();
    }

    public interface SuperLikeClickListener extends BroadcastListener {
        void onSuperLikeClick(Intent intent);
    }

    public interface RefreshPromotionListener extends BroadcastListener {
        void onRefreshPromotionList();
    }

    public interface RefreshWalletListener extends BroadcastListener {
        void onRefreshWalletData();
    }

    /**
     * Bound to ACTION_REFRESH alone. Wallet, promotion and init-task refreshes are dispatched to
     * other interfaces.
     */
    public interface RefreshListener extends BroadcastListener {
        void onRefresh();
    }

    public interface ChangePhotoListener extends BroadcastListener {
        void onChangePhoto();
    }

    public interface RegisterAccountFailListener extends BroadcastListener {
        void onRegisterAccountFail();
    }

    public interface HostChangeListener extends BroadcastListener {
        void onHostChange();
    }

    /**
     * Fired by ACTION_MATCH_SUCCESS with the Intent forwarded as received.
     */
    public interface MatchSuccessListener extends BroadcastListener {
        void onMatchSuccess(Intent intent);
    }

    public interface ChangeDataContentListener extends BroadcastListener {
        void onChangeDataContent();
    }

    /**
     * Bank cash-out result only; the PayPal result uses ApplyCashOkPaypalListener.
     */
    public interface ApplyCashOkBankListener extends BroadcastListener {
        void onApplyCashOkBank();
    }

    public interface SettingRegisterDataSuccessListener extends BroadcastListener {
        void onSettingRegisterDataSuccess();
    }

    /**
     * Reached only by ACTION_PURCHASE_VIP_SUCCESS. ACTION_VIP_SETTING_CHANGE and
     * ACTION_UPDATE_VIP_INIT call other interfaces.
     */
    public interface PurchaseVipListener extends BroadcastListener {
        void onPurchaseVipSuccess();
    }

    /**
     * Fired by ACTION_PURCHASE_APPLY_DATING_SUCCESS without the Intent. This is separate from the
     * boost apply-dating interfaces.
     */
    public interface PurchaseApplyDatingListener extends BroadcastListener {
        void onPurchaseApplyDatingSuccess();
    }
}
