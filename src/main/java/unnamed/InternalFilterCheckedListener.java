/*
 * Exclusive-toggle handler for the internal toggle. When it is checked it is disabled so it cannot
 * be tapped off, the all and external toggles are enabled and unchecked, and only its label turns
 * bold. An uncheck does nothing.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.CompoundButton;

class InternalFilterCheckedListener implements
		CompoundButton.OnCheckedChangeListener{
	
    final NearbyListActivity activity;

	
	
	  InternalFilterCheckedListener(NearbyListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked)
    {
        if(isChecked)
        {
        	activity.allToggle.setEnabled(true);
        	activity.externalToggle.setEnabled(true);
        	activity.internalToggle.setEnabled(false);

        	activity.allToggle.setChecked(false);
        	activity.externalToggle.setChecked(false);
        	
        	activity.allToggle.setTypeface(null, Typeface.NORMAL);
        	activity.externalToggle.setTypeface(null, Typeface.NORMAL);
        	activity.internalToggle.setTypeface(null, Typeface.BOLD);

        }
    }
	
}
