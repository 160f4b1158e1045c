/*
 * Shows a slide-up panel for writing the message that goes with a like, super like or whisper.
 * onCreate decodes a LikeMessageEntity from JSON in the intent and resolves the message type
 * before building the views, because every init method branches on messageType. The panel slides
 * in after 250 ms, and animateDialog(false) slides it out and finishes the activity. Likes and
 * super likes go to the server through SendLikeMessageTask, whose callbacks store the message and
 * day. Whispers are saved locally and announced by broadcast with no network call. Each type has
 * its own preferences for the default message, the daily default toggle and the day the daily
 * prompt was passed.
 */
package com.galrania.wetouch.activity.like.message;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.like.message.entity.LikeMessageEntity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.MessagePreferences;
import com.galrania.wetouch.manager.SuperLikeMessagePreferences;
import com.galrania.wetouch.manager.WhisperPreferences;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.like.SendLikeMessageTask;

import java.text.MessageFormat;
import java.util.Calendar;

/**
 * 喜歡、密語與超級喜歡的共用訊息輸入框頁面
 *
 */
public class LikeMessageDialogActivity extends SessionActivity implements View.OnClickListener, TextWatcher, SendLikeMessageTask.SendLikeMessageTaskListener {
  /**
   * Decoded from the intent; supplies the member id, photo URL, source page and raw type string.
   */
  private LikeMessageEntity likeMessageEntity;
  /**
   * Resolved once in parseIntentEntity and read by every init method and handler.
   */
  private SendLikeMessageTask.LikeMessageType messageType;

  private void initDismissButton() {
    final View button = findViewById(R.id.button_dismiss);
    button.setOnClickListener(this);
  }

  /**
   * Hidden for whispers; otherwise shows a star or heart icon, and its selected state is read from
   * the matching type's preferences.
   */
  private void initToggleView() {
    final TextView toggle = findViewById(R.id.text_view_default_setting);
    //密語不顯示每日預設發送
    if (this.messageType == SendLikeMessageTask.LikeMessageType.WHISPER) {
      toggle.setVisibility(View.GONE);
      return;
    }
    final boolean isSuperLike = (this.messageType == SendLikeMessageTask.LikeMessageType.SUPER_LIKE);
    toggle.setVisibility(View.VISIBLE);
    toggle.setOnClickListener(this);
    toggle.setCompoundDrawablesWithIntrinsicBounds(isSuperLike
        ? R.drawable.selector_today_default_star : R.drawable.selector_today_default_heart, 0, 0, 0);
    final boolean isSelected = isSuperLike ?
        SuperLikeMessagePreferences.getInstance().isTodayDefaultSend() : MessagePreferences.getInstance().isTodayDefaultSend();
    toggle.setSelected(isSelected);
  }

  private void initCloseButton() {
    final View button = findViewById(R.id.button_close);
    button.setOnClickListener(this);
  }

  /**
   * Writes the count against the fixed limit, e.g. 12 characters shows "12/60". It is called only
   * from onTextChanged, so it starts counting from the first edit after the default text is set.
   */
  private void updateCharCount(int count) {
    final TextView textViewCount = findViewById(R.id.text_view_length);
    final String textLength = MessageFormat.format("{0}/60", count);
    textViewCount.setText(textLength);
  }

  /**
   * Prefills the field with the stored message for the current type; the watcher is attached after
   * setText, so the prefill neither updates the counter nor shows the over-limit toast.
   */
  private void initInputField() {
    final boolean isSuperLike = (this.messageType == SendLikeMessageTask.LikeMessageType.SUPER_LIKE);
    final EditText editTextInput = findViewById(R.id.edit_text_like_message);
    editTextInput.setHint(isSuperLike ? R.string.message_hint_super_like_message : R.string.message_hint_like);
    final String defaultMessage;
    if (isSuperLike) {
      defaultMessage = SuperLikeMessagePreferences.getInstance().getSuperLikeMessage();
    } else if (this.messageType == SendLikeMessageTask.LikeMessageType.WHISPER) {
      defaultMessage = WhisperPreferences.getInstance().getWhisperMessage();
    } else {
      defaultMessage = MessagePreferences.getInstance().getLikeMessage();
    }
    editTextInput.setText(defaultMessage);
    editTextInput.addTextChangedListener(this);
    final ImageView imageViewButton = findViewById(R.id.image_view_send_message);
    imageViewButton.setOnClickListener(this);
    imageViewButton.setBackgroundResource(isSuperLike ? R.drawable.selector_button_send_star_message : R.drawable.selector_button_send_heart_message);
  }

  /**
   * Only super likes show the badge; the member's photo loads as a circle, with the male avatar
   * drawable while loading and on failure.
   */
  private void initSuperLikeBadge() {
    final boolean isSuperLike = (this.messageType == SendLikeMessageTask.LikeMessageType.SUPER_LIKE);
    final View badge = findViewById(R.id.linear_layout_super_like_badge);
    badge.setVisibility(isSuperLike ? View.VISIBLE : View.GONE);
    if (!isSuperLike) {
      return;
    }
    final FrescoImageView imageViewLike = findViewById(R.id.image_view_like);
    final Drawable defaultAvatar = ContextCompat.getDrawable(this, R.drawable.avatar_male_profile);
    imageViewLike
        .setRoundAsCircle(true)
        .setPlaceholderImage(defaultAvatar)
        .setFailureImage(defaultAvatar)
        .setImageUrl(this.likeMessageEntity.getPhotoUrl()).loadImageSource();
  }

  private void initTitle() {
    final TextView textViewTitle = findViewById(R.id.text_view_title);
    if (this.messageType == SendLikeMessageTask.LikeMessageType.WHISPER) {
      textViewTitle.setText(getString(R.string.title_whisper));
    } else if (this.messageType == SendLikeMessageTask.LikeMessageType.SUPER_LIKE) {
      textViewTitle.setText(getString(R.string.title_super_like_message));
    } else {
      textViewTitle.setText(getString(R.string.title_like_message));
    }
  }

  private void initDailyRecordButton() {
    final boolean isWhisper = (this.messageType == SendLikeMessageTask.LikeMessageType.WHISPER);
    final View button = findViewById(R.id.button_daily_record);
    button.setVisibility(isWhisper ? View.GONE : View.VISIBLE);
    // Whispers also lose the click listener, so the hidden button can never call recordDailySend.
    button.setOnClickListener(isWhisper ? null : this);
  }

  /**
   * Compares the entity's raw type string with each enum's string form; any value that matches
   * neither WHISPER nor SUPER_LIKE falls back to LIKE.
   */
  private SendLikeMessageTask.LikeMessageType resolveMessageType() {
    if (StringUtils.isEqual(SendLikeMessageTask.LikeMessageType.WHISPER.getLikeMessageType(), likeMessageEntity.getLikeMessageType())) {
      return SendLikeMessageTask.LikeMessageType.WHISPER;
    } else if (StringUtils.isEqual(SendLikeMessageTask.LikeMessageType.SUPER_LIKE.getLikeMessageType(), likeMessageEntity.getLikeMessageType())) {
      return SendLikeMessageTask.LikeMessageType.SUPER_LIKE;
    }
    return SendLikeMessageTask.LikeMessageType.LIKE;
  }

  /**
   * Returns false when there is no intent or the JSON extra is empty, and true only when Gson
   * produced an entity; onCreate then finishes without a layout.
   */
  private boolean parseIntentEntity() {
    if (getIntent() == null) {
      return false;
    }
    final String jsonString = getIntent().getStringExtra("STRING_JSON_LIKE_MESSAGE_ENTITY");
    if (StringUtils.isEmpty(jsonString)) {
      return false;
    }
    this.likeMessageEntity = new Gson().fromJson(jsonString, LikeMessageEntity.class);
    if (this.likeMessageEntity == null) {
      return false;
    }
    this.messageType = resolveMessageType();
    return true;
  }

  private void showDialog() {
    animateDialog(true);
  }

  /**
   * Flips the stored daily-default flag for the current type and mirrors the new value on the
   * view, so the view always follows the preferences.
   */
  private void toggleSelection(View v) {
    final boolean isSelected;
    if (this.messageType == SendLikeMessageTask.LikeMessageType.SUPER_LIKE) {
      isSelected = !SuperLikeMessagePreferences.getInstance().isTodayDefaultSend();
      SuperLikeMessagePreferences.getInstance().setTodayDefaultSend(isSelected);
    } else if (this.messageType == SendLikeMessageTask.LikeMessageType.WHISPER) {
      isSelected = !WhisperPreferences.getInstance().isTodayDefaultSend();
      WhisperPreferences.getInstance().setTodayDefaultSend(isSelected);
    } else {
      isSelected = !MessagePreferences.getInstance().isTodayDefaultSend();
      MessagePreferences.getInstance().setTodayDefaultSend(isSelected);
    }
    v.setSelected(isSelected);
  }

  /**
   * Rejects empty or whitespace-only input but sends the untrimmed text. Whispers are stored with
   * daily default on, broadcast, and closed directly without the slide-out. Other types start the
   * task, and the progress dialog stays until a callback dismisses it.
   */
  private void sendMessage() {
    if (isDoubleClick()) {
      return;
    }
    final EditText editText = findViewById(R.id.edit_text_like_message);
    final String message = editText.getText().toString();
    if (StringUtils.isEmpty(message.trim())) {
      Toast.makeText(this, getString(R.string.message_error_empty_message), Toast.LENGTH_LONG).show();
      return;
    }
    hideKeyboard();
    showDialogWithOptions(null, getString(R.string.message_alert_please_wait), false);
    if (this.messageType == SendLikeMessageTask.LikeMessageType.WHISPER) {
      WhisperPreferences.getInstance().setWhisperMessage(message);
      WhisperPreferences.getInstance().setTodayDefaultSend(true);
      notifyLikeMessage();
      dismissDialog();
      finish();
    } else {
      sendLikeMessage(this.messageType, message, this.likeMessageEntity.getMemberId());
    }
  }

  /**
   * Stores only the day of the month, e.g. 17 on the 17th, under the current type, then slides the
   * panel out, which finishes the activity.
   */
  private void recordDailySend() {
    final int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    if (this.messageType == SendLikeMessageTask.LikeMessageType.SUPER_LIKE) {
      SuperLikeMessagePreferences.getInstance().setPassTodayDay(day);
    } else if (this.messageType == SendLikeMessageTask.LikeMessageType.WHISPER) {
      WhisperPreferences.getInstance().setPassTodayDay(day);
    } else {
      MessagePreferences.getInstance().setPassTodayDay(day);
    }
    animateDialog(false);
  }

  private void sendLikeMessage(SendLikeMessageTask.LikeMessageType messageType, String message, String memberId) {
    executeLegacyTask(new SendLikeMessageTask(this, messageType, message, memberId));
  }

  /**
   * Broadcasts the source page and member id from the entity, with an empty string and the
   * constant 5 passed as given.
   */
  private void notifyLikeMessage() {
    BroadcastSender.sendLikeDislikeTask(
        this,
        this.likeMessageEntity.getFromWherePage(),
        this.likeMessageEntity.getMemberId(),
        "",
        5);
  }

  /**
   * Showing slides the panel up from 240 dp below its place to 0 and makes it visible when the
   * animation starts. Hiding slides it down by its measured height, e.g. 0 to 300 px for a 300 px
   * panel, then hides it and finishes. Every close except the whisper send and a failed parse ends
   * here.
   */
  private void animateDialog(final boolean show) {
    final View layoutStart = findViewById(R.id.linear_layout_done_hint);
    final float startPosition = show ? DisplayUtils.dpToPx(this, 240) : 0f;
    final float endPosition = show ? 0f : layoutStart.getMeasuredHeight();
    // The start offset is applied before animating so the panel does not appear at its final place
    // before the first frame.
    layoutStart.setTranslationY(startPosition);
    final ObjectAnimator animator = ObjectAnimator.ofFloat(layoutStart, "translationY", startPosition, endPosition);
    animator.setInterpolator(new DecelerateInterpolator());
    final AnimatorSet set = new AnimatorSet();
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (!show) {
          layoutStart.setVisibility(View.GONE);
          finish();
        }
      }

      @Override
      public void onAnimationStart(Animator animation) {
        if (show) {
          layoutStart.setVisibility(View.VISIBLE);
        }
      }
    });
    set.setDuration(200);
    set.playTogether(animator);
    set.start();
  }

  /**
   * Every init step reads messageType or likeMessageEntity, so this must run only after
   * parseIntentEntity succeeds.
   */
  private void bindContentView() {
    initCloseButton();
    initDismissButton();
    initTitle();
    initSuperLikeBadge();
    initInputField();
    initToggleView();
    initDailyRecordButton();
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.no_animation, R.anim.push_down_out);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_close:
      // Both close controls slide the panel out instead of finishing at once.
      case R.id.button_dismiss:
        animateDialog(false);
        break;

      case R.id.button_daily_record:
        recordDailySend();
        break;

      case R.id.image_view_send_message:
        sendMessage();
        break;

      case R.id.text_view_default_setting:
        toggleSelection(v);
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.no_animation, R.anim.push_down_out);
    if (!parseIntentEntity()) {
      finish();
      return;
    }
    setContentView(R.layout.fragment_send_like_message);
    bindContentView();
    // A Handler built with no arguments uses the looper of the thread running onCreate, the main
    // thread, and runs the slide-in 250 ms later.
    final Handler handler = new Handler();
    handler.postDelayed(this::showDialog, 250L);
  }

  @Override
  protected void onDestroy() {
    // Closes the progress dialog if the activity is destroyed while a send request is still
    // pending.
    dismissDialog();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Back slides the panel out like the close buttons and consumes the key.
        animateDialog(false);
        return true;
    }
    return false;
  }

  @Override
  public void onSendLikeMessageResponseFailed(int errorCode, String errorMessage) {
    dismissDialog();
    showToast(errorCode, errorMessage);
  }

  @Override
  public void onSendLikeMessageResponseNetworkError(ErrorType errorType) {
    dismissDialog();
    Toast.makeText(this, R.string.message_error_failed_by_network_connection, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onSendLikeMessageResponseSuccess(SendLikeMessageTask.LikeMessageType likeMessageType, String message, String memberId) {
    final int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    switch (likeMessageType) {
      case LIKE:
        MessagePreferences.getInstance().setLikeMessage(message);
        MessagePreferences.getInstance().setSendMessageDay(day);
        break;

      case SUPER_LIKE:
        SuperLikeMessagePreferences.getInstance().setSuperLikeMessage(message);
        SuperLikeMessagePreferences.getInstance().setSendMessageDay(day);
        break;
    }
    dismissDialog();
    Toast.makeText(this, getString(R.string.message_success_already_send_message), Toast.LENGTH_LONG).show();
    animateDialog(false);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    updateCharCount(s.length());
    // Only warns: reaching 60 characters shows the toast with "##" replaced by 60, and every later
    // change at that length shows it again.
    if (s.length() >= 60) {
      Toast.makeText(LikeMessageDialogActivity.this, getString(R.string.message_error_over_limit_text).replaceAll("##", "60"), Toast.LENGTH_LONG).show();
    }
  }
}
