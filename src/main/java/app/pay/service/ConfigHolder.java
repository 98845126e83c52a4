package app.pay.service;

import appres.TranConfig;

/**
 * 配置持有者
 */
public class ConfigHolder {
    /**
     * This public field is read directly by getConfig and may be null until set.
     */
    public TranConfig config;

    public TranConfig getConfig() {
        return config;
    }
}
