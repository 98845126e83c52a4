/*
 * Drives one payment order through a web-page or UPI-app flow. startTran sends the order through
 * TranDispatcher and checks the server reply. On an accepted reply it builds a FenviNiaServiceImpl
 * that holds the activity, TranCallback, order and reply, which the pay methods (card, task info,
 * web, UPI) and onActivityResult all read. Each pay method fails through both impl.callback and
 * its own callback when the reply, activity or jump URL is missing; otherwise it opens the jump
 * URL with request code 10005. When an activity result arrives, onActivityResult queries the final
 * status through TranRequester, and SendTranParamCallback turns it into success, failure or
 * cancel, so startTran must succeed before any pay method does more than report an error.
 */
package fenvinia;

import app.tran.request.TranRequester;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.pay.report.PayReport;

import appres.TranSdk;

import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;
import com.sylevik.share.xasd.pxfq.yap.mvp.web.WebActivity;

import java.util.HashMap;
import java.util.List;

import app.net.CardUtils;
import app.net.ResultCallback;

import util.Log2;

import app.transaction.TranCallback;
import app.transaction.TranHolder;

import app.pay.handler.BaseTranOdrImpl;
import app.pay.handler.TranOpCallback;

import app.order.TranDispatcher;

import app.pay.report2.TranReporter;

public class FenviNiaOdrImpl extends BaseTranOdrImpl {

    /**
     * The order given to startTran; it is also copied into impl.tranOdr once the reply passes
     * every check, and every pay method passes it to TranReporter.reportPay.
     */
    public TranOdr tranOdr;
    /**
     * Created on the first accepted reply and then kept, so a later startTran reuses it; while it
     * is null the pay methods only report an error and onActivityResult does nothing.
     */
    public FenviNiaServiceImpl impl;
    /**
     * Assigned the server reply before any check in startTran, so it can hold a null or rejected
     * reply; the pay methods read it for the order id when impl is null and for reportPay.
     */
    public FenviNiaOdrResponse response;

    @Override
    public void release() {
        // Drops only the base class's activity reference; anything the service object holds is
        // left to its own release().
        activity = null;
        if (impl != null) {
            impl.release();
        }
    }


    public FenviNiaOdrImpl(Activity activity, TranCallback callback) {
        super(activity, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any activity result starts a status
        // query, provided the service object has a reply and an activity. The order id goes in
        // twice, the merchant id comes from the reply (set from the order in startTran), and the
        // map and last string are empty.
        if (impl != null) {
            Log2.LogTag logger = FenviNiaServiceImpl.logger;
            Log2.log(logger, "onActivityResult");
            Log2.log(logger, "sendTranParam");
            if (impl.response != null && impl.activity != null) {
                HashMap<String, String> map = new HashMap<>();
                String odrId = impl.response.getOdrId();
                TranRequester.create(impl.activity, impl.response.getmMid(), impl.response.getOdrId(), odrId,
                        TranOdr.TRAN_TYPE.FC_WEB, map, "", new SendTranParamCallback(impl)).execute();
            }
        }
    }

    @Override
    public void startTran(TranOdr order, TranOpCallback callback) {
        this.tranOdr = order;
        // Forces the web transaction type; a null order is still dispatched, and the reply handler
        // then reports it through the empty-uid check.
        if (tranOdr != null) tranOdr.setTranType(TranOdr.TRAN_TYPE.FC_WEB);

        TranDispatcher.create(activity, tranOdr, callback,
                new ResultCallback<FenviNiaOdrResponse>() {
                    @Override
                    public void onSuccess(FenviNiaOdrResponse payOrderResponse, Object cacheKey, boolean isFromCache) {
                        // Stays false only when the reply is non-null, successful, has an order
                        // with a uid and matches its amount; only then is the service object
                        // filled and onOrderCreated called. Codes used: 8 for an order error, 5
                        // for a server message or transport error, 6 for local checks.
                        boolean isError = false;
                        response = payOrderResponse;
                        if (payOrderResponse == null) {
                            reportServerError();
                            isError = true;
                        } else if (!payOrderResponse.isSuc()) {
                            String errmsg = payOrderResponse.getMsg();
                            // An order error wins over the message; a failed reply with no message
                            // falls back to the generic server error. Example: isSuc false,
                            // isOdrError false, empty message: reportServerError, code 5.
                            if (payOrderResponse.isOdrError()) {
                                reportError(8, errmsg, "");
                            } else if (TextUtils.isEmpty(errmsg)) {
                                reportServerError();
                            } else {
                                reportError(5, errmsg, "");
                            }
                            isError = true;
                        } else {
                            if (tranOdr == null || TextUtils.isEmpty(tranOdr.getUid())) {
                                reportError(6, "FenviNiaOrder the PayOrder obj uid is empty.", "");
                                isError = true;
                            } else if (!tranOdr.getTranAmt().equals(payOrderResponse.getOdrAmt())) {
                                reportError(6, "FenviNiaOrder: the amount is not correct.", payOrderResponse.getOdrId());
                                isError = true;
                            }
                        }
                        if (!isError) {
                            // The service object receives the constructor's TranCallback, not the
                            // TranOpCallback given to startTran; once built it keeps that callback
                            // across later orders, and only its reply and order are replaced.
                            if (impl == null) {
                                TranHolder holder = new TranHolder();
                                holder.callback = FenviNiaOdrImpl.this.callback;
                                impl = new FenviNiaServiceImpl();
                                impl.init(activity, holder);
                            }
                            if (impl == null) {
                                reportError(6, "FenviNiaOrder the PayImpl obj is null.", response.getOdrId());
                                isError  = true;
                            } else if (tranOdr == null) {
                                reportError(6, "FenviNiaOrder: the PayOrder obj is null.", "");
                                isError = true;
                            } else {
                                // Copies the order's merchant id into the reply, where
                                // onActivityResult reads it for the status query.
                                response.setmMid(tranOdr.getMid());
                                impl.response = payOrderResponse;
                                impl.tranOdr = tranOdr;
                                // This is the startTran parameter, signalled only after the
                                // service object holds both the reply and the order, so a pay
                                // method called from it finds them set.
                                if (callback != null) {
                                    callback.onOrderCreated();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, Object cacheKey) {
                        // A null exception or one without a message becomes the generic server
                        // error; the response field is left as it was.
                        String msg = e == null ? "" : e.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            reportServerError();
                        } else {
                            reportError(5, msg, "");
                        }
                    }
                }
        ).execute();
    }

    @Override
    public void payWithCard(TranOpCallback.CardCallback cardCallback) {
        // Checks run in order: reply, activity, jump URL, then card data; each failure reports
        // code 6 to impl.callback with the order id (empty when the reply is null) and a message
        // to cardCallback. The early return when impl is null skips reportPay.
        if (impl == null) {
            reportError(6, "FenviNiaOdrImpl the tranImpl obj is null.", response == null ? "" : response.getOdrId());
            return;
        } else {
            // This local shadows the field only inside this block; the reportPay call after the
            // branches uses the field.
            FenviNiaOdrResponse response = impl.response;
            String odrId = "";
            TranCallback cb;
            if (response == null) {
                cb = impl.callback;
                if (cb != null) {
                    TranError tranError = new TranError(6, "FenviNiaService: odrResponse is null.");
                    cb.onFailure(tranError, odrId);
                }
                if (cardCallback != null) {
                    cardCallback.onFailure("FenviNiaService: odrResponse is null.");
                }
            } else if (impl.activity == null) {
                odrId = response.getOdrId();
                cb = impl.callback;
                if (cb != null) {
                    TranError tranError = new TranError(6, "FenviNiaService: mActivity is null.");
                    cb.onFailure(tranError, odrId);
                }
                if (cardCallback != null) {
                    cardCallback.onFailure("FenviNiaService: mActivity is null.");
                }
            } else if (TextUtils.isEmpty(response.getJumpUrl())) {
                odrId = response.getOdrId();
                cb = impl.callback;
                if (cb != null) {
                    TranError tranError = new TranError(6, "FenviNiaService: jump url is null.");
                    cb.onFailure(tranError, odrId);
                }
                if (cardCallback != null) {
                    cardCallback.onFailure("FenviNiaService: jump url is null.");
                }
            } else if (cardCallback == null || !TextUtils.isEmpty(cardCallback.cardId) || CardUtils.isValidCardInfo(cardCallback.expiryMonth, cardCallback.cardNumber, cardCallback.cvv, cardCallback.expiryYear, cardCallback.holderName)) {
                // Opening the page is the success reported to cardCallback; the payment outcome
                // only arrives later through onActivityResult and the status query.
                WebActivity.start(impl.activity, impl.tranOdr, response.getJumpUrl(), 10005);
                if (cardCallback != null) {
                    cardCallback.onSuccess();
                }
            } else {
                odrId = response.getOdrId();
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6, "FenviNiaService. err card data error.");
                    cb.onFailure(error, odrId);
                }
                // cardCallback cannot be null here, since a null callback was accepted by the
                // previous branch.
                cardCallback.onFailure("FenviNiaService. err card data error.");
            }
        }

        // The payment report is sent after every branch, whether the attempt opened the page or
        // failed.
        TranReporter.reportPay(activity, tranOdr, response, PayReport.PayOption.fromOption(cardCallback), cardCallback);
    }

    @Override
    public void payWithTaskInfo(TranOpCallback.TaskCallback taskCallback) {
        // Same checks and reporting as payWithCard, with task data (option and code) in place of
        // card data.
        if (impl == null) {
            reportError(6,
                    "FenviNiaOdrImpl the tranImpl obj is null.", response == null ? "" : response.getOdrId());
            return;
        } else {
            FenviNiaOdrResponse response = impl.response;
            String odrId = "";
            TranCallback cb;
            if (response == null) {
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6,
                            "FenviNiaService: odrResponse is null.");
                    cb.onFailure(error, odrId);
                }
                if (taskCallback != null) {
                    taskCallback.onFailure("FenviNiaService: odrResponse is null.");
                }
            } else if (impl.activity == null) {
                odrId = response.getOdrId();
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6,
                            "FenviNiaService: mActivity is null.");
                    cb.onFailure(error, odrId);
                }
                if (taskCallback != null) {
                    taskCallback.onFailure("FenviNiaService: mActivity is null.");
                }
            } else if (TextUtils.isEmpty(response.getJumpUrl())) {
                odrId = response.getOdrId();
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6,
                            "FenviNiaService: jump url is null.");
                    cb.onFailure(error, odrId);
                }
                if (taskCallback != null) {
                    taskCallback.onFailure("FenviNiaService: jump url is null.");
                }
            } else if (taskCallback == null || taskCallback.option == null || TextUtils.isEmpty(taskCallback.code)) {
                odrId = response.getOdrId();
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6,
                            "FenviNiaService: err task info error.");
                    cb.onFailure(error, odrId);
                }
            } else {
                // Only the NB option opens the page; any other option with a code reports success
                // without starting an activity.
                if (taskCallback.option == TranOption.NB) {
                    WebActivity.start(impl.activity,
                            impl.tranOdr, response.getJumpUrl(), 10005);
                }
                taskCallback.onSuccess();
            }
        }


        // Uses the response field, not the block's local, as in payWithCard.
        TranReporter.reportPay(activity, tranOdr, response, PayReport.PayOption.fromOption(taskCallback), taskCallback);
    }

    @Override
    public void openWebPay(TranOpCallback.WebCallback webCallback) {
        // No payment data is checked: once the reply, activity and jump URL exist, the page opens.
        if (impl == null) {
            reportError(6,
                    "FenviNiaOdrImpl: the FCServiceImpl obj is null.", response == null ? "" : response.getOdrId());
            return;
        } else {
            FenviNiaOdrResponse response = impl.response;
            String odrId = "";
            TranCallback cb;
            if (response == null) {
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6,
                            "FenviNiaService: odrResponse is null.");
                    cb.onFailure(error, odrId);
                }
                if (webCallback != null) {
                    webCallback.onFailure("FenviNiaService: odrResponse is null.");
                }
            } else if (impl.activity == null) {
                odrId = response.getOdrId();
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6,
                            "FenviNiaService: mActivity is null.");
                    cb.onFailure(error, odrId);
                }
                if (webCallback != null) {
                    webCallback.onFailure("FenviNiaService: mActivity is null.");
                }
            } else if (TextUtils.isEmpty(response.getJumpUrl())) {
                odrId = response.getOdrId();
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6,
                            "FenviNiaService: jump url is null.");
                    cb.onFailure(error, odrId);
                }
                if (webCallback != null) {
                    webCallback.onFailure("FenviNiaService: jump url is null.");
                }
            } else {
                WebActivity.start(impl.activity, impl.tranOdr,
                        response.getJumpUrl(), 10005);
                if (webCallback != null) {
                    webCallback.onSuccess();
                }
            }
        }

        TranReporter.reportPay(activity, tranOdr, response, PayReport.PayOption.fromOption(webCallback), webCallback);
    }

    @Override
    public void payByUpi(TranOpCallback.UpiCallback upiCallback) {
        if (impl == null) {
            reportError(6,
                    "FenviNiaOdrImpl the tranImpl obj is null.", response == null ? "" : response.getOdrId());
            return;
        } else {
            FenviNiaOdrResponse response = impl.response;
            String odrId = "";
            TranCallback cb;
            if (response == null) {
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6,
                            "FenviNiaService: odrResponse is null.");
                    cb.onFailure(error, odrId);
                }
                if (upiCallback != null) {
                    upiCallback.onFailure("FenviNiaService: odrResponse is null.");
                }
            } else if (impl.activity == null) {
                odrId = response.getOdrId();
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6,
                            "FenviNiaService: mActivity is null.");
                    cb.onFailure(error, odrId);
                }
                if (upiCallback != null) {
                    upiCallback.onFailure("FenviNiaService: mActivity is null.");
                }
            } else if (TextUtils.isEmpty(response.getJumpUrl())) {
                odrId = impl.response.getOdrId();
                cb = impl.callback;
                if (cb != null) {
                    TranError error = new TranError(6,
                            "FenviNiaService: jump url is null.");
                    cb.onFailure(error, odrId);
                }
                if (upiCallback != null) {
                    upiCallback.onFailure("FenviNiaService: jump url is null.");
                }
            } else {
                // Here the jump URL is used as a deep link: an ACTION_VIEW intent carrying it is
                // resolved against the installed activities.
                Log2.log(FenviNiaServiceImpl.logger, "upi link: " + response.getJumpUrl());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                boolean installed = false;
                intent.setData(Uri.parse(response.getJumpUrl()));
                List<ResolveInfo> list =
                        TranSdk.getApplication().getPackageManager().queryIntentActivities(intent, 0);
                ResolveInfo resolveInfo = null;
                // look for the UPI app the caller selected
                for (ResolveInfo info : list) {
                    Log2.log(FenviNiaServiceImpl.logger, info.activityInfo.packageName);
                    // The app is chosen by package name equal to upiCallback.code, first match
                    // wins; with a null upiCallback nothing matches, and the not-found branch then
                    // reports nothing.
                    if (upiCallback != null && info.activityInfo.packageName.equals(upiCallback.code)) {
                        installed = true;
                        resolveInfo = info;
                        break;
                    }
                }
                if (installed) {
                    // Naming the class sends the intent straight to the selected app instead of
                    // letting the system choose.
                    intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    Log2.log(FenviNiaServiceImpl.logger, "Pre Selected app package: " + TranSdk.getApplication().getPackageManager().getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString());
                    // Same request code as the web page, so the status query after the result is
                    // unchanged.
                    impl.activity.startActivityForResult(intent, 10005);
                    // upiCallback is non-null here, because installed is only set when it is.
                    upiCallback.onSuccess();
                } else {
                    if (upiCallback != null) {
                        // The service object's reportError takes the message first and the code
                        // second, the reverse of this class's reportError.
                        impl.reportError("FenviNiaService: Upi client" + upiCallback.code + " not found.", 6, impl.response.getOdrId());
                        upiCallback.onFailure("FenviNiaService: Upi client not found.");
                    }
                }
            }
        }

        TranReporter.reportPay(activity, tranOdr, response, PayReport.PayOption.fromOption(upiCallback), upiCallback);
    }

    /**
     * Code 5 with a fixed message and an empty order id; used for a null reply, a failed reply
     * without a message and a transport error without a message.
     */
    public final void reportServerError() {
        reportError(5, "FenviNiaOrder server error. try it later.", "");
    }
}
