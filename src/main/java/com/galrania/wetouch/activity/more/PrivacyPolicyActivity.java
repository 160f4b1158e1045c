/*
 * Shows the privacy policy page in a WebView, loaded from the service host with the app's locale
 * as a query parameter. onCreate shows the empty state and then starts the load. The WebViewClient
 * hides the loading view and makes the WebView visible when a page finishes, and loads tapped
 * links in the same WebView.
 */
package com.galrania.wetouch.activity.more;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.webservice.WebServiceHostCenter;

public class PrivacyPolicyActivity extends SessionActivity {
    private void loadPolicyPage() {
        WebView wv_rule = (WebView) findViewById(R.id.wv_rule);
        String locale = AppSettings.getInstance().getLocaleString();

        // Renders the WebView in a software layer rather than with hardware acceleration.
        wv_rule.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Example: with locale "en" the URL is the service host followed by
        // "/rules/privacy_policy.php?LOCALE=en". The locale is appended as is, without URL
        // encoding.
        String url = WebServiceHostCenter.getServiceHost() + "/rules/privacy_policy.php?" +
                "LOCALE=" + locale;

        wv_rule.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs for every page that finishes, including pages reached through links, so it
                // can be called more than once.
                hideLoadingView();
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        wv_rule.loadUrl(url);
    }

    private void bindContentView() {
        bindToolbar();
        loadPolicyPage();
    }

    private void bindToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.privacy_policy_toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.orange_dark));
        setSupportActionBar(toolbar);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor2(getResources().getColor(R.color.orange_dark));

        overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
        setContentView(R.layout.activity_privacy_policy);

        // The empty state is shown before the load starts, and onPageFinished hides the loading
        // view later.
        showEmptyState();
        bindContentView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
