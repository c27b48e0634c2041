/*
 * Sends each stored report through the sender that ReportManager2 registers for its tag, and
 * deletes a report only after its sender returns success.
 */
package app.repository;

import timber.log.Timber;

import br.com.bellalio.reportmanager.model.Report;
import br.com.bellalio.reportmanager.model.ServiceResult;

import app.report.ReportManager2;
import app.dao.ReportEntity;

public class ReportUploader {

    public ReportStore store;

    public ReportUploader(ReportStore store) {
        this.store = store;
    }

    public boolean uploadAll() {
        // A null store makes this a no-op; the result is true either way.
        if (store != null) {
            for (ReportEntity entity : store.getPendingEntities()) {
                // Pending entities hold only ids, so each report is reloaded in full; null means
                // the row is incomplete or unreadable, and it is skipped.
                Report data = store.getReport(entity.getId());
                if (data == null)
                    continue;

                ServiceResult result = ReportManager2.getInstance().getReportService(data.getTag()).send(data);
                if (result.isSuccess()) {
                    // Failed reports are logged and left stored, so the next run tries them again.
                    store.delete(data.getId());
                    Timber.i("Reports sent successfully. Erased saved reports");
                } else {
                    String message = result.getMessage() == null ? "Unknown error" : result.getMessage();
                    message =  "Could not send reports -  Code: " + result.getCode() + " - Reason: " + message;
                    Throwable throwable = result.getThrowable();
                    if (throwable != null)
                        Timber.e(throwable, message);
                    else Timber.e(message);
                }
            }
        }
        return true;
    }
}
