/*
 * Records ad-report events for the current session as a JSON array in preferences and turns them
 * into a report passed to ReportManager. addEvent appends only while a non-negative session start
 * time is stored. flushReport loads the list, builds an entity whose status comes from the events,
 * saves it, and then wipes every key in the preferences. That wipe removes the start time and user
 * name too, so later events are dropped until a start time is stored again.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.model.AdReportBean;
import br.com.bellalio.wifi.library.report.model.AdReportEntity;
import br.com.bellalio.wifi.library.report.model.AdReportEnum;
import br.com.bellalio.wifi.library.report.model.AdReportEvent;
import br.com.bellalio.wifi.util.PermissionUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdReportStore {
  private static final String PREF_NAME = "AdReport";
  private static final String EVENT_LIST = "kEventList";
  private static final String SESSION_START = "kStartDate";
  private static final String USER_NAME = "kUsername";

  public Context context;
  public SharedPreferences prefs;
  public Gson gson;

  @SuppressLint("StaticFieldLeak")
  public static AdReportStore instance;

  public static AdReportStore getInstance(Context context) {
    if (instance == null) {
      instance = new AdReportStore(context.getApplicationContext());
    }

    return instance;
  }

  public AdReportStore(Context context) {
    this.context = context;
    prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    gson = new Gson();
  }

  public final void checkPermission() {
    if (!PermissionUtils.isAllowed(context)) {
      addEvent(AdReportEnum.AdReportEventType.PERMISSION_REVOKED);
    }
  }

  public final void clearPrefs() {
    prefs.edit().clear().apply();
  }

  /**
   * The first matching event decides the status. For example, [FORCE_STOP, PERMISSION_REVOKED]
   * gives INTERRUPTED because the loop breaks at FORCE_STOP, and an empty list gives OK.
   */
  public final String computeSessionStatus(List<AdReportEvent> events) {
    AdReportEnum.AdReportSessionStatus sessionStatus = AdReportEnum.AdReportSessionStatus.OK;

    for (AdReportEvent e : events) {
      if (e.event.contentEquals(AdReportEnum.AdReportEventType.PERMISSION_REVOKED.name())) {
        sessionStatus = AdReportEnum.AdReportSessionStatus.PERMISSION_REVOKED;
        break;
      }
      if (e.event.contentEquals(AdReportEnum.AdReportEventType.FORCE_STOP.name())) {
        sessionStatus = AdReportEnum.AdReportSessionStatus.INTERRUPTED;
        break;
      }
    }

    return sessionStatus.name();
  }

  /**
   * The permission check runs first so its event comes before FORCE_STOP, and the pair then yields
   * PERMISSION_REVOKED. Passing 0 as banner time makes sessionEnd 0.
   */
  public void endSession() {
    checkPermission();
    addEvent(AdReportEnum.AdReportEventType.FORCE_STOP);
    flushReport(0);
  }

  public final List<AdReportEvent> loadEvents() {
    AdReportEvent[] eArray = null;
    String json = prefs.getString(EVENT_LIST, null);

    // A parse error leaves eArray null, the same as having no stored list, so the next addEvent
    // starts a new list.
    if (json != null && !json.isEmpty())
      try {
        eArray = gson.fromJson(json, AdReportEvent[].class);
      } catch (JsonParseException ignored) {
      } // nothing to do

    // The result is copied into an ArrayList because Arrays.asList returns a fixed-size list and
    // addEvent appends to it.
    return (eArray != null) ? new ArrayList<>(Arrays.asList(eArray)) : null;
  }

  public boolean isSessionStarted() {
    // A missing key reads as -1, so the session counts as started only when a stored start time is
    // 0 or more.
    return prefs.getLong(SESSION_START, -1) >= 0;
  }

  /**
   * Each call does a full load, append and save of the whole JSON list.
   */
  public final void addEvent(AdReportEnum.AdReportEventType type) {
    if (isSessionStarted()) {
      AdReportEvent event = new AdReportEvent(type);
      List<AdReportEvent> list = loadEvents();

      if (list == null) list = new ArrayList<>();
      list.add(event);

      saveEvents(list);
    }
  }

  public final void saveEvents(List<AdReportEvent> events) {
    AdReportEvent[] eArray = new AdReportEvent[events.size()];
    eArray = events.toArray(eArray);
    String json = gson.toJson(eArray);
    prefs.edit().putString(EVENT_LIST, json).apply();
  }

  public final void flushReport(long bannerTotalTime) {
    List<AdReportEvent> events = loadEvents();

    if (events != null && !events.isEmpty()) {
      AdReportEntity entity = new AdReportEntity();
      entity.bannerTotalTime = bannerTotalTime;
      entity.sessionStart = prefs.getLong(SESSION_START, 0);
      // sessionEnd is recorded only when bannerTotalTime is positive, otherwise it is 0.
      entity.sessionEnd = bannerTotalTime > 0 ? System.currentTimeMillis() : 0;
      entity.user = prefs.getString(USER_NAME, null);
      entity.deviceID = DeviceInfo.getDeviceUniqueId(context);
      entity.bannerEvents = events;
      entity.status = computeSessionStatus(events);

      AdReportBean bean = new AdReportBean(entity);

      ReportManager.saveAdsReport(context, bean);
    }

    // The preferences are cleared even when there were no events to report, which also ends the
    // session.
    clearPrefs();
  }

}
