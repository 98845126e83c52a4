package util;

import appres.BackHandler;

/**
 * Holds the back handler the payment page hands its back press to; none is set by default.
 */
public final class Router {
    public static final Router instance = new Router();

    /**
     * This is null unless set, so callers must check it before handing it a back press.
     */
    public BackHandler backHandler;
}
