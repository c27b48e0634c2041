/*
 * Keeps the company profiles and a map from phone numbers to profile names in memory, answers
 * phone lookups from that map or from the server, merges server replies into it, and writes it to
 * the address book file. getPhone parks callbacks in the phone map while a hashed-number request
 * runs. Each server reply is parsed into a throwaway state by loadUpdateFromJson and merged by
 * commitUpdate, which prefetches each profile's URLs, rewires phone entries, saves, and only then
 * runs waiting callbacks and the update notification. update sends the known profiles and their
 * versions, gated by a preference-based period, and load restores what save wrote. Both maps are
 * concurrent and shared between callers and executor tasks; phone entries change through
 * putIfAbsent and replace with retry loops.
 */
package org.fenberex.dialmyapp.company;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.rest.CommonHttpRequest;
import org.fenberex.dialmyapp.rest.JsonResponseParser;
import org.fenberex.dialmyapp.userdata.DeviceIdUtil;
import org.fenberex.dialmyapp.util.ITypedCallback;

/**
 * Has a pool of CompanyProfiles
 */
public class CompanyProfileManagerState {
    /**
     * Part of the preference key that holds the server-provided update period, read in
     * getConfiguredUpdatePeriod.
     */
    public static final String NAME = "CompanyProfileManagerState";
    /**
     * save writes format 3; loadFromJson picks its branch by this key and treats an absent key as
     * 0.
     */
    public static final String FORMAT = "format";
    public static final String PROFILE_UPDATE_REQUEST = "profile update request";
    public static final String PROFILE_UPDATE_REQUEST_DONE = "profile update request done";
    /**
     * Its value in loaded JSON is passed to bloomerManager.requestBloomer, as 0 when the key is
     * absent.
     */
    public static final String BLOOMER = "bloomer";
    public static final String VERSION = "version";

    /**
     * Keyed by CompanyProfile.getName, so a later profile with the same name replaces the earlier
     * one.
     */
    public final ConcurrentHashMap<String, CompanyProfile> companies = new ConcurrentHashMap<String, CompanyProfile>();
    /**
     * Each value is a profile name String (resolved), NONE (the server had no profile), or a
     * LinkedList of callbacks waiting for an in-flight request; save keeps only the String values.
     */
    public final ConcurrentHashMap<String, Object> phones = new ConcurrentHashMap<String, Object>();

    /**
     * Compared by identity only and never written by save, so a known miss lasts only while this
     * state is in memory.
     */
    public static final Object NONE = new Object();

    /**
     * Shared with every temporary state built to parse a reply; supplies preferences, executors,
     * the REST client, logging and the prefetch and bloomer managers.
     */
    public final CompanyProfileManager manager;
    /**
     * Sent as sync-since. Loading only ever raises it, while commitUpdate overwrites it with any
     * positive update version.
     */
    public long version;

    public CompanyProfileManagerState(CompanyProfileManager manager) {
        this.manager = manager;
    }

    public static final String KEY_DEFAULT_PASSED_PERIOD_COEF_CPMS = "KEY_DEFAULT_PASSED_PERIOD_COEF_CPMS";
    /**
     * Fraction of the configured period that must pass; with the defaults the gate opens after 0.9
     * × 23 h = 20.7 h.
     */
    public static final float DEFAULT_PASSED_PERIOD_COEF = 0.9f;
    public static final String KEY_DEFAULT_DELAY_REQUEST_UPDATE_CPMS = "KEY_DEFAULT_DELAY_REQUEST_UPDATE_CPMS";
    /**
     * Seconds to wait, after a phone lookup brought in profiles, before a routine requestUpdate.
     */
    public static final int DEFAULT_DELAY_REQUEST_UPDATE = 20;

    /**
     * 23 hours in milliseconds: 23 × 60 × 60 × 1000 = 82,800,000.
     */
    public static final Long DEFAULT_UPDATE_PERIOD = 23 * 60 * 60 * 1000l;

    public Long getConfiguredUpdatePeriod() {
        // Falls back to 23 hours when no period is stored.
        long updTimeout = manager.application.getPreferences().getLong("UPDATE_INTERVAL_FROM_SERVER_" + CompanyProfileManagerState.NAME, CompanyProfileManagerState.DEFAULT_UPDATE_PERIOD);
        System.out.println("CPMSupdateperiod="+updTimeout);
        return updTimeout;
    }

    public static final int FF_VALUE = 255;

    public boolean updatePeriodPassed() {
        // Elapsed time since the stored stamp is compared with coef × period, truncated to long;
        // for example 0.9 × 82,800,000 needs 74,520,000 ms. The stamp defaults to 0, so the check
        // passes when no update has been stored.
        float coef = manager.application.getPreferences().getFloat(KEY_DEFAULT_PASSED_PERIOD_COEF_CPMS, DEFAULT_PASSED_PERIOD_COEF);
        boolean havePeriodPassedSinceLastUpdate =
                System.currentTimeMillis() - manager.application.getPreferences().getLong("CompanyProfileManagerState_lastUpdate",     0L) >=
                (long) (coef * getConfiguredUpdatePeriod());
        return havePeriodPassedSinceLastUpdate;
    }

    private void storeLastUpdate() {
        // update calls this before it sends its request, so the period restarts even when that
        // request later fails.
        manager.application.getPreferences().putLong("CompanyProfileManagerState_lastUpdate", System.currentTimeMillis());
    }

    /**
     * Hex-encodes the SHA-256 of the default-charset bytes. Bytes are not zero-padded, so a byte
     * 0x0a adds just "a" and the string can be shorter than 64 characters. Without SHA-256 the
     * input is returned as is.
     */
    private String sha256String(String password) {
        MessageDigest digest = null;
        try {

            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e1) {
            return password;
        }
        digest.update(password.getBytes());

        byte byteData[] = digest.digest();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteData.length; i++) {
            sb.append(Integer.toHexString(byteData[i] & 0xFF));
        }

        return sb.toString();
    }

    private void requestPhoneFromServer(String phone) {
        requestPhoneFromServer(phone, 0);
    }

    /**
     * Sends the hashed number to phone.check after repeated × 50 + 1 ms, that is 1, 51, 101 and
     * 151 ms for attempts 0 to 3. A null reply or a JSONException retries until repeated reaches
     * 3, four attempts in all, then drops the pending entry and gives null to each waiting
     * callback, without storing NONE, so a later getPhone asks again.
     */
    private void requestPhoneFromServer(final String phone, final int repeated) {
        final String finalPhone = sha256String(phone);
        manager.i("requesting " + phone);
        manager.executeDelayed(new Runnable() {
            @Override
            public void run() {
                String url = "/phone.check?profile=" + URLEncoder.encode(finalPhone);
                manager.i("checking " + phone);
                JSONObject res;
                manager.i("start downloadUrl for phone number " + phone);
                res = manager.restClient.downloadUrl(url, new JsonResponseParser());
                manager.i("end downloadUrl for phone number " + phone);

                if (res != null) {
                    // A reply with profiles is merged through commitUpdate, whose phone remapping
                    // hands the waiting list of this number to its callbacks.
                    final CompanyProfileManagerState updateState = new CompanyProfileManagerState(manager);
                    try {
                        if (updateState.loadUpdateFromJson(res)) {
                            // No profile has this number: the waiting callbacks get null and the number is a known miss.
                            if (updateState.companies.isEmpty()) {
                                removeAndForgetPending(phone);
                                // Put after the removal, so later getPhone calls for this number
                                // answer null at once without a request.
                                phones.put(phone, NONE);
                            }
                            // With no profiles the counter in commitUpdate starts at zero and its
                            // completion is not reached, so this onSucceed runs only when the
                            // reply had profiles.
                            commitUpdate(updateState, false, false, false, new ITypedCallback() {
                                @Override
                                public void onSucceed(Object r) {
                                    // The follow-up requestUpdate(false) still faces the period
                                    // check in update and may stop there.
                                    if (updateState.companies.size() > 0) {
                                        final int delay = manager.application.getPreferences().getInt(KEY_DEFAULT_DELAY_REQUEST_UPDATE_CPMS, DEFAULT_DELAY_REQUEST_UPDATE);
                                        manager.executeDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                requestUpdate(false);
                                            }
                                        }, delay, TimeUnit.SECONDS);
                                    }
                                    manager.i("successfully processed " + phone);
                                }
                            });
                        } else {
                            manager.i("failed to parse loaded " + phone);
                        }
                    } catch (final JSONException e1) {
                        manager.e(e1);
                        if (repeated < 3) {
                            requestPhoneFromServer(phone, repeated + 1);
                        } else {
                            removeAndForgetPending(phone);
                        }
                    }
                } else {
                    manager.e("failed to load " + phone);
                    if (repeated < 3) {
                        requestPhoneFromServer(phone, repeated + 1);
                    } else {
                        removeAndForgetPending(phone);
                    }
                }
                manager.i("done with " + phone);
            }
        }, repeated * 50 + 1, TimeUnit.MILLISECONDS);
    }

    /**
     * Removes an entry of any kind; only a waiting list leads to callbacks, each given null.
     */
    private void removeAndForgetPending(final String phone) {
        Object o = phones.remove(phone);
        if (o instanceof LinkedList) {
            for (ITypedCallback<CompanyPhone> cpl : (LinkedList<ITypedCallback<CompanyPhone>>) o) {
                cpl.onSucceed(null);
            }
        }
    }

    /**
     * Runs at once on the manager executor, sends the name unhashed and does not retry. After a
     * commit the callback gets the profile by name; otherwise the same string is looked up as a
     * phone number through getPhone, which can start a phone request. If the request fails, or
     * neither lookup finds anything, the callback is not called.
     */
    private void requestProfileFromServer(final String profile, final ITypedCallback<CompanyProfile> callback) {
        manager.i("requesting profile" + profile);
        manager.execute(new Runnable() {
            @Override
            public void run() {
                String url = "/phone.check?profile=" + URLEncoder.encode(profile);
                manager.i("checking " + profile);
                JSONObject res;
                manager.i("start downloadUrl for profile " + profile);
                res = manager.restClient.downloadUrl(url, new JsonResponseParser());
                manager.i("end downloadUrl for profile " + profile);

                if (res != null) {

                    CompanyProfileManagerState updateState = new CompanyProfileManagerState(manager);
                    try {
                        if (updateState.loadUpdateFromJson(res)) {
                            commitUpdate(updateState, false, false, false, new ITypedCallback() {
                                @Override
                                public void onSucceed(Object r) {
                                    if (getProfile(profile) == null) {
                                        CompanyPhone phone = getPhone(profile);
                                        if(phone != null) {
                                            callback.onSucceed(phone.companyProfile);
                                        }
                                    } else {
                                        callback.onSucceed(getProfile(profile));
                                    }
                                    manager.i("successfully processed " + profile);
                                }
                            });
                        } else {
                            manager.i("failed to parse loaded " + profile);
                        }
                    } catch (final JSONException e1) {
                        manager.e(e1);
                    }
                } else {
                    manager.e("failed to load " + profile);
                }
                manager.i("done with " + profile);
            }
        });
    }

    /**
     * Merges a parsed update into this state. Each profile first has its URLs prefetched (skipped
     * for the preloader), then its own prefetch callback rewires phone entries and stores it. The
     * last callback to finish runs the shared completion.
     */
    public void commitUpdate(final CompanyProfileManagerState update, final boolean fromAddressBook, final boolean fromBroadcast, final boolean fromPreloader, final ITypedCallback<String> resultCallback) {
        // Shared queue of deferred work: callbacks for phone numbers whose entries changed, and
        // finally notifyUpdate. They all run together after the last profile, so each getPhone
        // inside them sees the final mapping.
        final LinkedList<Runnable> toRunLater = new LinkedList<Runnable>();

         //check update
        for (Map.Entry<String, CompanyProfile> e : update.companies.entrySet()) {
            final CompanyProfile profile = e.getValue();
            manager.i("Got update: " + profile.getName() + " " + profile.getVersion());
        }

        // One count per profile, decremented by each prefetch callback; the one reaching zero runs
        // completion. With an empty update the count starts at 0 and nothing decrements it, so
        // save, notifyUpdate and resultCallback are not reached.
        final AtomicInteger counter = new AtomicInteger(update.companies.size());
        // Completion adopts a positive update version, saves, builds a newline-separated name list
        // such as "A\nB\n", and starts contact sync unless fromAddressBook. It then runs the
        // deferred queue and reports the list.
        final ITypedCallback toPerformWhenLoadedFinished = new ITypedCallback() {
            @Override
            public void onSucceed(Object result) {
                manager.i("update.version="+update.version);
                if (update.version > 0) {
                    version = update.version;
                }
                save();
                String updatedProfiles = "";
                for (CompanyProfile p : update.companies.values()) {
                    updatedProfiles += p.getName() + "\n";
                }
                if (!fromAddressBook) {
                    final String finalUpdatedProfiles = updatedProfiles;
                    manager.execute(new Runnable() {
                        @Override
                        public void run() {
                            manager.syncContacts(finalUpdatedProfiles, false);
                        }
                    });
                }
                final String finalUpdatedProfiles = updatedProfiles;
                toRunLater.add(new Runnable() {
                    @Override
                    public void run() {
                        manager.i(finalUpdatedProfiles);
                        manager.notifyUpdate(finalUpdatedProfiles);
                    }
                });
                // Phone callbacks queued by prefetch callbacks run before notifyUpdate, which was
                // appended last.
                for (Runnable r : toRunLater) {
                    r.run();
                }

                resultCallback.onSucceed(updatedProfiles);
            }
        };

        for (Map.Entry<String, CompanyProfile> e : update.companies.entrySet()) {
            final CompanyProfile profile = e.getValue();
            final String name = profile.getName();
            manager.i("processing company" + name);
            // Read before replacement: the old profile's numbers are unmapped first, so numbers
            // the new version drops do not keep pointing at this name.
            final CompanyProfile company = companies.get(name);
            final JSONObject json = profile.getJSON();
            HashSet<String> prefetchUrlsList = new HashSet<String>();
            String appRoot = profile.getAppRoot();
            if (appRoot != null && appRoot.startsWith("zip://")) {
                prefetchUrlsList.add(appRoot);
            }

            final JSONArray arr = json.optJSONArray("prefetch");
            if (arr != null) {
                final int length = arr.length();

                for (int j = 0; j != length; ++j) {
                    prefetchUrlsList.add(arr.optString(j));
                }
            }

            final String logo = profile.getLogo();
            if (logo != null) {
                prefetchUrlsList.add(logo);
            }
            final String view = profile.getProfileView();
            if (view != null) {
                prefetchUrlsList.add(view);
            }
            // For this one profile name the inbox-view path, made absolute by getFullUrl, is also
            // prefetched.
            if ("SUNY".equals(name)) {
                String inboxView = json.optString("inbox-view", null);
                if (!TextUtils.isEmpty(inboxView)) {
                    prefetchUrlsList.add(profile.getFullUrl(inboxView));
                }
            }
            // Runs once this profile's URLs are prefetched, or at once on the preloader path.
            ITypedCallback<Void> callbackForPrefetch = new ITypedCallback<Void>() {
                @Override
                public void onSucceed(Void result) {
                    if (company != null) {
                        for (final CompanyPhone phone : company.getPhones()) {
                            final String phoneNumber = phone.getPhone();
                            if (phoneNumber != null) {
                                // A removed waiting list has its callbacks queued; they resolve
                                // later through getPhone against the final map.
                                Object previous = phones.remove(phoneNumber);
                                if (previous instanceof LinkedList) {
                                    for (final ITypedCallback<CompanyPhone> callback : (LinkedList<ITypedCallback<CompanyPhone>>) previous) {
                                        toRunLater.add(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onSucceed(getPhone(phoneNumber));
                                            }
                                        });
                                    }
                                }
                                manager.i("removed companyies phone "+name +" phoneNumber="+phoneNumber);
                            }
                        }
                    }

                    // A disabled profile is dropped from companies; its old numbers were unmapped
                    // above and its new ones are not added. It still counts toward the counter.
                    if (profile.getJSON().optBoolean("disabled", false)) {
                        companies.remove(name);
                        manager.i("removed company "+name +" because of disabled");
                        if (counter.decrementAndGet()==0){
                            manager.i("counter=0");
                            toPerformWhenLoadedFinished.onSucceed(null);
                        }
                        return;
                    } else {
                        for (final CompanyPhone phone : profile.getPhones()) {
                            final String phoneNumber = phone.getPhone();
                            if (phoneNumber != null) {
                                // put overwrites NONE or a waiting list; a waiting list's
                                // callbacks are queued to resolve this number once all profiles
                                // are committed.
                                Object previous = phones.put(phoneNumber, name);
                                if (previous instanceof LinkedList) {
                                    for (final ITypedCallback<CompanyPhone> callback : (LinkedList<ITypedCallback<CompanyPhone>>) previous) {
                                        toRunLater.add(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onSucceed(getPhone(phoneNumber));
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        // The full profile JSON goes to the profile's own file, while the
                        // in-memory entry is a new CompanyProfile holding only name, logo and
                        // version.
                        File profileFile = manager.getCompanyFile(name);
                        manager.save(profileFile, json);
                        companies.put(name, new CompanyProfile(manager, name, logo, profile.getVersion()));
                        manager.i("added to companies =" + name);
                    }
                    if (counter.decrementAndGet()==0){
                        manager.i("counter=0");
                        toPerformWhenLoadedFinished.onSucceed(null);
                    }
                    manager.i("counter="+ counter);

                }
            };
            // The preloader path commits synchronously, without prefetching.
            if (fromPreloader) {
                callbackForPrefetch.onSucceed(null);
            } else {
                manager.prefetchManager.prefetchAll(prefetchUrlsList, callbackForPrefetch);
            }
        }
    }

    /**
     * Writes a format 3 snapshot: name, logo, version and searchTitle for each profile, and only
     * the String phone entries, which drops NONE and waiting lists. loadFromJson case 3 reads this
     * layout. JSON and I/O errors are swallowed, with nothing reported to the caller.
     */
    public void save() {
        manager.i("Saving configuration,version=" + version);
        try {
            JSONObject all = new JSONObject();
            JSONArray list = new JSONArray();
            for (CompanyProfile c : companies.values()) {
                JSONObject company = new JSONObject();
                company.put("profile", c.getName());
                company.put("logo", c.getLogo());
                company.put("version", c.getVersion());
                company.put("searchTitle", c.getSearchTitle());
                list.put(company);
            }
            all.put("profiles", list);
            JSONObject phonesJSON = new JSONObject();
            for (Map.Entry<String, Object> e: phones.entrySet()) {
                if (e.getValue() instanceof String) {
                    phonesJSON.put(e.getKey(), e.getValue());
                }
            }
            all.put("phones", phonesJSON);
            all.put(FORMAT, 3);
            all.put(VERSION, version);

            String allString = all.toString(2);
            File fileStore = CompanyProfileManager.getAddressBookFile(manager.application);
            try {
                FileOutputStream outputStream = new FileOutputStream(fileStore);
                PrintWriter writer = new PrintWriter(outputStream);
                writer.print(allString);
                writer.flush();
                writer.close();
                outputStream.flush();
                outputStream.close();
                manager.i("address_book stored " + all);
            } catch (IOException ignored) {
            }
        } catch (JSONException ignored) {
        }


    }

    /**
     * Runs on the manager executor, with debug broadcasts around the update. fromAddressBook is
     * false, so a successful update also starts contact sync.
     */
    public void requestUpdate(final boolean fromBroadcast) {
        manager.execute(new Runnable() {
            @Override
            public void run() {

                final BaseApplication a = manager.application;
                a.debugBroadcast(PROFILE_UPDATE_REQUEST);

                update(new ITypedCallback<String>() {
                    @Override
                    public void onSucceed(String results) {
                        a.debugBroadcast(PROFILE_UPDATE_REQUEST_DONE);
                    }
                }, false, fromBroadcast);
            }
        });
    }

    public synchronized void update(ITypedCallback<String> resultCallback, boolean fromAddressBook, boolean fromBroadcast, String... names) {
        update(resultCallback, fromAddressBook, fromBroadcast, false, names);
    }

    /**
     * The period gate is skipped for preloader and broadcast calls; otherwise a call inside the
     * period ends in onError "Period not passed". The body comes from createUpdateRequestJson and
     * is POSTed to phone.address2 with MAX_RETRIES. A null reply gives onError "no data" and a
     * parse error gives onError with its message. The method is synchronized, so concurrent calls
     * build and start their requests one at a time.
     */
    public synchronized void update(final ITypedCallback<String> resultCallback, final boolean fromAddressBook, final boolean fromBroadcast, boolean fromPreloader, String... names) {
        if (!fromPreloader && !fromBroadcast && !updatePeriodPassed()) {
            resultCallback.onError(0, "Period not passed");
            return;
        }
        storeLastUpdate();
        JSONObject req = createUpdateRequestJson(names, fromBroadcast);
        BaseApplication.i("jsonObject for update profiles: " + req);
        CommonHttpRequest r = manager.restClient.createRequestWithoutHandler(CommonHttpRequest.Method.POST, "/phone.address2", new JsonResponseParser());
        r.setJSONObject(req);
        r.setMaxRetries(CommonHttpRequest.MAX_RETRIES);
        r.setProcessorCallback(new ITypedCallback<JSONObject>() {
            @Override
            public void onSucceed(JSONObject res) {
                if (res == null) {
                    resultCallback.onError(0, "no data");
                    return;
                }
                CompanyProfileManagerState updateState = new CompanyProfileManagerState(manager);
                try {
                    if (updateState.loadUpdateFromJson(res)) {
                        // fromAddressBook passes through to control contact sync; fromPreloader is
                        // false, so the profile URLs are prefetched.
                        commitUpdate(updateState, fromAddressBook, false, false, new ITypedCallback<String>() {
                            @Override
                            public void onSucceed(String names) {
                                resultCallback.onSucceed(names);
                            }
                        });
                    }
                } catch (JSONException e1) {
                    resultCallback.onError(0, e1.getMessage());
                }
            }
        });
        r.runJSONTask();
    }


    /**
     * With no names, each known profile is sent with its version as sync, or 0 when fromBroadcast.
     * With names, only those are sent, each with sync 0; for example ["X"] gives query
     * [{"name":"X","sync":0}]. sync-since carries version and me the device id. JSON errors are
     * swallowed, so the result may be partial.
     */
    public JSONObject createUpdateRequestJson(String[] names, boolean fromBroadcast) {
        JSONObject jsonObject = new JSONObject();
        try {
            long lastSyncSince = version;
            JSONArray arr = new JSONArray();
            if (names == null || names.length == 0) {
                for (Map.Entry<String, CompanyProfile> e : companies.entrySet()) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", e.getKey());
                    if (!fromBroadcast) {
                        obj.put("sync", e.getValue().getVersion());
                    } else {
                        obj.put("sync", 0);
                    }
                    arr.put(obj);

                    manager.i("Req update: "+e.getKey() + " "+ e.getValue().getVersion() +" object.sync="+obj.get("sync"));
                }
            }
            // A non-null empty array adds nothing here, since the branch above already listed
            // every profile.
            if (names != null) {
                for (String name : names) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", name);
                    obj.put("sync", 0L);
                    arr.put(obj);
                    manager.i("Req update: "+name +" "+ 0);

                }
            }
            jsonObject.put("sync-since", lastSyncSince);
            jsonObject.put("query", arr);
            jsonObject.put("me", DeviceIdUtil.getDeviceId(manager.application));
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * Live read-only view over companies with no copy: it reflects later changes, and add throws
     * UnsupportedOperationException as AbstractCollection does.
     */
    public Collection<CompanyProfile> getCompanies() {
        return new AbstractCollection<CompanyProfile>() {
            @Override
            public Iterator<CompanyProfile> iterator() {
                return companies.values().iterator();
            }

            @Override
            public int size() {
                return companies.size();
            }
        };
    }


    /**
     * Returns the internal map itself, so changes made through it alter this state and what save
     * writes.
     */
    public ConcurrentHashMap<String, Object> getPhones() {
        return phones;
    }

    /**
     * Returns a CompanyPhone only when the number maps to a loaded profile; otherwise it returns
     * null and the callback gets the answer now or after a server reply. The loop repeats whenever
     * putIfAbsent or replace loses a race, so the changed entry is read again.
     */
    public CompanyPhone getPhone(String phone, ITypedCallback<CompanyPhone> callback) {
        manager.i("getPhone=" + phone);
        manager.i("phones list START");
        for (Map.Entry<String, Object> e: phones.entrySet()){
            String key = e.getKey();
            Object value = e.getValue();
            manager.i("key = " + key);
            manager.i("value = " + value);
        }
        manager.i("phones list END");
        while (true) {
            Object result = phones.get(phone);
            manager.i("phones.get(phone)-> result = " + result);
            if (result == null) {
                manager.i("phones.get(phone)-> result == null START");
                // The server is asked only when bloomerMightNotContain is false; otherwise the
                // answer is null at once and nothing is stored.
                if (!manager.bloomerManager.bloomerMightNotContain(phone)) {
                    LinkedList<ITypedCallback<CompanyPhone>> ll = new LinkedList<ITypedCallback<CompanyPhone>>();
                    if (callback!=null) {
                        ll.add(callback);
                    }
                    // Only the caller whose putIfAbsent installs the list starts the request; a
                    // losing caller loops, finds the list and joins it.
                    Object ifAbsent = phones.putIfAbsent(phone, ll);
                    manager.i("ifAbsent = " + ifAbsent);
                    if (ifAbsent == null) {
                        requestPhoneFromServer(phone);
                        return null;
                    }
                    manager.i("phones.get(phone)-> result == null END");
                } else {
                    manager.i("bloomerManager.bloomerMightNotContain(phone) == true, ifFoundLater = " + callback);
                    if (callback!=null) {
                        callback.onSucceed(null);
                    }
                    return null;
                }
            } else if (result == NONE) {
                manager.i("phones.get(phone)-> result == NONE");
                if (callback!=null) {
                    callback.onSucceed(null);
                }
                return null;
            } else if (result instanceof LinkedList) {
                manager.i("phones.get(phone)-> (result instanceof LinkedList)==true");
                if (callback!=null) {
                    // The list is copied and the whole value replaced, so a list other threads may
                    // be reading is never changed in place; replace fails if the entry changed
                    // meanwhile, and the loop reads it again.
                    LinkedList<ITypedCallback<CompanyPhone>> ads = new LinkedList<ITypedCallback<CompanyPhone>>();
                    ads.addAll((LinkedList<ITypedCallback<CompanyPhone>>) result);
                    ads.add(callback);
                    manager.i("phones.get(phone)-> before phones.replace");
                    if (!phones.replace(phone, result, ads)) {
                        manager.i("phones.get(phone)-> before phones.replace -> continue");
                        continue;
                    }
                }
                // Without a callback nothing is registered and no second request is started, since
                // one is already in flight.
                manager.i("phones.get(phone)-> return null");
                return null;
            } else {
                manager.i("phones.get(phone)-> after (result instanceof LinkedList)");
                String profileName = (String) result;
                // The number names a profile that is not loaded, as can happen with phones
                // restored from file, so the name is swapped for a waiting list and the server is
                // asked again.
                if (getProfile(profileName) == null) {
                    manager.i("phones.get(phone)-> getProfile((String) result) == null");
                    LinkedList<ITypedCallback<CompanyPhone>> ll = new LinkedList<ITypedCallback<CompanyPhone>>();
                    if (callback!=null) {
                        ll.add(callback);
                    }
                    if (!phones.replace(phone, result, ll)) {
                        continue;
                    }
                    requestPhoneFromServer(phone);
                    return null;
                }
                manager.i("phones.get(phone)-> result != null END, before getPhoneInner()");
                return getPhoneInner(profileName, phone, callback);
            }
        }
    }

    public CompanyPhone getPhone(String phone) {
        manager.i("getPhone phone=" + phone+ " callback null");
        return getPhone(phone, null);
    }

    /**
     * Reads the map only, never registering or requesting; null for unknown, NONE and pending
     * numbers, and for a number missing from its profile.
     */
    public CompanyPhone getPhoneWithoutServerCall(String phone) {
        Object result = phones.get(phone);
        if (result == null) {
            return null;
        } else if (result == NONE) {
            return null;
        } else if (result instanceof LinkedList) {
            return null;
        }
        return getPhoneInner((String) result, phone, null);
    }

    /**
     * Scans the profile's phones for an exactly equal number; the callback gets the result even
     * when it is null.
     */
    private CompanyPhone getPhoneInner(String profileName, String phone, ITypedCallback<CompanyPhone> callback) {
        CompanyPhone companyPhoneFromCallback = null;
        CompanyProfile profile = getProfile(profileName);
        if (profile != null) {
            for (CompanyPhone p : profile.getPhones()) {
                if (phone.equals(p.getPhone())) {
                    companyPhoneFromCallback = p;
                    break;
                }
            }
        }
        if (callback!=null) {
            callback.onSucceed(companyPhoneFromCallback);
        }
        return companyPhoneFromCallback;
    }

    public void getProfile(String name, ITypedCallback<CompanyProfile> callback) {
        getProfile(name, false, callback);
    }

    /**
     * A local hit is answered at once. Otherwise update asks for this name alone with sync 0,
     * through the same period check as a routine update, and the callback then reads companies,
     * getting null if the name is still absent. With alwaysRequestFromServer,
     * requestProfileFromServer is used instead.
     */
    public void getProfile(final String name, boolean alwaysRequestFromServer, final ITypedCallback<CompanyProfile> callback) {
        CompanyProfile cp = companies.get(name);
        if (cp!=null) {
            callback.onSucceed(cp);
        } else if (!alwaysRequestFromServer) {
            update(new ITypedCallback<String>() {
                @Override
                public void onSucceed(String result) {
                    callback.onSucceed(companies.get(name));
                }
            }, false, false, name);
        } else {
            requestProfileFromServer(name, new ITypedCallback<CompanyProfile>() {
                @Override
                public void onSucceed(CompanyProfile companyProfile) {
                    callback.onSucceed(companyProfile);
                }
            });
        }
    }

    public CompanyProfile getProfile(String name) {
        return companies.get(name);
    }


    public boolean load(String str) {
        return load(str,ITypedCallback.NOOP);
    }

    public boolean load(String str, ITypedCallback<String> callback) {
        return loadFromString(str, callback);
    }

    /**
     * A parse error, or a JSONException from loadFromJson, clears companies and returns false; the
     * IllegalStateException for an unknown format is not caught here.
     */
    public boolean loadFromString(String str, ITypedCallback<String> callback) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            return loadFromJson(jsonObject, callback);
        } catch (JSONException ignored) {
            companies.clear();
            return false;
        }
    }

    /**
     * Format 0 is handled as a server update: parsed into a temporary state and committed with the
     * callback, returning early, so the version and bloomer steps below are skipped for this
     * state. Format 2 restores profiles without logo or phones. Format 3 is what save writes,
     * phones included.
     */
    private boolean loadFromJson(JSONObject all, ITypedCallback<String> callback) throws JSONException {
            JSONArray profiles = all.optJSONArray("profiles");
            if (profiles != null) {
                int length = profiles.length();
                int format = all.optInt(FORMAT);
                switch (format) {
                    case 0: {
                        CompanyProfileManagerState company = new CompanyProfileManagerState(manager);
                        boolean modified = company.loadUpdateFromJson(all);
                        if (modified) {
                            commitUpdate(company, false, false, false, callback);
                            return modified;
                        }
                        break;
                    }   // update
                    case 2:
                        for (int i = 0; i != length; ++i) {
                            JSONObject entry = profiles.optJSONObject(i);
                            // Each format 2 entry passes through pickCompanyProfileJSONToUse; a
                            // null result is skipped.
                            entry = getProfileDataToUse(entry);
                            if (entry != null) {
                                String name = entry.optString("profile");
                                if (name != null) {
                                    CompanyProfile p = new CompanyProfile(manager, name, null, entry.optLong("version", version));
                                    String companyName = p.getName();
                                    if (companyName != null) {
                                        companies.put(companyName, p);
                                    }
                                }
                            }
                        }
                        break;
                    case 3: {
                        for (int i = 0; i != length; ++i) {
                            JSONObject entry = profiles.optJSONObject(i);
                            if (entry != null) {
                                String name = entry.optString("profile");
                                String logo = entry.optString("logo");
                                String searchTitle = entry.optString("searchTitle", null);
                                if (name != null) {
                                    // A missing version falls back to the current version field.
                                    CompanyProfile p = new CompanyProfile(manager, name, logo, entry.optLong(VERSION, version));
                                    String companyName = p.getName();
                                    p.setSearchTitle(searchTitle);
                                    if (companyName != null) {
                                        companies.put(companyName, p);
                                    }
                                }
                            }
                        }
                        JSONObject phonesJSON = all.optJSONObject("phones");
                        if (phonesJSON!=null) {

                            for (Iterator<String> it = phonesJSON.keys(); it.hasNext(); ) {
                                String phone = it.next();
                                String companyName = phonesJSON.optString(phone);
                                // Restored mappings may name profiles absent from companies;
                                // getPhone then asks the server again for such numbers.
                                phones.put(phone, companyName);
                            }
                        }

                        break;
                    }
                    default:
                        throw new IllegalStateException();
                }

        }

        // The version is only raised: a stored 50 with a file value of 40 stays 50.
        long version = all.optLong(VERSION, this.version);
        if (this.version<version) {
            this.version = all.optLong(VERSION, this.version);
        }
        manager.bloomerManager.requestBloomer(all.optLong(BLOOMER));

        return true;
    }

    /**
     * Parses a server reply into this state, normally a fresh one. Each entry goes through
     * pickCompanyProfileJSONToUse and is kept as an UpdatedCompanyProfile holding the whole entry,
     * built with the current version field (0 in a new state). A later entry with the same name
     * wins. Like loadFromJson it raises version and calls requestBloomer; it returns true unless a
     * JSONException is thrown.
     */
    public boolean loadUpdateFromJson(JSONObject all) throws JSONException {

            JSONArray profiles = all.optJSONArray("profiles");
            if (profiles != null) {
                int length = profiles.length();

                    for (int i = 0; i != length; ++i) {
                        JSONObject entry = profiles.optJSONObject(i);
                        entry = getProfileDataToUse(entry);
                        if (entry != null) {
                            String name = entry.optString("profile");
                            if (name != null) {
                                CompanyProfile p = new UpdatedCompanyProfile(manager, entry, version);
                                String companyName = p.getName();
                                if (companyName != null) {
                                    companies.put(companyName, p);
                                }
                            }
                        }
                    }

            }



        long version = all.optLong(VERSION, this.version);
        if (this.version<version) {
            this.version = all.optLong(VERSION, this.version);
        }
        manager.bloomerManager.requestBloomer(all.optLong(BLOOMER));


        return true;
    }

    /**
     * CompanyProfile decides which JSON of an entry applies; callers skip a null result.
     */
    private JSONObject getProfileDataToUse(JSONObject entry) {
        JSONObject profileDataToUse = CompanyProfile.pickCompanyProfileJSONToUse(manager.application, entry);
        return profileDataToUse;
    }

    /**
     * Drops the profile and every number mapped to its name, collecting the keys before removing
     * them. NONE and waiting lists never equal a name, so they stay. Nothing is saved here.
     */
    public void removeCompany(String key) {
        companies.remove(key);
        List<String> forRemovePhones = new ArrayList<String>();
        for (Map.Entry<String, Object> ph : phones.entrySet()) {
            if (key.equals(ph.getValue())) {
                forRemovePhones.add(ph.getKey());
            }
        }
        for (String forRemovePhone : forRemovePhones) {
            phones.remove(forRemovePhone);
        }
    }

    /**
     * Removes an entry of any kind; callbacks in a waiting list are not called, unlike in
     * removeAndForgetPending.
     */
    public void removePhone(String phone) {
        phones.remove(phone);
    }

}
