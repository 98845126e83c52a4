/*
 * Checks the web pay channel from both ends. The first test starts three orders through the
 * "simple_mid" channel, drives each server page to paid, failed or no visit, and checks the code
 * the game receives for each order. The second test builds WebActivity directly with an order and
 * URL and feeds its WebViewClient three kinds of link: a page on the pay site, an app link and the
 * order's return URL.
 */
package channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import appres.TranSdk;

import com.google.gson.Gson;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.mvp.web.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebChannelTest {

    @Test
    public void webPageEndsInTheGameAsPaidFailedOrBack() throws Exception {
        ChannelRun run = new ChannelRun();
        List<String> types = new ArrayList<>();
        // Gathers every supported transaction type of each registered adapter, in registration
        // order, so the next assertion checks both the set and the order.
        TranSdk.getAdapters().forEach(a -> types.addAll(a.supportTranTypes.keySet()));
        assertEquals("[mtp, ipu, fc_web, webpay]", types.toString());
        // Each case holds the order id, the suffix for the server page (empty means the page is
        // never visited) and the expected result code: 0 paid, 1 failed, 2 back without a result.
        String[][] cases = {{"w1", "/paid", "0"}, {"w2", "/failed", "1"}, {"w3", "", "2"}};
        for (String[] c : cases) {
            Activity screen = run.startPay("simple_mid", c[0]);
            WebActivity page = (WebActivity) run.next(screen);
            String url = shadowOf(page.webView).getLastLoadedUrl();
            // The page URL is the server's /pay/T path for the order; the suffix is appended to it
            // to set the outcome.
            assertTrue(url, url.startsWith(paytest.PayKit.server.url() + "/pay/T"));
            if (!c[1].isEmpty()) {
                ChannelRun.page(url + c[1]);
            }
            // Back ends the page in every case; the outcome comes from what the server page
            // recorded.
            page.onBackPressed();
            run.finished(page);
            JSONObject event = run.finished(screen);
            assertEquals(c[0], Integer.parseInt(c[2]), event.getInt("code"));
            assertEquals(c[0], event.getString("order_id"));
        }
    }

    @Test
    public void paymentPageHandsAppLinksToTheAppsAndEndsOnTheReturnUrl() throws Exception {
        // Built only for its setup; the page here is made without it.
        new ChannelRun();
        TranOdr odr = new Gson().fromJson("{\"m_order_id\":\"w9\",\"return_url\":\"https://shop.example/back\"}", TranOdr.class);
        Intent intent = new Intent().putExtra("tranOdr", odr).putExtra("url", "https://pay.example/p");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://pay.example/p", shadowOf(page.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // A link on the pay site returns true and is loaded in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://pay.example/step2"));
        assertEquals("https://pay.example/step2", shadowOf(page.webView).getLastLoadedUrl());
        // A upi: link is started as an ACTION_VIEW for result with request code 10005, and the
        // page stays open.
        client.shouldOverrideUrlLoading(page.webView, "upi://pay?pa=m@bank");
        ShadowActivity.IntentForResult app = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, app.intent.getAction());
        assertEquals(Uri.parse("upi://pay?pa=m@bank"), app.intent.getData());
        assertEquals(10005, app.requestCode);
        assertFalse(page.isFinishing());
        // A URL that begins with the order's return_url finishes the page with RESULT_OK.
        client.shouldOverrideUrlLoading(page.webView, "https://shop.example/back?status=ok");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
