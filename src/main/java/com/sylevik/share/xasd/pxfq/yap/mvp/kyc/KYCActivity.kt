/*
 * Collects a name and email on a form and hands them back to the pending flow stored in KycHolder.
 * A shared text watcher and the email focus listener keep the submit button state and the email
 * error up to date as the user edits. Submit reports the values, saves them per order in LocalDb,
 * writes them onto the order and reopens the UI through the callback's service. Back reports a
 * cancel. If KycHolder holds no callback, both actions just close the screen.
 */
package com.sylevik.share.xasd.pxfq.yap.mvp.kyc

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton

import app.pay.report.PayReport

import appres.LayoutRes
import appres.StringRes
import appres.TranSdk
import appres.TranService
import appres.ViewIdRes

import com.google.android.material.textfield.TextInputLayout

import app.pay.service.QueryArgs as KycCallbackImpl

import util.KycHolder
import util.Log2
import util.Validator

import app.cache.LocalDb

class KYCActivity : AppCompatActivity() {


   companion object{
       private val log = Log2.LogTag("KYCActivity")
   }

    private var nameLayout: TextInputLayout? = null
    private var emailLayout: TextInputLayout? = null
    private var submitButton: Button? = null

    /**
     * Attached to both edit texts, so any keystroke in either field recomputes whether submit is
     * enabled.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onFieldsChanged()
            // typing in the email field clears its error
            val focusedView = currentFocus
            // Views are compared by id, so an edit in the name field leaves an existing email
            // error in place.
            if (focusedView != null && emailLayout?.editText?.id == focusedView.id) {
                setEmailError(false)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Set only on the email field. Validation waits until the field loses focus, so no error
     * appears while the address is still being typed.
     */
    private val focusListener = View.OnFocusChangeListener { _, hasFocus ->
        onEmailFocusChanged(hasFocus)
    }

    private val clickListener = View.OnClickListener {
        onSubmitClick()
    }

    /**
     * Views are found before listeners are attached. The safe calls mean a missing view simply
     * gets no listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_kyc)
        setupTitleBar()
        nameLayout = findViewById(ViewIdRes.name_input)
        emailLayout = findViewById(ViewIdRes.email_input)
        submitButton = findViewById(ViewIdRes.submit_btn)
        nameLayout?.editText?.addTextChangedListener(textWatcher)
        emailLayout?.editText?.addTextChangedListener(textWatcher)
        emailLayout?.editText?.onFocusChangeListener = focusListener
        submitButton?.setOnClickListener(clickListener)
    }

    private fun setupTitleBar() {
        val titleText = findViewById<TextView>(ViewIdRes.top_title)
        val backBtn = findViewById<AppCompatImageButton>(ViewIdRes.back_ic)
        titleText?.setText(StringRes.kyc_title)
        backBtn?.setOnClickListener {
            onBackClick()
        }
    }

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onFieldsChanged() {
        updateSubmitState()
    }

    private fun onEmailFocusChanged(hasFocus: Boolean) {
        // An empty field on blur clears the error instead of showing one. Only a non-empty value
        // that Validator rejects turns the error on.
        if (!hasFocus) {
            val email = emailLayout?.editText?.text.toString().trim()
            if (email.isEmpty()) {
                setEmailError(false)
            } else if (!Validator.isValidEmail(email)) {
                setEmailError(true)
            } else {
                setEmailError(false)
            }
        }
    }

    /**
     * Values are trimmed before use, so surrounding spaces are neither reported nor stored.
     */
    private fun onSubmitClick() {
        Log2.log(log,"name is ${nameLayout?.editText?.text} and email is ${emailLayout?.editText?.text}")
        val name = nameLayout?.editText?.text.toString().trim()
        val email = emailLayout?.editText?.text.toString().trim()
        val callback = KycHolder.holder.callback
        if (callback != null) {
            // The cast throws if another callback type was stored in the holder.
            val impl = callback as KycCallbackImpl

            Log2.log(TranService.logger,"finish KYC input")
            val activity = impl.activityRef.get()
            // With no activity, only a toast is shown: nothing is reported or stored, and the
            // screen still closes below.
            if (activity ==null){
                impl.service.showErrorToast("act is null")
            }else{
                PayReport.reportKycFinish(
                    TranSdk.getApplication()?.applicationContext, impl.odr, name, email, impl.sdkKey
                )
                // Keys are built per order through buildStateKey, so each order keeps its own
                // saved name and email.
                LocalDb.getInstance(TranSdk.getApplication()).put(impl.service.buildStateKey(impl.odr, "kyc_name_key"), name)
                LocalDb.getInstance(TranSdk.getApplication()).put(impl.service.buildStateKey(impl.odr, "kyc_email_key"), email)
                // The order object itself is changed, so the openUi call on the next line receives
                // the entered values.
                impl.odr.userName = name
                impl.odr.email = email
                impl.service.openUi(impl.config, activity, impl.odr, impl.requestCode)
            }
        }
        // Runs on every path, including when there is no callback, so a submit click always closes
        // this screen.
        finish()
    }

    /**
     * The cancel is reported and the toast shown before super closes the activity. The callback
     * stays set until onDestroy clears it.
     */
    override fun onBackPressed() {
        val callback = KycHolder.holder.callback
        if (callback != null) {
            val impl = callback as KycCallbackImpl

            PayReport.reportKycCancel(
                TranSdk.getApplication()?.applicationContext, impl.odr, impl.sdkKey
            )
            Log2.log(TranService.logger,"cancel KYC input")
            impl.service.showErrorToast("do not finish KYC!")
        }
        super.onBackPressed()
    }

    /**
     * Clears the shared callback so the holder keeps no reference to this flow after the screen
     * closes; a screen made again (a rotation) keeps it.
     */
    override fun onDestroy() {
        if (isFinishing) KycHolder.holder.callback = null
        super.onDestroy()
    }

    /**
     * Example: a name of "  " trims to empty, so the button stays disabled whatever the email
     * holds.
     */
    private fun updateSubmitState() {
        val name = nameLayout?.editText?.text.toString().trim()
        val email = emailLayout?.editText?.text.toString().trim()
        submitButton?.isEnabled = name.isNotEmpty() && email.isNotEmpty() && Validator.isValidEmail(email)
    }

    private fun setEmailError(show: Boolean) {
        if (show) {
            // Error mode is switched on before the message is set. The hide path turns error mode
            // off again.
            emailLayout?.isErrorEnabled = true
            emailLayout?.error = emailLayout?.resources?.getString(StringRes.kyc_email_error)
        } else {
            emailLayout?.isErrorEnabled = false
        }
    }
}
