/*
 * Shows a match dialog built from a LikeMatchEntity passed as JSON in the intent, and lets the
 * user send a first text to the matched member. onCreate parses the entity and finishes at once if
 * it is missing. It then fills the views, listens for VIP purchases and slides the top panel in
 * after 250 ms. That slide ends by sliding and fading in both avatars, which then tilt apart while
 * the icon pops in. Sending saves the text, opens a dialog and runs SendMessageTask, and every
 * result of that task closes the activity.
 */
package com.galrania.wetouch.activity.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.like.entity.LikeMatchEntity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.manager.MatchPreferences;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.chat.v2.SendMessageTask;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

public class LikeMatchDialogActivity extends SessionActivity implements View.OnClickListener, TextWatcher,
        SendMessageTask.SendMessageResponseListener, BroadcastReceiverHelper.PurchaseVipListener {

    /**
     * Parsed once in onCreate from the intent JSON and read by every update method, so none of
     * them may run before parseIntentEntity has returned true.
     */
    private LikeMatchEntity matchEntity;

    private void bindCancelButton() {
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    private void updateBackground() {
        int resId;
        // Match types 0 and 1 each pick a background. Any other value passes 0, which leaves the
        // top view with no background drawable.
        switch (matchEntity.getLikeMatchType()) {
            case 0:
                resId = R.drawable.bg_like_match_dialog_like;
                break;
            case 1:
                resId = R.drawable.bg_like_match_dialog_hurry;
                break;
            default:
                resId = 0;
                break;
        }
        findViewById(R.id.top_view).setBackgroundResource(resId);
    }

    private void updateTitleText() {
        // Starts empty, so an unknown match type gives a blank title. For type 1 the string
        // depends on isMySuperLikeMatch.
        String title = "";
        switch (matchEntity.getLikeMatchType()) {
            case 0:
                title = getString(R.string.dialog_like_match_title_like);
                break;
            case 1:
                if (matchEntity.isMySuperLikeMatch()) {
                    title = getString(R.string.dialog_like_match_title_super_like_hurry);
                } else {
                    title = getString(R.string.dialog_like_match_title_super_like_time);
                }
                break;
        }
        // The title strings carry a "##" placeholder that is replaced by the nickname. With an
        // empty nickname the text is shown with the placeholder left as is.
        if (!StringUtils.isEmpty(matchEntity.getMatchNickname())) {
            title = title.replace("##", matchEntity.getMatchNickname());
        }
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    private void updateIcon() {
        int resId;
        switch (matchEntity.getLikeMatchType()) {
            case 0:
                resId = R.drawable.icon_like_match_dialog_like;
                break;
            case 1:
                resId = R.drawable.icon_like_match_dialog_smile;
                break;
            // Unknown types fall back to resource id 0, which leaves the icon view without an
            // image.
            default:
                resId = 0;
                break;
        }
        ((ImageView) findViewById(R.id.icon_view)).setImageResource(resId);
    }

    private void bindDismissButton() {
        findViewById(R.id.dismiss_button).setOnClickListener(this);
    }

    private void loadPartnerAvatar() {
        FrescoImageView partnerView = findViewById(R.id.partner_avatar_view);
        // Corners are rounded by 6 dp converted to pixels for this screen, the same radius
        // loadSelfAvatar uses.
        partnerView.setImageUrl(matchEntity.getMatchPhotoUrl())
                .setCornersRadius(DisplayUtils.dpToPx(this, 6))
                .loadImageSource();
    }

    private void updateMessageInput() {
        EditText inputView = findViewById(R.id.message_input_view);
        ImageView sendButton = findViewById(R.id.button_send);
        // The input and send button appear only for users who may chat for free. The field is
        // pre-filled with the last text stored by onSendClicked, and the activity watches its
        // edits so onTextChanged can warn at 50 characters.
        if (LoginManager.getInstance().canChatFree()) {
            inputView.setVisibility(View.VISIBLE);
            inputView.setText(MatchPreferences.getInstance().getMessage());
            inputView.addTextChangedListener(this);
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setOnClickListener(this);
            // Stays 0, meaning no button background, for match types other than 0 and 1.
            int resId = 0;
            if (matchEntity.getLikeMatchType() == 0) {
                resId = R.drawable.btn_like_match_dialog_send_like;
            } else if (matchEntity.getLikeMatchType() == 1) {
                resId = R.drawable.btn_like_match_dialog_send_super_like;
            }
            sendButton.setBackgroundResource(resId);
        } else {
            inputView.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }
    }

    private void loadSelfAvatar() {
        // The user's own photo comes from the cached init result. If that result is null or its
        // picture is empty, the view keeps whatever the layout gives it.
        InitResultEntity initResult = LoginManager.getInstance().getInitResult();
        if (initResult != null) {
            if (!StringUtils.isEmpty(initResult.getPicture())) {
                FrescoImageView selfAvatarView = findViewById(R.id.self_avatar_view);
                selfAvatarView.setImageUrl(initResult.getPicture())
                        .setCornersRadius(DisplayUtils.dpToPx(this, 6))
                        .loadImageSource();
            }
        }
    }

    private void updateMatchHint() {
        View previewLayoutView = findViewById(R.id.preview_layout_view);
        // The preview row is hidden only when the match has no message. For users who cannot chat
        // free, the text is replaced by a VIP hint, but the row still stays hidden when the match
        // message was empty.
        if (StringUtils.isEmpty(matchEntity.getMatchMessage())) {
            previewLayoutView.setVisibility(View.GONE);
        } else {
            previewLayoutView.setVisibility(View.VISIBLE);
        }
        String hint = matchEntity.getMatchMessage();
        if (!LoginManager.getInstance().canChatFree()) {
            hint = getString(R.string.like_match_vip_hint);
        }
        ((TextView) findViewById(R.id.preview_text_view)).setText(hint);
    }

    private void updateLoginPrompt() {
        View bottomView = findViewById(R.id.bottom_view);
        // The bottom view acts as a button only for users who cannot chat free; a click reaches
        // openSuperLikeEntry through onClick. Clearing its listener when hidden means it stays
        // inert after onPurchaseVipSuccess re-runs this method.
        if (LoginManager.getInstance().canChatFree()) {
            bottomView.setVisibility(View.GONE);
            bottomView.setOnClickListener(null);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setOnClickListener(this);
        }
    }

    /**
     * Returns false when there is no intent, the JSON extra is empty, or the parse gives null. In
     * each case onCreate finishes before any layout is set.
     */
    private boolean parseIntentEntity() {
        if (getIntent() == null) {
            return false;
        }
        String doJsonMatchEntity = getIntent().getStringExtra("INPUT_STRING_JSON_LIKE_MATCH_ENTITY");
        if (StringUtils.isEmpty(doJsonMatchEntity)) {
            return false;
        } else {
            matchEntity = new Gson().fromJson(doJsonMatchEntity, LikeMatchEntity.class);
            return matchEntity != null;
        }
    }

    private void showDialog() {
        animateDialog(true);
    }

    private void onSendClicked() {
        // Returns early when the base class reports a double click, before any input is read.
        if (isDoubleClick()) {
            return;
        }
        String message = ((EditText) findViewById(R.id.message_input_view)).getText().toString();
        // Empty input only shows a toast and keeps the dialog open. Otherwise the text is stored
        // in MatchPreferences before the task runs, so updateMessageInput can pre-fill it next
        // time whatever the send result.
        if (StringUtils.isEmpty(message)) {
            Toast.makeText(this, R.string.common_input_empty, Toast.LENGTH_LONG).show();
            return;
        }
        hideKeyboard();
        MatchPreferences.getInstance().setMessage(message);
        showDialogWithOptions("", "", false);
        sendTextMessage(matchEntity.getMatchMemberId(), message);
    }

    private void openSuperLikeEntry() {
        IntentLauncher.startPurchaseVipDialog(this, 1, 12);
    }

    private void sendTextMessage(String memberId, String message) {
        // The activity itself is the listener, so the response arrives in the
        // onSendMessageResponse methods below.
        SendMessageTask sendMessageTask = SendMessageTask.text(memberId, message);
        sendMessageTask.setListener(this);
        executeLegacyTask(sendMessageTask);
    }

    /**
     * Called only after parseIntentEntity succeeds and the layout is set. It fills every view from
     * matchEntity and the login state before the delayed slide-in starts animating them.
     */
    private void bindContentView() {
        bindDismissButton();
        updateBackground();
        bindCancelButton();
        updateTitleText();
        loadSelfAvatar();
        loadPartnerAvatar();
        updateIcon();
        updateMatchHint();
        updateMessageInput();
        updateLoginPrompt();
    }

    @Override
    public void onPurchaseVipSuccess() {
        updateMessageInput();
        updateLoginPrompt();
    }

    /**
     * Slides the top view, held in a variable called bottomView, vertically over 200 ms, closing
     * the keyboard first. To show, translationY goes from 366 dp in pixels down to 0; the view
     * turns visible when the set starts and slideAvatarsIn runs when it ends. To hide, the view
     * goes from 0 down by its measured height, then is set gone and the activity finishes.
     */
    private void animateDialog(final boolean show) {
        hideKeyboard();
        final View bottomView = findViewById(R.id.top_view);
        float startPos = 0.0F, endPos = 0.0F;
        if (show) {
            startPos = DisplayUtils.dpToPx(this, 366);
        }
        if (!show) {
            endPos = bottomView.getMeasuredHeight();
        }
        // Applying the start value first means the view is already at its starting offset when
        // onAnimationStart makes it visible.
        bottomView.setTranslationY(startPos);
        final Animator slideAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", startPos, endPos);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    bottomView.setVisibility(View.GONE);
                    finish();
                } else {
                    slideAvatarsIn();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.setDuration(200L);
        animatorSet.playTogether(slideAnimator);
        animatorSet.start();
    }

    /**
     * Slides both avatars from whatever translationX they start with back to 0 while fading them
     * from 0 to 1 alpha. This runs over 300 ms with an overshoot interpolator, so they pass their
     * resting place slightly before settling. The end of this set starts rotateAvatars.
     */
    private void slideAvatarsIn() {
        final FrescoImageView selfAvatarView = findViewById(R.id.self_avatar_view);
        final Animator selfAnimator = ObjectAnimator.ofFloat(selfAvatarView, "translationX",
                selfAvatarView.getTranslationX(), 0);
        final FrescoImageView partnerAvatarView = findViewById(R.id.partner_avatar_view);
        final Animator partnerAnimator = ObjectAnimator.ofFloat(partnerAvatarView, "translationX",
                partnerAvatarView.getTranslationX(), 0);
        // One ValueAnimator drives both alphas, so the two avatars fade in exactly in step.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
        alphaAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            selfAvatarView.setAlpha(value);
            partnerAvatarView.setAlpha(value);

        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotateAvatars(selfAvatarView, partnerAvatarView);
            }

        });
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(selfAnimator, partnerAnimator, alphaAnimator);
        animatorSet.start();
    }

    /**
     * Tilts the self avatar to -10 degrees and the partner to +10 over 300 ms, while the icon
     * grows from zero to full size and opacity. The icon's own overshoot interpolator briefly
     * takes its scale past 1. This is the last step of the show sequence, and nothing listens for
     * its end.
     */
    private void rotateAvatars(final FrescoImageView selfAvatarView, final FrescoImageView partnerAvatarView) {
        final Animator selfAnimator = ObjectAnimator.ofFloat(selfAvatarView, "rotation", 0, -10);
        final Animator partnerAnimator = ObjectAnimator.ofFloat(partnerAvatarView, "rotation", 0, 10);
        final ImageView iconView = findViewById(R.id.icon_view);
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 1);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            iconView.setScaleX(value);
            iconView.setScaleY(value);
            iconView.setAlpha(value);
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.playTogether(selfAnimator, partnerAnimator, scaleAnimator);
        animatorSet.start();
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
        overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Cancel and dismiss share the slide-out path, so the activity finishes only when the hide
        // animation ends.
        switch (v.getId()) {
            case R.id.cancel_button:
            case R.id.dismiss_button:
                animateDialog(false);
                break;
            case R.id.button_send:
                onSendClicked();
                break;
            case R.id.bottom_view:
                openSuperLikeEntry();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
        if (!parseIntentEntity()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_like_match_dialog);
        // Registered only after parsing succeeds, and removed again in onDestroy.
        BroadcastReceiverHelper.addListener(this);
        bindContentView();
        // The slide-in is posted 250 ms later on the current thread's looper, which here is the
        // main thread.
        new Handler().postDelayed(this::showDialog, 250L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastReceiverHelper.removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                animateDialog(false);
                return true;
        }
        return false;
    }

    @Override
    public void onSendMessageResponseFailed(int errorCode, String errorMessage, ChatMessageItemEntity simpleChatMessage) {
        showToast(errorCode, errorMessage);
        dismissDialog();
        finish();
    }

    @Override
    public void onSendMessageResponseNetworkError(ErrorType errorType, ChatMessageItemEntity simpleChatMessage) {
        Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_LONG).show();
        dismissDialog();
        finish();
    }

    @Override
    public void onSendMessageResponseSuccess(String message, ChatMessageItemEntity simpleChatMessage) {
        dismissDialog();
        Toast.makeText(this, R.string.common_send_message_success, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Shows a toast whenever the text is 50 characters or longer, with "##" in the message
        // replaced by 50. It fires again on every edit at that length.
        if (s.toString().length() >= 50) {
            String error = getString(R.string.common_message_length_limited).replaceAll("##", "50");
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

}
