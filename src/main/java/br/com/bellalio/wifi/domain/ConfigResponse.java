/*
 * Result of a config fetch: the body, ETag, response code and any exception.
 */
package br.com.bellalio.wifi.domain;

public class ConfigResponse {
    public String config;
    public String eTag;
    public int responseCode;
    public Exception exception;
}
