package org.fenberex.dialmyapp.webview.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact by its id from ContactsContract: {id, displayName, phoneNumbers:[{type, value}],
 * emails:[{type, value}]}.
 */
public class ContactAccessorSdk5 extends ContactAccessor {
    private final Context context;

    public ContactAccessorSdk5(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject getContactById(String id) throws JSONException {
        JSONObject contact = new JSONObject();
        JSONArray phones = new JSONArray();
        JSONArray emails = new JSONArray();
        contact.put("id", id);
        try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2},
                ContactsContract.Data.CONTACT_ID + " = ?", new String[]{id}, null)) {
            while (c != null && c.moveToNext()) {
                contact.put("displayName", c.getString(1));
                String mime = c.getString(0);
                JSONObject item = new JSONObject().put("value", c.getString(2)).put("type", c.getString(3));
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) phones.put(item);
                else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) emails.put(item);
            }
        }
        contact.put("phoneNumbers", phones);
        contact.put("emails", emails);
        return contact;
    }
}
