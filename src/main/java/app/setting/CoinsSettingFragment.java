/*
 * Settings screen for voice and video call switches, coin levels for chat, voice and video, the
 * fast message and the member id. onCreateView builds the view once and starts a show task; on
 * success the result is stored in showData and every section is bound from it. Each user change
 * edits showData in place and sends the whole object through a set task. A BroadcastReceiverHelper
 * listener rebinds the fast message after it is saved and is removed in onDestroyView. showData
 * must be loaded before any bind or toggle runs.
 */
package app.setting;

import binding.CoinsSettingBinding;
import app.coins.ui.CoinsLevelAdapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.setting.CoinsSettingSetTask;
import com.galrania.wetouch.webservice.task.setting.CoinsSettingShowTask;
import com.galrania.wetouch.webservice.task.setting.entity.CoinsLevelEntity;
import com.galrania.wetouch.webservice.task.setting.entity.CoinsSettingShowDataEntity;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CoinsSettingFragment extends MessageFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CoinsSettingShowTask.CoinsSettingShowResponseListener, CoinsSettingSetTask.CoinsSettingSetResponseListener, BroadcastReceiverHelper.SaveFastMessageListener {
    private CoinsSettingBinding binding;
    /**
     * Null until the show task succeeds; the bind, toggle and save methods all read it.
     */
    private CoinsSettingShowDataEntity showData;

    private void bindChatCoinLevels() {
        final List<CoinsLevelEntity> chatCoinsLevelEntityList = this.showData.getChatCoinsLevelEntityList();
        // A null list, or one with one level or none, hides the section with GONE (8), since there
        // is nothing to choose between; otherwise both views become VISIBLE (0).
        if (chatCoinsLevelEntityList == null || chatCoinsLevelEntityList.size() <= 1) {
            this.binding.chatLevelsLayout.setVisibility(8);
            this.binding.chatLevelList.setVisibility(8);
            return;
        }
        this.binding.chatLevelsLayout.setVisibility(0);
        this.binding.chatLevelList.setVisibility(0);
        // Four levels per grid row.
        this.binding.chatLevelList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The callback closes over this same list so that a tap can clear the checks on the other
        // entries.
        this.binding.chatLevelList.setAdapter(new CoinsLevelAdapter(chatCoinsLevelEntityList, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return CoinsSettingFragment.this.onChatLevelSelected(chatCoinsLevelEntityList, (CoinsLevelEntity) obj);
            }
        }));
    }

    /**
     * Runs after every successful load; new adapters and switch states replace the old ones.
     */
    private void bindSettings() {
        bindVoiceCallSwitch();
        bindVideoCallSwitch();
        bindChatCoinLevels();
        bindVoiceCoinLevels();
        bindVideoCoinLevels();
        bindFastMessage();
        bindMemberId();
    }

    private void bindMemberId() {
        this.binding.memberIdText.setOnClickListener(this);
        this.binding.memberIdText.setText(LoginManager.getInstance().getLoginData().getMemberId());
    }

    private void bindFastMessage() {
        this.binding.fastMessageText.setOnClickListener(this);
        // The fast message comes from the login init result, not from showData; when it is empty
        // the text view keeps its current text.
        String fastMessage = LoginManager.getInstance().getInitResult().getFastMessage();
        if (!StringUtils.isEmpty(fastMessage)) {
            this.binding.fastMessageText.setText(fastMessage);
        }
    }

    private void bindVideoCoinLevels() {
        final List<CoinsLevelEntity> videoCoinsLevelEntityList = this.showData.getVideoCoinsLevelEntityList();
        if (videoCoinsLevelEntityList == null || videoCoinsLevelEntityList.size() <= 1) {
            this.binding.videoLevelsLayout.setVisibility(8);
            this.binding.videoLevelList.setVisibility(8);
            return;
        }
        this.binding.videoLevelsLayout.setVisibility(0);
        this.binding.videoLevelList.setVisibility(0);
        this.binding.videoLevelList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        this.binding.videoLevelList.setAdapter(new CoinsLevelAdapter(videoCoinsLevelEntityList, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return CoinsSettingFragment.this.onVideoLevelSelected(videoCoinsLevelEntityList, (CoinsLevelEntity) obj);
            }
        }));
    }

    private void bindVideoCallSwitch() {
        this.binding.videoCallRow.setOnClickListener(this);
        SwitchCompat switchCompat = this.binding.videoCallSwitch;
        // The switch ignores direct taps; a tap on the row goes through onClick to
        // toggleVideoCall, which flips the switch.
        switchCompat.setClickable(false);
        // The listener is detached while the loaded value is applied, so binding does not call
        // setVideoCall and send a save; it is attached again afterwards.
        switchCompat.setOnCheckedChangeListener(null);
        // 1 means enabled; any other value shows the switch off.
        switchCompat.setChecked(this.showData.getVideoCall() == 1);
        switchCompat.setOnCheckedChangeListener(this);
    }

    private void bindVoiceCoinLevels() {
        final List<CoinsLevelEntity> voiceCoinsLevelEntityList = this.showData.getVoiceCoinsLevelEntityList();
        if (voiceCoinsLevelEntityList == null || voiceCoinsLevelEntityList.size() <= 1) {
            this.binding.voiceLevelsLayout.setVisibility(8);
            this.binding.voiceLevelList.setVisibility(8);
            return;
        }
        this.binding.voiceLevelsLayout.setVisibility(0);
        this.binding.voiceLevelList.setVisibility(0);
        this.binding.voiceLevelList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        this.binding.voiceLevelList.setAdapter(new CoinsLevelAdapter(voiceCoinsLevelEntityList, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return CoinsSettingFragment.this.onVoiceLevelSelected(voiceCoinsLevelEntityList, (CoinsLevelEntity) obj);
            }
        }));
    }

    private void bindVoiceCallSwitch() {
        this.binding.voiceCallRow.setOnClickListener(this);
        SwitchCompat switchCompat = this.binding.voiceCallSwitch;
        switchCompat.setClickable(false);
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(this.showData.getVoiceCall() == 1);
        switchCompat.setOnCheckedChangeListener(this);
    }

    /**
     * Clears the check on every level, then marks the tapped one, so one level stays checked when
     * e comes from the list. It then refreshes the grid and saves. null is returned in place of
     * the Unit that Function1 expects.
     */
    private Unit onChatLevelSelected(List list, CoinsLevelEntity e) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CoinsLevelEntity) it.next()).setCheck(0);
        }
        e.setCheck(1);
        this.binding.chatLevelList.getAdapter().notifyDataSetChanged();
        saveSettings();
        return null;
    }

    private Unit onVideoLevelSelected(List list, CoinsLevelEntity e) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CoinsLevelEntity) it.next()).setCheck(0);
        }
        e.setCheck(1);
        this.binding.videoLevelList.getAdapter().notifyDataSetChanged();
        saveSettings();
        return null;
    }

    private Unit onVoiceLevelSelected(List list, CoinsLevelEntity e) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CoinsLevelEntity) it.next()).setCheck(0);
        }
        e.setCheck(1);
        this.binding.voiceLevelList.getAdapter().notifyDataSetChanged();
        saveSettings();
        return null;
    }

    private void copyMemberId() {
        // When no clipboard service is available, nothing is copied.
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService("clipboard");
        if (clipboardManager == null) {
            return;
        }
        // The clip has an empty label and holds the member id as plain text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", LoginManager.getInstance().getLoginData().getMemberId()));
    }

    private void openCoinsRules() {
        // Opens the fast message dialog; it is reached by tapping the fast message text.
        IntentLauncher.startFastMessageDialog(getContext(), false);
    }

    private void setVideoCall(boolean isEnabled) {
        // Stores 1 for enabled and 0 for disabled, the same encoding that bindVideoCallSwitch
        // reads.
        this.showData.setVideoCall(isEnabled ? 1 : 0);
        saveSettings();
    }

    private void toggleVideoCall() {
        SwitchCompat switchCompat = this.binding.videoCallSwitch;
        // Flipping the state fires onCheckedChanged, which calls setVideoCall, so a row tap ends
        // in a save.
        switchCompat.setChecked(!switchCompat.isChecked());
    }

    private void setVoiceCall(boolean isEnabled) {
        this.showData.setVoiceCall(isEnabled ? 1 : 0);
        saveSettings();
    }

    private void toggleVoiceCall() {
        SwitchCompat switchCompat = this.binding.voiceCallSwitch;
        // As with video, the flip fires onCheckedChanged, which calls setVoiceCall and saves.
        switchCompat.setChecked(!switchCompat.isChecked());
    }

    private void saveSettings() {
        // The whole showData is sent, so one change also resends every other setting as currently
        // held.
        startTask3(new CoinsSettingSetTask(this, this.showData));
    }

    private void loadSettings() {
        // The result arrives in onCoinsSettingShowResponseSuccess or in one of the show error
        // callbacks.
        startTask3(new CoinsSettingShowTask(this));
    }

    @Override
    public void onSaveFastMessageSuccess() {
        bindFastMessage();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves both switches, so the view id picks the setting to update.
        switch (buttonView.getId()) {
            case R.id.video_call_switch:
                setVideoCall(isChecked);
                return;
            case R.id.voice_call_switch:
                setVoiceCall(isChecked);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fast_message_text:
                openCoinsRules();
                return;
            case R.id.member_id_text:
                copyMemberId();
                return;
            case R.id.video_call_row:
                toggleVideoCall();
                return;
            case R.id.voice_call_row:
                toggleVoiceCall();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCoinsSettingSetNetworkError(ErrorType errorType) {
        showError(errorType, true);
    }

    @Override
    public void onCoinsSettingSetResponseError(int code, String message) {
        showToast(code, message);
    }

    @Override
    public void onCoinsSettingSetResponseSuccess() {
        // Duration 0 is Toast.LENGTH_SHORT. The reply may come once the screen has closed, when the
        // fragment has no activity left to show it.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.coins_setting_use_toast, 0).show();
        }
    }

    @Override
    public void onCoinsSettingShowNetworkError(ErrorType errorType) {
        showError(errorType, false);
    }

    @Override
    public void onCoinsSettingShowResponseError(int code, String message) {
        // The server message goes to both showMessage and showToast.
        showMessage(message);
        showToast(code, message);
    }

    @Override
    public void onCoinsSettingShowResponseSuccess(CoinsSettingShowDataEntity showDataEntity) {
        // Stored before bindSettings, because every bind method reads showData.
        this.showData = showDataEntity;
        showStatusView();
        bindSettings();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
        // A non-null content view means the view was built on an earlier call, so it is returned
        // as is without reloading; the listener that onDestroyView removed is registered again.
        if (getContentView() == null) {
            CoinsSettingBinding inflate = CoinsSettingBinding.inflate(layoutInflater, parent, false);
            this.binding = inflate;
            setContentView(inflate.getRoot());
            setStatusViewId(R.id.coins_setting_status_layout);
            // The empty view stays until the show task answers.
            showEmptyView();
            loadSettings();
        }
        BroadcastReceiverHelper.addListener(this);
        return getContentView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so that fast message broadcasts no longer rebind this fragment's views.
        BroadcastReceiverHelper.removeListener(this);
    }
}
