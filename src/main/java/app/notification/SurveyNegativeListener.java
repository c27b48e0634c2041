/*
 * Handles the decline button: removes the item from the in-app store by id and closes the dialog
 * without sending any report.
 */
package app.notification;

import android.app.AlertDialog;
import android.view.View;

public class SurveyNegativeListener implements View.OnClickListener {
    public final SurveyDialogRunnable runnable;
    public final AlertDialog dialog;

    public SurveyNegativeListener(SurveyDialogRunnable runnable, AlertDialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        InAppManager.removeItem(this.runnable.item, this.runnable.activity.getApplicationContext());
        this.dialog.dismiss();
    }
}
