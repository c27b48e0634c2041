package br.com.bellalio.wifi.library.model;

import java.io.Serializable;

/**
 * The realm a network applies to one type of user: the login is the user name with the realm's
 * prefix and suffix ("prefix/user@suffix"); a sponsored realm logs in through the sponsored offer.
 */
public class UserTypeRealm implements Serializable {
    public String type;
    public String prefix;
    public String suffix;
    public boolean sponsored;

    public String getLogin(String user) {
        String login = user;
        if (prefix != null && prefix.trim().length() > 0) {
            login = prefix.replace("/", "") + "/" + login;
        }
        if (suffix != null && suffix.trim().length() > 0) {
            login = login + "@" + suffix.replace("@", "");
        }
        return login;
    }

    public boolean isSponsored() {
        return sponsored;
    }
}
