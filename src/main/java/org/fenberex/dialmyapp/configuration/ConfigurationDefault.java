package org.fenberex.dialmyapp.configuration;

import java.io.File;

import org.fenberex.dialmyapp.api.IConfiguration;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.util.StreamUtils;

/**
 * The configuration when the host app gives none: files in the app's files folder, the
 * predefined profiles of the asset local/predefined.json, contacts allowed, no sounds.
 */
public class ConfigurationDefault implements IConfiguration {
    public static final String PREDEFINED_ASSET = "asset:///local/predefined.json";

    @Override
    public File getFilesDir(BaseApplication application) {
        return application.getFilesDir();
    }

    @Override
    public String getPredefinedJsonContent(BaseApplication application) {
        return StreamUtils.getStreamContents(StreamUtils.openAsset(application, PREDEFINED_ASSET));
    }

    @Override
    public String getUserAgentStringPrefix(BaseApplication application) {
        return application.getPackageName();
    }

    @Override
    public LinkHandler getLinkHandler() {
        return null;
    }

    @Override
    public boolean allowContactPermission() {
        return true;
    }

    @Override
    public boolean shouldCreateAccount() {
        return true;
    }

    @Override
    public boolean shouldCreateContacts() {
        return true;
    }

    @Override
    public boolean shouldCreateShortcut() {
        return false;
    }

    @Override
    public boolean shouldDiscoverTelcelPhoneNumberOverWebPage() {
        return false;
    }

    @Override
    public boolean shouldFilterUserPhoneNumber() {
        return false;
    }

    @Override
    public boolean shouldPlayFirstSoundDuringInterception() {
        return false;
    }

    @Override
    public boolean shouldPlaySecondSoundDuringInterception() {
        return false;
    }
}
