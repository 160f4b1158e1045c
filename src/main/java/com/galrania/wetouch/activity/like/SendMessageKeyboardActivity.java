/*
 * Collects a short message typed on the keyboard for one member and returns it by broadcast when
 * the screen closes. The member id comes from an intent extra; without it the activity finishes at
 * once. The field starts with the stored super-like message, and inputText follows every edit.
 * Cancel and back clear inputText, while send requires non-empty text. Every exit runs through
 * finish(), which broadcasts the current memberId and inputText.
 */
package com.galrania.wetouch.activity.like;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.SuperLikeMessagePreferences;
import com.galrania.wetouch.util.StringUtils;

/**
 * 使用鍵盤傳送訊息
 *
 */
public class SendMessageKeyboardActivity extends SessionActivity implements View.OnClickListener, TextWatcher {
  /**
   * Target member read from the intent; it goes out with every broadcast from finish().
   */
  private String memberId;
  /**
   * Text broadcast on finish; an empty string marks a cancelled input.
   */
  private String inputText;

  /**
   * The watcher is attached after setText, so the prefilled message does not trigger onTextChanged
   * or its over-limit toast.
   */
  private void initInputText() {
    final EditText editText = findViewById(R.id.edit_text_input);
    this.inputText = SuperLikeMessagePreferences.getInstance().getSuperLikeMessage();
    editText.requestFocus();
    editText.setText(this.inputText);
    editText.addTextChangedListener(this);
  }

  private void initCancelButton() {
    findViewById(R.id.button_cancel).setOnClickListener(this);
  }

  private void initSendButton() {
    findViewById(R.id.button_send).setOnClickListener(this);
  }

  /**
   * Returns false when there is no intent or the member id extra is empty, which makes onCreate
   * finish before any layout is set.
   */
  private boolean readMemberIdExtra() {
    if (getIntent() == null) {
      return false;
    }
    this.memberId = getIntent().getStringExtra("INPUT_STRING_SEND_MESSAGE_MEMBER_ID");
    return !StringUtils.isEmpty(this.memberId);
  }

  /**
   * Reads the field again rather than trusting inputText; empty text shows a toast and keeps the
   * screen open, otherwise finish() broadcasts the text.
   */
  private void submitInput() {
    if (isDoubleClick()) {
      return;
    }
    final EditText editText = findViewById(R.id.edit_text_input);
    this.inputText = editText.getText().toString();
    if (StringUtils.isEmpty(this.inputText)) {
      Toast.makeText(this, R.string.message_error_empty_message, Toast.LENGTH_LONG).show();
      return;
    }
    finish();
  }

  private void bindContentView() {
    initCancelButton();
    initInputText();
    initSendButton();
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  /**
   * The broadcast runs after super.finish() on every exit, including the early exit from onCreate
   * when no member id was read.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.no_animation, R.anim.push_down_out);
    BroadcastSender.sendMessage(this, this.memberId, this.inputText);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_cancel:
        // Cleared so the broadcast from finish() carries an empty message.
        this.inputText = "";
        finish();
        break;

      case R.id.button_send:
        submitInput();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set in onCreate as well as finish so the same exit animation applies even when onCreate
    // finishes immediately.
    overridePendingTransition(R.anim.no_animation, R.anim.push_down_out);
    if (!readMemberIdExtra()) {
      finish();
      return;
    }
    setContentView(R.layout.fragment_send_message);
    bindContentView();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Back behaves like cancel: the text is cleared before finishing.
        this.inputText = "";
        finish();
        return true;
    }
    return false;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    this.inputText = s.toString();
    // The limit only warns: typing the 60th character shows the toast with "##" replaced by 60,
    // and every later change at 60 or more shows it again.
    if (s.length() >= 60) {
      Toast.makeText(SendMessageKeyboardActivity.this, getString(R.string.message_error_over_limit_text).replaceAll("##", "60"), Toast.LENGTH_LONG).show();
    }
  }
}
