/*
 * Ping settings with defaults: target host, timeout, count and port.
 */
package app.ping;

public class PingConfig {
	public String host = "google.com";
	public int timeout = 5;
	public int count = 2;
    public int port = 80;
}
