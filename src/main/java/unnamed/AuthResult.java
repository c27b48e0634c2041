/*
 * Holds the outcome of one authentication attempt: a status code string from StatusCodes and an
 * optional logoff URL, both set only by the constructor. The two boolean checks call equals on the
 * stored code against fixed groups of StatusCodes constants, so the code must be non-null; the
 * logoff URL may be null.
 */
package unnamed;

/**
 * <p>
 * Contenedor para los resultados de los intentos de autenticacion.
 * </p>
 * 
 */
public class AuthResult {
	protected String result;
	protected String logOffUrl;

	public AuthResult(String result, String logoffUrl) {
		this.result = result;
		this.logOffUrl = logoffUrl;
	}
	
	public String getResult() {
		return result;
	}
	
	public boolean isLoggedOff() {
		return result.equals(StatusCodes.ONLINE) || result.equals(StatusCodes.ALREADY_CONNECTED);
	}
	
	public String getLogOffUrl() {
		return logOffUrl;
	}
	
	public boolean isError() {
		return result.equals(StatusCodes.LOGIN_FAILED) || result.equals(StatusCodes.LOGIN_REJECTED) || result.equals(StatusCodes.INVALID_RESPONSE);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(getClass().getSimpleName()).append("{");
		builder.append("result: ").append(result);
		builder.append(", logOffUrl:").append(logOffUrl);
		builder.append("}");
		return builder.toString();
	}
}
