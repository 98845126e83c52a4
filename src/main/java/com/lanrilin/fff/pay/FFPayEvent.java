package com.lanrilin.fff.pay;

/**
 * Holds the event name for pay results; the misspelt name must match what the script side listens
 * for.
 */
public class FFPayEvent {

    //平台回调接口 JSON传回结果
    //Data: FFPayEvent.OnPayResultCallaback
    //code int
    //order_id string
    //pay_amount string
    //err_code int
    //err_msg string
    public static final String ON_PAY_RESULT_CALLBACK = "FFPayEvent.OnPayResultCallaback";

}
