/*
 * Keeps the app's directory of company profiles and the phone numbers tied to them, with the
 * shared CompanyProfileManagerState in the state field holding the data. configure loads the saved
 * address book, and on first launch it also imports predefined bundles. onStartup schedules a
 * server refresh once the device is on air. Pushed "update" and "force_update" messages go through
 * updateProfiles, which keeps only the ids that are missing or older locally and passes them to
 * state.update. Per-profile JSON lives in Base64-named files under profiles.dir and is read
 * through an LRU cache that save also fills. Listeners get newline-split id sets from
 * notifyUpdate, and imported bundles may add home-screen shortcuts.
 */
package org.fenberex.dialmyapp.company;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.activities.ViewProfileActivity;
import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.DiscoverableSubsystem;
import org.fenberex.dialmyapp.app.OnAirManager;
import org.fenberex.dialmyapp.messages.MessageManager;
import org.fenberex.dialmyapp.rest.RESTClient;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.PrefetchManager;
import org.fenberex.dialmyapp.util.SizedJSONObject;
import org.fenberex.dialmyapp.util.StreamUtils;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.fenberex.dialmyapp.webview.BuildConfig;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class CompanyProfileManager extends DiscoverableSubsystem {
    /**
     * Capacity of profileCache. The cache subclass does not override sizeOf, so this counts
     * entries: at most 400 profile JSON objects stay in memory.
     */
    public static final int DEFAULT_LRU_CACHE_SIZE = 400;
    /**
     * Seconds that onStartup waits before the first server update on a first launch; later
     * launches use no delay.
     */
    public static final int FIRST_LAUNCH_UPDATE_DELAY = 60;

    /**
     * Passed to debugBroadcast once the saved address book has been read, whether or not a file
     * was found.
     */
    public static final String ADDRESS_BOOK_LOADED = "ADDRESS BOOK LOADED";
    public static final String PREDEFINED_LOADED = "PREDEFINED LOADED";
    public static final String PREDEFINED_NOT_LOADED = "PREDEFINED NOT LOADED";
    /**
     * Set to true on the first lookup miss in getProfile or getPhoneWithoutServerCall, so the
     * second state lookup happens at most once for the whole manager.
     */
    public boolean  predefinedAlreadyCalled = false;
    public static final String USE_DRAFT_PROFILES = "USE_DRAFT_PROFILES";

    public BloomerManager bloomerManager;
    public OnAirManager onAirManager;
    public PrefetchManager prefetchManager;
    public RESTClient restClient;

    /**
     * Add, remove and notifyUpdate all synchronize on this list. Because dispatch runs inside the
     * lock and loops over the list, a listener must not add or remove listeners from its own
     * onUpdate.
     */
    public final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onUpdate(HashSet<String> ids);
    }

    /**
     * At most one implementation is registered at a time; see setSync.
     */
    public interface Sync {
        public void syncContacts(String profile, boolean force);
    }

    public CompanyProfileManager(Context application) {
        super(application, "CompanyProfileManager");
    }

    public void addListener(Listener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Both commands take a "profiles" array and go through the version filter in updateProfiles.
     * "force_update" differs only in passing parse=true. Other commands, or a missing array, are
     * ignored.
     */
    @Override
    public void onMessage(JSONObject msg) {
        final String cmd = msg.optString("cmd");
        if ("update".equals(cmd)) {
            final JSONArray profiles = msg.optJSONArray("profiles");
            if (profiles != null) {
                i("updating profiles - " + profiles);
                updateProfiles(profiles, false);
            }
        }

        if ("force_update".equals(cmd)) {
            final JSONArray profiles = msg.optJSONArray("profiles");
            if (profiles != null) {
                i("updating profiles - " + profiles);
                updateProfiles(profiles, true);
            }
        }
    }

    /**
     * Decodes the icon file into a Bitmap, closing the stream in finally. No shortcut is made if
     * reading fails, if BitmapFactory returns null for undecodable data, or if the profile is
     * unknown.
     */
    private void createProfileShortcut(String profile, String title, File icon) {
        Bitmap im = null;
        FileInputStream in = null;

        try {
            in = new FileInputStream(icon);
            im = BitmapFactory.decodeStream(in);
        } catch (Exception ex) {
            e("createProfileShortcut : shortcut icon issue : " + ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    // Nothing to do.
                }
            }
        }

        if (im != null) {
            final Intent i = getShortcutIntent(profile);
            if(i != null) {
                application.createShortcut(title, im, i);
            }
        }
    }

    private Intent getShortcutIntent(final String profileId) {
        final CompanyProfile profile = getProfile(profileId);
        if(profile == null) {
            return null;
        }
        String  hostName     = application.getPreferences().getBoolean("DMA_USE_HTTPS_REST",
                BuildConfig.DMA_USE_HTTPS)
                || (application.getPreferences().getBoolean("DMA_USE_HTTPS_REST_ANDROID9",
                BuildConfig.DMA_USE_HTTPS_ANDROID9) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ?
                "https://" : "http://";

        hostName += RestClientConfiguration.getAPIServerHost(application.getPreferences());

        // Default viewer page, with the profile id URI-encoded so that ids with spaces or '&' keep
        // the query intact.
        String  profileViewUrl = hostName +
                "/assets/lucy/standard.html?profile=" +
                MessageManager.encodeURIComponent(profileId);

        String profileViewFromProfileJson = profile.getProfileView();
        // A non-empty view URL in the profile's own JSON replaces the default page.
        if(!TextUtils.isEmpty(profileViewFromProfileJson)){
            profileViewUrl = profileViewFromProfileJson;
        }

        // NEW_TASK lets the shortcut start the viewer outside an existing activity stack.
        // CLEAR_TOP reuses a running viewer by clearing the activities above it.
        return new Intent(application, ViewProfileActivity.class)
                .putExtra("icon", profile.getLogo())
                .putExtra("title", profile.getName())
                .putExtra("url", profileViewUrl)
                .putExtra("no_title",profile.getJSON().optBoolean("no-title"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                ;
    }

    public Collection<CompanyProfile> getCompanies() {
        return state.getCompanies();
    }

    @Override
    public void configure() {
        super.configure();

        // A null result leaves state as it was, so a first run starts with no saved profiles.
        final String content = StreamUtils.getStreamContents(getAddressBookFile(application));
        i("address_book found=" + content);
        if (content != null) {
            state.load(content);
        }

        application.debugBroadcast(ADDRESS_BOOK_LOADED);

        // On first launch, the external-storage search runs on the executor while the bundled
        // predefined set loads on this thread with loaded=true. That bundle therefore replaces
        // state only if it is newer than what the address book gave.
        if (isFirstLaunch()){
            updateFromExternallySuppliedPredefined(Environment.getExternalStorageDirectory().getPath(),"/mnt");
            updateFromPredefined(true);
        }
    }

    static public File getAddressBookFile(BaseApplication application) {
        return new File(application.getConfiguration().getFilesDir(application), "address_book.json");
    }

    static public File getAddressBookFile2(BaseApplication application) {
        return new File(application.getConfiguration().getFilesDir(application), "address_book_2.json");
    }

    static public final String EXTERNALLY_SUPPLIED_PREDEFINED_FILE = "dma.external.predefined.json";

    /**
     * Looks through each directory and all its subdirectories (TrueFileFilter) for the fixed file
     * name. The first directory whose match imports shows a toast and ends the search. An
     * exception in one directory is logged and the next one is tried.
     */
    private void updateFromExternallySuppliedPredefined(final String ... dirs){
        execute(new Runnable() {
            @Override
            public void run() {
                for(String d : dirs) {
                    try {
                        Collection<File> fs = FileUtils.listFiles(new File(d),
                                new NameFileFilter(EXTERNALLY_SUPPLIED_PREDEFINED_FILE), TrueFileFilter.TRUE);

                        if (!fs.isEmpty()) {
                            // Only the first match found in a directory is tried; any others there
                            // are ignored.
                            File f = fs.iterator().next();
                            if(importProfiles(f)){
                                // This code runs on the executor thread, so the Toast is posted to
                                // the UI thread.
                                application.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(application, "Found DialMyApp profiles and imported successfully.", Toast.LENGTH_LONG).show();
                                    }
                                });
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e(e);
                    }
                }

                return;
            }
        });
    }

    static public String getPredefined(BaseApplication application) {
        return application.getConfiguration().getPredefinedJsonContent(application);
    }


    /**
     * With loaded false, the bundle always replaces state. With loaded true, it replaces state
     * only when its version is higher.
     */
    private void updateFromPredefined(boolean loaded){

        final String content = getPredefined(application);
        if (content != null){
            CompanyProfileManagerState update = new CompanyProfileManagerState(this);
            try {
                String cfg = StreamUtils.getStreamContents(StreamUtils.openAsset(application,"asset:///local/config.json"));
                // The version comes from the "time" field of the bundled config asset, not from
                // the predefined content. Example: state.version 100 and time 150 with loaded=true
                // means load; time 100 means skip.
                update.version = new JSONObject(cfg).optLong("time");

                // Once loaded, only a newer predefined bundle replaces the current state
                if (!loaded || update.version > state.version) {
                    i("loading update from predefined as update.verion="+update.version+" and state.version="+state.version+" and loaded="+loaded);
                    update.loadUpdateFromJson(new JSONObject(content));
                    state.commitUpdate(update, false, true, true, new ITypedCallback() {
                        @Override
                        public void onSucceed(Object o) {
                            // Runs after the commit; it logs every company now in state and tells
                            // debug listeners that the predefined set is in.
                            for (CompanyProfile p : state.getCompanies())
                                i("Predefined: " + p.getName());
                            application.debugBroadcast(PREDEFINED_LOADED);
                        }
                    });
                }
                else {
                    i("not loading update from predefined as update.verion="+update.version+" and state.version="+state.version+" and loaded="+loaded);
                }
            }
            catch (JSONException e) {
            }
        }
    }


    /**
     * Returns false for a missing or empty file. Otherwise it returns what state.load reports.
     * Malformed JSON is rethrown unchecked, which the external-import loop catches and logs.
     */
    public boolean importProfiles(final File file) {
        boolean    imported = false;
        String predefinedJsonContent = file.exists() ? StreamUtils.getStreamContents(file) : "";
        if (!TextUtils.isEmpty(predefinedJsonContent)) {
            try {
                // Parsed here so that bad JSON fails before state.load, and so the success
                // callback can read the "profiles" array for shortcuts.
                final JSONObject jo = new JSONObject(predefinedJsonContent);
                imported = state.load(predefinedJsonContent, new ITypedCallback<String>() {
                    @Override
                    public void onSucceed(String newProfileIds) {
                        // Icon paths are resolved against the folder that holds the imported file.
                        createProfileShortcuts(file.getParent(), jo);
                    }
                });
            } catch (JSONException je) {
                throw new RuntimeException(je);
            }
        }
        return imported;
    }

    /**
     * Only entries with "shortcut_info" get a shortcut. The name falls back to the profile id, and
     * an entry with an empty "icon" is skipped.
     */
    private void createProfileShortcuts(String icon_path, JSONObject predefinedJsonContent) {
        JSONArray profilesArray = predefinedJsonContent.optJSONArray("profiles");
        for (int i = 0; i < profilesArray.length(); i++) {
            JSONObject profileJson = profilesArray.optJSONObject(i);
            if (profileJson.has("shortcut_info")) {
                String profileId = profileJson.optString("profile");
                JSONObject shortcutInfo = profileJson.optJSONObject("shortcut_info");
                String name = shortcutInfo.has("name") ? shortcutInfo.optString("name") : profileId;
                String icon = shortcutInfo.optString("icon");

                if (!TextUtils.isEmpty(icon)) {
                    File iconFile = new File(icon_path, icon);
                    // Rejects icon names that resolve outside the bundle folder, such as
                    // "../x.png" or an absolute path.
                    if (isInsideDirectory(icon_path, iconFile)) {
                        createProfileShortcut(profileId, name, iconFile);
                    } else {
                        e("createProfileShortcuts : icon outside of profiles folder : " + icon);
                    }
                }

            }
        }
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. A separator is added to
     * the base so that "/a/icons" does not match "/a/icons2/x.png". If canonicalizing fails, the
     * file counts as outside. A null dir resolves to the working directory.
     */
    private static boolean isInsideDirectory(String dir, File file) {
        try {
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }


    @Override
    public void onStartup() {
        super.onStartup();

        // Example: first launch waits 60 s, then whenOnAir runs the refresh once connectivity
        // allows; later launches skip only the wait.
        int delayOnAir = isFirstLaunch() ? FIRST_LAUNCH_UPDATE_DELAY : 0;
        executeDelayed(new Runnable() {
            @Override
            public void run() {
                onAirManager.whenOnAir(new Runnable() {
                    @Override
                    public void run() {
                        state.requestUpdate(false);
                    }
                });
            }
        }, delayOnAir, TimeUnit.SECONDS);
    }

    public void removeListener(Listener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    public void requestUpdate() {
        state.requestUpdate(false);
    }

    /**
     * Holds the companies, phones and version that every accessor here delegates to. It is created
     * with this manager before the constructor body runs.
     */
    public final CompanyProfileManagerState state = new CompanyProfileManagerState(this);

    /**
     * Field initializers run after super(...), so application here is the value the superclass
     * constructor left.
     */
    public final PreferencesHolder userPrefs = new PreferencesHolder(application.getSharedPreferences("UserDataManager", Context.MODE_PRIVATE));

    public ConcurrentHashMap<String, Object> getPhones() {
        return state.getPhones();
    }

    public CompanyPhone getPhone(String raw) {
        return getPhone(raw, null);
    }

    public CompanyPhone getPhone(String raw, ITypedCallback<CompanyPhone> cb) {
        return state.getPhone(raw, cb);
    }

    /**
     * Looks in state without a server call; after a miss, a second lookup happens only while
     * predefinedAlreadyCalled is still false.
     */
    public CompanyPhone getPhoneWithoutServerCall(String raw) {
        CompanyPhone phone = state.getPhoneWithoutServerCall(raw);
        if (phone == null && !predefinedAlreadyCalled){
            predefinedAlreadyCalled = true;
            phone = state.getPhoneWithoutServerCall(raw);
        }

        return  phone;
    }

    /**
     * On a miss, create reads the profile file from disk. A missing file or bad JSON returns null,
     * which LruCache does not store, so the next get tries the disk again.
     */
    public LruCache<String, JSONObject> profileCache = new LruCache<String, JSONObject>(DEFAULT_LRU_CACHE_SIZE) {
        @Override
        public JSONObject create(String profileId) {
            i("creating JSON object for key=" + profileId);
            final File file = getCompanyFile(profileId);

            if (file.exists()) {
                final String content = StreamUtils.getStreamContents(file);
                try {
                    return new JSONObject(content);
                } catch (JSONException je) {
                    // Do not break the execution.
                }
            }

            return null;
        }


    };

    public JSONObject getJSON(String profile) {
        return profileCache.get(profile);
    }

    /**
     * Creates profiles.dir on every call if needed. The file name is the UTF-8 id in URL-safe
     * Base64 without padding or line breaks, so ids with '/' still give one flat name. Example:
     * "ab" becomes "YWI".
     */
    public File getCompanyFile(String profile) {
        final File out = new File(application.getConfiguration().getFilesDir(application), "profiles.dir");

        out.mkdirs();

        String encoded = null;
        try {
            encoded = Base64.encodeToString(profile.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException ex) {
        }

        return new File(out, encoded);
    }

    /**
     * Puts the JSON into profileCache first, keyed by its "profile" field, then writes the file. A
     * failed cache put does not stop the write. Write errors, including those PrintWriter keeps to
     * itself and checkError reports, are logged but not thrown.
     */
    public void save(File file, JSONObject json) {
        final String content = json.toString();

        try {
            profileCache.put(json.optString("profile"), new SizedJSONObject(content));
        } catch (JSONException je) {
            // Do not report.
        }

        try {
            final FileOutputStream out = new FileOutputStream(file);
            final PrintWriter writer = new PrintWriter(out);

            writer.print(content);
            writer.flush();
            if (writer.checkError()) {
                e("save : failed to write " + file);
            }
            writer.close();
        } catch (IOException ex) {
            e("save : failed to write " + file + " : " + ex);
        }
    }

    public void update(ITypedCallback<String> cb, boolean parse, final String... predefined) {
        state.update(cb, parse, false, predefined);
    }

    public CompanyProfile getProfile(String profile) {
        CompanyProfile pr=  state.getProfile(profile);
        if (pr == null && !predefinedAlreadyCalled){
            predefinedAlreadyCalled = true;
            pr = state.getProfile(profile);
        }

        return pr;
    }

    public void getProfile(final String profile, final ITypedCallback<CompanyProfile> cb) {
        getProfile(profile, false, cb);
    }

    public void getProfile(String profile, boolean parse, ITypedCallback<CompanyProfile> cb) {
        state.getProfile(profile, parse, cb);
    }

    public void removePhone(String phone) {
        state.removePhone(phone);
    }

    /**
     * Unlike removeCompany, this also saves state so that the removal is persisted.
     */
    public void removeCompanyFromFS(final String profile) {
        removeCompany(profile);
        state.save();
    }

    public void removeCompany(final String profile) {
        state.removeCompany(profile);
    }

    public void updateProfiles(JSONArray profiles, boolean parse) {
        updateProfiles(profiles, parse, false);
    }

    public void updateProfiles(ITypedCallback<String> cb, JSONArray profiles, boolean parse) {
        updateProfiles(cb, profiles, parse, false);
    }

    /**
     * Each array entry is either a plain id string, which is always queued, or an object mapping
     * ids to server versions. Such an id is queued only if it is unknown locally or the local
     * version is lower. The LinkedHashSet drops duplicates but keeps the first order. Example:
     * local v3 with {"acme":5} queues acme, while {"acme":3} does not. Nothing is sent when no id
     * qualifies.
     */
    public void updateProfiles(JSONArray profiles, boolean parse, boolean loaded) {
        final LinkedHashSet<String> ids = new LinkedHashSet<String>();

        for (int index = 0; index != profiles.length(); ++index) {
            final JSONObject prof = profiles.optJSONObject(index);

            if (prof == null) {
                final String id = profiles.optString(index);
                if (id != null) {
                    ids.add(id);
                }
            } else {
                for (Iterator<String> cur = prof.keys(); cur.hasNext(); ) {
                    final String id = cur.next();
                    final long version = prof.optLong(id);

                    final CompanyProfile companyProfile = getProfile(id);

                    BaseApplication.i("companyProfile " + id + " check for update required " + companyProfile);
                    if (companyProfile == null || companyProfile.getVersion() < version) {
                        if (companyProfile != null) {
                            BaseApplication.i("companyProfile  " + id + "  version " + companyProfile.getVersion() + " less then current from server:" + version);
                        } else {
                            BaseApplication.i("companyProfile " + id + " is null, so try to update");
                        }
                        ids.add(id);
                    }
                }
            }
        }

        if (!ids.isEmpty()) {
            state.update(ITypedCallback.NOOP, false, parse, loaded, ids.toArray(new String[ids.size()]));
        }
    }

    /**
     * Same filtering as the overload above, but state.update is called even when no id qualifies,
     * with an empty array and the caller's callback.
     */
    public void updateProfiles(ITypedCallback<String> cb, JSONArray profiles, boolean parse, boolean loaded) {
        final LinkedHashSet<String> ids = new LinkedHashSet<String>();

        for (int index = 0; index != profiles.length(); ++index) {
            final JSONObject prof = profiles.optJSONObject(index);

            if (prof == null) {
                final String id = profiles.optString(index);
                if (id != null) {
                    ids.add(id);
                }
            } else {
                for (Iterator<String> cur = prof.keys(); cur.hasNext(); ) {
                    final String id = cur.next();
                    final long version = prof.optLong(id);

                    final CompanyProfile companyProfile = getProfile(id);

                    BaseApplication.i("companyProfile " + id + " check for update required " + companyProfile);
                    if (companyProfile == null || companyProfile.getVersion() < version) {
                        if (companyProfile != null) {
                            BaseApplication.i("companyProfile  " + id + "  version " + companyProfile.getVersion() + " less then current from server:" + version);
                        } else {
                            BaseApplication.i("companyProfile " + id + " is null, so try to update");
                        }
                        ids.add(id);
                    }
                }
            }
        }

        state.update(cb, false, parse, loaded, ids.toArray(new String[ids.size()]));
    }

    /**
     * Zeroing the version lets the next updateFromPredefined(true) accept any bundle whose config
     * time is above 0.
     */
    public void resetSince() {
      state.version = 0L;
    }

    /**
     * ids is a newline-separated list; duplicates collapse, for example "a\nb\na" becomes {a, b}.
     * Null or empty input notifies no one. Listeners run on the caller's thread while the list
     * lock is held.
     */
    public void notifyUpdate(final String ids) {
        if (!TextUtils.isEmpty(ids)) {
            final HashSet<String> profiles = new HashSet<String>(Arrays.asList(ids.split("\n")));
            synchronized (listeners) {
                for (final Listener l : listeners) {
                    l.onUpdate(profiles);
                }
            }
        }
    }

    public Sync sync;

    /**
     * Only one Sync may be set. Setting a second non-null one while one is held throws
     * IllegalStateException, and passing null clears the slot.
     */
    public void setSync(Sync sync) {
        if(sync != null && this.sync != null) {
            throw new IllegalStateException();
        }
        this.sync = sync;
    }

    /**
     * Does nothing when no Sync is registered.
     */
    public void syncContacts(String phone, boolean force) {
        if(sync != null) {
           sync.syncContacts(phone, force);
       }
    }

    public Sync getSync() {
        return sync;
    }

    public PreferencesHolder getUserPrefs() {
        return userPrefs;
    }

    @Override
    public void onPackageReplaced() {
        super.onPackageReplaced();
        // After an app update, the bundled predefined set replaces state only if its config time
        // is newer.
        updateFromPredefined(true);
    }
}
