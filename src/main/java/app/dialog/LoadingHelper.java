/*
 * Shows a loading dialog. createView runs from the MessageDialog constructor and inflates the
 * loading layout with the loading view visible and the failed view hidden.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import appres.LayoutRes;
import appres.ViewIdRes;

public class LoadingHelper extends MessageDialog {


    public LoadingHelper(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View contentView = dialog.getLayoutInflater().inflate(LayoutRes.dialog_loading, null);
        View loadingView = contentView.findViewById(ViewIdRes.loading_view);
        View failedView = contentView.findViewById(ViewIdRes.failed_view);
        loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the failed view but keeps its space in the layout.
        failedView.setVisibility(View.INVISIBLE);
        return contentView;
    }
}
