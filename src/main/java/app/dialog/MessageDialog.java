/*
 * Base for the app's dialogs: it owns an untitled Android Dialog, takes its content from the
 * subclass and sizes its window. The constructor works in a fixed order: create the Dialog, call
 * createView through inflateContent, then setupWindow. Because of this, a subclass builds its view
 * before its own constructor body runs. Screen size is shared through static fields in CardUtils,
 * which are filled the first time they are needed.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.net.CardUtils;

import util.Log2;

import androidx.core.content.ContextCompat;

public abstract class MessageDialog {

    public final Log2.LogTag logTag = new Log2.LogTag("BaseDialog");
    public Dialog dialog;
    public Context context;


    /**
     * Called once, from the constructor. If it throws, the error is logged and the dialog is left
     * without content.
     */
    public abstract View createView();

    public MessageDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflateContent();
        setupWindow();
    }

    /**
     * Returns false for a null context or for an Activity that is finishing or destroyed. Any
     * context that is not an Activity counts as alive.
     */
    public final boolean isActivityAlive() {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return false;
            }

            return !((Activity) context).isDestroyed();
        } else {
            return true;
        }
    }

    public void dismiss() {
        if (isActivityAlive()) {  // check if Activity still alive
            // Skips dialogs that are already hidden, so calling dismiss twice is harmless.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void setupWindow() {
        // Leaves the back press able to cancel the dialog.
        dialog.setCancelable(true);
        // touching outside the dialog does not dismiss it
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        // A transparent window background means only the inflated layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(dialog.getContext(), android.R.color.transparent)));
        WindowManager.LayoutParams params = window.getAttributes();
        // the screen size is cached in CardUtils after the first lookup
        Context widthContext = dialog.getContext();
        int width;
        if (widthContext == null) {
            width = CardUtils.screenWidth;
        } else {
            // A cached width of zero means the display has not been read yet. The first dialog
            // reads it (for example 1080), stores it in CardUtils, and every later dialog reuses
            // it.
            width = CardUtils.screenWidth;
            if (width == 0) {
                width = ((WindowManager) widthContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getWidth();
                CardUtils.screenWidth = width;
            }
        }
        params.width = width;
        Context heightContext = dialog.getContext();
        int height;
        if (heightContext == null) {
            height = CardUtils.screenHeight;
        } else {
            // Cached the same way as the width, with zero meaning not yet read.
            height = CardUtils.screenHeight;
            if (height == 0) {
                height = ((WindowManager) heightContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getHeight();
                CardUtils.screenHeight = height;
            }
        }
        // The window covers the full cached screen size and is centred.
        params.height = height;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void inflateContent() {
        try {
            dialog.setContentView(createView());
        } catch (Exception e) {
            // Only the exception message is logged; the stack trace is dropped.
            Log2.error(logTag, e.getMessage());
        }
    }
}
