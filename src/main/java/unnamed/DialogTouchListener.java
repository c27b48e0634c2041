/*
 * Dismisses the given dialog when a touch on the attached view ends. Returning false leaves the
 * event unconsumed, so the view's own handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class DialogTouchListener implements View.OnTouchListener {

    final MessageDialog dialog;

    DialogTouchListener(MessageDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {

            dialog.dismiss();
        }

        return false;
    }
}
