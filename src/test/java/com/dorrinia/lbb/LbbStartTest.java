/*
 * Starts the game's application and main activity against a local pay server and checks how they
 * work with the pay SDK. The server's URL goes into a system property before any test, and the
 * application is expected to hand it to the network config. The test then starts a payment with no
 * adapters to see the SDK refuse it, sends three activity results and reads the JS events they
 * produce in order, and checks that the refer code is read from the clipboard only when the window
 * gains focus.
 */
package com.dorrinia.lbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.config.NetConfig;
import app.net.ConfigHolder;
import app.pay.service.ReportEvent;
import appres.TranSdk;
import appres.TranService;

import com.dorrinia.lbb.util.ReferCodeClipboard;
import com.google.gson.Gson;
import com.facebook.login.LoginManager;
import com.lanrilin.fff.pay.FFPayWrapper;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.js.JsEvents;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import payserver.PayServer;

/** The program's start: the application configures the pay SDK, the game screen routes results. */
@RunWith(RobolectricTestRunner.class)
public class LbbStartTest {
    /**
     * One server for the whole class, started before the application of any test is built.
     */
    static PayServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = PayServer.start();
        // Set before the test's application is created, which is why ConfigHolder's logHost equals
        // the server URL.
        System.setProperty(NetConfig.SERVER_PROPERTY, server.url());
    }

    @Test
    public void applicationSetsUpThePaySdkAndTheGameScreenRoutesResultsAndFocus() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LbbApplication);
        assertSame(RuntimeEnvironment.getApplication(), TranSdk.getApplication());
        assertEquals(server.url(), ConfigHolder.getNetConfig().logHost);

        LbbActivity game = Robolectric.buildActivity(LbbActivity.class).setup().get();
        // Building the game activity makes it the BaseActivity.Instance the SDK and JS wrappers
        // use.
        assertSame(game, BaseActivity.Instance);
        // No channel adapter is registered at this start (none is left from other tests either), so a
        // payment stops at once.
        TranSdk.adapters.clear();
        FFPayWrapper.startPay("{\"mid\":\"m\",\"m_order_id\":\"g1\",\"uid\":\"u1\",\"pay_amount\":\"10\"}");
        // The toast is posted to the main looper, so it appears only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The sdk is not initialized", ShadowToast.getTextOfLatestToast());
        // Clears the events so far, so the three results below are sent[0] to sent[2].
        JsEvents.drain();

        // The pay screen's result for the order startPay took (its state as the screen saves it).
        TranOdr odr = new Gson().fromJson("{\"m_order_id\":\"g1\",\"pay_amount\":\"10\"}", TranOdr.class);
        // Saves the order under request code 999, so the result below can be matched to it by
        // odrId.
        TranService.getInstance().saveState("g1", new ReportEvent(game, new app.pay.service.ConfigHolder()), odr, 999);
        // Result code 10005 for the saved order becomes pay result code 2.
        game.onActivityResult(999, 10005, new Intent().putExtra("odrId", "g1"));
        // Request code 100 is routed to Google login; a cancel gives code 2.
        game.onActivityResult(100, Activity.RESULT_CANCELED, null);
        // Facebook's request code with a cancel gives code 1.
        game.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        List<String> sent = JsEvents.drain();
        assertEquals("FFPayEvent.OnPayResultCallaback {\"code\":2,\"order_id\":\"g1\"}", sent.get(0));
        assertTrue(sent.get(1), sent.get(1).startsWith("GoogleLoginEvent.OnLoginResponse {\"code\":2"));
        assertEquals("FacebookLoginEvent.OnLoginResponse {\"code\":1}", sent.get(2));

        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "REF42"));
        // Losing focus does not read the clipboard; only gaining it does.
        game.onWindowFocusChanged(false);
        assertNotEquals("REF42", ReferCodeClipboard.readReferCode());
        game.onWindowFocusChanged(true);
        assertEquals("REF42", ReferCodeClipboard.readReferCode());
    }
}
