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
}
