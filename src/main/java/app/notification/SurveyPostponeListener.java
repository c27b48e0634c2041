/*
 * Handles the postpone button. The first tap stamps dateLater with now and saves the item in
 * place, so findNextItemToShow holds it back for the configured hours; a tap on an item that is
 * already postponed removes it instead.
 */
package app.notification;

import android.app.AlertDialog;
import android.view.View;

import java.util.Date;

public class SurveyPostponeListener implements View.OnClickListener {
    public final SurveyDialogRunnable runnable;
    public final AlertDialog dialog;

    public SurveyPostponeListener(SurveyDialogRunnable runnable, AlertDialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.runnable.item.getDateLater() == null) {
            this.runnable.item.setDateLater(new Date());
            InAppManager.updateItem(this.runnable.item, this.runnable.activity.getApplicationContext());
        } else {
            InAppManager.removeItem(this.runnable.item, this.runnable.activity.getApplicationContext());
        }

        this.dialog.dismiss();
    }
}
