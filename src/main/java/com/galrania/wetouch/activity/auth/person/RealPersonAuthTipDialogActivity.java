/*
 * Shows a real-person verification prompt whose content depends on launch extras and the signed-in
 * user's gender, then routes the user. Cancel closes the prompt, agree opens the verification flow
 * and closes, and the terms link opens a web page while the prompt stays open. start packs the
 * extras, onCreate reads them before inflating the layout, and bindContentView uses them to fill
 * the views and wire the clicks.
 */
package com.galrania.wetouch.activity.auth.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

/**
 * 真人认证提示Activity
 */
public class RealPersonAuthTipDialogActivity extends SessionActivity implements View.OnClickListener {

    /**
     * The caller chooses whether the description block is shown and passes a tag that is forwarded
     * unchanged to the verification screen.
     */
    public static void start(Context context, boolean showAuthDescText, String tag) {
        Intent i = new Intent(context, RealPersonAuthTipDialogActivity.class);
        i.putExtra("INPUT_BOOLEAN_IS_SHOW_AUTH_DESC_TEXT", showAuthDescText);
        i.putExtra("INPUT_STRING_TAG", tag);
        context.startActivity(i);
    }

    private boolean showAuthDescText;
    private String tag;


    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras keep the defaults: the description is hidden and tag is null.
            showAuthDescText = intent.getBooleanExtra("INPUT_BOOLEAN_IS_SHOW_AUTH_DESC_TEXT", false);
            tag = intent.getStringExtra("INPUT_STRING_TAG");
        }
    }

    private void bindContentView() {
        findViewById(R.id.layoutAuthDesc).setVisibility(showAuthDescText ? View.VISIBLE : View.GONE);
        // 一些展示用的文本
        TextView tipTextView = findViewById(R.id.tipTextView);

        // 根据性别设置一些展示
        int resId = R.string.message_auth_desc_m;
        // A female gender switches to the female message; any other value keeps the male default.
        if (StringUtils.isFemale(LoginManager.getInstance().getGender2())) {
            resId = R.string.message_auth_desc_f;
        }
        tipTextView.setText(resId);

        // 关闭按钮
        findViewById(R.id.cancelButton1).setOnClickListener(this);
        findViewById(R.id.cancelButton2).setOnClickListener(this);
        // 同意按钮
        findViewById(R.id.authAgreeButton).setOnClickListener(this);
        // 真人认证免责声明
        findViewById(R.id.acceptTermsTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelButton1:
            case R.id.cancelButton2: {
                finish();
                break;
            }
            case R.id.authAgreeButton: {
                // 启动真人认证页面, 关闭Activity
                IntentLauncher.startRealPersonAuth(this, tag);
                finish();
                break;
            }
            // Does nothing when no init result is cached, and the prompt stays open in either
            // case.
            case R.id.acceptTermsTextView: {
                InitResultEntity resultEntity = LoginManager.getInstance().getInitResult();
                if (resultEntity != null) {
                    IntentLauncher.startWebView(this, null, resultEntity.getRealConfirmUrl(), null);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before bindContentView, because the description's visibility depends
        // on them.
        readIntentExtras();
        setContentView(R.layout.activity_real_person_auth_tip);

        bindContentView();
    }
}
