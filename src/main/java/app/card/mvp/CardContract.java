/*
 * Declares the card screen's presenter steps: read the launch intent, show, go back, validate
 * input, submit a card and delete a card.
 */
package app.card.mvp;

import android.content.Intent;

import app.mvp.Presenter;

public interface CardContract extends Presenter {

    void initFromIntent(Intent intent);
    void onBack();
    void start();
    void updateSubmitState(String cardNumber, String expiryMonth, String expiryYear, String cvv, String cardName);
    void submitCard(String cardNumber, String expiryMonth, String expiryYear, String cvv, String cardName);
    void deleteCard();
}
