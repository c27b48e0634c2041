/*
 * Maps a portal response code to a message, per-locale text and a button whose action is one of
 * the listed kinds.
 */
package br.com.bellalio.wifi.domain;

import java.util.List;

public class ConfigPortalCodes {

    public int code;
    public String message;
    public List<LocaleEntity> locale;
    public ButtonActions buttonAction;
    public String buttonText;

    public enum ButtonActions {
        TRY_AGAIN,
        USER_SCREEN,
        NETWORK_MAP,
        NAVIGATE,
        DISABLE,
        DO_NOTHING
    }
}
