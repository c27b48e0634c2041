package org.fenberex.dialmyapp.webview.contacts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one contact of the address book for the pages.
 */
public abstract class ContactAccessor {
    public abstract JSONObject getContactById(String id) throws JSONException;
}
