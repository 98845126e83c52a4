/*
 * Runs each request of the pay SDK against a local PayServer started before every test and stopped
 * after it. The server url goes in through a system property before NetConfig is built. Answer
 * captures the single callback of a request, await runs the request and polls until it arrives,
 * and ok also requires success. The tests follow the config, order and status flow of the payment
 * page, card list and delete, wallet and bank lists, log reports, and the server-error,
 * unreachable-host and retry paths.
 */
package app.tran.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import analytics.EventTracker;
import app.config.NetConfig;
import app.net.BaseRequest;
import app.net.ConfigHolder;
import app.net.ResultCallback;
import app.order.TranDispatcher;
import app.pay.handler.TranOpCallback;

import com.google.gson.Gson;
import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.network.response.CardListResponse;
import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse;
import com.sylevik.share.xasd.pxfq.yap.network.response.DeleteCardResponse;
import com.sylevik.share.xasd.pxfq.yap.network.response.MelrivoListResponse;
import com.sylevik.share.xasd.pxfq.yap.network.response.NBListResponse;
import com.sylevik.share.xasd.pxfq.yap.network.response.SendTranParamResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.cocos2dx.javascript.wrapper.BaseApplication;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import payserver.PayServer;

/**
 * Every request of the pay SDK against the stand-in pay server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // the bare application: LbbApplication reports its own app_active
public class PayRequestsTest {
    /**
     * The order every request is built from; the card requests pass its mid and phone number
     * again.
     */
    static final String ORDER = "{\"mid\":\"m1\",\"m_order_id\":\"G-1\",\"uid\":\"u1\",\"pay_amount\":\"100.00\","
            + "\"callback_url\":\"http://game/cb\",\"checksum\":\"c\",\"phone_number\":\"9990001111\"}";
    PayServer server;
    Context ctx;
    Activity activity;
    TranOdr odr;

    /** The one answer a request gets: {result} or {exception, request} from onError. */
    static class Answer<T> implements ResultCallback<T> {
        /**
         * Null until a callback arrives; length 1 marks success and length 2 marks an error.
         */
        Object[] got;

        @Override
        public void onSuccess(T t, Object request, boolean cached) {
            got = new Object[]{t};
        }

        @Override
        public void onError(Exception e, Object request) {
            got = new Object[]{e, request};
        }
    }

    @Before
    public void start() throws Exception {
        server = PayServer.start();
        // Set before building NetConfig, the same order the error test uses when it points
        // requests elsewhere.
        System.setProperty(NetConfig.SERVER_PROPERTY, server.url());
        ConfigHolder.setNetConfig(new NetConfig.Builder().build());
        ctx = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        odr = new Gson().fromJson(ORDER, TranOdr.class);
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the property keeps one test's server url from reaching the next.
        System.clearProperty(NetConfig.SERVER_PROPERTY);
    }

    /**
     * Callbacks may be posted to the main looper, which Robolectric does not run by itself, so
     * each 10 ms wait idles it; after 500 rounds, about 5 seconds, the test fails with "no
     * answer".
     */
    static Object[] await(Answer<?> answer, BaseRequest<?> request) throws Exception {
        request.execute();
        for (int i = 0; i < 500 && answer.got == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", answer.got);
        return answer.got;
    }

    @SuppressWarnings("unchecked")
    static <T> T ok(Answer<T> answer, BaseRequest<T> request) throws Exception {
        Object[] got = await(answer, request);
        assertEquals("onSuccess expected", 1, got.length);
        return (T) got[0];
    }

    /**
     * Fetches the transaction status of an order id through TranRequester with the FC_WEB type.
     */
    SendTranParamResponse status(String id) throws Exception {
        Answer<SendTranParamResponse> a = new Answer<>();
        return ok(a, TranRequester.create(ctx, "m1", id, "tid", TranOdr.TRAN_TYPE.FC_WEB, new HashMap<>(), "u1", a));
    }

    @Test
    public void payConfigOrderAndStatusFollowThePaymentPage() throws Exception {
        Answer<ConfigResponse> c = new Answer<>();
        // The server's config must offer a native UI, mtp as default tran type and seven config
        // entries.
        ConfigResponse config = ok(c, TranCheckout.Builder.build(activity, odr, false, c));
        assertTrue(config.isSuc());
        assertEquals("native", config.getUiType());
        assertEquals("mtp", config.getDefaultSdkTranType());
        assertEquals(7, config.getConfigList().size());

        Answer<FenviNiaOdrResponse> o = new Answer<>();
        FenviNiaOdrResponse order = ok(o, TranDispatcher.create(activity, odr, new TranOpCallback.WebCallback(), o));
        assertTrue(order.isSuc());
        assertEquals("100.00", order.getOdrAmt());
        // Status is 1 before the jump page is visited; requesting "<jump url>/paid" moves it to 2.
        assertEquals(1, status(order.getOdrId()).getTranStatus());
        HttpURLConnection page = (HttpURLConnection) new URL(order.getJumpUrl() + "/paid").openConnection();
        assertEquals(200, page.getResponseCode());
        assertEquals(2, status(order.getOdrId()).getTranStatus());

        // Placing the same order again is answered through onSuccess with a response that reports
        // an order error.
        Answer<FenviNiaOdrResponse> again = new Answer<>();
        assertTrue(ok(again, TranDispatcher.create(activity, odr, new TranOpCallback.WebCallback(), again)).isOdrError());
    }

    CardListResponse cards() throws Exception {
        Answer<CardListResponse> a = new Answer<>();
        return ok(a, CardListRequest.create(activity, "9990001111", TranOdr.TRAN_TYPE.FC, "m1", false, a));
    }

    DeleteCardResponse delete(String cardId) throws Exception {
        Answer<DeleteCardResponse> a = new Answer<>();
        return ok(a, DeleteCardRequest.create(activity, "9990001111", cardId, TranOdr.TRAN_TYPE.FC, "m1", false, a));
    }

    @Test
    public void cardListAndDeleteCard() throws Exception {
        CardListResponse list = cards();
        assertEquals(1, list.getData().size());
        assertEquals("C100", list.getData().get(0).getCardId());
        assertEquals("**** **** **** 1111", list.getData().get(0).getMaskedCard());
        assertTrue(delete("C100").isSuc());
        assertEquals(0, cards().getData().size());
        // Deleting a card that is already gone answers through onSuccess with status 0.
        assertEquals(0, delete("C100").getStatus());
    }

    @Test
    public void walletAndNetBankingLists() throws Exception {
        Answer<MelrivoListResponse> m = new Answer<>();
        MelrivoListResponse wallets = ok(m, MelrivoListRequest.create(ctx, odr, false, m));
        assertEquals(5, wallets.getAllList().size());
        assertEquals("1001", wallets.getAllList().get(0).getCode());

        Answer<NBListResponse> n = new Answer<>();
        // Group "net_banking" gives four banks, two of them popular; an unknown group gives a null
        // body through onSuccess.
        NBListResponse banks = ok(n, NBListRequest.create(ctx, odr, "net_banking", false, n));
        assertEquals(4, banks.getAllList().size());
        assertEquals(2, banks.getPopularList().size());
        assertTrue(banks.isSuc());

        Answer<NBListResponse> none = new Answer<>();
        assertNull(ok(none, NBListRequest.create(ctx, odr, "no_group", false, none)));
    }

    @Test
    public void logReportDeliversTheEvent() throws Exception {
        // The trailing pairs arrive inside log_content, here where=home.
        EventTracker.getInstance().report(ctx, "pay_click", "u1", "where", "home");
        // A log report has no ResultCallback, so the loop polls the server's received events
        // instead.
        for (int i = 0; i < 500 && server.events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("pay_click", server.events.get(0).getString("action_code"));
        assertEquals("home", server.events.get(0).getJSONObject("log_content").getString("where"));
    }

    @Test
    public void serverErrorAndUnreachableHostReachOnError() throws Exception {
        Answer<CardListResponse> a = new Answer<>();
        CardListRequest request = CardListRequest.create(activity, "9990001111", TranOdr.TRAN_TYPE.FC, "m1", false, a);
        // An unknown path makes the request fail, which reaches onError with a null exception and
        // the request.
        request.params.path = "/no/such/route";
        Object[] got = await(a, request);
        assertEquals(2, got.length);
        assertNull(got[0]);

        Answer<CardListResponse> b = new Answer<>();
        request = CardListRequest.create(activity, "9990001111", TranOdr.TRAN_TYPE.FC, "m1", false, b);
        // Nothing listens on port 1 of the loopback, so the connection fails with an IOException.
        request.params.host = "http://127.0.0.1:1";
        got = await(b, request);
        assertTrue(got[0] instanceof java.io.IOException);
        assertEquals(request, got[1]);

        // A log report that cannot be delivered is sent three times in all.
        System.setProperty(NetConfig.SERVER_PROPERTY, "http://127.0.0.1:1");
        // Rebuilt so the tracker sends to the unreachable url.
        ConfigHolder.setNetConfig(new NetConfig.Builder().build());
        EventTracker tracker = EventTracker.getInstance();
        tracker.report(ctx, "pay_click", "u1");
        // retryCount is read while the tracker works in the background; the loop stops once it
        // reaches 3 or after about 5 seconds.
        for (int i = 0; i < 500 && tracker.retryCount < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, tracker.retryCount);
    }
}
