package unnamed;

/**
 * Codes are held as decimal strings, so they match with equals against text, not by number. The
 * fields are not final.
 */
public class StatusCodes {
    
    public static String messageType100 = "100";
    public static String messageType110 = "110";
    public static String messageType120 = "120";
    public static String messageType130 = "130";
    public static String messageType140 = "140";
    public static String messageType150 = "150";
    
    public static String responseCode0 = "0";
    public static String responseCode50 = "50";
    public static String responseCode100 = "100";
    public static String responseCode102 = "102";
    public static String responseCode105 = "105";
    public static String responseCode150 = "150";
    public static String responseCode151 = "151";
    public static String responseCode200 = "200";
    public static String responseCode201 = "201";
    public static String responseCode255 = "255";
    
    public static String responseCode1024 = "1024";
    public static String responseCode1025 = "1025";

    // WISPr 1.0 message types and response codes under the names the login code uses (ONLINE: logged
    // in, whether by this login or found online after an unreadable answer); 1024/1025
    // are the client's own codes for an unreadable gateway answer and an already open session.
    public static String MESSAGE_TYPE_REDIRECT = messageType100;
    public static String RESPONSE_CODE_NO_ERROR = responseCode0;
    public static String NO_ERROR = responseCode0;
    public static String LOGIN_SUCCEEDED = responseCode50;
    public static String LOGIN_FAILED = responseCode100;
    public static String LOGIN_REJECTED = responseCode102;
    public static String INTERNAL_ERROR = responseCode255;
    public static String INVALID_RESPONSE = responseCode1024;
    public static String ALREADY_CONNECTED = responseCode1025;
    public static String ONLINE = responseCode50;
    // The failures the login notification explains: credentials refused, gateway error, no answer.
    public static String codeI = responseCode100;
    public static String codeP = responseCode255;
    public static String codeQ = responseCode1024;
}
