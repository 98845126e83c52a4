/*
 * Holds the hosts and endpoint paths used by the network code, plus an enabled flag. Instances
 * come from Builder.build, which copies the builder's defaults or overrides into a new NetConfig.
 * If the pay.server system property is set and non-empty, build then replaces all six hosts with
 * it and keeps the paths. Builder has with methods only for hosts; paths and enabled are changed
 * by assigning the public fields.
 */
package app.config;

/**
 * 网络配置类
 *
 */
public class NetConfig {

    /**
     * Name of the system property that build reads.
     */
    public static final String SERVER_PROPERTY = "pay.server";

    /**
     * 测试接口地址
     */
    public String testApiHost;

    /**
     * 支付地址
     */
    public String payHost;

    /**
     * 备用测试接口地址
     */
    public String testApiAltHost;

    /**
     * 接口地址
     */
    public String apiHost;

    /**
     * IP 接口地址
     */
    public String ipHost;

    /**
     * 日志服务地址
     */
    public String logHost;

    /**
     * 订单接口
     */
    public String orderPath;

    /**
     * 获取支付配置的接口
     */
    public String payConfigPath;

    /**
     * 获取银行卡接口
     */
    public String bankCardListPath;

    /**
     * 删除银行卡接口
     */
    public String deleteBankCardPath;

    /**
     * 获取城市接口
     */
    public String cityPath;

    /**
     * SDK 回调接口
     */
    public String sdkCallbackPath;

    /**
     * 应用配置接口
     */
    public String appConfigPath;

    /**
     * 日志记录接口
     */
    public String logPath;

    /**
     * 是否启用
     */
    public boolean enabled = false;

    public NetConfig() {
    }

    public String getSdkCallbackPath() {
        return sdkCallbackPath;
    }

    public String getBankCardListPath() {
        return bankCardListPath;
    }

    public String getCityPath() {
        return cityPath;
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getTestApiAltHost() {
        return testApiAltHost;
    }

    public String getAppConfigPath() {
        return appConfigPath;
    }

    public String getDeleteBankCardPath() {
        return deleteBankCardPath;
    }

    public String getLogHost() {
        return logHost;
    }

    public String getIpHost() {
        return ipHost;
    }

    public String getLogPath() {
        return logPath;
    }

    public String getOrderPath() {
        return orderPath;
    }

    public String getPayHost() {
        return payHost;
    }

    public String getTestApiHost() {
        return testApiHost;
    }

    public String getPayConfigPath() {
        return payConfigPath;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Static setter that returns the value it stored, so it can be used inline.
     */
    public static boolean setEnabled(NetConfig config, boolean enabled) {
        config.enabled = enabled;
        return enabled;
    }

    /**
     * Holds mutable defaults; each build call makes a separate NetConfig, so changing the builder
     * afterwards leaves earlier configs untouched.
     */
    public static class Builder {

        public String testApiHost = "http://api-test.backend.example:8001";

        public String payHost = "https://gateway.example";

        public String testApiAltHost = "http://api-test.backend.example:8009";

        public String apiHost = "https://api.backend.example";

        public String ipHost = "http://203.0.113.10:8019";

        public String logHost = "https://log.collector.example";

        public String orderPath = "/api/pay/pay/order";

        public String payConfigPath = "/api/pay/pay/get_pay_config";

        public String bankCardListPath = "/api/pay/pay/get_bank_card_list";

        public String deleteBankCardPath = "/api/pay/pay/del_bank_card";

        public String cityPath = "/api/pay/pay/get_city";

        public String sdkCallbackPath = "/api/pay/callback/sdk_cb";

        public String appConfigPath = "/api/appconfig/config/get";

        public String logPath = "/log";

        public boolean enabled = false;

        public Builder() {
        }

        /**
         * The property override runs after the copy, so it wins over any host set with the with
         * methods; an empty property value counts as unset.
         */
        public NetConfig build() {
            NetConfig result = new NetConfig();
            result.testApiHost = this.testApiHost;
            result.payHost = this.payHost;
            result.testApiAltHost = this.testApiAltHost;
            result.apiHost = this.apiHost;
            result.ipHost = this.ipHost;
            result.logHost = this.logHost;
            result.orderPath = this.orderPath;
            result.payConfigPath = this.payConfigPath;
            result.bankCardListPath = this.bankCardListPath;
            result.deleteBankCardPath = this.deleteBankCardPath;
            result.cityPath = this.cityPath;
            result.sdkCallbackPath = this.sdkCallbackPath;
            result.appConfigPath = this.appConfigPath;
            result.logPath = this.logPath;
            NetConfig.setEnabled(result, this.enabled);
            // The system property SERVER_PROPERTY (e.g. http://127.0.0.1:8080) points every host
            // at a local pay server.
            String server = System.getProperty(SERVER_PROPERTY);
            if (server != null && !server.isEmpty()) {
                // Chained assignment gives all six host fields the same string; the paths and
                // enabled keep their copied values.
                result.testApiHost = result.payHost = result.testApiAltHost = server;
                result.apiHost = result.ipHost = result.logHost = server;
            }
            return result;
        }

        /**
         * Each with method returns this so calls can be chained before build.
         */
        public Builder withApiHost(String apiHost) {
            this.apiHost = apiHost;
            return this;
        }

        public Builder withTestApiAltHost(String testApiAltHost) {
            this.testApiAltHost = testApiAltHost;
            return this;
        }

        public Builder withLogHost(String logHost) {
            this.logHost = logHost;
            return this;
        }

        public Builder withIpHost(String ipHost) {
            this.ipHost = ipHost;
            return this;
        }

        public Builder withPayHost(String payHost) {
            this.payHost = payHost;
            return this;
        }

        public Builder withTestApiHost(String testApiHost) {
            this.testApiHost = testApiHost;
            return this;
        }

    }

}
