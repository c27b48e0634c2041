package br.com.quadevo.mdm.libs.android;

/**
 * Entry point of the older MDM API; the session logic lives in MDMBase.
 */
public class MDM extends MDMBase {
    public static Boolean debugMode = false;
    /** Set once the backend granted this device/app (see askBackendPermissionToStartService). */
    public static Boolean hasAuthorizationToRun = false;

    private static MDM instance;

    public static synchronized MDM getInstance() {
        if (instance == null) {
            instance = new MDM();
        }
        return instance;
    }
}
