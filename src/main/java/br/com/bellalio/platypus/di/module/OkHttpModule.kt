/*
 * Builds the single shared OkHttp client, running HostOverride before the logging interceptor and
 * capping each call phase at 30 seconds.
 */
package br.com.bellalio.platypus.di.module

import app.net.http.HostOverride
import br.com.bellalio.platypus.log.LoggerInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton

val okHttpModule = createModule {
    singleton {
        // Interceptors run in the order they are added, so the logger sees each request after
        // HostOverride has handled it.
        OkHttpClient.Builder()
            .addInterceptor(HostOverride.INSTANCE)
            .addInterceptor(get<LoggerInterceptor>().interceptor)
            .callTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
