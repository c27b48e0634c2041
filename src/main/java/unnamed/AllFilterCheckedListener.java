/*
 * Keeps the filter toggles exclusive when the all-points toggle is checked. It is locked so a
 * second tap cannot uncheck it, the other two are unlocked and unchecked, and only its label is
 * bold.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.CompoundButton;

class AllFilterCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final NearbyListActivity activity;

	AllFilterCheckedListener(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			activity.allToggle.setEnabled(false);
			activity.externalToggle.setEnabled(true);
			activity.internalToggle.setEnabled(true);

			activity.externalToggle.setChecked(false);
			activity.internalToggle.setChecked(false);

			activity.allToggle.setTypeface(null, Typeface.BOLD);
			activity.externalToggle.setTypeface(null, Typeface.NORMAL);
			activity.internalToggle.setTypeface(null, Typeface.NORMAL);
		}
	}
}
