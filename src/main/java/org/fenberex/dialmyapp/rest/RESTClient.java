package org.fenberex.dialmyapp.rest;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Stack;

import org.fenberex.dialmyapp.api.IConfiguration;
import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.fenberex.dialmyapp.app.DiscoverableSubsystem;
import org.fenberex.dialmyapp.app.DiscoveryManager;
import org.fenberex.dialmyapp.app.GAManager;
import org.fenberex.dialmyapp.userdata.DeviceIdUtil;
import org.fenberex.dialmyapp.webview.BuildConfig;

public class RESTClient extends DiscoverableSubsystem {
    public static final String DIAL_MY_APP = "DMA";

    public DiscoveryManager discoveryManager;
    
    public URI baseUri;

    public RESTClient(Context context){
        super(context, "RESTClient");

        IConfiguration config = application.getConfiguration();
        boolean useHttps = application.getPreferences().getBoolean("DMA_USE_HTTPS_REST", BuildConfig.DMA_USE_HTTPS);
        
        if(!useHttps && application.getPreferences().getBoolean("DMA_USE_HTTPS_REST_ANDROID9", BuildConfig.DMA_USE_HTTPS_ANDROID9) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            useHttps = true;
        }
        String scheme = useHttps ? "https://" : "http://";
        baseUri = URI.create(scheme + RestClientConfiguration.getAPIServerHost(application.getPreferences()));
    }

    @Override
    public void destroy() {
    }

    @Override
    public void e(String message, Throwable tr) {
        super.e(message, tr);
        GAManager.sendErrorStatic(application, "rest_client_error", message);
    }

    @Override
    public void e(String message) {
        super.e(message);
        GAManager.sendErrorStatic(application, "rest_client_error", message);
    }

    /**
     * Performs a request to given REST URL in synchronous way and returns response
     * parsed by ResponseParser.
     * Due it's blocking - should be never started on UI thread
     */
    private <T> T runSyncRequest(CommonHttpRequest.Method method, String uri, ResponseParser<T> parser){
        return runSyncRequest(method, uri, parser, false);
    }

    private <T> T runSyncRequest(CommonHttpRequest.Method method, String uri, ResponseParser<T> parser, boolean trustAllCertificates){
        CommonHttpRequest<T> request = createRequestWithoutHandler(method, uri, parser, trustAllCertificates);
        return request.runSyncTask();
    }

    /**
	 * Resolves the given URI reference against a given base URI in a resolve operation.
	 *
	 * @param baseUri
	 *          The base URI.
	 * @param reference
	 *          The URI reference.
	 * @return Returns the target URI. Never <code>null</code>.
	 */
	public static URI resolve(URI baseUri, String reference) {
		return resolve(baseUri, URI.create(reference));
	}

	/**
	 * Resolves the given URI reference against a given base URI in a resolve operation.
	 * Dot-segments are removed from the path of the result.
	 *
	 * @param baseUri
	 *          The base URI.
	 * @param reference
	 *          The URI reference.
	 * @return Returns the target URI. Never <code>null</code>.
	 */
	public static URI resolve(URI baseUri, URI reference) {
		if (baseUri == null)
			throw new IllegalArgumentException("Base URI may nor be null");

		if (reference == null)
			throw new IllegalArgumentException("Reference URI may nor be null");

		String emptyReference = reference.toString();

		if (emptyReference.startsWith("?"))
			return resolveReferenceStartingWithQueryString(baseUri, reference);

		boolean emptyReferenceBehaviour = emptyReference.length() == 0;

		// An empty reference is resolved as "#" and the fragment is stripped afterwards.
		URI resolvedUri = baseUri.resolve(emptyReferenceBehaviour ? URI.create("#") : reference);

		if (emptyReferenceBehaviour) {
			// strip the '#' added above
			String resolvedRef = resolvedUri.toString();
			resolvedUri = URI.create(resolvedRef.substring(0, resolvedRef.indexOf('#')));
		}

		return removeDotSegments(resolvedUri);
	}

	public static URI resolveReferenceStartingWithQueryString(URI baseUri, URI reference) {
		String baseUriString = baseUri.toString();
		if (baseUriString.indexOf('?') > -1)
			baseUriString = baseUriString.substring(0, baseUriString.indexOf('?'));

		return URI.create(baseUriString + reference.toString());
	}

	/**
	 * Utility method for removing dot-segments from the path component of an uri.
	 *
	 * @param uri
	 *          The uri from which the dot-segments should be removed.
	 * @return uri The uri without dot-segments.
	 */
	public static URI removeDotSegments(URI uri) {
		String path = uri.getPath();

		if ((path == null) || (path.indexOf("/.") == -1)) {
			// Nothing to normalize
			return uri;
		}

		String[] inputSegments = path.split("/");
		Stack<String> outputSegments = new Stack<String>();
		for (int i = 0; i < inputSegments.length; i++) {
			if ((inputSegments[i].length() == 0) || (".".equals(inputSegments[i]))) {
				// Do nothing
			} else if ("..".equals(inputSegments[i])) {
				if (!outputSegments.isEmpty())
					outputSegments.pop();
			} else {
				outputSegments.push(inputSegments[i]);
			}
		}

		StringBuilder outputBuffer = new StringBuilder();
		for (String outputSegment : outputSegments) {
			outputBuffer.append('/').append(outputSegment);
		}

		try {
			return new URI(uri.getScheme(), uri.getAuthority(), outputBuffer.toString(), uri.getQuery(), uri.getFragment());
		} catch (URISyntaxException ex) {
			// Should not happen
			throw new IllegalArgumentException(ex);
		}
	}

    public String getUserAgent(){
        IConfiguration config = application.getConfiguration();
        StringBuilder ua = new StringBuilder();
        if(config != null){
            ua.append(config.getUserAgentStringPrefix(application)).append(".");
        }
        ua.append(DIAL_MY_APP).append("/").append(discoveryManager.getAppVersion()).append(":").append(discoveryManager.getAppVersionNumber());
        ua.append(" (Linux; U; Android ").append(Build.VERSION.RELEASE).append("; ").append(Build.MODEL).append(" Build/").append(Build.ID).append(") ");
        ua.append(DeviceIdUtil.getDeviceId(application));
        ua.append("; dmaPackage ").append(application.getPackageName());
        String res = ua.toString();
        i("UserAgent=" + res);
        return res;
    }

    @Override
    public String getMyPackage() {
        return application.getPackageName();
    }

    public <T> CommonHttpRequest<T> createRequestWithoutHandler(CommonHttpRequest.Method method, String uri, ResponseParser<T> parser){
        CommonHttpRequest<T> request = new CommonHttpRequest<>(method, resolve(baseUri, uri), parser, this);
        request.setParameter("android", application.getPackageName());
        return request;
    }

    public <T> CommonHttpRequest<T> createRequestWithoutHandler(CommonHttpRequest.Method method, String uri, ResponseParser<T> parser, boolean trustAllCertificates){
        CommonHttpRequest<T> request = new CommonHttpRequest<>(method, resolve(baseUri, uri), parser, this, trustAllCertificates);
        final String gaHost = RestClientConfiguration.getGAServerHost(application);
        if (!gaHost.equals(request.getUri().getHost())) {
            request.setParameter("android", application.getPackageName());
        }
        return request;
    }

    public <T> CommonHttpRequest<T> createRequestWithoutHandler(CommonHttpRequest.Method method, URI uri, ResponseParser<T> parser){
        CommonHttpRequest<T> request = new CommonHttpRequest<T>(method, uri, parser, this);
        return request;
    }

    public <T> T downloadUrl(String url, ResponseParser<T> parser){
        return runSyncRequest(CommonHttpRequest.Method.GET, url, parser);
    }

    public byte[] downloadUrlAsByteArray(String url){
        return downloadUrl(url, new ByteResponseParser());
    }

    public ByteArrayInputStream downloadUrlAsStream(String url){
        return downloadUrlAsStream(url, false);
    }

    public ByteArrayInputStream downloadUrlAsStream(String url, boolean trustAllCertificates){
        return runSyncRequest(CommonHttpRequest.Method.GET, url, new StreamResponseParser(), trustAllCertificates);
    }


}
