/*
 * Gives a touched view focus on press or release when it lacks it, and returns false so the view
 * still handles the touch itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {

	final WebViewActivity activity;
	
	FocusOnTouchListener( WebViewActivity activity ) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		return false;
	}
}
