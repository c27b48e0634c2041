/*
 * Passes every client and server certificate check to the platform's default X509TrustManager,
 * which it obtains once, at construction, from TrustManagerFactory. TrustAllSocketFactory builds
 * one per instance and installs it in its TLS context.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

	final TrustAllSocketFactory socketFactory;

	// Gerenciador padrão do sistema, usado para validar os certificados
	private final X509TrustManager defaultTrustManager;
	
	TrustAllManager( TrustAllSocketFactory socketFactory ) {
		this.socketFactory = socketFactory;
		this.defaultTrustManager = loadDefaultTrustManager();
	}

	private static X509TrustManager loadDefaultTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
		}
		// Reached when no X509 manager exists or the factory throws. The checks then reject every
		// chain with CertificateException, and getAcceptedIssuers returns an empty array.
		return null;
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] arg0, String arg1)
			throws CertificateException {
		if (defaultTrustManager == null) {
			throw new CertificateException("No default trust manager available");
		}
		defaultTrustManager.checkClientTrusted(arg0, arg1);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] arg0, String arg1)
			throws CertificateException {
		if (defaultTrustManager == null) {
			throw new CertificateException("No default trust manager available");
		}
		defaultTrustManager.checkServerTrusted(arg0, arg1);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager != null ? defaultTrustManager.getAcceptedIssuers() : new X509Certificate[0];
	}
}
