/*
 * Static helpers that open the app's screens. Each one builds an explicit Intent for a target
 * activity, attaches the caller's arguments as extras under fixed string keys, and starts it from
 * the given Context. The receiving activity must read each value with the same key and the same
 * type; if they differ, the lookup quietly returns its default. Model objects travel either as
 * Gson JSON strings or directly as extras. Most methods add no flags, so they expect an Activity
 * context; startCallNewTask and openUrlInBrowser add FLAG_ACTIVITY_NEW_TASK so that a non-Activity
 * context can also launch them.
 */
package com.galrania.wetouch.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.auth.person.RealPersonAuthTipDialogActivity;
import com.galrania.wetouch.activity.auth.phone.AuthPhoneActivity;
import com.galrania.wetouch.activity.base.DebugModeActivity;
import com.galrania.wetouch.activity.boost.BoostEffectivenessActivity;
import com.galrania.wetouch.activity.boost.BoostNoPhotoActivity;
import com.galrania.wetouch.activity.boost.BoostStartDialogActivity;
import com.galrania.wetouch.activity.boost.BoostStateActivity;
import com.galrania.wetouch.activity.boost.dating.BoostDatingActivity;
import com.galrania.wetouch.activity.boost.dating.BoostDatingDetailActivity;
import com.galrania.wetouch.activity.boost.dating.BoostDatingListActivity;
import com.galrania.wetouch.activity.boost.dating.PublicDatingCitySearchActivity;
import com.galrania.wetouch.activity.call.CallActivity;
import com.galrania.wetouch.activity.chat.CharBarListActivity;
import com.galrania.wetouch.activity.chat.ChatRoomActivity;
import com.galrania.wetouch.activity.chat.SendMessageDialogActivity;
import com.galrania.wetouch.activity.friend.FanListActivity;
import com.galrania.wetouch.activity.friend.WhoLookAtMeActivity;
import com.galrania.wetouch.activity.greet.GreetActivity;
import com.galrania.wetouch.activity.like.LikeMatchDialogActivity;
import com.galrania.wetouch.activity.like.LikeWaitTimeActivity;
import com.galrania.wetouch.activity.like.SendMessageKeyboardActivity;
import com.galrania.wetouch.activity.like.entity.LikeMatchEntity;
import com.galrania.wetouch.activity.like.message.LikeMessageDialogActivity;
import com.galrania.wetouch.activity.like.message.entity.LikeMessageEntity;
import com.galrania.wetouch.activity.like.search.SearchSettingActivity;
import com.galrania.wetouch.activity.login.PhoneNumberLoginActivity;
import com.galrania.wetouch.activity.more.FAQContactUsActivity;
import com.galrania.wetouch.activity.more.PrivacyPolicyActivity;
import com.galrania.wetouch.activity.more.PrivilegesSettingActivity;
import com.galrania.wetouch.activity.more.TermsOfServiceActivity;
import com.galrania.wetouch.activity.more.WebViewActivity;
import com.galrania.wetouch.activity.more.WebViewDialogActivity;
import com.galrania.wetouch.activity.more.setting.FastMessageDialogActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.activity.purchase.applydating.PurchaseApplyDatingDialogActivity;
import com.galrania.wetouch.activity.purchase.coins.PurchaseCoinsDialogActivity;
import com.galrania.wetouch.activity.purchase.point.PurchaseWePointsDialogActivity;
import com.galrania.wetouch.activity.purchase.point.WePointHistoryDetailsActivity;
import com.galrania.wetouch.activity.purchase.readmessage.PurchaseReadMessageDialogActivity;
import com.galrania.wetouch.activity.purchase.superlike.PurchaseSuperLikeDialogActivity;
import com.galrania.wetouch.activity.purchase.vip.PurchaseVipDialogActivity;
import com.galrania.wetouch.activity.purchase.whisper.PurchaseWhisperDialogActivity;
import com.galrania.wetouch.activity.rank.RankActivity;
import com.galrania.wetouch.activity.register.RegisterAccountActivity;
import com.galrania.wetouch.activity.register.RegisterLoginPasswordActivity;
import com.galrania.wetouch.activity.wallet.MyWalletPurchaseActivity;
import com.galrania.wetouch.real.auth.RealPersonAuthActivity;
import com.galrania.wetouch.webservice.task.call.entity.CallCheckEntity;
import com.galrania.wetouch.webservice.task.like.entity.PoolItemEntity;

import java.util.List;

/**
 * Abstract with only static members, so it is used purely as a namespace and never instantiated.
 */
public abstract class IntentLauncher {

    /**
     * start WhoLookAtMeActivity
     *
     * @param context     context
     * @param defaultType default selected index
     */
    public static void startWhoLookAtMe(final Context context, int defaultType) {
        Intent intent = new Intent(context, WhoLookAtMeActivity.class);
        // The default tab index is stored as an int, so the receiver has to read it with an int
        // getter.
        intent.putExtra("INPUT_INT_DEFAULT_INDEX", defaultType);
        context.startActivity(intent);
    }

    /**
     * start RankActivity
     *
     * @param context  context
     * @param position rank position
     */
    public static void startRank(final Context context, int position) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("INTENT_INPUT_INT_RANK_POSITION", position);
        context.startActivity(intent);
    }

    /**
     * start FAQ_Contact Us
     *
     * @param context           context
     * @param loginErrorMessage login error message
     */
    public static void startFaqContactUs(final Context context, final String loginErrorMessage) {
        Intent intent = new Intent(context, FAQContactUsActivity.class);
        // A null message is stored as a null extra, and the receiver then reads null rather than a
        // missing value.
        intent.putExtra("INTENT_INPUT_STRING_LOGIN_ERROR_MESSAGE", loginErrorMessage);
        context.startActivity(intent);
    }


    /**
     * start PrivilegesSetting
     *
     * @param context context
     */
    public static void startPrivilegesSetting(final Context context) {
        Intent intent = new Intent(context, PrivilegesSettingActivity.class);
        context.startActivity(intent);
    }

    /** The system's settings page of this app, where its permissions are granted. */
    public static void startPermissionSettings(final Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * promotionId is forwarded unchanged next to the title and URL; a null value ends up as a null
     * extra.
     */
    public static void startWebView(final Context context, final String title, final String url, final String promotionId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("INPUT_STRING_TITLE", title);
        intent.putExtra("INPUT_STRING_URL", url);
        intent.putExtra("INPUT_STRING_PROMOTION_ID", promotionId);
        context.startActivity(intent);
    }

    public static void startWebViewDialog(final Context context, final String url) {
        Intent intent = new Intent(context, WebViewDialogActivity.class);
        intent.putExtra("INPUT_STRING_URL", url);
        context.startActivity(intent);
    }

    /**
     * Builds an implicit ACTION_SEND intent with plain text and wraps it in a chooser. The user
     * therefore always picks the target app, and title becomes the chooser heading, not part of
     * the shared text.
     */
    public static void shareText(final Context context, final String title, final String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser returns a new intent and does not copy flags onto it, so a non-Activity
        // context needs its own flag handling before calling this.
        context.startActivity(Intent.createChooser(sendIntent, title));
    }

    public static void startMyWalletPurchase(final Context context) {
        Intent intent = new Intent(context, MyWalletPurchaseActivity.class);
        context.startActivity(intent);
    }

    public static void startBoostState(final Context context) {
        Intent intent = new Intent(context, BoostStateActivity.class);
        context.startActivity(intent);
    }

    public static void startGreet(final Context context) {
        Intent intent = new Intent(context, GreetActivity.class);
        context.startActivity(intent);
    }

    /**
     * fromWhere is an int code and counterpartId identifies the profile owner; both are read by
     * the profile screen under the keys below.
     */
    public static void startYourProfile(final Context context, int fromWhere, String counterpartId) {
        Intent intent = new Intent(context, YourProfileActivity.class);
        intent.putExtra("INPUT_INTENT_INT_FROM_WHERE", fromWhere);
        intent.putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", counterpartId);
        context.startActivity(intent);
    }

    public static void startTermsOfService(final Context context) {
        Intent intent = new Intent(context, TermsOfServiceActivity.class);
        context.startActivity(intent);
    }

    public static void startPrivacyPolicy(final Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        context.startActivity(intent);
    }

    public static void startFanList(final Context context) {
        Intent intent = new Intent(context, FanListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The boolean extra is derived here rather than passed in. It is true only when effectiveness
     * equals 0; for example 0 gives true and 3 gives false. The multiple string is forwarded
     * unchanged.
     */
    public static void startBoostEffectiveness(final Context context, String effectivenessMultiple, int effectiveness) {
        Intent intent = new Intent(context, BoostEffectivenessActivity.class);
        intent.putExtra("INPUT_BOOLEAN_HAS_EFFECTIVENESS", effectiveness == 0);
        intent.putExtra("INPUT_STRING_EFFECTIVENESS_MULTIPLE", effectivenessMultiple);
        context.startActivity(intent);
    }

    /**
     * Start Call
     *
     * @param context    context
     * @param userNo     userNo
     * @param isCatcher  isCatcher
     * @param callType   call type
     * @param entity     call check entity
     */
    public static void startCall(final Context context, String userNo, int callType, boolean isCatcher, CallCheckEntity entity) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("INPUT_STRING_USER_NO", userNo);
        intent.putExtra("INPUT_BOOLEAN_IS_CATCHER", isCatcher);
        intent.putExtra("INPUT_CALLING_CATCH_ENTITY", entity);
        intent.putExtra("INPUT_INT_CALL_TYPE", callType);
        context.startActivity(intent);
    }

    /**
     * Start Call in a new task mode
     *
     * @param context    context
     * @param userNo     userNo
     * @param isCatcher  isCatcher
     * @param callType   call type
     * @param entity     call check entity
     */
    public static void startCallNewTask(final Context context, String userNo, int callType, boolean isCatcher, CallCheckEntity entity) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("INPUT_STRING_USER_NO", userNo);
        intent.putExtra("INPUT_BOOLEAN_IS_CATCHER", isCatcher);
        intent.putExtra("INPUT_CALLING_CATCH_ENTITY", entity);
        intent.putExtra("INPUT_INT_CALL_TYPE", callType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Open a url in browser
     *
     * @param context   context
     * @param urlString url string
     */
    public static void openUrlInBrowser(final Context context, final String urlString) {
        Uri uri = Uri.parse(URLUtil.guessUrl(urlString));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The flag lets this be called from non-Activity contexts, and the browser opens in its
        // own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * selectedId is stored under the page-index key and purchaseDescriptionIndex under the
     * description-index key; the names differ from the parameters, so match by key when changing
     * the receiver.
     */
    public static void startPurchaseVipDialog(final Context context, int selectedId, int purchaseDescriptionIndex) {
        Intent intent = new Intent(context, PurchaseVipDialogActivity.class);
        intent.putExtra("INPUT_INT_PAGE_INDEX", selectedId);
        intent.putExtra("INPUT_INT_DESCRIPTION_INDEX", purchaseDescriptionIndex);
        context.startActivity(intent);
    }

    /**
     * The entity is optional. When it is null the JSON extra is left out entirely, so the receiver
     * sees a missing key instead of a JSON string. The page and item types are always sent.
     */
    public static void startPurchaseSuperLikeDialog(final Context context, PoolItemEntity entity, int pageType, int itemType) {
        Intent intent = new Intent(context, PurchaseSuperLikeDialogActivity.class);
        if (entity != null) {
            // A new Gson serializes the entity to a JSON string, so the receiver rebuilds it with
            // Gson and the same class.
            intent.putExtra("INPUT_STRING_JSON_LIKE_ITEM_ENTITY", new Gson().toJson(entity));
        }
        intent.putExtra("INPUT_INT_SUPER_LIKE_PAGE_TYPE", pageType);
        intent.putExtra("INPUT_INT_SUPER_LIKE_ITEM_TYPE", itemType);
        context.startActivity(intent);
    }

    public static void startPurchaseReadMessageDialog(final Context context) {
        Intent intent = new Intent(context, PurchaseReadMessageDialogActivity.class);
        context.startActivity(intent);
    }

    public static void startPurchaseApplyDatingDialog(final Context context) {
        Intent intent = new Intent(context, PurchaseApplyDatingDialogActivity.class);
        context.startActivity(intent);
    }

    public static void startPurchaseCoinsDialog(final Context context) {
        Intent intent = new Intent(context, PurchaseCoinsDialogActivity.class);
        context.startActivity(intent);
    }

    public static void startPurchaseWhisperDialog(final Context context) {
        Intent intent = new Intent(context, PurchaseWhisperDialogActivity.class);
        context.startActivity(intent);
    }

    public static void startPurchaseWePointsDialog(final Context context) {
        Intent intent = new Intent(context, PurchaseWePointsDialogActivity.class);
        context.startActivity(intent);
    }

    public static void startWePointHistoryDetails(final Context context) {
        Intent intent = new Intent(context, WePointHistoryDetailsActivity.class);
        context.startActivity(intent);
    }

    public static void startPublicDatingCitySearch(final Context context) {
        Intent intent = new Intent(context, PublicDatingCitySearchActivity.class);
        context.startActivity(intent);
    }

    public static void startBoostNoPhoto(final Context context) {
        Intent intent = new Intent(context, BoostNoPhotoActivity.class);
        context.startActivity(intent);
    }

    public static void startAuthPhone(final Context context) {
        Intent intent = new Intent(context, AuthPhoneActivity.class);
        context.startActivity(intent);
    }

    public static void startRegisterLoginPassword(final Context context) {
        Intent intent = new Intent(context, RegisterLoginPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * registerType is a free-form string that the register screen branches on; there is no
     * validation here.
     */
    public static void startRegisterAccount(final Context context, final String registerType) {
        Intent intent = new Intent(context, RegisterAccountActivity.class);
        intent.putExtra("INPUT_STRING_REGISTER_TYPE", registerType);
        context.startActivity(intent);
    }

    /**
     * isNeedRegister is a boolean extra; an absent value would read as false on the receiving
     * side.
     */
    public static void startPhoneNumberLogin(final Context context, boolean isNeedRegister) {
        Intent intent = new Intent(context, PhoneNumberLoginActivity.class);
        intent.putExtra("INPUT_BOOLEAN_IS_NEED_REGISTER", isNeedRegister);
        context.startActivity(intent);
    }

    /**
     * The selected boost type id travels as an int under the payment-boost-type key.
     */
    public static void startBoostDating(final Context context, int selectedTypeId) {
        Intent intent = new Intent(context, BoostDatingActivity.class);
        intent.putExtra("INPUT_INT_SELECT_PAYMENT_BOOST_TYPE", selectedTypeId);
        context.startActivity(intent);
    }

    public static void startBoostDatingDetail(final Context context, String boostId, String memberId, String nickName) {
        Intent intent = new Intent(context, BoostDatingDetailActivity.class);
        intent.putExtra("INPUT_STRING_BOOST_ID", boostId);
        intent.putExtra("INPUT_STRING_MEMBER_ID", memberId);
        intent.putExtra("INPUT_STRING_NICK_NAME", nickName);
        context.startActivity(intent);
    }

    /**
     * The value is sent under the same page-index key name that the VIP dialog uses, but to a
     * different activity.
     */
    public static void startBoostDatingList(final Context context, int enterAnimRes) {
        Intent intent = new Intent(context, BoostDatingListActivity.class);
        intent.putExtra("INPUT_INT_PAGE_INDEX", enterAnimRes);
        context.startActivity(intent);
    }

    public static void startSearchSetting(final Context context) {
        Intent intent = new Intent(context, SearchSettingActivity.class);
        context.startActivity(intent);
    }


    public static void startLikeMatchDialog(final Context context, LikeMatchEntity entity) {
        Intent intent = new Intent(context, LikeMatchDialogActivity.class);
        // No null check here, unlike the super-like dialog. Gson turns a null entity into the text
        // null, which the receiver would parse back as null.
        intent.putExtra("INPUT_STRING_JSON_LIKE_MATCH_ENTITY", new Gson().toJson(entity));
        context.startActivity(intent);
    }

    public static void startLikeMessageDialog(final Context context, LikeMessageEntity entity) {
        Intent intent = new Intent(context, LikeMessageDialogActivity.class);
        // This key has no INPUT_ prefix, unlike most keys here; the receiver has to use exactly
        // this string.
        intent.putExtra("STRING_JSON_LIKE_MESSAGE_ENTITY", new Gson().toJson(entity));
        context.startActivity(intent);
    }

    public static void startLikeWaitTime(final Context context, long waitTime) {
        Intent intent = new Intent(context, LikeWaitTimeActivity.class);
        // The wait time is a long extra. Reading it with an int getter would miss it and return
        // the default.
        intent.putExtra("INPUT_LONG_WAIT_TIME", waitTime);
        context.startActivity(intent);
    }

    public static void startCharBarList(final Context context) {
        Intent intent = new Intent(context, CharBarListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The second argument is used as the chat room's display name, and the counterpart id becomes
     * the chat id.
     */
    public static void startChatRoom(final Context context, String counterpartId, String counterpartNickNameOrInitStr) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("INPUT_STRING_CHAT_ID", counterpartId);
        intent.putExtra("INPUT_STRING_CHAT_ROOM_NAME", counterpartNickNameOrInitStr);
        context.startActivity(intent);
    }

    public static void startFastMessageDialog(final Context context, boolean isFastMessage) {
        Intent intent = new Intent(context, FastMessageDialogActivity.class);
        intent.putExtra("BOOLEAN_IS_SEND_FAST_MESSAGE", isFastMessage);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity because only an Activity can start for a result. The result comes back to
     * that activity's onActivityResult, tagged with requestCode.
     */
    public static void startDebugModeForResult(final Activity activity, final int requestCode) {
        Intent intent = new Intent(activity, DebugModeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSendMessageKeyboard(final Context context, final String counterpartMemberId) {
        Intent intent = new Intent(context, SendMessageKeyboardActivity.class);
        intent.putExtra("INPUT_STRING_SEND_MESSAGE_MEMBER_ID", counterpartMemberId);
        context.startActivity(intent);
    }

    /**
     * A raw List is serialized by Gson using each element's runtime type. The receiver must know
     * the element class to deserialize the JSON back.
     */
    public static void startSendMessageDialog(final Context context, final List listSendMessage) {
        Intent intent = new Intent(context, SendMessageDialogActivity.class);
        intent.putExtra("INPUT_STRING_SEND_MESSAGE_ITEM_LIST_JSON", new Gson().toJson(listSendMessage));
        context.startActivity(intent);
    }

    /**
     * startPage picks the initial fragment index, and showBoost controls whether the purchase page
     * is shown.
     */
    public static void startBoostStartDialog(Context context, int startPage, boolean showBoost) {
        Intent intent = new Intent(context, BoostStartDialogActivity.class);
        intent.putExtra("INPUT_INT_BOOST_START_FRAGMENT_INDEX", startPage);
        intent.putExtra("INPUT_BOOLEAN_SHOW_PURCHASE_BOOST_PAGE", showBoost);
        context.startActivity(intent);
    }

    /**
     * Delegates to the dialog activity's own static starter, so the extras it uses are defined
     * there, not here.
     */
    public static void startRealPersonAuthTipDialog(Context context, boolean certified, String authDesc) {
        RealPersonAuthTipDialogActivity.start(context, certified, authDesc);
    }

    /**
     * Resolves the title from a string resource through the given context and passes it, a guide
     * drawable resource id and img to the activity's own launch method.
     */
    public static void startRealPersonAuth(Context context, String img) {
        RealPersonAuthActivity.launch(context, context.getString(R.string.text_auth_real_person_tip_title), R.drawable.ic_real_person_guide, img);
    }
}
