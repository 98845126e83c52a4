package app.pay.report;

/**
 * Called once a TranMethod has finished its launch check for an option.
 */
public interface LaunchCallback {
    /**
     * Called once per launch check, also when the check is skipped.
     */
    void onDone();
}
