/*
 * Signals a missing draw permission as an unchecked illegal-state error.
 */
package br.com.bellalio.wifi.advertising.exceptions;

public class LackDrawPermissionException extends IllegalStateException {}
