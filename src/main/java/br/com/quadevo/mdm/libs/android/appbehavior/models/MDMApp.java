package br.com.quadevo.mdm.libs.android.appbehavior.models;

import br.com.quadevo.mdm.libs.android.core.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.mdm.storage.JsonSerializable;

import org.json.JSONObject;

/**
 * Snapshot of one installed package, stored as JSON with dates in the format from
 * Util.createDateFormat.
 */
public class MDMApp implements Serializable, JsonSerializable {
    /**
     * A fixed value, so Java serialization matches stored instances of this class only while the
     * value stays the same.
     */
    public static final long serialVersionUID = -3560248518253807839L;

    public String packageName;
    public String versionName;
    public int versionCode;
    public Date firstInstall;
    public Date lastUpdate;
    public boolean isStore;
    public double totalSizeBytes;
    public Date uninstall;

    public MDMApp(String packageName, String versionName, int versionCode, Date firstInstall, Date lastUpdate, boolean isStore, double totalSizeBytes) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.firstInstall = firstInstall;
        this.lastUpdate = lastUpdate;
        this.isStore = isStore;
        this.totalSizeBytes = totalSizeBytes;
    }

    public MDMApp(JSONObject data) {
        fromJson(data);
    }

    /**
     * Every key except uninstall is required. A missing key or a date that does not parse stops
     * the method at that point: fields read before it keep their values, and the later ones keep
     * their defaults.
     */
    public void fromJson(JSONObject data) {
        try {
            SimpleDateFormat sdf = Util.createDateFormat();
            this.packageName = data.getString("packageName");
            this.versionName = data.getString("versionName");
            this.versionCode = data.getInt("versionCode");
            this.firstInstall = sdf.parse(data.getString("firstInstall"));
            this.lastUpdate = sdf.parse(data.getString("lastUpdate"));
            this.isStore = data.getBoolean("isStore");
            this.totalSizeBytes = data.getDouble("totalSizeBytes");
            // Uninstall is optional and stays null when absent, matching toJson, which writes it
            // only when it is set.
            if (data.has("uninstall")) {
                this.uninstall = sdf.parse(data.getString("uninstall"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Date getFirstInstall() {
        return firstInstall;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getTotalSizeBytes() {
        return totalSizeBytes;
    }

    public Date getUninstall() {
        return uninstall;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isStore() {
        return isStore;
    }

    public void setUninstall(Date uninstall) {
        this.uninstall = uninstall;
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.createDateFormat();
            data.put("packageName", this.packageName);
            data.put("versionName", this.versionName);
            data.put("versionCode", this.versionCode);
            // The dates are written with the same format fromJson parses, so a record can be read
            // back after it is stored.
            data.put("firstInstall", sdf.format(this.firstInstall));
            data.put("lastUpdate", sdf.format(this.lastUpdate));
            data.put("isStore", this.isStore);
            data.put("totalSizeBytes", this.totalSizeBytes);

            if (uninstall != null) {
                data.put("uninstall", sdf.format(this.uninstall));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
