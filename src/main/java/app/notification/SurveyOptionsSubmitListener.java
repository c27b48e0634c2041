/*
 * Submits the options chosen in the survey list. It collects their ids in the order
 * getSelectedOptions returns them, posts them as one multiple report on a background thread,
 * removes the item from the store and closes the dialog.
 */
package app.notification;

import android.app.AlertDialog;
import android.view.View;

import br.com.quadevo.mdm.libs.android.notification.models.MDMSurveyOption;

import java.util.ArrayList;
import java.util.List;

import app.notification.ui.SurveyAdapter;

public class SurveyOptionsSubmitListener implements View.OnClickListener {

    public final SurveyDialogRunnable runnable;
    public final SurveyAdapter adapter;
    public final AlertDialog dialog;

    public SurveyOptionsSubmitListener(SurveyDialogRunnable runnable, SurveyAdapter adapter, AlertDialog dialog) {
        this.runnable = runnable;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        List<String> selectedOpts = new ArrayList<String>();
        // An empty selection is still reported, with an empty itemIds array.
        MDMSurveyOption[] selected = this.adapter.getSelectedOptions();
        for (int i = 0; i < selected.length; i++) {
            selectedOpts.add(selected[i].getId());
        }

        // The data is read before removal, and the report thread runs independently of the removal
        // that follows.
        InAppManager.reportMultipleAsync(this.runnable.item.getData(), (String[]) selectedOpts.toArray(new String[0]), this.runnable.activity.getApplicationContext());
        InAppManager.removeItem(this.runnable.item, this.runnable.activity.getApplicationContext());
        this.dialog.dismiss();
    }
}
