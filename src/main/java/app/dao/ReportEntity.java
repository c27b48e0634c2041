/*
 * Holds one stored report row and turns its data text back into a typed object with Gson.
 */
package app.dao;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Date;

public class ReportEntity {

    public long id;
    public Date date;
    public String tag;
    public String data;

    public ReportEntity() {
        //Empty constructor for database
    }

    /**
     * Returns null when data is null or is not valid JSON for dataClass; the syntax error is
     * swallowed and not logged.
     */
    public <T> T parseData(Class<T> dataClass) {
        T object = null;
        try {
            if (this.data != null)
                object = new Gson().fromJson(this.data, dataClass);
        } catch (JsonSyntaxException ignored) {
        }
        return object;
    }

    public String getData() {
        return data;
    }

    public Date getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Builds a new unsaved row: id 0 lets the insert leave the key to the table, and the date is
     * the creation time. data is serialized as a JSON string, so a null argument is stored as the
     * text null rather than as SQL NULL.
     */
    public ReportEntity(String tag, String data) {
        this.id = 0;
        this.date = new Date();
        this.tag = tag;
        this.data = new Gson().toJson(data);
    }
}
