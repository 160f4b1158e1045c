/*
 * Shows the account's server-side settings as switches, time pickers and navigation rows, and
 * sends each change back to the server. The fragment fetches a SettingShowDataEntity once, when
 * its view is first built; on success it keeps the entity in settingData, and initAllSettings
 * binds every row to it. A tap on a row frame flips that row's switch. onCheckedChanged then
 * routes the new state to a save method, which writes it into settingData and starts a
 * SettingSetTask with the whole entity and the changed type. If that task fails,
 * applySettingToggle flips the stored value back and redraws the switch; logout runs a LogoutTask
 * and on success returns to the login screen.
 */
package app.setting;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.binding.SettingsBinding;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.activity.more.BlockListActivity;
import com.galrania.wetouch.activity.more.CustomerServiceReplyActivity;
import com.galrania.wetouch.activity.more.DeleteAccountStep1Activity;
import com.galrania.wetouch.activity.more.FAQContactUsActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.helper.NotificationHelper;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.login.LogoutTask;
import com.galrania.wetouch.webservice.task.setting.SettingSetTask;
import com.galrania.wetouch.webservice.task.setting.SettingShowTask;
import com.galrania.wetouch.webservice.task.setting.entity.SettingShowDataEntity;

import java.util.Locale;

/**
 * 設定 - Setting Fragment
 */

public class NotificationSettingFragment extends MessageFragment implements View.OnClickListener
        , CompoundButton.OnCheckedChangeListener
        , SettingShowTask.SettingShowResponseListener
        , SettingSetTask.SettingSetResponseListener
        , LogoutTask.LogoutResponseListener {

    /**
     * Settings fetched from the server. This is null until the show task succeeds, then every save
     * method edits it in place and it is sent whole with each update. The int flags use 1 for on
     * and 0 for off, except hidden, which the switch shows inverted.
     */
    private SettingShowDataEntity settingData;
    /**
     * View binding, inflated only on the first onCreateView and reused after that.
     */
    private SettingsBinding binding;
    /**
     * Start hour, start minute, end hour and end minute held before the last picked time, kept so
     * a failed time update can restore them. Null when the last no-notification change was the
     * on/off flag.
     */
    private String[] previousNoNotificationTime;

    // Whether the picked time equals the other end of the no-notification range
    private boolean isNoNotificationTime(boolean startEdit, int nowHour, int nowMinute) {
        // With no data yet there is nothing to compare against, so any picked time is accepted.
        if (settingData == null) {
            return false;
        }

        int compareHour, compareMinute;
        // Editing the start compares with the stored end, and editing the end compares with the
        // stored start. The stored parts are zero-padded strings, so "07" parses to 7. Example:
        // with an end of 07:00, picking a start of 7:00 returns true and onTimePicked rejects it.
        if (startEdit) {
            compareHour = Integer.parseInt(settingData.getNoNotificationEndTimeHour());
            compareMinute = Integer.parseInt(settingData.getNoNotificationEndTimeMinute());
            return (nowHour == compareHour && nowMinute == compareMinute);
        }

        compareHour = Integer.parseInt(settingData.getNoNotificationStartTimeHour());
        compareMinute = Integer.parseInt(settingData.getNoNotificationStartTimeMinute());
        return (nowHour == compareHour && nowMinute == compareMinute);
    }

    /**
     * Reports a record as unread when the local record timestamp is at most the server's timestamp
     * from the login init result. A missing init result or a server timestamp of 0 counts as
     * nothing unread. Example: local 100 and server 100 gives true; local 101 gives false.
     */
    private boolean hasUnreadRecord() {
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.getInitResult() == null) {
            return false;
        }

        if (loginManager.getInitResult().getRecordTs() == 0) {
            return false;
        }

        return (loginManager.getLocalRecordTs() <= loginManager.getInitResult().getRecordTs());
    }

    private void bindHeaderClick() {
        // The title view opens the block list through onClick.
        binding.titleView.setOnClickListener(this);
    }

    /**
     * Hides the call title and row when the server sends a call setting type of 0. Any other value
     * shows them and binds the voice and video switches, which are bound only in that case.
     */
    private void initCallSection() {
        if (settingData.getShowCallSettingType() == 0) {
            binding.rowTitle.setVisibility(View.GONE);
            binding.rowLayout.setVisibility(View.GONE);
            return;
        }

        binding.rowTitle.setVisibility(View.VISIBLE);
        binding.rowLayout.setVisibility(View.VISIBLE);
        initVoiceSwitch();
        initVideoSwitch();
    }

    private void initChatSwitch() {
        binding.firstFrame.setOnClickListener(this);
        SwitchCompat chatSwitch = binding.firstSwitch;
        // The switch itself takes no taps, so a tap lands on the surrounding frame, whose onClick
        // flips it. The listener is removed before setChecked and attached again after it, so
        // filling in the stored value never reaches onCheckedChanged or sends an update. Every
        // init switch method below follows this pattern.
        chatSwitch.setClickable(false);
        chatSwitch.setOnCheckedChangeListener(null);
        chatSwitch.setChecked(settingData.getNotificationChat() == 1);
        chatSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Called only after the show task succeeds, because the init methods read settingData with no
     * null check. All row click listeners are set here, so before the first load no row reacts to
     * taps.
     */
    private void initAllSettings() {
        initCallSection();
        initHiddenSwitch();
        bindHeaderClick();
        initMatchSwitch();
        initChatSwitch();
        initContentSwitch();
        initSuperLikeSwitch();
        initDynamicSwitch();
        initDynamicChatSwitch();
        initSuperLikeText();
        initNoNotificationSection();
        initQualityUserSwitch();
        initRankingSwitch();
        initShareSwitch();
        bindProfileClick();
        initRecordView();
        bindPermissionSettingsClick();
        bindNotificationSettingsClick();
        bindLogoutClick();
        initVersion();
        bindDeleteAccountClick();
    }

    private void onBlockListClick() {
        openBlockList();
    }

    private void bindDeleteAccountClick() {
        // The rowValue view opens the first account deletion screen.
        binding.rowValue.setOnClickListener(this);
    }

    // Reverts a setting in the local data after its update failed
    private void applySettingToggle(SettingSetTask.SettingType type) {
        int value = 0;
        // The save method already wrote the new value into settingData before the request, so
        // flipping it again restores the value shown before the tap. The matching init method then
        // redraws the switch with its listener detached, so the revert sends no second update.
        // Example: chat was 0, the user turns it on, settingData holds 1, the request fails, and
        // this sets it back to 0.
        switch (type) {
            case VOICE:
                value = settingData.getVoiceCall() == 0 ? 1 : 0;
                settingData.setVoiceCall(value);
                initVoiceSwitch();
                break;
            case VIDEO:
                value = settingData.getVideoCall() == 0 ? 1 : 0;
                settingData.setVideoCall(value);
                initVideoSwitch();
                break;
            case MATCH:
                value = settingData.getNotificationMatch() == 0 ? 1 : 0;
                settingData.setNotificationMatch(value);
                initMatchSwitch();
                break;
            case CHAT:
                value = settingData.getNotificationChat() == 0 ? 1 : 0;
                settingData.setNotificationChat(value);
                initChatSwitch();
                break;
            case CONTENT:
                value = settingData.getNotificationContent() == 0 ? 1 : 0;
                settingData.setNotificationContent(value);
                initContentSwitch();
                break;
            case SUPER_LIKE:
                value = settingData.getNotificationSuperLike() == 0 ? 1 : 0;
                settingData.setNotificationSuperLike(value);
                initSuperLikeSwitch();
                break;
            // This case restores the previous start and end times when the last change was a
            // picked time, otherwise it flips the on/off flag, then redraws the whole section.
            case NO_NOTIFICATION_SETTING:
                if (previousNoNotificationTime != null) {
                    settingData.setNoNotificationStartTimeHour(previousNoNotificationTime[0]);
                    settingData.setNoNotificationStartTimeMinute(previousNoNotificationTime[1]);
                    settingData.setNoNotificationEndTimeHour(previousNoNotificationTime[2]);
                    settingData.setNoNotificationEndTimeMinute(previousNoNotificationTime[3]);
                    previousNoNotificationTime = null;
                } else {
                    value = settingData.getNoNotificationSetting() == 0 ? 1 : 0;
                    settingData.setNoNotificationSetting(value);
                }
                initNoNotificationSection();
                break;
            case RANKING:
                value = settingData.getRanking() == 0 ? 1 : 0;
                settingData.setRanking(value);
                initRankingSwitch();
                break;
            case SHARE:
                value = settingData.getShare() == 0 ? 1 : 0;
                settingData.setShare(value);
                initShareSwitch();
                break;
            case DYNAMIC:
                value = settingData.getNotificationDynamic() == 0 ? 1 : 0;
                settingData.setNotificationDynamic(value);
                initDynamicSwitch();
                break;
            case DYNAMIC_CHAT:
                value = settingData.getNotificationDynamicChat() == 0 ? 1 : 0;
                settingData.setNotificationDynamicChat(value);
                initDynamicChatSwitch();
                break;
            case HIDDEN:
                value = settingData.getHidden() == 0 ? 1 : 0;
                settingData.setHidden(value);
                initHiddenSwitch();
                break;
            case QUALITY_USER:
                value = settingData.getQualityUser() == 0 ? 1 : 0;
                settingData.setQualityUser(value);
                initQualityUserSwitch();
                break;
            // Any type without a case here leaves settingData unchanged.
            default:
                break;
        }
    }

    private void onClearCacheClick() {
        // Clears the record row's compound drawables, stores a new local record timestamp, sends
        // the customer-reply broadcast and opens the customer service reply screen. The stored
        // value is the current time in milliseconds multiplied by 1000, and hasUnreadRecord
        // compares it with the server's record timestamp.
        binding.rowLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        LoginManager.getInstance().setLocalRecordTs(System.currentTimeMillis() * 1000L);
        dismissDialogs();
        openCustomerService();
    }

    private void openNotificationSettings() {
        // Runs IntentLauncher.startPrivacyPolicy with this fragment's context.
        IntentLauncher.startPrivacyPolicy(getContext());
    }

    private void openPermissionSettings() {
        IntentLauncher.startPermissionSettings(getContext());
    }

    private void saveChat(boolean isChecked) {
        // Called from onCheckedChanged. The state is stored as 1 or 0 before sending, because
        // SettingSetTask is given the whole settingData entity rather than the single value.
        settingData.setNotificationChat(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.CHAT);
    }

    private void initDynamicSwitch() {
        binding.switchFrame.setOnClickListener(this);
        SwitchCompat dynamicSwitch = binding.switchA;
        dynamicSwitch.setClickable(false);
        dynamicSwitch.setOnCheckedChangeListener(null);
        dynamicSwitch.setChecked(settingData.getNotificationDynamic() == 1);
        dynamicSwitch.setOnCheckedChangeListener(this);
    }

    private void onCustomerServiceClick() {
        openFaqContactUs();
    }

    private void onDeleteAccountClick() {
        openDeleteAccount();
    }

    private void pickNoNotificationStartTime() {
        // Opens the picker at the stored start time, whose hour and minute are strings parsed to
        // ints.
        showTimePicker(true, Integer.parseInt(settingData.getNoNotificationStartTimeHour()),
                Integer.parseInt(settingData.getNoNotificationStartTimeMinute()));
    }

    private void pickNoNotificationEndTime() {
        // Opens the picker at the stored end time, parsed the same way as the start.
        showTimePicker(false, Integer.parseInt(settingData.getNoNotificationEndTimeHour()),
                Integer.parseInt(settingData.getNoNotificationEndTimeMinute()));
    }

    private void onTimePicked(boolean startEdit, TimePicker view, int hourOfDay, int minute) {
        // A time equal to the other end of the range is rejected with a toast, and settingData
        // stays untouched. Otherwise it is stored as two-digit strings, using Locale.US so the
        // digits stay ASCII: 9 and 5 become "09" and "05". The section is then redrawn and the
        // no-notification setting sent.
        if (isNoNotificationTime(startEdit, hourOfDay, minute)) {
            Toast.makeText(getContext(), R.string.settings_same_no_notify_time, Toast.LENGTH_SHORT).show();
            return;
        }

        previousNoNotificationTime = new String[]{
                settingData.getNoNotificationStartTimeHour(),
                settingData.getNoNotificationStartTimeMinute(),
                settingData.getNoNotificationEndTimeHour(),
                settingData.getNoNotificationEndTimeMinute()};
        if (startEdit) {
            settingData.setNoNotificationStartTimeHour(String.format(Locale.US, "%02d", hourOfDay));
            settingData.setNoNotificationStartTimeMinute(String.format(Locale.US, "%02d", minute));
        } else {
            settingData.setNoNotificationEndTimeHour(String.format(Locale.US, "%02d", hourOfDay));
            settingData.setNoNotificationEndTimeMinute(String.format(Locale.US, "%02d", minute));
        }

        initNoNotificationSection();
        sendSettingUpdate(SettingSetTask.SettingType.NO_NOTIFICATION_SETTING);
    }

    private void initDynamicChatSwitch() {
        binding.rowFrame.setOnClickListener(this);
        SwitchCompat dynamicChatSwitch = binding.rowSwitch;
        dynamicChatSwitch.setClickable(false);
        dynamicChatSwitch.setOnCheckedChangeListener(null);
        dynamicChatSwitch.setChecked(settingData.getNotificationDynamicChat() == 1);
        dynamicChatSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * The save method writes the inverse back, so a checked switch stores hidden 0 and an
     * unchecked one stores 1.
     */
    private void initHiddenSwitch() {
        binding.frameB.setOnClickListener(this);
        SwitchCompat hiddenSwitch = binding.switchB;
        hiddenSwitch.setClickable(false);
        hiddenSwitch.setOnCheckedChangeListener(null);
        // The switch is on when the profile is not hidden
        hiddenSwitch.setChecked(settingData.getHidden() == 0);
        hiddenSwitch.setOnCheckedChangeListener(this);
    }

    private void bindLogoutClick() {
        // The caption view starts logout through onClick.
        binding.captionView.setOnClickListener(this);
    }

    private void initMatchSwitch() {
        binding.frameC.setOnClickListener(this);
        SwitchCompat matchSwitch = binding.switchC;
        matchSwitch.setClickable(false);
        matchSwitch.setOnCheckedChangeListener(null);
        matchSwitch.setChecked(settingData.getNotificationMatch() == 1);
        matchSwitch.setOnCheckedChangeListener(this);
    }

    private void initContentSwitch() {
        binding.frameD.setOnClickListener(this);
        SwitchCompat contentSwitch = binding.switchD;
        contentSwitch.setClickable(false);
        contentSwitch.setOnCheckedChangeListener(null);
        contentSwitch.setChecked(settingData.getNotificationContent() == 1);
        contentSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Draws the whole no-notification block from settingData. The frame background and the switch
     * follow the on/off flag, and the time rows in layoutF show only while it is on. Both time
     * texts are rebuilt as hour, " : ", minute, for example "22 : 00". Runs on first bind, after a
     * time is picked and when a failed update is reverted.
     */
    private void initNoNotificationSection() {
        boolean noNotify = settingData.getNoNotificationSetting() == 1;

        View view = binding.frameE;
        view.setOnClickListener(this);
        view.setBackgroundResource(noNotify ? R.drawable.shape_top_bottom_gray_radius_8 : R.drawable.shape_fc_radius_8);
        SwitchCompat noNotificationSwitch = binding.switchE;
        noNotificationSwitch.setClickable(false);
        noNotificationSwitch.setOnCheckedChangeListener(null);
        noNotificationSwitch.setChecked(noNotify);
        noNotificationSwitch.setOnCheckedChangeListener(this);

        binding.layoutF.setVisibility(noNotify ? View.VISIBLE : View.GONE);

        binding.frameF.setOnClickListener(this);
        binding.frameG.setOnClickListener(this);

        String startTime = settingData.getNoNotificationStartTimeHour() + " : " + settingData.getNoNotificationStartTimeMinute();
        binding.textF.setText(startTime);

        String endTime = settingData.getNoNotificationEndTimeHour() + " : " + settingData.getNoNotificationEndTimeMinute();
        binding.textG.setText(endTime);
    }

    private void bindNotificationSettingsClick() {
        // The textI view runs openNotificationSettings through onClick.
        binding.textI.setOnClickListener(this);
    }

    private void initQualityUserSwitch() {
        binding.frameH.setOnClickListener(this);
        SwitchCompat qualityUserSwitch = binding.switchF;
        qualityUserSwitch.setClickable(false);
        qualityUserSwitch.setOnCheckedChangeListener(null);
        qualityUserSwitch.setChecked(settingData.getQualityUser() == 1);
        qualityUserSwitch.setOnCheckedChangeListener(this);
    }

    private void initRankingSwitch() {
        binding.frameI.setOnClickListener(this);
        SwitchCompat rankingSwitch = binding.switchG;
        rankingSwitch.setClickable(false);
        rankingSwitch.setOnCheckedChangeListener(null);
        rankingSwitch.setChecked(settingData.getRanking() == 1);
        rankingSwitch.setOnCheckedChangeListener(this);
    }

    private void initShareSwitch() {
        binding.frameJ.setOnClickListener(this);
        SwitchCompat shareSwitch = binding.switchH;
        shareSwitch.setClickable(false);
        shareSwitch.setOnCheckedChangeListener(null);
        shareSwitch.setChecked(settingData.getShare() == 1);
        shareSwitch.setOnCheckedChangeListener(this);
    }

    private void bindProfileClick() {
        binding.rowSummary.setOnClickListener(this);
    }

    // Shows the unread marker only while there is a newer record
    private void initRecordView() {
        TextView recordView = binding.rowLabel;
        // The marker is the row's own compound drawable. This class only ever clears it, here and
        // in onClearCacheClick, and never puts it back.
        if (!hasUnreadRecord()) {
            recordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        recordView.setOnClickListener(this);
    }

    /**
     * Fills the "##" placeholder in the string resource with the super like time from settingData.
     * String.replace changes every occurrence, so a time of 3 replaces each "##" with "3".
     */
    private void initSuperLikeText() {
        String str = getString(R.string.setting_super_like_text);
        str = str.replace("##", String.valueOf(settingData.getNotificationSuperLikeTime()));
        binding.textN.setText(str);
    }

    private void initSuperLikeSwitch() {
        binding.superLikeFrame.setOnClickListener(this);
        SwitchCompat superLikeSwitch = binding.switchI;
        superLikeSwitch.setClickable(false);
        superLikeSwitch.setOnCheckedChangeListener(null);
        superLikeSwitch.setChecked(settingData.getNotificationSuperLike() == 1);
        superLikeSwitch.setOnCheckedChangeListener(this);
    }

    private void bindPermissionSettingsClick() {
        binding.frameK.setOnClickListener(this);
    }

    private void initVersion() {
        // Shows a fixed version string rather than one read at runtime.
        binding.textP.setText("7.0.7");
    }

    private void initVideoSwitch() {
        binding.frameL.setOnClickListener(this);
        SwitchCompat videoSwitch = binding.switchJ;
        videoSwitch.setClickable(false);
        videoSwitch.setOnCheckedChangeListener(null);
        videoSwitch.setChecked(settingData.getVideoCall() == 1);
        videoSwitch.setOnCheckedChangeListener(this);
    }

    private void initVoiceSwitch() {
        binding.frameM.setOnClickListener(this);
        SwitchCompat voiceSwitch = binding.switchK;
        voiceSwitch.setClickable(false);
        voiceSwitch.setOnCheckedChangeListener(null);
        voiceSwitch.setChecked(settingData.getVoiceCall() == 1);
        voiceSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for switches flipped through the frame toggles and for any other setChecked while
        // the listener is attached; the init methods detach it while they fill in stored values.
        // Each switch id maps to its save method, which updates settingData and sends the change.
        switch (buttonView.getId()) {
            case R.id.first_switch:
                saveChat(isChecked);
                break;
            case R.id.switch_a:
                saveDynamic(isChecked);
                break;
            case R.id.switch_b:
                saveHidden(isChecked);
                break;
            case R.id.switch_c:
                saveMatch(isChecked);
                break;
            case R.id.switch_d:
                saveContentNotification(isChecked);
                break;
            case R.id.switch_e:
                saveNoNotificationSetting(isChecked);
                break;
            case R.id.switch_f:
                saveQualityUser(isChecked);
                break;
            case R.id.switch_g:
                saveRanking(isChecked);
                break;
            case R.id.switch_h:
                saveShare(isChecked);
                break;
            case R.id.switch_i:
                saveSuperLike(isChecked);
                break;
            case R.id.switch_j:
                saveVideoCall(isChecked);
                break;
            case R.id.switch_k:
                saveVoiceCall(isChecked);
                break;
            case R.id.row_switch:
                saveDynamicChat(isChecked);
                break;
            default:
                break;
        }
    }

    private void openDeleteAccount() {
        startActivity(new Intent(getContext(), DeleteAccountStep1Activity.class));
    }

    private void onLogoutClick() {
        // Shows a dialog through showDialog before the request, and every logout callback calls
        // dismissDialog.
        showDialog("", "", true);
        requestLogout();
    }

    private void saveNoNotificationSetting(boolean isChecked) {
        // Besides storing and sending the flag, this sets the frame background and the time rows'
        // visibility directly instead of redrawing the whole section, since the switch already
        // shows the new state.
        previousNoNotificationTime = null;
        settingData.setNoNotificationSetting(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.NO_NOTIFICATION_SETTING);
        binding.frameE.setBackgroundResource(isChecked ? R.drawable.shape_top_bottom_gray_radius_8 : R.drawable.shape_fc_radius_8);
        binding.layoutF.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void openFaqContactUs() {
        startActivity(new Intent(getContext(), FAQContactUsActivity.class));
    }

    private void openBlockList() {
        startActivity(new Intent(getContext(), BlockListActivity.class));
    }

    private void openCustomerService() {
        startActivity(new Intent(getContext(), CustomerServiceReplyActivity.class));
    }

    private void saveContentNotification(boolean isChecked) {
        settingData.setNotificationContent(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.CONTENT);
    }

    private void saveQualityUser(boolean isChecked) {
        settingData.setQualityUser(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.QUALITY_USER);
    }

    private void dismissDialogs() {
        // Sends the customer-reply broadcast through BroadcastSender, and skips it when no
        // activity is attached to send from.
        if (getActivity() == null) {
            return;
        }
        BroadcastSender.sendCustomerReplyNotifyChange(getActivity());
    }

    private void saveHidden(boolean isChecked) {
        // The mapping is inverted: a checked switch stores hidden 0, and an unchecked one stores
        // 1.
        settingData.setHidden(isChecked ? 0 : 1);
        sendSettingUpdate(SettingSetTask.SettingType.HIDDEN);
    }

    private void saveVideoCall(boolean isChecked) {
        settingData.setVideoCall(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.VIDEO);
    }

    private void saveDynamic(boolean isChecked) {
        settingData.setNotificationDynamic(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.DYNAMIC);
    }

    private void saveDynamicChat(boolean isChecked) {
        settingData.setNotificationDynamicChat(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.DYNAMIC_CHAT);
    }

    private void saveMatch(boolean isChecked) {
        settingData.setNotificationMatch(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.MATCH);
    }

    private void saveVoiceCall(boolean isChecked) {
        settingData.setVoiceCall(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.VOICE);
    }

    private void saveShare(boolean isChecked) {
        settingData.setShare(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.SHARE);
    }

    private void saveRanking(boolean isChecked) {
        settingData.setRanking(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.RANKING);
    }

    private void saveSuperLike(boolean isChecked) {
        settingData.setNotificationSuperLike(isChecked ? 1 : 0);
        sendSettingUpdate(SettingSetTask.SettingType.SUPER_LIKE);
    }

    private void toggleMatchSwitch() {
        // Flipping the switch fires onCheckedChanged, which saves the new state and sends it.
        // Every toggle method below works the same way and is reached only from onClick.
        SwitchCompat matchSwitch = binding.switchC;
        matchSwitch.setChecked(!matchSwitch.isChecked());
    }

    private void toggleChatSwitch() {
        SwitchCompat chatSwitch = binding.firstSwitch;
        chatSwitch.setChecked(!chatSwitch.isChecked());
    }

    private void toggleContentSwitch() {
        SwitchCompat contentSwitch = binding.switchD;
        contentSwitch.setChecked(!contentSwitch.isChecked());
    }

    private void toggleQualityUserSwitch() {
        SwitchCompat qualityUserSwitch = binding.switchF;
        qualityUserSwitch.setChecked(!qualityUserSwitch.isChecked());
    }

    private void toggleDynamicSwitch() {
        SwitchCompat dynamicSwitch = binding.switchA;
        dynamicSwitch.setChecked(!dynamicSwitch.isChecked());
    }

    private void toggleDynamicChatSwitch() {
        SwitchCompat dynamicChatSwitch = binding.rowSwitch;
        dynamicChatSwitch.setChecked(!dynamicChatSwitch.isChecked());
    }

    private void toggleSuperLikeSwitch() {
        SwitchCompat superLikeSwitch = binding.switchI;
        superLikeSwitch.setChecked(!superLikeSwitch.isChecked());
    }

    private void toggleHiddenSwitch() {
        SwitchCompat hiddenSwitch = binding.switchB;
        hiddenSwitch.setChecked(!hiddenSwitch.isChecked());
    }

    private void toggleRankingSwitch() {
        SwitchCompat rankingSwitch = binding.switchG;
        rankingSwitch.setChecked(!rankingSwitch.isChecked());
    }

    private void toggleShareSwitch() {
        SwitchCompat shareSwitch = binding.switchH;
        shareSwitch.setChecked(!shareSwitch.isChecked());
    }

    private void toggleVoiceSwitch() {
        SwitchCompat voiceSwitch = binding.switchK;
        voiceSwitch.setChecked(!voiceSwitch.isChecked());
    }

    private void toggleNoNotificationSwitch() {
        SwitchCompat noNotificationSwitch = binding.switchE;
        noNotificationSwitch.setChecked(!noNotificationSwitch.isChecked());
    }

    private void toggleVideoSwitch() {
        SwitchCompat videoSwitch = binding.switchJ;
        videoSwitch.setChecked(!videoSwitch.isChecked());
    }

    @Override
    public void onClick(View v) {
        // Routes taps. Row frames flip their switch, the two time rows open the time picker, and
        // the other rows navigate or start logout. initAllSettings sets all these listeners, so
        // nothing here runs before the settings load.
        switch (v.getId()) {
            case R.id.first_frame:
                toggleChatSwitch();
                break;
            case R.id.frame_c:
                toggleMatchSwitch();
                break;
            case R.id.frame_b:
                toggleHiddenSwitch();
                break;
            case R.id.frame_d:
                toggleContentSwitch();
                break;
            case R.id.frame_e:
                toggleNoNotificationSwitch();
                break;
            case R.id.frame_f:
                pickNoNotificationStartTime();
                break;
            case R.id.frame_g:
                pickNoNotificationEndTime();
                break;
            case R.id.frame_h:
                toggleQualityUserSwitch();
                break;
            case R.id.frame_i:
                toggleRankingSwitch();
                break;
            case R.id.frame_j:
                toggleShareSwitch();
                break;
            case R.id.frame_m:
                toggleVoiceSwitch();
                break;
            case R.id.frame_l:
                toggleVideoSwitch();
                break;
            case R.id.switch_frame:
                toggleDynamicSwitch();
                break;
            case R.id.row_frame:
                toggleDynamicChatSwitch();
                break;
            case R.id.super_like_frame:
                toggleSuperLikeSwitch();
                break;
            case R.id.text_i:
                openNotificationSettings();
                break;
            case R.id.frame_k:
                openPermissionSettings();
                break;
            case R.id.title_view:
                onBlockListClick();
                break;
            case R.id.row_label:
                onClearCacheClick();
                break;
            case R.id.row_summary:
                onCustomerServiceClick();
                break;
            case R.id.row_value:
                onDeleteAccountClick();
                break;
            case R.id.caption_view:
                onLogoutClick();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        // When a content view is already set, it is returned as is, and neither the binding nor
        // the settings are rebuilt. Only the first call inflates the layout and starts the fetch.
        if (getContentView() == null) {
            binding = SettingsBinding.inflate(inflater, container, false);
            setStatusViewId(R.id.container);
            setContentView(binding.getRoot());

            // The empty view stays until onSettingShowResponseSuccess calls showStatusView.
            showEmptyView();
            loadSettings();
        }

        return getContentView();
    }

    @Override
    protected void onRetry() {
        // Repeats the first load: the empty view, then a new show task.
        showEmptyView();
        loadSettings();
    }

    private void showTimePicker(boolean startEdit, int hour, int minute) {
        // Opens a 24-hour picker at the given time, and the lambda keeps startEdit so onTimePicked
        // knows which end to store. TimePickerDialog calls back only on a confirmed time, so
        // cancelling changes nothing.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                (view, hourOfDay, minute1) ->
                        onTimePicked(startEdit, view, hourOfDay, minute1), hour, minute,
                true);
        timePickerDialog.show();
    }

    /*
     ******************************* Task handling ********************************
     **/

    private void loadSettings() {
        startTask2(new SettingShowTask(this));
    }

    private void requestLogout() {
        startTask2(new LogoutTask(this));
    }

    private void sendSettingUpdate(SettingSetTask.SettingType settingType) {
        // Sends the whole settingData entity together with the type that changed. The callbacks
        // get the type back, and applySettingToggle uses it on failure.
        startTask2(new SettingSetTask(this, settingData, settingType));
    }

    /*
     ******************************* Listener of settings ********************************
     **/

    @Override
    public void onSettingShowResponseSuccess(SettingShowDataEntity entity) {
        // The entity is kept before the rows are bound, since every init method reads settingData.
        settingData = entity;
        showStatusView();
        initAllSettings();
    }

    @Override
    public void onSettingShowResponseError(int responseCode, String responseMsg) {
        // On an error reply settingData stays null, and the rows stay unbound.
        showMessage(responseMsg);
        showToast(responseCode, responseMsg);
    }

    @Override
    public void onSettingShowNetworkError(ErrorType errorType) {
        showError(errorType, false);
    }

    @Override
    public void onSettingSetResponseSuccess(SettingSetTask.SettingType type) {
        // Ranking has its own success text, and every other type shares one.
        if (type == SettingSetTask.SettingType.RANKING) {
            Toast.makeText(getContext(), R.string.setting_set_ranking_switch_success,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.setting_set_success, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onSettingSetResponseError(int code, String msg
            , SettingSetTask.SettingType settingType) {
        // The local change is undone first so the switch again matches the state before the tap,
        // and then the error is reported.
        applySettingToggle(settingType);
        showToast(code, msg);
    }

    @Override
    public void onSettingSetDeleteMyAccountSuccess() {

    }

    @Override
    public void onSettingSetNetworkError(ErrorType errorType
            , SettingSetTask.SettingType settingType) {
        applySettingToggle(settingType);
        showError(errorType, true);
    }

    @Override
    public void onLogoutResponseSuccess() {
        // Clears the session, cancels notifications, sends the finish broadcast and opens the
        // login screen before finishing the host activity. requireActivity throws if the fragment
        // is no longer attached.
        dismissDialog();
        LoginManager.getInstance().clearSession();
        NotificationHelper.cancelAllNotifications(getContext());
        BroadcastSender.sendFinish(getContext());
        startActivity(new Intent(getContext(), LoginActivity.class));
        requireActivity().finish();
    }

    @Override
    public void onLogoutResponseError(int responseCode, String responseMsg) {
        // A failed logout only closes the dialog and reports the error, and the session is kept.
        dismissDialog();
        showToast(responseCode, responseMsg);
    }

    @Override
    public void onLogoutNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

}
