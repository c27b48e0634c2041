/*
 * Turns a list of Wi-Fi scan results into list rows that show the network name, a signal-strength
 * label and icon, and a connected status. setNetworks replaces the adapter's own copy of the
 * results, and getCount and getView read only that list, not the ArrayAdapter's internal storage.
 * Each row marks the network whose SSID matches the current connection and picks its status text
 * from the current connection state.
 */
package app.networks.list;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.bellalio.oiwifi.R;

import java.util.ArrayList;
import java.util.List;

import app.core.WifiHelper;
import wifi.events.EventManager;

public class NetworkListAdapter extends ArrayAdapter<ScanResult> {

    /**
     * Four labels, from index 0 (weakest) to 3 (strongest). The array length also sets how many
     * levels the RSSI is divided into.
     */
    public static final int[] signalStrengthLabels = {
            R.string.wifi_signal_0, R.string.wifi_signal_1, R.string.wifi_signal_2, R.string.wifi_signal_3
    };

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {

        public View connectedIndicator;

        public ImageView signalIcon;
        public TextView ssidName;
        public TextView ssidDesc;
        public TextView statusText;
        public RelativeLayout container;

    }

    public Context context;

    public List<ScanResult> networks;

    public LayoutInflater inflater;

    public NetworkListAdapter(final Context context) {
        super(context, 0);

        this.networks = new ArrayList<>();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public void setNetworks(List<ScanResult> networks) {
        // The old contents are cleared first, so passing null or an empty list leaves the adapter
        // empty. Entries are copied into this adapter's own list, so later adds or removals on the
        // caller's list don't show here.
        this.networks.clear();

        if (networks != null) {
            for (ScanResult network : networks) {
                this.networks.add(network);
            }
        }
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ScanResult network = networks.get(position);

        if (rowView == null) {
            // A new view will be created only when convertView is null.
            // When a row disappears, its view will be reused for other rows.
            ViewHolder holder = new ViewHolder();

            // Inflated with a null parent, so the row is not attached here and the list view adds
            // it itself.
            rowView = inflater.inflate(R.layout.comp_network_list_item, null);

            // Shown when the device is connected to this network.
            holder.connectedIndicator = rowView.findViewById(R.id.network_list_connected_indicator);

            // Network name.
            holder.ssidName = rowView.findViewById(R.id.network_list_ssid_name);

            // Network sub-title with the signal strength.
            holder.ssidDesc = rowView.findViewById(R.id.network_list_ssid_desc);

            // Connection icon, displays the relative signal strength.
            holder.signalIcon = rowView.findViewById(R.id.network_list_ssid_icon);

            holder.statusText = rowView.findViewById(R.id.network_list_connected_status);

            holder.container = rowView.findViewById(R.id.network_list_item_container);

            rowView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        // The match ignores case and needs both SSIDs to be non-null. Every other row hides the
        // indicator and status, which matters because a recycled row may still show them.
        String ssid = WifiHelper.getSsid(context);
        if (ssid != null && network.SSID != null && ssid.equalsIgnoreCase(network.SSID)) {
            holder.connectedIndicator.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            // Both known-network states show the connected label in the accent colour. A network
            // still awaiting authentication shows no status, and any other state shows the
            // connecting label in grey.
            switch (EventManager.getInstance().getCurrentState()) {
                case CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK:
                    holder.statusText.setText(R.string.networks_connected_label);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_accent));
                    break;
                case CONNECTED_ON_KNOWN_WIFI_NETWORK:
                    holder.statusText.setText(R.string.networks_connected_label);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_accent));
                    break;
                case CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION:
                    holder.statusText.setVisibility(View.GONE);
                    break;
                default:
                    holder.statusText.setText(R.string.networks_connecting_label);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.gray_evil));
                    break;
            }
        } else {
            holder.connectedIndicator.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        }

        // With four labels, calculateSignalLevel maps the RSSI to a level from 0 to 3, which
        // indexes both the label array and the icon switch below.
        int signalStrength = WifiManager.calculateSignalLevel(network.level, signalStrengthLabels.length);

        holder.ssidName.setText(network.SSID);
        // The label text is appended to a fixed prefix held in code rather than in a string
        // resource.
        holder.ssidDesc.setText("Força do sinal: " + getContext()
                .getString(signalStrengthLabels[signalStrength]));

        // Level 3 gets the full icon, levels 1 and 2 the medium one, and level 0 the low one. The
        // default covers only values outside that range.
        switch (signalStrength) {
            case 3:
                holder.signalIcon.setImageResource(R.drawable.icon_wifi_ok);
                break;

            case 2:
            case 1:
                holder.signalIcon.setImageResource(R.drawable.icon_wifi_med);
                break;

            case 0:
                holder.signalIcon.setImageResource(R.drawable.icon_wifi_low);
                break;

            default:
                holder.signalIcon.setImageResource(R.drawable.icon_wifi_med);
                break;
        }

        return rowView;
    }

}
