package com.renvero.fenvinia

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
import fenvinia.FenviNiaOdrImpl

/**
 * Registers the FenviNia channel (tran type fc_web: the order's web page, a UPI app, net banking, a
 * card in debug) with TranSdk at app launch, as the MTP and web initializers do theirs.
 */
class FenviNiaInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        // App Startup runs this at launch. No dependencies are declared, so its order among other
        // initializers is not fixed.
        TranSdk.registerAdapter(FenviNiaAdapter())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}

class FenviNiaAdapter : SingleTranAdapter(FenviNiaTranMethod())

class FenviNiaTranMethod : SingleTranMethod(TranOdr.TRAN_TYPE.FC_WEB) {

    /**
     * The reported platform tag is the NB option's name, whatever option the user picked.
     */
    override fun getPlatformTag(): String? = TranOption.NB.getName()

    override fun isSupportedOption(option: TranOption?): Boolean {
        // Every net-banking variant is accepted through isNB; any other option not listed here is
        // refused.
        return option == TranOption.SimpleTran || option == TranOption.UPI || option == TranOption.CARD || TranOption.isNB(option)
    }

    override fun createImpl(activity: Activity, callback: TranCallback): BaseTranOdrImpl {
        return FenviNiaOdrImpl(activity, callback)
    }
}
