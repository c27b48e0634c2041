/*
 * Holds a timestamp and an array of cluster names, and converts them to and from a JSON object
 * with the keys dateTime and clusters, formatting the date with Util.createDateFormat. Failures in
 * either direction are logged rather than thrown, so fields or output can be left partly filled.
 */
package br.com.quadevo.mdm.libs.android.ad.models;

import app.mdm.storage.JsonSerializable;
import app.mdm.queue.Logger;
import br.com.quadevo.mdm.libs.android.core.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMClusters implements Serializable, JsonSerializable {
  private Date dateTime;
  private String[] clusters;

  public MDMClusters(JSONObject json) {
    fromJson(json);
  }

  public MDMClusters(Date dateTime, String[] clusters) {
    this.dateTime = dateTime;
    this.clusters = clusters;
  }

  public void fromJson(JSONObject json) {
    try {
      // If parsing fails here, neither field is assigned, so both keep their earlier values, or
      // null when built from JSON.
      dateTime = Util.createDateFormat().parse(json.getString("dateTime"));

      JSONArray items = json.getJSONArray("clusters");
      List<String> list = new ArrayList<>();

      for (int i = 0; i < items.length(); i++) {
        list.add(items.getString(i));
      }

      // The array is replaced only after every element has been read, so a failing element leaves
      // the previous clusters in place.
      this.clusters = list.toArray(new String[0]);
    } catch (Throwable ex) {
      Logger.logError(ex, "mdm-ad", 4);
    }
  }

  public String[] getClusters() {
    return clusters;
  }

  public Date getDateTime() {
    return dateTime;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();

    try {
      json.put("dateTime", Util.createDateFormat().format(dateTime));

      JSONArray items = new JSONArray();

      // A null clusters array throws here and is only logged, so the returned JSON holds dateTime
      // but no clusters key.
      for (String cluster : clusters) {
        items.put(cluster);
      }

      json.put("clusters", items);
    } catch (Throwable ex) {
      Logger.logError(ex, "mdm-ad", 4);
    }

    return json;
  }
}
