package br.com.quadevo.mdm.libs.android.appbehavior.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import br.com.quadevo.mdm.libs.android.appbehavior.R;

/** Lists the installed apps of MDMAppbehaviorActivity in the given order. */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {
    private final Context context;
    private final List<AppEntry> entries;

    public AppsAdapter(Context context, List<AppEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppEntry entry = entries.get(position);
        holder.icon.setImageDrawable(entry.getIcon());
        holder.name.setText(entry.getLabel());
        holder.packageName.setText(entry.getApp().getPackageName());
        holder.version.setText(entry.getApp().getVersionName());
        holder.size.setText(String.format(Locale.getDefault(), "%.1f MB", entry.getApp().getTotalSizeBytes() / (1024 * 1024)));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView packageName;
        final TextView version;
        final TextView size;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
            packageName = view.findViewById(R.id.app_package);
            version = view.findViewById(R.id.app_version);
            size = view.findViewById(R.id.app_size);
        }
    }
}
