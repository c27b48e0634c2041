package br.com.bellalio.wifi.renewal;

/**
 * <p/>
 * Representa os status da operação de Autorização.
 */
public enum AuthorizationStatus {
    /**
     * Four states of an authorization attempt; this enum enforces no transitions between them.
     */
    IN_PROGRESS, SUCCESS, FAILURE, RETRYING
}
