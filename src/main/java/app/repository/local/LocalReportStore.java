/*
 * Keeps reports in the Room database until they are sent. Every DAO call is wrapped, so a failure
 * is logged with Timber and becomes null, 0, an empty list or a no-op. Reading undoes the storage
 * encoding: the data is unwrapped from a JSON string, then parsed into the class that
 * ReportManager2 registers for the report's tag.
 */
package app.repository.local;

import timber.log.Timber;

import com.google.gson.Gson;

import android.app.Application;

import br.com.bellalio.reportmanager.dao.ReportDatabase;
import br.com.bellalio.reportmanager.model.Report;

import java.util.Collections;
import java.util.List;

import app.report.ReportManager2;
import app.dao.ReportEntity;
import app.database.ReportDatabaseHolder;
import app.repository.ReportStore;

public class LocalReportStore implements ReportStore {

    public ReportDatabase database;

    public LocalReportStore(Application application) {
        // Initializes the holder on each construction, replacing any database it held.
        ReportDatabaseHolder.initialize(application);
        database = ReportDatabaseHolder.getInstance().getDatabase();
    }

    @Override
    public Report getReport(long index) {
        try {
            ReportEntity entity = database.reportDao().findById(index);
            // A missing row leaves entity null; the resulting NullPointerException is caught
            // below, so an unknown id also returns null.
            if (entity.getTag() == null || entity.getData() == null) {
                // An incomplete row is passed to ReportManager2.dispatchAfter with its id and
                // returns null, so the uploader skips it.
                ReportManager2.getInstance().dispatchAfter(index);
                return null;
            }
            Report data = toReport(entity);
            if (data.getTag() == null || data.getData() == null) {
                // Parsed report is incomplete
                ReportManager2.getInstance().dispatchAfter(index);
                return null;
            }
            return data;
        } catch (Exception ex) {
            Timber.e(ex);
        }
        return null;
    }

    @Override
    public long count() {
        try {
            // Errors are logged and reported as 0.
            return database.reportDao().count();
        } catch (Exception ex) {
            Timber.e(ex);
        }
        return 0;
    }

    @Override
    public List<ReportEntity> getPendingEntities() {
        try {
            // Errors are logged and reported as an empty list, so an upload run sends nothing.
            return database.reportDao().getAllIds();
        } catch (Exception ex) {
            Timber.e(ex);
        }
        return Collections.emptyList();
    }

    @Override
    public void save(Report data) {
        try {
            // Failures are only logged, so a report that fails to insert is not kept.
            database.reportDao().insert(new ReportEntity(data.getTag(), data.getJsonData()));
            Timber.tag("Save Report").i(data.toString());
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    @Override
    public void delete(long index) {
        try {
            database.reportDao().deleteById(index);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Mutates the entity's data. The stored data is the report's JSON text written as a JSON
     * string, so "{\"a\":1}" is read back as {"a":1} before parsing.
     */
    public final Report toReport(ReportEntity entity) {
        Class dataClass = ReportManager2.getInstance().getTagClass(entity.getTag());
        // If the stored text is not a JSON string, Gson throws here, and getReport logs the
        // exception and returns null.
        String data = new Gson().fromJson(entity.getData(), String.class);
        entity.setData(data);
        return new Report(entity.getId(), entity.getTag(), entity.parseData(dataClass));
    }
}
