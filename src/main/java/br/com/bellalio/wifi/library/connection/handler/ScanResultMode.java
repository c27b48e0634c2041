/*
 * Enumerates modes, each holding a fixed interval in seconds, readable through the public field or
 * the getter.
 */
package br.com.bellalio.wifi.library.connection.handler;

public enum ScanResultMode {

    IN_BACKGROUND(10L),
    IN_FOREGROUND(5L),
    CONNECTED(180L),
    STATUS_CHANGED(10L),
    DISCONNECTED(10L);

    public final long seconds;

    ScanResultMode(long seconds) {
        this.seconds = seconds;
    }

    public final long getSeconds() {
        return seconds;
    }

}
