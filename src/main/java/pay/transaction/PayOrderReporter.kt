/*
 * Sends one analytics event for a payment transaction through EventTracker. It combines the
 * TranOdr fields, the odrId from the SDK response, and optional details from the payment option
 * and the callback. Missing optional inputs become empty strings or nulls rather than stopping the
 * report.
 */
package pay.transaction

import android.app.Activity
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.model.TranOption
import app.pay.handler.TranOpCallback
import app.pay.report.PayReport
import analytics.EventTracker

internal class PayOrderReporter {

    companion object reporter {
        fun reportPayOrder(
            activity: Activity,
            tranOdr: TranOdr,
            odrResponse: MtpNoSdkOdrResponse,
            payOption: PayReport.PayOption?,
            tranOpCallback: TranOpCallback?
        ) {
            // Empty-string defaults mean a null payOption still yields all four pay_order keys,
            // with empty values.
            var typeName = ""
            var name = ""
            var code = ""
            var level = ""

            if (payOption != null) {
                typeName = payOption.typeName
                name = payOption.name
                code = payOption.code
                level = payOption.level.toString()
            }

            // Both stay null when tranOpCallback is null and are passed on to getTranType and
            // getPMidGroup, which supply pay_channel and p_mid_group.
            var tranOption: TranOption? = null
            var actualPayType: String? = null

            if (tranOpCallback != null) {
                tranOption = tranOpCallback.option
                actualPayType = tranOpCallback.code
            }

            // After the uid argument, entries are laid out as a key followed by its value, for
            // example "amount" then tranOdr.tranAmt, so adding a field means adding both, in that
            // order.
            EventTracker.getInstance()
                .report(
                    activity,
                    "pay_order_transaction",
                    tranOdr.uid,
                    "game_pay_mid", tranOdr.mid,
                    "m_order_id", tranOdr.getmOdrId(),
                    "order_id", odrResponse.odrId,
                    "uid", tranOdr.uid,
                    "amount", tranOdr.tranAmt,
                    "unit", tranOdr.unit,
                    "phone", tranOdr.phoneNumber,
                    "callback_url", tranOdr.callbackUrl,
                    "pay_channel", tranOdr.getTranType(tranOption, actualPayType),
                    "p_mid_group", tranOdr.getPMidGroup(tranOption, actualPayType),
                    "channel_id", tranOdr.channelId,
                    "order_name", tranOdr.odrName,
                    "pay_sdk_anm", "pay_sdk",
                    "pay_type_name", typeName,
                    "pay_order_name", name,
                    "pay_order_code", code,
                    "pay_order_level", level
                )
        }
    }
}
