/*
 * Declares the report table operations that ReportDaoImpl runs as hand-written SQL through Room.
 */
package app.dao;

import java.util.List;

public interface ReportDao {

    ReportEntity findById(long id);

    long count();

    void deleteById(long id);

    List<ReportEntity> getAllIds();

    void insert(ReportEntity... users);
}
