package util;

import app.pay.service.QueryArgs;

/**
 * Hands the pending checkout to the KYC screen, which reopens the pay UI with it once the name
 * and email are entered.
 */
public final class KycHolder {
    /**
     * There is one process-wide instance, and its field has no synchronization.
     */
    public static final KycHolder holder = new KycHolder();

    /**
     * This is null until a checkout is handed over, so readers must check for null.
     */
    public QueryArgs callback;
}
