package br.com.bellalio.wifi.library.model;

import java.io.Serializable;

/**
 * One finished Wi-Fi connection session, as built from the login report by app.session.SessionManager
 * and handed to the rating screen.
 */
public class SessionBean implements Serializable {
    public String login;
    public String ssid;
    public String ip;
    public String macAddress;
    public double latitude;
    public double longitude;
    public int signal;
    public long sessionDate;
}
