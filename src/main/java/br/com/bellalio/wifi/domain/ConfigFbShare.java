/*
 * Holds the share settings for each screen.
 */
package br.com.bellalio.wifi.domain;

import java.util.List;

public class ConfigFbShare {

    public List<ConfigFbShareScreen> screenConfig;

    /**
     * Returns the first entry whose screenName exactly equals the argument, or null when the name
     * is null or empty or nothing matches. screenConfig must be set whenever a name is given.
     */
    public ConfigFbShareScreen getConfigForScreen(String screenName) {

        if (screenName != null && !screenName.isEmpty()) {
            for (ConfigFbShareScreen s : screenConfig) {
                if (s.screenName.equals(screenName)) {
                    return s;
                }
            }
        }
        return null;
    }
}
