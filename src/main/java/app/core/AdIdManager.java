/*
 * Caches the device advertising id in private preferences and fetches it again in the background
 * only when no fetch has been stored or the last one is more than seven days old. initialize
 * creates the shared instance and starts a refresh, and getInstance throws until initialize has
 * run. getAdId reads only the cache, so it returns null until the first background fetch succeeds.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import timber.log.Timber;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.TimeUnit;

public class AdIdManager {
  private static final String PREF_NAME = "prefAdId";
  private static final String AD_ID = "kAdId";
  private static final String AD_ID_LAST_UPDATE = "kAdIdUpd";
  /**
   * Seven days is 604,800,000 ms.
   */
  public static final long UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(7);

  public SharedPreferences prefs;
  public Context appContext;

  public static AdIdManager instance;

  public AdIdManager(Context context) {
    appContext = context.getApplicationContext();
    prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
  }

  public static AdIdManager getInstance() {
    if (instance != null) return instance;

    throw new IllegalStateException("Please, initialize with AdvertizingIdUtil.initialize() first.");
  }

  public static void initialize(Context context) {
    instance = new AdIdManager(context);
    instance.refreshAdId();
  }

  public String getAdId() {
    return prefs.getString(AD_ID, null);
  }

  public final boolean isAdIdExpired() {
    long lastUpdate = prefs.getLong(AD_ID_LAST_UPDATE, -1);
    long now = System.currentTimeMillis();

    // A timestamp of -1 means no fetch was ever saved. A fetch saved at time t stays fresh until t
    // + 604,800,000 ms.
    return lastUpdate == -1 || now > (lastUpdate + UPDATE_INTERVAL);
  }

  public final void refreshAdId() {
    if (!isAdIdExpired()) return;

    // Fetch the advertising id in the background:
    AsyncTask.execute(() -> {
      String txtId = null;
      try {
        // This blocking Play services call runs on the background task, not the calling thread.
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
        if (adInfo != null) {
          txtId = adInfo.getId();
        }
      } catch (Exception ignore) {
        Timber.e(ignore);
      }

      // A failed or null fetch keeps the old id and timestamp, so the next refreshAdId call tries
      // again.
      if (txtId != null) {
        prefs.edit()
          .putString(AD_ID, txtId)
          .putLong(AD_ID_LAST_UPDATE, System.currentTimeMillis())
          .apply();
      }
    });
  }

}
