package br.com.quadevo.mdm.libs.android.appbehavior.models;

import br.com.quadevo.mdm.libs.android.core.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stored record of the package list, with the start and sync dates and a flag for whether
 * collection has begun.
 */
public class MDMInstalledApps implements Serializable, JsonSerializable {

    public boolean isStarted = false;
    public Date dateStart;
    public Date dateSync;
    public MDMApp[] apps;

    public MDMInstalledApps() {
        this.isStarted = false;
        this.dateStart = null;
        this.dateSync = null;
        this.apps = new MDMApp[0];
    }

    public MDMInstalledApps(JSONObject data) {
        fromJson(data);
    }

    /**
     * Each key is optional and falls back to false, null or an empty array. If an exception stops
     * parsing, it is logged and any fields not yet reached keep their current values. For an
     * instance built from JSON, apps then stays null.
     */
    public void fromJson(JSONObject data) {
        try {
            SimpleDateFormat sdf = Util.createDateFormat();
            if (data.has("isStarted")) {
                this.isStarted = data.getBoolean("isStarted");
            } else {
                this.isStarted = false;
            }
            if (data.has("dateStart")) {
                this.dateStart = sdf.parse(data.getString("dateStart"));
            } else {
                this.dateStart = null;
            }
            if (data.has("dateSync")) {
                this.dateSync = sdf.parse(data.getString("dateSync"));
            } else {
                this.dateSync = null;
            }
            if (data.has("apps")) {
                JSONArray appsJson = data.getJSONArray("apps");
                List<MDMApp> apps = new ArrayList<MDMApp>();
                // Each element goes through the MDMApp constructor, which swallows its own parse
                // errors, so a bad entry is kept with only some of its fields set.
                for (int i = 0; i < appsJson.length(); i++) {
                    JSONObject appJson = appsJson.getJSONObject(i);
                    apps.add(new MDMApp(appJson));
                }
                this.apps = apps.toArray(new MDMApp[] {});
            } else {
                this.apps = new MDMApp[0];
            }
        } catch (Throwable t) {
            Logger.logError(t, "mdm-appbehavior", 4);
        }
    }

    public MDMApp[] getApps() {
        return apps;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public Date getDateSync() {
        return dateSync;
    }

    public boolean getStarted() {
        return isStarted;
    }

    /**
     * Replaces any entry with the same package name and appends the new one at the end. For
     * example, [a, b, c] with a new b gives [a, c, b]. A null or empty array becomes a single
     * entry.
     */
    public void setApp(MDMApp app) {
        List<MDMApp> list = new ArrayList();
        if (this.apps != null && this.apps.length > 0) {
            for (final MDMApp ex : this.apps) {
                if (!ex.getPackageName().equals(app.getPackageName())) {
                    list.add(ex);
                }
            }
        }
        list.add(app);
        this.apps = list.toArray(new MDMApp[] {});
    }

    public void setApps(MDMApp[] apps) {
        this.apps = apps;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public void setDateSync(Date dateSync) {
        this.dateSync = dateSync;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }

    /**
     * isStarted and apps are always written, while dates are written only when set, so fromJson
     * restores the null dates through its defaults.
     */
    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.createDateFormat();
            data.put("isStarted", this.isStarted);
            if (dateStart != null) {
                data.put("dateStart", sdf.format(this.dateStart));
            }
            if (dateSync != null) {
                data.put("dateSync", sdf.format(this.dateSync));
            }
            JSONArray apps = new JSONArray();
            for (MDMApp app : this.apps) {
                apps.put(app.toJson());
            }
            data.put("apps", apps);
        } catch (Throwable t) {
            Logger.logError(t, "mdm-appbehavior", 4);
        }
        return data;
    }
}
