/*
 * Web flow service: WebTranImpl stores the order answer and the order here, and TranCallback reads
 * the order id from them.
 */
package webpay

import com.renvero.webyap.yap.network.WebOdrResponse
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import util.Log2
import app.transaction.impl.BaseTranImpl

class WebServiceImpl : BaseTranImpl() {
    @JvmField
    var response: WebOdrResponse? = null
    @JvmField
    var tranOdr: TranOdr? = null

    companion object {
        @JvmField val logTag = Log2.LogTag("WebServiceImpl")
    }
}
