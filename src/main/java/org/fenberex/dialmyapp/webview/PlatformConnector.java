package org.fenberex.dialmyapp.webview;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.userdata.UserData;

public class PlatformConnector {
    public final JSONObject sharedProps = new JSONObject();

    public PlatformConnector(BaseApplication application, JSONObject userProps) {
        final Locale locale = Locale.getDefault();

        setSharedProp("locale", locale.toString());
        setSharedProp("lang", locale.getLanguage());
        setSharedProp("userData", new UserData(application, userProps).toJson(true, true));
        setSharedProp("hasGA", true);
    }

    public void setSharedProp(String name, Object value) {
        try {
            sharedProps.put(name, value);
        } catch (JSONException ignored) {
        }
    }

}
