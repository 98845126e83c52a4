/*
 * Handles one transaction order. It holds the activity and the checkout callback taken from a
 * ConfigHolder, plus an order and an option listener that callers assign. Every outcome is
 * reported through PayReport, then passed to the checkout callback, and on failure also to the
 * listener. validate and prepareTranType return true when they have already failed the order
 * through failWith, and false when the caller may continue. prepareTranType keeps a supported
 * type, or else tries the configured default, or else uses a per-country fallback.
 */
package app.transaction;

import android.app.Activity;
import android.text.TextUtils;

import app.pay.report.PayReport;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse;

import appres.TranSdk;

import app.pay.adapter.TranAdapter;

import app.pay.service.ConfigHolder;

import app.pay.handler.BaseTranOdrImpl;
import app.pay.handler.TranOpCallback;

import logic.TranOptionLogic;

public class TranOrderHandler {

  public Activity                 activity;
  public TranOdr                  odr;
  public TranOpCallback           listener;
  public BaseTranOdrImpl          lastListener;
  public appres.TranCallback checkoutCallback;
  /**
   * Set to -1 at construction and again after every outcome or failure.
   */
  public int state;

  public TranOrderHandler(Activity activity, ConfigHolder holder) {
    this.state = -1;

    // With a null holder the activity and checkout callback stay null, so the results below are
    // reported but not forwarded.
    if (holder == null) {
      return;
    }
    this.activity = activity;
    this.checkoutCallback = holder.getConfig();
  }

  public final TranCallback callback = new TranCallback() {
    public void onFailure(TranError error, String orderId) {
      // A failure is reported with result 2; onCancel reports 3 and onSuccess reports 1, and both
      // pass a null error.
      PayReport.reportTransactionResult(
          activity,
          odr,
          orderId,
          2,
          error,
          PayReport.PayOption.fromOption(listener),
          listener);
      state = -1;

      // The callback is told only when both it and the order exist, since the order id comes from
      // odr.
      if (checkoutCallback != null && odr != null) {
        checkoutCallback.onError(odr.getmOdrId(), error);
      }

      if (listener != null) {
        // error must be non-null here, because its message is read. The listener hears about the
        // failure after the checkout callback.
        listener.onFailure(error.getMsg());
      }
    }

    public void onCancel(String orderId) {
      PayReport.reportTransactionResult(activity, odr, orderId, 3, null, PayReport.PayOption.fromOption(listener), listener);
      state = -1;

      if (checkoutCallback != null && odr != null) {
        // Unlike onFailure, cancel and success reach only the checkout callback, never the
        // listener.
        checkoutCallback.onBackPressedCancel(odr.getmOdrId());
      }
    }

    public void onSuccess(String orderId) {
      PayReport.reportTransactionResult(activity, odr, orderId, 1, null, PayReport.PayOption.fromOption(listener), listener);
      state = -1;

      if (checkoutCallback != null && odr != null) {
        checkoutCallback.onSuccess(odr.getmOdrId());
      }
    }
  };

  /**
   * Reports with error code 6; with no callback or no order it resets the state and tells only the
   * listener.
   */
  public final void failWith(String message) {
    state = -1;

    if (checkoutCallback != null && odr != null) {
      // The error gets code 6 and the caller's message. It is reported and sent to the callback
      // before the listener is told.
      TranError error = new TranError(6, message);
      PayReport.reportPayOrderFail(activity, odr, error, PayReport.PayOption.fromOption(listener), listener);
      checkoutCallback.onError(odr.getmOdrId(), error);

      if (listener != null) {
        listener.onFailure(message);
      }
    } else if (listener != null) {
      listener.onFailure(message);
    }
  }

  /**
   * Returns true after failing the order when the order is null or its phone number is empty;
   * false means it may proceed.
   */
  public final boolean validate() {
    if (this.checkOdrNull()) {
      return true;
    }
    String country = odr.getCountry();

    if (!TextUtils.isEmpty(country)) {
      for (TranAdapter tranAdapter : TranSdk.getAdapters()) {
        if (TextUtils.equals(tranAdapter.channelTag(), country)) {
          break;
        }
      }
    }

    if (TextUtils.isEmpty(odr.getPhoneNumber())) {
      failWith("TranOdrImpl: mOdrPhoneImpl can not be empty.");
      return true;
    }

    return false;
  }

  /**
   * Picks the order's transaction type for the option and code held by callback, so callback must
   * be non-null.
   */
  public final boolean prepareTranType(TranOpCallback callback) {
    if (this.checkOdrNull()) {
      return true;
    }
    String mid = null, country = null, channelId = null, tranType = null;

    if (odr != null) {
      mid = odr.getMid();
      country = odr.getCountry();
      channelId = this.odr.getChannelId();
      tranType = odr.getTranType(callback.option, callback.code);
    }

    String newTranType = null;

    // A type that is already supported for this country is kept, and nothing is written back to
    // the order.
    if (TranOptionLogic.isSupported(country, tranType)) {
      return false;
    }
    // The config is looked up by mid, country and channel id. A null response or a null default
    // leaves defaultSdkTranType as the empty string.
    ConfigResponse response = TranOptionLogic.loadConfig(mid, country, channelId);
    String defaultSdkTranType = "";

    if (response != null && response.getDefaultSdkTranType() != null) {
      defaultSdkTranType = response.getDefaultSdkTranType();
    }

    if (TranOptionLogic.isSupported(country, defaultSdkTranType)) {
      newTranType = defaultSdkTranType;
    } else {

      // an empty country falls back to the "in" type
      String countryKey = TextUtils.isEmpty(country) ? "in" : country;
      // Any unlisted country takes the FC branch, like "in". For "id", PMAX is set only when
      // available, and for "all", PYSION is set only when available; otherwise newTranType stays
      // null.
      switch (countryKey) {
          case "in":
          default:

            newTranType = TranOdr.TRAN_TYPE.FC;
            break;
          case "id":

            if (TranOptionLogic.isAvailable(TranOdr.TRAN_TYPE.PMAX))
              newTranType = TranOdr.TRAN_TYPE.PMAX;
            break;
          case "all":

            if (TranOptionLogic.isAvailable(TranOdr.TRAN_TYPE.PYSION))
              newTranType = TranOdr.TRAN_TYPE.PYSION;
            break;
      }
    }

    // Whatever was chosen, including null, must pass isSupported; if it does not, the order is
    // failed with the type in the message.
    if (!TranOptionLogic.isSupported(country, newTranType)) {
      this.failWith("TranOdrImpl: the tranType obj is error. :" + newTranType);
      return true;
    }

    if (odr != null) {
      // Only the resolved type is written to the order, and returning false lets the caller
      // continue.
      odr.setTranType(newTranType);
    }

    return false;
  }

  /**
   * Shared guard for a missing order. failWith then reaches only the listener, because odr is
   * null.
   */
  public final boolean checkOdrNull() {
    if (odr == null) {
      this.failWith("TranOdrImpl: the TranOdr obj is null.");
      return true;
    }
    return false;
  }
}
