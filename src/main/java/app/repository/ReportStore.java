/*
 * Keeps reports locally until sent: save queues one, getPendingEntities lists their ids, getReport
 * loads one and delete removes it.
 */
package app.repository;

import br.com.bellalio.reportmanager.model.Report;

import java.util.List;

import app.dao.ReportEntity;

public interface ReportStore {
    Report getReport(long index);

    long count();

    List<ReportEntity> getPendingEntities();

    void save(Report data);

    void delete(long index);
}
