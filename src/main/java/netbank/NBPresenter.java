package netbank;

import app.mvp.Presenter;

/**
 * Presenter of the net-banking list.
 */
public interface NBPresenter extends Presenter {
}
