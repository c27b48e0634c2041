/*
 * List adapter that renders each Setting as a row with a title, an optional summary and a switch,
 * reusing rows through a ViewHolder stored as the view's tag. Tapping a row flips the switch,
 * copies the new state into that Setting and then notifies the optional item-click listener with
 * the row position.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.Setting;

import java.util.List;

/**
 * Custom adapter to easily populate the settings view
 */
public class SettingsAdapter extends BaseAdapter {

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * The caller's list itself is kept, not a copy; getCount, getItem and getView all read it.
     */
    public List<Setting> settings;

    public LayoutInflater inflater;

    /**
     * Optional; when it is null, taps only update the switch and the Setting.
     */
    public OnItemClickListener itemClickListener;

    public SettingsAdapter(Context context, List<Setting> settings) {
        this.settings = settings;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Setting getItem(int position) {
        return settings.get(position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from Setting.hashCode(), so they are only as distinct and stable as that
        // method.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;

        // A null convertView means there is no recycled row. One is inflated and its three child
        // views are cached in the tag, so rebinding skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preference_checkbox, viewGroup, false);

            holder = new ViewHolder();

            holder.titleView = convertView.findViewById(R.id.preference_checkbox_title);
            holder.summaryView = convertView.findViewById(R.id.preference_checkbox_summary);
            holder.checkBox = convertView.findViewById(R.id.preference_checkbox_checkbox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Setting setting = getItem(position);

        final String title = setting.getTitle();
        final String summary = setting.getSummary();
        final boolean checked = setting.isChecked();

        holder.titleView.setText(title);
        holder.checkBox.setChecked(checked);

        if (!TextUtils.isEmpty(summary)) {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(summary);
        } else {
            holder.summaryView.setVisibility(View.GONE);
        }

        final ViewHolder finalHolder = holder;

        // The listener is set again on every bind because recycled rows move between positions.
        // Each click must act on the current Setting and position.
        convertView.setOnClickListener(view -> {
            finalHolder.checkBox.toggle();
            // The switch is read after toggle, so the Setting gets the new state rather than the
            // old one.
            setting.setChecked(finalHolder.checkBox.isChecked());

            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position);
            }
        });

        return convertView;
    }

    public static class ViewHolder {

        public TextView titleView;

        public TextView summaryView;

        public SwitchCompat checkBox;
    }
}
