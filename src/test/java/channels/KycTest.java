/*
 * Drives the KYC form reached through the "kyc_mid" channel, using ChannelRun to start a payment
 * and follow each screen it opens. The first test checks that the email field rejects a partial
 * address, and that the order handed to the pay screen carries the typed name and email. The
 * second test checks that the form still reaches the pay screen after it is rebuilt as on
 * rotation.
 */
package channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import appres.StringRes;
import appres.ViewIdRes;

import com.google.android.material.textfield.TextInputLayout;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.mvp.kyc.KYCActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.simple.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KycTest {

    @Test
    public void kycFormChecksTheEmailThenTheOrderCarriesNameAndEmailToThePayScreen() throws Exception {
        ChannelRun run = new ChannelRun();
        // The second argument is the order id; each test uses its own, so the two runs do not
        // share an order.
        Activity kyc = run.startPay("kyc_mid", "k1");
        assertEquals(KYCActivity.class, kyc.getClass());
        EditText name = ((TextInputLayout) kyc.findViewById(ViewIdRes.name_input)).getEditText();
        TextInputLayout emailLayout = kyc.findViewById(ViewIdRes.email_input);
        EditText email = emailLayout.getEditText();
        Button submit = kyc.findViewById(ViewIdRes.submit_btn);
        name.setText("Asha Rao");
        email.setText("asha@");
        // With "asha@" the button is already disabled while the field still has focus; the error
        // text only appears after the blur below.
        assertFalse(submit.isEnabled());
        // The focus listener is called directly with hasFocus false, acting as the user leaving
        // the field; that is what shows the error.
        email.getOnFocusChangeListener().onFocusChange(email, false);
        assertEquals(kyc.getString(StringRes.kyc_email_error), emailLayout.getError().toString());
        email.setText("asha@b.in");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(kyc.isFinishing());

        // After submit, run.next(run.game) gives the screen started from the game activity rather
        // than from the finished form.
        Activity screen = run.next(run.game);
        assertEquals(SimpleActivity.class, screen.getClass());
        TranOdr odr = screen.getIntent().getParcelableExtra("tranOdr");
        assertEquals("Asha Rao", odr.getUserName());
        assertEquals("asha@b.in", odr.getEmail());
    }

    @Test
    public void kycFormMadeAgainByARotationStillOpensThePayScreen() throws Exception {
        ChannelRun run = new ChannelRun();
        Activity kyc = run.startPay("kyc_mid", "k2");
        // callers maps an activity to an array whose third entry is its ActivityController;
        // recreate() builds a new instance, so every lookup below must use the returned activity,
        // not the old one.
        kyc = ((ActivityController<?>) run.callers.get(kyc)[2]).recreate().get();
        ((TextInputLayout) kyc.findViewById(ViewIdRes.name_input)).getEditText().setText("Asha Rao");
        ((TextInputLayout) kyc.findViewById(ViewIdRes.email_input)).getEditText().setText("asha@b.in");
        kyc.findViewById(ViewIdRes.submit_btn).performClick();
        assertEquals(SimpleActivity.class, run.next(run.game).getClass());
    }
}
