package org.fenberex.dialmyapp.api;

import android.net.Uri;

import java.io.File;

import org.fenberex.dialmyapp.app.BaseApplication;

/**
 * What the host app decides for the SDK: where its files go, its predefined profiles, its user
 * agent and the features it allows.
 */
public interface IConfiguration {
    interface LinkHandler {
        void processLink(Uri uri);
    }

    File getFilesDir(BaseApplication application);

    String getPredefinedJsonContent(BaseApplication application);

    String getUserAgentStringPrefix(BaseApplication application);

    LinkHandler getLinkHandler();

    boolean allowContactPermission();

    boolean shouldCreateAccount();

    boolean shouldCreateContacts();

    boolean shouldCreateShortcut();

    boolean shouldDiscoverTelcelPhoneNumberOverWebPage();

    boolean shouldFilterUserPhoneNumber();

    boolean shouldPlayFirstSoundDuringInterception();

    boolean shouldPlaySecondSoundDuringInterception();
}
