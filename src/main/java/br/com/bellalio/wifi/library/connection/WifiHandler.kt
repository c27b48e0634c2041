/*
 * Defines a handler class with a private set of connection states and an empty companion object.
 */
package br.com.bellalio.wifi.library.connection

class WifiHandler {

    private enum class ConnectionStatus {
        IN_OWN_SSID, IN_PRIVATE_SSID, IN_EAP_SSID, NOT_CONNECTED
    }

    companion object
}
