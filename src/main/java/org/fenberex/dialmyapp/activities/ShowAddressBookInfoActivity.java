/*
 * Resolves a contact name from the intent's data uri and asks ViewProfileActivity to show the
 * profile of that name on the UI thread. It then finishes at once without showing a screen of its
 * own.
 */
package org.fenberex.dialmyapp.activities;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import org.fenberex.dialmyapp.app.AppAwareActivity;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.company.CompanyProfileManager;

public class ShowAddressBookInfoActivity extends AppAwareActivity {

    public CompanyProfileManager profileManager;
    public ContentResolver contentResolver;

    private String getContactName(Uri contactData) {
        String name = null;

        if ("content".equals(contactData.getScheme())) {
            // Reads the DATA2 column of the first row; a cursor with no rows leaves name null.
            Cursor cursor = contentResolver.query(contactData, new String[] { ContactsContract.Data.DATA2 }, null, null, null);
            if (cursor.moveToFirst())
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            cursor.close();
        }

        if (TextUtils.isEmpty(name)) {
            // fall back to the last segment of the URI
            name = contactData.getLastPathSegment();
        }
        return name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            final String contactName = getContactName(getIntent().getData());

            application.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewProfileActivity.show(profileManager, contactName);
                }
            });
        } catch (Throwable e) {
            // A null data uri or a failed query ends up here; the failure is logged and the
            // activity still finishes.
            BaseApplication.e("Exception:" + e);
        }

        // Called whether or not the lookup succeeded.
        finish();
    }
}
