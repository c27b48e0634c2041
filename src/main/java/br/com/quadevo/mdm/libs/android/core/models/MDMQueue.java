/*
 * Holds the list of pending requests and converts it to and from a JSON object with a single
 * "data" array. addData keeps the list ordered by date on every insert, and getData creates the
 * list on first use. fromJson and toJson log failures instead of throwing.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.mdm.queue.Logger;
import app.mdm.storage.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMQueue implements Serializable, JsonSerializable {
    public static final long serialVersionUID = 2729809258913735931L;
    public List<MDMQueueData> data;

    public MDMQueue() {

    }

    public void addData(MDMQueueData v) {
        this.getData().add(v);
        // Each add re-sorts the whole list, oldest date first. Collections.sort is stable, so
        // items with equal dates keep their insertion order. An item with a null date makes the
        // comparator throw.
        Collections.sort(this.getData(), new Comparator<MDMQueueData>() {
            @Override
            public int compare(MDMQueueData one, MDMQueueData other) {
                return one.getDate().compareTo(other.getDate());
            }
        });
    }

    public void fromJson(JSONObject json) {
        try {
            // Without a "data" key the current list is kept. The list is assigned only after every
            // element has parsed, so an error midway also leaves it unchanged.
            if (json.has("data")) {
                JSONArray jsonArray = json.getJSONArray("data");
                List<MDMQueueData> datas = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject elm = jsonArray.getJSONObject(i);
                    datas.add(new MDMQueueData(elm));
                }
                this.data = datas;
            }
        } catch (Throwable t) {
            Logger.logError(t, "mdm-core", 4);
        }
    }

    public List<MDMQueueData> getData() {
        if (this.data == null) {
            this.data = new ArrayList<MDMQueueData>();
        }
        return data;
    }

    public void setData(List<MDMQueueData> data) {
        this.data = data;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // This reads the field rather than getData, so a queue never given a list throws here,
            // logs, and returns an object without "data".
            for (MDMQueueData d : this.data) {
                jsonArray.put(d.toJson());
            }
            json.put("data", jsonArray);
        } catch (Throwable t) {
            Logger.logError(t, "mdm-core", 4);
        }
        return json;
    }

    @Override
    public String toString() {
        return "MDMQueue{" +
                "data=" + data +
                '}';
    }
}
