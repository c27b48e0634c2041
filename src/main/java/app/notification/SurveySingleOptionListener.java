/*
 * Answers a single-choice survey on the first option tap: removes the item, posts the option id as
 * a single report on a background thread and closes the dialog.
 */
package app.notification;

import android.app.AlertDialog;

import br.com.quadevo.mdm.libs.android.notification.models.MDMSurveyOption;

import app.notification.ui.SurveyAdapter;

public class SurveySingleOptionListener implements SurveyAdapter.SurveyOptionListener {
    public final SurveyDialogRunnable runnable;

    public final Boolean multiple;
    public final AlertDialog dialog;

    public SurveySingleOptionListener(SurveyDialogRunnable runnable, Boolean multiple, AlertDialog dialog) {
        this.runnable = runnable;
        this.multiple = multiple;
        this.dialog = dialog;
    }

    @Override
    public void onOptionSelected(MDMSurveyOption option) {
        // In multiple mode this listener does nothing; the positive button submits through
        // SurveyOptionsSubmitListener.
        if (!this.multiple) {
            InAppManager.removeItem(this.runnable.item, this.runnable.activity.getApplicationContext());
            InAppManager.reportSingleAsync(this.runnable.item.getData(), option.getId(), this.runnable.activity.getApplicationContext());
            this.dialog.dismiss();
        }
    }
}
