/*
 * Registry of Wi-Fi behaviours, held as a lazily created singleton along with a list of profile
 * names. A lookup normalizes an SSID by stripping quotes and uppercasing it. It then returns the
 * first behaviour that reports that SSID as its own or as an EAP-SIM SSID. The set is a HashSet
 * with no fixed iteration order, so when two behaviours match, which one is returned is not fixed.
 */
package wifi.profiles;

import android.content.Context;
import android.net.wifi.WifiInfo;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BehaviourRegistry {
    public Set<MCareWisprBehaviour> behaviours = new HashSet<>();
    public List<String> profileNames = new ArrayList<>();

    public static BehaviourRegistry instance;

    public static BehaviourRegistry getInstance() {
        if (instance == null) instance = new BehaviourRegistry();
        return instance;
    }

    public void addBehaviour(MCareWisprBehaviour behaviour) {
        behaviours.add(behaviour);
    }

    public void clearBehaviours() {
        // Replaces the set instead of clearing it, so a set obtained earlier from getBehaviours
        // keeps its old entries.
        behaviours = new HashSet<>();
    }

    public boolean hasBehaviours() {
        return !behaviours.isEmpty();
    }

    public MCareWisprBehaviour findBehaviourFor(Context context, WifiInfo wifiInfo) {
        // The context is only checked for null. The lookup itself uses just the SSID from
        // wifiInfo.
        if ((context == null) || (wifiInfo == null)) return null;
        return findBehaviourBySsid(wifiInfo.getSSID());
    }

    public MCareWisprBehaviour findBehaviourBySsid(String potentialSsid) {
        if (potentialSsid == null) return null;

        // Runs on every lookup with a non-null SSID, whether or not a behaviour matches.
        WifiLibraryApplication.getInstance().notifyIfNeeded();

        // Reads the shared instance's set, not this object's field.
        Set<MCareWisprBehaviour> behaviours = BehaviourRegistry.getInstance()
                .getBehaviours();
        if (behaviours == null) return null;

        potentialSsid = WifiUtil.stripQuotes(potentialSsid);
        if (potentialSsid != null) {
            // Behaviours therefore always receive an uppercase SSID and must compare in that case.
            potentialSsid = potentialSsid.toUpperCase();
        }
        for (MCareWisprBehaviour behaviour : behaviours) {
            if (behaviour.isOwnSsid(potentialSsid)
                    || behaviour.isEapSimSsid(potentialSsid)) {
                return behaviour;
            }
        }
        return null;
    }

    public boolean matchesNetwork(Context context, WifiInfo wifiInfo) {
        if ((wifiInfo == null) || (context == null)) return false;
        MCareWisprBehaviour behaviour = findBehaviourFor(context, wifiInfo);
        return (behaviour != null);
    }

    public boolean matchesSsid(String ssid) {
        return findBehaviourBySsid(ssid) != null;
    }

    public Set<MCareWisprBehaviour> getBehaviours() {
        return behaviours;
    }

    public List<String> getProfileNames() {
        return profileNames;
    }

    public void setProfileNames(List<String> profileNames) {
        // A null list is ignored. Otherwise the caller's list is stored as given and shared with
        // the caller.
        if (profileNames != null) this.profileNames = profileNames;
    }
}
