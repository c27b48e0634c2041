/*
 * Starts the Mubi services in a fixed order and keeps their shared state in static fields.
 * initialize builds the instance, whose constructor demands an existing ReportManager2, stores the
 * config and registers the MUBI report tag. It then sets up the database, Hawk storage, the
 * preference, connectivity, location and activity helpers, and the job manager. initialize goes on
 * to request activity updates and schedule jobs. getInstance throws until initialize has finished.
 */
package mubi.core;

import android.app.Application;

import br.com.bellalio.mubi.database.AppDatabase;
import br.com.bellalio.mubi.model.MubiConfig;
import br.com.bellalio.mubi.model.MubiReport;
import br.com.bellalio.reportmanager.model.TagSettings;

import app.hotspot.job.ExportDataJob;
import app.hotspot.job.MubiDailyJob;
import app.hotspot.job.MubiJobCreator;
import app.hotspot.job.UserDataJob;
import app.report.ReportManager2;
import app.sensors.ActivityRecognitionHelper;
import app.sensors.FusedLocationHelper;

import mubi.core.components.ConnectivityProvider;
import mubi.core.components.MubiInitializer;
import mubi.core.components.PreferencesComponent;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.orhanobut.hawk.Hawk;

/**
 * Inicializador principal do Mubi, ele orquestra todas as instâncias de class necessárias para iniciar o serviços
 * do Mubi como jobs, sensores, etc.
 *
 * Inicie chamando o método initialize(application, config);
 *
 */
public class Mubi {

   public static Mubi instance;

   /**
    * Optional tag held between setReportTag and clearReportTag; null when none is set.
    */
   public static String reportTag;

   public static MubiConfig config;

   public Mubi(Application context, MubiConfig mubiConfig) {
      if (ReportManager2.getInstance() == null) {
         throw new IllegalStateException("ReportManager not initialized. Please, initialize ReportManager with ReportManager.initialize() first.");
      }

      // Set before the remaining setup, so it stays assigned even if a later step throws and
      // instance is never set.
      config = mubiConfig;

      TagSettings tagSettings = new TagSettings(MubiReport.class, mubiConfig.getReportService());
      ReportManager2.getInstance().addTag("MUBI", tagSettings);
      AppDatabase.Instance.getInstance(context.getApplicationContext());
      Hawk.init(context).build();
      MubiInitializer.initialize(context);
      PreferencesComponent.initialize(context);
      ConnectivityProvider.initialize(context);
      FusedLocationHelper.initialize(context);
      ActivityRecognitionHelper.initialize(context);
      JobConfig.setForceAllowApi14(true);
      // Probe: if JobManager.instance() throws IllegalStateException, JobManager.create(context) runs before JobManager.instance() is used again
      // below.
      try {
         JobManager.instance();
      } catch (IllegalStateException ex) {
         JobManager.create(context);
      }
      // By this point a JobManager exists, so the job creator is added to it.
      JobManager.instance().addJobCreator(new MubiJobCreator());
   }

   public static void initialize(Application application, MubiConfig config) {
      instance = new Mubi(application, config);
      ActivityRecognitionHelper.getInstance().requestActivityUpdates();
      // Reads the config stored by the constructor; the user-data job is scheduled only in test
      // mode.
      if (Mubi.config.onTestMode()) {
         UserDataJob.scheduleUserDataJob();
      }
      MubiDailyJob.scheduleDailyJob();
      ExportDataJob.scheduleExportJob();
   }

   public boolean hasAcceptedTerms() {
      // && binds before ||, so test mode alone yields true without touching preferences. Otherwise
      // the terms_accepted preference decides, false if absent, and PreferencesComponent must
      // already be initialized.
      return (config != null && config.onTestMode() || PreferencesComponent.getInstance().getPreferences().getBoolean("terms_accepted", false));
   }

   public static Mubi getInstance() {
      if (instance == null) {
         throw new IllegalStateException("You must initialize Mubi with initialize() first.");
      }
      return instance;
   }

   public static MubiConfig getConfig() {
      return config;
   }

   public static void setReportTag(String reportTag) {
      Mubi.reportTag = reportTag;
   }

   public static String getReportTag() {
      return reportTag;
   }

   public static void clearReportTag() {
      Mubi.reportTag = null;
   }
}
