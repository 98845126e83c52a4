/*
 * Drives the payment screens under Robolectric and checks their views, list rows, started intents
 * and result codes. Each test resets the kit with PayKit.init and builds an order. It then starts
 * screens with intents that carry either the order itself or only its id. Screens opened by id
 * find the order in state saved with TranService.saveState, so that call must come before the
 * screen is built. Lists fill after setup returns, so tests poll with PayKit.waitFor, and they
 * idle the main looper before reading UI that changes after a callback.
 */
package com.sylevik.share.xasd.pxfq.yap.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HeaderAdapter;
import app.nativepay.NativeFragment;
import app.nativepay.NativePresenter;
import app.pay.service.ConfigHolder;
import app.pay.service.ReportEvent;
import appres.TranSdk;
import appres.TranService;
import appres.ViewIdRes;

import com.google.gson.Gson;
import com.sylevik.share.xasd.pxfq.yap.model.Card;
import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;
import com.sylevik.share.xasd.pxfq.yap.model.NativeListData;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.mvp.card.CardActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.card.option.CardOptionActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.main.NativeActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.melrivo.MelrivoActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.nb.NBActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.simple.SimpleActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.upi.UpiClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import channels.ChannelRun;
import logic.TranOptionLogic;
import paytest.PayKit;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    /**
     * Every listed screen is expected to be finishing as soon as setup returns when the adapter
     * registry is empty.
     */
    @Test
    public void everyScreenFinishesAtOnceWhileNoChannelIsRegistered() throws Exception {
        PayKit.init();
        // The registry is emptied after init, so the screens see it empty whatever init put there.
        TranSdk.adapters.clear();
        TranOdr odr = PayKit.order("m", "n1");
        Class<?>[] screens = {NativeActivity.class, SimpleActivity.class, CardActivity.class, CardOptionActivity.class,
                NBActivity.class, UpiClientActivity.class, MelrivoActivity.class};
        for (Class<?> screen : screens) {
            // The order goes in under both key spellings and with its id, so whichever extra a
            // screen reads is present and only the registered channel is absent.
            Intent intent = new Intent().putExtra("TranOdr", odr).putExtra("tranOdr", odr).putExtra("odrId", "n1");
            // The array is typed Class<?>, so an unchecked cast is needed to satisfy
            // buildActivity's Activity bound.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
            // The simple name is the assertion message, so a screen that stays open is named in
            // the failure.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void nativePageListsTheServersOptionsAndShowsTheResult() throws Exception {
        PayKit.init();
        TranOdr odr = PayKit.order("m", "n2");
        // The request code extra is 999, the same code the id-based tests pass to saveState.
        Intent intent = new Intent().putExtra("TranOdr", odr).putExtra("requestCode", 999);
        NativeActivity page = Robolectric.buildActivity(NativeActivity.class, intent).setup().get();
        NativeFragment list = page.listFragment;
        // Polls until the adapter exists and holds at least one row, because the rows arrive after
        // setup has returned.
        assertTrue(PayKit.waitFor(() -> list.adapter != null && list.adapter.getItemCount() > 0));
        // The view with id emptyText is expected to show the order amount with the rupee sign.
        assertEquals("₹10", ((TextView) list.getView().findViewById(ViewIdRes.emptyText)).getText().toString());
        RecyclerView rows = list.recyclerView;
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition returns null for every row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Row 9 (cards) opens the saved-card list for request 10003.
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            if (list.adapter.items.get(i).viewType == 9) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // The click starts CardOptionActivity for a result, and the intent must forward the order
        // id.
        Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CardOptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n2", next.getStringExtra("odrId"));

        page.onSuccess("n2");
        // Idling the main looper runs whatever onSuccess queued before the result fragment's views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Payment successful",
                ((TextView) page.resultFragment.getView().findViewById(ViewIdRes.statusText)).getText().toString());
        ImageView icon = page.resultFragment.getView().findViewById(ViewIdRes.statusIcon);
        // The status icon must have been set as a bitmap drawable.
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // Leaving the page after success must set result code 10002 and return the order id.
        page.onBackPressed();
        assertEquals(10002, shadowOf(page).getResultCode());
        assertEquals("n2", shadowOf(page).getResultIntent().getStringExtra("odrId"));
    }

    @Test
    public void cardFormEnablesPayForAValidNewCardAndForASavedCardsCvv() throws Exception {
        PayKit.init();
        // The form is opened by id, so the order is saved first under n3; action 2 is the new-card
        // form and action 1 the saved-card form.
        TranService.getInstance().saveState("n3", null, PayKit.order("m", "n3"), 999);
        Intent add = new Intent().putExtra("odrId", "n3").putExtra("action", 2);
        CardActivity form = Robolectric.buildActivity(CardActivity.class, add).setup().get();
        form.cardNumberView.setText("4111111111111111");
        form.expiryView.setText("1299");
        form.cvvEdit.setText("123");
        // With number, expiry and CVV filled but no cardholder name the pay button stays disabled,
        // so the name is checked too.
        assertFalse(form.confirmButton.isEnabled());
        form.cardNameEdit.setText("Asha Rao");
        // The sixteen digits typed are regrouped into four blocks of four separated by spaces.
        assertEquals("4111 1111 1111 1111", form.cardNumberView.getText().toString());
        assertTrue(form.confirmButton.isEnabled());

        // Gson builds the saved card from snake_case JSON fields, card_id and masked_card.
        Card card = new Gson().fromJson("{\"card_id\":\"C1\",\"masked_card\":\"**** 1111\"}", Card.class);
        Intent saved = new Intent().putExtra("odrId", "n3").putExtra("action", 1).putExtra("card", card);
        CardActivity pay = Robolectric.buildActivity(CardActivity.class, saved).setup().get();
        // A saved card shows its masked number, and only the CVV decides the button: two digits
        // keep it disabled, three enable it.
        assertEquals("**** 1111", pay.cardNumberView.getText().toString());
        pay.cvvEdit.setText("12");
        assertFalse(pay.confirmButton.isEnabled());
        pay.cvvEdit.setText("123");
        assertTrue(pay.confirmButton.isEnabled());
    }

    @Test
    public void optionListsShowTheServersBanksWalletsCardsAndTheInstalledUpiApps() throws Exception {
        PayKit.init();
        TranOdr odr = PayKit.order("m", "n4");
        // The banks are the program's FenviNia channel's (fc_web); the other lists are the kit's mtp.
        odr.setTranType("fc_web");
        // A bare Activity hosts the ReportEvent; saving the event with the order lets each screen
        // opened by id reach both. Activities the event starts are then read from this page's
        // shadow.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReportEvent event = new ReportEvent(page, new ConfigHolder());
        event.setOrder(odr);
        TranService.getInstance().saveState("n4", event, odr, 999);
        Intent intent = new Intent().putExtra("odrId", "n4");

        NBActivity banks = Robolectric.buildActivity(NBActivity.class, intent).setup().get();
        assertTrue(PayKit.waitFor(() -> banks.recyclerView.getAdapter() != null));
        // The names include the header rows, so each section title appears before its banks.
        List<String> names = names((HeaderAdapter<?, ?>) banks.recyclerView.getAdapter());
        assertEquals("[POPULAR BANKS, State Bank of India, HDFC Bank, ALL BANKS, State Bank of India, HDFC Bank, ICICI Bank,"
                + " Axis Bank]", names.toString());
        // The subtitle is expected to show the amount without a currency sign.
        assertEquals("10", ((TextView) banks.findViewById(ViewIdRes.subtitleText)).getText().toString());
        // Index 2 is the second bank under the first header, since index 0 is that header row.
        banks.onItemClick(null, ((HeaderAdapter<?, ?>) banks.recyclerView.getAdapter()).items.get(2), 2);
        Intent[] bankPage = new Intent[1];
        // The bank page starts only after a round trip, so the test polls; the one-element array
        // lets the lambda hand back the intent it found.
        assertTrue(PayKit.waitFor(() -> (bankPage[0] = shadowOf(page).getNextStartedActivity()) != null));
        assertTrue(bankPage[0].getStringExtra("url").startsWith(PayKit.server.url() + "/pay/T"));
        // Once the bank page is started, the bank list screen must be finishing.
        assertTrue(banks.isFinishing());
        odr.setTranType("mtp");

        MelrivoActivity wallets = Robolectric.buildActivity(MelrivoActivity.class, intent).setup().get();
        assertTrue(PayKit.waitFor(() -> wallets.recyclerView.getAdapter() != null));
        assertEquals("[WALLETS, Paytm, PhonePe, Google Pay, Paytm Wallet]",
                names((HeaderAdapter<?, ?>) wallets.recyclerView.getAdapter()).toString());

        // No saved card for this phone: only the add-card row, which opens the card form.
        CardOptionActivity cards = Robolectric.buildActivity(CardOptionActivity.class, intent).setup().get();
        assertTrue(PayKit.waitFor(() -> cards.recyclerView.getAdapter() != null));
        HeaderAdapter<?, ?> cardRows = (HeaderAdapter<?, ?>) cards.recyclerView.getAdapter();
        assertEquals("[Add new card]", names(cardRows).toString());
        // Tapping the single add-card row must start CardActivity for a result.
        cards.onItemClick(null, cardRows.items.get(0), 0);
        assertEquals(CardActivity.class.getName(),
                shadowOf(cards).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "com.upi.app";
        app.nonLocalizedLabel = "UPI App";
        PackageInfo info = new PackageInfo();
        info.packageName = app.packageName;
        info.applicationInfo = app;
        shadowOf(page.getPackageManager()).installPackage(info);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = app.packageName;
        handler.activityInfo.applicationInfo = app;
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), handler);
        UpiClientActivity upi = Robolectric.buildActivity(UpiClientActivity.class, intent).setup().get();
        assertTrue(PayKit.waitFor(() -> upi.recyclerView.getAdapter() != null));
        assertEquals("[UPI App]", names((HeaderAdapter<?, ?>) upi.recyclerView.getAdapter()).toString());
    }

    @Test
    public void nativePageListsAWalletWhoseAppIsInstalled() throws Exception {
        PayKit.init();
        // Only the first of the two wallets configured below has an installed app.
        ChannelRun.installUpiApp("com.phonepe.app", "PhonePe");
        TranOdr odr = PayKit.order("m", "n5");
        odr.setTranType("mtp");
        NativeFragment list = Robolectric.buildActivity(NativeActivity.class, new Intent().putExtra("TranOdr", odr)).setup().get().listFragment;
        assertTrue(PayKit.waitFor(() -> list.adapter != null && list.adapter.getItemCount() > 0));
        NativePresenter presenter = (NativePresenter) list.presenter;
        // The presenter's config is replaced with two enabled view type 5 entries and the list
        // rebuilt. Only code 1002, whose app is installed, must remain as the single row.
        presenter.configList = Arrays.asList(new Gson().fromJson("[{\"view_type\":5,\"priority\":1,\"data\":\"PhonePe\",\"code\":\"1002\","
                + "\"enable\":1},{\"view_type\":5,\"priority\":2,\"data\":\"Airtel Money\",\"code\":\"1005\",\"enable\":1}]", NativeListData[].class));
        presenter.rebuildList();
        assertEquals(1, list.adapter.items.size());
        assertEquals("1002", list.adapter.items.get(0).code);
    }

    @Test
    public void nativePageClosedBeforeItsConfigArrivesTakesTheReply() throws Exception {
        PayKit.init();
        ChannelRun.installUpiApp("com.phonepe.app");
        TranOdr odr = PayKit.order("native_mtp", "n6");
        odr.setTranType("mtp");
        // The stand-in answers only once the screen is gone.
        synchronized (PayKit.server) {
            Robolectric.buildActivity(NativeActivity.class, new Intent().putExtra("TranOdr", odr)).setup().pause().stop().destroy();
        }
        // The reply, with its installed PhonePe row, is saved and the list rebuilt without the screen.
        assertTrue(PayKit.waitFor(() -> !TranOptionLogic.configs.isEmpty()));
    }

    @Test
    public void pendingResultShowsPendingAgainOnANewView() throws Exception {
        PayKit.init();
        TranOdr odr = PayKit.order("m", "n7");
        NativeActivity page = Robolectric.buildActivity(NativeActivity.class, new Intent().putExtra("TranOdr", odr)).setup().get();
        page.onTranPending("n7", "later");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Payment pending", ((TextView) page.resultFragment.getView().findViewById(ViewIdRes.statusText)).getText().toString());
        // Detaching destroys the fragment's view and attaching creates a new one, so the second
        // check shows the pending state is applied again to the fresh view.
        page.getSupportFragmentManager().beginTransaction().detach(page.resultFragment).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(page.resultFragment).commitNow();
        assertEquals("Payment pending", ((TextView) page.resultFragment.getView().findViewById(ViewIdRes.statusText)).getText().toString());
    }

    @Test
    public void walletListOfAnOrderWithNoTradeTypeStillEndsLoading() throws Exception {
        PayKit.init();
        // The order is saved without a trade type before the wallet screen is opened by id.
        TranService.getInstance().saveState("n8", null, PayKit.order("m", "n8"), 999);
        MelrivoActivity wallets = Robolectric.buildActivity(MelrivoActivity.class, new Intent().putExtra("odrId", "n8")).setup().get();
        assertTrue(PayKit.waitFor(() -> wallets.recyclerView.getAdapter() != null));
        // The list must end empty with loading cleared rather than stay in its loading state.
        assertEquals(0, wallets.recyclerView.getAdapter().getItemCount());
        assertFalse(wallets.loading);
    }

    @Test
    public void cardSubmitThatFailsLeavesNoLoading() throws Exception {
        PayKit.init();
        // The order's pay screen is gone: no event takes the payment.
        TranService.getInstance().saveState("n9", null, PayKit.order("m", "n9"), 999);
        CardActivity form = Robolectric.buildActivity(CardActivity.class, new Intent().putExtra("odrId", "n9").putExtra("action", 2)).setup().get();
        form.cardNumberView.setText("4111111111111111");
        form.expiryView.setText("1299");
        form.cvvEdit.setText("123");
        form.cardNameEdit.setText("Asha Rao");
        // With no event saved for the order, the submit must fail while the form stays open and
        // loading is switched off again.
        ChannelRun.click(form.confirmButton);
        assertFalse(form.isFinishing());
        assertFalse(form.loading);
    }

    /**
     * Row names in adapter order, header rows included, compared through List.toString in the
     * assertions.
     */
    private static List<String> names(HeaderAdapter<?, ?> adapter) {
        List<String> names = new ArrayList<>();
        for (HeaderListData row : adapter.items) {
            names.add(row.getName());
        }
        return names;
    }
}
