/*
 * Application entry point. After the base application's setup, it starts the payment wrapper with
 * LbbConfig's debug flag as the environment switch, a channel value and a fixed set of endpoint
 * strings.
 */
package app.launcher;

import com.lanrilin.fff.FFActivationWrapper;
import com.lanrilin.fff.pay.FFPayWrapper;
import com.dorrinia.lbb.LbbConfig;

import org.cocos2dx.javascript.wrapper.BaseApplication;

public class GameApplication extends BaseApplication {

    /**
     * The channel argument is an empty string when LbbConfig.isGpChannel() is true; otherwise it
     * is the activation wrapper's channel.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate() has run SdkBootstrap.init, so payment init runs after it.
        // FF Payment
        FFPayWrapper.init(this,
                // 支付环境（生产/ 测试环境）
                LbbConfig.isDebug(),
                LbbConfig.isGpChannel() ? "" : FFActivationWrapper.channel(),
                "",
                "https://api.payhost.example",
                "",
                "https://api.payhost.example",
                "",
                "https://l.payhost.example");
    }
}
