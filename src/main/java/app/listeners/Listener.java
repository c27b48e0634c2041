/*
 * Marker interface with no methods; ValueListener and ActionListener both extend it.
 */
package app.listeners;

public interface Listener {}
