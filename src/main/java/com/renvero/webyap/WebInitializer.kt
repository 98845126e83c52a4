/*
 * Registers a WebAdapter with TranSdk when androidx.startup runs this initializer, which depends
 * on no other initializer.
 */
package com.renvero.webyap

import android.content.Context

import adapter.WebAdapter

import androidx.startup.Initializer

import appres.TranSdk

class WebInitializer : Initializer<Unit>{
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()

    }

    override fun create(context: Context) {
        TranSdk.registerAdapter(WebAdapter())
    }
}
