/*
 * Shows a web page in a toolbar screen whose URL, title and bar color come from intent extras, and
 * can also mark a promotion as read. Links the page follows are read for query parameters. goBack
 * decides whether back steps through web history. title renames the screen. action hands off to
 * native screens such as purchase, chat or sharing, and most actions close this screen. Page
 * script can also close the screen through a bridge object named "wt".
 */
package com.galrania.wetouch.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.promotion.ReadPromotionTask;

public class WebViewActivity extends SessionActivity {

    private String url;
    private String title;
    /**
     * Read from the intent in readIntentExtras, which onCreate calls before it colors the status
     * bar and the toolbar.
     */
    private int barColor;
    /**
     * False until a followed link carries goBack=1; back and home consult it before stepping
     * through web history.
     */
    private boolean allowWebGoBack;

    private void initWebView() {
        WebView webView = findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the page scripts and for the "wt" bridge added below.
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading view is hidden and the web view shown only once a page finishes.
                hideLoadingView();
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);
                // getQueryParameter throws on opaque URIs such as mailto:, so those are left to
                // the default handling.
                if (!uri.isHierarchical()) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                String goBack = uri.getQueryParameter("goBack");
                // "1" enables web back navigation, any other non-empty value disables it, and an
                // absent parameter leaves the setting as it was.
                if (!StringUtils.isEmpty(goBack)) {
                    // "0": does not allow returning from webview, get "1": need allow returning from webview
                    allowWebGoBack = StringUtils.isEqual(goBack, "1");
                }
                String title = uri.getQueryParameter("title");
                if (!StringUtils.isEmpty(title)) {
                    setTitle(title);
                }
                String action = uri.getQueryParameter("action");
                if (!StringUtils.isEmpty(action)) {
                    // Each matched action consumes the navigation by returning true, and all but
                    // share also finish this screen. An unknown action falls through to normal
                    // loading.
                    switch (action) {
                        case "pointPurchase": {
                            IntentLauncher.startPurchaseWePointsDialog(WebViewActivity.this);
                            finish();
                            return true;
                        }
                        case "vipPurchase": {
                            IntentLauncher.startPurchaseVipDialog(WebViewActivity.this, 1, 0);
                            finish();
                            return true;
                        }
                        case "likePage": {
                            BroadcastSender.sendHomeScrollToPage(WebViewActivity.this, 0);
                            finish();
                            return true;
                        }
                        case "app_out": {
                            // Hands the whole link to whichever app handles it through
                            // ACTION_VIEW.
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            finish();
                            return true;
                        }
                        case "chat": {
                            String memberId = uri.getQueryParameter("memberId");
                            String nickname = uri.getQueryParameter("nickname");
                            IntentLauncher.startChatRoom(WebViewActivity.this, memberId, nickname);
                            finish();
                            return true;
                        }
                        case "boostsdate": {
                            IntentLauncher.startBoostDatingList(WebViewActivity.this, 0);
                            finish();
                            return true;
                        }
                        case "dp_contact": {
                            startActivity(new Intent(WebViewActivity.this, GuestContactUsActivity.class));
                            finish();
                            return true;
                        }
                        case "share": {
                            String shareContent = uri.getQueryParameter("shareContent");
                            // Share keeps this screen open; only the share sheet is launched.
                            IntentLauncher.shareText(WebViewActivity.this, getString(R.string.share_text_auto_reply_to_share_text), shareContent);
                            return true;
                        }
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Added before loadUrl so the first loaded page already sees window.wt.
        webView.addJavascriptInterface(new JsBridge(), "wt");

        webView.loadUrl(url);
    }

    private void readIntentExtras() {
        // Without an intent the screen finishes at once; the rest of setup still runs, with every
        // field at its default.
        if (getIntent() == null) {
            finish();
            return;
        }

        // When a promotion id is present, ReadPromotionTask runs for it in parallel with the page
        // load.
        String promotionId = getIntent().getStringExtra("INPUT_STRING_PROMOTION_ID");
        if (!StringUtils.isEmpty(promotionId)) {
            loadPromotion(promotionId);
        }

        // Falls back to colorPrimaryDark when no bar color extra was passed.
        barColor = getIntent().getIntExtra("INPUT_INT_BAR_COLOR", ContextCompat.getColor(this, R.color.colorPrimaryDark));
        title = getIntent().getStringExtra("INPUT_STRING_TITLE");
        url = getIntent().getStringExtra("INPUT_STRING_URL");

        // Example: no title extra and a URL ending "?title=Sale" gives the toolbar title "Sale".
        if (StringUtils.isEmpty(title)) {
            // try get title from url param
            Uri uri = Uri.parse(url);
            String titleUriData = uri.getQueryParameter("title");
            title = titleUriData;
        }
    }

    private void loadPromotion(String promotionId) {
        ReadPromotionTask task = new ReadPromotionTask(promotionId);
        executeLegacyTask(task);
    }

    private void bindContentView() {
        bindToolbar();
        initWebView();
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        // An empty title leaves the toolbar's default title in place.
        toolbar.setBackgroundColor(barColor);
        if (!StringUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }

        setSupportActionBar(toolbar);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those from link actions and the JS bridge, uses this exit
        // transition.
        overridePendingTransition(0, R.anim.remain_in_place);
    }

    @Override
    public void onBackPressed() {
        WebView webView = findViewById(R.id.webView);
        // Back goes to the previous web page only when a link has allowed it and history exists;
        // otherwise the screen closes.
        if (allowWebGoBack && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // barColor must already hold the intent value here, so readIntentExtras runs first.
        setStatusBarColor2(barColor);
        overridePendingTransition(R.anim.enter_slide_in_from_right, R.anim.exit_slide_out_to_right);
        // The layout must be set before bindContentView looks up the toolbar and web view.
        setContentView(R.layout.activity_web_view);
        showEmptyState();

        bindContentView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button follows the same rule as the back key.
            case android.R.id.home:
                WebView webView = findViewById(R.id.webView);
                if (allowWebGoBack && webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Script calls window.wt.closePage(); WebView invokes such methods on its own background
     * thread, not the main thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void closePage() {
            finish();
        }
    }
}
