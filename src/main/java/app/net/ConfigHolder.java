package app.net;

import app.config.NetConfig;

/**
 * Holds the network config TranSdk.init was given; until then the Builder's defaults.
 */
public final class ConfigHolder {
    private static NetConfig netConfig;

    private ConfigHolder() {
    }

    public static synchronized NetConfig getNetConfig() {
        if (netConfig == null) {
            // The defaults are built lazily and kept, so later calls get the same instance.
            netConfig = new NetConfig.Builder().build();
        }
        return netConfig;
    }

    /**
     * Later requests use the new hosts and routes.
     */
    public static synchronized void setNetConfig(NetConfig config) {
        netConfig = config;
        // Also passed on to BaseRequest, so its later requests use this config.
        BaseRequest.applyConfig(config);
    }
}
