/*
 * Lazily builds one OkHttpClient on the first getHttpClient call and returns that same client
 * afterwards; requests pass the logging interceptor, then HostOverride.
 */
package mubi.core.components;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

public class HttpClientProvider {

   public static OkHttpClient httpClient;

   public static OkHttpClient getHttpClient() {
      if (httpClient == null) {
         HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Timber.tag("OkHttp").d(message));
         // Level NONE makes the interceptor log nothing.
         logging.setLevel(HttpLoggingInterceptor.Level.NONE);

         httpClient = new OkHttpClient.Builder()
               .addInterceptor(logging)
               .addInterceptor(app.net.http.HostOverride.INSTANCE)
               .build();
      }
      return httpClient;
   }
}
