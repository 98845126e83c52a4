/*
 * Base screen that the other activities extend. onCreate sets the layout from getLayoutId and
 * finishes when TranSdk has no application or no adapters. It then finds the loading view and
 * wires the toolbar, which onResume wires again. Each finishWith method passes an intent carrying
 * odrId, plus any error fields, and a result code to setResult, and also keeps both in
 * resultIntent and resultCode. onBackPressed re-applies that pair only while resultSet is true. A
 * result for request code 10005 is forwarded as RESULT_OK and closes the screen, and dismissing
 * the message dialog acts as a back press.
 */
package app.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;

import appres.TranSdk;
import appres.ViewIdRes;

import app.dialog.DialogBuilder;
import app.dialog.MessageDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import util.Log2;

public abstract class BaseActivity2 extends AppCompatActivity {

    public final Log2.LogTag logger = new Log2.LogTag("AbstractBaseAC");

    public TextView titleView;

    public View loadingView;

    /**
     * When true, onBackPressed re-sends the stored result and onActivityResult ignores request
     * 10005.
     */
    public boolean resultSet = false;

    public Intent resultIntent;

    public int resultCode = 0;

    /**
     * Holds at most one message dialog; showMessageDialog does nothing while this is non-null, and
     * onDestroy dismisses it.
     */
    public MessageDialog dialog = null;

    /**
     * True only between a showLoading that found the view and the next hideLoading; onStop reads
     * it to decide whether to hide.
     */
    public boolean loading;

    /**
     * Records an error result under code 10001 with odrId, errCode and errMsg; the activity is not
     * finished here and stays open until a back press or finish.
     */
    public void finishWithError(String odrId, TranError error) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("odrId", odrId);
        bundle.putInt("errCode", error.getCode());
        bundle.putString("errMsg", error.getMsg());
        intent.putExtras(bundle);
        int resultCode = 10001;
        setResult(resultCode, intent);
        this.resultIntent = intent;
        this.resultCode = resultCode;
    }

    /**
     * Same pattern with code 10002 and only odrId in the extras.
     */
    public void finishWithPending(String odrId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("odrId", odrId);
        intent.putExtras(bundle);
        int resultCode = 10002;
        setResult(resultCode, intent);
        this.resultIntent = intent;
        this.resultCode = resultCode;
    }

    /**
     * Same pattern with code 10004; errMsg is a plain string, so there is no errCode.
     */
    public void finishWithFailure(String odrId, String errMsg) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("odrId", odrId);
        bundle.putString("errMsg", errMsg);
        intent.putExtras(bundle);
        int resultCode = 10004;
        setResult(resultCode, intent);
        this.resultIntent = intent;
        this.resultCode = resultCode;
    }

    /**
     * Same pattern with code 10005 and only odrId in the extras.
     */
    public void finishWithRedirect(String odrId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("odrId", odrId);
        intent.putExtras(bundle);
        int resultCode = 10005;
        setResult(resultCode, intent);
        this.resultIntent = intent;
        this.resultCode = resultCode;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log2.info(logger, "onResume : " + this);

        initToolbar();
    }

    public abstract int getLayoutId();

    /**
     * Final and run from both onCreate and onResume, so the title view is looked up again on every
     * resume; the back button is optional and, when present, acts as a system back press.
     */
    public final void initToolbar() {

        this.titleView = this.findViewById(ViewIdRes.titleText);

        AppCompatImageButton backBtn = this.findViewById(ViewIdRes.backButton);
        if (backBtn != null) {
            backBtn.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View view) {
        this.onBackPressed();
    }

    /**
     * The view is looked up lazily in case the field is still null; if the layout has no loading
     * view, nothing happens and loading stays false.
     */
    public void showLoading() {
        Log2.info(this.logger, "showLoading");
        if (this.loadingView == null) {
            this.loadingView = this.findViewById(ViewIdRes.loadingView);
        }

        if (this.loadingView != null) {
            this.loading = true;

            this.loadingView.setVisibility(View.VISIBLE);
        }

    }

    public void hideLoading() {
        Log2.info(logger, "hideLoading");
        if (this.loadingView != null) {
            this.loading = false;

            // INVISIBLE rather than GONE keeps the view's space in the layout.
            this.loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Reacts only to request code 10005; the child's intent is forwarded unchanged as
        // RESULT_OK, whatever result code the child returned.
        if (!this.resultSet && requestCode == 10005) {

            // Only extras whose value reads back as a String are logged.
            if (Log2.isDebug()) {
                Log2.debug(this.logger, "ReqCode : " + 10005);
                Log2.debug(this.logger, "API Response : ");
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            if (extras.getString(key) != null) {
                                Log2.debug(this.logger, "onActivityResult:" + key + " : " + extras.getString(key));
                            }
                        }
                    }
                }
            }

            this.setResult(RESULT_OK, intent);
            this.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Restores the stored result before the default back handling runs, in case another result
        // was set since.
        if (this.resultSet) {

            if (this.resultIntent != null) {
                this.setResult(this.resultCode, this.resultIntent);
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log2.info(this.logger, "onCreate : " + this);

        this.setContentView(this.getLayoutId());

        // finish() only schedules the close, so the lookups below still run on this call.
        if (TranSdk.getApplication() == null || TranSdk.getAdapters().size() < 1) {
            this.finish();
        }

        this.loadingView = this.findViewById(ViewIdRes.loadingView);

        this.initToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the message dialog so it does not outlive the activity's window.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        Log2.info(this.logger, "onDestroy :" + this);
    }

    @Override
    public void onPause() {
        super.onPause();

        Log2.info(this.logger, "onPause : " + this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log2.info(this.logger, "onStart : " + this);
    }

    @Override
    public void onStop() {
        super.onStop();

        Log2.info(this.logger, "onStop : " + this);

        // Hides the loading view when the screen stops, so it is not still showing when the user
        // comes back.
        if (this.loading) {
            this.hideLoading();
        }
    }

    /**
     * Shows the fragment in the container, in place of the one there.
     */
    public void showFragment(Fragment fragment, int containerId) {
        // commitAllowingStateLoss lets this run after state has been saved, at the cost of the
        // change being lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public void setTitleRes(int titleId) {
        // Ignored until initToolbar has found a title view.
        if (this.titleView != null) {
            this.titleView.setText(titleId);
        }

    }

    public void showMessageDialog(String message) {
        // Only the first call shows a dialog; later messages are dropped while dialog is set.
        if (this.dialog == null) {
            DialogBuilder messageDialog = new DialogBuilder(this);
            this.dialog = messageDialog;
            messageDialog.message = message;
            TextView messageView = messageDialog.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
            Dialog innerDialog = messageDialog.dialog;
            if (innerDialog != null) {
                // Dismissing the dialog triggers onBackPressed, so closing the message also leaves
                // the screen.
                innerDialog.setOnDismissListener(this::onDialogDismissed);
            }

            // Shown only while isActivityAlive reports true and the dialog is not already visible.
            if (messageDialog.isActivityAlive()) {
                if (innerDialog != null && !innerDialog.isShowing()) {
                    innerDialog.show();
                }
            }
        }

    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        this.onBackPressed();
    }

}
