package br.com.bellalio.wifi.library.report.model;

import java.io.Serializable;

import app.util.WisprErrorCodes;

/**
 * Report of a failed connection or captive-portal login.
 */
public class ErrorReportBean implements Serializable {

    public enum ErrorType {
        CONNECTION_FAILED(null),
        CONNECTION_FAILED_AFTER_TRY_LOGON(null),
        NO_INTERNET_AFTER_SUCCESSFUL_AUTHENTICATION(null),
        WISPR_RESPONSE_CODE_LOGIN_FAILED(WisprErrorCodes.CODE_100),
        WISPR_RESPONSE_CODE_LOGIN_WITH_FB_FAILED(null),
        WISPR_RESPONSE_CODE_GATEWAY_ERROR(WisprErrorCodes.CODE_255),
        WISPR_RESPONSE_CODE_XML_NOT_FOUND(WisprErrorCodes.CODE_1024),
        WISPR_RESPONSE_CODE_NO_RESPONSE(WisprErrorCodes.CODE_1002),
        WISPR_RESPONSE_CODE_INVALID_RESPONSE(WisprErrorCodes.CODE_1003),
        WISPR_RESPONSE_CODE_TREATED_ERROR(WisprErrorCodes.CODE_1099),
        WISPR_RESPONSE_CODE_UNKNOWN(null);

        public final String code;

        ErrorType(String code) {
            this.code = code;
        }

        /**
         * The type of a WISPr result code; a code with no type of its own is UNKNOWN.
         */
        public static ErrorType getErrorTypeByCode(String code) {
            for (ErrorType type : values()) {
                if (type.code != null && type.code.equals(code)) {
                    return type;
                }
            }
            return WISPR_RESPONSE_CODE_UNKNOWN;
        }
    }

    public DeviceBean device;
    public ErrorType errorType;
    public String responseCode;
    public String detail;
    public String login;
    public String ssid;
    public String macAP;
    public String localIP;
    public String authenticationType;
    public String loginXml;
    public String responseXml;
    public long created;
}
