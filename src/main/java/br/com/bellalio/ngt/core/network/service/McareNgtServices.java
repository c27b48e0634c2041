/*
 * Retrofit interface with three kinds of POST: register and unregister send a
 * McareNgtRegisterRequest as the body, and callback sends its data only in headers. Each kind has
 * one overload that adds a HeaderMap of extra headers and one without it. The target address is
 * passed on every call through @Url, so any Retrofit base url is used only to resolve relative
 * values. Each returns Call<Void>, so the response body is discarded.
 */
package br.com.bellalio.ngt.core.network.service;

import br.com.bellalio.ngt.core.model.McareNgtRegisterRequest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface McareNgtServices {

    /**
     * Retrofit rejects a HeaderMap that contains null keys or values.
     */
    @POST
    Call<Void> postNgtRegister(@Url String urlApi,
                               @HeaderMap Map<String, String> headers,
                               @Body McareNgtRegisterRequest body);

    @POST
    Call<Void> postNgtRegister(@Url String urlApi,
                               @Body McareNgtRegisterRequest body);

    @POST
    Call<Void> postNgtUnegister(@Url String urlApi,
                                @HeaderMap Map<String, String> headers,
                                @Body McareNgtRegisterRequest body);

    @POST
    Call<Void> postNgtUnegister(@Url String urlApi,
                                @Body McareNgtRegisterRequest body);

    @POST
    Call<Void> postNgtCallback(@Url String urlApi,
                               @HeaderMap Map<String, String> headers,
                               @Header(value = "APPLICATION-ID") String appId,
                               @Header(value = "ACTION") String action,
                               @Header(value = "TRAKING-ID") String trackingId,
                               @Header(value = "NOTIFICATION-FROM") String from);

    @POST
    Call<Void> postNgtCallback(@Url String urlApi,
                               @Header(value = "APPLICATION-ID") String appId,
                               @Header(value = "ACTION") String action,
                               @Header(value = "TRAKING-ID") String trackingId,
                               @Header(value = "NOTIFICATION-FROM") String from);
}
