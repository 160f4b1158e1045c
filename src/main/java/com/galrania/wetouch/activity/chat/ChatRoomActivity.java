/*
 * Runs a one-to-one chat screen. It reads the counterpart id from the launch intent, loads history
 * page by page through ChatDetailTask, and keeps every message in messagesByDay, which the message
 * list fragment renders. Outgoing text, sticker, photo and voice messages are built locally with a
 * uId of member-chat-timestamp and inserted into that map at once. They are then sent through
 * SendMessageTask, after an upload for photos and audio, and the send callbacks update the same
 * entity in place. Heartbeat broadcasts feed incoming messages, read receipts, coin price changes
 * and close events into the same state. For agent counterparts, coinSettings gates each send on
 * the user's coin balance; otherwise LoginManager.canChatFree gates input.
 */
package com.galrania.wetouch.activity.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.binding.ButtonBarBinding;
import app.binding.DetailBinding;
import app.binding.NoticeDialogBinding;
import app.chat.ChatInputFragment;
import app.chat.ChatMessageListFragment;
import app.chat.MatchFragment;
import app.chat.StickerPanelFragment;
import app.chat.VoiceRecordFragment;
import app.imagepicker.ImageFileHelper;
import app.imagepicker.ImagePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.chat.entity.StickerTypeEntity;
import com.galrania.wetouch.activity.chat.sticker.StickerTypeActivity;
import com.galrania.wetouch.activity.chat.sticker.StickerTypeListActivity;
import com.galrania.wetouch.activity.dynamic.SingleDynamicActivity;
import com.galrania.wetouch.activity.profile.PreviewPhotoActivity;
import com.galrania.wetouch.activity.profile.UploadPhotoDialogFragment;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.application.WeTouchApplication;
import com.galrania.wetouch.helper.AudioPlayer;
import com.galrania.wetouch.helper.BlockDialogHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.ErrorHandler;
import com.galrania.wetouch.helper.ImageSaver;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.helper.ReportHelper;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.ChatStickerManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.CurrencyUtils;
import com.galrania.wetouch.util.FileUtils2;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.call.CallChatInfoTask;
import com.galrania.wetouch.webservice.task.call.GetMemberLevelTask;
import com.galrania.wetouch.webservice.task.call.entity.CallChatInfoEntity;
import com.galrania.wetouch.webservice.task.call.entity.CallCheckEntity;
import com.galrania.wetouch.webservice.task.call.entity.SettingCoinEntity;
import com.galrania.wetouch.webservice.task.chat.entity.EventItemEntity;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.chat.v2.ChatDetailTask;
import com.galrania.wetouch.webservice.task.chat.v2.ChatPinTask;
import com.galrania.wetouch.webservice.task.chat.v2.ChatRemoveMatchTask;
import com.galrania.wetouch.webservice.task.chat.v2.ChatRemoveSilenceTask;
import com.galrania.wetouch.webservice.task.chat.v2.ChatSilenceTask;
import com.galrania.wetouch.webservice.task.chat.v2.ChatUnpinTask;
import com.galrania.wetouch.webservice.task.chat.v2.ClearUnreadTask;
import com.galrania.wetouch.webservice.task.chat.v2.SendMessageTask;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatBoostDatingNotifyEntity;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HBCallEventDataEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HBChatEventEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity;
import com.galrania.wetouch.webservice.task.media.audio.UploadAudioTask;
import com.galrania.wetouch.webservice.task.media.image.UploadImageTask;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * One instance serves as listener for the child fragments, dialogs, image picker, audio player,
 * web tasks and app broadcasts, so every callback below reads and writes the same fields.
 */
public class ChatRoomActivity extends SessionActivity implements
        ChatInputFragment.OnChatInputListener,
        MatchFragment.OnMatchFragmentListener,
        UploadPhotoDialogFragment.UploadPhotoFragmentListener,
        ImagePicker.PickerCallback,
        ChatOptionsDialog.ChatOptionsListener,
        MessageActionDialog.MessageActionListener,
        AudioPlayer.PlayerListener,
        ChatDetailTask.ChatDetailResponseListener,
        ChatMessageListFragment.OnChatRoomMessageListener,
        SendMessageTask.SendMessageResponseListener,
        StickerPanelFragment.StickerListener,
        VoiceRecordFragment.RecordingListener,
        ChatPinTask.ChatPinningResponseListener,
        ChatUnpinTask.ChatUnpinResponseListener,
        ChatRemoveSilenceTask.ChatRemoveSilenceResponseListener,
        ChatSilenceTask.ChatSilenceResponseListener,
        BroadcastReceiverHelper.PurchaseReadMessageListener,
        GetMemberLevelTask.GetMemberLevelTaskListener,
        CallChatInfoTask.CallChatInfoTaskListener,
        BroadcastReceiverHelper.HeartBeatListener,
        BroadcastReceiverHelper.BoostApplyDatingSuccessListener,
        BroadcastReceiverHelper.MatchSuccessListener,
        BroadcastReceiverHelper.LikeSuccessListener,
        BroadcastReceiverHelper.PurchaseVipListener,
        BroadcastReceiverHelper.StickerDownloadListener{
    /**
     * Sampled from isHistoryEmpty() at each send; the heartbeat "chat" handler reads it to call
     * removeMatch once, then clears it.
     */
    private boolean isFirstMessage;
    private String chatId;
    /**
     * Passed to MatchFragment for its header; it is 0 when the launch intent lacks the extra.
     */
    private long matchTs;
    private String chatRoomName;
    /**
     * Copied from LoginManager.isReadPrivilege() rather than from the intent. The settings menu
     * item is visible only while this is false, and onPurchaseReadMessageSuccess refreshes it.
     */
    private boolean isPremium;

    /**
     * Null until onCreateOptionsMenu runs, which is why onPurchaseReadMessageSuccess checks it before use.
     */
    private MenuItem settingsMenuItem;

    /**
     * Starts from the intent extra and is recomputed from the counterpart's gender each time
     * person data arrives. When true and coinSettings is loaded, every send first compares the
     * chat price with the user's coins.
     */
    private boolean isTargetAgent;
    /**
     * Null until GetMemberLevelTask reports success to this activity; while null, all coin checks
     * are skipped and sends go ahead.
     */
    private SettingCoinEntity coinSettings;

    private DetailBinding binding;
    /**
     * The five child fragments are created only in setupFragments, which runs on a fresh start.
     */
    private ChatInputFragment inputFragment;
    private MatchFragment headerFragment;
    private ChatMessageListFragment messagesFragment;
    private StickerPanelFragment stickerFragment;
    private VoiceRecordFragment voiceFragment;
    /**
     * Created lazily in onInputReset; onPickPhoto, onTakePhoto and result routing do nothing while
     * it is null.
     */
    private ImagePicker mediaPicker;
    /**
     * Untyped list of StickerTypeEntity that indexOfSticker searches to turn a card's sticker type
     * into a panel tab index; onStickerDownload reloads it.
     */
    private List stickerTypes;
    private String defaultTitle;

    private ReportHelper reportHelper;
    private BlockDialogHelper blockHelper;
    /**
     * Holds the notice dialog from showNoticeDialog so its action button can dismiss it.
     */
    private Dialog profileDialog;
    /**
     * Recording target set by startRecording and read by onRecordingDone for upload.
     */
    private File audioFile;
    /**
     * The message the audio player is currently tied to. onAudioPlayRequested compares its uId
     * with the tapped message to choose between resume/pause and starting a new track.
     */
    private ChatMessageItemEntity playingMessage;
    private AudioPlayer audioController;

    /**
     * Compile-time constants so they can serve as case labels in onCopy; they equal the type
     * values set when text (1), sticker (2) and photo (3) messages are built.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    /**
     * Maps a sticker id string to a drawable resource id. Only ids found here trigger the sticker
     * overlay animation, both when sending and when receiving.
     */
    private final HashMap stickerIndexMap = ChatStickerManager.getInstance().getNewStickerResIds();
    /**
     * 180 * 1000 = 180000 ms, so MediaRecorder stops on its own after three minutes of recording.
     */
    private final int maxRecordDuration = 180 * 1000;

    /**
     * A new recorder is created by every startRecording; a failed setup and stopRecording release
     * it and clear the reference.
     */
    private MediaRecorder recorder = null;

    /**
     * Member id to PPL, merged from detail responses and heartbeats. It may hold several members;
     * the counterpart is always looked up by chatId.
     */
    private final HashMap personCache = new HashMap<>();
    /**
     * Replaced only on refresh responses; refreshBoostPanel renders it unless boostHidden is set.
     */
    private ChatBoostDatingNotifyEntity boostNotify;
    /**
     * Paging cursor sent with each ChatDetailTask. It is empty for the first request, replaced by
     * each non-empty page, and set to null when an older page comes back empty.
     */
    private String cursor = "";
    /**
     * Cleared by empty pages and by the responses' own hasMore; onScrollIdle requests more only
     * while it is true.
     */
    private boolean hasMore = true;
    /**
     * Set before each page request and cleared by every detail callback, so onScrollIdle never
     * starts a second request while one is in flight.
     */
    private boolean loadingDetail;
    /**
     * Set before any of the three dialogs is shown and cleared only in onDismiss, so further taps
     * while one is open are ignored.
     */
    private boolean dialogShowing;
    private boolean boostHidden;
    /**
     * Server flags where any positive value counts as on; ChatOptionsDialog receives them as
     * booleans and the pin/silence callbacks set them to 1 or 0.
     */
    private int pinned;
    private int silenced;
    /**
     * Outer key is the local day as an eight-digit yyyyMMdd number; each value is a TreeMap from
     * ts to message. Both levels sort ascending, so iteration is chronological, and two messages
     * with the same ts on one day replace each other.
     */
    private final TreeMap messagesByDay = new TreeMap();
    /**
     * Locale.US keeps the output as ASCII digits so Long.parseLong can read it; the device's
     * default time zone decides which day a ts falls on.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Extra keys must match those read in readIntentExtras.
     */
    public static void start(Activity context, String chatId, long matchTs, String chatRoomName, boolean isTargetAgent) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("INPUT_STRING_CHAT_ID", chatId);
        intent.putExtra("INPUT_LONG_MATCH_TS", matchTs);
        intent.putExtra("INPUT_STRING_CHAT_ROOM_NAME", chatRoomName);
        intent.putExtra("INPUT_BOOLEAN_IS_TARGET_AGENT", isTargetAgent);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, launched through the fragment with the fragment's context.
     */
    public static void startFromFragment(Fragment fragment, String chatId, long matchTs, String chatRoomName, boolean isTargetAgent) {
        Intent intent = new Intent(fragment.getContext(), ChatRoomActivity.class);
        intent.putExtra("INPUT_STRING_CHAT_ID", chatId);
        intent.putExtra("INPUT_LONG_MATCH_TS", matchTs);
        intent.putExtra("INPUT_STRING_CHAT_ROOM_NAME", chatRoomName);
        intent.putExtra("INPUT_BOOLEAN_IS_TARGET_AGENT", isTargetAgent);
        fragment.startActivity(intent);
    }

    /**
     * Package-private so MemberLevelListener can read the counterpart's PPL from the shared map.
     */
    HashMap getPersonCache() {
        return personCache;
    }

    String getChatId() {
        return chatId;
    }

    /**
     * Static bridge that lets MemberLevelListener reach the private startCall; MemberLevelListener
     * passes the chat room as both activity and context.
     */
    static void startCallCheck(ChatRoomActivity activity, Context context, String chatId, int callType,
            boolean isMockRequested, CallCheckEntity extra) {
        activity.startCall(context, chatId, callType, isMockRequested, extra);
    }

    /**
     * Non-free users get the VIP purchase dialog instead. Otherwise the window is switched to
     * SOFT_INPUT_ADJUST_NOTHING when showing, so the layout is not resized as the keyboard closes,
     * and the keyboard is hidden after the bottom panel fragments change.
     */
    @Override
    public void onStickerToggled(boolean show) {
        if (LoginManager.getInstance().canChatFree()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            if (show) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                trans.hide(voiceFragment);
                trans.show(stickerFragment);
            } else {
                trans.hide(stickerFragment);
            }
            trans.commitNowAllowingStateLoss();
            hideKeyboard();
        } else {
            requireLogin();
        }
    }

    /**
     * Restores SOFT_INPUT_ADJUST_RESIZE for typing, updates both bottom panel fragments, and
     * unselects the sticker and record buttons so the input bar matches the panels.
     */
    @Override
    public void onInputFocused() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.hide(stickerFragment);
        trans.hide(voiceFragment);
        trans.commitNowAllowingStateLoss();
        inputFragment.deselectStickerButton();
        inputFragment.deselectRecordButton();
    }

    @Override
    public void onInputBlurred() {

    }

    @Override
    public void onBackspace() {
        openStickerList();
    }

    @Override
    public void onEmojiSent(String emojiText) {
        onSendText(emojiText);
    }

    /**
     * Agent chats with loaded prices check the per-message chat price against the balance and open
     * the coin purchase dialog when short; other chats require canChatFree or go to the VIP
     * dialog. Both paths then stop without login data, toast when the text is empty, and silently
     * drop whitespace-only text.
     */
    @Override
    public void onSendText(String text) {
        if (isTargetAgent && coinSettings != null && (coinSettings.getChat() != null)) {
            if (!LoginManager.getInstance().hasEnoughCoins(coinSettings.getChat().getCoins())) {
                hideKeyboard();
                IntentLauncher.startPurchaseCoinsDialog(this);
            } else {
                if (LoginManager.getInstance().getLoginData() == null) {
                    return;
                }
                if (StringUtils.isEmpty(text)) {
                    Toast.makeText(this, R.string.error_send_empty_text_message, Toast.LENGTH_LONG).show();
                    return;
                }
                if (StringUtils.isEmpty(text.trim())) {
                    return;
                }

                // The local message exists before the server replies; e.g. member m1, chat c1 and
                // ts 1000 give the uId "m1-c1-1000", and self=1 marks it outgoing.
                long ts = System.currentTimeMillis();
                ChatMessageItemEntity data = new ChatMessageItemEntity();
                data.setuId(String.format(Locale.US,"%s-%s-%d", getMemberIdOrEmpty(), chatId, ts));
                data.setMsg(text);
                data.setType(1);
                data.setTs(ts);
                data.setSelf(1);
                data.setOtherUId(chatId);
                data.setDateValue(Long.parseLong(dayFormat.format(new Date(ts))));
                // The trimmed text is sent while the entity keeps the text as typed; the same
                // entity goes to the task so the send callbacks can update it in place.
                sendTextMessage(chatId, text.trim(), data);
                // Called after sendTextMessage, so the isFirstMessage sample taken there reflects
                // the room before this message.
                addMessage(data);
                // While the match header is still showing, the first send switches the content
                // area to the message list.
                if (headerFragment.isVisible()) {
                    showMessagesFragment();
                }
                refreshMessages();
            }
        } else {
            if (!LoginManager.getInstance().canChatFree()) {
                requireLogin();
            } else {
                if (LoginManager.getInstance().getLoginData() == null) {
                    return;
                }
                if (StringUtils.isEmpty(text)) {
                    Toast.makeText(this, R.string.error_send_empty_text_message, Toast.LENGTH_LONG).show();
                    return;
                }
                if (StringUtils.isEmpty(text.trim())) {
                    return;
                }

                long ts = System.currentTimeMillis();
                ChatMessageItemEntity data = new ChatMessageItemEntity();
                data.setuId(String.format(Locale.US,"%s-%s-%d", getMemberIdOrEmpty(), chatId, ts));
                data.setMsg(text);
                data.setType(1);
                data.setTs(ts);
                data.setSelf(1);
                data.setOtherUId(chatId);
                data.setDateValue(Long.parseLong(dayFormat.format(new Date(ts))));
                sendTextMessage(chatId, text.trim(), data);
                addMessage(data);
                if (headerFragment.isVisible()) {
                    showMessagesFragment();
                }
                refreshMessages();
            }
        }
    }

    /**
     * Sticker ids look like "<type>_<name>" and the part before the first underscore is the type.
     * A "c3" sticker is blocked with the notice dialog only when the user's sticker list is known
     * and lacks "c3"; a null list lets it through.
     */
    @Override
    public void onStickerSent(String stickerId) {
        if (!StringUtils.isEmpty(stickerId)) {
            String[] arr = stickerId.split("_");
            String stickerType = arr[0];
            List list = LoginManager.getInstance().getStickerList();
            if (stickerType.equalsIgnoreCase("c3") && list != null && !list.contains("c3")) {
                showNoticeDialog();
            } else {
                if (isTargetAgent && ((coinSettings != null) && coinSettings.getChat() != null)) {
                    if (!LoginManager.getInstance().hasEnoughCoins(coinSettings.getChat().getCoins())) {
                        hideKeyboard();
                        IntentLauncher.startPurchaseCoinsDialog(this);
                        return;
                    }
                }

                long ts = System.currentTimeMillis();
                ChatMessageItemEntity entity = new ChatMessageItemEntity();
                entity.setuId(String.format(Locale.US,"%s-%s-%d", getMemberIdOrEmpty(), chatId, ts));

                // The local body is {"id":stickerId,"size":"l"}; onCopy and incoming-message
                // handling read the "id" field back.
                JsonObject obj = new JsonObject();
                obj.addProperty("id", stickerId);
                obj.addProperty("size", "l");

                entity.setMsg(obj.toString());
                entity.setType(2);
                entity.setTs(ts);
                entity.setSelf(1);
                entity.setOtherUId(chatId);
                entity.setDateValue(Long.valueOf(dayFormat.format(new Date(ts))));

                sendStickerMessage(chatId, stickerId, entity);
                addMessage(entity);
                if (headerFragment.isVisible()) {
                    showMessagesFragment();
                }
                refreshMessages();

                // Stickers without an entry in stickerIndexMap are sent without the overlay
                // animation.
                Integer resId = (Integer) stickerIndexMap.get(stickerId);
                if (resId != null) {
                    setStickerBitmap(resId);
                }
            }
        }
    }

    /**
     * Refreshes the cached type list before reloading the panel so indexOfSticker and the panel
     * tabs agree, then selects the first tab.
     */
    @Override
    public void onStickerDownload() {
        stickerTypes = ChatStickerManager.getInstance().getStickerTypeEntities();
        stickerFragment.reload();
        stickerFragment.selectTab(0);
    }

    /**
     * Card ids must split on "_" into exactly two parts, e.g. "c3_x" gives type "c3"; other shapes
     * are ignored. A type already in stickerTypes selects the sticker button and jumps to that
     * tab, otherwise that type's screen is opened.
     */
    @Override
    public void onCardClicked(String itemId, String itemName, String itemDescription) {
        if (!StringUtils.isEmpty(itemId)) {
            String[] arr = itemId.split("_");
            if (arr.length == 2) {
                String stickerType = arr[0];
                int idx = indexOfSticker(stickerTypes, stickerType);
                if (idx >= 0) {
                    inputFragment.selectStickerButton();
                    stickerFragment.selectTab(idx);
                } else {
                    openStickerType(stickerType);
                }
            }
        }
    }

    @Override
    public void onPickStarted() {

    }

    /**
     * Camera captures go through the preview screen like single picks; the confirmed uri comes
     * back in onActivityResult.
     */
    @Override
    public void onCameraImageCaptured(Uri uri) {
        previewSendPhoto(uri);
    }

    @Override
    public void onCameraVideoInvalid() {

    }

    @Override
    public void onVideoDurationInvalid() {

    }

    @Override
    public void onVideoAccepted(Uri uri) {

    }

    @Override
    public void onImageEdited(Uri uri) {

    }

    private void setupViews() {
    }

    /**
     * Builds all five child fragments in one transaction on a fresh start. The header and message
     * list are given the viewContent container id and the sticker and voice panels viewBottom,
     * each tagged with its class's simple name.
     */
    private void setupFragments() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        inputFragment = ChatInputFragment.newInstance(true, true, false, isTargetAgent);
        trans.add(R.id.viewInput, inputFragment, ChatInputFragment.class.getSimpleName());
        // defaultTitle must be read before MatchFragment is created because it is passed in as the
        // header title.
        defaultTitle = getString(R.string.match_sent_message);
        headerFragment = MatchFragment.newInstance("", chatRoomName, matchTs, defaultTitle, isPremium);
        trans.add(R.id.viewContent, headerFragment, MatchFragment.class.getSimpleName());
        trans.hide(headerFragment);
        messagesFragment = ChatMessageListFragment.newInstance(chatId);
        trans.add(R.id.viewContent, messagesFragment, ChatMessageListFragment.class.getSimpleName());
        trans.hide(messagesFragment);
        stickerFragment = StickerPanelFragment.newInstance();
        trans.add(R.id.viewBottom, stickerFragment, StickerPanelFragment.class.getSimpleName());
        trans.hide(stickerFragment);
        voiceFragment = VoiceRecordFragment.newInstance();
        trans.add(R.id.viewBottom, voiceFragment, VoiceRecordFragment.class.getSimpleName());
        trans.hide(voiceFragment);
        trans.commitNowAllowingStateLoss();
    }

    /**
     * chatId stays null if the extra is missing, and onCreate rejects that; isPremium comes from
     * LoginManager, not from the intent.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            chatId = intent.getStringExtra("INPUT_STRING_CHAT_ID");
            matchTs = intent.getLongExtra("INPUT_LONG_MATCH_TS", 0L);
            chatRoomName = intent.getStringExtra("INPUT_STRING_CHAT_ROOM_NAME");
            isPremium = LoginManager.getInstance().isReadPrivilege();
            isTargetAgent = intent.getBooleanExtra("INPUT_BOOLEAN_IS_TARGET_AGENT", false);
        }
    }

    private void previewPhoto(String uri) {
        Intent intent = new Intent(this, PreviewPhotoActivity.class);
        intent.putExtra("INPUT_STRING_PHOTO_URI", uri);
        startActivity(intent);
    }

    /**
     * Request code 1 ties the result to the branch in onActivityResult that sends the returned
     * OUTPUT_STRING_PHOTO_URI.
     */
    private void previewSendPhoto(Uri uri) {
        Intent intent = new Intent(this, PreviewSendPhotoActivity.class);
        intent.putExtra("INPUT_STRING_PHOTO_URI", uri.toString());
        startActivityForResult(intent, 1);
    }

    private void setStickerBitmap(int stickerResId) {
        binding.surfaceView.setBitmap(stickerResId);
        binding.surfaceView.addFlakes(20);
    }

    /**
     * Files live under the app cache in an audio folder and are named by timestamp. A leftover
     * file with the same name is deleted and recreated empty; a failed createNewFile is only
     * logged and the File is still returned.
     */
    private File createAudioFile(long ts) {
        File cacheFolder = new File(getCacheDir().getAbsolutePath(), "/audio/");
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        File file = new File(cacheFolder, ts + ".amr");
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Case-insensitive linear search returning the index of the first StickerTypeEntity whose type
     * matches, or -1 when none does; the list must be non-null and contain only StickerTypeEntity.
     */
    private int indexOfSticker(List list, String type) {
        int pos = -1;
        for (StickerTypeEntity item : (List<StickerTypeEntity>)list) {
            if (type.equalsIgnoreCase(item.getStickerType())) {
                pos = list.indexOf(item);
                break;
            }
        }
        return pos;
    }

    private void openStickerList() {
        Intent intent = new Intent(this, StickerTypeListActivity.class);
        startActivity(intent);
    }

    private void openStickerType(String type) {
        Intent intent = new Intent(this, StickerTypeActivity.class);
        intent.putExtra("INPUT_STRING_STICKER_TYPE_ID", type);
        startActivity(intent);
    }

    /**
     * Same free-chat gate as the sticker toggle; non-free users get the VIP dialog.
     */
    @Override
    public void onRecordToggled(boolean show) {
        if (LoginManager.getInstance().canChatFree()) {
            showVoiceInput(show);
        } else {
            requireLogin();
        }
    }

    /**
     * Without RECORD_AUDIO a dialog explains the need, and its OK button requests the permission
     * with code 3; onRequestPermissionsResult calls back here with show=true once it is granted.
     */
    private void showVoiceInput(boolean show) {
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            if (show) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                trans.hide(stickerFragment);
                trans.show(voiceFragment);
            } else {
                trans.hide(voiceFragment);
            }
            trans.commitNowAllowingStateLoss();
            hideKeyboard();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.permission_microphone_description).replace("##", "weTouch"))
                    .setPositiveButton(R.string.ok, (dialog, which) ->
                            onPermissionDialogConfirm(dialog, which))
                    .show();
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Stops playback and rewinds to 0; startRecording calls it first so playback and recording
     * never overlap.
     */
    private void resetAudioPlayback() {
        audioController.stop();
        audioController.seekTo(0);
    }

    private void startAudio(String path, String uid) {
        audioController.play(path, uid);
    }

    private void resumeAudio() {
        audioController.resume();
    }

    private void pauseAudio() {
        audioController.pause();
    }

    /**
     * Looks the sender up by otherUId; a missing or null entry sets photo and nickname to empty
     * strings.
     */
    private void fillSenderInfo(ChatMessageItemEntity data) {
        String uid = data.getOtherUId();
        String photoUrl = "", nickname = "";
        if (personCache.containsKey(uid)) {
            PPL person = (PPL) personCache.get(uid);
            if (person != null) {
                photoUrl = person.getSmallPicture();
                nickname = person.getNickname();
            }
        }
        data.setPhotoUrl(photoUrl);
        data.setNickname(nickname);
    }

    /**
     * Reads the whole file into memory and uploads it. On success the returned url is written into
     * the message JSON, the list is redrawn, and only then is the send task started; upload
     * failures go to showToast.
     */
    private void uploadAudio(File audioFile, String duration, ChatMessageItemEntity data) {
        if (isTargetAgent && ((coinSettings != null) && coinSettings.getChat() != null)) {
            if (!LoginManager.getInstance().hasEnoughCoins(coinSettings.getChat().getCoins())) {
                hideKeyboard();
                IntentLauncher.startPurchaseCoinsDialog(this);
                return;
            }
        }
        UploadAudioTask task = UploadAudioTask.create(FileUtils2.readBytes(audioFile));
        task.setListener(new UploadAudioTask.UploadAudioResponseListener() {
            @Override
            public void onUploadAudioResponseSuccess(String audioUrl) {
                Gson gson = new Gson();
                JsonObject obj = gson.fromJson(data.getMsg(), JsonObject.class);
                obj.addProperty("url", audioUrl);
                data.setMsg(obj.toString());
                messagesFragment.refreshList();
                sendAudioMessage(chatId, audioUrl, duration, data);
            }

            @Override
            public void onUploadAudioResponseFailed(int errorCode, String errorMessage) {
                showToast(errorCode, errorMessage);
            }

            @Override
            public void onUploadAudioResponseNetworkError(ErrorType errorType) {
                data.setSending(false);
                data.setSendError(true);
                messagesFragment.refreshList();
            }
        });
        executeLegacyTask(task);
    }

    @Override
    public void onRecordingDone(String duration) {
        if (isTargetAgent && ((coinSettings != null) && coinSettings.getChat() != null)) {
            if (!LoginManager.getInstance().hasEnoughCoins(coinSettings.getChat().getCoins())) {
                hideKeyboard();
                IntentLauncher.startPurchaseCoinsDialog(this);
                return;
            }
        }
        long ts = System.currentTimeMillis();
        ChatMessageItemEntity data = new ChatMessageItemEntity();
        data.setuId(String.format(Locale.US, "%s-%s-%d", getMemberIdOrEmpty(), chatId, ts));
        JsonObject obj = new JsonObject();
        obj.addProperty("url", "");
        obj.addProperty("sec", duration);
        data.setMsg(obj.toString());
        data.setType(4);
        data.setTs(ts);
        data.setSelf(1);
        data.setOtherUId(chatId);
        data.setDateValue(Long.valueOf(dayFormat.format(new Date(ts))));

        uploadAudio(audioFile, duration, data);
        addMessage(data);

        if (headerFragment.isVisible()) {
            showMessagesFragment();
        }

        refreshMessages();
    }

    /**
     * Output is AAC in an ADTS stream to the new cache file, capped at maxRecordDuration.
     * Exceptions from setup, prepare or start are caught and logged, the recorder is released, and
     * the caller is not told.
     */
    @Override
    public void startRecording() {
        resetAudioPlayback();
        audioFile = createAudioFile(System.currentTimeMillis());
        String path = audioFile.getAbsolutePath();
        if (path.equalsIgnoreCase(""))
            return;

        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.setMaxDuration(maxRecordDuration);
            recorder.prepare();
            recorder.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured; the catch
     * absorbs it.
     */
    @Override
    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Uses the counterpart's cached PPL to set the toolbar title to their nickname and to
     * recompute isTargetAgent from gender, pushing it into the input fragment; nothing changes
     * without an entry.
     */
    private void refreshPerson() {
        if (personCache.containsKey(chatId)) {
            PPL person = (PPL) personCache.get(chatId);
            if (person != null) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    chatRoomName = person.getNickname();
                    actionBar.setTitle(chatRoomName);
                }
                isTargetAgent = LoginManager.getInstance().isPrivateFeatureAllowedFor(person.getGender());
                inputFragment.setTargetAgent(isTargetAgent);
            }
        }
    }

    /**
     * onCreate runs this 800 ms after a fresh start; the result is handed to the input fragment.
     */
    private void loadCallChatInfo() {
        executeTask(new CallChatInfoTask(this.chatId, this));
    }

    /**
     * Reports to this activity, which stores coinSettings for send gating; loadMemberLevelFor
     * reports to MemberLevelListener for call prompts instead.
     */
    private void loadMemberLevel() {
        executeTask(new GetMemberLevelTask(this.chatId, this));
    }

    /**
     * Shows or hides the counter and footer together; the click listener is set only when shown
     * and set to null otherwise.
     */
    private void toggleFooterPrompt(boolean show) {
        TextView footerView = findViewById(R.id.textViewFooter);
        binding.counterView.setVisibility(show ? View.VISIBLE : View.GONE);
        footerView.setVisibility(show ? View.VISIBLE :View.GONE);
        footerView.setText(R.string.chat_prompt_reply);
        footerView.setOnClickListener(show ?
                (view) -> onFooterClick(view) : null);
    }

    /**
     * The call type travels with the task so MemberLevelListener can build the voice or video
     * prompt.
     */
    private void loadMemberLevelFor(int callType) {
        executeTask(new GetMemberLevelTask(this.chatId, callType, new MemberLevelListener(this)));
    }

    private void startCall(Context context, String chatId, int callType, boolean isMockRequested, CallCheckEntity extra) {
        IntentLauncher.startCall(context, chatId, callType, isMockRequested, extra);
    }

    /**
     * Shown when an unowned "c3" sticker is tapped. The action button dismisses the dialog, opens
     * the rank screen with 0 and closes this chat; touching outside or pressing back cancels it.
     */
    private void showNoticeDialog() {
        NoticeDialogBinding dialogViewBinding = NoticeDialogBinding.inflate(LayoutInflater.from(this));
        dialogViewBinding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (profileDialog != null) {
                    profileDialog.dismiss();
                }

                IntentLauncher.startRank(ChatRoomActivity.this, 0);
                finish();
            }
        });

        String noticeTitle = getString(R.string.message_get_c3_sticker_by_ascending_star).replace("##", "\n");
        dialogViewBinding.messageView.setText(noticeTitle);

        profileDialog = new Dialog(ChatRoomActivity.this);
        profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        profileDialog.setContentView(dialogViewBinding.getRoot());
        profileDialog.setCanceledOnTouchOutside(true);
        profileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        profileDialog.setCancelable(true);
        profileDialog.show();
    }

    /**
     * The second argument is forwarded as the dynamic id.
     */
    @Override
    public void onUserClicked(String memberId, String photoUrl) {
        openDynamic(memberId, photoUrl);
    }

    /**
     * One image goes through the preview screen; several are each sent at once without preview; an
     * empty list does nothing.
     */
    @Override
    public void onImagesPicked(List uriList) {
        int count = uriList.size();
        if (count == 1) {
            Uri uri = (Uri) uriList.get(0);
            previewSendPhoto(uri);
        } else if (count > 1) {
            for (Uri uri : (List<Uri>)uriList) {
                sendPickedImage(uri);
            }
        }
    }

    /**
     * The body first holds the local uri with orientation 0 so the list can draw the picture
     * before upload; uploadImage later overwrites both fields.
     */
    private void sendPickedImage(Uri uri) {
        if (isTargetAgent && ((coinSettings != null) && coinSettings.getChat() != null)) {
            if (!LoginManager.getInstance().hasEnoughCoins(coinSettings.getChat().getCoins())) {
                hideKeyboard();
                IntentLauncher.startPurchaseCoinsDialog(this);
                return;
            }
        }

        long ts = System.currentTimeMillis();
        ChatMessageItemEntity data = new ChatMessageItemEntity();
        data.setuId(String.format(Locale.US, "%s-%s-%d", getMemberIdOrEmpty(), chatId, ts));
        JsonObject obj = new JsonObject();
        obj.addProperty("url", uri.toString());
        obj.addProperty("orientation", 0);
        data.setMsg(obj.toString());
        data.setType(3);
        data.setTs(ts);
        data.setSelf(1);
        data.setOtherUId(chatId);
        data.setDateValue(Long.valueOf(dayFormat.format(new Date(ts))));

        uploadImage(uri, data);
        addMessage(data);
        if (headerFragment.isVisible()) {
            showMessagesFragment();
        }
        refreshMessages();
    }

    /**
     * Glide loads the uri, downsamples with CENTER_INSIDE and re-encodes it as JPEG at quality
     * 100, delivering the result as a byte array.
     */
    private void uploadImage(Uri uri, ChatMessageItemEntity data) {
        if (isTargetAgent && ((coinSettings != null) && coinSettings.getChat() != null)) {
            if (!LoginManager.getInstance().hasEnoughCoins(coinSettings.getChat().getCoins())) {
                hideKeyboard();
                IntentLauncher.startPurchaseCoinsDialog(this);
                return;
            }
        }

        Glide.with(this).as(byte[].class).load(uri).encodeFormat(Bitmap.CompressFormat.JPEG).encodeQuality(100).downsample(DownsampleStrategy.CENTER_INSIDE).into(new CustomTarget() {
            @Override
            public void onLoadCleared(Drawable drawable) {

            }

            @Override
            public void onResourceReady(Object obj, Transition trans) {
                byte[] bytes = (byte[]) obj;
                // A bounds-only decode reads the size without allocating pixels. Orientation is -1
                // for landscape, 1 for portrait and 0 for square, e.g. 1200x800 gives -1.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                int orientation = 0;
                int width = options.outWidth;
                int height = options.outHeight;
                if (width > height)
                    orientation = -1;
                else if (width < height)
                    orientation = 1;

                UploadImageTask task = UploadImageTask.create(bytes, "chat");
                // Copied into an effectively final local so the anonymous listener can capture it.
                int pos = orientation;
                task.setListener(new UploadImageTask.UploadImageResponseListener() {
                    @Override
                    public void onUploadImageResponseSuccess(String imageUrl) {
                        String json = data.getMsg();
                        Gson gson = new Gson();
                        JsonObject obj = gson.fromJson(json, JsonObject.class);
                        obj.addProperty("url", imageUrl);
                        obj.addProperty("orientation", pos);
                        data.setMsg(obj.toString());
                        // Orientation is sent as its decimal string, e.g. "-1".
                        sendPhotoMessage(chatId, imageUrl, String.valueOf(pos), data);
                    }

                    @Override
                    public void onUploadImageResponseNetworkError() {
                        data.setSending(false);
                        data.setSendError(true);
                        messagesFragment.refreshList();
                    }

                    @Override
                    public void onUploadImageResponseFailed(int errorCode, String errorMessage) {
                        data.setSending(false);
                        data.setSendError(true);
                        messagesFragment.refreshList();
                    }
                });
                executeLegacyTask(task);
            }
        });
    }

    /**
     * onSendText and onStickerSent call the send helpers before addMessage, so for text and
     * stickers the flag is true only when the room had no messages yet.
     */
    private void sendTextMessage(String dstId, String text, ChatMessageItemEntity data) {
        isFirstMessage = isHistoryEmpty();
        SendMessageTask task = SendMessageTask.text(dstId, text);
        task.setListener(this);
        task.setChatMessageItemEntity(data);
        executeLegacyTask(task);
    }

    private void sendAudioMessage(String dstId, String url, String duration, ChatMessageItemEntity data) {
        isFirstMessage = isHistoryEmpty();
        SendMessageTask task = SendMessageTask.audio(dstId, url, duration);
        task.setListener(this);
        task.setChatMessageItemEntity(data);
        executeLegacyTask(task);
    }

    private void sendPhotoMessage(String dstId, String url, String orientation, ChatMessageItemEntity data) {
        isFirstMessage = isHistoryEmpty();
        SendMessageTask task = SendMessageTask.photo(dstId, url, orientation);
        task.setListener(this);
        task.setChatMessageItemEntity(data);
        executeLegacyTask(task);
    }

    private void sendStickerMessage(String dstId, String sticker, ChatMessageItemEntity data) {
        isFirstMessage = isHistoryEmpty();
        SendMessageTask task = SendMessageTask.sticker(dstId, sticker);
        task.setListener(this);
        task.setChatMessageItemEntity(data);
        executeLegacyTask(task);
    }

    /**
     * Clears the error mark and redraws, then resends by type. Stickers reuse the "id" stored in
     * the body; photos rerun uploadImage on the stored "url", which is the server url after a
     * successful upload or the local uri otherwise. Text only gets the mark cleared.
     */
    @Override
    public void onCopy(ChatMessageItemEntity data) {
        data.setSendError(false);
        messagesFragment.refreshList();
        switch (data.getType()) {
            case typeOne:
                break;
            case typeTwo:
                Gson g = new Gson();
                JsonObject json = g.fromJson(data.getMsg(), JsonObject.class);
                String stickerId = json.get("id").getAsString();
                sendStickerMessage(chatId, stickerId, data);

                break;
            case typeThree:
                String photo = new Gson().fromJson(data.getMsg(), JsonObject.class).get("url").getAsString();
                Uri uri = Uri.parse(photo);
                uploadImage(uri, data);
                break;
        }
    }

    /**
     * Text is resent at once from its stored msg and its error mark cleared; stickers and photos
     * open the message action menu; other types do nothing.
     */
    @Override
    public void onMessageSelected(ChatMessageItemEntity data) {
        if (isTargetAgent && ((coinSettings != null) && coinSettings.getChat() != null)) {
            if (!LoginManager.getInstance().hasEnoughCoins(coinSettings.getChat().getCoins())) {
                hideKeyboard();
                IntentLauncher.startPurchaseCoinsDialog(this);
                return;
            }
        }
        int type = data.getType();
        if (type == 1) {
            sendTextMessage(chatId, data.getMsg(), data);
            data.setSendError(false);
            messagesFragment.refreshList();
        } else if (type == 2 || type == 3) {
            showMessageMenu(data);
        }
    }

    /**
     * Removes the message by ts from its day bucket; a day left empty stays in the map.
     */
    @Override
    public void onRecall(ChatMessageItemEntity data) {
        String date = dayFormat.format(new Date(data.getTs()));
        // messagesByDay is keyed by the numeric day value
        Long day = Long.valueOf(date);
        if (messagesByDay.containsKey(day)) {
            TreeMap list = (TreeMap) messagesByDay.get(day);
            list.remove(data.getTs());
        }
        messagesFragment.setMessages(messagesByDay, false);
        messagesFragment.refreshList();
    }

    private void onPermissionDialogConfirm(DialogInterface dialog, int which) {
        requestPermission(Manifest.permission.RECORD_AUDIO, 3);
    }

    /**
     * The second BlockDialogHelper argument is 1 only when the cached counterpart has relation
     * -12, and 0 otherwise, including when no person is cached.
     */
    private void onBlockConfirm(DialogInterface dialog, int which) {
        PPL person = (PPL) personCache.get(chatId);
        blockHelper = new BlockDialogHelper(this, chatId,
                person != null && person.getRelation() == -12 ? 1 : 0);
        blockHelper.showDialog();
    }

    /**
     * Each helper sees every result and filters by its own request codes; code 1 is the photo
     * preview, whose confirmed uri is sent here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (mediaPicker != null) {
            mediaPicker.onActivityResult(requestCode, resultCode, intent);
        }

        if (reportHelper != null) {
            reportHelper.onActivityResult(requestCode, resultCode, intent);
        }

        if (requestCode == 1) {
            if (intent != null) {
                String uri = intent.getStringExtra("OUTPUT_STRING_PHOTO_URI");
                if (!StringUtils.isEmpty(uri)) {
                    sendPickedImage(Uri.parse(uri));
                }
            }
        }
    }

    /**
     * Code 3 is the microphone. When granted, the voice panel opens; when denied and no rationale
     * may be shown, which is the case after a permanent denial, the app's system settings page
     * opens. All other codes go to the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {
            if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                showVoiceInput(true);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, 3);
            }
        } else {
            if (mediaPicker != null) {
                mediaPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Clears and hides the subtitle, updates the three input fragments and hides the keyboard.
     */
    private void hideInputPanels() {
        binding.subtitleView.setText("");
        binding.subtitleView.setVisibility(View.GONE);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.show(inputFragment);
        trans.hide(stickerFragment);
        trans.hide(voiceFragment);
        trans.commitNowAllowingStateLoss();
        hideKeyboard();
    }

    /**
     * Acts only when the accepted id equals this chat, ignoring case. The cached relation becomes
     * 1 before the buttons are rebound, so bindAddFriendButton and bindFollowButton see the new
     * value.
     */
    @Override
    public void onMatchSuccess(Intent data) {
        String accMatchId = data.getStringExtra("INPUT_STRING_CHAT_ID");
        if (!StringUtils.isEmpty(accMatchId) && !StringUtils.isEmpty(chatId) && accMatchId.equalsIgnoreCase(chatId)) {
            PPL person = (PPL) personCache.get(accMatchId);
            if (person != null) {
                person.setRelation(1);
            }
            bindAddFriendButton();
            bindFollowButton();
            refreshMessages();
            toggleFooterPrompt(false);
            hideInputPanels();
        }
    }
    /**
     * Applies to the current chat whatever the intent holds. Relation 5 is non-zero, so
     * bindAddFriendButton hides the footer.
     */
    @Override
    public void onLikeSuccess(Intent data) {
        PPL person = (PPL) personCache.get(chatId);
        if (person != null) {
            person.setRelation(5);
            dismissDialog();
            bindAddFriendButton();
        }
    }

    /**
     * The picker is created before the photo dialog because onPickPhoto and onTakePhoto do nothing
     * while it is null.
     */
    @Override
    public void onInputReset() {
        if (LoginManager.getInstance().canChatFree()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.hide(stickerFragment);
            trans.hide(voiceFragment);
            trans.commitNowAllowingStateLoss();
            hideKeyboard();

            if (mediaPicker == null) {
                mediaPicker = new ImagePicker(this, this, false);
            }
            showProfileDialog();
        } else {
            requireLogin();
        }
    }

    /**
     * dialogShowing stays set until onDismiss, so repeated taps open only one dialog.
     */
    private void showProfileDialog() {
        if (dialogShowing) return;
        dialogShowing = true;
        UploadPhotoDialogFragment.newInstance().show(getSupportFragmentManager(), UploadPhotoDialogFragment.class.getCanonicalName());
    }

    private void showChatActions() {
        if (dialogShowing) return;
        dialogShowing = true;
        ChatOptionsDialog dialog = ChatOptionsDialog.newInstance(pinned > 0, silenced > 0);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), ChatOptionsDialog.class.getCanonicalName());
    }

    private void showMessageMenu(ChatMessageItemEntity data) {
        if (dialogShowing) return;
        dialogShowing = true;
        MessageActionDialog dialog = MessageActionDialog.newInstance();
        dialog.setListener(this);
        dialog.setMessage(data);
        dialog.show(getSupportFragmentManager(), MessageActionDialog.class.getCanonicalName());
    }

    @Override
    public void onLinkClicked(String memberId) {
        openProfile(memberId);
    }

    @Override
    public void onPurchaseVipSuccess() {
        onRetry();
    }

    @Override
    public void onTextSent(String url) {
        previewPhoto(url);
    }

    /**
     * Created once and kept so onActivityResult and onDestroy can reach it.
     */
    @Override
    public void onOption() {
        if (reportHelper == null) {
            reportHelper = new ReportHelper(this, ReportHelper.Page.CHAT, chatId);
        }
        reportHelper.showReportDialog();
    }

    /**
     * The positive button is labelled cancel and does nothing; only the negative block button
     * continues to onBlockConfirm.
     */
    @Override
    public void onDelete() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_block_user)
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.title_block, (dialog,which) ->
                        onBlockConfirm(dialog, which))
                .show();
    }

    @Override
    public void onPickPhoto() {
        if (mediaPicker != null) {
            mediaPicker.openGallery(false);
        }
    }

    @Override
    public void onTakePhoto() {
        if (mediaPicker != null) {
            mediaPicker.openCamera();
        }
    }

    /**
     * Tapping the same message, matched by uId, resumes or pauses without restarting. A different
     * message clears the old one's playing flag, becomes playingMessage, and starts from the
     * beginning only when start is true. The previous message's init state is cleared in both
     * cases.
     */
    @Override
    public void onAudioPlayRequested(boolean start, String path, ChatMessageItemEntity data) {
        boolean playing = false;
        if (playingMessage != null) {
            playing = playingMessage.getuId().equals(data.getuId());
            playingMessage.setInitState(false);
        }
        if (playing) {
            if (start) {
                resumeAudio();
            } else {
                pauseAudio();
            }
        } else {
            if (playingMessage != null) {
                playingMessage.setPlayingAudio(false);
            }
            playingMessage = data;
            if (start) {
                resetAudioPlayback();
                startAudio(path, data.getuId());
            }
        }
        messagesFragment.refreshList();
    }

    /**
     * Writes the two reported values into the playing message's position and total fields, then
     * redraws.
     */
    @Override
    public void onProgressUpdate(int duration, int progress, String path) {
        if (playingMessage != null) {
            playingMessage.setCurrentPosition(duration);
            playingMessage.setTotalDuration(progress);
            messagesFragment.refreshList();
        }
    }

    /**
     * Puts the message back in its initial state with position 0 so its next play starts over.
     */
    @Override
    public void onPlayCompleted() {
        if (playingMessage != null) {
            playingMessage.setPlayingAudio(false);
            playingMessage.setInitState(true);
            playingMessage.setCurrentPosition(0L);
            messagesFragment.refreshList();
        }
    }

    @Override
    public void onPlayStopped() {
        if (playingMessage != null) {
            playingMessage.setPlayingAudio(false);
            playingMessage.setInitState(true);
            playingMessage.setCurrentPosition(0L);
            messagesFragment.refreshList();
        }
    }

    /**
     * Requests the page after the current cursor; the response says whether it is a refresh.
     */
    private void loadChatDetail() {
        ChatDetailTask task = ChatDetailTask.get(chatId, cursor);
        task.setListener(this);
        executeLegacyTask(task);
    }

    /**
     * People are merged first so the title, agent flag and sender info are current before messages
     * are bucketed.
     */
    @Override
    public void onChatDetailResponseSuccess(boolean isRefresh, boolean hasMore,
                                            String cursor, List history, HashMap personDict, ChatBoostDatingNotifyEntity boostDatingNotify,
                                            int pinned, int silenced) {
        if (personDict != null) {
            personCache.putAll(personDict);
            refreshPerson();
            PPL person = (PPL) personCache.get(chatId);
            if (person != null) {
                isTargetAgent = LoginManager.getInstance().isPrivateFeatureAllowedFor(person.getGender());
                inputFragment.setTargetAgent(isTargetAgent);
            }
        }

        // Fetches coin prices once the counterpart turns out to be an agent and none are loaded
        // yet.
        if(isTargetAgent && coinSettings == null) {
            loadMemberLevel();
        }

        this.cursor = cursor;
        this.hasMore = hasMore;
        this.pinned = pinned;
        this.silenced = silenced;
        // A refresh drops all buckets and rebuilds them from history, reloads the boost panel and
        // buttons, and switches the content fragments. An older page only merges into the existing
        // buckets.
        if (isRefresh) {
            boostNotify = boostDatingNotify;
            refreshBoostPanel();
            messagesByDay.clear();
            addMessageList(history);
            bindAddFriendButton();
            bindFollowButton();
            // Only the first entry of history is checked: an incoming sticker whose id is in
            // stickerIndexMap plays the overlay animation.
            ChatMessageItemEntity data = (ChatMessageItemEntity) history.get(0);
            if (data.getSelf() == 0 && data.getType() == 2) {
                String content = data.getMsg();
                // A malformed body is logged and skipped so the page still renders.
                try {
                    Gson g = new Gson();
                    JsonObject obj  = g.fromJson(content, JsonObject.class);
                    JsonElement elem = obj.get("id");
                    if (elem != null) {
                        String stickerTitle = elem.getAsString();
                        Integer resId = (Integer) stickerIndexMap.get(stickerTitle);
                        if (resId != null) {
                            setStickerBitmap(resId);
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
            }
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.show(messagesFragment);
            trans.hide(headerFragment);
            trans.commitNowAllowingStateLoss();
            messagesFragment.setMessages(messagesByDay, false);
            // The list header is shown only while more pages remain.
            if (hasMore) {
                messagesFragment.showHeader();
            } else {
                messagesFragment.hideHeader();
            }
            messagesFragment.hideFooter();
            messagesFragment.refreshList();
        } else {
            addMessageList(history);
            messagesFragment.setMessages(messagesByDay, false);
            if (hasMore) {
                messagesFragment.showHeader();
            } else {
                messagesFragment.hideHeader();
            }
            messagesFragment.hideFooter();
            messagesFragment.refreshList();
        }

        // Clearing the flag lets onScrollIdle request the next page.
        loadingDetail = false;
        showStateView();
    }

    /**
     * On refresh, the match header is bound from the cached counterpart. isMatched is true only
     * for relation 1 to 4, so relation 5 counts as not matched. In every case hasMore becomes
     * false, which stops scroll paging.
     */
    @Override
    public void onChatDetailEmptyResponseSuccess(boolean isRefresh, HashMap personDict, ChatBoostDatingNotifyEntity boostDatingNotify, int pinned, int silenced) {
        if (personDict != null) {
            personCache.putAll(personDict);
        }
        this.pinned = pinned;
        this.silenced = silenced;
        if (isRefresh) {
            boostNotify = boostDatingNotify;
            refreshBoostPanel();
            refreshPerson();
            FragmentTransaction trans;
            bindAddFriendButton();
            messagesByDay.clear();
            boolean isMatched = false;
            if (personCache.containsKey(chatId)) {
                PPL person = (PPL) personCache.get(chatId);
                defaultTitle = getString(R.string.match_sent_message);
                headerFragment.bindMatch(person.getPicture(), person.getNickname(), matchTs, defaultTitle);
                isMatched = person.getRelation() > 0
                        && person.getRelation() < 5;

                isTargetAgent = LoginManager.getInstance().isPrivateFeatureAllowedFor(person.getGender());
                inputFragment.setTargetAgent(isTargetAgent);
            }

            if(isTargetAgent && coinSettings == null) {
                loadMemberLevel();
            }

            trans = getSupportFragmentManager().beginTransaction();

            if (isMatched) {
                trans.show(headerFragment);
                trans.hide(messagesFragment);
            } else {
                trans.show(messagesFragment);
                trans.hide(headerFragment);
            }

            trans.commitNowAllowingStateLoss();
            // Rebuilds the options menu so onCreateOptionsMenu reapplies the current isPremium.
            supportInvalidateOptionsMenu();
        } else {
            messagesFragment.hideHeader();
            messagesFragment.refreshList();
            // An empty older page ends paging, and the cursor becomes null.
            this.cursor = null;
        }
        this.hasMore = false;
        loadingDetail = false;
    }

    /**
     * Error code -1 closes the screen after the error has been handled and shown.
     */
    @Override
    public void onChatDetailResponseFailed(boolean isRefresh, boolean hasMore, String cursor,
                                           int errorCode, String errorMessage) {
        loadingDetail = false;
        this.hasMore = hasMore;
        showToast(errorCode, errorMessage);
        showErrorMessage(errorMessage);

        if (errorCode == -1) {
            finish();
        }
    }

    /**
     * The second showNetworkError argument is true only for page loads, not for refreshes.
     */
    @Override
    public void onChatDetailResponseNetworkError(boolean isRefresh, boolean hasMore, String cursor, ErrorType errorType) {
        loadingDetail = false;
        this.hasMore = hasMore;
        showError(errorType, !isRefresh);
    }

    /**
     * Like onScrollIdle, this requests a page only while hasMore holds and no load is in flight.
     */
    @Override
    public void onTopReached() {
        if (!hasMore || loadingDetail) return;
        messagesFragment.hideFooter();
        messagesFragment.showHeader();
        messagesFragment.refreshList();
        loadingDetail = true;
        loadChatDetail();
    }

    /**
     * boostHidden is never reset, so later refreshes keep the panel hidden for this activity's
     * lifetime.
     */
    @Override
    public void onBoostApplyDatingSuccess(Intent data) {
        boostHidden = true;
        refreshBoostPanel();
    }

    @Override
    public void onScrollIdle() {
        if (hasMore) {
            if (!loadingDetail) {
                loadingDetail = true;
                messagesFragment.showHeader();
                loadChatDetail();
            }
        }
    }

    /**
     * Shows a one-button popup over the item, offset upward by its height. From Android 13 saving
     * proceeds without storage permission; on older versions without WRITE_EXTERNAL_STORAGE, the
     * permission is requested with code 2 and nothing is saved on this tap.
     */
    @Override
    public void onItemImageClicked(View itemView, String imgUrl) {
        ButtonBarBinding dialogBinding = ButtonBarBinding.inflate(getLayoutInflater());
        PopupWindow popupWindow = new PopupWindow(dialogBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        int height = itemView.getHeight();
        popupWindow.showAsDropDown(itemView, 0, height * -1);

        dialogBinding.button.setText(R.string.label_save_to_gallery);
        dialogBinding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean hasPermission = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || hasPermission) {
                    Glide.with(ChatRoomActivity.this).asBitmap().load(imgUrl).into(new CustomTarget() {
                        @Override
                        public void onLoadCleared(Drawable drawable) {

                        }

                        @Override
                        public void onResourceReady(Object obj, Transition trans) {
                            Bitmap bitmap = (Bitmap) obj;
                            // Saves under "wt_" plus the current millis, then asks the media
                            // scanner to index the path so gallery apps list it.
                            String path = ImageSaver.saveBitmapToGallery(ChatRoomActivity.this, bitmap,
                                    "wt_" + System.currentTimeMillis());
                            String[] filePaths = new String[]{path};
                            MediaScannerConnection.scanFile(ChatRoomActivity.this, filePaths, null, null);
                            dismissDialog();
                        }
                    });
                } else {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Called when the options, message or photo dialog closes; it releases the one-dialog guard.
     */
    @Override
    public void onDismiss() {
        dialogShowing = false;
    }

    private void pinChat() {
        ChatPinTask task = ChatPinTask.pin(chatId);
        task.setListener(this);
        executeLegacyTask(task);
    }

    /**
     * Sent with no listener; the result is not observed.
     */
    private void removeMatch() {
        executeLegacyTask(ChatRemoveMatchTask.removeMatchTarget(chatId));
    }

    private void unpinChat() {
        ChatUnpinTask task = ChatUnpinTask.unpin(chatId);
        task.setListener(this);
        executeLegacyTask(task);
    }

    private void silenceChat() {
        ChatSilenceTask task = ChatSilenceTask.silence(chatId);
        task.setListener(this);
        executeLegacyTask(task);
    }

    /**
     * silenced is cleared before the request, while silenceChat sets its flag only on success.
     */
    private void removeSilence() {
        silenced = 0;
        ChatRemoveSilenceTask task = ChatRemoveSilenceTask.removeSilence(chatId);
        task.setListener(this);
        executeLegacyTask(task);
    }

    /**
     * Shared gate for users who cannot chat free: opens the VIP purchase dialog.
     */
    private void requireLogin() {
        IntentLauncher.startPurchaseVipDialog(this, 1, 12);
    }

    @Override
    public void onChatRequested() {
        IntentLauncher.startPurchaseReadMessageDialog(this);
    }

    /**
     * Sent with no listener, once per fresh start.
     */
    private void clearUnread() {
        executeLegacyTask(ClearUnreadTask.clearChat(chatId));
    }

    private void reportChat() {
        BroadcastSender.sendLikeDislikeTask(this, 11, chatId, chatRoomName, 1);
    }

    /**
     * The local flag changes only on success; the refresh broadcast lets other screens reload
     * their lists.
     */
    @Override
    public void onChatPinningResponseSuccess(String chatId) {
        pinned = 1;
        dismissDialog();
        BroadcastSender.sendRefresh(this);
    }

    @Override
    public void onChatPinningResponseFailed(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    @Override
    public void onChatPinningResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    /**
     * Opens the VIP dialog after dismissing the wait dialog.
     */
    @Override
    public void onChatPinningOverLimit() {
        dismissDialog();
        IntentLauncher.startPurchaseVipDialog(this, 1, 9);
    }

    @Override
    public void onChatUnpinResponseSuccess(String chatId) {
        pinned = 0;
        dismissDialog();
        BroadcastSender.sendRefresh(this);
    }

    @Override
    public void onChatUnpinResponseFailed(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    @Override
    public void onChatUnpinResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onChatRemoveSilenceResponseSuccess(String chatId) {
        dismissDialog();
        BroadcastSender.sendRefresh(this);
    }

    @Override
    public void onChatRemoveSilenceResponseFailed(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    @Override
    public void onChatRemoveSilenceResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onChatSilenceResponseSuccess(String chatId) {
        silenced = 1;
        dismissDialog();
        BroadcastSender.sendRefresh(this);
    }

    @Override
    public void onChatSilenceResponseFailed(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    @Override
    public void onChatSilenceResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    /**
     * Bound only by refreshBoostPanel, which runs it only when boostNotify is non-null; the
     * counterpart must also be cached.
     */
    private void openDetail(View view) {
        PPL person = (PPL) personCache.get(chatId);
        IntentLauncher.startBoostDatingDetail(this, boostNotify.getDateId(), boostNotify.getMemberId(), person.getNickname());
    }

    /**
     * Opens only non-empty strings that URLUtil.isNetworkUrl accepts, i.e. http or https.
     */
    private void openUrl(String url) {
        if (!StringUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onActionRequested(String actionId, String url) {
        if (StringUtils.isEmpty(url)) return;

        openUrl(url);
    }

    /**
     * With a cached person, Glide downloads the full picture to a File and the profile screen is
     * launched with that file, nickname and age. Without one, the screen opens with only the
     * member id.
     */
    private void openProfile(String memberId) {
        PPL person = (PPL) personCache.get(memberId);
        if (person != null) {
            Glide.with(this).as(File.class).load(person.getPicture()).into(new CustomTarget() {
                @Override
                public void onResourceReady(Object obj, Transition trans) {
                    File file = (File) obj;
                    String nickname = person.getNickname();
                    String age = person.getAge();

                    Intent intent = new Intent(ChatRoomActivity.this, YourProfileActivity.class);
                    intent.putExtra("INPUT_INTENT_INT_FROM_WHERE", 9);
                    intent.putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", memberId);
                    intent.putExtra("INPUT_INTENT_STRING_NICKNAME", nickname);
                    intent.putExtra("INPUT_INTENT_STRING_AGE", age);
                    Uri.fromFile(file);
                    ImageFileHelper.with(ChatRoomActivity.this).file(file).intent(intent).start();
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                }
            });
        } else {
            Intent intent = new Intent(ChatRoomActivity.this, YourProfileActivity.class);
            intent.putExtra("INPUT_INTENT_INT_FROM_WHERE", 9);
            intent.putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", memberId);
            ImageFileHelper.with(ChatRoomActivity.this).intent(intent).start();
        }
    }

    private void openDynamic(String memberId, String dynamicId) {
        startActivity(new Intent(this, SingleDynamicActivity.class)
                .putExtra("INPUT_STRING_NICK_NAME", chatRoomName)
                .putExtra ("INPUT_STRING_DYNAMIC_ID", dynamicId)
                .putExtra ("INPUT_STRING_MEMBER_ID", memberId));
    }

    /**
     * True when no day bucket exists, which is also the case before the first page arrives.
     */
    private boolean isHistoryEmpty() {
        return messagesByDay.isEmpty();
    }

    /**
     * dateValue is always recomputed from ts, overwriting any value set by the caller. A message
     * with the same ts on the same day replaces the earlier entry, so resending an entity under
     * its unchanged ts does not duplicate it.
     */
    private void addMessage(ChatMessageItemEntity messageItem) {
        final Date date = new Date();
        date.setTime(messageItem.getTs());
        messageItem.setDateValue(Long.valueOf(dayFormat.format(date)));
        if (!messagesByDay.containsKey(messageItem.getDateValue())) {
            final TreeMap messages = new TreeMap();
            messages.put(messageItem.getTs(), messageItem);
            messagesByDay.put(messageItem.getDateValue(), messages);
        } else {
            ((TreeMap) messagesByDay.get(messageItem.getDateValue()))
                    .put(messageItem.getTs(), messageItem);
        }
        fillSenderInfo(messageItem);
    }

    /**
     * A null or empty list is ignored.
     */
    private void addMessageList(List messageList) {
        if (messageList != null && !messageList.isEmpty()) {
            addMessagesToMap(messageList);
        }
    }

    /**
     * One Date is reused for all items since only its time is needed for formatting.
     */
    private void addMessagesToMap(List messageList) {
        final Date date = new Date();
        for (ChatMessageItemEntity messageItem : (List<ChatMessageItemEntity>)messageList) {
            date.setTime(messageItem.getTs());
            messageItem.setDateValue(Long.parseLong(dayFormat.format(date)));
            if (!messagesByDay.containsKey(messageItem.getDateValue())) {
                final TreeMap messages = new TreeMap();
                messages.put(messageItem.getTs(), messageItem);
                messagesByDay.put(messageItem.getDateValue(), messages);
            } else {
                ((TreeMap) messagesByDay.get(messageItem.getDateValue())).put(messageItem.getTs(), messageItem);
            }
            fillSenderInfo(messageItem);
        }
    }

    /**
     * Every local send path ends here so the list shows the new message before the server replies.
     */
    private void refreshMessages() {
        messagesFragment.setMessages(messagesByDay, true);
        messagesFragment.refreshList();
    }

    private void showMessagesFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.hide(headerFragment);
        trans.show(messagesFragment);
        trans.commitNowAllowingStateLoss();
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(chatRoomName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The title in the boost panel opens the boost date detail.
     */
    private void bindBackButton() {
        binding.titleView.setOnClickListener((view) ->
                openDetail(view));
    }

    /**
     * The strip is shown only when the counterpart is cached, the match header is not visible, the
     * user cannot chat free, and relation is positive; tapping the hint leads to the VIP dialog.
     */
    private void bindFollowButton() {
        PPL person = (PPL) personCache.get(chatId);
        if (person != null && !headerFragment.isVisible()
                && !LoginManager.getInstance().canChatFree() && person.getRelation() > 0) {
            binding.actionContainer.setVisibility(View.VISIBLE);
            binding.statusView.setText(R.string.chat_status_template1);
            binding.hintView.setOnClickListener((view) ->
                    onFollowClick(view));
        } else {
            binding.actionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The footer is shown when no counterpart is cached or its relation is exactly 0, and hidden
     * for any other relation.
     */
    private void bindAddFriendButton() {
        PPL person = (PPL) personCache.get(chatId);
        if (person != null && person.getRelation() != 0) {
            binding.footerContainer.setVisibility(View.GONE);
        } else {
            binding.footerContainer.setVisibility(View.VISIBLE);
            binding.dividerView.setOnClickListener((view) ->
                    onAddFriendClick(view));
        }
    }

    /**
     * The budget must contain both "(" and ")", otherwise substring throws. For "100(USD)",
     * currencySymbol is "(USD", currency "USD", value becomes "100)", and the text reads "(" + the
     * mapped symbol + "100)".
     */
    private void bindBudget() {
        String value = boostNotify.getBudget();
        String currencySymbol = value.substring(value.indexOf("("), value.indexOf(")"));
        String currency = currencySymbol.replace("(", "");
        String symbol = "(" + CurrencyUtils.getCurrencySymbol(currency);
        value = value.replace(currencySymbol, "");
        binding.valueView.setText(symbol + value);
    }

    /**
     * Builds "#time #action #city #pay", leaving out the city tag when it is empty.
     */
    private void bindBoostText() {
        StringBuilder text = new StringBuilder();
        text.append("#").append(boostNotify.getTime());
        text.append(" ").append("#").append(boostNotify.getActionType());
        if (!StringUtils.isEmpty(boostNotify.getCityName())) {
            text.append(" ").append("#").append(boostNotify.getCityName());
        }
        text.append(" ").append("#").append(boostNotify.getPay());
        binding.summaryView.setText(text);
    }

    private void bindDescription() {
        binding.captionView.setText(boostNotify.getDescription());
    }

    /**
     * Shown only when a notify exists and the user has not hidden it; the bind calls fill its
     * texts and set the title's click handler.
     */
    private void refreshBoostPanel() {
        if (boostNotify != null && !boostHidden) {
            binding.infoContainer.setVisibility(View.VISIBLE);
            bindBoostText();
            bindBudget();
            bindDescription();
            bindBackButton();
        } else {
            binding.infoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only chatIds of exactly 15 or 16 characters continue. A recreated activity with saved state
     * finishes at once, so fragments and the audio player are built only on a fresh start. That
     * start clears unread, loads the first page, fetches agent prices, and posts the call info
     * load 800 ms later on the main looper.
     */
    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        setStatusBarColor2(getResources().getColor(R.color.aquamarine));
        overridePendingTransition(R.anim.right_in, R.anim.keep);
        readIntentExtras();
        if (StringUtils.isEmpty(chatId) || !(chatId.length() == 15 || chatId.length() == 16)) {
            finish();
            return;
        }
        stickerTypes = ChatStickerManager.getInstance().getStickerTypeEntities();
        // Registration is matched by removeListener in onDestroy.
        BroadcastReceiverHelper.addListener(this);
        binding = DetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setStateViewId(R.id.viewState);
        bindToolbar();
        setupViews();
        if (args == null) {
            setupFragments();
            audioController = new AudioPlayer(this, this);
            clearUnread();
            loadChatDetail();

            if(isTargetAgent) {
                loadMemberLevel();
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                this.loadCallChatInfo();
            }, 800L);
            hideKeyboard();
        } else
            finish();
    }

    /**
     * The settings item is hidden for read-privileged users.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_room_actions, menu);
        settingsMenuItem = menu.findItem(R.id.action_settings);
        settingsMenuItem.setVisible(!isPremium);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_more) {
            onMoreClick();
            return true;
        } else if (id == R.id.action_settings) {
            onSettingsClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every finish path here gets the slide-out exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    /**
     * Unregisters broadcasts, releases every helper that was created, and tells other screens to
     * clear this chat's unread count.
     */
    @Override
    protected void onDestroy() {
        BroadcastReceiverHelper.removeListener(this);

        if (mediaPicker != null) {
            mediaPicker.deleteTempFiles();
            mediaPicker.release();
        }

        if (reportHelper != null) {
            reportHelper.dismissReportDialog();
        }

        if (blockHelper != null) {
            blockHelper.hideDialog();
        }

        if(audioController != null) {
            audioController.stopAndRelease();
            playingMessage = null;
        }

        if (binding != null) {
            binding.surfaceView.stopThreads();
        }
        BroadcastSender.sendClearUnread(this, chatId);
        super.onDestroy();
    }

    /**
     * Clears the chatting member id whenever this room leaves the foreground; onResume sets it
     * back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioController != null) {
            audioController.pausePlayback();
        }

        AppSettings.getInstance().setChattingMemberId("");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (audioController != null) {
            audioController.prepare();
        }

        AppSettings.getInstance().setChattingMemberId(this.chatId);
    }

    /**
     * When the server assigned a new ts, the entry stored under oldTs is removed from the bucket
     * for the entity's dateValue, and addMessage reinserts it under the new ts and day. The input
     * text is cleared after every successful send, whatever its type.
     */
    @Override
    public void onSendMessageResponseSuccess(String chatId, ChatMessageItemEntity data) {
        if (data.getOldTs() != data.getTs()) {
            if (messagesByDay.containsKey(data.getDateValue())) {
                TreeMap messages = (TreeMap) messagesByDay.get(data.getDateValue());
                messages.remove(data.getOldTs());
            }

            addMessage(data);
        }
        data.setSending(false);
        inputFragment.clearText();
    }

    /**
     * Marks the message so onMessageSelected can retry. Code -1 broadcasts a block for this
     * chat and closes the screen; -99 opens the coin purchase dialog.
     */
    @Override
    public void onSendMessageResponseFailed(int errorCode, String errorMessage, ChatMessageItemEntity data) {
        data.setSending(false);
        data.setSendError(true);
        errorMessage = StringUtils.isEmpty(errorMessage) ? getString(R.string.loader_error_unknown) : errorMessage;
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        if (errorCode == -1) {
            BroadcastSender.sendBlock(this, this.chatId);
            finish();
            return;
        }
        if (errorCode == -99) {
            IntentLauncher.startPurchaseCoinsDialog(this);
        }
        messagesFragment.refreshList();
    }

    @Override
    public void onSendMessageResponseNetworkError(ErrorType errorType, ChatMessageItemEntity data) {
        data.setSending(false);
        data.setSendError(true);
        messagesFragment.refreshList();
    }

    /**
     * Shows the loading view and reloads from the current cursor.
     */
    @Override
    protected void onRetry() {
        showEmptyState();
        loadingDetail = true;
        loadChatDetail();
    }

    /**
     * A visible sticker panel is handled first, then a visible voice panel, each deselecting its
     * input button; only when neither is visible does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (stickerFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(stickerFragment).commitNowAllowingStateLoss();
            inputFragment.deselectStickerButton();
        } else if (voiceFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(voiceFragment).commitNowAllowingStateLoss();
            inputFragment.deselectRecordButton();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * People are merged before the events are read, so senders in this batch already have names
     * and photos.
     */
    @Override
    public void onHeartBeat(Intent data) {
        HeartBeatResponseEntity responseEntity = (HeartBeatResponseEntity) data.getSerializableExtra("OUTPUT_HEART_BEAT_RESPONSE_ENTITY");
        if (responseEntity == null
                || responseEntity.getEventList() == null || responseEntity.getEventList().size() == 0) {
            return;
        }
        List eventList = responseEntity.getEventList();
        HashMap newPersonDict = responseEntity.getPersonHashMap();
        if (newPersonDict != null) {
            personCache.putAll(newPersonDict);
        }

        for (EventItemEntity item : (List<EventItemEntity>)eventList) {
            String event = item.getEvent();
            if (StringUtils.isEmpty(event)) continue;

            switch (event) {
                // A hide event for this chat closes the screen and skips the rest of the batch.
                case "invisible":
                    HBChatEventEntity chatEvent = item.toChatEventEntity();
                    if (StringUtils.isEqual(chatId, chatEvent.getOtherUId())) {
                        finish();
                        return;
                    }
                    break;

                case "chat":
                    chatEvent = item.toChatEventEntity();
                    if (StringUtils.isEqual(chatId, chatEvent.getOtherUId())) {
                        // On the first message in a room that had no history, removeMatch runs
                        // once and the flag is cleared.
                        if (isFirstMessage || isHistoryEmpty()) {
                            isFirstMessage = false;
                            removeMatch();
                        }
                        ChatMessageItemEntity chat = new ChatMessageItemEntity();
                        chat.update(chatEvent, chatEvent.getDetailMsg());
                        addMessage(chat);
                        messagesFragment.setMessages(messagesByDay, chatEvent.getSelf() == 1);
                        messagesFragment.refreshList();

                        // Any incoming message switches the content area to the message list.
                        if (messagesFragment.isHidden()) {
                            getSupportFragmentManager().beginTransaction()
                                    .show(messagesFragment)
                                    .commitNowAllowingStateLoss();
                        }

                        if (headerFragment.isVisible()){
                            getSupportFragmentManager().beginTransaction()
                                    .hide(headerFragment)
                                    .commitNowAllowingStateLoss();
                        }

                        // Only incoming stickers with a known id play the overlay animation.
                        if (chatEvent.getSelf() == 0 && chatEvent.getType() == 2) {
                            String content = chatEvent.getDetailMsg();
                            try {
                                Gson g = new Gson();
                                JsonObject obj  = g.fromJson(content, JsonObject.class);
                                JsonElement elem = obj.get("id");
                                if (elem != null) {
                                    String stickerTitle = elem.getAsString();
                                    Integer resId = (Integer) stickerIndexMap.get(stickerTitle);
                                    if (resId != null) {
                                        setStickerBitmap(resId);
                                    }
                                }
                            } catch (JsonSyntaxException ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Messages not sent by this user are reported read right away, since the
                        // room is open.
                        if (chatEvent.getSelf() != 1) {
                            WeTouchApplication.getInstance().sendChatReadEvent(chatEvent.getuId(), chatEvent.getOtherUId(),
                                    String.valueOf(chatEvent.getTs()));
                        }
                    }
                    break;

                case "chatRead":
                    chatEvent = item.toChatEventEntity();
                    if (StringUtils.isEqual(chatId, chatEvent.getOtherUId())) {
                        markRead(chatEvent);
                        messagesFragment.setMessages(messagesByDay, false);
                        messagesFragment.refreshList();
                    }
                    break;

                // Prices update only when the event's uId is this chat and coinSettings is already
                // loaded; the chat price is then shown in the input fragment.
                case "updateCoin":
                    HBCallEventDataEntity callEventData = item.getData();
                    if (this.chatId.equals(item.getuId())) {
                        if (coinSettings != null) {
                            coinSettings.getChat().setCoins(callEventData.getChat());
                            coinSettings.getVideoCall().setCoins(callEventData.getVideoCall());
                            coinSettings.getVoiceCall().setCoins(callEventData.getVoiceCall());

                            if(inputFragment != null) {
                                inputFragment.setAgentCount(coinSettings.getChat().getCoins());
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Marks as read every message with ts at or before the event's ts. Buckets up to and including
     * the event's day are walked; earlier days qualify entirely. Example: an event at ts 5000
     * marks messages at 4000 and 5000 on that day but not 6000.
     */
    private void markRead(HBChatEventEntity chatEvent) {
        long ts = chatEvent.getTs();
        Date date = new Date();
        date.setTime(ts);
        String today = dayFormat.format(date);
        NavigableMap daily = messagesByDay.headMap(Long.parseLong(today), true);
        if (!daily.isEmpty()) {
            Iterator itr = daily.values().iterator();
            while (itr.hasNext()) {
                TreeMap todays = (TreeMap) itr.next();
                Map earlier = todays.headMap(ts, true);
                for (ChatMessageItemEntity messaage : (Collection<ChatMessageItemEntity>)earlier.values()) {
                    messaage.setRead(1);
                }
            }
        }
    }

    /**
     * Re-reads the privilege, redraws the list, and updates the settings item when the menu
     * exists.
     */
    @Override
    public void onPurchaseReadMessageSuccess() {
        isPremium = LoginManager.getInstance().isReadPrivilege();
        messagesFragment.refreshList();
        if (settingsMenuItem != null) {
            settingsMenuItem.setVisible(!isPremium);
        }
    }

    private void onSettingsClick() {
        IntentLauncher.startPurchaseReadMessageDialog(this);
    }

    private void onMoreClick() {
        showChatActions();
    }

    @Override
    public void onAvatarClicked() {
        openProfile(chatId);
    }

    /**
     * Users allowed private features start a voice call (type 1) at once; others fetch prices
     * first and confirm through MemberLevelListener.
     */
    @Override
    public void onVoiceCallRequested() {
        if(LoginManager.getInstance().isPrivateFeatureAllowed()) {
            startCall(this, this.chatId, 1, false, null);
        }else {
            loadMemberLevelFor(1);
        }

    }

    /**
     * Same as voice but with call type 2.
     */
    @Override
    public void onVideoCallRequested() {
        if(LoginManager.getInstance().isPrivateFeatureAllowed()) {
            startCall(this, this.chatId, 2, false, null);
        }else {
            loadMemberLevelFor(2);
        }
    }

    @Override
    public void onMarkRead() {
        openProfile(chatId);
    }

    @Override
    public void onSetAvatar() {

    }

    private void onFooterClick(View view) {
        reportChat();
    }

    private void onFollowClick(View view) {
        requireLogin();
    }

    /**
     * Shows a wait dialog before sending the report broadcast.
     */
    private void onAddFriendClick(View view) {
        showDialog(null, getString(R.string.label_please_wait));
        reportChat();
    }

    /**
     * From here on, sends are gated on the chat price, which is also shown in the input fragment.
     */
    @Override
    public void onGetMemberLevelTaskSuccess(SettingCoinEntity settingHoney, String photoUrl, int callType) {
        this.coinSettings = settingHoney;
        inputFragment.setAgentCount(settingHoney.getChat().getCoins());
    }

    @Override
    public void onGetMemberLevelTaskNetworkError(ErrorType errorType) {
        showError(errorType, true);
    }

    @Override
    public void onGetMemberLevelTaskFailed(int errorCode, String errorMessage) {
        ErrorHandler.handleError(this, errorCode, errorMessage);
    }

    @Override
    public void onCallChatInfoTaskSuccess(CallChatInfoEntity callChatInfoEntity) {
        if(inputFragment != null) {
            inputFragment.setCallChatInfo(callChatInfoEntity);
        }
    }

    /**
     * Error code -2 closes the screen after the error is handled.
     */
    @Override
    public void onCallChatInfoTaskFailed(int errorCode, String errorMessage) {
        showToast(errorCode, errorMessage);
        if (errorCode == -2) {
            ChatRoomActivity.this.finish();
        }
    }

    @Override
    public void onCallChatInfoTaskNetworkError(ErrorType errorType) {
        showError(errorType, true);
    }

    /**
     * The wait dialog is dismissed by the pin and unpin callbacks, whether they succeed or fail.
     */
    @Override
    public void onPinToggled(boolean pinned) {
        showDialog(null, getString(R.string.label_please_wait));
        if (pinned) {
            pinChat();
        } else {
            unpinChat();
        }
    }

    /**
     * The wait dialog is dismissed by the silence and remove-silence callbacks.
     */
    @Override
    public void onSilenceToggled(boolean silenced) {
        showDialog(null, getString(R.string.label_please_wait));
        if (silenced) {
            silenceChat();
        } else {
            removeSilence();
        }
    }
}
