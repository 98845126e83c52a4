package app.channel.registry

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.pay.adapter.TranAdapter
import app.pay.adapter.TranMethod
import app.pay.report.LaunchCallback
import com.sylevik.share.xasd.pxfq.yap.model.TranOption

/** The adapter of a channel with one tran type whose handler runs its own app or page flow (IPU, FenviNia). */
open class SingleTranAdapter(private val method: TranMethod) : TranAdapter() {

    /**
     * Like WebAdapter, this serves only the "in" tag.
     */
    override fun channelTag(): String = "in"

    override fun registerTranTypes() {
        supportTranTypes[method.getTranType()] = method
    }
}

/** The method of such a channel: no setup, no bank groups, the device's UPI apps; the options and handler are its own. */
abstract class SingleTranMethod(private val tranType: String) : TranMethod {

    override fun initialize(application: Application?) {
    }

    override fun getTranType(): String = tranType

    override fun getPlatformTag(): String? = null

    override fun supportsCardTran() = false

    override fun isEnabled() = true

    /**
     * Always false for these channels.
     */
    override fun isOptionAvailable(option: TranOption?, tag: String?) = false

    override fun getUpiAppPackages(context: Context): Array<String> {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"))
        return context.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.packageName }.toTypedArray()
    }

    override fun launchTran(context: Context?, option: TranOption?, tag: String?, callback: LaunchCallback) {
        // There is no launch check, so the callback is told at once.
        callback.onDone()
    }
}
