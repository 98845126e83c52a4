/*
 * Registers the MTP payment type. It reports which options it supports and can run, lists
 * installed UPI apps, and creates an MtpNoSdkTranImpl for each activity that pays. Initialization
 * does nothing, and launching completes at once.
 */
package app.mtp

import app.channel.registry.ChannelConfigs
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.pay.report.LaunchCallback
import app.transaction.TranCallback
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.model.TranOption
import app.pay.adapter.TranMethod
import app.pay.handler.BaseTranOdrImpl

class MtpTranPlugin : TranMethod {

    override fun initialize(application: Application) {

    }

    override fun getTranType(): String = TranOdr.TRAN_TYPE.MTP

    override fun getPlatformTag(): String? = null

    override fun supportsCardTran() = false

    override fun isEnabled() = true

    override fun isSupportedOption(option: TranOption): Boolean {
        return TranOption.SimpleTran == option || TranOption.MELRIVO == option || TranOption.UPI == option
    }

    /**
     * MELRIVO needs a tag registered in ChannelConfigs; UPI, though accepted by isSupportedOption, is
     * never reported available here.
     */
    override fun isOptionAvailable(option: TranOption?, tag: String?): Boolean {
        // A null option or an empty tag is unavailable even for SimpleTran; otherwise SimpleTran
        // is always available.
        if (option == null || tag.isNullOrEmpty()) {
            return false
        } else if (option == TranOption.MELRIVO) {
            return ChannelConfigs.CONFIGS.containsKey(tag)
        } else return option == TranOption.SimpleTran
    }

    override fun getUpiAppPackages(context: Context): Array<String>? {
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse("upi://pay")
        }
        val packageManager = context.packageManager
        val queryResult = packageManager.queryIntentActivities(intent, 0)

        return Array<String>(queryResult.size) { index ->
            queryResult[index].activityInfo.packageName
        }
    }

    override fun launchTran(context: Context, option: TranOption, tag: String, callback: LaunchCallback) {
        // Calls onDone at once, without using the option or tag.
        callback.onDone()
    }

    override fun createImpl(activity: Activity, callback: TranCallback): BaseTranOdrImpl {
        return MtpNoSdkTranImpl(activity, callback)
    }
}
