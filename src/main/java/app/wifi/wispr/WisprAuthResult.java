package app.wifi.wispr;

import app.util.WisprErrorCodes;

/**
 * Classe usada para representar o resultado da autenticacao
 * WISPr.
 */
public class WisprAuthResult {

    public String result;
    public String logOffUrl;
    public String loginXml;
    public String detail;
    public String responseXml;
    public String pendingUrl;
    public String offers;

    public int statusCode = -1;

    public WisprAuthResult(String result, String logOffUrl) {
        this.result = result;
        this.logOffUrl = logOffUrl;
    }

    public String getResult() {
        return result;
    }

    /**
     * Checar se o resultado sinaliza
     * que esta autenticado.
     *
     * @return true se o resultado indica autenticacao
     */
    public final boolean isAuthenticated() {
        return result.equals(WisprErrorCodes.CODE_50) ||
                result.equals(WisprErrorCodes.CODE_1025);
    }

    /**
     * The result with its detail and the gateway's status, for the log.
     */
    public String describe() {
        return this + " detail: " + detail + ", statusCode: " + statusCode;
    }

    @Override
    public String toString() {
        return WisprAuthResult.class.getSimpleName() + "{" +
                "result: " + result + ", logOffUrl:" + logOffUrl + "}";
    }

}
