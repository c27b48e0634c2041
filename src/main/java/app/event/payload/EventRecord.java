/*
 * Holds the fields shared by the event payload types: a delivery, a state, a Wi-Fi connection, an
 * optional tag and an extras Bundle, all public and directly assignable.
 */
package app.event.payload;

import android.os.Bundle;

import app.wifi.connection.WifiConnectionInfo;

import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;

public abstract class EventRecord {
    public EventDelivery delivery;

    public State state;

    public WifiConnectionInfo connection;

    public String tag;

    public Bundle extras;

    public Bundle getExtras() {
        return extras;
    }

    public State getState() {
        return state;
    }

    public WifiConnectionInfo getConnection() {
        return connection;
    }
}
