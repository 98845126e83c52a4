/*
 * Forwards a successful-initialization signal to SdkInit.markInitSuccess.
 */
package com.lanrilin.fff;

import sdk.SdkInit;

public class FFWrapper {
    public static void setInitSuccess() {
        SdkInit.markInitSuccess();
    }

}
