package webpay

import android.app.Activity
import android.app.Application
import android.content.Context
import app.pay.report.PayStartCallback
import com.sylevik.share.xasd.pxfq.yap.model.TranOption
import m5.TranMethod
import app.transaction.TranListener
import q5.BaseTranOdrImpl

class WebTranProvider : TranMethod{
    override fun supportsOption(option: TranOption): Boolean {
        // Identity comparison, so only the WebTran option instance matches.
        return option === TranOption.WebTran
    }

    override fun startPay(context: Context, option: TranOption, channel: String?, callback: PayStartCallback) {
        // Nothing is prepared before paying, so the callback completes at once.
        callback.onDone()
    }

    override fun checkOption(option: TranOption, channel: String?): Boolean {
        // Always reports false for every option and channel.
        return false
    }

    override fun createImpl(
        activity: Activity,
        callback: TranListener
    ): BaseTranOdrImpl? {
        // Each call builds a new WebTranImpl bound to this activity and listener.
        return WebTranImpl(activity, callback)
    }

    override fun init(application: Application?) {
    }

    override fun getChannel(): String {
        return "webpay"
    }

    override fun getName(): String? {
        return null
    }

    override fun needsLogin(): Boolean {
        return false
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun getPermissions(context: Context?): Array<String>? {
        return null
    }

}
