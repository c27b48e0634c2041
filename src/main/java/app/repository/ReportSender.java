/*
 * Sends one report to a remote service and returns the outcome as a ServiceResult.
 */
package app.repository;

import br.com.bellalio.reportmanager.model.Report;
import br.com.bellalio.reportmanager.model.ServiceResult;

public interface ReportSender {
    ServiceResult send(Report data);
}
