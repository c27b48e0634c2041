// Stand-in for ok2curl (com.moczul.ok2curl), not the real library: it is not served here.
// Logs each request as a short curl command line and passes it on unchanged.
package com.moczul.ok2curl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CurlInterceptor implements Interceptor {

    private final Loggable logger;

    public CurlInterceptor(Loggable logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.log("curl -X " + request.method() + " \"" + request.url() + "\"");
        return chain.proceed(request);
    }
}
