package br.com.quadevo.mdm.libs.android.appbehavior.activities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quadevo.mdm.libs.android.appbehavior.R;
import br.com.quadevo.mdm.libs.android.appbehavior.adapters.AppEntry;
import br.com.quadevo.mdm.libs.android.appbehavior.adapters.AppsAdapter;

import app.mdm.storage.FileStore;

import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMApp;
import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMInstalledApps;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MDMAppbehaviorActivity extends AppCompatActivity {

    public List<AppEntry> appEntries = new ArrayList<>();

    /**
     * Static entry point used by the filter sheet buttons; it only forwards to sortAndShowApps on
     * the given activity.
     */
    public static void filterApps(MDMAppbehaviorActivity appbehaviorActivity, AppsFilter filter) {
        appbehaviorActivity.sortAndShowApps(filter);
    }

    /**
     * Returns null when the stored data is empty. If the data does not parse as JSON, an empty
     * object is used, so the result keeps the defaults of an unparsed record.
     */
    public static MDMInstalledApps loadInstalledApps(Context context) {
        String data = FileStore.readJson(context.getApplicationContext(), MDMInstalledApps.class);
        if (data.isEmpty()) {
            return null;
        }

        JSONObject item = new JSONObject();

        try {
            item = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new MDMInstalledApps(item);
    }

    /**
     * Sums the sizes of the system root and external storage, in whole GB, and shows the share in
     * use on the percentage label, progress bar and size labels.
     */
    public final void updateStorageUsage() {
        StatFs internalStatFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        StatFs externalStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        long internalTotal;
        long internalFree;
        long externalTotal;
        long externalFree;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Integer division floors to whole GB, so 63.9 GB of blocks shows as 63.
            internalTotal = internalStatFs.getBlockCountLong() * internalStatFs.getBlockSizeLong() / (1024 * 1024 * 1024);
            internalFree = internalStatFs.getAvailableBlocksLong() * internalStatFs.getBlockSizeLong() / (1024 * 1024 * 1024);
            externalTotal = externalStatFs.getBlockCountLong() * externalStatFs.getBlockSizeLong() / (1024 * 1024 * 1024);
            externalFree = externalStatFs.getAvailableBlocksLong() * externalStatFs.getBlockSizeLong() / (1024 * 1024 * 1024);
        } else {
            // Each operand is widened to long before multiplying, so the product of the int block
            // count and block size is not cut to 32 bits.
            internalTotal = ((long) internalStatFs.getBlockCount() * (long) internalStatFs.getBlockSize()) / (1024 * 1024 * 1024);
            internalFree = ((long) internalStatFs.getAvailableBlocks() * (long) internalStatFs.getBlockSize()) / (1024 * 1024 * 1024);
            externalTotal = ((long) externalStatFs.getBlockCount() * (long) externalStatFs.getBlockSize()) / (1024 * 1024 * 1024);
            externalFree = ((long) externalStatFs.getAvailableBlocks() * (long) externalStatFs.getBlockSize()) / (1024 * 1024 * 1024);
        }

        long total = internalTotal + externalTotal;
        // Round the total up to the next power of two (in GB)
        int maxStorage = 1;
        // For example, a total of 20 doubles through 1, 2, 4, 8, 16 and 32, then total becomes 32.
        // A total that is already a power of two, such as 16, is left unchanged.
        while (maxStorage < total) {
            maxStorage = maxStorage * 2;
            if (maxStorage > total) {
                total = maxStorage;
            }
        }

        long free = internalFree + externalFree;

        // The free space is compared with the rounded total, so space not reported by StatFs
        // counts as used.
        double perc = (double) free / (double) total;
        TextView storagePercentage = findViewById(R.id.apps_storage_percentage);
        // Percentage of storage in use
        int invertedPercent = ((int) (perc * 100) - 100) * -1;
        storagePercentage.setText(String.format(Locale.getDefault(), "%d%%", invertedPercent));
        ((ProgressBar) findViewById(R.id.apps_storage_progress)).setProgress(invertedPercent);
        ((TextView) findViewById(R.id.apps_storage_used)).setText(String.format(Locale.getDefault(), "%d GB", total - free));
        ((TextView) findViewById(R.id.apps_storage_total)).setText(String.format(Locale.getDefault(), "%d GB", total));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdmappbehavior);

        // The storage summary, the list and the filter button are set up only when a stored record
        // exists.
        MDMInstalledApps installedApps = loadInstalledApps(getApplicationContext());
        if (installedApps != null) {
            for (MDMApp app : installedApps.getApps()) {
                ApplicationInfo appInfo = null;
                PackageManager pm = getPackageManager();
                try {
                    // Apps the package manager no longer knows are skipped, so the list can be
                    // shorter than the stored record.
                    appInfo = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (appInfo != null) {
                    AppEntry appEntry = new AppEntry(appInfo.loadLabel(pm).toString(), appInfo.loadIcon(pm), app);
                    appEntries.add(appEntry);
                }
            }
            updateStorageUsage();
            sortAndShowApps(AppsFilter.ALL);
            setupFilterButton();
        }
    }

    public final void setupFilterButton (){
        // Each click inflates a new bottom sheet. Every option applies its filter and then closes
        // the sheet.
        findViewById(R.id.app_filter_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetDialog sheet = new BottomSheetDialog(MDMAppbehaviorActivity.this);

                View dialogView = getLayoutInflater().inflate(R.layout.view_app_bottom_dialog, null);

                dialogView.findViewById(R.id.app_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MDMAppbehaviorActivity.filterApps(MDMAppbehaviorActivity.this, AppsFilter.ALL);
                        sheet.dismiss();
                    }
                });

                dialogView.findViewById(R.id.app_size_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MDMAppbehaviorActivity.filterApps(MDMAppbehaviorActivity.this, AppsFilter.SIZE_MORE);
                        sheet.dismiss();
                    }
                    });

                dialogView.findViewById(R.id.app_size_less).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MDMAppbehaviorActivity.filterApps(MDMAppbehaviorActivity.this, AppsFilter.SIZE_LESS);
                        sheet.dismiss();
                    }
                });

                dialogView.findViewById(R.id.app_update_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MDMAppbehaviorActivity.filterApps(MDMAppbehaviorActivity.this, AppsFilter.UPDATE_MORE);
                        sheet.dismiss();
                    }
                });

                dialogView.findViewById(R.id.app_update_less).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MDMAppbehaviorActivity.filterApps(MDMAppbehaviorActivity.this, AppsFilter.UPDATE_LESS);
                        sheet.dismiss();
                    }
                });

                dialogView.findViewById(R.id.app_install_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MDMAppbehaviorActivity.filterApps(MDMAppbehaviorActivity.this, AppsFilter.INSTALL_MORE);
                        sheet.dismiss();
                    }
                });

                dialogView.findViewById(R.id.app_install_less).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MDMAppbehaviorActivity.filterApps(MDMAppbehaviorActivity.this, AppsFilter.INSTALL_LESS);
                        sheet.dismiss();
                    }
                });

                sheet.setContentView(dialogView);

                sheet.show();
            }
        });
    }

    /**
     * Sorts appEntries in place and replaces the list adapter, so the entries keep this order
     * until the next call.
     */
    public final void sortAndShowApps (final AppsFilter filter) {
        Collections.sort(appEntries, new Comparator<AppEntry>() {
            @Override
            public int compare(AppEntry appEntry, AppEntry t1) {
                // The label text is set inside the comparator. Collections.sort calls it only for
                // lists of two or more entries, so for a shorter list the label keeps its previous
                // text.
                TextView filter_label = findViewById(R.id.app_filter_label);
                switch (filter) {
                    case SIZE_MORE:{
                        filter_label.setText("Aplicativos mais pesados");
                        // Arguments are reversed here, so larger sizes come first.
                        return Double.compare(t1.getApp().getTotalSizeBytes(), appEntry.getApp().getTotalSizeBytes());
                    }
                    case SIZE_LESS:{
                        filter_label.setText("Aplicativos mais leves");
                        return Double.compare(appEntry.getApp().getTotalSizeBytes(), t1.getApp().getTotalSizeBytes());
                    }
                    case UPDATE_MORE:{
                        filter_label.setText("Aplicativos mais atualizados");
                        // Arguments are reversed here, so the most recent update date comes first.
                        return t1.getApp().getLastUpdate().compareTo(appEntry.getApp().getLastUpdate());
                    }
                    case UPDATE_LESS:{
                        filter_label.setText("Aplicativos menos atualizados");
                        return appEntry.getApp().getLastUpdate().compareTo(t1.getApp().getLastUpdate());
                    }
                    case INSTALL_MORE:{
                        filter_label.setText("Aplicativos mais recentes");
                        // Arguments are reversed here, so the newest install comes first.
                        return t1.getApp().getFirstInstall().compareTo(appEntry.getApp().getFirstInstall());
                    }
                    case INSTALL_LESS:{
                        filter_label.setText("Aplicativos mais antigos");
                        return appEntry.getApp().getFirstInstall().compareTo(t1.getApp().getFirstInstall());
                    }
                    default:{
                        filter_label.setText("Todos os aplicativos");
                        // ALL orders by visible label, ignoring case.
                        return appEntry.getLabel().compareToIgnoreCase(t1.getLabel());
                    }
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.app_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(new AppsAdapter(getApplicationContext(), appEntries));
    }
}
