/*
 * Shows the terms of service as a web page loaded into a WebView. The page comes from the service
 * host, with the current app locale added as a query parameter. onCreate puts up the empty/loading
 * state first, and the loading view is hidden only when the page finishes loading. The toolbar
 * acts as the action bar, and its home item closes the screen with transitions that match the
 * entry animation.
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

public class TermsOfServiceActivity extends SessionActivity {

    private void bindContentView() {
        bindToolbar();
        bindWebView();
    }

    private void bindWebView() {

        final WebView wvContent = findViewById(2131362459);
        wvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        final String locale = AppSettings.getInstance().getLocaleString();
        // The LOCALE query parameter carries the app's locale string so the server can choose the
        // language, e.g. host + "/rules/terms_of_service.php?LOCALE=" + the value from
        // AppSettings.
        final String url = WebServiceHostCenter.getServiceHost() + "/rules/terms_of_service.php?LOCALE=" + locale;

        wvContent.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // This runs for every finished page load, including links followed inside the
                // view, so the loading view is hidden and the WebView is shown each time.
                hideLoadingView();
                wvContent.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                return false;
            }
        });

        // Loading starts only after the client is set, so the first page's finish callback reaches
        // the handler above.
        wvContent.loadUrl(url);
    }

    private void bindToolbar() {

        final Toolbar toolbar = findViewById(2131362458);
        toolbar.setTitleTextColor(getResources().getColor(2131100591));
        toolbar.setBackgroundColor(getResources().getColor(2131099850));

        setSupportActionBar(toolbar);
    }

    @Override
    public void finish() {
        super.finish();

        // These transitions play on exit, paired with the ones set in onCreate for entry.
        overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor2(getResources().getColor(2131099850));

        overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);

        setContentView(2131558516);

        // The empty state goes up before binding starts the page load, so it is already visible
        // when onPageFinished hides it.
        showEmptyState();
        bindContentView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
