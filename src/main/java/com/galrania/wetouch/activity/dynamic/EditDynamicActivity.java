/*
 * Lets the user edit the text of an existing dynamic item passed in through the intent. For video
 * items it shows an ExoPlayer preview that toggles playback when the video surface is tapped; for
 * other items it shows the item's image. onCreate reads the item and finishes at once if it is
 * absent; otherwise it binds the status bar, toolbar, image, video and message. Submitting from
 * the toolbar shows a progress dialog and runs EditDynamicTask with the item id and current text.
 * The task's callbacks dismiss that dialog, and on success the item's message is updated,
 * broadcast and returned as RESULT_OK.
 */
package com.galrania.wetouch.activity.dynamic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.dynamic.EditDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;

public class EditDynamicActivity extends SessionActivity implements EditDynamicTask.EditDynamicResponseListener,
        View.OnClickListener, Player.Listener {


    /**
     * Built only in bindVideo for video items, so it is null for other items and after
     * releasePlayer; setPlaying and releasePlayer check for that.
     */
    private ExoPlayer player;

    private void bindMessage() {
        EditText etMessage = findViewById(R.id.edit_message);
        String message = mDynamicItem.getMessage();

        // A null message is shown as empty text.
        if (message == null) {
            message = "";
        }
        if (etMessage != null) {
            etMessage.setHint(isVideoType() ? R.string.activity_hint_enter_video_message : R.string.activity_hint_enter_image_message);
            etMessage.setText(message);
        }
    }

    private void bindImage() {
        UrlImageView urlImageView = findViewById(R.id.ui_page_image);
        if (urlImageView != null) {
            if (isVideoType()) {
                // INVISIBLE rather than GONE keeps the image's layout space while the player
                // covers video items.
                urlImageView.setVisibility(View.INVISIBLE);
            } else {
                urlImageView.setVisibility(View.VISIBLE);
                urlImageView.loadImageWithCrop(mDynamicItem.getDynamicImage(), 0, 0, false);
            }
        }
    }
    /**
     * Exactly one of image or player is shown, because bindImage and bindVideo branch on the same
     * isVideoType test. For video, the player is prepared with the item's video path and attached
     * to the PlayerView. Its surface gets this activity as click listener so onClick can toggle
     * playback.
     */
    private void bindVideo() {
        View videoPlayButton = findViewById(R.id.play_video_button);
        final PlayerView playerView = findViewById(R.id.play_view);
        if (isVideoType()) {
            ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
            player = builder.build();
            player.addListener(this);
            MediaItem mediaItem = MediaItem.fromUri(mDynamicItem.getVideoPath());
            player.setMediaItem(mediaItem);
            player.prepare();


            playerView.setPlayer(player);

            // 获取 PlayerView 内部的视频视图
            View textureView = playerView.getVideoSurfaceView();
            // getVideoSurfaceView can return null, and then no tap-to-toggle is installed.
            if (textureView != null) {
                textureView.setOnClickListener(this);
            }

            videoPlayButton.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.VISIBLE);
        } else {
            videoPlayButton.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
        }

    }
    /**
     * Reads the text on demand and returns an empty string if the view is missing; it is called
     * both when the task starts and again on success.
     */
    private String getMessageText() {
        String message = "";
        EditText etMessage = findViewById(R.id.edit_message);
        if (etMessage != null) {
            message = etMessage.getText().toString();
        }
        return message;
    }

    /**
     * Set only from the intent. onCreate finishes before binding when it is null, so the bind,
     * task and success methods rely on it being non-null.
     */
    private DynamicItemEntity mDynamicItem;

    private void readIntentData() {
        if (getIntent() != null) {
            mDynamicItem = (DynamicItemEntity) getIntent().getSerializableExtra("INPUT_INTENT_DYNAMIC_ITEM_ENTITY");
        }
    }

    private boolean isVideoType() {
        // Type 2 is the value that switches every bind method into video mode; a missing item
        // never counts as video.
        return mDynamicItem != null && mDynamicItem.getType() == 2;
    }

    /**
     * Returning true only for the submit item tells the toolbar which clicks were handled.
     */
    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_submit_edit_dynamic:
                submitEdit();
                return true;
            default:
                break;
        }
        return false;
    }

    private void onBackClick(View v) {
        showExitDialog();
    }

    /**
     * Both dialog buttons share this listener; only BUTTON_POSITIVE leads to finish(), and any
     * other button just lets the dialog close.
     */
    private void onExitOkClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            finish();
        }
    }

    private void submitEdit() {
        // The progress dialog shown here is dismissed by each of the three EditDynamicTask
        // listener callbacks.
        showDialogWithOptions(null, getString(R.string.dialog_msg_modifying_dynamic), false);
        startEditTask();
    }

    private void startEditTask() {
        final EditDynamicTask task = new EditDynamicTask(this, mDynamicItem.getDynamicId(), getMessageText());
        executeLegacyTask(task);
    }


    private void showExitDialog() {
        DialogInterface.OnClickListener l = (dialog, which) -> onExitOkClick(dialog, which);

        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_alert)
                .setMessage(R.string.dialog_msg_exit_edit_dynamic)
                .setPositiveButton(R.string.dialog_btn_ok, l)
                .setNegativeButton(R.string.dialog_btn_cancel, l)
                .show();

    }

    private void bindContentView() {
        bindStatusBar();
        bindToolbar();

        bindImage();
        bindVideo();
        bindMessage();
    }

    private void bindStatusBar() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_primary));
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.top_toolbar);
        if (toolbar != null) {

            // Menu
            Menu menu = toolbar.getMenu();
            // Clearing first stops repeated binding from inflating a second copy of the submit
            // item.
            menu.clear();

            toolbar.inflateMenu(R.menu.edit_dynamic_menu);
            toolbar.setOnMenuItemClickListener(item -> onMenuItemClick(item));

            // Navigation icon
            toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        }
    }

    @Override
    public void finish() {
        // The slide-down is set right after super.finish() so it applies to every exit, including
        // the early one in onCreate.
        super.finish();

        // Override pop out animation
        overridePendingTransition(0, R.anim.anim_slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the confirmation dialog instead of closing immediately.
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        final PlayerView playerView = findViewById(R.id.play_view);
        // 检查点击事件是否来自视频视图
        if (playerView != null && playerView.getVideoSurfaceView() != null && view.getId() == playerView.getVideoSurfaceView().getId()) {
            // 暂停或继续视频播放
            setPlaying(!player.getPlayWhenReady());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Override pop in animation
        overridePendingTransition(R.anim.anim_slide_in_from_bottom, R.anim.anim_no_transition);

        // Set first so every exit except a successful edit reports cancellation;
        // onEditDynamicResponseSuccess replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        readIntentData();
        // Finishing before setContentView skips all binding for a missing item.
        if (mDynamicItem == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_edit_dynamic);
        bindContentView();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down.
        releasePlayer();
        super.onDestroy();
    }

    /* EditDynamicTask.EditDynamicResponseListener */
    @Override
    public void onEditDynamicNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onEditDynamicResponseError(int errorCode, String errorMsg) {
        dismissDialog();
        showToast(errorCode, errorMsg);
    }

    @Override
    public void onEditDynamicResponseSuccess() {
        dismissDialog();
        // The edited text is copied into the item before broadcasting, so receivers and the result
        // intent carry the new message.
        mDynamicItem.setMessage(getMessageText());

        Intent intent = BroadcastSender.sendDynamicEdit(this, mDynamicItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        // Pausing the activity also pauses playback; setPlaying does nothing when no player
        // exists.
        setPlaying(false);
        super.onPause();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // When playback ends the position goes back to 0 and setPlaying(false) is called, so the
        // next tap starts from the beginning.
        if (playbackState == Player.STATE_ENDED) {
            // 播放结束，重置播放位置到开始，并停止播放
            player.seekTo(0);
            setPlaying(false);
        }
    }

    /**
     * Does nothing while player is null, which covers non-video items and calls after
     * releasePlayer.
     */
    public void setPlaying(boolean playing) {
        if (player != null) {
            player.setPlayWhenReady(playing);
        }
    }
    public void releasePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            // Clearing the field makes later setPlaying calls and a repeated releasePlayer do
            // nothing.
            player = null;
        }
    }
    @Override
    public void onPlayWhenReadyChanged(boolean isPlaying, int reason) {
        View videoPlayButton = findViewById(R.id.play_video_button);
        // The play-button overlay is visible exactly when isPlaying is false, so it reappears on
        // pause and at the end.
        videoPlayButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }
}
