/*
 * Floating ad flags: enabled by default, with handsPriority off by default.
 */
package br.com.bellalio.wifi.domain;

public class ConfigAdFloatingEntity {

    public boolean enabled = true;

    public boolean handsPriority = false;

}
