/*
 * Adapter with channel tag "in" whose registration step maps the MTP tran type to a new
 * MtpTranPlugin.
 */
package app.channel.registry

import app.pay.adapter.TranAdapter
import app.mtp.MtpTranPlugin
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr

class PayChannelRegistry : TranAdapter() {

    override fun channelTag(): String {
        return "in"
    }

    override fun registerTranTypes() {
        supportTranTypes[TranOdr.TRAN_TYPE.MTP] = MtpTranPlugin()
    }

}
