package br.com.bellalio.platypus.log

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs the ad-config server's requests and responses through the Platypus log.
 */
class LoggerInterceptor(logger: Logger) {
    val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { logger.d("OkHttp", it) })
        .setLevel(HttpLoggingInterceptor.Level.BASIC)
}
