/*
 * Renders the signed-in member's home tab from cached login state and routes its taps to other
 * screens. onActivityCreated registers for broadcasts, copies nickname and age out of the login
 * manager's init result, binds every view, and builds an avatar pulse animation without starting
 * it. One onClick switch handles all entries, and most of them tell the host activity through
 * NavFragmentClickListener before opening a screen. Broadcast callbacks re-run a subset of the
 * bind methods when init data, VIP state, photo, profile data or heartbeat counts change, and each
 * checks getView() because a broadcast can arrive after the view is gone.
 */
package com.galrania.wetouch.activity.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.activity.more.VipSettingActivity;
import com.galrania.wetouch.activity.more.setting.SettingActivity;
import com.galrania.wetouch.activity.profile.EditMyProfileActivity;
import com.galrania.wetouch.activity.profile.MyProfileActivity;
import com.galrania.wetouch.activity.promotion.PromotionListActivity;
import com.galrania.wetouch.activity.rank.RankActivity;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.manager.ProfileManager;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.util.TimestampUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;
import com.galrania.wetouch.webservice.task.other.entity.UnreadEntity;
import com.galrania.wetouch.webservice.task.profile.entity.ProfileDataEntity;
import com.galrania.wetouch.webservice.task.setting.SendFastMessageTask;

import java.util.Locale;

/**
 * Registered with BroadcastReceiverHelper from onActivityCreated until onDestroyView, so every
 * broadcast callback below runs only while a view may exist, though each still checks getView().
 */
public class HomeFragment extends MessageFragment implements View.OnClickListener,
        BroadcastReceiverHelper.UpdateInitSuccessListener,
        SendFastMessageTask.SendFastMessageResponseListener,
        BroadcastReceiverHelper.HeartBeatListener,
        BroadcastReceiverHelper.CustomerReplyNotifyListener,
        BroadcastReceiverHelper.ChangePhotoListener,
        BroadcastReceiverHelper.ChangeDataContentListener,
        BroadcastReceiverHelper.DeleteAccountListener,
        BroadcastReceiverHelper.UpdateVipInitListener,
        BroadcastReceiverHelper.BoostTimeOutListener {

    /**
     * Host activity, assigned in onAttach; onClick calls it before opening most destinations.
     */
    private NavFragmentClickListener listener;
    /**
     * Last unread figure taken from a heartbeat; resetUnreadCount uses it to choose the flag for
     * the list it opens, then clears it.
     */
    private int unreadCount;
    /**
     * Filled by loadProfileFields or onChangeDataContent, and normalised to an empty string by
     * bindNickname.
     */
    private String nickname;
    private String age;
    /**
     * Built once in startPulseAnimation during onActivityCreated; onAvatarClicked dereferences it,
     * so that setup must happen before any avatar or VIP badge tap.
     */
    private AnimatorSet pulseAnimator;
    /**
     * True from sendFastMessage until one of the three SendFastMessageTask callbacks clears it;
     * onDatingClicked will not start a second send while it is set.
     */
    private boolean fastMessageSending;

    public interface NavFragmentClickListener {
        void onNavItemClick();
    }

    /**
     * An empty age clears the label; otherwise it gets a leading comma so it reads after the
     * nickname, e.g. age "25" shows ", 25".
     */
    private void bindAge(View mainView) {
        TextView tvAge = (TextView) mainView.findViewById(R.id.txt_age);
        if (StringUtils.isEmpty(age)) {
            tvAge.setText("");
            return;
        }
        tvAge.setText(String.format(", %s", age));
    }

    private void bindGiftEntry(View mainView) {
        // Hidden for special accounts, but the click listener is set either way.
        mainView.findViewById(R.id.wallet_entry).setVisibility(
                LoginManager.getInstance().isPrivateFeatureAllowed() ? View.GONE : View.VISIBLE
        );
        mainView.findViewById(R.id.wallet_entry).setOnClickListener(this);
    }

    /**
     * Chooses among four button states: no init result gives an invisible button, a special
     * account gets a fixed boost label, no boost entity gives an invisible and unclickable button,
     * and otherwise the boost type decides.
     */
    private void bindBoostButton(View mainView) {
        TextView button = (TextView) mainView.findViewById(R.id.boost_btn);
        // findViewById returns null when the inflated layout has no such view, and the method then
        // does nothing.
        if (button == null) {
            return;
        }
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        if (initResultEntity == null) {
            button.setVisibility(View.INVISIBLE);
            return;
        }
        if (LoginManager.getInstance().isPrivateFeatureAllowed()) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
            button.setText(R.string.wetouch_boost_now);
            button.setBackgroundResource(R.drawable.geometric_animations_button_boost_bkg);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.geometric_animations_boost_btn_icon, 0, 0, 0);
            return;
        }
        InitBoostEntity initBoostEntity = initResultEntity.getInitBoostEntity();
        if (initBoostEntity != null) {
            // Visibility is only changed when it differs, so repeated rebinds from
            // onUpdateInitSuccess leave an already visible button alone.
            if (button.getVisibility() != View.VISIBLE) {
                button.setVisibility(View.VISIBLE);
            }
            button.setOnClickListener(this);

            int boostType = initBoostEntity.getBoostType();
            // The server's end timestamp is converted to local time before either countdown helper
            // receives it.
            long boostEndTime = TimestampUtils.normalizeToThirteenDigits(initBoostEntity.getBoostEndTs());
            boolean hasDatingQuota = initBoostEntity.getDatingQuota() > 0;
            // Type -1 runs BoostHelper's boost countdown, types 2 and 3 run its general countdown,
            // and any other type gets a static label chosen by whether dating quota remains.
            switch (boostType) {
                case -1:
                    BoostHelper.startBoostCountDown(getActivity(), boostEndTime, button);
                    break;
                case 2:
                case 3:
                    BoostHelper.startCountDown(getActivity(), boostEndTime, button);
                    break;
                default:
                    if (hasDatingQuota) {
                        String wetouchFree = getString(R.string.wetouch_free);
                        String availableCount = getString(R.string.available_count);
                        // The spans cover only the appended available-count text, e.g. a
                        // 4-character free label followed by 3 more characters spans [4, 7), which
                        // is raised and drawn at 70% size.
                        SpannableStringBuilder text = new SpannableStringBuilder(wetouchFree);
                        text.append(availableCount);
                        int endIndex = text.length();
                        text.setSpan(new SuperscriptSpan(), wetouchFree.length(), endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        text.setSpan(new RelativeSizeSpan(0.7f), wetouchFree.length(), endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        button.setText(text);
                        button.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.geometric_animations_free_icon, 0, 0, 0);
                        button.setBackgroundResource(R.drawable.geometric_animations_button_free_bkg);
                    } else {
                        button.setText(R.string.boost_now);
                        button.setBackgroundResource(R.drawable.geometric_animations_button_boost_bkg);
                    }
                    break;
            }
        } else {
            // With no boost entity the click listener is removed as well, so a hidden button
            // cannot still trigger onDatingClicked.
            if (button.getVisibility() != View.INVISIBLE) {
                button.setVisibility(View.INVISIBLE);
            }
            button.setOnClickListener(null);
        }
    }

    /**
     * The "on" icon needs a vip level of 1 or more; a missing init result shows the "off" icon.
     */
    private void bindVipBadge(View mainView) {
        ImageView ivVip = (ImageView) mainView.findViewById(R.id.vip_badge);
        ivVip.setOnClickListener(this);
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        ivVip.setImageResource(
                initResultEntity != null && initResultEntity.getVip() >= 1 ?
                        R.drawable.mini_vip_on :
                        R.drawable.ic_mini_vip_off
        );
    }

    private void bindAvatar(View mainView) {
        UrlImageView avatar = (UrlImageView) mainView.findViewById(R.id.img_avatar);
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        // Without an init result the avatar view is left as the layout or an earlier load drew it.
        if (initResultEntity != null) {
            avatar.loadTypedImage(initResultEntity.getPicture(), UrlImageView.Type.CIRCLE,
                    R.drawable.default_avatar_img, R.drawable.default_avatar_img);
        }
    }

    /**
     * loadProfileFields must run before this, because bindNickname and bindAge read the nickname
     * and age fields rather than the init result.
     */
    private void bindAllViews(View mainView) {
        bindMemberInfo(mainView);
        bindNickname(mainView);
        bindAge(mainView);
        bindEditProfilePrompt(mainView);
        bindAvatar(mainView);
        bindVipBadge(mainView);
        bindBoostButton(mainView);
        bindSettingsEntry(mainView);
        bindRankEntry(mainView);
        bindVipLabel(mainView);
        bindHelpEntry(mainView);
        bindPromotionBadge(mainView);
        bindRecordBadge(mainView);
        bindGiftEntry(mainView);
        bindServiceEntry(mainView);
        bindAdminEntry(mainView);
        bindSupportEntry(mainView);
    }

    private void bindRecordBadge(View mainView) {
        View view = mainView.findViewById(R.id.new_record_badge);
        // hasNewRecord compares the stored read timestamp against the init result's record
        // timestamp.
        if (hasNewRecord()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void bindMemberInfo(View mainView) {
        // Debug-only diagnostics; in other builds the view keeps its layout visibility.
        if (!AppSettings.debugMode) {
            return;
        }
        TextView memberInfo = (TextView) mainView.findViewById(R.id.member_info);
        memberInfo.setVisibility(View.VISIBLE);
        AuthPhoneDataEntity loginDataEntity = LoginManager.getInstance().getLoginData();
        String userId = loginDataEntity != null ? loginDataEntity.getMemberId() : "";
        // Special accounts show "P"; everyone else is "M" when StringUtils.isMale accepts the
        // stored gender and "F" in every other case.
        String gender = LoginManager.getInstance().isPrivateFeatureAllowed() ? "P" :
                StringUtils.isMale(LoginManager.getInstance().getGender2()) ? "M" : "F";
        // Locale.US keeps the formatting independent of the device locale; the member id is empty
        // when there is no login data.
        String memberInfoInfo = String.format(Locale.US, "%s    %s    %s/%s", userId, gender,
                "7.0.7", AppSettings.getInstance().getHostType().getHostTypeString());
        memberInfo.setText(memberInfoInfo);
    }

    private void bindEditProfilePrompt(View mainView) {
        View container = mainView.findViewById(R.id.rl_edit_myprofile);
        // The container is a tap target handled by onAvatarClicked, the same path as the VIP
        // badge.
        container.setOnClickListener(this);

        View promptView = mainView.findViewById(R.id.img_prompt_the_modification_of_information);

        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        // Any prompt type above zero shows the marker, while only types 1 and 2 send a tap to the
        // edit screen rather than the profile screen.
        promptView.setVisibility(
                initResultEntity != null && initResultEntity.getShowEditProfilePromptType() > 0 ?
                        View.VISIBLE :
                        View.GONE
        );
    }

    private void bindSupportEntry(View mainView) {
        mainView.findViewById(R.id.btn_rc).setOnClickListener(this);
    }

    private void bindPromotionBadge(View mainView) {
        View view = mainView.findViewById(R.id.new_promotion_badge);
        // Only an unread flag of exactly 1 shows the badge.
        if (hasPromotionUnread()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    private void bindHelpEntry(View mainView) {
        TextView btnHelp = (TextView) mainView.findViewById(R.id.btn_help);
        btnHelp.setOnClickListener(this);
    }

    private void bindNickname(View mainView) {
        TextView tvNickname = (TextView) mainView.findViewById(R.id.txt_nickname);
        // Writes the normalised value back, so later reads of the field never see null.
        nickname = StringUtils.isEmpty(nickname) ? "" : nickname;
        tvNickname.setText(nickname);
        tvNickname.setOnClickListener(this);
    }

    private void bindServiceEntry(View mainView) {
        mainView.findViewById(R.id.my_service_entry).setOnClickListener(this);
    }

    private void bindVipLabel(View mainView) {
        // Tapping the label always opens VIP settings, whatever level is shown.
        mainView.findViewById(R.id.vip_label).setOnClickListener(this);
        TextView vipLevel = (TextView) mainView.findViewById(R.id.txt_vip_level);
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        if (initResultEntity != null) {
            // Level 1 shows the paid-member title, level 2 the VIP title, and anything else blank
            // text; a missing init result leaves the previous text in place.
            switch (initResultEntity.getVip()) {
                case 1:
                    vipLevel.setText(getString(R.string.paid_member));
                    break;
                case 2:
                    vipLevel.setText(getString(R.string.vip_title));
                    break;
                default:
                    vipLevel.setText("");
                    break;
            }
        }
    }

    private void bindAdminEntry(View mainView) {
        // The entry is shown only when StringUtils.isMale accepts the gender; the listener is
        // attached even while it is gone, and a tap leads to openRank.
        if (StringUtils.isMale(LoginManager.getInstance().getGender2())) {
            mainView.findViewById(R.id.btn_manage).setVisibility(View.VISIBLE);
        } else {
            mainView.findViewById(R.id.btn_manage).setVisibility(View.GONE);
        }
        mainView.findViewById(R.id.btn_manage).setOnClickListener(this);
    }

    private void bindSettingsEntry(View mainView) {
        mainView.findViewById(R.id.btn_setting).setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NavFragmentClickListener; a failed cast is rethrown
        // with the activity named in the message.
        try {
            listener = (NavFragmentClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement NavFragmentClickListener");
        }
    }

    private void updateUnreadBadge(int unreadCount) {
        // Called from heartbeat broadcasts and clicks, which may arrive while no view exists.
        if (getView() == null) {
            return;
        }
        View viewById = getView().findViewById(R.id.img_prompt_message);
        viewById.setVisibility(unreadCount > 0  ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration comes first, and profile fields are loaded before binding so that the
        // nickname and age binds have values to show.
        BroadcastReceiverHelper.addListener(this);
        loadProfileFields();
        bindAllViews(getView());
        playEntryAnimation(getView());
    }

    private void bindRankEntry(View mainView) {
        mainView.findViewById(R.id.btn_rank).setOnClickListener(this);
    }

    /**
     * Only builds the animator; it first plays when onAvatarClicked starts it.
     */
    private void playEntryAnimation(View mainView) {
        startPulseAnimation(mainView);
    }

    private void startPulseAnimation(View mainView) {
        // view that pulses before the profile screen opens
        View targetView = mainView.findViewById(2131363435);
        // Keyframes run 1.0, 0.85, 1.0, 1.075, 1.0, where 1 + 0.3 * 0.25 = 1.075, so the view
        // dips, overshoots slightly and settles within the 350 ms set below.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX",
                1.0f, 0.85f, 1.0f, 1 + 0.3f * 0.25f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY",
                1.0f, 0.85f, 1.0f, 1 + 0.3f * 0.25f, 1.0f);

        pulseAnimator = new AnimatorSet();
        pulseAnimator.setDuration(350);
        pulseAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        pulseAnimator.playTogether(scaleXAnimator, scaleYAnimator);

        // Navigation waits for the pulse to end: prompt type 1 or 2 opens the edit screen, and any
        // other type or a missing init result opens the profile screen.
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
                if (initResultEntity != null) {
                    int showEditProfilePromptType = initResultEntity.getShowEditProfilePromptType();
                    if (showEditProfilePromptType == 1 ||
                            showEditProfilePromptType == 2) {
                        openEditProfileScreen();
                    } else {
                        openMyProfileScreen();
                    }
                } else {
                    openMyProfileScreen();
                }
            }
        });
    }

    /**
     * Leaves the fields unchanged when there is no init result, and bindNickname then turns a null
     * nickname into an empty string.
     */
    private void loadProfileFields() {
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        if (initResultEntity != null) {
            nickname = initResultEntity.getNickname();
            age = initResultEntity.getAge();
        }
    }

    private boolean hasNewRecord() {
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.getInitResult() == null) {
            return false;
        }
        // A record timestamp of 0 means no record and never shows the badge.
        if (loginManager.getInitResult().getRecordTs() == 0) {
            return false;
        }
        // Equal timestamps still count as new, e.g. read 100 and record 100 returns true; only a
        // read time later than the record hides the badge.
        return loginManager.getLocalRecordTs() <= loginManager.getInitResult().getRecordTs();
    }

    private boolean hasPromotionUnread() {
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.getInitResult() == null) {
            return false;
        }
        return loginManager.getInitResult().getPromotionUnread() == 1;
    }

    /**
     * Switching on R.id values needs them to be constants, which is why the lint check is
     * suppressed.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Nickname, boost button, profile container and VIP badge taps skip the host notification
        // that the other entries send first.
        switch (view.getId()) {
            // Opens the boost dating list and clears the unread count, not a wallet screen.
            case R.id.wallet_entry: {
                listener.onNavItemClick();
                resetUnreadCount();
                break;
            }
            case R.id.btn_setting: {
                listener.onNavItemClick();
                openSettings();
                break;
            }
            // Opens the who-looked-at-me screen through openSearchSettings.
            case R.id.btn_rank: {
                listener.onNavItemClick();
                openSearchSettings();
                break;
            }
            // openMessages launches the wallet purchase screen.
            case R.id.btn_rc: {
                listener.onNavItemClick();
                openMessages();
                break;
            }
            case R.id.txt_nickname: {
                copyMemberIdOnTripleTap();

                break;
            }
            case R.id.boost_btn: {
                onDatingClicked();
                break;
            }
            case R.id.btn_manage:
                listener.onNavItemClick();
                openRank();
                break;
            case R.id.rl_edit_myprofile:
            case R.id.vip_badge:
                onAvatarClicked();
                break;
            case R.id.vip_label: {
                listener.onNavItemClick();
                openVipSettings();
                break;
            }
            // The help entry opens the promotion list, and the service entry below opens
            // privileges settings.
            case R.id.btn_help: {
                listener.onNavItemClick();
                openPromotions();
                break;
            }
            case R.id.my_service_entry: {
                listener.onNavItemClick();
                openHelpCenter();
                break;
            }
        }
    }

    private void resetUnreadCount() {
        // When the activity is missing or finishing, nothing opens and the unread count is kept.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The flag is 1 only if a heartbeat reported unread items since the last reset.
        IntentLauncher.startBoostDatingList(getActivity(), unreadCount > 0 ? 1 : 0);
        unreadCount = 0;
        updateUnreadBadge(0);
    }

    private void onDatingClicked() {
        // Taps that isRapidClick rejects are dropped before any branch runs.
        if (isRapidClick()) {
            return;
        }
        if (!LoginManager.getInstance().isPrivateFeatureAllowed()) {
            // Regular accounts pass BoostHelper flag 1 when the boost entity reports quota above
            // zero, and 0 otherwise, including when there is no entity.
            InitBoostEntity initBoostEntity = LoginManager.getInstance().getInitBoost();
            boolean hasDatingQuota = initBoostEntity != null && initBoostEntity.getDatingQuota() > 0;
            BoostHelper.handleBoostClick(getActivity(), hasDatingQuota ? 1 : 0);
        } else {
            String fastMessage = LoginManager.getInstance().getInitResult().getFastMessage();
            // Special accounts with no stored fast message get the dialog to write one; with a
            // message it is sent, unless a send is already running.
            if (StringUtils.isEmpty(fastMessage)) {
                IntentLauncher.startFastMessageDialog(getContext(), true);
            } else {
                if (!fastMessageSending) {
                    sendFastMessage();
                }
            }
        }
    }

    private void onAvatarClicked() {
        // A tap during the pulse is ignored, so one pulse leads to at most one screen launch.
        if (pulseAnimator.isRunning()) {
            return;
        }
        // With no view the pulse cannot play, so the screen is chosen right away using the same
        // prompt-type rule as the animation's end listener.
        if (getView() == null) {
            InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
            if (initResultEntity != null) {
                int showEditProfilePromptType = initResultEntity.getShowEditProfilePromptType();
                if (showEditProfilePromptType == 1 || showEditProfilePromptType == 2) {
                    openEditProfileScreen();
                    return;
                }
            }
            openMyProfileScreen();
            return;
        }
        pulseAnimator.start();
    }

    private void openMessages() {
        IntentLauncher.startMyWalletPurchase(getActivity());
    }

    private void openPromotions() {
        openPromotionList();
    }

    private void openHelpCenter() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        IntentLauncher.startPrivilegesSetting(getActivity());
    }

    private void openRank() {
        openRankScreen();
    }

    private void openSettings() {
        openSettingsScreen();
    }

    private void openVipSettings() {
        openVipSettingsScreen();
    }

    private void openSearchSettings() {
        if (isRapidClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Passes 1 only when StringUtils.isFemale accepts the stored gender.
        boolean isGirl = StringUtils.isFemale(LoginManager.getInstance().getGender2());
        IntentLauncher.startWhoLookAtMe(getActivity(), isGirl ? 1 : 0);
    }

    private void sendFastMessage() {
        // The flag is set before the task starts and cleared in the network-error, success and
        // error callbacks.
        fastMessageSending = true;
        startTask3(new SendFastMessageTask(this));
    }

    /**
     * Tap counter and window start for copyMemberIdOnTripleTap.
     */
    private int clickCount;
    private long lastClickTime2;

    private void copyMemberIdOnTripleTap() {
        clickCount += 1;
        long currentTimeMillis = System.currentTimeMillis();
        // 两次点击时间需要在 2000ms 内
        if (currentTimeMillis - lastClickTime2 > 2000L) {
            lastClickTime2 = currentTimeMillis;
            clickCount = 0;
            return;
        }
        // Tracing from a stale window: the tap at 0 ms only opens the window with count 0, and
        // taps at 500, 900 and 1300 ms bring it to 3, so four taps in total copy the id.
        if (clickCount == 3) {
            AuthPhoneDataEntity loginDataEntity = LoginManager.getInstance().getLoginData();
            String userId = loginDataEntity != null ? loginDataEntity.getMemberId() : "";
            Toast
                    .makeText(getActivity(), userId, Toast.LENGTH_LONG)
                    .show();

            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", userId);
            clipboardManager.setPrimaryClip(clip);

            // Only the count resets; further taps inside the same window keep counting toward the
            // next copy.
            clickCount = 0;
        }
    }

    private void openEditProfileScreen() {
        startActivity(new Intent(getActivity(), EditMyProfileActivity.class));
    }

    private void openMyProfileScreen() {
        startActivity(new Intent(getActivity(), MyProfileActivity.class));
    }

    private void openPromotionList() {
        startActivity(new Intent(getActivity(), PromotionListActivity.class));
    }

    private void openRankScreen() {
        Intent intent = new Intent(getActivity(), RankActivity.class);
        // Every gender other than female, including an unrecognised one, selects position 1.
        boolean isNotFemale = !StringUtils.isFemale(LoginManager.getInstance().getGender2());
        intent.putExtra("INTENT_INPUT_INT_RANK_POSITION", isNotFemale ? 1 : 0);
        startActivity(intent);
    }

    private void openSettingsScreen() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    private void openVipSettingsScreen() {
        startActivity(new Intent(getActivity(), VipSettingActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so boost state is checked again each time the fragment becomes
        // visible.
        BoostHelper.checkBoostEffectiveness(getActivity());
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled and the listener removed before the view goes away, so no
        // countdown or broadcast touches released views.
        BoostHelper.cancelTimer();
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSendFastMessageNetworkError(ErrorType errorType) {
        // Each of the three outcomes clears the flag so the next tap can send again.
        fastMessageSending = false;
        showError(errorType, true);
    }

    @Override
    public void onSendFastMessageResponseSuccess() {
        fastMessageSending = false;
        Toast.makeText(getActivity(), R.string.success_msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSendFastMessageResponseError(int errorCode, String errorMessage) {
        fastMessageSending = false;
        showToast(errorCode, errorMessage);
    }

    @Override
    public void onHeartBeat(Intent intent) {
        // A heartbeat with no entity or no unread block leaves the current count and badge
        // unchanged.
        HeartBeatResponseEntity entity = (HeartBeatResponseEntity) intent.getSerializableExtra("OUTPUT_HEART_BEAT_RESPONSE_ENTITY");
        if (entity == null) {
            return;
        }
        UnreadEntity unread = entity.getUnread();
        if (unread == null) {
            return;
        }
        // The count comes from the unread block's apply-date figure, and any value above zero
        // shows the badge.
        unreadCount = unread.getApplyDate();
        updateUnreadBadge(unreadCount);
    }

    @Override
    public void onChangePhoto() {
        if (getView() == null) {
            return;
        }
        // Reloads the avatar from the init result's picture URL with the same default image for
        // both placeholders; without an init result the current image stays.
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        if (initResultEntity != null) {
            String loadUrl = initResultEntity.getPicture();
            UrlImageView urlImageView = (UrlImageView) getView().findViewById(R.id.img_avatar);
            urlImageView.loadTypedImage(loadUrl, UrlImageView.Type.CIRCLE,
                    R.drawable.default_avatar_img, R.drawable.default_avatar_img);
        }
    }

    @Override
    public void onUpdateInitSuccess() {
        if (getView() == null) {
            return;
        }
        // Rebinds only the entries that depend on refreshed init data; the avatar, nickname, age
        // and VIP badge are left to their own broadcasts.
        bindEditProfilePrompt(getView());
        bindPromotionBadge(getView());
        bindBoostButton(getView());
        bindSupportEntry(getView());
        bindVipLabel(getView());
    }

    @Override
    public void onCustomerReplyNotifyChange() {
        if (getView() == null) {
            return;
        }
        // Applies the same rule as bindRecordBadge without rebinding the rest of the view.
        View view = getView().findViewById(R.id.new_record_badge);
        boolean b = hasNewRecord();
        view.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUpdateVipInit() {
        if (getView() == null) {
            return;
        }
        bindVipBadge(getView());
    }

    /**
     * Does not touch the button here; the button is redrawn only by bindBoostButton, which
     * onUpdateInitSuccess calls.
     */
    @Override
    public void onBoostTimeOut() {
        if (getActivity() == null) {
            return;
        }
        BroadcastSender.sendRefreshInitTask(getActivity());
    }

    @Override
    public void onChangeDataContent() {
        if (getView() == null) {
            return;
        }
        // Without profile data the fields and labels are left as they were.
        if (!ProfileManager.getInstance().hasProfile()) {
            return;
        }

        ProfileDataEntity initResultEntity = ProfileManager.getInstance().getProfile();
        nickname = initResultEntity.getNickname();
        // The age is converted with String.valueOf, and the nickname is stored as given so that
        // bindNickname can normalise it.
        age = String.valueOf(initResultEntity.getAge());
        bindNickname(getView());
        bindAge(getView());
    }

    @Override
    public void onDeleteAccount() {
        // Logs out before showing the login screen, then finishes the host activity so back
        // navigation cannot return to this tab.
        LoginManager.getInstance().clearSession();
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }
}
