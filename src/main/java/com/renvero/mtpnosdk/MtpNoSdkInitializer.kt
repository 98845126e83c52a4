/*
 * Registers a new PayChannelRegistry as the TranSdk adapter at app start through AndroidX App
 * Startup, with no prerequisite initializers.
 */
package com.renvero.mtpnosdk

import android.content.Context
import androidx.startup.Initializer
import appres.TranSdk
import app.channel.registry.PayChannelRegistry

class MtpNoSdkInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        TranSdk.registerAdapter(PayChannelRegistry())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
