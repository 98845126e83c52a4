/*
 * Drives a payment request from the host app and routes its activity result back. startTran checks
 * SDK setup and the order, and may reset cached data based on the stored version. It then reports
 * the request and either goes straight to the selected tran type or shows a loading dialog and
 * runs a checkout whose callback continues the flow. Per-order TranState entries in the
 * singleton's states map carry the request code, order, amount, option and report event. saveState
 * fills them, the getters read them under the service's lock, and onActivityResult matches a
 * returned result against them before calling TranCallback.
 */
package appres

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import app.tran.request.TranCheckout
import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.model.TranOption
import com.sylevik.share.xasd.pxfq.yap.mvp.main.NativeActivity
import com.sylevik.share.xasd.pxfq.yap.mvp.simple.SimpleActivity
import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse
import app.cache.LocalDb
import app.dialog.LoadingHelper
import logic.DialogCallback
import logic.TranOptionLogic
import app.pay.report.HistoryUtil
import app.pay.report.ParamKeys
import app.pay.report.PayReport
import app.pay.service.OptionCallback
import app.pay.service.ReportEvent
import session.SdkSession
import analytics.EventTracker
import util.Log2
import common.PrefStore
import java.lang.ref.SoftReference

class TranService {

    /**
     * Copied at the start of each startTran and passed to TranCheckout.build, so setDebug affects
     * only later calls.
     */
    @JvmField
    var debug: Boolean = false

    fun isDebug(): Boolean = debug

    /**
     * Unlike reportBtnClick and reportSucIssued, this has no UI-thread check.
     */
    fun reportLoginSuccess(mid: String?, uid: String?, phone: String?) {
        Log2.d(logger, "loginSucReport")
        ReportEvent.reportLoginSuccess(mid, uid, phone)
    }

    companion object {

        @JvmField
        val logger = Log2.LogTag("TranServiceNative")

        /**
         * Singleton whose states map and monitor are used by the static onActivityResult and
         * getEvent.
         */
        @JvmField
        val instance: TranService = TranService()

        @JvmStatic
        fun getInstance(): TranService = instance

        /**
         * The checks run in a set order. An empty id is ignored, and a cancel with no data is
         * reported before any state lookup. The state's event is released and the state removed
         * before the request code and bundle are compared, so a mismatched result still drops a
         * state that had an event.
         */
        @JvmStatic
        fun onActivityResult(
            tranOdrId: String?, requestCode: Int, resultCode: Int, data: Intent?,
            callback: TranCallback?
        ) {
            Log2.d(
                logger,
                "onActivityResult odrId:$tranOdrId, requestCode:$requestCode, resultCode:$resultCode"
            )
            if (TextUtils.isEmpty(tranOdrId)) return

            // RESULT_CANCELED with no Intent counts as a plain user cancel and needs no saved
            // state.
            if (resultCode == Activity.RESULT_CANCELED && data == null) {
                Log2.i(logger, "click cancel.")
                callback!!.onTranCancel(tranOdrId)
                return
            }
            // Ids never passed to saveState end here, so only the cancel path above reaches the
            // callback for them.
            val state = instance.states[tranOdrId]
            if (state == null) return

            // A state saved without an event is not removed and stays in the map after its result.
            val event = getEvent(tranOdrId)
            if (event != null) {
                event.release()
                synchronized(instance) {
                    instance.states.remove(tranOdrId)
                }
            }

            val oriRequestCode = state.requestCode
            // -1 is TranState's default request code; a result is dispatched only when the code
            // matches the one saveState stored and an Intent is present.
            if (requestCode == -1 || oriRequestCode != requestCode || callback == null || data == null) return

            val callbackResultBundle = data.extras ?: return

            // The bundle's odrId must equal tranOdrId; a result carrying "A1" while "A2" is
            // handled is dropped.
            val inOdrId = callbackResultBundle.getString("odrId")
            if (TextUtils.isEmpty(inOdrId) || inOdrId != tranOdrId) return

            // 10002 success, 10001 error with code and message, 10005 pending (the game's back
            // cancel), 10004 fail with a message (the game's pending); any other code is treated as
            // success.
            when (resultCode) {
                10002 -> callback.onSuccess(inOdrId)

                10001 -> {
                    val err = callbackResultBundle.getString("errMsg")
                    // Bundle.getInt yields 0 when errCode is absent.
                    val errCode = callbackResultBundle.getInt("errCode")
                    callback.onError(inOdrId, TranError(errCode, err))
                    Log2.e(logger, "TranError:$err")
                }

                10005 -> callback.onBackPressedCancel(inOdrId)
                10004 -> {
                    val errMsg = callbackResultBundle.getString("errMsg")
                    callback.onTranPending(inOdrId, errMsg)
                }
                else -> callback.onSuccess(inOdrId)
            }
        }

        @JvmStatic
        fun getEvent(tranOdrId: String?): ReportEvent? {
            // A missing state, or one saved without an event, gives null.
            return synchronized(instance) {
                instance.states[tranOdrId]
            }?.event
        }
    }

    /**
     * Per-order data kept between starting a tran and its result; requestCode stays -1 and option
     * TranOption.NULL until set.
     */
    class TranState {
        @JvmField
        var requestCode: Int = -1
        @JvmField
        var odr: TranOdr? = null
        @JvmField
        var amount: String? = null
        @JvmField
        var option: TranOption? = TranOption.NULL
        @JvmField
        var event: ReportEvent? = null
    }

    @JvmField
    val states: HashMap<String, TranState> = HashMap()

    /**
     * Concatenates with no separator: mid "m1", uid "u9" and pref "_x" give "m1u9_x".
     */
    fun buildStateKey(tranOdr: TranOdr, pref: String): String {
        return tranOdr.getMid() + tranOdr.getUid() + pref
    }

    /**
     * Copies the config's default tran type and PMid group onto the order, then picks the activity
     * from the UI type. "simple" and "web" share SimpleActivity and "native" opens NativeActivity.
     * An unknown tran type or an empty UI type shows a toast instead.
     */
    fun openUi(config: ConfigResponse, activity: Activity?, tranOdr: TranOdr, requestCode: Int) {
        tranOdr.setTranType(config.getDefaultSdkTranType())
        tranOdr.setPMidGroup(config.getDefaultPMidGroup())

        val method =
            TranOptionLogic.findTranType(config.getDefaultSdkTranType())
        val uiType: String? = config.getUiType()

        if (method == null || uiType == null || TextUtils.isEmpty(uiType)) {
            showErrorToast("iTranType is null or UI Type is null")
            return
        }

        when (uiType) {
            "simple", "web" -> {
                SimpleActivity.start(activity, tranOdr, requestCode)
            }

            "native" -> {
                NativeActivity.launch(activity, tranOdr, requestCode)
            }

            else -> {
                showErrorToast("UI type $uiType is not support")
            }

        }
    }

    /**
     * Only updates an existing state; an id with no saved state is ignored.
     */
    fun setOption(tranOdrId: String?, option: TranOption?) {
        val state = synchronized(this) {
            states[tranOdrId]
        }
        state?.let {
            it.option = option
        }
    }

    /**
     * Creates the entry under the lock if it is absent. Fields are written only while the stored
     * event is null, so once a call stores a non-null event, later calls change nothing.
     */
    fun saveState(tranOdrId: String?, event: ReportEvent?, tranOdr: TranOdr?, requestCode: Int) {
        if (tranOdrId == null) return
        val state = synchronized(this) {
            states[tranOdrId] ?: TranState().also {
                states[tranOdrId] = it
            }
        }

        if (state.event == null) {
            state.requestCode = requestCode
            state.event = event
            state.odr = tranOdr
            // Captured now, so getAmount keeps returning this value even if the order's amount is
            // later replaced.
            state.amount = tranOdr?.getTranAmt()
        }
    }

    fun getAmount(odrId: String?): String? {
        val state = synchronized(this) {
            states[odrId]
        }
        return state?.amount
    }

    fun getOdr(odrId: String?): TranOdr? {
        val state = synchronized(this) {
            states[odrId]
        }
        return state?.odr
    }

    fun getOption(odrId: String?): TranOption? {
        val state = synchronized(this) {
            states[odrId]
        }
        // A missing state gives TranOption.NULL, while a state whose option was set to null gives
        // null.
        return if (state != null) state.option else TranOption.NULL
    }

    fun showErrorToast(msg: String?) {
        Log2.e(logger, "showErrorToast :$msg")
        // Before init there is no Application, so the message is only logged.
        val app = TranSdk.getApplication() ?: return
        Toast.makeText(app, msg, Toast.LENGTH_LONG).show()
    }

    fun startTran(activity: Activity?, tranOdr: TranOdr?, requestCode: Int) {

        Log2.d(logger, "startTran isDebug：$debug")
        val application = TranSdk.getApplication()
        // Needs an Application and at least one adapter; this toast uses the passed activity
        // instead of showErrorToast.
        if (application == null || TranSdk.getAdapters().size < 1) {
            Log2.e(logger, "showErrorToast : The sdk is not initialized")
            Toast.makeText(activity, "The sdk is not initialized", Toast.LENGTH_LONG).show()
            return
        }

        var error: String? = null

        tranOdr?.let {
            Log2.d(logger, "tranOdr:" + it.printString())
        }

        // Clear cached history and local data when the stored version is missing or older than 30
        if (SdkSession.versionCode.isNullOrEmpty()) {
            SdkSession.versionCode = PrefStore.getString(
                application, "version_code", null
            )
            // A stored "25" clears history and local data and writes "38"; a stored "31" leaves
            // everything. A non-numeric value makes toInt throw NumberFormatException.
            if (SdkSession.versionCode.isNullOrEmpty() || SdkSession.versionCode!!.toInt() < 30) {
                HistoryUtil.clearHistory(application)
                LocalDb.getInstance(application).clear()
                PrefStore.put(application, "version_code", "38")
                SdkSession.versionCode = "38"
            }
        } else {
            // A version already cached in SdkSession is compared without rereading PrefStore.
            if (SdkSession.versionCode!!.toInt() < 30) {
                HistoryUtil.clearHistory(application)
                LocalDb.getInstance(application).clear()
                PrefStore.put(application, "version_code", "38")
                SdkSession.versionCode = "38"
            }
        }

        // checkTranOdr shows its own toast, so a rejected order stops here before anything is
        // reported.
        if (checkTranOdr(tranOdr)) {
            return
        }

        PayReport.reportPayActive(activity, tranOdr)

        // The first unsupported adapter or missing UI class determines the error message
        run check@{
            if (TranSdk.getApplication() == null) {
                error = "Please init first"
                return@check
            }

            val adapters = TranSdk.getAdapters()
            for (adapter in adapters) {
                // An adapter fails if any of its tran types reports isEnabled false; an adapter
                // with no tran types passes, because all is true on an empty map.
                if (!adapter.supportTranTypes.all { it.value.isEnabled() }) {
                    error = "not support ${adapter.channelTag()}, please contact us"
                    return@check
                }
            }

            // Touching these members makes the classes load; a missing class surfaces as
            // NoClassDefFoundError.
            try {
                SimpleActivity.DEFAULT_STATE
            } catch (e: NoClassDefFoundError) {
                error = "not support Simple, please contact us"
                return@check
            }

            try {
                NativeActivity.defaultCode
            } catch (e: NoClassDefFoundError) {
                error = "not support Native, please contact us"
            }
        }

        if (!TextUtils.isEmpty(error)) {
            showErrorToast(error)
            return
        }

        val actSoftReference = SoftReference(activity)
        val tranOptionCallback =
            OptionCallback(this, actSoftReference, activity, tranOdr, requestCode)

        val tranOptionLogic = TranOptionLogic(tranOdr, tranOptionCallback)


        // Tracked only when both order and activity exist; after the uid the arguments alternate
        // key and value.
        if (tranOdr != null && activity != null) {
            EventTracker.getInstance().report(
                activity,
                "get_pay_config",
                tranOdr.getUid(),
                ParamKeys.KEY_MID,
                tranOdr.getMid(),
                ParamKeys.KEY_ODR_ID,
                tranOdr.getmOdrId(),
                "uid",
                tranOdr.getUid(),
                "amount",
                tranOdr.getTranAmt(),
                "unit",
                tranOdr.getUnit(),
                "phone",
                tranOdr.getPhoneNumber(),
                "callback_url",
                tranOdr.getCallbackUrl(),
                "channel_id",
                tranOdr.getChannelId(),
                ParamKeys.KEY_ODR_NAME,
                tranOdr.getOdrName(),
                "checksum",
                tranOdr.getChecksum(),
                ParamKeys.KEY_EXTRA,
                ParamKeys.EXTRA_VALUE
            )
        }

        // Copied so the checkout uses the flag as it was when this call began.
        val debug = this.debug
        val odr = tranOptionLogic.tranOdr
        // From here on, failures go to OptionCallback through TranOptionLogic's callback rather
        // than to a toast.
        if (odr == null) {
            tranOptionLogic.callback?.onError("TranOptionLogic: mTranOdr null")
        } else {
            val mid = odr.getMid()
            var country = odr.getCountry()
            val selectTranType = odr.getSelectTranType()
            // An empty country defaults to "in" on the order itself, so the lookup and the
            // checkout both see it.
            if (TextUtils.isEmpty(country)) {
                country = "in"
                odr.setCountry("in")
            }
            if (TextUtils.isEmpty(mid)) {
                tranOptionLogic.callback?.onError("TranOptionLogic: mid null")
            } else {
                if (!TextUtils.isEmpty(selectTranType)) {
                    odr.putExtInfo("odr_tran_type", selectTranType)
                }
                val tranType = TranOptionLogic.findTranType(selectTranType)
                // Go straight to the selected tran type when it allows it for this country
                if (tranType?.supportsCardTran() == true && TranOptionLogic.isSupported(country, selectTranType)) {
                    tranOptionLogic.callback?.onDirectTran(selectTranType)
                } else {
                    // The dialog is shown only while the activity is alive and the dialog is not
                    // already showing; DialogCallback receives the same LoadingHelper.
                    val loadingHelper = LoadingHelper(activity)
                    if (loadingHelper.isActivityAlive()) {
                        val dialog = loadingHelper.dialog
                        if (dialog != null && !dialog.isShowing) {
                            dialog.show()
                        }
                    }
                    TranCheckout.build(
                        activity,
                        odr,
                        debug,
                        DialogCallback(tranOptionLogic, loadingHelper, activity)
                    ).execute()
                }
            }
        }

    }

    /**
     * Returns true after a toast for the first failing check, in this order: null order, mid,
     * m_odr_id, uid, amount, then country. false lets the order proceed.
     */
    private fun checkTranOdr(tranOdr: TranOdr?): Boolean {
        if (tranOdr == null) {
            showErrorToast("the TranOdr obj is null.")
            return true
        }
        if (TextUtils.isEmpty(tranOdr.getMid())) {
            showErrorToast("The mid can not be empty.")
            return true
        }
        if (TextUtils.isEmpty(tranOdr.getmOdrId())) {
            showErrorToast("The m_odr_id can not be empty.")
            return true
        }
        if (TextUtils.isEmpty(tranOdr.getUid())) {
            showErrorToast("The uid can not be empty.")
            return true
        }
        if (TextUtils.isEmpty(tranOdr.getTranAmt())) {
            showErrorToast("The amount can not be empty.")
            return true
        }
        if (TranOptionLogic.isInvalidCountry(tranOdr.getCountry())) {
            showErrorToast("The country value is invalid")
            return true
        }
        return false
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun reportBtnClick(refAct: Activity?, mid: String?, uid: String?) {
        Log2.d(logger, "tranBtnClickReport")
        // Drops the report with a warning when ReportEvent.isBackgroundThread says the call is off
        // the UI thread.
        if (ReportEvent.isBackgroundThread()) {
            Log2.w(
                ReportEvent.TAG,
                "Err -> Method must be called in UI thread."
            )
            return
        }
        PayReport.reportGameBtnClick(refAct, mid, uid)
    }

    fun reportSucIssued(refAct: Activity?, mid: String?, id: String?, money: String?) {
        Log2.d(logger, "tranSucIssuedReport")
        // Same UI-thread rule as reportBtnClick.
        if (ReportEvent.isBackgroundThread()) {
            Log2.w(
                ReportEvent.TAG,
                "Err -> Method must be called in UI thread."
            )
            return
        }
        PayReport.reportGameSucIssued(refAct, mid, id, money)
    }

}
