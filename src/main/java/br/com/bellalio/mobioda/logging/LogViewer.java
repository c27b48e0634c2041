/*
 * Activity that lists log entries from the LogController singleton in a layout built in code, and
 * opens a dialog with an entry's full message when it is tapped. It listens for logs only between
 * onStart and onStop and asks for them on every onResume. showLogs may arrive on any thread, so
 * the list update is posted to the UI thread.
 */
package br.com.bellalio.mobioda.logging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.mobioda.model.LogEntry;

import java.util.ArrayList;
import java.util.List;

public class LogViewer extends AppCompatActivity implements LogController.LogListener {

    private ListView listView;
    private LogController logController = LogController.getInstance();
    private ArrayAdapter<LogEntry> adapter;
    private List<LogEntry> entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        logController.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logController.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logController.requestLogs();
    }

    @Override
    public void showLogs(List<LogEntry> data) {
        runOnUiThread(() -> {
            // The adapter is made on the first delivery and reused after that, so each later call
            // replaces the shown rows instead of adding to them.
            if (adapter == null) {
                // the adapter keeps its own list so the entries are not added twice
                adapter = new ArrayAdapter<>(this, android.R.layout.simple_expandable_list_item_1, new ArrayList<LogEntry>());
                listView.setAdapter(adapter);
            } else {
                adapter.clear();
            }

            // Kept in the same order as the adapter rows, because the click handler looks entries
            // up by row position.
            entries = data;
            adapter.addAll(data);
            adapter.notifyDataSetChanged();
        });

    }

    public View createContentView() {
        FrameLayout fLayout = new FrameLayout(this);
        listView = new ListView(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // No dialog is opened while the activity is finishing.
            if (isFinishing()) return;
            LogEntry entry = entries.get(position);
            new AlertDialog.Builder(this)
                    .setTitle(entry.getLogTypeName() + " - " + entry.getTag())
                    .setMessage(entry.getMessage())
                    .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                    .create().show();
        });
        fLayout.addView(listView);
        return fLayout;
    }

    public static void start(Context ctx) {
        Intent it = new Intent(ctx, LogViewer.class);
        // Starting an activity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if(!(ctx instanceof Activity)){
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(it);
    }

}
