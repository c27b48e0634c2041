/*
 * Builds the OkHttpClient that ApiClient uses: redirects off, HostOverride first, then any caller
 * interceptors in list order, then body logging and a logger that prints each request as a curl
 * command. Read and connect timeouts are 40 seconds.
 */
package app.network.retrofit;

import com.moczul.ok2curl.CurlInterceptor;
import com.moczul.ok2curl.Loggable;

import timber.log.Timber;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {

    public OkHttpClient httpClient;

    public HttpClientFactory(final Context context, final ArrayList<Interceptor> listInterceptors){
        this.httpClient = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(false);
        // Application interceptors run in the order added, so HostOverride sees each request
        // before the caller's interceptors, and both loggers see the request after all of them
        // have run.
        builder.addInterceptor(app.net.http.HostOverride.INSTANCE);

        // A null or empty list adds nothing.
        if(listInterceptors != null && !listInterceptors.isEmpty()){
            for(Interceptor interceptor : listInterceptors){
                builder.addInterceptor(interceptor);
            }
        }

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(interceptor);

        builder.addInterceptor(new CurlInterceptor(new Loggable() {
            @Override
            public void log(String message) {
                Timber.d(message);
            }
        })).build();

        builder.readTimeout(40, TimeUnit.SECONDS);
        builder.connectTimeout(40, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    public OkHttpClient getHttpClient(){
        return httpClient;
    }
}
