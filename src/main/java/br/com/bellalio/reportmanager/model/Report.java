/*
 * Pairs a tag with arbitrary data for a report, and turns either the data or the whole report into
 * JSON with Gson.
 */
package br.com.bellalio.reportmanager.model;

import com.google.gson.Gson;

public class Report {

    public String tag;
    public Object data;

    /**
     * Transient, so Gson omits it from toString output; the two-argument constructor leaves it 0.
     */
    public transient long id;

    public Report(long id, String tag, Object data) {
        this.id = id;
        this.tag = tag;
        this.data = data;
    }

    public Report(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    public String getJsonData() {
        return data == null ? null : new Gson().toJson(data);
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
