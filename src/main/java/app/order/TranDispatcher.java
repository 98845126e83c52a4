package app.order;

import android.app.Activity;

import app.pay.report.OdrParamsBuilder;

import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.network.response.OdrResponse;

import java.util.TreeMap;

import appres.TranService;

import app.net.BaseRequest;
import app.net.LoadRequest;
import app.net.ResultCallback;

import app.pay.handler.TranOpCallback;

/** The order request every channel sends; type is the channel's order response. */
public class TranDispatcher<T extends OdrResponse> extends BaseRequest<T> {
    private final Class<T> type;

    public TranDispatcher(Activity activity, LoadRequest<T> request, String tag, Class<T> type) {
        super(activity, request, tag);
        this.type = type;
    }

    @Override
    public Class<T> getResponseType() {
        return type;
    }

    /**
     * Debug mode picks TEST_URL and release mode picks URL; both use ORDER_ROUTE. Parameters go
     * into a TreeMap, so they stay ordered by key.
     */
    public static TranDispatcher<FenviNiaOdrResponse> create(Activity activity, TranOdr odr, TranOpCallback callback, ResultCallback<FenviNiaOdrResponse> resultCallback) {
        LoadRequest<FenviNiaOdrResponse> request = new LoadRequest<>();
        if (TranService.getInstance().isDebug()) {
            request.host = BaseRequest.TEST_URL;
            request.path = ORDER_ROUTE;
        } else {
            request.host = BaseRequest.URL;
            request.path = ORDER_ROUTE;
        }
        request.uid = odr.getUid();
        request.callback = resultCallback;
        TreeMap<String, String> params = new TreeMap<>();
        OdrParamsBuilder.buildParams(odr, callback, TranOdr.TRAN_TYPE.FC_WEB, params);
        request.params = params;
        return new TranDispatcher<>(activity, request, ORDER_ROUTE, FenviNiaOdrResponse.class);
    }

    /**
     * Any exception while parsing is printed and turns into a null result. When statusCode is 1, a non-null response has its status forced to 1.
     */
    @Override
    public T parseResponse(String response) {
        T odrResponse = null;
        try {
            odrResponse = super.parseResponse(response);
            if (this.statusCode == 1 && odrResponse != null) {
                odrResponse.setStatus(1);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            odrResponse = null;
        }
        return odrResponse;
    }

}
