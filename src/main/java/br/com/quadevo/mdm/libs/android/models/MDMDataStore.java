package br.com.quadevo.mdm.libs.android.models;

import java.io.Serializable;
import java.util.HashMap;

/** Segmentation attributes waiting to be sent, by key. */
public class MDMDataStore implements Serializable {
    private static final long serialVersionUID = 1L;
    private HashMap<String, MDMData> data;

    public HashMap<String, MDMData> getData() {
        return data;
    }

    public void setData(HashMap<String, MDMData> data) {
        this.data = data;
    }
}
