/*
 * Runs the app's launch screen. It shows a splash with a fading logo, logs launch analytics,
 * requests version control, and then either reopens the phone login page when a phone account and
 * RSA password are stored, or fades the splash after two seconds to show the buttons. Results
 * arrive through listener callbacks. Version control may open an announcement page or an update
 * dialog, and a phone login success starts the init request. A successful init is stored in
 * LoginManager, an optional picture is fetched with Glide, and then HomeActivity starts and this
 * screen finishes. Broadcast listeners are added in onCreate and removed in onDestroy, which also
 * clears dialogs and pending tasks.
 */
package com.galrania.wetouch.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.NotificationHelper;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.PushUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.event.GuestEventTask;
import com.galrania.wetouch.webservice.task.login.InitTask;
import com.galrania.wetouch.webservice.task.login.VersionControlTask;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.login.entity.VersionControlEntity;

/**
 * WeTouch app's login page
 *
 */
public class LoginActivity extends SessionActivity implements View.OnClickListener,
        InitTask.InitResponseListener, VersionControlTask.VersionControlResponseListener,
        BroadcastReceiverHelper.NeedAppVersionUpdateListener, BroadcastReceiverHelper.PhoneNumberLoginFailListener,
        BroadcastReceiverHelper.PhoneNumberLoginSuccessListener {

    private void setupAgreementLinks() {
        final TextView text = (TextView) findViewById(R.id.agreement_terms);
        String termsOfService = getString(R.string.agreement_terms_of_service).toLowerCase();
        String privacyPolicy = getString(R.string.agreement_privacy_policy).toLowerCase();
        text.setText(new StringBuilder(text.getText().toString()).append("  ").append(termsOfService)
                .append("  ").append(privacyPolicy));
        // Offsets are taken from the combined text after the labels are appended. The contains
        // checks below guard setSpan, which throws for a start index of -1.
        int indexOfTermsOfService = text.getText().toString().indexOf(termsOfService);
        int indexOfPrivacyPolicy = text.getText().toString().indexOf(privacyPolicy);
        SpannableString ss = new SpannableString(text.getText().toString());

        if (text.getText().toString().contains(termsOfService)) {
            ClickableSpan clickableSpanTermsOfService = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {// 重写此方法改变样式
                    ds.setUnderlineText(false); // 去掉下划线
                    ds.setColor(getResources().getColor(R.color.option_checked_color)); // 设置文字颜色
                }

                @Override
                public void onClick(View widget) {
                    // Opens the terms page with this activity as the context.
                    IntentLauncher.startTermsOfService(LoginActivity.this);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at
            // either edge of the label.
            ss.setSpan(clickableSpanTermsOfService,
                    indexOfTermsOfService, // 开始下标
                    indexOfTermsOfService + termsOfService.length(), // 结束下标
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (text.getText().toString().contains(privacyPolicy)) {
            ClickableSpan clickableSpanPrivacyPolicy = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {// 重写此方法改变样式
                    ds.setUnderlineText(false); // 去掉下划线
                    ds.setColor(getResources().getColor(R.color.option_checked_color)); // 设置文字颜色
                }

                @Override
                public void onClick(View widget) {
                    IntentLauncher.startPrivacyPolicy(LoginActivity.this);
                }
            };
            ss.setSpan(clickableSpanPrivacyPolicy,
                    indexOfPrivacyPolicy, // 开始下标
                    indexOfPrivacyPolicy + privacyPolicy.length(), // 结束下标
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod the spans are drawn but taps never reach their onClick. The
        // transparent highlight keeps the default selection color from flashing over a tapped
        // label.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setHighlightColor(Color.TRANSPARENT);
        // The spanned copy replaces the plain text set earlier, so the links take effect only from
        // this point.
        text.setText(ss);
    }

    private void setupLoginButton() {
        final View loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(LoginActivity.this);
    }

    @Override
    public void onPhoneNumberLoginFail() {
        // Clears the stored session so no stale credentials remain, then fades the splash to show
        // the buttons again. That fade also starts the loading animation.
        LoginManager.getInstance().clearSession();
        fadeSplash(View.GONE);
    }

    private void setupRegisterButton() {
        final View registerBtn = findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(LoginActivity.this);
    }

    @Override
    public void onNeedAppVersionUpdate() {
        // Passes true, so the user cannot cancel the dialog and both of its buttons finish the
        // activity.
        showErrorDialog(true);
    }

    /**
     * Called from fadeSplash every time the splash is hidden.
     */
    private void playLoadingAnimation() {
        LottieAnimationView loading = findViewById(R.id.loading_animation);
        loading.loop(true);
        loading.playAnimation();
    }

    @Override
    public void finish() {
        // Every exit path, including the back key and the fatal update dialog, goes through here
        // and gets the anim_exit transition.
        super.finish();
        overridePendingTransition(R.anim.anim_no_change, R.anim.anim_exit);
    }

    /**
     * VISIBLE shows the splash at once. Any other value fades its alpha to 0 over 800 ms and sets
     * GONE in onAnimationEnd. The loading animation starts immediately, not after the fade ends.
     */
    private void fadeSplash(final int visibility) {
        View splash = findViewById(R.id.splash);
        if (visibility == View.VISIBLE) {
            splash.setVisibility(visibility);
        } else {
            splash.animate().alpha(0).setDuration(800).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    splash.setVisibility(View.GONE);
                }
            }).start();
            playLoadingAnimation();
        }
    }

    private void bindContentView() {
        setupRegisterButton();
        setupAgreementLinks();
        setupLoginButton();
    }

    /**
     * Wrapper used by the delayed runnable in onCreate.
     */
    private void hideSplash() {
        fadeSplash(View.GONE);
    }

    @Override
    public void onPhoneNumberLoginSuccess(Intent data) {
        // A null result is ignored, so no init request is sent.
        if (data == null) {
            return;
        }

        // The flag defaults to false when the extra is absent, so the dialog shows unless the
        // result explicitly marks an auto login. The init callbacks each call dismissDialog to
        // close it.
        if (!data.getBooleanExtra(
                "OUTPUT_BOOLEAN_IS_AUTO_LOGIN",
                false)) {
            showDialogWithOptions("", "", false);
        }

        // Init runs for both manual and auto logins. Its callbacks decide whether HomeActivity
        // starts.
        requestInit();
    }

    private void openLoginPage() {
        IntentLauncher.startPhoneNumberLogin(this, false);
    }

    @Override
    public void onClick(View v) {
        // register_btn opens the phone login page. login_btn opens the FAQ contact page with an
        // empty string argument.
        switch (v.getId()) {
            case R.id.register_btn: {
                openLoginPage();
                break;
            }
            case R.id.login_btn: {
                IntentLauncher.startFaqContactUs(this, "");
                break;
            }
        }
    }

    /**
     * Tasks run through executeLegacyTask and are cancelled together by cancelAllTasks in
     * onDestroy.
     */
    private void sendGuestEvent(String action) {
        executeLegacyTask(new GuestEventTask(action));
    }

    private void requestInit() {
        // Passing this activity as the listener routes results to the onInit callbacks below.
        executeLegacyTask(new InitTask(this));
    }

    private void requestVersionControl() {
        executeLegacyTask(new VersionControlTask(this));
    }

    private void logAppLaunch() {
        // The flag is cleared before the event is sent, so firstOpen goes out only while
        // LoginManager still reports a first open. The Firebase launch event is logged on every
        // onCreate with an empty bundle.
        if (LoginManager.getInstance().isFirstOpenApp()) {
            // first time open app
            LoginManager.getInstance().setFirstOpenApp(false);
            sendGuestEvent("firstOpen");
        }

        FirebaseAnalytics.getInstance(this).logEvent("WT_App_Launch", new Bundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationHelper.cancelAllNotifications(this);

        // Applies the same transition pair used in finish.
        overridePendingTransition(R.anim.anim_no_change, R.anim.anim_exit);

        logAppLaunch();

        // This must come before showLogo and bindContentView, because both look up views by id and
        // would get null without the layout.
        setContentView(R.layout.activity_login);

        showLogo();

        // Registered before any request is sent, so login and update broadcasts reach this
        // instance.
        BroadcastReceiverHelper.addListener(this);

        PushUtils.refreshFcmToken(false);

        bindContentView();

        // Clears the previous login data before a fresh launch.
        LoginManager.getInstance().setLoginData(null);

        // Version control is requested in both branches. Its success callback returns early in the
        // stored-credentials case.
        requestVersionControl();

        if (!StringUtils.isEmpty(LoginManager.getInstance().getPhoneAccount()) &&
                !StringUtils.isEmpty(LoginManager.getInstance().getRsaPassword())) {
            // last login has not been logout
            IntentLauncher.startPhoneNumberLogin(this, false);

        } else {
            // show logo at least 2 seconds
            new Handler().postDelayed(() -> hideSplash(), 2000);
        }

        // The default of 0 means a missing extra never triggers the dialog. -998 opens the same
        // fatal dialog as onInitResponseError does for that code.
        int error = getIntent().getIntExtra(
                "INTENT_INPUT_INT_ERROR_RETURN_CODE", 0);
        if (error == -998) {
            showErrorDialog(true);
        }
    }

    @Override
    public void onDestroy() {
        // Removed first, so broadcasts stop reaching this instance while it is torn down.
        BroadcastReceiverHelper.removeListener(this);

        dismissDialog();

        cancelAllTasks();

        super.onDestroy();
    }

    @Override
    public void onInitNetworkError(ErrorType type) {
        dismissDialog();
        fadeSplash(View.GONE);
        // The true flag is passed through to showError unchanged.
        showError(type, true);
    }

    @Override
    public void onInitResponseError(int errorCode, String message) {
        dismissDialog();
        fadeSplash(View.GONE);
        // The server message is always shown. -996 also opens the contact page and -998 opens the
        // fatal update dialog. Any other code shows only the toast.
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
        if (errorCode == -996) {
            IntentLauncher.startFaqContactUs(LoginActivity.this, "");
        } else if (errorCode == -998) {
            showErrorDialog(true);
        }
    }

    @Override
    public void onInitResponseSuccess(InitResultEntity result) {
        LoginManager.getInstance().setInitResult(result);

        // show school rank by init result
        LoginManager.getInstance().setShowSchoolRank(
                result.getSchoolRanking() == 1);

        LoginManager.getInstance().setStickerList(result.getStickers());

        // These two flags are only ever set to true here and are never reset by a different value.
        if (result.getShowSendMessageDialogType() == 1) {
            // force to show when send message
            LoginManager.getInstance().setShowSendMessageDialog(true);
        }

        if (result.getFiveStar() == 1) {
            // app ready for five star
            AppSettings.getInstance().setAppReady(true);
        }

        // With no picture URL, home starts at once.
        if (StringUtils.isEmpty(result.getPicture())) {
            dismissDialog();
            startHomeActivity();
            LoginActivity.this.finish();
            return;
        }

        // The picture is loaded as raw bytes at 200 by 200, and success and failure both lead
        // home, so the load only delays the launch. The bytes are not used here. The application
        // context keeps the request from being bound to this activity, which finishes inside the
        // callbacks.
        Glide.with(getApplicationContext()).as(byte[].class)
                .load(result.getPicture())
                .listener(new RequestListener<byte[]>() {
                    @Override
                    public boolean onResourceReady(byte[] resource,
                                                   Object model, Target<byte[]> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        return onPictureLoadDone(resource, model, target, dataSource,
                                isFirstResource);
                    }

                    private boolean onPictureLoadDone(byte[] resource,
                                                      Object model, Target<byte[]> target,
                                                      DataSource dataSource,
                                                      boolean isFirstResource) {
                        dismissDialog();
                        launchHome(LoginActivity.this);

                        LoginActivity.this.finish();

                        // Returning false lets Glide go on delivering the result to its target.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<byte[]> target, boolean isFirstResource) {
                        dismissDialog();
                        launchHome(LoginActivity.this);

                        LoginActivity.this.finish();

                        return false;
                    }
                }).into(200, 200);
    }

    static void launchHome(LoginActivity loginActivity) {
        loginActivity.startHomeActivity();
    }

    /**
     * A notification launch forwards its action and all extras. Otherwise any data URI is
     * forwarded. Without either, HomeActivity gets a plain intent. FLAG_ACTIVITY_NEW_TASK is added
     * in every case.
     */
    private void startHomeActivity() {
        final Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        if (getIntent() != null) {
            final String action = getIntent().getAction();
            if (getIntent().getExtras() != null && StringUtils.isEqual(action, "ACTION_NOTIFICATION")) {
                intent.setAction(action);
                intent.putExtras(getIntent().getExtras());
            } else if (getIntent().getData() != null) {
                intent.setData(getIntent().getData());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes this screen and then ends the process with System.exit(0).
            case KeyEvent.KEYCODE_BACK: {
                LoginActivity.this.finish();
                System.exit(0);
                return true;
            }
        }
        // Other keys return false without calling super.
        return false;
    }

    private void showLogo() {
        fadeSplash(View.VISIBLE);

        // The logo starts fully transparent and fades to opaque over 1000 ms after a 200 ms delay.
        View logo = findViewById(R.id.logo);
        logo.setAlpha(0);
        logo.animate().alpha(1).setDuration(1000).setStartDelay(200).start();
    }

    @Override
    public void onVersionControlNetworkError(ErrorType type) {
        showError(type, true);
    }

    @Override
    public void onVersionControlResponseError(int errorCode, String message) {
        // Only a toast is shown. The launch flow goes on without a version result.
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVersionControlResponseSuccess(VersionControlEntity result) {
        // This check matches the stored-credentials branch in onCreate, so a resumed login skips
        // both the announcement and the optional update dialog.
        if (!StringUtils.isEmpty(LoginManager.getInstance().getPhoneAccount()) &&
                !StringUtils.isEmpty(LoginManager.getInstance().getRsaPassword())) {
            // last login has not been logout
            return;
        }

        if (!StringUtils.isEmpty(result.getAnnouncementUrl())) {
            IntentLauncher.startWebView(this, getString(R.string.label_announcement), result.getAnnouncementUrl(), "");
        }
        // Status 2 shows the optional, cancelable update dialog. Other statuses show nothing.
        if (result.getStatus() == 2) {
            showErrorDialog(false);
        }
    }

    /**
     * When isFatal is true, the dialog cannot be cancelled, the cancel button finishes the
     * activity, and "update now" opens the store and then finishes. When it is false, the dialog
     * is cancelable, the later button only dismisses it, and "update now" opens the store and
     * leaves this screen running.
     */
    private void showErrorDialog(final boolean isFatal) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(R.string.label_system_update);
        builder.setMessage(isFatal ? R.string.alert_need_force_update
                : R.string.alert_need_force_update_optional);
        builder.setCancelable(!isFatal);
        builder.setNegativeButton(isFatal ? R.string.label_cancel_update
                        : R.string.label_update_later,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isFatal) {
                            finish();
                        }
                    }
                });
        builder.setPositiveButton(R.string.label_update_now,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PushUtils.openAppStore(LoginActivity.this);
                        if (isFatal) {
                            finish();
                        }
                    }
                });
        builder.show();
    }
}
