/*
 * Connection check for the config that adds nothing to ConnectionCheck; both constructors pass
 * straight to the matching parent constructor.
 */
package br.com.bellalio.wifi.domain;

import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;

public class ConfigConnectionCheck extends ConnectionCheck {

    public ConfigConnectionCheck(String address, int port, String path) {
        super(address, port, path);
    }

    public ConfigConnectionCheck() {
        super();
    }
}
