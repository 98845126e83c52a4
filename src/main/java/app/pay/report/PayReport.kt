/*
 * Builds analytics events for the payment flow and sends them through EventTracker. Each reporter
 * flattens an order (TranOdr), the hosting Activity or Context, and sometimes a PayOption and a
 * TranOpCallback into alternating key/value arguments that share the ParamKeys constants.
 * PayOption.fromOption turns a callback into the chosen pay method. The pay-order reporters copy
 * that option's name, code, level and type name into the event, and pass the callback's option and
 * code to getTranType and getPMidGroup. Most order-based reporters return quietly on a null order
 * or activity. Some also require the main thread, checked with isNotMainThread.
 */
package app.pay.report

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import com.sylevik.share.xasd.pxfq.yap.model.NativeListData
import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.model.TranOption
import util.Log2
import app.pay.handler.TranOpCallback
import analytics.EventTracker
import app.pay.report.ParamKeys.AIRTEL_PACKAGE
import app.pay.report.ParamKeys.FREECHARGE_PACKAGE
import app.pay.report.ParamKeys.MID
import app.pay.report.ParamKeys.ODR_ID
import app.pay.report.ParamKeys.ODR_NAME
import app.pay.report.ParamKeys.PAYTM_PACKAGE
import app.pay.report.ParamKeys.PHONEPE_PACKAGE
import app.pay.report.ParamKeys.PLATFORM
import app.pay.report.ParamKeys.VERSION
import appres.TranSdk
import appres.TranService

object PayReport {

    /**
     * Shared tag for every error and info log written by the reporters below.
     */
    val logTag = Log2.LogTag("ReportUtil")

    /**
     * The pay method a user picked, as reported in the pay_type_name, pay_order_name,
     * pay_order_code and pay_order_level fields. It is open so the nested subclasses can each fix
     * the channel. Only a direct construction can pass a null channel.
     */
    open class PayOption(@JvmField val channel: PayType?, @JvmField val name: String,
        @JvmField val code: String, @JvmField val level: PayLevel ) {

        companion object {
            /**
             * Single shared instances, both with an empty code. fromOption hands these out rather
             * than building new objects.
             */
            @JvmField val addCard = PayOption(PayType.addCard, "add_card", "", PayLevel.levelTwo)
            @JvmField val saveCard = PayOption(PayType.saveCard, "save_card", "", PayLevel.levelTwo)

            /**
             * Maps a callback to a PayOption, or to null when the callback is null or of an
             * unmatched type. For example, a CardCallback whose cardId is empty or null gives
             * addCard, so typeName is "add_card"; any other cardId gives saveCard.
             */
            @JvmStatic
            fun fromOption(callback: TranOpCallback?): PayOption? {
                callback?.let {
                    when {
                        it is TranOpCallback.CardCallback -> return if (TextUtils.isEmpty(it.cardId)) addCard else saveCard
                        // The UPI callback's code becomes the option's name, and the option's own
                        // code stays empty.
                        it is TranOpCallback.UpiCallback -> return UpiPay(it.code, it.level)
                        // A task callback maps only for the MELRIVO and NB options, and those are
                        // compared by identity. Any other option gives null, so the pay option
                        // fields are reported empty.
                        it is TranOpCallback.TaskCallback -> {
                            return when {
                                it.option === TranOption.MELRIVO -> WalletPay(it.name, it.code, it.level)
                                it.option === TranOption.NB -> NetBankingPay(it.name, it.code, it.level)
                                else -> null
                            }
                        }
                        // A new SimplePay is built on every call; its name and code are empty and
                        // its level is one.
                        it is TranOpCallback.WebCallback -> return SimplePay()
                        else -> {}
                    }
                }
                return null
            }
        }

        // Falls back to an empty string when no channel was given. None of the subclasses below
        // pass null.
        val typeName: String get() = channel?.value ?: ""

        class SimplePay : PayOption(PayType.simplePay, "", "", PayLevel.levelOne)
        class UpiPay(name: String, level: PayLevel) : PayOption(PayType.upi, name, "", level)
        class WalletPay(name: String, code: String, level: PayLevel) : PayOption(PayType.wallets, name, code, level)
        class NetBankingPay(name: String, code: String, level: PayLevel) : PayOption(PayType.netBanking, name, code, level)

        // Wraps an integer level. toString yields just the digits, so levelTwo is reported as "2"
        // in pay_order_level.
        class PayLevel(@JvmField val value: Int) {
            override fun toString(): String = value.toString()

            companion object {
                @JvmField val levelOne = PayLevel(1)
                @JvmField val levelTwo = PayLevel(2)
            }
        }
    }

    /**
     * reporter of app active
     */
    @JvmStatic
    fun reportAppActive(channelId: String?) {
        // An empty channel id is only logged; the event is still sent with that value.
        if (TextUtils.isEmpty(channelId)) Log2.e(logTag, "channel id is empty.")
        Log2.i(logTag, "active report close temporarily")
        // Math.random() is in [0, 1), so the expression spans [1, 10) × 100000 and truncates to a
        // six-digit number from 100000 to 999999. For example, 0.5 gives 5.5 × 100000 = 550000. It
        // fills the argument slot where other reporters pass the uid.
        val random = (((Math.random() * 9 + 1) * 100000).toInt()).toString()
        EventTracker.getInstance().report(TranSdk.getApplication(), "app_active", random,
            "channel_id", channelId, PLATFORM, VERSION)
    }

    /**
     * reporter of login
     */
    @JvmStatic
    fun reportLoginSuccess(mid: String?, uid: String?, channelId: String?) {
        // Both mid and uid must be non-empty; channelId may be empty or null and is sent as is.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(uid)) {
            Log2.e(logTag, "login suc report mid uid is empty.")
            return
        }
        Log2.i(logTag, "login suc report close temporarily")
        EventTracker.getInstance().report(
            TranSdk.getApplication(), "login_suc", uid, MID, mid, "uid", uid,
            "channel_id", channelId, PLATFORM, VERSION
        )
    }

    /**
     * reporter of native app launch
     */
    @JvmStatic
    fun reportNativeLaunch(activity: Activity?, odr: TranOdr?) {
        odr?.let {
            // The thread check sits inside let, so a null order returns silently without logging.
            if (isNotMainThread()) {
                Log2.e(logTag, "Err -> Method must be called in UI thread.")
                return
            }
            // pay_channel is always TranOdr.TRAN_TYPE.FC here, whatever the order holds.
            EventTracker.getInstance().report(activity, "pay_native_launch", it.uid,
                MID, it.mid, ODR_ID, it.getmOdrId(), "uid", it.uid,
                "pay_channel", TranOdr.TRAN_TYPE.FC, PLATFORM, VERSION)
        }
    }

    /**
     * reporter of native back
     */
    @JvmStatic
    fun reportNativeBack(activity: Activity?, odr: TranOdr?) {
        odr?.let {
            if (isNotMainThread()) {
                Log2.e(logTag, "Err -> Method must be called in UI thread.")
                return
            }
            EventTracker.getInstance().report(activity, "pay_native_back", it.uid,
                MID, it.mid, ODR_ID, it.getmOdrId(), "uid", it.uid,
                "pay_channel", TranOdr.TRAN_TYPE.FC, PLATFORM, VERSION)
        }
    }

    /**
     * reporter of pay pay_active
     */
    @JvmStatic
    fun reportPayActive(activity: Activity?, odr: TranOdr?) {
        // The activity is the report context and the order supplies every field, so either being
        // null drops the event.
        if (odr == null || activity == null) return
        // Without an application object, none of the package or preference lookups can run, so
        // nothing is reported.
        val app = TranSdk.getApplication() ?: return
        // session time
        val sessionTime = (app.getSharedPreferences("app_sp_file", Context.MODE_PRIVATE)
            .getLong("app_session_time", 0) / 1000).toString()
        // first install time
        val firstInstallTime: Long = try{
            // Any exception from the package lookup is printed and turns into -1, which is then
            // reported as "-1".
            val packageInfo: PackageInfo = app
                .applicationContext.packageManager.getPackageInfo(app.packageName, 0)
            packageInfo.firstInstallTime
        }catch (e : Exception){
            e.printStackTrace()
            -1
        }

        // last update time
        var lastUpdateTime: Long = -1
        // Uses the same -1 fallback as the first install time, through a mutable variable instead
        // of a try expression.
        try{
            lastUpdateTime = app.packageManager
                .getPackageInfo(app.packageName, 0).lastUpdateTime
        }catch (e: Exception){
            e.printStackTrace()
        }

        val upiApps: MutableList<String> = ArrayList()
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("upi://pay")
        val queryIntentActivities = app.packageManager.queryIntentActivities(intent, 0)
        for (resolveInfo in queryIntentActivities) {
            val packageName: String = resolveInfo.activityInfo.packageName
            upiApps.add(packageName)
        }
        // Scans all installed packages, separately from the UPI list, and stops at the first
        // match. ptm_installed can therefore be "1" while ptm_upi_installed is "0".
        var isPaytm = false
        val packages = app.packageManager.getInstalledPackages(0)
        for (i in packages.indices) {
            val packageName = packages[i].packageName
            if (PAYTM_PACKAGE == packageName) {
                isPaytm = true
                break
            }
        }
        // Each flag is sent as the string "1" or "0"; the install and update times go out as
        // decimal strings, -1 included.
        EventTracker.getInstance().report(activity,"pay_active", odr.uid, MID, odr.mid,
            ODR_ID, odr.getmOdrId(), "uid", odr.uid, "amount", odr.tranAmt,
            "unit", odr.unit, "phone", odr.phoneNumber, "callback_url", odr.callbackUrl,
            "channel_id", odr.channelId, ODR_NAME, odr.odrName,
            "checksum", odr.checksum, "ptm_installed", if (isPaytm) "1" else "0",
            "ptm_upi_installed", if (upiApps.contains(PAYTM_PACKAGE)) "1" else "0",
            "gpay_installed", if (upiApps.contains("com.google.android.apps.nbu.paisa.user")) "1" else "0",
            "phpe_installed", if (upiApps.contains(PHONEPE_PACKAGE)) "1" else "0",
            "airtel_installed", if (upiApps.contains(AIRTEL_PACKAGE)) "1" else "0",
            "freecharge_installed", if (upiApps.contains(FREECHARGE_PACKAGE)) "1" else "0",
            "session", sessionTime, "first_install_time", firstInstallTime.toString(),
            "last_update_time", lastUpdateTime.toString(), PLATFORM, VERSION
        )
    }

    /**
     * reporter of pay order
     */
    @JvmStatic
    fun reportPayOrder(activity: Activity?, odr: TranOdr?, payOption: PayOption?, callback: TranOpCallback?) {
        // Sends nothing unless both the order and the activity are non-null. The nested apply
        // blocks let the order's fields be named without a qualifier.
        odr?.apply {
            activity?.apply {
                // A null or empty phone number is reported as an empty string.
                val phone = if (TextUtils.isEmpty(phoneNumber)) "" else phoneNumber // !!空值校验
                // Taken from the order's ext info under "odr_tran_type" and converted to a string.
                // It is empty when that entry is missing.
                val orderPayType = getExtInfo("odr_tran_type")?.toString() ?: ""

                // These defaults keep all pay_order_* keys present with empty values when no
                // payOption is given.
                var channelType = ""
                var channelName = ""
                var channelCode = ""
                var channelLevel = ""
                var option: TranOption? = null
                // These stay null without a callback, and getTranType and getPMidGroup are then
                // called with nulls.
                var optionCode: String? = null

                // option
                payOption?.apply {
                    // Copies the option's name, code, level text and typeName into the locals the
                    // event is built from.
                    channelName = name
                    channelCode = code
                    channelLevel = level.toString()
                    channelType = typeName
                }

                // server extra
                callback?.let {
                    // The callback and the payOption are read independently. The channel fields
                    // and pay_channel can therefore come from different sources.
                    option = it.option
                    optionCode = it.code
                }

                EventTracker.getInstance().report(
                    activity,"pay_order", uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phone, "callback_url", callbackUrl,
                    "pay_channel", getTranType(option, optionCode),
                    "p_mid_group", getPMidGroup(option, optionCode),
                    "channel_id", channelId, ODR_NAME, odrName,
                    "checksum", checksum, PLATFORM, VERSION,
                    "pay_type_name", channelType,
                    "pay_order_name", channelName, "pay_order_code", channelCode,
                    "pay_order_level", channelLevel, "order_pay_type", orderPayType
                )
            }
        }
    }

    /**
     * reporter of pay order fail
     */
    @JvmStatic
    fun reportPayOrderFail(activity: Activity?, odr: TranOdr?, tranError: TranError?,
                           payOption: PayOption?, callback: TranOpCallback?) {
        // Same null gating and field gathering as reportPayOrder, plus the error fields. It has no
        // order_pay_type.
        odr?.apply {
            activity?.apply {
                val phone = if (TextUtils.isEmpty(phoneNumber)) "" else phoneNumber // !!空值校验

                var channelType = ""
                var channelName = ""
                var channelCode = ""
                var channelLevel = ""
                var option: TranOption? = null
                var optionCode: String? = null

                // Copies the option's name, code, level text and typeName into the locals, as in
                // reportPayOrder.
                payOption?.apply {
                    channelName = name
                    channelCode = code
                    channelLevel = level.toString()
                    channelType = typeName
                }

                // Reads option and code from the callback separately from the payOption, as in
                // reportPayOrder.
                callback?.let {
                    option = it.option
                    optionCode = it.code
                }

                // err_code is the error code as text and msg is its message. Both are empty
                // strings when tranError is null; for example, a code of 402 is sent as "402".
                EventTracker.getInstance().report(
                    activity,"pay_order_fail", uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phone, "callback_url", callbackUrl,
                    "pay_channel", getTranType(option, optionCode),
                    "p_mid_group", getPMidGroup(option, optionCode),
                    "channel_id", channelId, ODR_NAME, odrName,
                    "checksum", checksum, "err_code", tranError?.code?.toString() ?: "",
                    "msg", if (tranError != null) tranError.msg else "", PLATFORM, VERSION,
                    "pay_type_name", channelType,
                    "pay_order_name", channelName, "pay_order_code", channelCode,
                    "pay_order_level", channelLevel
                )
            }
        }
    }

    /**
     * reporter of transaction result
     */
    @JvmStatic
    fun reportTransactionResult(activity: Activity?, odr: TranOdr?, orderId: String?, resultCode: Int,
                                tranError: TranError?, payOption: PayOption?, callback: TranOpCallback?) {
        // Unlike the order and fail reporters, the phone number is passed unnormalised and no
        // checksum is sent. orderId is sent as order_id alongside the order's own id.
        odr?.apply {
            activity?.apply {

                var channelType = ""
                var channelName = ""
                var channelCode = ""
                var channelLevel = ""
                var option: TranOption? = null
                var optionCode: String? = null

                // Copies the option's name, code, level text and typeName into the locals, as in
                // reportPayOrder.
                payOption?.apply {
                    channelName = name
                    channelCode = code
                    channelLevel = level.toString()
                    channelType = typeName
                }

                // Reads option and code from the callback separately from the payOption, as in
                // reportPayOrder.
                callback?.let {
                    option = it.option
                    optionCode = it.code
                }

                // resultCode is sent as its decimal text, for example -1 becomes "-1".
                EventTracker.getInstance().report(
                    activity,"pay_order_transaction_result", uid,
                    MID, mid, ODR_ID, getmOdrId(), "order_id", orderId,
                    "uid", uid, "amount", tranAmt, "unit", unit, "phone", phoneNumber,
                    "callback_url", callbackUrl,
                    "pay_channel", getTranType(option, optionCode),
                    "p_mid_group", getPMidGroup(option, optionCode),
                    "channel_id", channelId, ODR_NAME, odrName,
                    "result", resultCode.toString(),
                    "err_code", tranError?.code?.toString() ?: "",
                    "msg", if (tranError != null) tranError.msg else "",
                    PLATFORM, VERSION, "pay_type_name", channelType,
                    "pay_order_name", channelName, "pay_order_code", channelCode,
                    "pay_order_level", channelLevel
                )
            }
        }
    }

    /**
     * reporter of a pay order event given by name, without pay option details
     */
    @JvmStatic
    fun reportPayEvent(activity: Activity?, odr: TranOdr?, event: String?,
                       payOption: PayOption?, callback: TranOpCallback?) {
        // The event name comes from the caller. The pay_order_* fields are sent as fixed empty
        // strings, and getTranType and getPMidGroup get nulls.
        odr?.apply {
            activity?.apply {
                val phone = if (TextUtils.isEmpty(phoneNumber)) "" else phoneNumber // !!空值校验
                val orderPayType = getExtInfo("odr_tran_type")?.toString() ?: ""

                EventTracker.getInstance().report(
                    activity, event, uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phone, "callback_url", callbackUrl,
                    "pay_channel", getTranType(null, null), "p_mid_group", getPMidGroup(null, null),
                    "channel_id", channelId, ODR_NAME, odrName,
                    "checksum", checksum, PLATFORM, VERSION,
                    "pay_type_name", "",
                    "pay_order_name", "", "pay_order_code", "",
                    "pay_order_level", "", "order_pay_type", orderPayType
                )
            }
        }
    }

    /**
     * reporter of recent op
     */
    @JvmStatic
    fun reportRecentOp(activity: Activity?, odr: TranOdr?, data: NativeListData) {
        odr?.apply {
            activity?.apply {
                // Checked only after both null checks pass, so null arguments never produce this
                // log.
                if (isNotMainThread()) {
                    Log2.e(logTag, "Err -> Method must be called in UI thread.")
                    return
                }

                var channelType = ""
                var channelName = ""

                // view types: 3 upi, 5 wallets, 7 net banking
                when (data.viewType) {
                    3 -> {
                        channelType = "upi"
                        channelName = data.code
                    }
                    5 -> {
                        channelType = "wallets"
                        channelName = data.data
                    }
                    7 -> {
                        channelType = "net_banking"
                        channelName = data.data
                    }
                }

                EventTracker.getInstance().report(
                    activity,"recently_op_content", uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phoneNumber, "callback_url", callbackUrl,
                    "channel_id", channelId, ODR_NAME, odrName,
                    "checksum", checksum, PLATFORM, VERSION, "pay_type_name", channelType,
                    "pay_order_name", channelName
                )
            }
        }
    }

    /**
     * reporter of get pay config fail
     */
    @JvmStatic
    fun reportConfigFail(activity: Activity?, odr: TranOdr?, msg: String?) {
        // No thread check and no phone normalisation; msg is forwarded as given, including null.
        odr?.apply {
            activity?.apply {
                EventTracker.getInstance().report(
                    activity,"get_pay_config_fail", uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phoneNumber, "callback_url", callbackUrl,
                    "channel_id", channelId, ODR_NAME, odrName,
                    "checksum", checksum, "msg", msg, PLATFORM, VERSION
                )
            }
        }
    }

    /**
     * reporter of web pay error
     */
    @JvmStatic
    fun reportPayWebError(activity: Activity?, odr: TranOdr?, errCode: String?,
                          msg: String?, payOption: PayOption?, callback: TranOpCallback?) {
        // Builds the same fields as reportPayEvent, with a fixed event name and the caller's error
        // code and message appended.
        odr?.apply {
            activity?.apply {
                val phone = if (TextUtils.isEmpty(phoneNumber)) "" else phoneNumber // !!空值校验
                val orderPayType = getExtInfo("odr_tran_type")?.toString() ?: ""

                EventTracker.getInstance().report(
                    activity,"pay_web_error", uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phone, "callback_url", callbackUrl,
                    "pay_channel", getTranType(null, null), "p_mid_group", getPMidGroup(null, null),
                    "channel_id", channelId, ODR_NAME, odrName,
                    "checksum", checksum, PLATFORM, VERSION,
                    "pay_type_name", "",
                    "pay_order_name", "", "pay_order_code", "",
                    "pay_order_level", "", "order_pay_type", orderPayType,
                    "err_code", errCode, "msg", msg
                )
            }
        }
    }

    /**
     * reporter of get pay config suc
     */
    @JvmStatic
    fun reportConfigSuccess(activity: Activity?, odr: TranOdr?, result: String?) {
        // Sends the config result string as given, after the same order and activity null gate.
        odr?.apply {
            activity?.apply {
                EventTracker.getInstance().report(
                    activity,"get_pay_config_suc", uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phoneNumber, "callback_url", callbackUrl,
                    "channel_id", channelId, ODR_NAME, odrName,
                    "checksum", checksum, "result", result, PLATFORM, VERSION
                )
            }
        }
    }

    /**
     * reporter of get pay config by outside
     */
    @JvmStatic
    fun reportConfigByOutside(activity: Activity?, odr: TranOdr?, result: String?) {
        // Same shape as reportConfigSuccess but under its own event name.
        odr?.apply {
            activity?.apply {
                EventTracker.getInstance().report(
                    activity,"get_pay_config_by_outside", uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phoneNumber, "callback_url", callbackUrl,
                    "channel_id", channelId, ODR_NAME, odrName,
                    "checksum", checksum, "result", result, PLATFORM, VERSION
                )
            }
        }
    }

    /**
     * reporter of pay order home config
     */
    @JvmStatic
    fun reportPayOrderHomeConfig(activity: Activity?, odr: TranOdr?, result: String?) {
        // Same fields as the config reporters, with the result placed after the platform and
        // version keys.
        odr?.apply {
            activity?.apply {
                EventTracker.getInstance().report(
                    activity,"pay_order_home_config", uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phoneNumber, "callback_url", callbackUrl,
                    "channel_id", channelId, ODR_NAME, odrName,
                    "checksum", checksum, PLATFORM, VERSION, "result", result
                )
            }
        }
    }

    /**
     * reporter of KYC launch
     */
    @JvmStatic
    fun reportKycLaunch(context: Context?, odr: TranOdr, payChannel: String?) {
        // The order is non-null by type, so only a null context stops the report. Fields are read
        // through odr explicitly because the receiver here is the context.
        context?.apply {
            val phone = if (TextUtils.isEmpty(odr.phoneNumber)) "" else odr.phoneNumber // !!空值校验
            EventTracker.getInstance().report(
                context,"kyc_launch", odr.uid,
                MID, odr.mid, ODR_ID, odr.getmOdrId(), "uid", odr.uid, "amount", odr.tranAmt,
                "unit", odr.unit, "phone", phone, "callback_url", odr.callbackUrl,
                "pay_channel", payChannel, "channel_id", odr.channelId, ODR_NAME, odr.odrName,
                PLATFORM, VERSION
            )
        }
    }

    /**
     * reporter of KYC finish
     */
    @JvmStatic
    fun reportKycFinish(context: Context?, odr: TranOdr?, userName: String?,
                        email: String?, payChannel: String?) {
        // Requires both order and context. The user name and email are forwarded as given,
        // including null.
        odr?.apply {
            context?.apply {
                val phone = if (TextUtils.isEmpty(phoneNumber)) "" else phoneNumber // !!空值校验
                EventTracker.getInstance().report(
                    context,"kyc_finish", uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phone, "callback_url", callbackUrl,
                    "pay_channel", payChannel, "channel_id", channelId, ODR_NAME, odrName,
                    PLATFORM, VERSION, "user_name", userName, "email", email
                )
            }
        }
    }

    /**
     * reporter of KYC cancel
     */
    @JvmStatic
    fun reportKycCancel(context: Context?, odr: TranOdr?, payChannel: String?) {
        // Same as reportKycFinish without the user name and email fields.
        odr?.apply {
            context?.apply {
                val phone = if (TextUtils.isEmpty(phoneNumber)) "" else phoneNumber // !!空值校验
                EventTracker.getInstance().report(
                    context,"kyc_cancel", uid,
                    MID, mid, ODR_ID, getmOdrId(), "uid", uid, "amount", tranAmt,
                    "unit", unit, "phone", phone, "callback_url", callbackUrl,
                    "pay_channel", payChannel, "channel_id", channelId, ODR_NAME, odrName,
                    PLATFORM, VERSION
                )
            }
        }
    }

    /**
     * reporter of game button click
     */
    @JvmStatic
    fun reportGameBtnClick(activity: Activity?, mid: String?, uid: String?) {
        // Every argument must be present; an empty mid or uid, or a missing activity, is logged
        // and dropped.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(uid) || activity == null) {
            Log2.e(logTag, "game btn click report mid uid or activity is empty.")
            return
        }
        EventTracker.getInstance().report(
            activity,"pay_game_btn_click", uid,
            MID, mid, "uid", uid, PLATFORM, VERSION
        )
    }

    /**
     * reporter of game suc issued
     */
    @JvmStatic
    fun reportGameSucIssued(activity: Activity?, mid: String?, uid: String?, orderId: String?) {
        // Also requires a non-empty order id, which is sent under ODR_ID.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(uid) || activity == null || TextUtils.isEmpty(orderId)) {
            Log2.e(logTag, "game suc issued mid uid mOderId or activity is empty.")
            return
        }
        EventTracker.getInstance().report(
            activity,"pay_game_suc_issued", uid,
            MID, mid, "uid", uid, ODR_ID, orderId, PLATFORM, VERSION
        )
    }

    /**
     * 上报 native 界面跳转，记录支付方式
     */
    @JvmStatic
    fun reportNativePayTypeClick(activity: Activity?, orderId: String?, payType: PayType) {
        // The order is looked up by id in TranService; an unknown id makes getOdr's safe call skip
        // everything.
        if (TextUtils.isEmpty(orderId) || activity == null) return
        TranService.getInstance().getOdr(orderId)?.apply {
            // This return leaves reportNativePayTypeClick itself, because apply is inline, so an
            // order without uid or mid sends nothing.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mid)) return
            if (isNotMainThread()) {
                Log2.e(logTag, "Err -> Method must be called in UI thread.")
                return
            }
            // payType.value becomes pay_type_name; pay_channel is again fixed to
            // TranOdr.TRAN_TYPE.FC.
            EventTracker.getInstance().report(activity, "pay_native_pay_type_click",
                uid, MID, mid, ODR_ID, orderId, "uid", uid,
                "pay_channel", TranOdr.TRAN_TYPE.FC, PLATFORM, VERSION,
                "pay_type_name", payType.value)
        }
    }

    /**
     * 上报 native 界面进入，记录支付方式
     */
    @JvmStatic
    fun reportNativePayTypeShow(activity: Activity?, orderId: String?, payType: PayType) {
        // Same lookup and gating as reportNativePayTypeClick, with the show event name.
        if (TextUtils.isEmpty(orderId) || activity == null) return
        TranService.getInstance().getOdr(orderId)?.apply {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mid)) return
            if (isNotMainThread()) {
                Log2.e(logTag, "Err -> Method must be called in UI thread.")
                return
            }
            EventTracker.getInstance().report(activity, "pay_native_pay_type_show",
                uid, MID, mid, ODR_ID, orderId, "uid", uid,
                "pay_channel", TranOdr.TRAN_TYPE.FC, PLATFORM, VERSION,
                "pay_type_name", payType.value)
        }
    }

    /**
     * 上报 native 界面返回，记录支付方式
     */
    @JvmStatic
    fun reportNativePayTypeBack(activity: Activity?, orderId: String?, payType: PayType) {
        // Same lookup and gating as reportNativePayTypeClick; only the argument order of
        // pay_channel and uid differs.
        if (TextUtils.isEmpty(orderId) || activity == null) return
        TranService.getInstance().getOdr(orderId)?.apply {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mid)) return
            if (isNotMainThread()) {
                Log2.e(logTag, "Err -> Method must be called in UI thread.")
                return
            }
            EventTracker.getInstance().report(activity, "pay_native_pay_type_back",
                uid, MID, mid, ODR_ID, orderId, "pay_channel", TranOdr.TRAN_TYPE.FC,
                "uid", uid, PLATFORM, VERSION,
                "pay_type_name", payType.value)
        }
    }

    /**
     * A named pay channel whose value is sent as pay_type_name, both directly by the native
     * reporters and through PayOption.typeName.
     */
    class PayType(@JvmField val value: String) {
        companion object {
            @JvmField val simplePay = PayType("simplePay")
            @JvmField val addCard = PayType("add_card")
            @JvmField val saveCard = PayType("save_card")
            @JvmField val upi = PayType("upi")
            @JvmField val wallets = PayType("wallets")
            @JvmField val netBanking = PayType("net_banking")
            @JvmField val card = PayType("card")
            @JvmField val webPay = PayType("webPay")
        }
    }

    @JvmStatic
    fun isNotMainThread(): Boolean {
        // True when the calling thread is not the thread that owns the main Looper. The UI-bound
        // reporters use it to log and skip.
        return Thread.currentThread() != Looper.getMainLooper().thread
    }

}
