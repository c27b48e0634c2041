/*
 * Two kinds of configuration that the debug code can choose between.
 */
package br.com.bellalio.wifi.debug.config;

public enum ConfigType
{
    APP_CONFIG, SPONSOR_CONFIG
}
