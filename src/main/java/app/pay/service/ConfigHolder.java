/*
 * Holds a TranCallback in a public field that getConfig returns unchanged, null until set.
 */
package app.pay.service;

import appres.TranCallback;

/**
 * 配置持有者
 */
public class ConfigHolder {
    public TranCallback config;

    public TranCallback getConfig() {
        return config;
    }
}
