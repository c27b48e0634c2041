/*
 * Handles a tap on a network row by storing that row's scan result as the activity's selection and
 * opening its details dialog; the row position indexes scanResults directly.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class NetworkItemClickListener implements AdapterView.OnItemClickListener {
	final WifiNetworksActivity activity;
	
	NetworkItemClickListener(WifiNetworksActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedResult = activity.scanResults.get(position).scanResult;
		activity.showNetworkDialog(activity.selectedResult);
	}
}
