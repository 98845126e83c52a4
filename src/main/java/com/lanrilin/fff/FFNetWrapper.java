/*
 * Checks whether a host is reachable without blocking the caller and reports the result to the
 * JavaScript side. isReachable queues a task on TaskExecutor.executor that resolves the host and
 * probes it with a timeout in milliseconds. The task then sends an object with an isReachable
 * boolean to the callback registered under callbackId.
 */
package com.lanrilin.fff;

import java.net.InetAddress;

import util.TaskExecutor;

import logging.AppLogger;

import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;

public class FFNetWrapper {

    public static void isReachable(String callbackId, String host, int timeout) {
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed lookup or ping reports unreachable. The callback fires once either way.
                boolean isReachable = false;

                try {
                    AppLogger.info("ping %s start", host);
                    // The timeout applies only to the probe; the name lookup in getByName can take
                    // longer.
                    isReachable = InetAddress.getByName(host).isReachable(timeout);
                    AppLogger.info("ping %s end. isReachable: %b", host, isReachable);
                } catch (Exception e) {
                    AppLogger.error(e, "ping %s failed", host);
                }

                JsApi.callBackEvent(callbackId, Json.newObject().put("isReachable", Boolean.valueOf(isReachable)).build());
            }
        });
    }
}
