package app.network.client;

import android.content.Context;

import java.io.File;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Responsável por gerenciar configurações relacionadas a cliente HTTP
 */
public class HttpConfig {

    /**
     * Tamanho máximo da cache
     */
    public static int cacheSize = 10 * 1024 * 1024;

    /**
     * Adiciona headers comuns a todas as requests
     */
    public static Request applyHeaders(Request.Builder builder, Map<String, String> headers) {
        // addHeader appends, so a name the request already carries gets a second value instead of
        // being replaced.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Cria a cache
     */
    public static Cache createCache(Context context, String directory) {
        File cacheLocation = new File(context.getCacheDir(), directory);
        // cacheSize is read only here: 10 * 1024 * 1024 = 10485760 bytes. Changing the field
        // affects only caches created afterwards.
        return new Cache(cacheLocation, cacheSize);
    }

    /**
     * Headers comuns a todas as requests (interceptor)
     */
    public static Interceptor headerInterceptor(Map<String, String> headers) {
        // The map is read on every request, so later changes to it reach later requests.
        return chain -> chain.proceed(
                applyHeaders(chain.request().newBuilder(), headers)
        );
    }

    /**
     * Cria o logging para as requests
     */
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(getLogLevel());
        return logging;
    }

    /**
     * Log level das requests (logging desativado)
     */
    public static HttpLoggingInterceptor.Level getLogLevel() {
        // NONE makes the interceptor log nothing, even though it stays in the chain.
        return HttpLoggingInterceptor.Level.NONE;
    }
}
