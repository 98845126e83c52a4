package adapter

import app.pay.adapter.TranAdapter
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import webpay.WebTranProvider

/**
 * The web channel's adapter: the "webpay" tran type, paid on the order's web page.
 */
class WebAdapter : TranAdapter() {

    /**
     * Serves only the "in" country tag; "all" would serve every country.
     */
    override fun channelTag(): String {
        return "in"
    }

    override fun registerTranTypes() {
        supportTranTypes[TranOdr.TRAN_TYPE.WEBTRAN] = WebTranProvider()
    }
}
