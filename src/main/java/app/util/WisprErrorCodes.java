package app.util;

/**
 * Constants that represents the wispr error codes.
 */
public class WisprErrorCodes {

    /**
     * The codes are Strings, so compare them with equals(), not ==.
     */
    public static String CODE_0 = "0";
    public static String CODE_50 = "50";
    public static String CODE_100 = "100";
    public static String CODE_100_ALT = "100";
    /**
     * WISPr "authentication pending".
     */
    public static String CODE_201 = "201";
    public static String CODE_255 = "255";
    public static String CODE_1024 = "1024";
    public static String CODE_1025 = "1025";
    public static String CODE_1001 = "1001";
    public static String CODE_1002 = "1002";
    public static String CODE_1003 = "1003";
    public static String CODE_1099 = "1099";
    /**
     * A marker string, not a numeric code.
     */
    public static String TREATED_ERROR = "wispr_treated_error";
    /**
     * The reply code of a login let through on sponsored terms; its offer code comes in Offers.
     */
    public static String SPONSORED = "wispr_sponsored";
}
