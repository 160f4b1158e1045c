/*
 * Drives a chat input bar made of a text field with photo, sticker, record, send, voice-call and
 * video-call buttons, and reports each user action to the host through OnChatInputListener. Which
 * optional buttons may appear comes from the arguments read in onCreate. The call buttons depend
 * on a CallChatInfoEntity, and the hint depends on isTargetAgent and agentCount. refreshAll
 * applies all of these once the view exists. After that, afterTextChanged shows the send button
 * while the field has text and hides the optional buttons. Sticker and record act as toggles that
 * deselect each other, and call clicks clear both.
 */
package app.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ChatInputBinding;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.webservice.task.call.entity.CallChatInfoEntity;

/**
 * Chat input bar fragment with text field and action buttons.
 */
public class ChatInputFragment extends MessageFragment implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Set in onAttach and cleared in onDetach; every callback is skipped while it is null.
     */
    private OnChatInputListener listener;

    /**
     * Read from arguments in onCreate (isTargetAgent can also change through setTargetAgent);
     * without arguments all four stay false, which hides the photo, sticker and record buttons.
     */
    private boolean hasSticker, hasPhotoPick, hasRecordAudio, isTargetAgent;

    private ChatInputBinding binding;

    private CallChatInfoEntity callChatInfo;

    /**
     * -1 means no count is known yet; updateHint shows the agent hint only for values of 0 or
     * more.
     */
    private int agentCount = -1;

    /**
     * Needs binding to be set, because the photo, record, send and sticker bind methods use it
     * without a null check.
     */
    private void refreshAll() {
        bindVoiceCallButton();
        bindVideoCallButton();
        bindStickerButton();
        bindPhotoButton();
        bindRecordButton();
        bindSendButton();
        updateHint();
        afterTextChanged(binding.messageInput.getEditableText());
    }

    private void updateHint() {
        if (binding != null) {
            // Detach the watcher so changing the hint does not trigger afterTextChanged
            binding.messageInput.removeTextChangedListener(this);
            // For example, with isTargetAgent true and agentCount 3, every "##" in
            // hint_input_agent becomes "3"; with agentCount -1 the hint is cleared.
            if (isTargetAgent && agentCount >= 0) {
                binding.messageInput.setHint(
                        getString(R.string.hint_input_agent)
                                .replace("##", String.valueOf(agentCount))
                );
            } else {
                binding.messageInput.setHint("");
            }
            binding.messageInput.requestLayout();
            // Adding right after the removal keeps a single registration of this watcher however
            // often updateHint runs; TextView keeps every added watcher, so repeated adds would
            // deliver each change more than once.
            binding.messageInput.addTextChangedListener(this);
            binding.messageInput.setOnFocusChangeListener(this);
        }
    }

    private void bindPhotoButton() {
        binding.photoButton.setVisibility(hasPhotoPick ? View.VISIBLE : View.GONE);
        binding.photoButton.setOnClickListener(this::onPhotoClicked);
    }

    private void bindRecordButton() {
        binding.recordButton.setVisibility(hasRecordAudio ? View.VISIBLE : View.GONE);
        binding.recordButton.setOnClickListener(this::onRecordClicked);
    }

    private void bindSendButton() {
        // Send always starts hidden here; only afterTextChanged shows it, once the field holds
        // text.
        binding.sendButton.setVisibility(View.GONE);
        binding.sendButton.setOnClickListener(this::onSendClicked);
    }

    private void bindStickerButton() {
        binding.stickerButton.setVisibility(hasSticker ? View.VISIBLE : View.GONE);
        binding.stickerButton.setOnClickListener(this::onStickerClicked);
    }

    /**
     * Bind video call button visibility and click listener.
     */
    private void bindVideoCallButton() {
        boolean isShow = false;
        // A call button shows only when the info exists and its flag equals exactly 1; a null info
        // or any other value hides it.
        if (callChatInfo != null) {
            isShow = callChatInfo.getShowVideoCall() == 1;
        }

        // The binding check lets setCallChatInfo run before the view exists; refreshAll in
        // onViewCreated then applies the stored info.
        if (binding != null) {
            binding.videoCallButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
            binding.videoCallButton.setOnClickListener(this::onVideoCallClicked);
        }
    }

    /**
     * Bind voice call button visibility and click listener.
     */
    private void bindVoiceCallButton() {
        boolean isShowVoiceCall = false;
        if (callChatInfo != null) {
            isShowVoiceCall = callChatInfo.getShowVoiceCall() == 1;
        }

        if (binding != null) {
            binding.voiceCallButton.setVisibility(isShowVoiceCall ? View.VISIBLE : View.GONE);
            binding.voiceCallButton.setOnClickListener(this::onVoiceCallClicked);
        }
    }

    private void onPhotoClicked(View view) {
        // Photo only resets the input state; the host hears of it through onInputReset, not
        // through a photo callback.
        resetInputState();
    }

    private void onSendClicked(View view) {
        sendText();
    }

    /**
     * The flags go under fixed keys that onCreate reads back; fragment arguments survive
     * recreation, while plain fields do not.
     */
    public static ChatInputFragment newInstance(boolean hasPhotoPick, boolean hasSticker, boolean hasRecordAudio, boolean isTargetAgent) {
        ChatInputFragment fragment = new ChatInputFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("HAS_PHOTO_PICK", hasPhotoPick);
        bundle.putBoolean("HAS_STICKER", hasSticker);
        bundle.putBoolean("HAS_RECORD_AUDIO", hasRecordAudio);
        bundle.putBoolean("IS_TARGET_AGENT", isTargetAgent);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Drops focus from the field, notifies onInputReset, and clears sticker and record selection,
     * so no input mode stays active.
     */
    private void resetInputState() {
        binding.messageInput.clearFocus();

        if (listener != null) {
            listener.onInputReset();
        }

        deselectStickerButton();
        deselectRecordButton();

        clearInputFocus();
    }

    private void onRecordClicked(View view) {
        // Flips the button's own selection and reports the new state; deselecting the sticker
        // afterwards keeps sticker and record mutually exclusive, and clearing focus leads to
        // onInputBlurred if the field had focus.
        boolean isSelected = !view.isSelected();
        view.setSelected(isSelected);

        if (listener != null) {
            listener.onRecordToggled(isSelected);
        }

        deselectStickerButton();
        clearInputFocus();
    }

    private void sendText() {
        View view = getView();
        // Nothing is sent without a listener or a view; the field is not cleared here, so clearing
        // is left to clearText.
        if (listener != null && view != null) {
            listener.onSendText((binding.messageInput.getText()).toString());
        }
    }

    private void onStickerClicked(View view) {
        boolean isSelected = !view.isSelected();
        view.setSelected(isSelected);

        if (listener != null) {
            listener.onStickerToggled(isSelected);
        }

        deselectRecordButton();
        clearInputFocus();
    }

    /**
     * Handle video call button click.
     */
    private void onVideoCallClicked(View view) {
        // The listener is notified first; then sticker and record selection, field focus and the
        // keyboard are all cleared before the call starts.
        if (listener != null) {
            listener.onVideoCallRequested();
        }

        deselectStickerButton();
        deselectRecordButton();
        clearInputFocus();
        hideKeyboard();
    }

    /**
     * Handle voice call button click.
     */
    private void onVoiceCallClicked(View view) {
        if (listener != null) {
            listener.onVoiceCallRequested();
        }

        deselectStickerButton();
        deselectRecordButton();
        clearInputFocus();
        hideKeyboard();
    }

    /**
     * The public helpers below use binding directly, so they may only run between onCreateView and
     * onDestroyView.
     */
    public void clearInputFocus() {
        binding.messageInput.clearFocus();
    }

    public void clearText() {
        binding.messageInput.setText("");
    }

    public void deselectRecordButton() {
        // A hidden button keeps whatever selection it had; only a visible one is reset.
        if (binding.recordButton.getVisibility() == View.VISIBLE) {
            binding.recordButton.setSelected(false);
        }
    }

    public void deselectStickerButton() {
        if (binding.stickerButton.getVisibility() == View.VISIBLE) {
            binding.stickerButton.setSelected(false);
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        // Any text replaces the extra buttons with send. Emptying the field hides send and
        // restores each button from its flag, so a button turned off by arguments never comes
        // back.
        if (editable != null && editable.length() > 0) {
            binding.sendButton.setVisibility(View.VISIBLE);
            binding.recordButton.setVisibility(View.GONE);
            binding.stickerButton.setVisibility(View.GONE);
            binding.photoButton.setVisibility(View.GONE);
        } else {
            binding.sendButton.setVisibility(View.GONE);
            binding.recordButton.setVisibility(hasRecordAudio ? View.VISIBLE : View.GONE);
            binding.stickerButton.setVisibility(hasSticker ? View.VISIBLE : View.GONE);
            binding.photoButton.setVisibility(hasPhotoPick ? View.VISIBLE : View.GONE);
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    public void selectStickerButton() {
        // Unlike a click, this selects without checking the current state or visibility and always
        // reports true.
        binding.stickerButton.setSelected(true);

        if (listener != null) {
            listener.onStickerToggled(true);
        }

        deselectRecordButton();
        clearInputFocus();
    }

    /**
     * Store call chat info and refresh button visibility.
     */
    public void setCallChatInfo(CallChatInfoEntity callChatInfo) {
        this.callChatInfo = callChatInfo;
        bindVoiceCallButton();
        bindVideoCallButton();
    }

    public void setAgentCount(int count) {
        // The count is stored even without a view; updateHint skips its work while binding is
        // null, and onViewCreated applies the count later.
        this.agentCount = count;
        updateHint();
    }

    public void setTargetAgent(boolean isTargetAgent) {
        // Rebuilds the whole bar through refreshAll, so the view must already exist.
        this.isTargetAgent = isTargetAgent;
        refreshAll();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnChatInputListener; any other context makes attaching throw a
        // RuntimeException.
        if (context instanceof OnChatInputListener) {
            listener = (OnChatInputListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnChatRoomInputFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle args = getArguments();

        if(args != null){
            // When arguments exist, a missing key defaults to true for the three buttons and to
            // false for isTargetAgent.
            hasPhotoPick = args.getBoolean("HAS_PHOTO_PICK", true);
            hasSticker = args.getBoolean("HAS_STICKER", true);
            hasRecordAudio = args.getBoolean("HAS_RECORD_AUDIO", true);
            isTargetAgent = args.getBoolean("IS_TARGET_AGENT", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ChatInputBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus gain goes to onInputFocused and focus loss to onInputBlurred; clearInputFocus
        // reaches the second branch when the field had focus.
        if (hasFocus) {
            if (listener != null) {
                listener.onInputFocused();
            }
        } else if (listener != null) {
            listener.onInputBlurred();
        }
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // refreshAll runs here because every bind method needs the binding created in
        // onCreateView.
        refreshAll();
    }

    public interface OnChatInputListener {

        void onInputBlurred();

        void onInputFocused();

        void onInputReset();

        void onRecordToggled(boolean isOn);

        void onSendText(String text);

        void onStickerToggled(boolean isOn);

        void onVideoCallRequested();

        void onVoiceCallRequested();
    }

}
