/*
 * Holds the process-wide SDK registry: the adapters, the Application and, through ConfigHolder,
 * the network config. init stores the config and rejects a null Application. It then has each
 * registered adapter register its tran types and initialize every method against the Application.
 * Finally it installs a LifecycleTracker for activity callbacks.
 */
package appres

import app.pay.adapter.TranAdapter
import android.app.Application
import app.config.NetConfig
import app.net.ConfigHolder
import app.pay.report.ParamKeys
import session.LifecycleTracker
import util.Log2

object TranSdk {

    @JvmField
    val logger = Log2.LogTag("TranSdk")

    @JvmField
    var application: Application? = null

    @JvmField
    val adapters = mutableListOf<TranAdapter>()

    @JvmField
    val sdkName: String = ParamKeys.SDK_NAME

    @JvmStatic
    fun registerAdapter(adapter: TranAdapter?) {
        // Null adapters and ones already present by equals are ignored, so each adapter appears
        // once.
        if (adapter != null && !adapters.contains(adapter)) {
            adapters.add(adapter)
        }
    }

    @JvmStatic
    fun getApplication(): Application? {
        return application
    }

    @JvmStatic
    fun getAdapters(): List<TranAdapter> {
        // Returns a copy, so callers can iterate or keep it without seeing or causing later
        // registry changes.
        return ArrayList(adapters)
    }

    @JvmStatic
    fun init(application: Application?, netConfig: NetConfig?, name: String?) {
        netConfig?.let { ConfigHolder.setNetConfig(it) }
            ?: throw RuntimeException("netConfig is null!")

        if (application == null) {
            throw RuntimeException("application is null!")
        }
        this.application = application

        // Only adapters registered before init get their tran types and method setup; later ones
        // are added but never set up here.
        for (adapter in adapters) {
            Log2.d(logger, "support adapter:$adapter")
            adapter.registerTranTypes()
            for ((_, method) in adapter.supportTranTypes) {
                method.initialize(application)
            }
        }
        application.registerActivityLifecycleCallbacks(LifecycleTracker(name))
    }

}
