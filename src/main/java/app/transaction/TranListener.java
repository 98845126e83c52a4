/*
 * Base listener for transaction events; only onFailed must be overridden, and the other methods do
 * nothing.
 */
package app.transaction;

public abstract class TranListener {

    public void onStart() {

    }

    public void onProgress(String msg) {

    }

    public void onSuccess() {

    }

    public abstract void onFailed();

    public void onCancel() {

    }
}
