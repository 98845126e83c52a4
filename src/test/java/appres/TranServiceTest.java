/*
 * Robolectric tests that drive TranService.startTran and its helpers, with a real BaseActivity
 * acting as the game. They check that invalid orders end in a toast and that valid ones open the
 * screen the fetched config names. They also cover a KYC step that can come first and activity
 * results that reach the game as a JS pay-result event. All tests share the TranService singleton
 * state, so send saves the order and drains pending JS before each result, and
 * orderStateKeepsTheFirstSave pins how that state answers repeated and unknown ids.
 */
package appres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.cache.LocalDb;
import app.channel.registry.SingleTranAdapter;
import app.channel.registry.SingleTranMethod;
import app.pay.handler.BaseTranOdrImpl;
import app.pay.service.ConfigHolder;
import app.pay.service.OptionCallback;
import app.pay.service.ReportEvent;

import com.google.gson.Gson;
import com.lanrilin.fff.pay.FFPayEvent;
import com.lanrilin.fff.pay.FFPayWrapper;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;
import com.sylevik.share.xasd.pxfq.yap.mvp.kyc.KYCActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.main.NativeActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.simple.SimpleActivity;
import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse;

import common.PrefStore;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.javascript.wrapper.js.JsEvents;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.SoftReference;

import paytest.PayKit;
import session.SdkSession;
import util.KycHolder;

@RunWith(RobolectricTestRunner.class)
public class TranServiceTest {
    /**
     * The host activity every startTran call receives; rebuilt before each test so toasts and
     * started intents are read from a fresh shadow.
     */
    Activity game;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so it can start other
        // screens and show dialogs.
        game = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PayKit.init();
    }

    @Test
    public void startTranToastsEachInvalidOrderAfterClearingAnOldCache() {
        // With the cached version cleared and other values stored, the asserts after the loop show
        // that startTran stores version_code 38, sets historyTranOption to the text "null" and
        // removes the kyc cache entry.
        SdkSession.versionCode = null;
        PrefStore.put(game, "version_code", "20");
        PrefStore.put(game, "historyTranOption", "upi");
        LocalDb.getInstance(game).put("kyc", "x");
        // One valid order body without braces; each case removes one field from it, or appends a
        // bad country, so only that one check fails. For example, removing
        // ",\"pay_amount\":\"10\"" uses the leading comma because pay_amount is the last field.
        String base = "\"mid\":\"m\",\"m_order_id\":\"o1\",\"uid\":\"u\",\"pay_amount\":\"10\"";
        // Each row pairs an order body (null meaning no order at all) with the exact toast
        // startTran must show for it.
        String[][] cases = {{null, "the TranOdr obj is null."},
                {base.replace("\"mid\":\"m\",", ""), "The mid can not be empty."},
                {base.replace("\"m_order_id\":\"o1\",", ""), "The m_odr_id can not be empty."},
                {base.replace("\"uid\":\"u\",", ""), "The uid can not be empty."},
                {base.replace(",\"pay_amount\":\"10\"", ""), "The amount can not be empty."},
                {base + ",\"country\":\"zz\"", "The country value is invalid"}};
        for (String[] c : cases) {
            // The body is wrapped in braces before Gson parses it; a null row passes a null order
            // straight to startTran.
            TranOdr odr = c[0] == null ? null : new Gson().fromJson("{" + c[0] + "}", TranOdr.class);
            TranService.getInstance().startTran(game, odr, 999);
            // Only the newest toast is read, so each pass checks the message its own call
            // produced.
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("38", PrefStore.getString(game, "version_code", null));
        assertEquals("null", PrefStore.getString(game, "historyTranOption", null));
        assertNull(LocalDb.getInstance(game).getAsString("kyc"));

        // With the SDK's application cleared, even a valid order is refused with the
        // not-initialized toast and no screen starts.
        TranSdk.application = null;
        TranService.getInstance().startTran(game, PayKit.order("m", "o1"), 999);
        assertEquals("The sdk is not initialized", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void startTranOpensTheScreenTheConfigNames() throws Exception {
        ShadowActivity shadow = shadowOf(game);
        // An order with select_pay_type direct opens SimpleActivity at once, without polling, and
        // keeps direct as its tran type.
        TranOdr direct = new Gson().fromJson("{\"mid\":\"m\",\"m_order_id\":\"d1\",\"uid\":\"u\",\"pay_amount\":\"10\","
                + "\"select_pay_type\":\"direct\"}", TranOdr.class);
        TranService.getInstance().startTran(game, direct, 999);
        assertEquals(SimpleActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("direct", direct.getTranType());

        // Each row is a mid, the screen its config opens and the tran type the order then carries:
        // mid m gives NativeActivity with mtp, and simple_mid gives SimpleActivity with webpay.
        String[][] cases = {{"m", NativeActivity.class.getName(), "mtp"}, {"simple_mid", SimpleActivity.class.getName(), "webpay"}};
        for (String[] c : cases) {
            TranOdr odr = PayKit.order(c[0], "o-" + c[0]);
            TranService.getInstance().startTran(game, odr, 999);
            // A dialog shows while the config is fetched; it must be gone once the screen has
            // started.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            Intent[] started = new Intent[1];
            // The screen starts only after the asynchronous config fetch, so the test polls; the
            // one-element array lets the lambda hand back the intent it found.
            assertTrue(PayKit.waitFor(() -> (started[0] = shadow.getNextStartedActivity()) != null));
            assertEquals(c[1], started[0].getComponent().getClassName());
            // The request code given to startTran travels as the requestCode extra.
            assertEquals(999, started[0].getIntExtra("requestCode", 0));
            assertEquals(c[2], odr.getTranType());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertNotNull(PayKit.event("get_pay_config_suc", "m_order_id", "o-simple_mid"));

        // openUi called directly with a ui type it does not know shows a toast naming that type.
        ConfigResponse unknown = new ConfigResponse();
        unknown.uiType = "cards";
        unknown.defaultSdkTranType = "mtp";
        TranService.getInstance().openUi(unknown, game, PayKit.order("m", "o9"), 999);
        assertEquals("UI type cards is not support", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAdapterNotReadyEndsTheCheckoutAtItsToast() throws Exception {
        // A method that is disabled and supports no option; once registered, startTran stops at
        // its toast with no dialog and no started screen.
        SingleTranAdapter off = new SingleTranAdapter(new SingleTranMethod("off") {
            public boolean isEnabled() { return false; }

            public boolean isSupportedOption(TranOption option) { return false; }

            public BaseTranOdrImpl createImpl(Activity activity, app.transaction.TranCallback callback) { return null; }
        });
        off.registerTranTypes();
        TranSdk.registerAdapter(off);
        TranService.getInstance().startTran(game, PayKit.order("m", "n26"), 999);
        // The adapter list outlives a test, so the adapter is removed right after the call.
        TranSdk.adapters.remove(off);
        assertEquals("not support in, please contact us", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // waitFor must time out here: no screen starts, even later.
        assertFalse(PayKit.waitFor(() -> shadowOf(game).getNextStartedActivity() != null));
    }

    @Test
    public void kycComesFirstWhenTheConfigAsksForIt() throws Exception {
        ConfigResponse config = new ConfigResponse();
        config.uiType = "native";
        config.defaultSdkTranType = "mtp";
        config.needKyc = true;
        TranOdr odr = PayKit.order("m", "k1");
        // Built by hand so onConfig can be fed a config directly, skipping any fetch.
        OptionCallback options = new OptionCallback(TranService.getInstance(), new SoftReference<>(game), game, odr, 999);
        // needKyc with no saved KYC data opens KYCActivity first, and KycHolder keeps this same
        // order object for the callback.
        options.onConfig(config);
        assertEquals(KYCActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertSame(odr, KycHolder.holder.callback.odr);
        assertNotNull(PayKit.event("kyc_launch", "m_order_id", "k1"));

        // Once a name and an email are saved under the order's state keys, the same config opens
        // the native screen and the order takes the saved name.
        LocalDb.getInstance(game).put(TranService.getInstance().buildStateKey(odr, "kyc_name_key"), "Asha");
        LocalDb.getInstance(game).put(TranService.getInstance().buildStateKey(odr, "kyc_email_key"), "a@b.in");
        options.onConfig(config);
        assertEquals(NativeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Asha", odr.getUserName());
    }

    @Test
    public void payResultReachesTheGameAsItsCode() throws Exception {
        // The order arrives as JSON text, as the game sends it, and the screen opens
        // asynchronously.
        FFPayWrapper.startPay("{\"mid\":\"m\",\"m_order_id\":\"g1\",\"uid\":\"u1\",\"pay_amount\":\"10\",\"phone_number\":\"9\"}");
        assertTrue(PayKit.waitFor(() -> shadowOf(game).getNextStartedActivity() != null));
        assertNotNull(PayKit.event("pay_game_btn_click", "uid", "u1"));
        TranOdr odr = PayKit.order("m", "g1");

        // Result codes map to game codes: 10002 gives 0 with pay_amount, 10001 gives 1 with the
        // intent's errCode and errMsg, 10005 gives 2, and 10004 gives 3 with its message.
        JSONObject success = send(odr, 999, 10002, result("g1", null));
        assertEquals(0, success.getInt("code"));
        assertEquals("10", success.getString("pay_amount"));
        assertNotNull(PayKit.event("pay_game_suc_issued", "m_order_id", "g1"));
        JSONObject error = send(odr, 999, 10001, result("g1", "declined"));
        assertEquals(1, error.getInt("code"));
        assertEquals(4, error.getInt("err_code"));
        assertEquals("declined", error.getString("err_msg"));
        assertEquals(2, send(odr, 999, 10005, result("g1", null)).getInt("code"));
        JSONObject pending = send(odr, 999, 10004, result("g1", "later"));
        assertEquals(3, pending.getInt("code"));
        assertEquals("later", pending.getString("err_msg"));

        // No event is sent for a cancel without data, for an odrId other than the saved order's,
        // or when the saved request code 998 differs from the 999 the result returns with.
        assertNull(send(odr, 999, Activity.RESULT_CANCELED, null));
        assertNull(send(odr, 999, 10002, result("g2", null)));
        assertNull(send(odr, 998, 10002, result("g1", null)));

        // Text that is no order starts nothing, the previous order included.
        FFPayWrapper.startPay("{oops");
        FFPayWrapper.startPay(" ");
        assertFalse(PayKit.waitFor(() -> shadowOf(game).getNextStartedActivity() != null));
    }

    @Test
    public void orderStateKeepsTheFirstSave() {
        TranService service = TranService.getInstance();
        TranOdr first = PayKit.order("m", "s1");
        ReportEvent event = new ReportEvent(game, new ConfigHolder());
        // The second save under s1, with another order, event and code, changes nothing: the first
        // save is kept whole.
        service.saveState("s1", event, first, 7);
        service.saveState("s1", new ReportEvent(game, new ConfigHolder()), PayKit.order("m2", "s1"), 8);
        assertSame(first, service.getOdr("s1"));
        // The amount is read from the saved order, here 10.
        assertEquals("10", service.getAmount("s1"));
        assertSame(event, TranService.getEvent("s1"));
        service.setOption("s1", TranOption.CARD);
        assertSame(TranOption.CARD, service.getOption("s1"));
        // An id with no saved state gives TranOption.NULL and a null order rather than failing.
        assertSame(TranOption.NULL, service.getOption("none"));
        assertNull(service.getOdr("none"));
    }

    /**
     * The extras a pay screen returns: order id, error code 4 and an optional message.
     */
    private static Intent result(String odrId, String msg) {
        return new Intent().putExtra("odrId", odrId).putExtra("errCode", 4).putExtra("errMsg", msg);
    }

    /**
     * Saves the order under savedCode, feeds a result for request 999 and returns the game's
     * pay-result payload, or null when none was sent.
     */
    private JSONObject send(TranOdr odr, int savedCode, int resultCode, Intent data) throws Exception {
        TranService.getInstance().saveState(odr.getmOdrId(), new ReportEvent(game, new ConfigHolder()), odr, savedCode);
        // Clears JS queued by earlier calls so only this result's event is read.
        Cocos2dxJavascriptJavaBridge.drainEvaluated();
        FFPayWrapper.onActivityResult(999, resultCode, data);
        return JsEvents.payload(JsEvents.drain(), FFPayEvent.ON_PAY_RESULT_CALLBACK);
    }
}
