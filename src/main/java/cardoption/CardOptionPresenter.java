package cardoption;

import android.content.Intent;

import app.mvp.Presenter;

/**
 * Presenter of the saved-card list: reads the order, loads the cards, reports show and back.
 */
public interface CardOptionPresenter extends Presenter {
    void init(Intent intent);

    void start();

    /**
     * Shows cached cards or fetches them; the list always ends with the add-card row.
     */
    void reload();

    void onBack();

    String getOrderId();
}
