/*
 * Keeps one process-wide Room ReportDatabase named "report-database", created by initialize and
 * read back through getInstance.
 */
package app.database;

import android.app.Application;

import androidx.room.Room;

import br.com.bellalio.reportmanager.dao.ReportDatabase;

public class ReportDatabaseHolder {

    public static ReportDatabaseHolder instance;

    public ReportDatabase database;

    public ReportDatabaseHolder(Application application) {
        this.database = Room.databaseBuilder(application, ReportDatabase.class, "report-database").build();
    }

    public static ReportDatabaseHolder getInstance() {
        // Throws IllegalArgumentException until initialize has run at least once.
        if (instance == null)
            throw new IllegalArgumentException("Please, initialize first using AppDatabase.initialize().");
        return instance;
    }

    public static void initialize(Application application) {
        // Each call builds a new database object and replaces the previous holder; earlier
        // references keep the old database.
        instance = new ReportDatabaseHolder(application);
    }

    public ReportDatabase getDatabase() {
        return this.database;
    }
}
