/*
 * Feeds the activity's scanResults list into the network ListView, one row per entry, showing the
 * SSID, a security label, a signal label and an icon that differs for the connected network. The
 * adapter keeps no data of its own, so whoever replaces or changes scanResults must call
 * notifyDataSetChanged.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalio.oiwifi.model.AppScanResult;

/**
 * <p>
 * Adaptador para manejar la lista de redes en el centro de operaciones principal.
 * </p>
 * 
 */
class NetworkListAdapter extends BaseAdapter {
	
	final WifiNetworksActivity activity;
	
	NetworkListAdapter(WifiNetworksActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows rather than failing.
		return activity.scanResults == null ? 0 : activity.scanResults.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Reuses a recycled row when one is passed in and inflates only when none is.
			view =  View.inflate(activity.getApplicationContext(), R.layout.network_list_item, null);
		}
		ScanResult result = activity.scanResults.get(position).scanResult;
		// Maps the raw RSSI onto as many buckets as there are labels, four, giving 0 to 3; that
		// one value indexes the label array and sets the icon drawable's level.
		int level = WifiManager.calculateSignalLevel(result.level, WifiNetworksActivity.signalStrengthLabels.length);
		((TextView) view.findViewById(R.id.ssid)).setText(result.SSID);
		((TextView) view.findViewById(R.id.security_and_signal)).setText(
				activity.getString(R.string.security_and_signal,
						activity.getSecurityLabel(result),
						activity.getString(WifiNetworksActivity.signalStrengthLabels[level])));
		if(new AppScanResult(result).isConnectedNetwork(activity.wifiManager, activity.activity)) {
			((ImageView)view.findViewById(R.id.signal_strength_icon)).setImageResource(R.drawable.signal_strength_level_connected);
			((ImageView)view.findViewById(R.id.signal_strength_icon)).getDrawable().setLevel(level);
		} else {
			((ImageView)view.findViewById(R.id.signal_strength_icon)).setImageResource(R.drawable.signal_strength_level_on);		
			((ImageView)view.findViewById(R.id.signal_strength_icon)).getDrawable().setLevel(level);
		}
		return view;
	}
}
