/*
 * Declares the remote API as a Retrofit interface: each method maps to one endpoint, resolved
 * against the base URL that BaseServiceWrapper gives its Retrofit builder. Every method's static
 * @Headers set JSON Accept and Content-Type and an X-MIP-ACCESS-TOKEN header. Most per-user calls
 * also take an X-MIP-Authorization value as a parameter. Call methods run on execute or enqueue,
 * and enqueue callbacks arrive through the builder's main-looper executor. Observable methods go
 * through the RxJava2 adapter instead. Paths beginning with a slash resolve from the host root,
 * while the others are appended to the base URL's path.
 */
package br.com.bellalio.wifi.http;

import br.com.bellalio.wifi.account.domain.model.AccountTermsRequest;
import br.com.bellalio.wifi.account.domain.model.AuthInfoResponse;
import br.com.bellalio.wifi.account.domain.model.AuthInfoSponsoring;
import br.com.bellalio.wifi.account.domain.model.ConfirmAnswerRequest;
import br.com.bellalio.wifi.account.domain.model.FacebookUser;
import br.com.bellalio.wifi.account.domain.model.FbAuthenticationRequest;
import br.com.bellalio.wifi.account.domain.model.KeyValueData;
import br.com.bellalio.wifi.account.domain.model.OptinInfo;
import br.com.bellalio.wifi.account.domain.model.OptonResponse;
import br.com.bellalio.wifi.account.domain.model.PassTypeResponse;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrder;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderCheckStatusPayment;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderHistory;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderPayment;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderPaymentResponse;
import br.com.bellalio.wifi.account.domain.model.RegistrationRequest;
import br.com.bellalio.wifi.account.domain.model.SponsoredUser;
import br.com.bellalio.wifi.account.domain.model.UserInfo;
import br.com.bellalio.wifi.account.domain.model.UserStatus;
import br.com.bellalio.wifi.domain.Config;
import br.com.bellalio.wifi.domain.FaqQuestion;

import java.util.List;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CmService {

    /**
     * The FbAuthenticationRequest body is serialized to JSON by the Gson converter. No
     * X-MIP-Authorization header is sent on this call.
     */
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    @POST("api/services/facebook/fbAuthentication/")
    Call<FacebookUser> authenticateWithFbToken(@Body FbAuthenticationRequest facebook);

    /**
     * The argument named country fills the {user} segment. The no-cache header asks for a fresh
     * reply instead of a cached one.
     */
    @GET("api/v1/cm/user/{user}/checkOptin/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Call<OptinInfo> checkOptin(
            @Header("X-MIP-Authorization") String authorization,
            @Path("user") String country);

    /**
     * The SPONSORED and true segments stay literal; only {user} is filled, from strCountryName.
     */
    @GET("api/v1/cm/userservice/SPONSORED/{user}/true/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Call<SponsoredUser> checkUserOptIn(
            @Header("X-MIP-Authorization") String authorization,
            @Path("user") String strCountryName);

    /**
     * Returns Observable rather than Call. Like the other Observable endpoints, it goes through the RxJava2 call
     * adapter set on the Retrofit builder.
     */
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    @POST("/api/cm/payment/createPurchaseOrder/")
    Observable<PurchaseOrder> createPurchaseOrder(
            @Header("X-MIP-Authorization") String authorization,
            @Body PurchaseOrder purchaseOrder
    );

    /**
     * Takes no arguments. Its pt-BR Accept-Language is fixed in the annotation rather than passed
     * per call.
     */
    @GET("/api/cm/sponsored/rules/resolution/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Accept-Language: pt-BR",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Call<AuthInfoSponsoring> getAdvertisingRules();

    @GET("api/v1/cm/authinfo/{user}/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Call<AuthInfoResponse> getAuthInfo(
            @Header("X-MIP-Authorization") String authorization,
            @Header("X-MIP-USER-TOKEN") String userToken,
            @Path("user") String strCountryName
    );

    /**
     * Has no leading slash, so config/ is appended to the base URL's path.
     */
    @GET("config/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Accept-Language: pt-BR",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Call<Config> getConfig();

    /**
     * Goes through the shared client with default headers and returns FaqQuestion items. fetchFaq
     * in BaseServiceWrapper instead loads a Faq from a caller-given URL over a bare client.
     */
    @GET("api/v1/faq/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Accept-Language: pt-BR",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Call<List<FaqQuestion>> getFaq();

    /**
     * Returns an Observable, so the request starts only when it is subscribed.
     */
    @GET("/api/cm/pass/{network}/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Observable<PassTypeResponse> getPassTypes(
            @Header("X-MIP-Authorization") String authorization,
            @Path("network") String network
    );

    /**
     * The boolean becomes the p query parameter. For example, network "x" with true requests
     * /api/v2/cm/pass/x/offer?p=true.
     */
    @GET("/api/v2/cm/pass/{network}/offer")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Observable<PassTypeResponse> getPassTypesV2(
            @Header("X-MIP-Authorization") String authorization,
            @Path("network") String network,
            @Query("p") boolean isTokenSecureCmp
    );

    /**
     * A POST despite its get prefix: the status query travels as a PurchaseOrderCheckStatusPayment
     * JSON body.
     */
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    @POST("/api/cm/payment/getPurchaseOrder/")
    Observable<PurchaseOrderPaymentResponse> getPurchaseOrder(
            @Header("X-MIP-Authorization") String authorization,
            @Body PurchaseOrderCheckStatusPayment purchaseOrderPayment
    );

    /**
     * The login argument fills the {login} segment, and the reply is a list of history entries.
     */
    @GET("/api/cm/payment/getPurchaseOrderHistory/{login}/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Observable<List<PurchaseOrderHistory>> getPurchaseOrderHistory(
            @Header("X-MIP-Authorization") String authorization,
            @Path("login") String login
    );

    /**
     * Uses the same path that postUserInfo posts to, here read with GET and a fixed pt-BR
     * language.
     */
    @GET("api/v1/cm/user/{user}/info/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Accept-Language: pt-BR",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Call<UserInfo> getUserInfo(@Header("X-MIP-Authorization") String authorization,
                               @Path("user") String country);

    /**
     * The argument named country fills the {adId} segment, and the reply is a list of
     * KeyValueData.
     */
    @GET("/api/v1/artemis/userProfile/{adId}/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Accept-Language: pt-BR",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Call<List<KeyValueData>> getUserProfile(
            @Header("X-MIP-Authorization") String authorization,
            @Path("adId") String country);

    /**
     * The only endpoint here whose Accept-Language is passed per call, and it sends no
     * X-MIP-Authorization header.
     */
    @GET("api/v1/cm/user/{user}/status/")
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    Call<UserStatus> getUserStatus(
            @Header("Accept-Language") String acceptLanguage,
            @Path("user") String encodedUser);

    /**
     * Sends the PurchaseOrderPayment body and returns the same response type as getPurchaseOrder.
     */
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    @POST("/api/cm/payment/")
    Observable<PurchaseOrderPaymentResponse> makePurchaseOrderPayment(
            @Header("X-MIP-Authorization") String authorization,
            @Body PurchaseOrderPayment purchaseOrderCheckStatusPayment
    );

    /**
     * Returns the raw ResponseBody, which the caller must close after reading.
     */
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    @POST("api/v1/cm/user/{user}/info/")
    Call<ResponseBody> postUserInfo(@Header("X-MIP-Authorization") String authorization,
                                    @Path("user") String login,
                                    @Body RegistrationRequest user);

    /**
     * Also returns a raw ResponseBody that the caller must close. The answer goes as a
     * ConfirmAnswerRequest JSON body.
     */
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    @POST("api/v1/cm/user/{user}/validate/answer/")
    Call<ResponseBody> postValidateAnswer(@Header("X-MIP-Authorization") String authorization,
                                          @Path("user") String login,
                                          @Body ConfirmAnswerRequest confirmAnswerRequest);

    /**
     * With Call<Void> the body is discarded, so success can be judged only from the status code.
     */
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    @POST("api/v1/cm/user/queueOptin/")
    Call<Void> queueOptin(
            @Header("X-MIP-Authorization") String authorization,
            @Body OptinInfo optinInfo
    );

    /**
     * A PUT to the option path for {user}, filled from strCountryName, carrying the SponsoredUser
     * as its body.
     */
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    @PUT("api/v1/cm/userservice/SPONSORED/{user}/option/")
    Call<OptonResponse> setUserOptIn(
            @Header("X-MIP-Authorization") String authorization,
            @Path("user") String strCountryName,
            @Body SponsoredUser sponsoredUser
    );

    /**
     * A PUT with no reply body (Void), so the outcome is read from the status code alone.
     */
    @Headers({
            "Accept:application/json",
            "Content-Type:application/json",
            "Cache-Control: no-cache",
            "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"
    })
    @PUT("api/v1/cm/user/updateAccountTerms/")
    Call<Void> updateAccountTerms(
            @Header("X-MIP-Authorization") String authorization,
            @Body AccountTermsRequest accountTermsRequest
    );

}
