package channels;

import static org.junit.Assert.assertEquals;

import app.pay.handler.BaseTranOdrImpl;
import app.pay.handler.TranOpCallback;
import app.pay.report.PayReport;
import app.transaction.TranCallback;
import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

import logic.TranOptionLogic;
import paytest.PayKit;

/**
 * Each channel's order, straight on its handler: the stand-in refusing a used m_order_id (8), an
 * answer that no longer matches the order (6) and an option the channel does not pay or a card it
 * refuses (6); FenviNia asked to pay before its order exists (6).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelErrorsTest {
    /**
     * Set by onFailure. 0 means no error has arrived yet.
     */
    int code;

    @Test
    public void eachChannelEndsARefusedMismatchedOrUnsupportedOrderInItsError() throws Exception {
        ChannelRun run = new ChannelRun();
        TranService.getInstance().setDebug(false);
        // type, the order field changed while the order is on its way, an option the type refuses
        // (FenviNia pays every option: a card whose number fails its check)
        Object[][] cases = {
                {"webpay", "tranAmt", (Supplier<TranOpCallback>) () -> new TranOpCallback.UpiCallback("com.phonepe.app", PayReport.PayOption.PayLevel.levelOne)},
                {"mtp", "uid", (Supplier<TranOpCallback>) () -> new TranOpCallback.CardCallback("12", "123", "30", "4111111111111111", "A B")},
                {"ipu", "mOdrId", (Supplier<TranOpCallback>) TranOpCallback.WebCallback::new},
                {"fc_web", "tranAmt", (Supplier<TranOpCallback>) () -> new TranOpCallback.CardCallback("12", "123", "30", "4111111111111112", "A B")}};
        for (Object[] c : cases) {
            String type = (String) c[0];
            @SuppressWarnings("unchecked")
            Supplier<TranOpCallback> unsupported = (Supplier<TranOpCallback>) c[2];
            // The same id is used twice. The first try fails with 6 on the option; the second is
            // refused as a reused m_order_id with 8, even with the same unsupported option.
            assertEquals(type + " unsupported", 6, pay(run, type, type + "-a", null, unsupported.get()));
            assertEquals(type + " refused", 8, pay(run, type, type + "-a", null, unsupported.get()));
            // A fresh id whose named field is changed right after start fails with 6 when the
            // answer no longer matches the order.
            assertEquals(type + " mismatch", 6, pay(run, type, type + "-b", (String) c[1], new TranOpCallback.WebCallback()));
        }
    }

    @Test
    public void fenviNiaPaysNoOptionBeforeItsOrderExists() throws Exception {
        ChannelRun run = new ChannelRun();
        TranOpCallback[] options = {new TranOpCallback.CardCallback("12", "123", "30", "4111111111111111", "A B"),
                new TranOpCallback.TaskCallback("SBI", "SBIN", TranOption.NB, PayReport.PayOption.PayLevel.levelOne, ""),
                new TranOpCallback.WebCallback(), new TranOpCallback.UpiCallback("com.phonepe.app", PayReport.PayOption.PayLevel.levelOne)};
        for (TranOpCallback option : options) {
            code = 0;
            // The impl is never started, so no order exists, and onOrderCreated fails with 6 for
            // every option.
            option.impl = TranOptionLogic.findTranType("fc_web").createImpl(run.game, errors);
            option.onOrderCreated();
            assertEquals(option.option + "", 6, code);
        }
    }

    final TranCallback errors = new TranCallback() {
        public void onSuccess(String orderId) { }

        public void onFailure(TranError error, String orderId) {
            code = error.getCode();
        }

        public void onCancel(String orderId) { }
    };

    /** Pays a new order of this type with the option; changes the field once sent. The error code. */
    private int pay(ChannelRun run, String type, String id, String field, TranOpCallback option) throws Exception {
        code = 0;
        TranOdr odr = PayKit.order("m", id);
        BaseTranOdrImpl impl = TranOptionLogic.findTranType(type).createImpl(run.game, errors);
        impl.start(odr, option);
        if (field != null) {
            ReflectionHelpers.setField(odr, field, "changed");
        }
        // Returns 0 if no error arrived within the wait.
        PayKit.waitFor(() -> code != 0);
        return code;
    }
}
