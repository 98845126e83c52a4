/*
 * Registers the web payment method. It accepts only the WebTran option, creates a WebTranImpl for
 * each activity and reports the type webpay. It offers no card support, no UPI packages and no
 * platform tag, and it needs no setup. Launching only signals done.
 */
package webpay

import android.app.Activity
import android.app.Application
import android.content.Context
import app.pay.report.LaunchCallback
import com.sylevik.share.xasd.pxfq.yap.model.TranOption
import app.pay.adapter.TranMethod
import app.transaction.TranCallback
import app.pay.handler.BaseTranOdrImpl

class WebTranProvider : TranMethod{
    override fun isSupportedOption(option: TranOption): Boolean {
        return option === TranOption.WebTran
    }

    override fun launchTran(context: Context, option: TranOption, channel: String?, callback: LaunchCallback) {
        callback.onDone()
    }

    /**
     * Always returns false, even for WebTran, while isEnabled returns true.
     */
    override fun isOptionAvailable(option: TranOption, channel: String?): Boolean {
        return false
    }

    override fun createImpl(
        activity: Activity,
        callback: TranCallback
    ): BaseTranOdrImpl? {
        return WebTranImpl(activity, callback)
    }

    override fun initialize(application: Application?) {
    }

    override fun getTranType(): String {
        return "webpay"
    }

    override fun getPlatformTag(): String? {
        return null
    }

    override fun supportsCardTran(): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun getUpiAppPackages(context: Context?): Array<String>? {
        return null
    }

}
