package com.renvero.ipu

import android.app.Activity
import android.content.Context
import androidx.startup.Initializer
import app.channel.registry.SingleTranAdapter
import app.channel.registry.SingleTranMethod
import app.pay.handler.BaseTranOdrImpl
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
        // App Startup runs this at launch. No dependencies are declared, so its order among other
        // initializers is not fixed.
        TranSdk.registerAdapter(IpuAdapter())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}

class IpuAdapter : SingleTranAdapter(IpuTranMethod())

/** IPU pays only the UPI option; its handler refuses the others. */
class IpuTranMethod : SingleTranMethod(TranOdr.TRAN_TYPE.IPU) {

    /**
     * Any other option, null included, returns false.
     */
    override fun isSupportedOption(option: TranOption?) = option == TranOption.UPI

    override fun createImpl(activity: Activity, callback: TranCallback): BaseTranOdrImpl {
        return IpuOdrImpl(activity, callback)
    }
}
