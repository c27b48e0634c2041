package br.com.quadevo.mdm.libs.android.models;

import java.io.Serializable;

/** Session queue holder of the older MDM API (MDMBase.queue). */
public class MDMQueue implements Serializable {
    private static final long serialVersionUID = 1L;
}
