/*
 * Starts a payment for a prepared order through an installed external app, or through a web page
 * when that is not possible. A caller runs init to store the activity and the holder's callback,
 * assigns odrResponse and tranOdr, then calls startPayment. startPayment fails early without a
 * response or activity and opens jumpUrl in WebActivity when the response supplies it with an
 * sdkType. Otherwise it launches the app in a version-dependent way and falls back to a payment
 * page when the app is missing or its launch throws. Every launch path requests its result under
 * code 10005.
 */
package app.mtp

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import util.Log2
import app.pay.report.ParamKeys
import app.pay.report.PayReport
import app.transaction.TranHolder
import app.pay.handler.TranOpCallback
import app.transaction.impl.BaseTranImpl
import logic.TranOptionLogic
import appres.TranSdk
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse
import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.mvp.web.WebActivity
import pay.transaction.PayOrderReporter
import kotlin.math.sign

class MtpNoSdkPayService : BaseTranImpl() {

    companion object {
        private val TAG = Log2.LogTag("MtpNoSdkServiceImpl")
    }

    var odrResponse: MtpNoSdkOdrResponse? = null
    var tranOdr: TranOdr? = null
    /**
     * Set by init only when the type registered for MTP is an MtpTranPlugin, else left null.
     */
    var mtpPayment: MtpTranPlugin? = null

    override fun init(activity: Activity, tranHolder: TranHolder) {
        this.activity = activity
        callback = tranHolder.callback
        TranOptionLogic.findTranType(TranOdr.TRAN_TYPE.MTP).let {
            if(it is MtpTranPlugin) mtpPayment = it
        }
    }

    /**
     * 比较版本号：低于 8.6.0 返回负数，相同返回 0，更高返回正数
     */
    private fun compareVersion(version2: String): Int {
        val version1 = "8.6.0"
        val versionArr1 = version1.split("\\.".toRegex()).toTypedArray()
        val versionArr2 = version2.split("\\.".toRegex()).toTypedArray()
        var idx = 0
        val minLen = Math.min(versionArr1.size, versionArr2.size)
        while (idx < minLen) {
            if(versionArr1[idx] == versionArr2[idx]) {
                idx++
            } else {
                // Unequal parts compare as numbers, a non-numeric part counting as 0: "8.5.3"
                // stops at 5 against 6 and gives -1.
                return (versionArr2[idx].toIntOrNull() ?: 0).compareTo(versionArr1[idx].toIntOrNull() ?: 0).sign
            }
        }
        return (versionArr2.size - versionArr1.size).sign
    }

    override fun startPayment(callback: TranOpCallback?) {
        val response = odrResponse

        // Both the holder's callback, with error code 6, and the per-call callback hear of each
        // early failure.
        if (response == null) {
            this.callback?.onFailure(
                TranError(
                    6,
                    "MtpNoSdkServiceImpl: mOdrResponse error."
                ), ""
            )
            callback?.onFailure("MtpNoSdkServiceImpl: mOdrResponse error.")
            return
        }

        if (activity == null) {
            this.callback?.onFailure(
                TranError(
                    6,
                    "MtpNoSdkServiceImpl: activity error."
                ), response.odrId
            )
            callback?.onFailure("MtpNoSdkServiceImpl: activity error.")
            return
        }

        // Needs jumpUrl and sdkType both non-empty; tranOdr must then be set, since it is
        // force-unwrapped for the report.
        if(!TextUtils.isEmpty(response.jumpUrl) && !TextUtils.isEmpty(odrResponse?.sdkType)) {
            Log2.info(TAG, "MtpNoSdkServiceImpl: jump to url to finish tran!")
            PayOrderReporter.reportPayOrder(activity,tranOdr!!,odrResponse!!,PayReport.PayOption.fromOption(callback),callback)
            WebActivity.start(activity,tranOdr,odrResponse?.jumpUrl,10005)
            // onSuccess here and at the end means the page or app was started, not that the
            // payment completed.
            callback?.onSuccess()
            return
        }
        val intent = Intent()
        val bundle = Bundle()

        var forMerchantAmount = 0.0

        try {
            // A non-numeric tranAmt leaves the amount at 0.0.
            forMerchantAmount = odrResponse?.tranAmt!!.toDouble()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        // The bill bundle goes to either component; the newer one also gets the same order fields
        // as top-level extras.
        bundle.putBoolean("nativeSdkEnabled", true)
        bundle.putString("orderid", odrResponse?.pOdrId)
        bundle.putString("txnToken", odrResponse?.token)
        bundle.putString("mid", odrResponse?.mid)
        bundle.putDouble("nativeSdkForMerchantAmount", forMerchantAmount)
        val packageManager = TranSdk.getApplication()!!.packageManager

        // A missing app yields null here and leads to fallbackToWeb.
        val versionName = try {
            val packageInfo = packageManager.getPackageInfo(ParamKeys.mtpPackageName, PackageManager.GET_ACTIVITIES)
            packageInfo.versionName

        } catch (e: PackageManager.NameNotFoundException) {
            Log2.info(TAG, "mtp app not installed")
            null
        }

        if (versionName != null) {
            try {
                // Versions below 8.6.0 open the app's splash activity with only the common extras
                // below.
                if (compareVersion(versionName) < 0) {
                    // 低于 8.6.0 的版本走启动页
                    intent.component = ComponentName(ParamKeys.mtpPackageName, "net.one97.paytm.AJRJarvisSplash")
                } else {
                    intent.component = ComponentName(
                        ParamKeys.mtpPackageName,
                        "net.one97.paytm.AJRRechargePaymentActivity"
                    )
                    intent.putExtra("enable_paytm_invoke", true)
                    intent.putExtra("paytm_invoke", true)
                    intent.putExtra("price", odrResponse?.tranAmt)
                    intent.putExtra("nativeSdkEnabled", true)
                    intent.putExtra("orderid", odrResponse?.pOdrId)
                    intent.putExtra("txnToken", odrResponse?.token)
                    intent.putExtra("mid", odrResponse?.mid)
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                }

                intent.putExtra("isFromAIO", true)
                intent.putExtra("paymentmode", 2)
                intent.putExtra("bill", bundle)
                intent.putExtra("isFromAIO", true)
                // Any exception while launching, such as the activity not being found, switches to
                // the web page.
                activity!!.startActivityForResult(intent, 10005)
            } catch (e: Exception) {
                e.printStackTrace()
                fallbackToWeb()
            }
        } else {
            fallbackToWeb()
        }

        callback?.onSuccess()
    }

    private fun fallbackToWeb(){
        // 无SDK失败后降级H5支付
        val baseUrl = "https://securegw.paytm.in/theia/api/v1/showPaymentPage"
        // The order's mid, pOdrId and token go into the query as mid, orderId and txnToken.
        val mid = odrResponse?.mid
        val pOdrId = odrResponse?.pOdrId
        val token = odrResponse?.token
        val jumpUrl = "$baseUrl?mid=$mid&orderId=$pOdrId&txnToken=$token"
        WebActivity.start(activity,tranOdr,jumpUrl,10005)
    }
}
