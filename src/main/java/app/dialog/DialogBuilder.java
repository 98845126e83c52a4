/*
 * Shows a dialog with a line of text and a close button on top of MessageDialog. The MessageDialog
 * constructor calls createView through inflateContent, so the layout is inflated, the message
 * field is copied into the text view and the button is wired while the object is still being
 * constructed.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import appres.LayoutRes;
import appres.ViewIdRes;

public class DialogBuilder extends MessageDialog {

    public String message;
    public TextView messageView;


    public DialogBuilder(Context context) {
        super(context);
    }

    private void onCloseClick(View view) {
        dismiss();
    }


    @Override
    public View createView() {
        View layout = dialog.getLayoutInflater().inflate(LayoutRes.dialog_message, null);
        messageView = layout.findViewById(ViewIdRes.message_text);
        messageView.setText(message);
        Button closeButton = layout.findViewById(ViewIdRes.close_button);
        // The close handler goes through MessageDialog.dismiss, which does nothing once the
        // Activity is finishing or destroyed, or when the dialog is not showing.
        closeButton.setOnClickListener(this::onCloseClick);
        return layout;
    }


}
