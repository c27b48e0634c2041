package br.com.quadevo.mdm.libs.android.models;

import java.io.Serializable;
import java.util.Date;

/** One audience the segmentation backend placed the user in, with the time it was received. */
public class MDMAudience implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String name;
    private Date date;

    public MDMAudience(Integer id, String name, Date date) {
        this.id = id;
        this.name = name;
        this.date = date;
    }
}
