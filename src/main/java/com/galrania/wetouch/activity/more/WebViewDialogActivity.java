/*
 * Shows a web page from an intent URL in a dialog-style screen with a close button and a
 * transparent status bar. Links the page follows are checked for title and action query
 * parameters, which hand off to native screens such as purchase, chat or sharing. Most actions
 * close the dialog. Unlike the full-screen web view, it has no goBack handling and no JavaScript
 * bridge.
 */
package com.galrania.wetouch.activity.more;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.util.StringUtils;

public class WebViewDialogActivity extends SessionActivity implements View.OnClickListener {

    private String url;

    private void bindCloseButton() {
        View closeButton = findViewById(R.id.closeButton);
        // The close button's tap is routed to onClick, which finishes the screen.
        closeButton.setOnClickListener(this);
    }

    private void initWebView() {
        WebView webView = findViewById(R.id.dialogWebView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingView();
                // The web view becomes visible only after a page has loaded.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);
                // Opaque URIs such as mailto: have no query to read, and getQueryParameter would
                // throw on them.
                if (uri.isOpaque()) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                String title = uri.getQueryParameter("title");
                if (!StringUtils.isEmpty(title)) {
                    setTitle(title);
                }
                String action = uri.getQueryParameter("action");
                if (!StringUtils.isEmpty(action)) {
                    // Each matched action returns true to stop the web view from loading the link.
                    // All but share also close the dialog, and an unknown action loads normally.
                    switch (action) {
                        case "pointPurchase": {
                            IntentLauncher.startPurchaseWePointsDialog(WebViewDialogActivity.this);
                            finish();
                            return true;
                        }
                        case "vipPurchase": {
                            IntentLauncher.startPurchaseVipDialog(WebViewDialogActivity.this, 1, 0);
                            finish();
                            return true;
                        }
                        case "likePage": {
                            BroadcastSender.sendHomeScrollToPage(WebViewDialogActivity.this, 0);
                            finish();
                            return true;
                        }
                        case "app_out": {
                            // The full link is passed to an external handler through ACTION_VIEW.
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            finish();
                            return true;
                        }
                        case "chat": {
                            String memberId = uri.getQueryParameter("memberId");
                            String nickname = uri.getQueryParameter("nickname");
                            IntentLauncher.startChatRoom(WebViewDialogActivity.this, memberId, nickname);
                            finish();
                            return true;
                        }
                        case "boostsdate": {
                            IntentLauncher.startBoostDatingList(WebViewDialogActivity.this, 0);
                            finish();
                            return true;
                        }
                        case "dp_contact": {
                            startActivity(new Intent(WebViewDialogActivity.this, GuestContactUsActivity.class));
                            finish();
                            return true;
                        }
                        case "share": {
                            String shareContent = uri.getQueryParameter("shareContent");
                            IntentLauncher.shareText(WebViewDialogActivity.this, getString(R.string.share_text_auto_reply_to_share_text), shareContent);
                            // Share launches the share sheet and leaves the dialog open.
                            return true;
                        }
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.loadUrl(url);
    }

    private void readIntentExtras() {
        // A missing intent finishes the screen, and url stays null for the rest of setup.
        if (getIntent() == null) {
            finish();
            return;
        }

        url = getIntent().getStringExtra("INPUT_STRING_URL");
    }

    private void bindContentView() {
        bindCloseButton();
        initWebView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeButton:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // A transparent status bar suits this dialog-style layout.
        setStatusBarColor2(Color.TRANSPARENT);
        // Setting the layout before bindContentView lets the close button and web view be found.
        setContentView(R.layout.activity_web_view_dialog);
        showEmptyState();

        bindContentView();
    }
}
