/*
 * Shows one feed post, loaded by its id, together with its reply thread, and lets the viewer
 * reply, like, share, copy, hide, report, edit or delete it. onCreate reads the ids from the
 * intent, sets up the toolbar, a single ExoPlayer and the list's layout manager, then requests the
 * post. The first-page callback stores dynamicItem, replyList and replyNextEntity, then builds the
 * adapter and the reply box. After that, adapter clicks, the action dialogs, network task
 * callbacks and broadcast listeners all read and change that shared state and refresh the adapter.
 * Most navigation calls updateVideoState(2), which pauses a playing video on the post's own row.
 */
package com.galrania.wetouch.activity.dynamic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.helper.ReportHelper;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.call.GetMemberLevelTask;
import com.galrania.wetouch.webservice.task.call.entity.SettingCoinEntity;
import com.galrania.wetouch.webservice.task.chat.v2.FeedReplyTask;
import com.galrania.wetouch.webservice.task.dynamic.AddDynamicMessageTask;
import com.galrania.wetouch.webservice.task.dynamic.DeleteDynamicMessageTask;
import com.galrania.wetouch.webservice.task.dynamic.DeleteDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.DynamicListTask;
import com.galrania.wetouch.webservice.task.dynamic.DynamicMessageListTask;
import com.galrania.wetouch.webservice.task.dynamic.HideDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.LikeDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;
import com.galrania.wetouch.webservice.task.dynamic.entity.ReplyItemEntity;
import com.galrania.wetouch.webservice.task.dynamic.entity.ReplyNextEntity;
import com.galrania.wetouch.webservice.task.like.RecoveryLikeDislikeTask;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.share.ShareDynamicTask;
import com.galrania.wetouch.webservice.task.share.entity.ShareDataEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.sheet.PanelDialogFragment;

public class SingleDynamicActivity extends SessionActivity
        implements DynamicDetailAdapter.DynamicDetailListener, PanelDialogFragment.ActionListener,
        DynamicListTask.DynamicListResponseListener, DynamicActionDialogs.OwnDynamicActionsDialog.ActionListener,
        DeleteDynamicTask.DeleteDynamicResponseListener, ShareDynamicTask.ShareDynamicResponseListener,
        View.OnClickListener, DynamicMessageListTask.DynamicMessageListListener,
        AddDynamicMessageTask.AddDynamicMessageTaskListener,
        DynamicActionDialogs.ReplyActionsDialog.ReplyActionListener,
        DeleteDynamicMessageTask.DeleteDynamicMessageTaskListener, FeedReplyTask.FeedReplyResponseListener,
        Player.Listener, RecoveryLikeDislikeTask.RecoveryLikeDislikeResponseListener,
        BroadcastReceiverHelper.DynamicEditListener, BroadcastReceiverHelper.EditReplyListener {

    /**
     * Post id from the intent; used to load the post, page its replies, send replies and open the
     * like list.
     */
    private String dynamicId;
    private String ownerMemberId;
    private String ownerNickName;
    private String replyToNickName;
    /**
     * Member id of the reply being answered. It is passed to AddDynamicMessageTask and copied into
     * locally appended replies.
     */
    private String replyToMemberId;

    /**
     * Index set on long-click and read later by the copy, delete and edit callbacks. Those
     * callbacks check it against the list bounds again, because the list can change while the
     * dialog is open.
     */
    private int selectedReplyPosition;

    /**
     * Logged-in member id, or null when LoginManager has no login data.
     */
    private String currentMemberId;
    private ReportHelper reportHelper;

    /**
     * The loaded post; null until onDynamicListFirstPageResponseSuccess runs, which is why several
     * handlers check for null first.
     */
    private DynamicItemEntity dynamicItem;
    private DynamicDetailAdapter replyAdapter;
    /**
     * Raw list of ReplyItemEntity, taken from the loaded post and cast element by element wherever
     * it is read.
     */
    private List replyList;
    /**
     * Paging cursor for older replies; a null cursor or a timestamp of zero or less stops further
     * loads.
     */
    private ReplyNextEntity replyNextEntity;
    /**
     * Built in initPlayerAndLayout and freed in releasePlayer. It is attached to the post row's
     * PlayerView only while the video is playing or paused.
     */
    private ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_fast_open, R.anim.anim_no_effect);
        setStatusBarColor2(ContextCompat.getColor(this, R.color.WHITE));
        setContentView(R.layout.activity_single_dynamic);
        setStateViewId(R.id.frame_layout_state_view);

        // The listener is registered before loading, so edit broadcasts are heard from the start;
        // onDestroy unregisters it.
        BroadcastReceiverHelper.addListener(this);
        // Must run before bindToolbar, which uses ownerNickName as the title, and before
        // loadDynamic, which needs the ids.
        readIntentExtras();
        bindToolbar();
        initPlayerAndLayout();
        showEmptyState();
        loadDynamic();
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no broadcast reaches a screen that is being torn down. Then it
        // closes any open report dialog and frees the player.
        BroadcastReceiverHelper.removeListener(this);
        if (reportHelper != null) {
            reportHelper.dismissReportDialog();
        }
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses a playing video. Because of the guard in updateVideoState, this does nothing when
        // only the thumbnail is shown.
        updateVideoState(2);
    }

    @Override
    protected void onRetry() {
        // Puts the empty state back and requests the post again. bindReplyList then reuses the
        // existing adapter, if there is one.
        showEmptyState();
        loadDynamic();
    }

    public void releasePlayer() {
        if (player != null) {
            // The listener is removed before stopping, so onPlaybackStateChanged is not called for
            // a player being freed. Setting the field to null makes setPlayWhenReady and later
            // release calls skip it.
            player.removeListener(this);
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish(), so every way out of this screen,
        // including delete and edit, uses it.
        overridePendingTransition(0, R.anim.anim_flip_down_fade_out);
    }

    private void onNavigationBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send:
                submitReply();
                break;
            default:
                break;
        }
    }

    private void submitReply() {
        // Guards against repeated taps sending the same reply twice.
        if (isDoubleClick()) {
            return;
        }
        EditText edtComment = findViewById(R.id.edittext_dynamic_reply);
        String content = edtComment.getText().toString();
        // Removes every occurrence of the "@name " prefix before the emptiness check. A box
        // holding only "@Ann " therefore counts as empty, and the prefix is never sent as part of
        // the message text.
        if (!StringUtils.isEmpty(replyToNickName)) {
            content = content.replace(replyToNickName, "");
        }

        if (StringUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.DYNAMIC_EMPTY_MESSAGE, Toast.LENGTH_LONG).show();
            edtComment.setError(getString(R.string.DYNAMIC_EMPTY_MESSAGE));
            return;
        }

        // The loading dialog shown here is closed by the add, feed or member-level callbacks.
        hideKeyboard();
        showDialog("", "");
        // When openReplyType is 0 and privateMember is 1, the member-level lookup runs first, and
        // its success path sends both requests, so this method returns early. When privateMember
        // is anything else, feedReply is sent and control falls through to addDynamicMessage as
        // well. For other reply types, only addDynamicMessage is sent.
        if (dynamicItem != null && dynamicItem.getOpenReplyType() == 0) {
            if (dynamicItem.getPrivateMember() == 1) {
                checkMemberLevelThenReply(content);
                return;
            } else {
                feedReply(content);
            }
        }
        addDynamicMessage(dynamicId, ownerMemberId, content, replyToMemberId);
    }

    @Override
    public void onReplyItemClick(int position) {
        // Bounds guard shared by all the reply click handlers; the adapter position may refer to a
        // list that has since shrunk.
        if (position < 0 || (replyList == null || replyList.isEmpty()) || (position >= replyList.size())) {
            return;
        }
        if (LoginManager.getInstance().canChatFree()) {
            // replyToMemberId is set before the branch, so the chat path and the quoting path both
            // see the replier.
            replyToMemberId = ((ReplyItemEntity) replyList.get(position)).getMemberId();
            // When openReplyType is 0 and the viewer owns the post, tapping a reply opens a chat
            // with the replier instead of quoting them.
            if (dynamicItem.getOpenReplyType() == 0
                    && StringUtils.isEqual(ownerMemberId, currentMemberId)) {
                openChatIfLoggedIn(replyToMemberId);
                return;
            } else {
                EditText textInputReply = findViewById(R.id.edittext_dynamic_reply);
                String replyName =
                        "@" + ((ReplyItemEntity) replyList.get(position)).getNickName() + " ";

                // Tapping the replier who is already quoted, compared ignoring case, only
                // refocuses the box and shows the keyboard. Any text already typed after the
                // prefix is kept.
                if (!StringUtils.isEmpty(replyToNickName) && replyName.equalsIgnoreCase(replyToNickName)) {
                    textInputReply.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .showSoftInput(textInputReply, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }

                // Replaces whatever was typed with the orange "@name " prefix and puts the cursor
                // after it. For example, "@Ann " has length 5, so the selection is set to 5.
                replyToNickName = replyName;
                SpannableString textChange = new SpannableString(replyToNickName);
                ForegroundColorSpan fgcspan =
                        new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ORANGE));
                textChange.setSpan(fgcspan, 0, replyToNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textInputReply.setText(textChange);

                textInputReply.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .showSoftInput(textInputReply, InputMethodManager.SHOW_IMPLICIT);
                textInputReply.setSelection(replyToNickName.length());
            }
        } else {
            showLoginRequired();
        }
        // Reached by every path except the early returns, so the video is paused whenever the
        // quote or login flow is shown.
        updateVideoState(2);
    }

    @Override
    public void onReplyActionClick(int position) {
        if (position < 0 || (replyList == null || replyList.isEmpty()) || (position >= replyList.size())
                || isDoubleClick()) {
            return;
        }
        // Calls equalsIgnoreCase on currentMemberId, so this handler expects a logged-in member.
        boolean isOwnReply =
                currentMemberId.equalsIgnoreCase(((ReplyItemEntity) replyList.get(position)).getMemberId());
        // Members who cannot chat for free may still open the menu for their own replies; for
        // anyone else's reply they get the VIP purchase dialog.
        if (!LoginManager.getInstance().canChatFree() && !isOwnReply) {
            showLoginRequired();
        } else {
            selectedReplyPosition = position;
            DynamicActionDialogs.ReplyActionsDialog dialog;
            // The dialog flags depend on who is asking. The reply's author gets all three flags
            // true, the post owner gets the first flag false, and anyone else gets only the second
            // flag true. The choice made in the dialog returns through onCopyReply, onDeleteReply
            // or onEditReply.
            if (isOwnReply) {
                dialog = DynamicActionDialogs.ReplyActionsDialog.newInstance(true, true, true);
            } else if (currentMemberId.equalsIgnoreCase(ownerMemberId)) {
                dialog = DynamicActionDialogs.ReplyActionsDialog.newInstance(false, true, true);
            } else {
                dialog = DynamicActionDialogs.ReplyActionsDialog.newInstance(false, true, false);
            }
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(),
                    DynamicActionDialogs.ReplyActionsDialog.class.getCanonicalName());
        }
        updateVideoState(2);
    }

    @Override
    public void onReplyAvatarClick(int position) {
        if (position < 0 || (replyList == null || replyList.isEmpty()) || (position >= replyList.size())) {
            return;
        }
        updateVideoState(2);
        openProfile(((ReplyItemEntity) replyList.get(position)).getMemberId());
    }

    @Override
    public void onReplyTextClick(int position) {
        if (position < 0 || (replyList == null || replyList.isEmpty()) || (position >= replyList.size())) {
            return;
        }
        // The name tapped here belongs to the member the reply answered, not its author. Tapping
        // your own name opens nothing.
        if (currentMemberId.equalsIgnoreCase(((ReplyItemEntity) replyList.get(position)).getToReplyMemberId())) {
            return;
        }
        openProfile(((ReplyItemEntity) replyList.get(position)).getToReplyMemberId());
        updateVideoState(2);
    }

    @Override
    public void onCopyReply() {
        // The position is checked again, since the list may have changed between the long-click
        // and the dialog choice.
        if (selectedReplyPosition >= 0 && replyList != null
                && !replyList.isEmpty() && selectedReplyPosition < replyList.size()) {
            if (isDoubleClick()) {
                return;
            }
            ClipboardManager clipboardManager =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies only the reply's message text, with an empty clip label.
            ClipData clipData =
                    ClipData.newPlainText(
                            "", ((ReplyItemEntity) replyList.get(selectedReplyPosition)).getMessage());
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    @Override
    public void onDeleteReply() {
        if (selectedReplyPosition >= 0 && replyList != null && !replyList.isEmpty()
                && selectedReplyPosition < replyList.size()) {
            if (isDoubleClick()) {
                return;
            }
            ReplyItemEntity replyItem = (ReplyItemEntity) replyList.get(selectedReplyPosition);
            // The reply leaves the list only in onDeleteDynamicMessageResponseSuccess, which
            // matches by reply id rather than by this position.
            showDialog("", "");
            deleteDynamicMessage(replyItem.getReplyId(), ownerMemberId);
        }
    }

    @Override
    public void onEditReply() {
        if (selectedReplyPosition >= 0 && replyList != null && !replyList.isEmpty()
                && selectedReplyPosition < replyList.size()) {
            if (isDoubleClick()) {
                return;
            }
            // The edited text comes back through the onEditReplyDynamicMessage broadcast, not as
            // an activity result.
            openEditReply(ownerMemberId, ((ReplyItemEntity) replyList.get(selectedReplyPosition)));
        }
    }

    @Override
    public void onEditDynamicClick() {
        if (dynamicItem == null) {
            return;
        }
        // After the edit is saved, the onDynamicEdit broadcast closes this screen.
        openEditDynamic(dynamicItem);
    }

    @Override
    public void onLikeChanged(long likeCount) {
        // A viewer with no member id, or the post's own author, gets a toast instead of a like.
        if (StringUtils.isEmpty(currentMemberId)
                || currentMemberId.equalsIgnoreCase(dynamicItem.getMemberId())) {
            Toast.makeText(this, R.string.DYNAMIC_NOT_LIKES_OWN, Toast.LENGTH_LONG).show();
            return;
        }
        // Local state is updated right away, without waiting for a response, because the like task
        // is created with no listener. The adapter supplies likeCount, which is stored as it is.
        // The broadcast lets other screens show the same count.
        likeDynamic(dynamicItem.getDynamicId(), dynamicItem.getMemberId());
        dynamicItem.getRelation().setLike(1);
        dynamicItem.setLikeCount(likeCount);
        BroadcastSender.sendDynamicLike(this, dynamicItem);
    }

    @Override
    public void onOptionsClick() {
        // Does nothing when the relation's superLike is 1. Otherwise it hands the author to
        // startPrivateChat.
        if (dynamicItem.getRelation().getSuperLike() == 1) {
            return;
        }
        startPrivateChat(dynamicItem.getMemberId(), dynamicItem.getNickname());
    }

    @Override
    public void onSelfLikeClick() {
        // Only the post's author can open the list of likers, and only when there is at least one
        // like.
        if (!StringUtils.isEmpty(currentMemberId)
                && currentMemberId.equalsIgnoreCase(dynamicItem.getMemberId())
                && dynamicItem.getLikeCount() > 0) {
            openLikeList(dynamicItem);
        }
        updateVideoState(2);
    }

    @Override
    public void onCommentClick() {
        // Assumes currentMemberId is set. The author gets the own-post menu with its footer shown;
        // everyone else gets the other-post menu with the footer hidden. Both report back through
        // this activity's ActionListener methods.
        if (currentMemberId.equalsIgnoreCase(dynamicItem.getMemberId())) {
            DynamicActionDialogs.OwnDynamicActionsDialog dialog =
                    new DynamicActionDialogs.OwnDynamicActionsDialog();
            dialog.setListener(this);
            dialog.setFooterVisible(true);
            dialog.show(getSupportFragmentManager(),
                    DynamicActionDialogs.OwnDynamicActionsDialog.class.getCanonicalName());
        } else {
            PanelDialogFragment dialog =
                    new PanelDialogFragment();
            dialog.setListener(this);
            dialog.setFooterVisible(false);
            dialog.show(getSupportFragmentManager(),
                    PanelDialogFragment.class.getCanonicalName());
        }
        updateVideoState(2);
    }

    @Override
    public void onEntryClick() {
        // Only type 3 posts react. The author goes to their boost list with argument 1; anyone
        // else goes to that boost's detail page.
        if (dynamicItem.getType() == 3) {
            if (StringUtils.isEqual(currentMemberId, dynamicItem.getMemberId())) {
                IntentLauncher.startBoostDatingList(this, 1);
            } else {
                IntentLauncher.startBoostDatingDetail(this, dynamicItem.getBoostId(),
                        dynamicItem.getMemberId(), dynamicItem.getNickname());
            }
        }
        updateVideoState(2);
    }

    @Override
    public void onAvatarClick() {
        // Nothing happens for a viewer who is not logged in or who taps their own avatar.
        if (StringUtils.isEmpty(currentMemberId) || currentMemberId.equalsIgnoreCase(dynamicItem.getMemberId())) {
            return;
        }
        // Types 1 and 2 open the author's post list; type 3 opens their profile with request code
        // 100. Any other type opens nothing but still pauses the video.
        switch (dynamicItem.getType()) {
            case 1:
            case 2:
                openPersonDynamic(dynamicItem);
                break;
            case 3:
                IntentLauncher.startYourProfile(this, 100, dynamicItem.getMemberId());
                break;
            default:
                break;
        }
        updateVideoState(2);
    }

    @Override
    public void onAddReplyClick() {
        // Needs both ids and a positive cursor timestamp; without them there is no older page to
        // fetch.
        if (StringUtils.isEmpty(dynamicId) || StringUtils.isEmpty(ownerMemberId)
                || replyNextEntity == null || replyNextEntity.getTimeStamp() <= 0) {
            return;
        }
        if (replyAdapter != null) {
            // Swaps the footer and the load-more control for a spacer in adapter row 1 while the
            // request runs. The list callbacks then clear the spacer and either refresh the rows
            // or bring the footer back for a retry.
            replyAdapter.setHasFooter(false);
            replyAdapter.setHasMoreReplies(false);
            replyAdapter.setHasSpacer(true);
            replyAdapter.notifyItemChanged(1);

            // The cursor timestamp is sent as a string and selects the page of replies that comes
            // before it.
            loadReplyPage(dynamicId, ownerMemberId, String.valueOf(replyNextEntity.getTimeStamp()));
        }
    }

    @Override
    public void onMoreRepliesClick() {
        if (StringUtils.isEmpty(dynamicId) || StringUtils.isEmpty(ownerMemberId)
                || replyNextEntity == null || replyNextEntity.getTimeStamp() <= 0) {
            return;
        }
        if (replyAdapter != null) {
            // Same as onAddReplyClick, but the footer flag is left for the response callbacks to
            // reset.
            replyAdapter.setHasMoreReplies(false);
            replyAdapter.setHasSpacer(true);
            replyAdapter.notifyItemChanged(1);

            loadReplyPage(dynamicId, ownerMemberId, String.valueOf(replyNextEntity.getTimeStamp()));
        }
    }

    @Override
    public void onVideoClick(PlayerView playerView) {
        // The media item is set and prepared only when starting from the thumbnail (state 0). From
        // state 1 or 2, a tap just toggles play and pause. For example, state 0 prepares the
        // player and moves to 1, state 1 moves to 2, and state 2 moves back to 1.
        if (dynamicItem.getVideoState() == 0) {
            MediaItem mediaItem = MediaItem.fromUri(dynamicItem.getVideoPath());
            player.setMediaItem(mediaItem);
            player.prepare();
        }
        updateVideoState(dynamicItem.getVideoState() == 1 ? 2 : 1);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // When playback reaches the end, the row returns to the thumbnail, so the next tap
        // prepares the media again.
        if (playbackState == Player.STATE_ENDED) {
            updateVideoState(0);
        }
    }

    @Override
    public void onConfirmDelete() {
        if (dynamicItem == null) {
            return;
        }
        // The progress dialog stays up until one of the delete callbacks dismisses it.
        showDialogWithOptions(null, getString(R.string.DYNAMIC_DELETE_ITEM), false);
        deleteDynamic(dynamicItem);
    }

    @Override
    public void onPrimary() {
        // Requests a link with the Copy action. onShareDynamicResponseSuccess puts it on the
        // clipboard.
        showDialogWithOptions("", getString(R.string.LOADING_PLEASE_WAIT), true);
        shareDynamic(ShareDynamicTask.Action.Copy, dynamicItem.getMemberId(), dynamicItem.getDynamicId());
    }

    @Override
    public void onSecondary() {
        if (dynamicItem == null) {
            return;
        }
        // Asks for confirmation. On OK, the hide broadcast is sent before the request, so other
        // screens react without waiting for it. HideDynamicTask is given the author's member id
        // and has no listener here.
        new AlertDialog.Builder(this)
                .setTitle(R.string.DYNAMIC_HIDE_MESSAGE)
                .setNegativeButton(R.string.CANCEL, null)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BroadcastSender.sendDynamicHide(SingleDynamicActivity.this, dynamicItem);
                        hideDynamic(dynamicItem);
                    }
                })
                .show();
    }

    @Override
    public void onTertiary() {
        showDialogWithOptions("", getString(R.string.LOADING_PLEASE_WAIT), true);
        shareDynamic(ShareDynamicTask.Action.Share, dynamicItem.getMemberId(), dynamicItem.getDynamicId());
    }

    @Override
    public void onQuaternary() {
        if (dynamicItem == null) {
            return;
        }
        // Created on first use and reused for later reports; onDestroy dismisses its dialog.
        if (reportHelper == null) {
            reportHelper = new ReportHelper(this, ReportHelper.Page.DYNAMIC);
        }
        reportHelper.setTargetId(dynamicItem.getMemberId());
        reportHelper.setDynamicId(dynamicItem.getDynamicId());
        reportHelper.showReportDialog();
    }

    /**
     * Recovery results need no handling on this screen; all three callbacks are left empty.
     */
    @Override
    public void onRecoveryLikeDislikeResponseNetworkError(ErrorType type) {
        // do nothing
    }

    @Override
    public void onRecoveryLikeDislikeResponseError(int statusCode) {
        // do nothing
    }

    @Override
    public void onRecoveryLikeDislikeResponseSuccess(boolean otherLiked, int others, int superLikes) {
        // do nothing
    }

    @Override
    public void onAddDynamicMessageNetworkError(ErrorType errorType) {
        dismissDialog();
        Toast.makeText(this, R.string.ERROR_NETWORK, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAddDynamicMessageResponseError(int statusCode, String statusMessage) {
        dismissDialog();
        showToast(statusCode, statusMessage);
    }

    @Override
    public void onAddDynamicMessageResponseSuccess(String replyId, String message) {
        dismissDialog();
        // Only openReplyType 1 shows the new reply in the list right away. appendLocalReply must
        // run before the reset below, because it reads replyToNickName and replyToMemberId.
        if (dynamicItem != null && dynamicItem.getOpenReplyType() == 1) {
            appendLocalReply(replyId, message);
        }
        EditText textInputReply = findViewById(R.id.edittext_dynamic_reply);
        // Clearing the text also fires the TextWatcher, which resets the quote state too. The two
        // assignments below then leave it empty in every case.
        textInputReply.getText().clear();
        replyToNickName = "";
        replyToMemberId = "";
    }

    @Override
    public void onDeleteDynamicMessageNetworkError(ErrorType errorType) {
        dismissDialog();
        Toast.makeText(this, R.string.ERROR_NETWORK, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleteDynamicMessageResponseSuccess(String replyId) {
        dismissDialog();
        // Matches by reply id, ignoring case; an empty id matches nothing. The loop breaks right
        // after replyList.remove, because calling next() after a structural change would throw
        // ConcurrentModificationException.
        Iterator it = replyList.iterator();
        while (it.hasNext()) {
            ReplyItemEntity replyItem = (ReplyItemEntity) it.next();
            if (StringUtils.isEmpty(replyId)
                    || StringUtils.isEmpty(replyItem.getReplyId())
                    || !replyId.equalsIgnoreCase(replyItem.getReplyId())) {
                continue;
            }
            replyList.remove(replyItem);
            // The post's reply count drops by one, and the broadcast passes the new count to other
            // screens.
            dynamicItem.setReplyCount(dynamicItem.getReplyCount() - 1);
            if (replyAdapter != null) {
                replyAdapter.notifyDataSetChanged();
            }
            BroadcastSender.sendDynamicReply(this, dynamicItem);
            break;
        }
    }

    @Override
    public void onDeleteDynamicMessageResponseError(int statusCode, String statusMessage) {
        dismissDialog();
        showToast(statusCode, statusMessage);
    }

    @Override
    public void onFeedReplyResponseSuccess() {
        dismissDialog();
        EditText textInputReply = findViewById(R.id.edittext_dynamic_reply);
        textInputReply.getText().clear();
        replyToNickName = "";
        replyToMemberId = "";
        // A successful feed reply clears the box, then opens a chat with the post's author. The
        // chat opens only if openChatIfLoggedIn allows it; otherwise the VIP dialog is shown.
        openChatIfLoggedIn(ownerMemberId);
    }

    @Override
    public void onFeedReplyResponseFailed(int statusCode, String statusMessage) {
        dismissDialog();
        showToast(statusCode, statusMessage);
    }

    @Override
    public void onFeedReplyResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onDynamicListResponseSuccess(List dynamics, String nextPage, boolean isHot) {
        // do nothing here.
    }

    @Override
    public void onDynamicListFirstPageResponseSuccess(List dynamics, String nextPage, boolean isHot) {
        // Single mode returns the post as the first list element. Its reply list and paging cursor
        // are taken from it.
        dynamicItem = ((DynamicItemEntity) dynamics.get(0));
        if (dynamicItem == null) {
            showErrorMessage(getString(R.string.ERROR_DYNAMIC_NO_FEEDS_TITLE));
            return;
        }
        replyList = dynamicItem.getReplyItemEntityList();
        replyNextEntity = dynamicItem.getReplyNextEntity();
        // Shows the content, then builds the list and the reply box.
        showStateView();
        bindContentView();
    }

    @Override
    public void onDynamicListResponseEmpty() {
        showErrorMessage(getString(R.string.ERROR_DYNAMIC_NO_FEEDS_TITLE));
    }

    @Override
    public void onDynamicListFirstPageResponseEmpty() {
        showErrorMessage(getString(R.string.ERROR_DYNAMIC_NO_FEEDS_TITLE));
    }

    @Override
    public void onDynamicListResponseNetworkError(ErrorType errorType, boolean isRefresh) {
        showError(errorType, false);
    }

    @Override
    public void onDynamicListResponseFailed(int statusCode, String statusMessage) {
        // Shows the server message both as a toast and in the error state view.
        showToast(statusCode, statusMessage);
        showErrorMessage(statusMessage);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDynamicMessageListResponseSuccess(List nextReplyList, ReplyNextEntity replyNext) {
        // Although named newItemCount, this holds the number of replies already loaded before the
        // insert. The scroll below uses it.
        int newItemCount = 0;
        if (dynamicItem.getReplyItemEntityList() != null && nextReplyList != null) {
            // The fetched page is reversed and then put in front of the replies already held, so
            // older replies sit above them.
            Collections.reverse(nextReplyList);
            newItemCount = dynamicItem.getReplyItemEntityList().size();
            dynamicItem.getReplyItemEntityList().addAll(0, nextReplyList);
        }
        replyNextEntity = replyNext;
        if (replyAdapter != null) {
            // More replies are offered while a cursor exists and the loaded count still differs
            // from replyCount. For example, replyCount 30 with 15 loaded gives true, and 30 with
            // 30 gives false.
            replyAdapter.setHasMoreReplies(replyNext != null && dynamicItem.getReplyItemEntityList() != null
                    && dynamicItem.getReplyCount() != dynamicItem.getReplyItemEntityList().size());
            replyAdapter.setHasSpacer(false);
            replyAdapter.notifyDataSetChanged();

            if (nextReplyList != null && !nextReplyList.isEmpty()) {
                CustomRecyclerView recyclerView = findViewById(R.id.recycler_view_reply_list);
                // Keeps the view near where the user was. For example, with 17 adapter rows and 5
                // previous replies, it scrolls to row 11, which is the row just above those 5 when
                // they fill the last rows.
                recyclerView.scrollToPosition(replyAdapter.getItemCount() - newItemCount - 1);
            }
        }
    }

    @Override
    public void onDynamicMessageListResponseFailed(int statusCode, String statusMessage) {
        // On failure, the spacer gives way to the footer, so the user can retry through
        // onMoreRepliesClick.
        if (replyAdapter != null) {
            replyAdapter.setHasSpacer(false);
            replyAdapter.setHasFooter(true);
            replyAdapter.notifyItemChanged(1);
        }
        showToast(statusCode, statusMessage);
    }

    @Override
    public void onDynamicMessageListResponseNetworkError(ErrorType errorType) {
        if (replyAdapter != null) {
            replyAdapter.setHasSpacer(false);
            replyAdapter.setHasFooter(true);
            replyAdapter.notifyItemChanged(1);
        }
        Toast.makeText(this, R.string.ERROR_NETWORK, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onShareDynamicNetworkError(ErrorType errorType) {
        dismissDialog();
        Toast.makeText(this, R.string.ERROR_NETWORK, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onShareDynamicResponseError(int status, String message) {
        dismissDialog();
        showToast(status, message);
    }

    @Override
    public void onShareDynamicResponseSuccess(ShareDynamicTask.Action action, ShareDataEntity dynamicData) {
        dismissDialog();
        // Share opens the share sheet with the link. Any other action is Copy, which puts the link
        // on the clipboard and shows a toast.
        if (action == ShareDynamicTask.Action.Share) {
            IntentLauncher.shareText(this, getString(R.string.DYNAMIC_SHARE_TITLE), dynamicData.getShareLinkUrl());
            return;
        }
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip =
                ClipData.newPlainText(getString(R.string.DYNAMIC), dynamicData.getShareLinkUrl());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, R.string.DYNAMIC_COPIED_TO_CLIPBOARD, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleteDynamicNetworkError(ErrorType errorType) {
        dismissDialog();
        Toast.makeText(this, getErrorMessage(errorType), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleteDynamicResponseSuccess(DynamicItemEntity dynamicItemEntity) {
        dismissDialog();
        // The broadcast lets list screens remove the post before this screen closes.
        BroadcastSender.sendDynamicDelete(this, dynamicItemEntity);
        finish();
    }

    @Override
    public void onDeleteDynamicResponseError(int statusCode, String statusMessage) {
        dismissDialog();
        showToast(statusCode, statusMessage);
    }

    @Override
    public void onEditReplyDynamicMessage(Intent intentData) {
        // Handles an edit made in EditReplyDynamicMessageActivity; nothing happens if no replies
        // have been loaded.
        if (intentData == null || replyList == null) {
            return;
        }

        ReplyItemEntity entity = (ReplyItemEntity) intentData.getSerializableExtra("INPUT_INTENT_REPLY_DYNAMIC_ITEM_ENTITY");
        Iterator it = replyList.iterator();
        while (it.hasNext()) {
            ReplyItemEntity replyItem = (ReplyItemEntity) it.next();
            // Matches by reply id, ignoring case, and copies only the message text. The loop does
            // not break, so every reply with that id is updated.
            if (StringUtils.isEmpty(replyItem.getReplyId()) || StringUtils.isEmpty(entity.getReplyId())
                    || !replyItem.getReplyId().equalsIgnoreCase(entity.getReplyId())) {
                continue;
            }
            replyItem.setMessage(entity.getMessage());
            if (replyAdapter != null) {
                replyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDynamicEdit(Intent intentData) {
        // An edit to the post closes this screen rather than reloading it.
        finish();
    }

    private void appendLocalReply(String replyId, String message) {
        // The local copy is built from the login profile. Without that data, nothing is added to
        // the list, even though the server has accepted the reply.
        InitResultEntity loginData = LoginManager.getInstance().getInitResult();
        if (loginData == null) {
            return;
        }
        ReplyItemEntity entity = new ReplyItemEntity();
        entity.setMemberId(currentMemberId);
        entity.setPictureUrl(loginData.getPicture());
        entity.setNickName(loginData.getNickname());
        entity.setAge(loginData.getAge());
        entity.setReplyId(replyId);
        entity.setMessage(message);

        if (!StringUtils.isEmpty(replyToNickName)) {
            // Turns the quote prefix into a plain name, so "@Ann " becomes "Ann". The caller
            // clears the field afterwards.
            replyToNickName = replyToNickName.replace("@", "").trim();
            entity.setToReplyNickName(replyToNickName);
            entity.setToReplyMemberId(replyToMemberId);
        }

        // A post with no reply list gets a new one, and it is given back to the adapter so the
        // adapter sees the same list.
        if (replyList == null) {
            replyList = new ArrayList();
            dynamicItem.setReplyItemEntityList((ArrayList) replyList);
            replyAdapter.setDynamicItem(dynamicItem);
        }
        // Raises the count, appends the reply at the end, scrolls to the last row and broadcasts
        // the new count to other screens.
        dynamicItem.setReplyCount(dynamicItem.getReplyCount() + 1);
        replyList.add(entity);
        replyAdapter.notifyDataSetChanged();

        CustomRecyclerView recyclerView = findViewById(R.id.recycler_view_reply_list);
        recyclerView.scrollToPosition(replyAdapter.getItemCount() - 1);
        BroadcastSender.sendDynamicReply(this, dynamicItem);
    }

    private void openLikeList(DynamicItemEntity item) {
        Intent dynamicLike = new Intent(this, DynamicLikeActivity.class);
        // DynamicLikeActivity receives only the post id.
        dynamicLike.putExtra("INPUT_STRING_DYNAMIC_ID", item.getDynamicId());
        startActivity(dynamicLike);
    }

    private void openEditDynamic(DynamicItemEntity item) {
        Intent editDynamic = new Intent(this, EditDynamicActivity.class);
        // The whole post entity is passed as an extra for editing.
        editDynamic.putExtra("INPUT_INTENT_DYNAMIC_ITEM_ENTITY", item);
        startActivity(editDynamic);
    }

    private void openEditReply(String ownerId, ReplyItemEntity item) {
        Intent editReply = new Intent(this, EditReplyDynamicMessageActivity.class);
        // The editor receives the post owner's id and the reply entity. The saved result comes
        // back through the EditReplyListener broadcast.
        editReply.putExtra("INPUT_INTENT_STRING_REPLY_DYNAMIC_MEMBER_ID", ownerId);
        editReply.putExtra("INPUT_INTENT_REPLY_DYNAMIC_ITEM_ENTITY", item);
        startActivity(editReply);
    }

    private void openPersonDynamic(DynamicItemEntity item) {
        Intent personalDynamicList = new Intent(SingleDynamicActivity.this, PersonDynamicActivity.class);
        personalDynamicList.putExtra("INPUT_STRING_MEMBER_ID", item.getMemberId());
        personalDynamicList.putExtra("INPUT_STRING_NICKNAME", item.getNickname());
        startActivity(personalDynamicList);
    }

    private void openProfile(String memberId) {
        Intent yourProfileActivity = new Intent(SingleDynamicActivity.this, YourProfileActivity.class);
        // Opens the profile with from-where value 11 and no transition animation.
        yourProfileActivity.putExtra("INPUT_INTENT_INT_FROM_WHERE", 11);
        yourProfileActivity.putExtra("INPUT_INTENT_STRING_COUNTERPART_ID", memberId);
        startActivity(yourProfileActivity);
        overridePendingTransition(0, 0);
    }

    private void bindToolbar() {
        // The title is ownerNickName from readIntentExtras, and the navigation arrow closes the
        // screen.
        Toolbar toolbar = findViewById(R.id.toolbar_dynamic);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.CHAT_BUBBLE_TIME_COLOR));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.WHITE));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(ownerNickName);
        toolbar.setNavigationOnClickListener(v -> onNavigationBack(v));
    }

    private void initPlayerAndLayout() {
        // One player serves the whole activity. updateVideoState attaches it to the post row's
        // PlayerView only when needed, and releasePlayer frees it.
        player = new ExoPlayer.Builder(this).build();
        player.addListener(this);
        CustomRecyclerView recyclerView = findViewById(R.id.recycler_view_reply_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void bindContentView() {
        bindReplyList();
        bindReplyInput();
    }

    @SuppressWarnings("unchecked")
    private void bindReplyList() {
        CustomRecyclerView recyclerView = findViewById(R.id.recycler_view_reply_list);
        // The first bind creates the adapter, sized to the screen width, and scrolls to the last
        // row. Later binds, for example after a retry, only refresh the existing adapter.
        if (recyclerView.getAdapter() == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            replyAdapter = new DynamicDetailAdapter(SingleDynamicActivity.this, this, dynamicItem, screenWidth);
            recyclerView.setAdapter(replyAdapter);
            recyclerView.scrollToPosition(replyAdapter.getItemCount() - 1);
        } else {
            replyAdapter.setDynamicItem(dynamicItem);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void bindReplyInput() {
        // The reply bar is hidden for type 3 posts. It is also hidden for the author of a post
        // with openReplyType 0, who answers through chat from onReplyItemClick instead.
        findViewById(R.id.linear_layout_dynamic_reply)
                .setVisibility(dynamicItem.getType() == 3
                        || (dynamicItem.getOpenReplyType() == 0
                        && StringUtils.isEqual(ownerMemberId, currentMemberId)) ? View.GONE : View.VISIBLE);
        EditText textInputReply = findViewById(R.id.edittext_dynamic_reply);
        // For openReplyType 0, the hint is the post's own hint or, if that is empty, the
        // private-reply default; every other type uses the empty-message text.
        textInputReply.setHint(dynamicItem.getOpenReplyType() == 0
                ? (StringUtils.isEmpty(dynamicItem.getHint()) ? getString(R.string.DYNAMIC_REPLY_PRIVATE_HINT)
                : dynamicItem.getHint()) : getString(R.string.DYNAMIC_EMPTY_MESSAGE));
        // A new watcher is added each time bindReplyInput runs.
        textInputReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing here.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the "@name " prefix cancels the targeted reply
                if (!StringUtils.isEmpty(replyToNickName) && !s.toString().contains(replyToNickName)) {
                    // Changing any character of the prefix wipes the whole box. For example, "@Ann
                    // hi" edited to "@An hi" no longer contains "@Ann ", so everything is cleared.
                    // The clear fires this callback again, which finds the box empty and resets
                    // the fields.
                    textInputReply.getText().clear();
                    replyToNickName = "";
                    replyToMemberId = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing here.
            }
        });
        findViewById(R.id.button_send).setOnClickListener(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent, the screen closes before any id is read.
        if (intent == null) {
            finish();
            return;
        }
        dynamicId = intent.getStringExtra("INPUT_STRING_DYNAMIC_ID");
        ownerMemberId = intent.getStringExtra("INPUT_STRING_MEMBER_ID");
        ownerNickName = intent.getStringExtra("INPUT_STRING_NICK_NAME");
        // currentMemberId stays null when there is no login data, and several handlers treat that
        // as a visitor.
        if (LoginManager.getInstance().getLoginData() != null) {
            currentMemberId = LoginManager.getInstance().getLoginData().getMemberId();
        }
        // When viewing your own post with no nickname extra, the title uses your own nickname.
        if (StringUtils.isEmpty(ownerNickName) && StringUtils.isEqual(ownerMemberId, currentMemberId)) {
            ownerNickName = LoginManager.getInstance().getNickname();
        }
    }

    private void loadDynamic() {
        // Single mode starts at page "0"; the result arrives in
        // onDynamicListFirstPageResponseSuccess or in one of the empty or error callbacks.
        DynamicListTask task = new DynamicListTask(this, DynamicListTask.DynamicType.Single, "0");
        task.setDynamicId(dynamicId);
        task.setMemberId(ownerMemberId);
        executeLegacyTask(task);
    }

    private void feedReply(String message) {
        // The post's message and image are sent together with the reply. Success opens a chat with
        // the author.
        executeLegacyTask(new FeedReplyTask(this, ownerMemberId, dynamicId,
                dynamicItem.getMessage(), dynamicItem.getDynamicImage(), message));
    }

    private void checkMemberLevelThenReply(final String replyContent) {
        // Fetches the coin setting for chatting with the post's author and compares it with the
        // viewer's balance. Failure and network errors close the loading dialog.
        executeTask(new GetMemberLevelTask(ownerMemberId, new GetMemberLevelTask.GetMemberLevelTaskListener() {
            @Override
            public void onGetMemberLevelTaskFailed(int status, String message) {
                dismissDialog();
                showToast(status, message);
            }

            @Override
            public void onGetMemberLevelTaskNetworkError(ErrorType errorType) {
                dismissDialog();
                showError(errorType, true);
            }

            @Override
            public void onGetMemberLevelTaskSuccess(SettingCoinEntity data, String message, int status) {
                if (data == null || data.getChat() == null) {
                    dismissDialog();
                    return;
                }
                // Not enough coins opens the purchase dialog and sends nothing. Enough coins sends
                // both the feed reply and the dynamic message.
                if (!LoginManager.getInstance().hasEnoughCoins(data.getChat().getCoins())) {
                    hideKeyboard();
                    dismissDialog();
                    IntentLauncher.startPurchaseCoinsDialog(SingleDynamicActivity.this);
                } else {
                    feedReply(replyContent);
                    addDynamicMessage(dynamicId, ownerMemberId, replyContent, replyToMemberId);
                }
            }
        }));
    }

    private void addDynamicMessage(String dynamicId, String ownerMemberId, String message, String replyToMemberId) {
        // The result comes back through the onAddDynamicMessage callbacks.
        AddDynamicMessageTask task = new AddDynamicMessageTask(this, dynamicId, ownerMemberId, message, replyToMemberId);
        executeLegacyTask(task);
    }

    private void deleteDynamicMessage(String replyId, String ownerId) {
        // The reply is removed from the list only when the success callback returns its id.
        DeleteDynamicMessageTask task = new DeleteDynamicMessageTask(this, replyId, ownerId);
        executeLegacyTask(task);
    }

    private void deleteDynamic(DynamicItemEntity dynamicItem) {
        DeleteDynamicTask task = new DeleteDynamicTask(this, dynamicItem);
        executeLegacyTask(task);
    }

    private void loadReplyPage(String dynamicId, String ownerId, String timeStamp) {
        // Results arrive in onDynamicMessageListResponseSuccess, or in the failed and
        // network-error callbacks.
        DynamicMessageListTask task = new DynamicMessageListTask(this, dynamicId, ownerId, timeStamp);
        executeLegacyTask(task);
    }

    private void hideDynamic(DynamicItemEntity item) {
        // Sent with only the author's member id and no listener, so its result is not handled
        // here.
        executeLegacyTask(new HideDynamicTask(item.getMemberId()));
    }

    private void likeDynamic(String dynamicId, String memberId) {
        // Sent with no listener; onLikeChanged has already updated the local state.
        LikeDynamicTask task = new LikeDynamicTask(dynamicId, memberId, 1);
        executeLegacyTask(task);
    }

    private void shareDynamic(ShareDynamicTask.Action action, String memberId, String dynamicId) {
        // The outcome arrives in the onShareDynamic callbacks, which check the action to choose
        // between share and copy.
        ShareDynamicTask task = new ShareDynamicTask(this, action, memberId, dynamicId);
        executeLegacyTask(task);
    }

    private void startPrivateChat(String memberId, String nickName) {
        // Passes the author's id and nickname to BroadcastSender.sendLikeDislikeTask with the
        // fixed codes 9 and 3.
        BroadcastSender.sendLikeDislikeTask(this, 9, memberId, nickName, 3);
    }

    private void openChatIfLoggedIn(String memberId) {
        // A chat opens when the viewer can chat for free, is a top VIP, or has an empty getGender2
        // value. Anyone else gets the VIP purchase dialog with arguments 1 and 0.
        if (LoginManager.getInstance().canChatFree() || LoginManager.getInstance().isTopVip()
                || !StringUtils.isNotEmpty(LoginManager.getInstance().getGender2())) {
            IntentLauncher.startChatRoom(this, memberId, "");
        } else {
            IntentLauncher.startPurchaseVipDialog(this, 1, 0);
        }
    }

    private void showLoginRequired() {
        // Shows the VIP purchase dialog with arguments 1 and 12.
        IntentLauncher.startPurchaseVipDialog(this, 1, 12);
    }

    // videoState: 0 shows the thumbnail, 1 plays the video, 2 keeps the player paused
    public void updateVideoState(int videoState) {
        // Only type 2 posts have a video, and nothing can happen before the post has loaded.
        if (dynamicItem == null || dynamicItem.getType() != 2) {
            return;
        }
        // A pause request while the thumbnail is shown is ignored, so onPause or a click before
        // any playback leaves the thumbnail in place.
        if (dynamicItem.getVideoState() == 0 && videoState == 2) {
            return;
        }
        CustomRecyclerView recyclerView = findViewById(R.id.recycler_view_reply_list);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The post is adapter row 0. If that row has scrolled out of view, the views are left
        // alone, but the stored state and the play flag are still updated.
        View itemView = layoutManager.findViewByPosition(0);
        if (itemView != null) {
            FrescoImageView video = itemView.findViewById(R.id.dynamic_cover_image);
            PlayerView playerView = itemView.findViewById(R.id.player_view);
            View loadingView = itemView.findViewById(R.id.video_placeholder);
            // The loading view is visible in every state except 1 (playing).
            loadingView.setVisibility(videoState != 1 ? View.VISIBLE : View.GONE);
            video.setVisibility(videoState == 0 ? View.VISIBLE : View.GONE);
            playerView.setVisibility(videoState != 0 ? View.VISIBLE : View.GONE);
            // In state 0 the player is detached, and the thumbnail replaces the PlayerView.
            playerView.setPlayer(videoState == 0 ? null : player);
        }
        dynamicItem.setVideoState(videoState);
        // Playback runs only in state 1; states 0 and 2 both leave playWhenReady false.
        setPlayWhenReady(videoState == 1);
    }
}
