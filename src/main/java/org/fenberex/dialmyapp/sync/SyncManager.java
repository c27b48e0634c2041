/*
 * Mirrors company profiles into the Android contacts provider as raw contacts owned by a dedicated
 * account, and keeps them in step with the server. A sync pass (doSyncContacts) walks the profiles
 * from the profile manager and rebuilds each contact whose stored version is older. It gathers the
 * group, photo, phone, email and address rows into one batch per contact. Sync is started through
 * sync requests, which also arm an alarm that starts SyncService. Removals arrive either as a
 * server "remove" message or as a user deletion seen by a content observer; both purge the raw
 * contact and post a deletion notice to the server.
 */
package org.fenberex.dialmyapp.sync;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.DiscoverableSubsystem;
import org.fenberex.dialmyapp.app.OnAirManager;
import org.fenberex.dialmyapp.company.CompanyAddress;
import org.fenberex.dialmyapp.company.CompanyEmail;
import org.fenberex.dialmyapp.company.CompanyPhone;
import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.company.CompanyWebsite;
import org.fenberex.dialmyapp.rest.CommonHttpRequest;
import org.fenberex.dialmyapp.rest.JsonResponseParser;
import org.fenberex.dialmyapp.rest.RESTClient;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.PrefetchManager;
import org.fenberex.dialmyapp.util.ServerSideUtils;

import static org.fenberex.dialmyapp.util.PermissionUtils.checkPermissionGranted;

public class SyncManager extends DiscoverableSubsystem {

    /**
     * Bundle key set to true only when requestAddressBookSync is given profile names, marking a
     * sync started for specific profiles.
     */
    public static final String SYNC_RUN_FROM_PROFILE_MANAGER = "fromProfiler";
    /**
     * Key for the newline-separated profile names, used both in the sync Bundle and as the extra
     * on the alarm intent.
     */
    public static final String SYNC_PROFILES_EXTRA = "profiles";

    /**
     * MIME type of the custom data row each synced contact carries: DATA1 holds the profile name,
     * DATA2 the name again, DATA3 the incoming URL and DATA12 the profile version that
     * shouldContactBeUpdated compares.
     */
    public static final String PROFILE_TYPE = "vnd.android.cursor.item/vnd.lucy.profile";
    public static final String WEB_TYPE = "vnd.android.cursor.item/vnd.lucy.web";
    /**
     * Account name; also the group title and, together with TYPE_LUCY, the filter that picks out
     * this app's raw contacts.
     */
    public static final String DEFAULT_NAME_ACCOUNT = "DialMyApp";
    public static final String TYPE_LUCY = "lucy.me";
    /**
     * Value of RawContacts.DELETED on a row the user deleted but the provider has not yet purged.
     */
    public static final int CONTACT_DELETED = 1;
    /**
     * Stored as the account password and again as its auth token.
     */
    public static final String DEFAULT_PASSWORD_ACCOUNT = "password";

    public static final String WEB_LINK = "http://dialmyapp.com/";

    public static final String ASSET = "asset://";
    /**
     * Retry delay of 10,000 ms, used when a sync is already active or pending.
     */
    public static final long DELAY = 10 * 1000;
    /**
     * Action of the alarm intent sent to SyncService.
     */
    public static final String SYNC_LUCY_ME_CONTACTS = "lucy.me.intent.syncLucyMeContacts";
    /**
     * getBytes buffers 1024 blocks of 1024 bytes, so a logo is capped at 1,048,576 bytes. A longer
     * stream overflows the ByteBuffer, and updatePhoto logs the error and adds no photo.
     */
    public static final int DEFAULT_BUFFER_BLOCKS = 1024;
    public static final int DEFAULT_BUFFER_BLOCK_SIZE = 1024;

    /**
     * Projection for the observer's raw-contact scan, which reads DELETED, SYNC1 and _ID.
     */
    public static final String[] LUCY_ME_CONTACT_PROJECTION = new String[] {
            ContactsContract.RawContacts._ID,
            ContactsContract.RawContacts.CONTACT_ID,
            ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.RawContacts.DELETED,
            ContactsContract.RawContacts.SYNC1,
    };

    /**
     * Matches raw contacts owned by this app's account name and type, bound through
     * LUCY_ME_CONTACT_SELECTION_ARGS.
     */
    public static final String LUCY_ME_CONTACT_SELECTION = ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?";
    public static final String[] LUCY_ME_CONTACT_SELECTION_ARGS = new String[] { SyncManager.DEFAULT_NAME_ACCOUNT, SyncManager.TYPE_LUCY };

    /**
     * 24 hours: 1000 × 60 × 60 × 24 = 86,400,000 ms between routine sync alarms.
     */
    public static final long ONCE_IN_24H = 1000 * 60 * 60 * 24;

    /**
     * Preference key prefix; the full key is this prefix plus the profile name, e.g.
     * PROFILE_FORCE_SYNC_PREFIX_acme.
     */
    public static final String PROFILE_FORCE_SYNC_PREFIX = "PROFILE_FORCE_SYNC_PREFIX_";

    /**
     * The collaborator fields are not assigned anywhere in this class. The constructor uses
     * profileManager and contentResolver right after super(...), so they must be set by the time
     * it returns.
     */
    public ContentResolver contentResolver;
    public AccountManager accountManager;

    public CompanyProfileManager profileManager;
    public OnAirManager onAirManager;

    /**
     * Built during field initialisation, which runs before the constructor body, so it already
     * exists when it is handed to the profile manager.
     */
    public final ContactSyncUtil syncUtil = new ContactSyncUtil(this);
    public RESTClient restClient;
    public PrefetchManager prefetchManager;

    public SyncManager(Context context) {
        super(context, "SyncManager");

        profileManager.setSync(syncUtil);

        // Without GET_ACCOUNTS the observer is not registered either, even when the contacts
        // permissions are granted.
        if(!checkPermissionGranted(application, Manifest.permission.GET_ACCOUNTS)) return;

        // The observer is registered only with both contacts permissions and a configuration that
        // allows contacts. notifyForDescendants is true, so a change to any Data row reaches it.
        if(checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) && checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                && application.getConfiguration().allowContactPermission())
            contentResolver.registerContentObserver(ContactsContract.Data.CONTENT_URI, true, new ContactsContentObserver());
        else {
            i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
        }
    }

    /**
     * Returns this app's account, creating it when none exists and the configuration allows it.
     * Returns null when permissions are missing or creation is disabled, even if an account
     * already exists.
     */
    private Account createOrGetAccount(){

        if(!checkPermissionGranted(application, Manifest.permission.GET_ACCOUNTS)) {
            i("GET_ACCOUNTS permission is not granted. skip createOrGetAccount the account");
            return null;
        }

        // AUTHENTICATE_ACCOUNTS is checked only up to Android 5.1 (API 22), where explicit account
        // management required it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                && !checkPermissionGranted(application, Manifest.permission.AUTHENTICATE_ACCOUNTS)) {
            i("AUTHENTICATE_ACCOUNTS permission is not granted. skip createOrGetAccount the account");
            return null;
        }

        Account[] list = accountManager.getAccountsByType(SyncManager.TYPE_LUCY);

        if(list.length == 0 && application.getConfiguration().shouldCreateAccount()) {
            Account account = new Account(SyncManager.DEFAULT_NAME_ACCOUNT, SyncManager.TYPE_LUCY);

            // Create the account type and default account
            accountManager.addAccountExplicitly(account, SyncManager.DEFAULT_PASSWORD_ACCOUNT, null);
            // The auth token type is TYPE_LUCY, with the default password as the token.
            accountManager.setAuthToken(account, SyncManager.TYPE_LUCY, SyncManager.DEFAULT_PASSWORD_ACCOUNT);

            // Sync settings change only with WRITE_SYNC_SETTINGS; otherwise the account exists but
            // is not marked syncable for contacts.
            if (checkPermissionGranted(application, Manifest.permission.WRITE_SYNC_SETTINGS)) {
                ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
                ContentResolver.setSyncAutomatically( account, ContactsContract.AUTHORITY, true);
            }

            return account;
        }

        // When the list is empty and creation is disabled, the condition is false and list[0] is
        // never touched.
        return application.getConfiguration().shouldCreateAccount() ? list[0] : null;
    }

    /**
     * Reads the whole stream into one array and always closes it. A null stream gives null, so
     * updatePhoto adds no row.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        if(inputStream == null) return null;

        try {
            ByteBuffer bb = ByteBuffer.allocate(DEFAULT_BUFFER_BLOCKS * DEFAULT_BUFFER_BLOCK_SIZE);
            byte[] buffer = new byte[DEFAULT_BUFFER_BLOCK_SIZE];
            int len = 0;
            int count = 0;
            // read returns -1 at the end of the stream, and the loop also stops on a zero-length
            // read. Example: a 1,500-byte stream is read as 1,024 and then 476 bytes, so count
            // ends at 1,500.
            while((len = inputStream.read(buffer)) > 0) {
                count += len;
                bb.put(buffer, 0, len);
            }
            byte[] bytes = new byte[count];
            // rewind moves the position back to 0 so get copies from the first byte. Only count
            // bytes are copied, not the buffer's full capacity.
            bb.rewind();
            bb.get(bytes, 0, count);
            bb.clear();
            return bytes;
        } finally {
            try{
                inputStream.close();
            } catch (Exception ignored){}
        }
    }

    /**
     * Looks for a raw contact with this SYNC1 under any account name of type TYPE_LUCY; returns
     * true when at least one row matches.
     */
    @Deprecated
    public static boolean isContactExists(Context context, String sync) {
        ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.RawContacts.CONTENT_URI, null,
				String.format("%s = ? and %s = ?", ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.SYNC1),
				new String[]{ SyncManager.TYPE_LUCY, sync }, null);
        long id = -1;
        if (cur.moveToNext())
        	id = cur.getLong(cur.getColumnIndex(BaseColumns._ID));
        cur.close();
        return id != -1;
    }

    /**
     * The account name and type go in as URI query parameters, which the contacts provider uses to
     * filter raw contacts. Any failure reads as no contacts.
     */
    @Deprecated
    public static boolean isDialMyAppContactsExist(Context context) {
        Cursor c = null;
        try {
			Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
					.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, SyncManager.DEFAULT_NAME_ACCOUNT)
					.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, SyncManager.TYPE_LUCY)
					.build();
			c = context.getContentResolver().query(rawContactUri, new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.SYNC1 }, null, null, null);
            return c != null && c.getCount() > 0;
        } catch (Exception ignored) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Deletes the Data rows of raw contact id, then the raw contact found by account name, type
     * and SYNC1, all in one batch. With id -1 the first step matches nothing and the second still
     * deletes by the sync value. Provider failures propagate to the caller.
     */
    private void removeContact(long id, String sync, boolean reportDeletion) throws Exception {
        if(!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) || !checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                || !application.getConfiguration().allowContactPermission()) {
            i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
            return;
        }

        i("LUCY_SYNC removing contact:" + sync);
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        operationList.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(String.format("%s = ?", ContactsContract.Data.RAW_CONTACT_ID), new String[] { String.valueOf(id) }).build());

        // CALLER_IS_SYNCADAPTER=true makes the provider remove the raw contact outright rather
        // than only setting DELETED, so the observer does not see the row as a pending deletion
        // again.
        operationList.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build()).withSelection(String.format("%s = ? and %s = ? and %s = ?", ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.SYNC1)
                , new String[] { DEFAULT_NAME_ACCOUNT, TYPE_LUCY, sync }).build());

        ContentProviderResult[] rez = contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
        // The server is told about the deletion only if at least one operation actually removed
        // rows, so deleting a contact that is already gone sends nothing. A contact that is
        // rebuilt is not reported.
        if (reportDeletion && rez != null) {
            for (ContentProviderResult result : rez) {
                i("result of deletion:" + result);
                if (result.count != null && result.count > 0) {
                    sendContactWasDeletedToServer(sync);
                    break;
                }
            }
        }
    }

    /**
     * POSTs to /phone.resp with retries and no response handler; the result is not read here.
     */
    private void sendContactWasDeletedToServer(String lucyMeId) {
        this.i("Send contact was deleted to server: " + lucyMeId);
        JSONObject jsonObject = ServerSideUtils.getJSONObjectForContactDeleted(lucyMeId);

        JSONObject encriptJson = application.encriptJson(jsonObject);
        // If encryption yields null, nothing is sent.
        if (encriptJson == null) return;

        CommonHttpRequest request = restClient.createRequestWithoutHandler(CommonHttpRequest.Method.POST, "/phone.resp", new JsonResponseParser());
        request.setJSONObject(encriptJson);
        request.setMaxRetries(CommonHttpRequest.MAX_RETRIES);
        request.runJSONTask();
    }

    /**
     * Arms the daily alarm with no profile names.
     */
    private void setNextLaunch() {
        setNextLaunch(SyncManager.ONCE_IN_24H, null);
    }

    /**
     * Decides whether a stored contact is stale by comparing the profile version with DATA12 of
     * its PROFILE_TYPE row. Example: a stored 5 with profile version 7 gives true; version 5 gives
     * false. A missing row or a failed query leaves timestamp null and gives true. Without
     * permissions it answers false, so syncContact leaves the contact alone.
     */
    private boolean shouldContactBeUpdated(CompanyProfile profile, long id) {
        if (!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) || !checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                || !application.getConfiguration().allowContactPermission()) {
            i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
            return false;
        }

        Cursor c = null;
        Long timestamp = null;
        try {
            c = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.DATA1, ContactsContract.Data.DATA12}, String.format("%s = ? and %s = ?",
                    ContactsContract.Data.MIMETYPE, ContactsContract.Data.RAW_CONTACT_ID), new String[] { PROFILE_TYPE, String.valueOf(id) }, null);
            if (c.moveToNext()) {
                int index = c.getColumnIndex(ContactsContract.Data.DATA12);
                if (index > -1) timestamp = c.getLong(index);
            }
        } catch (Exception e) {
            e(e);
        } finally {
            if (c != null) c.close();
        }

        return timestamp == null || profile.getVersion() > timestamp;
    }

    /**
     * Adds the site as an IM row whose custom protocol is the site's local name, applied at once
     * rather than batched. It is skipped when a row of this raw contact already holds the URL in
     * data1.
     */
    private void updateWeb(long id, CompanyWebsite web, ContactSyncUtil contactSyncUtil) {
        if(!TextUtils.isEmpty(web.getUrl())) {
            if(!checkWebsite(id, web.getUrl())) {
                ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue(ContactsContract.Data.RAW_CONTACT_ID, id)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM)
                        .withValue(ContactsContract.CommonDataKinds.Im.DATA, web.getUrl())
                        .withValue(ContactsContract.CommonDataKinds.Im.TYPE, ContactsContract.CommonDataKinds.Im.TYPE_CUSTOM)
                        .withValue(ContactsContract.CommonDataKinds.Im.LABEL, web.getLocalName())
                        .withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, web.getLocalName()).build());
                try {
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
                } catch (Exception e) {
                    e(e);
                }
            }
        }
    }

    /**
     * Like updateWeb, but writes a Website row; this is also applied immediately, through the
     * application's resolver.
     */
    private void updateWebSite(long rawContactId, String website) {
        if(!TextUtils.isEmpty(website)) {
            if(!checkWebsite(rawContactId, website)) {
                ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Website.DATA, website)
                        .build());
                try {
                    application.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                } catch (Exception e) {
                    e(e);
                }
            }
        }
    }

    /**
     * Inserts a raw contact under this app's account and returns its id, or -1 when permissions
     * are missing or anything fails. The three inserts run as one batch, and the two data rows
     * take RAW_CONTACT_ID from the result of operation 0 through a back reference.
     */
    public long addContact(String name, String sync, String simpleCard, String type, long timestamp){
        if(!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) || !checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                || !application.getConfiguration().allowContactPermission()) {
            i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
            return -1;
        }
        i("LUCY_SYNC adding contact:" + name);
    	name = name.replaceAll("'", "\\'");

    	ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // AGGREGATION_MODE_SUSPENDED keeps the provider from merging this raw contact into other
        // contacts; SYNC1 holds the key that later lookups use.
        operationList.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, SyncManager.DEFAULT_NAME_ACCOUNT)
            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, SyncManager.TYPE_LUCY)
        	.withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_SUSPENDED)
            .withValue(ContactsContract.RawContacts.SYNC1, sync).build());

        operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
            
        // Custom row of the given MIME type: for a profile, DATA1 is the sync key, DATA2 the name,
        // DATA3 the card value and DATA12 the timestamp that shouldContactBeUpdated reads.
        operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
               .withValue(ContactsContract.Data.MIMETYPE, type)
               .withValue(ContactsContract.Data.DATA1, sync)
               .withValue(ContactsContract.Data.DATA2, name)
               .withValue(ContactsContract.Data.DATA3, simpleCard)
               .withValue(ContactsContract.Data.DATA12, timestamp).build());

        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            // The batch result is not read. The new id is found again by querying this account's
            // raw contacts for SYNC1 = sync and taking the first match.
            Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
            		.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, SyncManager.DEFAULT_NAME_ACCOUNT)
                    .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, SyncManager.TYPE_LUCY)
                    .build();
            Cursor cur = contentResolver.query(rawContactUri, new String[]{ ContactsContract.RawContacts._ID, ContactsContract.RawContacts.SYNC1 }, ContactsContract.RawContacts.SYNC1 + " = ?", new String[]{ sync }, null);
            long id = -1;
            if(cur.moveToNext())
            	id = cur.getLong(0);
            cur.close();
            return id;
        } catch (Exception e) {
            e(e);
        }
        return -1;
    }

    /**
     * Appends a group membership insert unless the raw contact is already in the group. Nothing is
     * applied here; the caller applies the list.
     */
    public void addToGroup(ArrayList<ContentProviderOperation> operationList, long id, long group) {
        if(!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) || !checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                || !application.getConfiguration().allowContactPermission()) {
            i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
            return;
        }
        if(!checkGroup(id, group)) {
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, id)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, group).build());
        }
    }

    /**
     * StructuredPostal.DATA1 is the formatted address, so this matches the text that updateAddress
     * inserts.
     */
    public boolean checkAddress(long rawContactId, String address) {
        return checkData(rawContactId,
                String.format("%s = ? and %s = ?",
                        ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
                        ContactsContract.CommonDataKinds.StructuredPostal.DATA1),
                address
        );
    }

    /**
     * Shared existence check: counts Data rows matching selection, with rawContactId and the value
     * bound to its two placeholders. The selections used here name raw_contact_id and data1 with
     * no MIMETYPE term, so a row of any kind holding the same data1 counts. Without READ_CONTACTS
     * it answers true, which sends callers down the update or skip path rather than the insert
     * path.
     */
    public boolean checkData(long rawContactId, final String selection, final String address) {
        if(!checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                || !application.getConfiguration().allowContactPermission()) {
            i("READ_CONTACT permission is not granted.");
            return true;
        }

        Cursor cursor = contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                null,
                selection,
                new String[] { String.valueOf(rawContactId), address },
                null);

        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    public boolean checkEmail(long rawContactId, String email) {
        return checkData(rawContactId,
                String.format("%s = ? and %s = ?",
                        ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                        ContactsContract.CommonDataKinds.Email.DATA1),
                email
        );
    }

    /**
     * The group row id is bound as a string to the data1 placeholder, which for membership rows
     * holds GROUP_ROW_ID.
     */
    public boolean checkGroup(long rawContactId, long group) {
        return checkData(rawContactId,
                String.format("%s = ? and %s = ?",
                        ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
                        ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID),
                String.valueOf(group)
        );
    }

    /**
     * Same selection as checkWebsite; updateLink passes the URL with WEB_LINK already prefixed.
     */
    public boolean checkLink(long rawContactId, String url) {
        return checkData(rawContactId,
                String.format("%s = ? and %s = ?",
                        ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
                        ContactsContract.CommonDataKinds.Website.DATA1),
                url
        );
    }

    /**
     * Compares the part of getPhone after the last colon, e.g. "tel:12345" becomes "12345"; a
     * value with no colon is used whole. updatePhone and updatePhoneName strip getDisplayPhone the
     * same way, so the stored number comes from that getter.
     */
    public boolean checkPhone(long rawContactId, CompanyPhone phone) {
        String value = phone.getPhone();
        int index = value.lastIndexOf(':');
        if(index != -1) value = value.substring(index + 1);

        return checkData(rawContactId,
                String.format("%s = ? and %s = ?",
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DATA1),
                value
        );
    }

    public boolean checkWebsite(long rawContactId, String url) {
        return checkData(rawContactId,
                String.format("%s = ? and %s = ?",
                                ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
                                ContactsContract.CommonDataKinds.Website.DATA1),
                        url
        );
    }

    /**
     * Runs one pass over the profiles. lastLaunch is a newline-separated list of names, and unless
     * forceSync is set only the listed profiles sync. For example, "alpha\nbeta" selects alpha and
     * beta, while an empty or null list syncs none. With forceSync every profile is considered.
     */
    public void doSyncContacts(String lastLaunch,  boolean forceSync) {
        try {
            Collection<CompanyProfile> profiles = profileManager.getCompanies();
            HashSet<String> set = null;

            if(!forceSync && !TextUtils.isEmpty(lastLaunch))
                set = new HashSet<>(Arrays.asList(lastLaunch.split("\n")));

            // The group is ensured once per pass. It is -1 when permissions are missing, and that
            // id is still passed on.
            long group = checkGroup();

            for(CompanyProfile profile : profiles) {
                if(!forceSync && (set == null || !set.contains(profile.getName()))) continue;

                // optString returns an empty string when the key is absent, so only an explicit
                // "never" opts a profile out, and a saved force-sync flag overrides even that.
                String addressBookSave = profile.getJSON().optString("addressBookSave");

                if("never".equals(addressBookSave) && !shouldForceSyncProfileContacts(profile.getName())) continue;

                // Checked once per profile; when contact creation is disabled, the loop skips
                // every profile.
                if (!application.getConfiguration().shouldCreateContacts()) continue;

                i("SYNC:" + profile.getName());
                syncContact(profile, group);
            }
        } catch (Exception e) {
            // A single exception ends the whole pass, because the catch sits outside the loop.
            e(e);
        }
    }

    /**
     * Unlike createOrGetAccount, this returns an existing account whatever shouldCreateAccount
     * says; creation is attempted only when none exists.
     */
    public Account getAccount() {
        if (!checkPermissionGranted(application, Manifest.permission.GET_ACCOUNTS)) {
            i("GET_ACCOUNTS permission is not granted. skip getting the account");
            return null;
        }

        Account[] list = accountManager.getAccountsByType(SyncManager.TYPE_LUCY);
		return
			(list.length > 0 ? list[0] : createOrGetAccount());
    }

    /**
     * Finds the raw contact whose SYNC1 equals the profile name under any account name of type
     * TYPE_LUCY. Returns -1 when there is none or permissions are missing; with several matches
     * the first row wins.
     */
    public long getContactId(String profile) {
        if(!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) || !checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                || !application.getConfiguration().allowContactPermission()) {
            i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
            return -1;
        }
        ContentResolver cr = contentResolver;
		Cursor cur = cr.query(ContactsContract.RawContacts.CONTENT_URI, null,
				String.format("%s = ? and %s = ?", ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.SYNC1),
				new String[]{ SyncManager.TYPE_LUCY, profile }, null);
        long id = -1;
        if (cur.moveToNext())
        	id = cur.getLong(cur.getColumnIndex(BaseColumns._ID));
        cur.close();

		return id;
    }

    public ContactSyncUtil getContactSyncUtil() {
        return syncUtil;
    }

    /**
     * RawContacts.ACCOUNT_TYPE is used as a column name on the Groups table, where both resolve to
     * account_type. Returns the first such group's id, or -1.
     */
    public long getGroupId() {
        if(!checkPermissionGranted(application, Manifest.permission.READ_CONTACTS) || !application.getConfiguration().allowContactPermission()) {
            i("READ_CONTACT permission is not granted.");
            return -1;
        }

        ContentResolver cr = contentResolver;
		Cursor cur = cr.query(ContactsContract.Groups.CONTENT_URI, null,
				String.format("%s = ?", ContactsContract.RawContacts.ACCOUNT_TYPE),
				new String[]{ SyncManager.TYPE_LUCY }, null);
        long id = -1;
        if (cur.moveToNext())
        	id = cur.getLong(cur.getColumnIndex(BaseColumns._ID));
        cur.close();
        return id;
    }

    public OnAirManager getOnAirManager() {
        return onAirManager;
    }

    public CompanyProfileManager getProfileManager() {
        return profileManager;
    }

    /**
     * Handles the server's profile-linkage removal: each named profile loses its stored files and
     * its contact, and the server gets a deletion notice. A message lacking action or sub-action
     * throws JSONException and goes to the superclass, as do all other actions.
     */
    @Override
    public void onMessage(JSONObject message) {
        try {
            String action = message.getString("action");
            String subAction = message.getString("sub-action");
            if(action.equals("phone.profile.linkage") && subAction.equals("remove")) {
                JSONArray array = message.getJSONArray("profiles");
                for(int i = 0; i < array.length(); ++i) {
                    String profile = (String)array.get(i);
                    application.d("Company profile name for removing:" + profile);
                    profileManager.removeCompanyFromFS(profile);

                    // When no contact is found (and missing permissions also give -1),
                    // removeContact deletes nothing and reports nothing, so the notice is sent
                    // directly below.
                    long id = getContactId(profile);
                    try {
                        removeContact(id, profile, true);
                    } catch (Exception e) {
                        // A failed removal is logged and the loop moves on to the next profile.
                        BaseApplication.e(e.getMessage());
                    }
                    if (id <= 0) sendContactWasDeletedToServer(profile);
                }
                return;
            }
        } catch (JSONException e) {
            super.onMessage(message);
            BaseApplication.e(e.getMessage());
            return;
        }

        super.onMessage(message);
    }

    @Override
    public void onStartup() {
        // Account setup, then the address-book sync request (which sets the daily alarm to
        // SyncService), wait until the app is on air and then run through execute rather than on
        // the calling thread.
        onAirManager.whenOnAir(new Runnable() {
            @Override
            public void run() {
                execute(new Runnable() {
                    @Override
                    public void run() {
                        // The returned account is dropped here; requestAddressBookSync looks it up
                        // again.
                        createOrGetAccount();
                        requestAddressBookSync(null);
                    }});
            }});
    }

    /**
     * Removes every raw contact of this account one at a time, reporting each deletion to the
     * server. Errors are logged and rethrown unchecked, with a RuntimeException passed through as
     * it is.
     */
    public void removeDialMyAppContacts() {
        if(!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) || !checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                || !application.getConfiguration().allowContactPermission()) {
            i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
            return;
        }

        Cursor c = null;
        try {
            Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
            		.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, SyncManager.DEFAULT_NAME_ACCOUNT)
                    .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, SyncManager.TYPE_LUCY)
                    .build();
            c = contentResolver.query(rawContactUri, new String[]{ ContactsContract.RawContacts._ID, ContactsContract.RawContacts.SYNC1}, null, null, null);

            boolean hasMoreData = c != null && c.moveToFirst();

            if (hasMoreData) {

                int columnId = c.getColumnIndex(ContactsContract.RawContacts._ID);
                int columnSync = c.getColumnIndex(ContactsContract.RawContacts.SYNC1);

                while (hasMoreData) {

                    long id = c.getLong(columnId);
                    String sync = c.getString(columnSync);

                    // reportDeletion is true, so each contact that is actually removed produces a
                    // server notice.
                    removeContact(id, sync, true);

                    hasMoreData = c.moveToNext();
                }
            }
        } catch (Exception ex) {
            e(ex);
            throw ex instanceof RuntimeException ? (RuntimeException)ex : new RuntimeException(ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Requests a contacts sync for the given newline-separated profile names, or with an empty
     * bundle when the argument is null. Does nothing until the app is on air.
     */
    public void requestAddressBookSync(String profiles){
        if(!onAirManager.isOnAir()) return;
        Bundle bundle = new Bundle();
        if(profiles != null) {
            bundle.putString(SyncManager.SYNC_PROFILES_EXTRA, profiles);
            bundle.putBoolean(SyncManager.SYNC_RUN_FROM_PROFILE_MANAGER, true);
        }

        // The daily alarm is armed before the account and permission checks, so it is set even
        // when no sync is requested.
        setNextLaunch();

        Account account = getAccount();
        if (account == null) return;
        if (!checkPermissionGranted(application, Manifest.permission.READ_SYNC_STATS)) {
            i("READ_SYNC_STATS permission is not granted.");
            return;
        }
        // When no sync is active or pending, requestSync hands the bundle to the sync framework.
        // Otherwise the 10-second alarm replaces the daily one and carries the profile names, so
        // they are retried.
        if(!ContentResolver.isSyncActive(account, ContactsContract.AUTHORITY) && !ContentResolver.isSyncPending(account, ContactsContract.AUTHORITY)) {
            ContentResolver.requestSync(getAccount(), ContactsContract.AUTHORITY, bundle);
        } else {
            this.setNextLaunch(SyncManager.DELAY, profiles);
        }
    }

    /**
     * Records that this profile's contact must be created even if its JSON sets addressBookSave to
     * "never"; doSyncContacts reads it through shouldForceSyncProfileContacts.
     */
    public void saveForceSyncProfileContacts(String profileName) {
        application
                .getPreferences()
                .putBoolean(SyncManager.PROFILE_FORCE_SYNC_PREFIX + profileName, true);
    }

    /**
     * Returns false when nothing was saved for this profile.
     */
    public boolean shouldForceSyncProfileContacts(String profile) {
        return application
                .getPreferences()
                .getBoolean(SyncManager.PROFILE_FORCE_SYNC_PREFIX + profile, false);
    }

    /**
     * Brings one profile's contact up to date. A new contact is added; an existing one is left
     * alone when current, otherwise deleted without a server report and re-added. The extra rows
     * are then gathered into one batch that is applied at the end.
     */
    public void syncContact(CompanyProfile profile, long group) {
        if (!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) || !checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                || !application.getConfiguration().allowContactPermission()) {
            i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
            return;
        }

        long id = getContactId(profile.getName());

        try {
            if(id > 0) {
                if(!shouldContactBeUpdated(profile, id)) return;
                // Passing false keeps a rebuild from reporting the contact to the server as
                // deleted.
                removeContact(id, profile.getName(), false);
                id = addContact(profile);
            } else {
                id = addContact(profile);
            }

            // addContact returns -1 on failure, in which case no extra rows are written.
            if(id > 0) {
                ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

                addToGroup(operationList, id, group);

                // For a non-asset logo the row is appended from a prefetch callback, and it is
                // included only if that callback runs before the applyBatch below.
                if (!TextUtils.isEmpty(profile.getLogo())) updatePhoto(operationList, id, profile.getLogo());

                // index counts stored phones only, so the first phone written becomes TYPE_MAIN.
                // Example: phones A (dontStore), B and C give B index 0 (main) and C index 1
                // (custom).
                int index = 0;
                for(CompanyPhone phone : profile.getPhones()) {
                    if(phone.getPhone() != null) {
                        if (!phone.isDontStore()) {
                            updatePhone(operationList, id, phone, index++);
                        }
                    }
                }

                for(CompanyEmail email : profile.getEmails())
                    updateEmail(operationList, id, email.getEmail(), email.getLocalName());

                for(CompanyAddress address : profile.getAdresses())
                    updateAddress(operationList, id, address);

                // A batch failure is logged; the contact itself stays, without these rows.
                try {
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
                } catch (Exception e) {
                    e(e);
                }
            }
        } catch (Exception e) {
            e(e);
        }
    }

    /**
     * An address whose text already exists only gets its label refreshed. New text is inserted as
     * a custom-type address labelled with the local name, and empty addresses are skipped.
     */
    public void updateAddress(ArrayList<ContentProviderOperation> operationList, long rawContactId, CompanyAddress address) {
        if( !TextUtils.isEmpty(address.getAddress()) ) {
            if(checkAddress(rawContactId, address.getAddress())) {
                updateAddressName(operationList, rawContactId, address);
            }
            else {
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).
                        withValue(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawContactId).
                        withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE).
                        withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM).
                        withValue(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, address.getLocalName()).
                        withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address.getAddress()).build());
            }
        }
    }

    /**
     * Queues an update that sets LABEL to the local name on the row with this raw contact id and
     * address text.
     */
    public void updateAddressName(ArrayList<ContentProviderOperation> operationList, long rawContactId, CompanyAddress address){
        ContentValues map = new ContentValues();
        map.put(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, address.getLocalName());
        updateData(operationList, rawContactId, map,
                String.format("%s = ? and %s = ?",
                        ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
                        ContactsContract.CommonDataKinds.StructuredPostal.DATA1),
                address.getAddress()
        );
    }

    /**
     * Writes the profile name into DATA2 of every PROFILE_TYPE row whose DATA1 is that name,
     * across all raw contacts. The update is applied immediately, not batched.
     */
    public void updateContact(CompanyProfile profile) {
        if(!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) || !checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                || !application.getConfiguration().allowContactPermission()) {
            i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
            return;
        }

        i("LUCY_SYNC: updateContact contact:" + profile.getName());
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.DATA2, profile.getName());
        try {
            contentResolver.update(ContactsContract.Data.CONTENT_URI, values, "data1 = ? AND mimetype = ?", new String[] {  profile.getName(), PROFILE_TYPE });
        } catch (Exception e) {
            e(e);
        }
    }

    /**
     * Appends an update of map's values to the rows matching selection, binding rawContactId and
     * the value to its two placeholders; nothing is applied here. Without WRITE_CONTACTS nothing
     * is appended.
     */
    public void updateData(ArrayList<ContentProviderOperation> operationList, long rawContactId, ContentValues map, final String selection, final String address) {
        if(!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS)) {
            i("WRITE_CONTACT permission is not granted.");
            return;
        }

        try {
            operationList.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withValues(map).withSelection(
                    selection,
                    new String[] {
                            String.valueOf(rawContactId),
                            address
                    }
            ).build());
        } catch (Exception e) {
            e(e);
        }
    }

    /**
     * Email.DATA3 is the label column, so emailType becomes the custom label next to TYPE_CUSTOM.
     * An address that already exists only gets its label updated.
     */
    public void updateEmail(ArrayList<ContentProviderOperation> operationList, long rawContactId, String email, String emailType) throws RemoteException, OperationApplicationException {
        if( !TextUtils.isEmpty(email) ) {
            if(checkEmail(rawContactId, email))
                updateEmailName(operationList, rawContactId, email, emailType);
            else {
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).
                        withValue(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactId).
                        withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).
                        withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM).
                        withValue(ContactsContract.CommonDataKinds.Email.DATA1, email).
                        withValue(ContactsContract.CommonDataKinds.Email.DATA3, emailType).build());
            }
        }
    }

    public void updateEmailName(ArrayList<ContentProviderOperation> operationList, long rawContactId, String email, String emailType) {
        ContentValues map = new ContentValues();
        map.put(ContactsContract.CommonDataKinds.Email.DATA3, emailType);

        updateData(operationList, rawContactId, map,
                String.format("%s = ? and %s = ?",
                        ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                        ContactsContract.CommonDataKinds.Email.DATA1),
                email
        );
    }

    /**
     * Stores the link as WEB_LINK followed by link, so "acme" becomes WEB_LINK + "acme". It is
     * skipped when that full URL is already present.
     */
    public void updateLink(ArrayList<ContentProviderOperation> operationList, long rawContactId, String link) {
        if( !TextUtils.isEmpty(link) ) {
            if( !checkLink(rawContactId, SyncManager.WEB_LINK + link) ) {
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).
                        withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId).
                        withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE).
                        withValue(ContactsContract.CommonDataKinds.Website.DATA1, SyncManager.WEB_LINK + link).build());
            }
        }
    }

    /**
     * isMain is the phone's position among stored phones: 0 gives TYPE_MAIN and anything else
     * TYPE_CUSTOM. The label is set only when the local name is non-empty.
     */
    public void updatePhone(ArrayList<ContentProviderOperation> operationList, long rawContactId, CompanyPhone phone, int isMain) {
        String value = phone.getDisplayPhone();
        int index = value.lastIndexOf(':');
        if(index != -1) value = value.substring(index + 1);

        // A display value that is empty after stripping, such as "tel:", adds nothing.
        if( !TextUtils.isEmpty(value) ) {
            if(checkPhone(rawContactId, phone))
                updatePhoneName(operationList, rawContactId, phone);
            else {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.DATA1, value)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, isMain == 0 ? ContactsContract.CommonDataKinds.Phone.TYPE_MAIN : ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                if(!TextUtils.isEmpty(phone.getLocalName()))
                    builder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.getLocalName());
                operationList.add(builder.build());
            }
        }
    }

    /**
     * Queues a LABEL update on the phone row whose data1 equals the stripped display number.
     */
    public void updatePhoneName(ArrayList<ContentProviderOperation> operationList, long rawContactId, CompanyPhone phone){
        String value = phone.getDisplayPhone();
        int index = value.lastIndexOf(':');
        if(index != -1) value = value.substring(index + 1);

        ContentValues content = new ContentValues();
        content.put(ContactsContract.CommonDataKinds.Phone.LABEL, phone.getLocalName());
        updateData(operationList, rawContactId, content, String.format("%s = ? and %s = ?",
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DATA1),
                value
        );
    }

    public void updatePhoto(ArrayList<ContentProviderOperation> operationList, long id, String data) {
        try {
            if(data.startsWith(SyncManager.ASSET)) {
                updatePhoto(operationList, id, application.getAssets().open("platform" + data.substring(ASSET.length())));
            }else {
                prefetchManager.getData(data, new ITypedCallback<InputStream>() {
                    @Override
                    public void onSucceed(InputStream input) {
                        updatePhoto(operationList, id, input);
                    }});
            }
        } catch (Exception e) {
            e(e);
        }
    }

    /**
     * Arms a one-shot alarm that starts SyncService after timeout ms, e.g. DELAY fires 10,000 ms
     * from now. The PendingIntent has a fixed request code and an intent that differs only in its
     * extras, so each call reuses it. FLAG_UPDATE_CURRENT swaps in the new profile list, and the
     * new alarm replaces any pending one.
     */
    private void setNextLaunch(long timeout, String profileNames) {
        Intent intent = new Intent(SyncManager.SYNC_LUCY_ME_CONTACTS);
        intent.setClassName(application.getApplicationContext(), SyncService.class.getName());

        intent.putExtra(SyncManager.SYNC_PROFILES_EXTRA, profileNames);

        PendingIntent pending = PendingIntent.getService(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = application.getAlarmManager();
        Calendar cal = Calendar.getInstance();
        // RTC uses wall-clock time and does not wake a sleeping device; the alarm waits until the
        // device wakes.
        alarm.set(AlarmManager.RTC, cal.getTimeInMillis() + timeout, pending);
    }

	/**
	 * Returns this app's contact group id, creating a visible group under the account when none
	 * exists and reading the id again afterwards. Returns -1 when permissions are missing or
	 * creation failed.
	 */
	public long checkGroup() {
        if(!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) || !checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                || !application.getConfiguration().allowContactPermission()) {
            i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
            return -1;
        }

		long group = getGroupId();
		if(group < 0) {
			ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
			operationList.add(ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI).
				withValue(ContactsContract.Groups.TITLE, SyncManager.DEFAULT_NAME_ACCOUNT).
				withValue(ContactsContract.Groups.GROUP_VISIBLE, true).
				withValue(ContactsContract.Groups.ACCOUNT_TYPE, SyncManager.TYPE_LUCY).
                withValue(ContactsContract.Groups.ACCOUNT_NAME, SyncManager.DEFAULT_NAME_ACCOUNT).build());
            try {
                contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            } catch (Exception e) {
                e(e);
            }
			group = getGroupId();
		}
		return group;
	}

    /**
     * Adds a Photo row holding the stream's full bytes; getBytes closes the stream. A null stream
     * adds no row.
     */
    private void updatePhoto(ArrayList<ContentProviderOperation> operationList, long id, InputStream inputStream) {
        if(!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS)) {
            i("WRITE_CONTACT permission is not granted. Skip updatePhoto");
            return;
        }
        try {
            byte []bytes = getBytes(inputStream);
            if(bytes != null) {
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).
                        withValue(ContactsContract.Data.RAW_CONTACT_ID, id).
                        withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE).
                        withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes).build());
            }
        } catch (Exception e) {
            e(e);
        }
    }

    /**
     * The profile name serves as both the display name and the SYNC1 key. The version goes into
     * DATA12, the value shouldContactBeUpdated later compares.
     */
    public long addContact(CompanyProfile companyProfile) {
        return addContact(companyProfile.getName(), companyProfile.getName(), companyProfile.getIncomingUrl(), SyncManager.PROFILE_TYPE, companyProfile.getVersion());
    }

    /**
     * Watches contacts data for raw contacts of this account that the user deleted, and finishes
     * their removal.
     */
    public class ContactsContentObserver extends ContentObserver {
        public ContactsContentObserver() {
            // No Handler is given, so onChange is not posted to a looper and runs on the thread
            // that delivers the notification.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if(!checkPermissionGranted(application, Manifest.permission.WRITE_CONTACTS) || !checkPermissionGranted(application, Manifest.permission.READ_CONTACTS)
                    || !application.getConfiguration().allowContactPermission()) {
                i("WRITE_CONTACT or READ_CONTACT permission is not granted.");
                return;
            }

            // This onChange overload receives no URI, so every raw contact of the account is
            // scanned on each change.
            Cursor rawContactCursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, SyncManager.LUCY_ME_CONTACT_PROJECTION, SyncManager.LUCY_ME_CONTACT_SELECTION, SyncManager.LUCY_ME_CONTACT_SELECTION_ARGS, null);

            while (rawContactCursor.moveToNext()) {
                int cursorIndex = rawContactCursor.getColumnIndex(ContactsContract.RawContacts.DELETED);

                // A row with DELETED = 1 was removed by the user. Its profile files are dropped,
                // and removeContact purges the row and notifies the server.
                if (rawContactCursor.getInt(cursorIndex) == SyncManager.CONTACT_DELETED) {
                    int syncIndex = rawContactCursor.getColumnIndex(ContactsContract.RawContacts.SYNC1);
                    String sync = rawContactCursor.getString(syncIndex);
                    int lucyMeContactId = rawContactCursor.getInt(rawContactCursor.getColumnIndex(ContactsContract.RawContacts._ID));
                    application.d("Contact was deleted : " + sync);
                    profileManager.removeCompanyFromFS(sync);
                    try {
                        // The purge uses the sync-adapter flag, so the row drops out of later
                        // scans and is not handled twice.
                        removeContact(lucyMeContactId, sync, true);
                    } catch (Exception e) {
                        BaseApplication.e(e.getMessage());
                    }
                }
            }
            rawContactCursor.close();
        }
    }
}
