package com.renvero.ipu

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.startup.Initializer
import app.pay.adapter.TranAdapter
import app.pay.adapter.TranMethod
import app.pay.handler.BaseTranOdrImpl
import app.pay.report.LaunchCallback
import app.transaction.TranCallback
import appres.TranSdk
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.model.TranOption
import pay.ipu.IpuOdrImpl

/**
 * Registers the IPU channel (UPI apps by the order's deep link, else its web page) with TranSdk at
 * app launch, as the MTP and web initializers do theirs.
 */
class IpuInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        TranSdk.registerAdapter(IpuAdapter())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}

class IpuAdapter : TranAdapter() {

    override fun channelTag(): String = "in"

    override fun registerTranTypes() {
        supportTranTypes[TranOdr.TRAN_TYPE.IPU] = IpuTranMethod()
    }
}

/** IPU pays only the UPI option; its handler refuses the others. */
class IpuTranMethod : TranMethod {

    override fun initialize(application: Application?) {
    }

    override fun getTranType(): String = TranOdr.TRAN_TYPE.IPU

    override fun getPlatformTag(): String? = null

    override fun supportsCardTran() = false

    override fun isEnabled() = true

    override fun isSupportedOption(option: TranOption?) = option == TranOption.UPI

    override fun isOptionAvailable(option: TranOption?, tag: String?) = false

    override fun getUpiAppPackages(context: Context): Array<String> {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"))
        return context.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.packageName }.toTypedArray()
    }

    override fun launchTran(context: Context?, option: TranOption?, tag: String?, callback: LaunchCallback) {
        callback.onDone()
    }

    override fun createImpl(activity: Activity, callback: TranCallback): BaseTranOdrImpl {
        return IpuOdrImpl(activity, callback)
    }
}
