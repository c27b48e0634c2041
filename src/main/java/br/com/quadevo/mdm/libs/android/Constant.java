/*
 * Central table of shared constants: asset file names, the client id, remote endpoints, JSON field
 * keys and numeric limits used across the library. MDMBase and Util read these as static imports.
 * The configuration file names are loaded from the app assets as Properties files, the endpoints
 * and keys build the JSON bodies sent through Util.send, and MAX_TRIES_REQUEST_MAX_TIMES and
 * MILLIS_PER_DAY bound the retry loops and the one-day answer caches. Changing a key or endpoint
 * value changes the wire format every request uses.
 */
package br.com.quadevo.mdm.libs.android;

public class Constant {

    public static final String CLIENT_ID         = "clientId";

    public static final int GPS_PERMISSION           = 1;

    /**
     * Written into the user as its client id by MDMBase.getUser each time the user is first loaded
     * in a process.
     */
    public static final String HANDS_SYSTEM_ID                   = "416";
    public static final String OS_NAME                           = "android";

    /**
     * Asset Properties file that must supply MDM_APP_BUNDLE and MDM_PUBLISHER; if MDMBase.getUser
     * cannot load it, getUser returns null and no session exists.
     */
    public static final String APP_CONF_FILENAME                 = "hands.properties";
    /**
     * Asset Properties file mapping Build.MODEL values to a market name; when the file or the
     * entry is missing, the raw Build.MODEL is used instead.
     */
    public static final String DEVICES_FILENAME                  = "devices.ini";

    /**
     * Success status for requests; both send helpers compare against the literal 200 directly.
     */
    public static final int HTTP_STATUS_OK                          = 200;

    public static final String GEOLOCATION_API_ENDPOINT             = "https://mbh-ad.service.example/mbh-ad/latlng";
    /**
     * The act and doorbell endpoints are queried by MDMBase before collection starts, and ur
     * registers the user/device/app association.
     */
    public static final String ACT_API_ENDPOINT                     = "https://mbh-ad.service.example/mbh-ad/v2/act";
    public static final String UR_API_ENDPOINT                      = "https://mbh-ad.service.example/mbh-ad/v2/ur";
    public static final String DOORBELL_API_ENDPOINT                = "https://mbh-ad.service.example/mbh-ad/doorbell";
    public static final String NOTIFICATION_PUSH_API_ENDPOINT       = "https://mbh-ad.service.example/mbh-ad/pushtkn";
    public static final String NOTIFICATION_PULL_API_ENDPOINT       = "https://mbh-ad.service.example/mbh-ad/pulltkn";
    public static final String PUSHER_AD_OPEN_ENDPOINT              = "https://pusher.service.example/pusher-ad/push/open";
    public static final String PUSHER_AD_DELIVER_ENDPOINT           = "https://pusher.service.example/pusher-ad/push/deliver";
    public static final String HANDS_ENDPOINT                       = "https://mdm-ad.service.example/mdm-ad/app";

    public static final String POST_METHOD                          = "POST";

    /**
     * Short JSON field names sent in request bodies and read from responses, so they must match
     * what the server expects byte for byte.
     */
    public static final String DEPARTURE_KEY                        = "dep";
    public static final String ARRIVAL_KEY                          = "arr";
    public static final String DEVICE_KEY                           = "dev";
    public static final String OS_NAME_KEY                          = "os";
    public static final String OS_VERSION_KEY                       = "osv";
    public static final String EXTERNAL_USER_ID_KEY                 = "exid";
    public static final String LOCATION_KEY                         = "loc";
    public static final String LOCATIONS_KEY                        = "locs";
    public static final String DEVICE_ID_KEY                        = "duid";
    public static final String PUBLISHER_ID_KEY                     = "cuid";
    public static final String APP_ID_KEY                           = "apid";
    public static final String USER_ID_KEY                          = "euid";
    public static final String PRECISION_POINT_KEY                  = "p";
    public static final String DOORBELL_COMEIN_KEY                  = "comein";
    /**
     * Boolean field in the act response, read together with the returned apid to decide the cached
     * act flag.
     */
    public static final String ACT_KEY                  = "act";
    public static final String TIME_KEY                             = "time";
    public static final String PREDICTA_ID                          = "puid";
    public static final String NOTIFICATION_KEY                     = "tkn";
    public static final String DEVICE_BATTERY_STATUS_KEY            = "bst";
    public static final String DEVICE_BATTERY_LEVEL_KEY             = "bl";
    public static final String MBH_KEY                              = "mdm";
    public static final String MBH_DATA_WC                          = "wc";

    /**
     * Field names for the pusher payloads, kept separate from the mdm keys above even where the
     * text overlaps, such as "os".
     */
    public static final String PUSHER_APP_KEY                       = "app";
    public static final String PUSHER_CAMPAIGN_KEY                  = "c";
    public static final String PUSHER_OS_KEY                        = "os";
    public static final String PUSHER_TITLE_KEY                     = "t";
    public static final String PUSHER_TIME_KEY                      = "t";
    public static final String PUSHER_BODY_KEY                      = "b";
    public static final String PUSHER_PUSHSET_KEY                   = "p";
    public static final String PUSHER_EUID_KEY                      = "eu";
    public static final String PUSHER_PUID_KEY                      = "pu";

    public static final String PUBLISHER_ID = "publisherId";

    public static final int MIN_DISTANCE_DEPARTURE_AND_ARRIVAL = 100;
    public static final int GPS_UPDATE_TIMES                = 5;
    /**
     * Util.send makes at most this many attempts (3), while Utils.send, whose loop tests ++times
     * <= 3, ends up making 4.
     */
    public static final int MAX_TRIES_REQUEST_MAX_TIMES     = 3;
    public static final int PLUGGED_AND_BATTERY_FULL        = 3;
    public static final int FULL_BATTERY_LEVEL              = 100;
    public static final int PLUGGED_AND_CHARGING            = 2;
    /**
     * 60000 ms times 7 gives 420000 ms, i.e. seven minutes.
     */
    public static final int VALIDATION_VISIT_TIME           = 60000 * 7;
    public static final int GPS_UPDATE_MAX_TIMES            = 5;
    public static final int UNKNOWN                         = 0;
    public static final int UNPLUGGED                       = 1;
    public static final long GPS_UPDATE_TIME                = 5000;
    /**
     * 86,400,000 ms; MDMBase compares absolute time differences against it, so a cached act or
     * refused doorbell answer stays valid for one day.
     */
    public static final long MILLIS_PER_DAY                 = 24 * 60 * 60 * 1000L;

    /**
     * Unlike the others this field is not final, so its value can be reassigned at run time.
     */
    public static String CURRENT_DATE_KEY = "#currentDate#";
}
