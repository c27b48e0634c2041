/*
 * Applies the exclusive-toggle rule to the external toggle. Once checked, it locks and bolds
 * itself and unlocks, unchecks and un-bolds the other two. Those unchecks re-enter their listeners
 * with false, which they ignore.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.CompoundButton;

class ExternalFilterCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	final NearbyListActivity activity;

	ExternalFilterCheckedListener(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			activity.allToggle.setEnabled(true);
			activity.externalToggle.setEnabled(false);
			activity.internalToggle.setEnabled(true);

			activity.allToggle.setChecked(false);
			activity.internalToggle.setChecked(false);

			activity.allToggle.setTypeface(null, Typeface.NORMAL);
			activity.externalToggle.setTypeface(null, Typeface.BOLD);
			activity.internalToggle.setTypeface(null, Typeface.NORMAL);
		}
	}
}
