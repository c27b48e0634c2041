/*
 * Builds one Retrofit instance per client from a base URL and optional OkHttp interceptors, then
 * creates McareNgtServices proxies from it. The HTTP client comes from HttpClientFactory, and JSON
 * goes through Gson.
 */
package app.network.retrofit;

import android.content.Context;

import br.com.bellalio.ngt.core.network.service.McareNgtServices;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import okhttp3.Interceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public String baseUrl;
    public Context context;
    public HttpClientFactory httpClientFactory;
    public Retrofit retrofit;

    public ApiClient(final Context context, String baseUrl, final ArrayList<Interceptor> listInterceptors){
        this.context = context;
        this.baseUrl = baseUrl;
        this.httpClientFactory = new HttpClientFactory(context, listInterceptors);
        // baseUrl must already be assigned at this point, because createRetrofit reads the field
        // rather than a parameter.
        this.retrofit = createRetrofit(this.httpClientFactory);
    }

    public McareNgtServices createServices(){
        return retrofit.create(McareNgtServices.class);
    }

    public final Retrofit createRetrofit(final HttpClientFactory httpClientFactory){
        // Dates use a pattern with a 'T' separator and a numeric zone offset such as -0300 at the
        // end; other shapes fail to parse.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClientFactory.getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

}
