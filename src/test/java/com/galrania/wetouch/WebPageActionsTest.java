package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.activity.chat.ChatRoomActivity;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.more.WebViewActivity;
import com.galrania.wetouch.activity.purchase.vip.PurchaseVipDialogActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The in-app web page's actions (J75): links of the page that carry ?action=... open app screens
 * instead of loading, and the page's script closes it through the "wt" bridge. The page is opened
 * by its Intent as IntentLauncher.startWebView does (announcements, help pages); Robolectric's
 * WebView loads nothing, so the page's links are followed by handing them to its WebViewClient, as
 * the WebView does when the person taps one. The like page's action turns the home screen of a
 * logged-in member to the match search.
 */
public class WebPageActionsTest extends AppTestBase {

    private WebViewActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("INPUT_STRING_TITLE", "News");
        intent.putExtra("INPUT_STRING_URL", "https://api.service.example/web/news.html");
        return show(WebViewActivity.class, intent);
    }

    private static boolean tapLink(WebViewActivity page, String url) {
        WebView webView = view(page, R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        boolean handled = client.shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    @Test
    public void linksWithAnActionOpenAppScreensAndPlainLinksLoad() throws Exception {
        WebViewActivity page = openPage();
        assertFalse(tapLink(page, "https://api.service.example/web/more.html?title=More"));
        assertFalse(page.isFinishing());
        assertEquals("More", page.getTitle().toString());

        // share stays on the page
        assertTrue(tapLink(page, "https://api.service.example/web/x.html?action=share&shareContent=Join+me"));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Join me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(page.isFinishing());

        assertTrue(tapLink(page, "https://api.service.example/web/x.html?action=chat&memberId=100777&nickname=Bob"));
        Intent chat = nextStarted(ChatRoomActivity.class);
        assertEquals("100777", chat.getStringExtra("INPUT_STRING_CHAT_ID"));
        assertTrue(page.isFinishing());

        WebViewActivity vip = openPage();
        assertTrue(tapLink(vip, "https://api.service.example/web/x.html?action=vipPurchase"));
        nextStarted(PurchaseVipDialogActivity.class);
        assertTrue(vip.isFinishing());

        // the page's script: wt.closePage()
        WebViewActivity closing = openPage();
        Object bridge = shadowOf((WebView) view(closing, R.id.webView)).getJavascriptInterface("wt");
        bridge.getClass().getMethod("closePage").invoke(bridge);
        assertTrue(closing.isFinishing());
    }

    @Test
    public void likePageTurnsHomeToTheMatchSearch() {
        state.addAccount("886", "912000075", "Amy", "0", "1995-04-02");
        logInByPhone("886", "912000075");
        HomeActivity home = follow(HomeActivity.class);
        click(home, R.id.home_tab_dynamic);
        WebViewActivity page = openPage();
        assertTrue(tapLink(page, "https://api.service.example/web/x.html?action=likePage"));
        assertTrue(page.isFinishing());
        assertEquals(0, ((ViewPager) view(home, R.id.view_pager)).getCurrentItem());
        assertTrue(view(home, R.id.home_tab_quality).isSelected());
    }
}
