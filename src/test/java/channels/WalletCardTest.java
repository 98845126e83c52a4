/*
 * Runs two native-screen flows against the test pay server: a wallet picked from the wallets list,
 * and a saved card. The wallet test follows the order to an outside UPI app, marks it paid on the
 * server page and checks that the next order shows that wallet as the recent payment. The card
 * tests open the saved card from the card list, then either pay with its CVV, which leads to the
 * web pay page, or delete it. Deleting changes the server's seeded data, so that test stops the
 * shared server when it ends.
 */
package channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.adapter.HeaderAdapter;
import app.nativepay.NativeFragment;

import com.sylevik.share.xasd.pxfq.yap.model.Card;
import com.sylevik.share.xasd.pxfq.yap.model.Melrivo;
import com.sylevik.share.xasd.pxfq.yap.mvp.card.CardActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.card.option.CardOptionActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.main.NativeActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.melrivo.MelrivoActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paytest.PayKit;

/** The native screen's wallets row, and a saved card paid with its CVV or deleted from the card list. */
@RunWith(RobolectricTestRunner.class)
public class WalletCardTest {

    @Test
    public void aWalletFromTheServersListPaysThroughTheConfiguredChannel() throws Exception {
        ChannelRun run = new ChannelRun();
        NativeActivity screen = (NativeActivity) run.startPay("native_wallet", "wallet1");
        // Row 6 of the native screen's list opens the wallets screen.
        ChannelRun.clickRow(screen, 6);
        MelrivoActivity wallets = (MelrivoActivity) run.next(screen);
        // The adapter is set once the list has loaded, so the test waits for it before reading
        // rows.
        assertTrue(PayKit.waitFor(() -> wallets.recyclerView.getAdapter() != null));
        HeaderAdapter<?, ?> rows = (HeaderAdapter<?, ?>) wallets.recyclerView.getAdapter();
        // The header, then only the wallet the MTP channel takes.
        assertEquals(2, rows.items.size());
        Melrivo wallet = (Melrivo) rows.items.get(1);
        assertEquals("1006", wallet.getCode());
        // Installs the Paytm package so the payment can go to that app; without it no outside
        // activity would be started.
        ChannelRun.installUpiApp("net.one97.paytm");
        wallets.onItemClick(null, wallet, 1);
        // No in-app screen opens from the native screen; the payment leaves the app, and its
        // intent is read from run.lastOutside.
        assertNull(run.next(screen));
        run.finished(wallets);
        Intent paytm = run.lastOutside.intent;
        assertEquals("net.one97.paytm.AJRRechargePaymentActivity", paytm.getComponent().getClassName());
        // The order id sent to the app loses its first character to form the server page path, and
        // "/paid" marks that order paid.
        ChannelRun.page(paytm.getStringExtra("orderid").substring(1) + "/paid");
        // Request code 10005 is the one the web page also uses when it hands a link to an outside
        // app.
        run.result(screen, 10005, Activity.RESULT_OK, null);
        // The native screen sets result code 10002 once it has taken the paid result.
        PayKit.waitFor(() -> shadowOf(screen).getResultCode() == 10002);
        screen.onBackPressed();
        // Code 0 is the game's paid result, as in the web channel cases.
        assertEquals(0, run.finished(screen).getInt("code"));

        // The next order's list starts with that wallet (its row kept with the server's icon) as the recent payment.
        NativeFragment list = ((NativeActivity) run.startPay("native_wallet", "wallet2")).listFragment;
        // Row 1 of the new order's list has view type 5, the recent-payment row.
        assertTrue(PayKit.waitFor(() -> list.adapter != null && list.adapter.items.size() > 1 && list.adapter.items.get(1).viewType == 5));
        assertEquals("1006", list.adapter.items.get(1).code);
    }

    @Test
    public void aSavedCardWithItsCvvOpensItsPayPage() throws Exception {
        ChannelRun run = new ChannelRun();
        NativeActivity screen = (NativeActivity) run.startPay("native_fc", "cardCvv1");
        ChannelRun.clickRow(screen, 9);
        CardOptionActivity cards = (CardOptionActivity) run.next(screen);
        assertTrue(PayKit.waitFor(() -> cards.recyclerView.getAdapter() != null));
        // Row 0 is the seeded saved card; clicking it opens the card form.
        cards.onItemClick(null, ((HeaderAdapter<?, ?>) cards.recyclerView.getAdapter()).items.get(0), 0);
        CardActivity form = (CardActivity) run.next(cards);
        form.cvvEdit.setText("123");
        ChannelRun.click(form.confirmButton);
        // Confirming with a CVV starts the web pay page from the native screen, not from the card
        // form.
        assertTrue(run.next(screen) instanceof WebActivity);
    }

    @Test
    public void aSavedCardDeletedFromTheCardListIsGoneOnTheServerAndTheList() throws Exception {
        ChannelRun run = new ChannelRun();
        try {
            NativeActivity screen = (NativeActivity) run.startPay("native_fc", "cardDel1");
            ChannelRun.clickRow(screen, 9);
            CardOptionActivity cards = (CardOptionActivity) run.next(screen);
            assertTrue(PayKit.waitFor(() -> cards.recyclerView.getAdapter() != null));
            HeaderAdapter<?, ?> rows = (HeaderAdapter<?, ?>) cards.recyclerView.getAdapter();
            assertEquals("C100", ((Card) rows.items.get(0)).getCardId());
            cards.onItemClick(null, rows.items.get(0), 0);
            CardActivity form = (CardActivity) run.next(cards);
            // Cancel on the card form deletes the saved card, after which the list reloads.
            ChannelRun.click(form.cancelButton);
            run.finished(form);
            // Reloaded from the server: only the add-card row is left.
            assertTrue(PayKit.waitFor(() -> ((HeaderAdapter<?, ?>) cards.recyclerView.getAdapter()).items.size() == 1));
            assertTrue(((Card) ((HeaderAdapter<?, ?>) cards.recyclerView.getAdapter()).items.get(0)).isAddCard());
        } finally {
            // The other tests' server keeps its seeded card.
            PayKit.server.stop();
            PayKit.server = null;
        }
    }
}
