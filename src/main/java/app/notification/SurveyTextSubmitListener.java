/*
 * Submits the typed answer: posts the EditText contents as a text report on a background thread,
 * then removes the item and closes the dialog.
 */
package app.notification;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

public class SurveyTextSubmitListener implements View.OnClickListener {
    public final SurveyDialogRunnable runnable;
    public final EditText text;
    public final AlertDialog dialog;

    public SurveyTextSubmitListener(SurveyDialogRunnable runnable, EditText text, AlertDialog dialog) {
        this.runnable = runnable;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The text is read here on the UI thread, so the report thread gets a fixed string; an
        // empty field is still reported.
        InAppManager.reportTextAsync(this.runnable.item.getData(), this.text.getText().toString(), this.runnable.activity.getApplicationContext());
        InAppManager.removeItem(this.runnable.item, this.runnable.activity.getApplicationContext());
        this.dialog.dismiss();
    }
}
