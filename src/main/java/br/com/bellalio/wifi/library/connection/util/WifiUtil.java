/*
 * Static helpers that read and act on the device's wifi state: filtering configured networks and
 * scan results, judging signal strength and security, connecting to a network before Android Q,
 * and probing internet reachability over HTTP. Reads from WifiManager go through getScanResults
 * and getEnabledConfiguredNetworks, which return an empty list rather than null or an exception
 * when wifi is off, the manager fails the class check, permission is missing or the call throws.
 * The connectivity probes build an HttpClient with redirects off and a ten-second timeout and map
 * the response to a NetworkStatus. checkConnectivityAuto chooses between the default route and one
 * specific wifi Network.
 */
package br.com.bellalio.wifi.library.connection.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import wifi.profiles.BehaviourRegistry;
import app.net.http.HttpClient;
import app.net.http.HttpResult;
import app.util.WifiConnectUtil;
import app.util.BoundNetwork;
import app.util.NetworkReporter;
import app.wifi.ext.ConnectivityUtil;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class WifiUtil {

    /**
     * True when the given class has the same fully qualified name as the runtime class of the
     * application context's wifi service. Callers here pass wifiManager.getClass(), so a manager
     * of any other class fails.
     */
    public static boolean isSystemWifiManager(Class<?> manager, Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getName().equals(wifiManager.getClass().getName());
    }

    /**
     * Returns the first configuration whose SSID equals the scan result's SSID once every double
     * quote is stripped from both; for example, a stored "Home" matches a scanned Home. Entries
     * with a null SSID are skipped, and a null or empty list gives null.
     */
    public static WifiConfiguration findMatchingConfiguration(List<WifiConfiguration> knownNetworks, ScanResult network) {
        if (knownNetworks == null || knownNetworks.size() == 0) {
            return null;
        }
        boolean matched = false;
        WifiConfiguration foundConfiguration = null;
        Iterator<WifiConfiguration> iterator = knownNetworks.iterator();
        // The loop stops at the first match, so with duplicate SSIDs the earliest configuration
        // wins.
        while (!matched && iterator.hasNext()) {
            WifiConfiguration knownNetwork = iterator.next();
            if (knownNetwork.SSID == null) continue;
            matched = stripQuotes(knownNetwork.SSID).equals(stripQuotes(network.SSID));
            if (matched) {
                foundConfiguration = knownNetwork;
            }
        }
        return foundConfiguration;
    }

    /**
     * Sorts the given list in place by level in ascending order and returns that same list. Weaker
     * signals come first, for example -80 before -50. A null list gives an empty list.
     */
    public static List<ScanResult> sortByLevel(List<ScanResult> scanResults) {
        if (scanResults == null) {
            return Collections.emptyList();
        }
        Collections.sort(scanResults, (o1, o2) -> {
            if (o1.level > o2.level) {
                return 1;
            } else if (o1.level < o2.level) {
                return -1;
            }
            return 0;
        });
        return scanResults;
    }

    /**
     * Flags the first mobile-type network as lacking connectivity: reportNetworkConnectivity with
     * false on M and above, reportBadNetwork on Lollipop. Does nothing below Lollipop or when no
     * mobile network is found.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void reportNoConnectivity(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = getMobileNetwork(context);
        if (connectivityManager != null && network != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.reportNetworkConnectivity(network, false);
            } else {
                connectivityManager.reportBadNetwork(network);
            }
        }
    }

    /**
     * calculateSignalLevel maps the level to a bucket from 0 to 9, which is scaled to a percentage
     * in steps of ten, so the top bucket gives 90 and never 100. The comparison is strict: bucket
     * 6 gives 60, which is GOOD_SIGNAL for minLimit 50 but WEAK_SIGNAL for minLimit 60.
     * NOT_CONNECTED is never returned here.
     */
    @NotNull
    public static SignalStatus getSignalStatus(ScanResult network, int minLimit) {

        Timber.d("ENTROU: checkSignalStatus: " + network.SSID);

        int signal = WifiManager.calculateSignalLevel(network.level, 10);
        int percentage = (int) ((signal / 10.0) * 100.0);

        Timber.d("ENTROU: checkSignalStatus: SIGNAL " + percentage);

        if (percentage > minLimit) {
            return SignalStatus.GOOD_SIGNAL;
        }

        return SignalStatus.WEAK_SIGNAL;
    }

    /**
     * Removes every double quote anywhere in the string, not only a surrounding pair; null passes
     * through as null.
     */
    public static String stripQuotes(String network) {
        return (network != null) ? network.replace("\"", "") : null;
    }

    /**
     * Returns false at once on Q and above. Otherwise it reuses the saved configuration matching
     * the scan result's SSID. If there is none, it adds and saves an open configuration
     * (KeyMgmt.NONE) using the scan SSID exactly as given. It returns enableNetwork's result.
     */
    public static boolean connectToNetwork(Context context, ScanResult network) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        String networkSSID = network.SSID;

        WifiConfiguration conf;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }

        List<WifiConfiguration> configuredNetworks = null;

        // If this throws, the list stays null, which findMatchingConfiguration treats as no match,
        // so a new open configuration is added.
        try {
            configuredNetworks = wifiManager.getConfiguredNetworks();
        } catch (Exception e) {
            e.printStackTrace();
        }


        conf = WifiUtil.findMatchingConfiguration(configuredNetworks, network);

        if (conf == null) {

            conf = new WifiConfiguration();
            conf.SSID = networkSSID;
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            conf.status = WifiConfiguration.Status.ENABLED;
            // addNetwork returns -1 on failure, and that id is what reaches enableNetwork below.
            conf.networkId = wifiManager.addNetwork(conf);
            wifiManager.saveConfiguration();
        }

        // Disconnects, enables the chosen network with every other network disabled, then
        // reconnects, so the reconnection can only target that network.
        wifiManager.disconnect();
        boolean successfulEnablingNetwork = wifiManager.enableNetwork(conf.networkId, true);
        wifiManager.reconnect();

        return successfulEnablingNetwork;

    }


    /**
     * Takes the enabled configurations with no behaviour registered for their SSID (from
     * getUnconfiguredNetworks) and keeps the secured ones. The first of them, in configuration
     * order, whose quote-stripped SSID equals a scan result's SSID is paired with that result.
     * Scan results are tried weakest first. Returns null with no wifi manager or no match.
     */
    public static Pair<ScanResult, WifiConfiguration> findConfiguredScanResult(Context context, BehaviourRegistry registry) {
        WifiManager wifiManager = ConnectivityUtil.getWifiManager(context);
        if(wifiManager != null){
            List<ScanResult> scanResults = WifiUtil.sortByLevel(WifiUtil.getScanResults(wifiManager, context));
            List<WifiConfiguration> configuredNetworks = getUnconfiguredNetworks(wifiManager, registry, context);

            List<WifiConfiguration> configuredNetworksPsk = new ArrayList<>();
            for (WifiConfiguration configuredNetwork : configuredNetworks) {
                // The security lookup searches the same list by exact SSID, so for duplicate SSIDs
                // the first entry's key management decides.
                boolean isSecuredConfiguration = WifiUtil.isSecuredConfiguration(configuredNetworks, configuredNetwork.SSID);

                if(isSecuredConfiguration){
                    configuredNetworksPsk.add(configuredNetwork);
                }
            }

            for (WifiConfiguration configuredNetwork : configuredNetworksPsk) {
                for (ScanResult scanResult : scanResults) {
                    // A null SSID becomes the empty string, which matches only a scan result whose
                    // SSID is empty.
                    String stripSsid = (configuredNetwork.SSID != null) ? configuredNetwork.SSID.replace("\"", "") : "";
                    if(scanResult.SSID.contentEquals(stripSsid)){
                        return new Pair<>(scanResult, configuredNetwork);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Exact comparison against the stored SSID, quotes included, so the caller must pass the SSID
     * in its stored form. A null ssid matches nothing. The list must not be null.
     */
    public static WifiConfiguration findConfigurationBySsid(List<WifiConfiguration> configuredNetworks, String ssid) {
        for (WifiConfiguration configuredNetwork : configuredNetworks) {
            if(configuredNetwork.SSID != null && configuredNetwork.SSID.equals(ssid)){
                return configuredNetwork;
            }
        }
        return null;
    }

    /**
     * Keeps the configurations for which registry.findBehaviourBySsid, given the SSID as stored,
     * returns non-null.
     */
    public static List<WifiConfiguration> getConfiguredNetworksMatching(WifiManager wifiManager, BehaviourRegistry registry, Context context){

        List<WifiConfiguration> enabledConfiguredNetworks = WifiUtil.getEnabledConfiguredNetworks(wifiManager, context);
        List<WifiConfiguration> configuredNetworks = new ArrayList<>();

        for (WifiConfiguration enabledConfiguredNetwork : enabledConfiguredNetworks) {
            if(registry.findBehaviourBySsid(enabledConfiguredNetwork.SSID) != null){
                configuredNetworks.add(enabledConfiguredNetwork);
            }
        }

        return configuredNetworks;

    }

    /**
     * Returns every configuration getConfiguredNetworks lists, without checking each one's status;
     * only wifi itself must be enabled. A null manager, wifi off, a failed class check, a null
     * list or an exception all give an empty list.
     */
    public static List<WifiConfiguration> getEnabledConfiguredNetworks(WifiManager wifiManager, Context context) {
        if (wifiManager != null && wifiManager.isWifiEnabled()
                && isSystemWifiManager(wifiManager.getClass(), context)) {
            try {
                List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
                if (configurations != null) {
                    return configurations;
                }
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Set difference: configurations whose SSID is not among those with a registered behaviour.
     * Entries with a null SSID are always kept, because a match requires a non-null SSID.
     * getConfiguredNetworks is called twice, once inside getConfiguredNetworksMatching, and the
     * two snapshots are compared.
     */
    public static List<WifiConfiguration> getUnconfiguredNetworks(WifiManager wifiManager, BehaviourRegistry registry, Context context){

        List<WifiConfiguration> configuredNetworks = getConfiguredNetworksMatching(wifiManager, registry, context);
        List<WifiConfiguration> enabledNetworks = getEnabledConfiguredNetworks(wifiManager, context);
        List<WifiConfiguration> unconfiguredNetworks = new ArrayList<>();

        for (WifiConfiguration enabledNetwork : enabledNetworks) {
            boolean network = true;
            for (WifiConfiguration configuredNetwork : configuredNetworks) {
                if (enabledNetwork.SSID != null && enabledNetwork.SSID.equals(configuredNetwork.SSID)) {
                    network = false;
                    break;
                }
            }
            if (network) {
                unconfiguredNetworks.add(enabledNetwork);
            }
        }

        return unconfiguredNetworks;
    }

    /**
     * Reads the int as four octets, lowest byte first; for example 0x0101A8C0 gives 192.168.1.1.
     * Masking after each shift removes the sign-extended bits that >> brings into the top octet.
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "."
                + ((ip >> 8) & 0xFF) + '.'
                + ((ip >> 16) & 0xFF) + '.'
                + ((ip >> 24) & 0xFF);
    }


    // Returns the first network of mobile type, if any
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Network getMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();
        if (networks == null || networks.length <= 0) {
            return null;
        }
        for (Network net : networks) {
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(net);
            // Networks whose info cannot be read are skipped rather than ending the search.
            if (netInfo == null) {
                continue;
            }
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return net;
            }
        }
        return null;
    }

    /**
     * checkConnectivityAsync invokes this on an AsyncTask worker thread, not on the main thread.
     */
    public interface NetworkStatusCallback {
        void onResult(NetworkStatus status);
    }

    public enum NetworkStatus {
        HAS_CONNECTIVITY, HAS_CONNECTIVITY_ON_WIFI, HAS_NOT_CONNECTIVITY, CONNECTION_OUT, ON_CAPTIVE_PORTAL, COULD_NOT_CHECK_CONNECTIVITY_ON_WIFI
    }

    /**
     * Result of determineChangeWifiStatus.
     */
    public enum ChangeWifiStatus {
        STAY_PRIVATE_NETWORK, CHANGE_TO_PRIVATE_NETWORK, DONT_CHANGE_TO_PRIVATE_NETWORK
    }

    public enum SignalStatus {
        WEAK_SIGNAL,
        GOOD_SIGNAL,
        NOT_CONNECTED
    }

    /**
     * Probes check.getUrl() over the default route and classifies the outcome. A connection reset
     * means captive portal. A response accepted by check.isExpectedResult means connectivity. An
     * unexpected 200 or 302, such as a login page served in place of the expected body, means
     * captive portal. Anything else, including a null result, is HAS_NOT_CONNECTIVITY. The request
     * is synchronous.
     */
    public static NetworkStatus checkConnectivity(Context context, @NotNull ConnectionCheck check) {

        HttpClient.Config configBuilder = new HttpClient.Config(context);
        // With redirects off, a portal's redirect arrives as a 302 that the classification below
        // can see, instead of being followed to its target.
        configBuilder.setFollowRedirects(false);
        configBuilder.setTimeout(10L, TimeUnit.SECONDS);
        HttpClient httpClient = configBuilder.build();
        HttpResult result = httpClient.get(check.getUrl(), null);
        if (result != null) {
            if (result.isConnectionReset()) {
                return NetworkStatus.ON_CAPTIVE_PORTAL;
            }
            if (check.isExpectedResult(result.getStatusCode(), result.getBody())) {
                // The wifi variant depends on WifiHandlerUtils.isConnectedOnWifi, not on which
                // network actually carried the request.
                if (WifiUtil.isOnWifi(context)) {
                    return NetworkStatus.HAS_CONNECTIVITY_ON_WIFI;
                }
                return NetworkStatus.HAS_CONNECTIVITY;
            } else {
                int statusCode = result.getStatusCode();
                if (statusCode == 200 || statusCode == 302) {
                    return NetworkStatus.ON_CAPTIVE_PORTAL;
                }
            }
        }
        return NetworkStatus.HAS_NOT_CONNECTIVITY;
    }


    /**
     * The null check sits inside the task, so with a null callback the task makes no request at
     * all.
     */
    public static void checkConnectivityAsync(
            Context context,
            @NotNull ConnectionCheck check,
            NetworkStatusCallback callback
    ) {
        AsyncTask.execute(() -> {
            if (callback != null) {
                callback.onResult(WifiUtil.checkConnectivity(context, check));
            }
        });
    }

    /**
     * Sends the same probe pinned to one wifi Network. That is the bound network when binding is
     * in use and wifi is connected, otherwise the network NetworkReporter finds with wifi
     * transport. Success is always HAS_CONNECTIVITY_ON_WIFI. With no connectivity manager or no
     * network, it returns HAS_NOT_CONNECTIVITY without sending anything.
     */
    public static NetworkStatus checkConnectivityOnNetwork(
            Context context,
            @NotNull ConnectionCheck check
    ) {

        if (ConnectivityUtil.getConnectivityManager(context) != null) {
            Network network;
            if (WifiHandlerUtils.Companion.shouldUseBoundNetwork() && WifiHandlerUtils.Companion.isWifiConnected(context)) {
                network = BoundNetwork.getNetwork();
            } else {
                network = NetworkReporter.getInstance(context).findNetworkWithTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
            if (network != null) {
                HttpClient.Config configBuilder = new HttpClient.Config(context);
                configBuilder.setSocketFactory(network.getSocketFactory()); // Route http connections through specific Network
                configBuilder.setFollowRedirects(false);
                configBuilder.setTimeout(10L, TimeUnit.SECONDS);
                HttpClient httpClient = configBuilder.build();
                HttpResult result = httpClient.get(check.getUrl(), null);
                if (result != null) {
                    if (result.isConnectionReset()) {
                        return NetworkStatus.ON_CAPTIVE_PORTAL;
                    }
                    if (check.isExpectedResult(result.getStatusCode(), result.getBody())) {
                        return NetworkStatus.HAS_CONNECTIVITY_ON_WIFI;
                    } else {
                        int statusCode = result.getStatusCode();
                        if (statusCode == 200 || statusCode == 302) {
                            return NetworkStatus.ON_CAPTIVE_PORTAL;
                        }
                    }
                }
            }
        }

        return NetworkStatus.HAS_NOT_CONNECTIVITY;
    }

    /**
     * Uses the pinned probe when WifiHandlerUtils reports a bound network in use, else the
     * default-route probe; both block until the request finishes or times out.
     */
    public static NetworkStatus checkConnectivityAuto(
            Context context,
            @NotNull ConnectionCheck check
    ) {
        if (WifiHandlerUtils.Companion.shouldUseBoundNetwork()) {
            return WifiUtil.checkConnectivityOnNetwork(context, check);
        }
        return WifiUtil.checkConnectivity(context, check);
    }

    /**
     * Quotes are stripped from the query only, so a stored quoted SSID can be passed directly. A
     * null ssid or null scan SSID never matches. The list must not be null.
     */
    public static ScanResult findScanResultBySsid(List<ScanResult> scanResults, String ssid) {
        for (ScanResult scanResult : scanResults) {
            if(scanResult.SSID != null && ssid != null && scanResult.SSID.equals(ssid.replace("\"", ""))) {
                return scanResult;
            }
        }
        return null;
    }

    /**
     * Empty unless wifi is on, both location permissions are granted and the manager passes the
     * class check. A null or throwing getScanResults also gives an empty list.
     */
    public static List<ScanResult> getScanResults(WifiManager wifiManager, Context context) {
        if (wifiManager != null && wifiManager.isWifiEnabled()
                && hasLocationPermission(context)
                && isSystemWifiManager(wifiManager.getClass(), context)) {
            try {
                List<ScanResult> results = wifiManager.getScanResults();
                if (results != null) {
                    return results;
                }
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Classifies from the active network's type alone, with no HTTP probe. Wifi gives
     * HAS_CONNECTIVITY_ON_WIFI and mobile gives HAS_CONNECTIVITY. No connected network, or any
     * other type such as ethernet, gives HAS_NOT_CONNECTIVITY.
     */
    public static NetworkStatus getNetworkStatus(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return NetworkStatus.HAS_NOT_CONNECTIVITY;
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkStatus.HAS_CONNECTIVITY_ON_WIFI;
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkStatus.HAS_CONNECTIVITY;
        }

        return NetworkStatus.HAS_NOT_CONNECTIVITY;
    }

    /**
     * True only if both fine and coarse location are granted. Before M, or with a null context, it
     * returns true without checking, since runtime permission checks began with M.
     */
    public static boolean hasLocationPermission(final Context context) {
        boolean hasLocationPermission = true;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null) {
            final List<String> permissionsList = new ArrayList<>();
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            for (final String permission : permissionsList) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    hasLocationPermission = false;
                }
            }
        }

        return hasLocationPermission;
    }

    /**
     * Walks scan results weakest first, looking for a configured network with the same SSID whose
     * scan capabilities contain WPA. If that network is the current connection, it returns
     * STAY_PRIVATE_NETWORK. Otherwise it starts a connection to it through WifiConnectUtil and
     * returns CHANGE_TO_PRIVATE_NETWORK. With no configurations or no match, the result is
     * DONT_CHANGE_TO_PRIVATE_NETWORK.
     */
    public static ChangeWifiStatus determineChangeWifiStatus(Context appContext) {
        WifiManager wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> configuredNetworks = WifiUtil.getEnabledConfiguredNetworks(wifiManager, appContext);

        // getSSID reports the name in quotes, so they are stripped to compare with the unquoted
        // scan SSIDs.
        String ssid = wifiManager.getConnectionInfo() != null ? wifiManager.getConnectionInfo().getSSID() : "";
        ssid = ssid.replace("\"", "");

        Timber.d("ENTROU: getWifiState " + wifiManager.getWifiState());

        if (configuredNetworks != null && configuredNetworks.size() > 0) {
            // Scan results are read from the manager directly, without the permission and class
            // checks in getScanResults; sortByLevel turns a null list into an empty one.
            List<ScanResult> scanResults = sortByLevel(wifiManager.getScanResults());

            for (ScanResult scan : scanResults) {
                ScanResult changeNwOption = null;
                boolean changeNetwork = false;
                for (WifiConfiguration nw : configuredNetworks) {
                    if (nw.SSID == null) continue;
                    // This rewrites the SSID on the configuration object itself, so after this
                    // loop the listed objects hold unquoted SSIDs.
                    nw.SSID = nw.SSID.replace("\"", "");
                    if (scan.capabilities.contains("WPA") && scan.SSID.equals(nw.SSID)) {
                        Timber.d("ENTROU: " + nw.SSID);
                        Timber.d("ENTROU:" + scan.capabilities);
                        changeNwOption = scan;
                        changeNetwork = true;

                        // For example, when connected to Home and Home is scanned with WPA, the
                        // method stays on it and starts nothing.
                        if (ssid.equals(nw.SSID)) {
                            Timber.d("ENTROU: STAY_PRIVATE_NETWORK");
                            return ChangeWifiStatus.STAY_PRIVATE_NETWORK;
                        } else {
                            // Leaves the configuration loop with changeNetwork set, so the block
                            // below starts the connection for this scan result.
                            break;
                        }
                    }
                }

                if (changeNetwork && changeNwOption != null) {
                    Timber.d("ENTROU: changeNetwork && changeNwOption");
                    Timber.d("ENTROU:" + scan.capabilities);

                    WifiConnectUtil.companion.startPrivateNetworkConnection(appContext, changeNwOption);

                    return ChangeWifiStatus.CHANGE_TO_PRIVATE_NETWORK;
                }
            }
        }

        Timber.d("ENTROU: RETURN FALSE");

        return ChangeWifiStatus.DONT_CHANGE_TO_PRIVATE_NETWORK;
    }

    /**
     * Connected only when the supplicant reports COMPLETED or ASSOCIATED and a nonzero IP address
     * is assigned, so an association still waiting for an address returns false.
     */
    public static boolean isWifiConnected(WifiManager wifiManager) {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        boolean isWifiConnected = false;

        if (connectionInfo != null) {
            SupplicantState state = connectionInfo.getSupplicantState();

            if (state != null && (state.equals(SupplicantState.COMPLETED)
                    || state.equals(SupplicantState.ASSOCIATED))
                    && connectionInfo.getIpAddress() != 0) {

                isWifiConnected = true;
            }
        }

        return isWifiConnected;
    }

    /**
     * Secured when the first configuration with exactly this SSID, quotes included, allows 802.1X,
     * WPA-PSK or WPA-EAP key management, or has a first WEP key set. An open configuration or no
     * match gives false.
     */
    public static boolean isSecuredConfiguration(List<WifiConfiguration> netNetworks, String ssid) {
        WifiConfiguration wifiConfiguration = WifiUtil.findConfigurationBySsid(netNetworks, ssid);
        return (wifiConfiguration != null && (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)
                || wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                || wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || wifiConfiguration.wepKeys[0] != null));
    }

    public static boolean isOnWifi(Context context) {
        return WifiHandlerUtils.Companion.isConnectedOnWifi(context);
    }

    /**
     * Decided by the capabilities string of the first scan result with that SSID: WEP, PSK or EAP
     * anywhere counts as secured. For example, [WPA2-PSK-CCMP][ESS] is secured and [ESS] is not.
     */
    public static boolean isSecuredScanResult(List<ScanResult> scanResults, String ssid) {
        ScanResult scanResult = WifiUtil.findScanResultBySsid(scanResults, ssid);
        return (scanResult != null && (scanResult.capabilities.contains("WEP")
                || scanResult.capabilities.contains("PSK")
                || scanResult.capabilities.contains("EAP")));
    }

    /**
     * From Q on, only scan results decide. Before Q, configurations decide when there are more
     * scan results than configurations, otherwise scan results do; for example, 12 results and 5
     * configurations use the configurations. The configuration lookup matches the SSID exactly,
     * while the scan lookup strips quotes from the query.
     */
    public static boolean isSecuredNetwork(WifiManager wifiManager, String ssid, Context context) {
        List<ScanResult> scanResults = getScanResults(wifiManager, context);
        boolean isSecured;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isSecured = isSecuredScanResult(scanResults, ssid);
        } else {
            List<WifiConfiguration> netNetworks = WifiUtil.getEnabledConfiguredNetworks(wifiManager, context);
            if (scanResults.size() > netNetworks.size()) {
                isSecured = isSecuredConfiguration(netNetworks, ssid);
            } else {
                isSecured = isSecuredScanResult(scanResults, ssid);
            }
        }
        return isSecured;
    }

    /**
     * The first enabled configured network whose SSID, without quotes, is one of the given names;
     * null when none is.
     */
    public static WifiConfiguration findConfiguredNetwork(Context context, List<String> ssids) {
        // The helper returns an empty list on any failure, so this loop needs no null check; the
        // names in ssids must be unquoted.
        for (WifiConfiguration configuration : getEnabledConfiguredNetworks(ConnectivityUtil.getWifiManager(context), context)) {
            if (configuration.SSID != null && ssids.contains(stripQuotes(configuration.SSID))) {
                return configuration;
            }
        }
        return null;
    }

    /**
     * Rejects null and the literals 0x and <unknown ssid>, compared in any letter case; an empty
     * string passes.
     */
    public static boolean isValidSsid(String ssid) {
        return (
                ssid != null && (!ssid.toLowerCase().equals("0x") && !ssid.toLowerCase().equals("<unknown ssid>"))
        );
    }
}
