/*
 * HTTP client whose connection manager serves plain http on port 80, and https on port 443 through
 * an SSLSocketFactory built from loadKeyStore's key store with strict hostname checks.
 * DefaultHttpClient calls createClientConnectionManager when it first needs a manager.
 * SingleClientConnManager lets the client hold one connection at a time.
 */
package unnamed;

import android.content.Context;

import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class SecureHttpClient extends DefaultHttpClient {

	final Context context;
	
	private static KeyStore keyStore = null;

	public SecureHttpClient(Context context) {
		super();
		this.context = context;
	}

	private KeyStore loadKeyStore() {
		
		if(null == keyStore){
		}
		
		return keyStore;
		
	}

	private SSLSocketFactory createSslSocketFactory() {
		
		try {
			
			KeyStore keyStore = loadKeyStore();
			
			SSLSocketFactory sslFactory = new SSLSocketFactory(keyStore);
			sslFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			
			return sslFactory;
		
		} catch (Exception e) {
			// Any failure while building the SSL factory becomes an AssertionError, which is an
			// Error, so catch (Exception) blocks around the client do not stop it.
			throw new AssertionError(e);
			
		}
	}

	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", createSslSocketFactory(), 443));
		
		return new SingleClientConnManager(getParams(), registry);
	}
}
