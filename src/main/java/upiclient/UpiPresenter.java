package upiclient;

import app.mvp.Presenter;

/**
 * Presenter of the UPI app list.
 */
public interface UpiPresenter extends Presenter {
}
