/*
 * Shows company profile pages in a web view. The static helpers build the standard profile url
 * from the API server host and choose how a profile is shown: its own profile view url, an app
 * launch described by JSON, or the standard page. When opened by a VIEW link, afterWebViewCreated
 * either resolves the profile named in the link and loads it here, or sends links of any other
 * shape to an external browser. For other launches it loads the url extra and then looks up the
 * profile named in it to decide whether to show an ad.
 */
package org.fenberex.dialmyapp.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.messages.MessageManager;
import org.fenberex.dialmyapp.util.ITypedCallback;

public class ViewProfileActivity extends NotificationActivity {

    public static final String PROFILE_SUFFIX = "/assets/lucy/standard.html?profile=";
    public static final String PROFILE_SUFFIX_ASSETS = "/assets";
    public static final String PROFILE_URI_MATCH = "http.*/assets/lucy/standard.html\\?profile=.*";
    public static final String PROFILE_STR_TO_INDEX = "?profile=";

    public static final String WERE_OPENED_EVER_LOG = "WERE_OPENED_EVER_LOG";

    /**
     * Ends in ?profile=, so callers append the url-encoded profile name.
     */
    public static String getProfilePrefixAndSuffix(Context ctx) {
        return "https://" + RestClientConfiguration.getAPIServerHost(ctx) + PROFILE_SUFFIX;
    }
    public static String getProfilePrefixOnly(Context ctx) {
        return "http://" + RestClientConfiguration.getAPIServerHost(ctx) + PROFILE_SUFFIX_ASSETS;
    }

    /**
     * no_title comes from the profile's no-title JSON field and is false when that field is
     * absent; chatUrl goes into push_data.
     */
    public static Intent getShowProfileIntent(CompanyProfileManager profileManager, CompanyProfile company, String url, String chatUrl) {
        return new Intent(profileManager.application, ViewProfileActivity.class).
                putExtra("icon", company.getLogo()).
                putExtra("title", company.getName()).
                        putExtra("url", url).
                        putExtra("push_data", chatUrl).
                putExtra("no_title", company.getJSON().optBoolean("no-title")).
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void openBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
        // Finishes so this activity does not stay behind the browser.
        finish();
    }

    @Override public void afterWebViewCreated() {
        try{
            if(getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                String uri= getIntent().getDataString();
                // Only links in the standard profile shape are loaded here; any other VIEW uri is
                // opened in a browser.
                if(uri != null && uri.matches(PROFILE_URI_MATCH)) {
                    // lastIndexOf takes the text after the last ?profile=, so
                    // ...standard.html?profile=Acme%20Co gives Acme%20Co, which decodes to Acme
                    // Co.
                    String profile = uri.substring(uri.lastIndexOf(PROFILE_STR_TO_INDEX) + PROFILE_STR_TO_INDEX.length());
                    try {
                        profile = URLDecoder.decode(profile, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    CompanyProfileManager pm = InjectingRef.getManager(getApplicationContext()).get(CompanyProfileManager.class);
                    // The true argument is the same flag that show passes as forceOnline. The
                    // lookup is asynchronous and the method returns right after it, so the base
                    // afterWebViewCreated runs only from this callback, and not at all when no
                    // profile is found.
                    pm.getProfile(profile, true, new ITypedCallback<org.fenberex.dialmyapp.company.CompanyProfile>() {
                        @Override
                        public void onSucceed(org.fenberex.dialmyapp.company.CompanyProfile profile) {
                            if (profile != null) {
                                storeProfileWasOpenedFlag(profile.getName());
                                //open profile inside this activity
                                Intent intent = new Intent();
                                String url = profile.getProfileView();
                                if (url == null) {
                                    url = getProfilePrefixAndSuffix(getApplicationContext()) + MessageManager.encodeURIComponent(profile.getName());
                                }
                                // The VIEW intent is replaced, so getIntent afterwards holds only
                                // this url: the profile view, or the standard page for the name.
                                intent.putExtra("url", url);
                                setIntent(intent);
                                // The base call is posted to the UI thread, whichever thread the
                                // callback runs on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewProfileActivity.super.afterWebViewCreated();
                                    }
                                });
                                if (profile.isShowAd()) {
                                    showAd();
                                }
                            }
                        }
                    });
                    return;
                } else {
                    openBrowser(uri);
                    return;
                }
            }else{
                super.afterWebViewCreated();
            }
        } catch (Throwable e) {
            // Only the non-VIEW path reaches the code below this block. The VIEW paths return, and
            // any failure is logged and returns as well.
            BaseApplication.i("Exception in afterWebViewCreated " + e);
            return;
        }

        // record that the profile from the url extra was opened
        try {
            // Same name extraction, applied to the url extra. When the url has no ?profile=,
            // lastIndexOf gives -1, so the text from index 8 onward is used. A missing extra
            // throws, and that is ignored below.
            String uri = getIntent().getStringExtra("url");
            String profile = uri.substring(uri.lastIndexOf(PROFILE_STR_TO_INDEX) + PROFILE_STR_TO_INDEX.length());
            //try to decode profile
            try {
                profile = URLDecoder.decode(profile, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            CompanyProfileManager pm = InjectingRef.getManager(getApplicationContext()).get(CompanyProfileManager.class);
            // Passes false here, unlike the VIEW path's true. The callback only records the
            // opening and shows an ad when the profile asks for one.
            pm.getProfile(profile, false, new ITypedCallback<org.fenberex.dialmyapp.company.CompanyProfile>() {
                @Override
                public void onSucceed(org.fenberex.dialmyapp.company.CompanyProfile profile) {
                    if (profile != null) {
                        storeProfileWasOpenedFlag(profile.getName());
                        if (profile.isShowAd()) {
                            showAd();
                        }
                    }
                }
            });
        } catch (Throwable e){
            //ignore in case if we have no profile
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    private void storeProfileWasOpenedFlag(String profile) {
    }

    public static void showNow(final CompanyProfileManager profileManager, final String name) {
        // Capitalises the first letter, so acme becomes Acme; an empty name throws.
        String profileName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // try to show in profile
        CompanyProfile profile = profileManager.getProfile(profileName);
        // Unlike show, the lookup above is synchronous. Without a result, it opens the standard
        // page for the name with no title.
        if (profile != null) {
            showProfile(profile, profileManager, false);
        } else {
            String url = getProfilePrefixAndSuffix(profileManager.application.getApplicationContext()) + MessageManager.encodeURIComponent(profileName);
            Intent intent = new Intent(profileManager.application, ViewProfileActivity.class).
                    putExtra("url", url).
                    putExtra("no_title", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            profileManager.startActivity(intent);
        }
    }

    public static void show(final CompanyProfileManager profileManager, String name) {
        show(profileManager, name, false);
    }

    public static void show(final CompanyProfileManager profileManager, String name, final boolean forceProf) {
        show(profileManager, name, forceProf, false);
    }

    /**
     * forceOnline goes to the profile lookup and forceProf goes to showProfile, which ignores a
     * null result.
     */
    public static void show(final CompanyProfileManager profileManager, String name, final boolean forceProf, boolean forceOnline) {
        profileManager.getProfile(name, forceOnline, new ITypedCallback<CompanyProfile>() {
            @Override
            public void onSucceed(CompanyProfile profile) {
                ViewProfileActivity.showProfile(profile, profileManager, forceProf);
            }
        });
    }

    public static void showProfile(CompanyProfile company, CompanyProfileManager profileManager, boolean forceProf)
    {
        if(company == null)
            return;

        String url = getProfilePrefixAndSuffix(profileManager.application.getApplicationContext()) + MessageManager.encodeURIComponent(company.getName());
        // With forceProf the standard page is always used. Otherwise the profile view url wins,
        // then an app described by JSON, which is started directly instead of this activity.
        if(!forceProf){
            String profileView = company.getProfileView();
            if (profileView!=null) { // url Format, show in the WebView
                url = profileView;
            } else {
                JSONObject profileViewApp = company.getProfileViewApp(); // app format
                if (profileViewApp!=null) {
                    profileManager.startActivity(profileViewApp);
                    return;
                }
            }
        }

        Intent intent = getShowProfileIntent(profileManager, company, url, null);
        profileManager.startActivity(intent);
    }

}
