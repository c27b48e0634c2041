package br.com.bellalio.wifi.library.eventmanager.model;

import android.os.Bundle;

/**
 * Connection states published through EventManager. A sticky state (connected, authenticated)
 * is kept until a strong state (a change of network or a failure) or another sticky state comes;
 * a resendable state is delivered again even when it equals the current one.
 */
public enum State {
    INITIALIZING(false, false, false),
    WIFI_DISABLED(false, true, false),
    WIFI_CONNECTION_ERROR(false, true, true),
    WEAK_WIFI_SIGNAL(false, true, true),
    AWAITING_LOCATION_PERMISSION(false, false, false),
    NO_KNOWN_WIFI_NETWORKS_FOUND(false, false, false),
    ON_KNOWN_WIFI_COVERAGE(false, false, true),
    CONNECTING_TO_KNOWN_WIFI_NETWORK(false, false, false),
    CONNECTED_ON_MOBILE_NETWORK(false, true, false),
    CONNECTED_ON_OTHER_WIFI_NETWORK(false, true, false),
    CONNECTED_ON_PRIVATE_WIFI_NETWORK(false, true, false),
    CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION(false, true, false),
    CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED(false, true, false),
    AUTHENTICATING_ON_KNOWN_WIFI_NETWORK(false, true, false),
    CONNECTED_ON_KNOWN_WIFI_NETWORK(true, true, false),
    CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK(true, true, false),
    CONNECTED_NOTIFICATION_CLEARED(false, true, true),
    DISCONNECTING_FROM_WIFI_NETWORK(false, true, false),
    CHANGING_NETWORK_OR_DISCONNECTING(false, true, true),
    WISPR_AUTHENTICATION_SUCCESS(true, true, false),
    WISPR_AUTHENTICATION_FAILED(false, true, true),
    WISPR_INCORRECT_USERNAME_OR_PASSWORD(false, true, true),
    WISPR_GENERIC_ERROR(false, true, true),
    WISPR_TREATED_ERROR(false, true, true),
    WISPR_SPONSORED_AUTHENTICATION_REQUIRED(false, true, true),
    ASK_FOR_FEEDBACK(false, true, true);

    private final boolean sticky;
    private final boolean strong;
    private final boolean resendable;
    private Bundle extras;

    State(boolean sticky, boolean strong, boolean resendable) {
        this.sticky = sticky;
        this.strong = strong;
        this.resendable = resendable;
    }

    public boolean canBeResended() {
        return resendable;
    }

    /**
     * A sticky current state gives way only to a strong or another sticky state.
     */
    public boolean canOverwriteState(State current) {
        return current == null || !current.sticky || strong || sticky;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public boolean hasExtras() {
        return extras != null;
    }

    public Bundle getExtras() {
        return extras;
    }
}
