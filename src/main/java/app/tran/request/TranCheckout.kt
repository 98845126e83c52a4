/*
 * Builds and parses the checkout config request. Builder.build turns a TranOdr into a POST
 * LoadRequest with a sorted parameter map, picks the test or production host from a debug flag,
 * and wraps the request in a TranCheckout. On response, parseResponse delegates to the base
 * parser. When statusCode is 1, it also overwrites the parsed status with 1. Parse exceptions are
 * printed and yield null.
 */
package app.tran.request

import android.content.Context
import android.text.TextUtils
import app.pay.report.ParamKeys
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse
import app.net.BaseRequest
import app.net.LoadRequest
import app.net.ResultCallback
import util.DeviceInfo
import java.util.TreeMap

class TranCheckout : BaseRequest<ConfigResponse> {

    constructor(context: Context?, loadRequest: LoadRequest<ConfigResponse>, route: String) : super(context, loadRequest, route) {

    }

    override fun parseResponse(string: String?): ConfigResponse? {
        var response: ConfigResponse? = null
        try {
            val baseRes = super.parseResponse(string)
            response = baseRes
            // When statusCode is 1, any successfully parsed response is forced to status 1,
            // whatever the server sent.
            if (statusCode == 1) {
                baseRes?.let {
                    it.status = 1
                }
            }
        } catch (e: Exception) {
            // The exception is swallowed, so if super.parseResponse threw, null is returned to the
            // caller.
            e.printStackTrace()
        }
        return response
    }

    companion object Builder {
        fun build(
            context: Context?,
            tranOdr: TranOdr,
            debug: Boolean,
            listener: ResultCallback<ConfigResponse>
        ): TranCheckout {
            val loadRequest = LoadRequest<ConfigResponse>()
            // Callers pass the SDK's debug flag, which picks the test host; the config is posted.
            loadRequest.host = if (debug) TEST_API_HOST else PROM_API_HOST
            loadRequest.method = METHOD_POST

            // The same path is set on the request and passed to the constructor as the route.
            val api = TRAN_CONFIG_PATH
            loadRequest.path = api
            loadRequest.uid = tranOdr.uid
            loadRequest.callback = listener
            // TreeMap orders keys by string comparison, so "callback_url" precedes "checksum",
            // which precedes "mid".
            val params = TreeMap<String, String>()
            // These required keys are always present, and a null field is sent as an empty string.
            params[ParamKeys.odrIdKey] = tranOdr.getmOdrId() ?: ""
            params["uid"] = tranOdr.uid ?: ""
            params["mid"] = tranOdr.mid ?: ""
            params["pay_amount"] = tranOdr.tranAmt ?: ""
            params["callback_url"] = tranOdr.callbackUrl ?: ""
            // The checksum has no empty-string fallback and is taken as getChecksum() returns it.
            params["checksum"] = tranOdr.getChecksum()
            // Each optional field is added only when TextUtils.isEmpty is false, meaning not null
            // and not "". This is why the !! that follows is reached only with a value.
            if (!TextUtils.isEmpty(tranOdr.returnUrl)) {
                params["return_url"] = tranOdr.returnUrl!!
            }
            if (!TextUtils.isEmpty(tranOdr.unit)) {
                params["unit"] = tranOdr.unit!!
            }
            if (!TextUtils.isEmpty(tranOdr.phoneNumber)) {
                params["phone_number"] = tranOdr.phoneNumber!!
            }
            if (!TextUtils.isEmpty(tranOdr.channelId)) {
                params["channel_id"] = tranOdr.channelId!!
            }
            if (!TextUtils.isEmpty(tranOdr.odrName)) {
                params[ParamKeys.odrNameKey] = tranOdr.odrName!!
            }
            if (!TextUtils.isEmpty(tranOdr.country)) {
                // The country field is sent under the key "location".
                params["location"] = tranOdr.country!!
            }
            if (!TextUtils.isEmpty(tranOdr.userName)) {
                params["user_name"] = tranOdr.userName!!
            }
            if (!TextUtils.isEmpty(tranOdr.email)) {
                params["email"] = tranOdr.email!!
            }
            if (!TextUtils.isEmpty(tranOdr.tranChannel)) {
                params["pay_channel"] = tranOdr.tranChannel!!
            }
            // The device advertising ID is included only when DeviceInfo has a non-empty value.
            val gaid = DeviceInfo.gaid
            if (!TextUtils.isEmpty(gaid)) {
                params["gaid"] = gaid
            }
            loadRequest.params = params
            return TranCheckout(context, loadRequest, api)
        }

    }

}
