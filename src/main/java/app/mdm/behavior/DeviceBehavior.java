/*
 * Holds a snapshot of device attributes plus a started flag and start date, and tracks whether any
 * attribute has changed. update stamps the current time and copies in each value that differs from
 * the stored one, setting changed when it does; no method in this class resets changed. toJson and
 * fromJson use the same keys and the date format from Util.createDateFormat. Both log failures
 * instead of throwing, so they can return or leave a partly filled result.
 */
package app.mdm.behavior;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceBehavior implements JsonSerializable {
    /**
     * fromJson sets this back to false when the isStarted key is absent.
     */
    public boolean started = false;
    public Date dateStart = null;
    /**
     * Time of the last update call, whether or not anything differed, not the time of the last
     * change.
     */
    public Date dateTime = null;
    public String platform = null;
    public String systemVersion = null;
    public boolean rooted = false;
    public String manufacturer = null;
    public String codename = null;
    public String carrier = null;
    /**
     * Compared with Arrays.equals, so null and an empty array count as different, and so does the
     * same list in another order.
     */
    public String[] accessibilityServices = null;
    public String timezone = null;
    public String locale = null;
    /**
     * Never written by toJson or read back by fromJson, so a reloaded object starts with false.
     */
    public boolean changed = false;

    public Date getDateStart() {
        return dateStart;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Null string arguments mean "no new value", so a stored string can never be cleared through
     * this method. The rooted flag and the accessibility array are always applied.
     */
    public void update(String platform,
                       String systemVersion,
                       boolean rooted,
                       String manufacturer,
                       String codename,
                       String carrier,
                       String[] accessibilityServices,
                       String timezone,
                       String locale) {
        // Set before any comparison, so a call with identical values still moves dateTime forward.
        dateTime = new Date();

        // A null argument is skipped. For example, stored "x" and argument null keeps "x" and
        // leaves changed as it was.
        if (platform != null && !platform.equals(this.platform)) {
            this.platform = platform;
            changed = true;
        }

        if (systemVersion != null && !systemVersion.equals(this.systemVersion)) {
            this.systemVersion = systemVersion;
            changed = true;
        }

        // A primitive has no null case, so either direction of difference, false to true or true
        // to false, counts as a change.
        if (rooted != this.rooted) {
            this.rooted = rooted;
            changed = true;
        }

        if (manufacturer != null && !manufacturer.equals(this.manufacturer)) {
            this.manufacturer = manufacturer;
            changed = true;
        }

        if (codename != null && !codename.equals(this.codename)) {
            this.codename = codename;
            changed = true;
        }

        if (carrier != null && !carrier.equals(this.carrier)) {
            this.carrier = carrier;
            changed = true;
        }

        // Unlike the strings, null is accepted here: passing null while an array is held stores
        // null and sets changed. The caller's array is stored as is, so later edits to it show
        // through.
        if (!Arrays.equals(accessibilityServices, this.accessibilityServices)) {
            this.accessibilityServices = accessibilityServices;
            changed = true;
        }

        if (timezone != null && !timezone.equals(this.timezone)) {
            this.timezone = timezone;
            changed = true;
        }

        if (locale != null && !locale.equals(this.locale)) {
            this.locale = locale;
            changed = true;
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonOut = new JSONObject();

        try {
            // A new formatter is made on each call.
            SimpleDateFormat simpleDateFormat = Util.createDateFormat();
            // Dates are written only when set, so fromJson's has checks bring them back as null.
            jsonOut.put("isStarted", started);

            if (dateStart != null){
                jsonOut.put("dateStart", simpleDateFormat.format(this.dateStart));
            }

            if (dateTime != null){
                jsonOut.put("dateTime", simpleDateFormat.format(this.dateTime));
            }

            // org.json's put drops the key when the value is null, so unset strings are left out
            // of the output.
            jsonOut.put("platform", platform);
            jsonOut.put("systemVersion", systemVersion);
            jsonOut.put("isRooted", rooted);
            jsonOut.put("manufacturer", manufacturer);
            jsonOut.put("codename", codename);
            jsonOut.put("carrier", carrier);
            // Always written, as an empty array when the field is null, so a reload yields an
            // empty array instead of null.
            final JSONArray jsAccessibilityServices = new JSONArray();

            if (this.accessibilityServices != null) {
                for (String accessibilityService : this.accessibilityServices) {
                    jsAccessibilityServices.put(accessibilityService);
                }
            }

            jsonOut.put("enabledAccessibilityServices", jsAccessibilityServices);
            jsonOut.put("timezone", timezone);
            jsonOut.put("locale", locale);
        } catch (Throwable throwable) {
            // Logs the error and returns whatever keys were already put.
            Logger.logError(throwable, "mdm-devicebehavior", Log.INFO);
        }

        return jsonOut;
    }

    /**
     * Replaces the stored values rather than merging them. started and the dates fall back to
     * defaults when their keys are missing.
     */
    public void fromJson(final JSONObject json) {
        try {
            final SimpleDateFormat simpleDateFormat = Util.createDateFormat();

            if (json.has("isStarted")) {
                this.started = json.getBoolean("isStarted");
            } else {
                this.started = false;
            }

            if (json.has("dateStart")) {
                // parse throws on text it can't read. The catch then skips every later field,
                // which keeps its earlier value.
                this.dateStart = simpleDateFormat.parse(json.getString("dateStart"));
            } else {
                this.dateStart = null;
            }

            if (json.has("dateTime")) {
                this.dateTime = simpleDateFormat.parse(json.getString("dateTime"));
            } else {
                this.dateTime = null;
            }

            // optString gives an empty string for a missing key, so absent strings load as ""
            // rather than null. optBoolean gives false.
            this.platform = json.optString("platform");
            this.systemVersion = json.optString("systemVersion");
            this.rooted = json.optBoolean("isRooted");
            this.manufacturer = json.optString("manufacturer");
            this.codename = json.optString("codename");
            this.carrier = json.optString("carrier");

            // When the key is absent the current array is kept, not cleared.
            if (json.has("enabledAccessibilityServices")) {
                final JSONArray jsArray = json.getJSONArray("enabledAccessibilityServices");
                List<String> newList = new ArrayList<>();

                for (int i = 0; i < jsArray.length(); i++) {
                    final String item = jsArray.getString(i);
                    newList.add(item);
                }

                this.accessibilityServices = newList.toArray(new String[0]);
            }

            this.timezone = json.optString("timezone");
            this.locale = json.optString("locale");
        } catch (Throwable throwable) {
            Logger.logError(throwable, "mdm-devicebehavior", Log.INFO);
        }
    }

    /**
     * Sets the same values as the field initialisers.
     */
    public DeviceBehavior() {
        this.started = false;
        this.dateStart = null;
    }

    /**
     * Fields hold their declared defaults until fromJson overwrites them.
     */
    public DeviceBehavior(final JSONObject json) {
        fromJson(json);
    }
}
