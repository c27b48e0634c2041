/*
 * Wraps the account, opt-in, profile and purchase endpoints of cmService, which it inherits from
 * BaseServiceWrapper, behind one shared AccountService instance. Most methods enqueue a Retrofit
 * call and turn the HTTP outcome into a ListenerTypes event through notifyListeners or
 * notifyListenersWithData, so callers learn the result by listening rather than from a return
 * value. getAuthInfo and enqueueUserOptIn hand the result to a callback the caller supplies.
 * fetchAdvertisingRules and getUserProfile write into SponsoringRulesCache or UserProfileCache
 * instead. The pass-type and purchase methods return Observables subscribed on the io scheduler
 * and notify no one.
 */
package app.network.client;

import android.content.Context;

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
import br.com.bellalio.wifi.account.domain.model.ProfileResponse;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrder;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderCheckStatusPayment;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderHistory;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderPayment;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderPaymentResponse;
import br.com.bellalio.wifi.account.domain.model.RegistrationRequest;
import br.com.bellalio.wifi.account.domain.model.SponsoredUser;
import br.com.bellalio.wifi.account.domain.model.UserInfo;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.account.domain.model.UserStatus;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import java.util.HashMap;
import java.util.List;

import app.core.CardNumberMasker;
import app.core.ConnectionNavigator;
import app.core.DeviceInfo;
import app.core.LocaleResolver;
import app.ads.store.SponsoringRulesCache;
import app.ads.store.UserProfileCache;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AccountService extends BaseServiceWrapper {

    /**
     * Created lazily by getInstance. The field is public and non-final, so code outside this class
     * can also assign it.
     */
    public static AccountService instance;

    public AccountService(Context context) {
        super(context);
    }

    /**
     * Builds a new map of headers for every call. SmsTokenService passes this map into
     * HttpConfig.headerInterceptor, so any key added here also reaches that client. The device id
     * comes from DeviceInfo.getDeviceUniqueId for the given context.
     */
    public static HashMap<String, String> defaultHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-MIP-CHANNEL", "ANDROID");
        headers.put("X-MIP-APP-VERSION", "5.0.1");
        headers.put("X-MIP-APP-VERSION-ID", String.valueOf(16145010));
        headers.put("X-MIP-DEVICE-ID", DeviceInfo.getDeviceUniqueId(context));
        return headers;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The context
     * passed on later calls is ignored.
     */
    public static AccountService getInstance(Context context) {

        if(instance == null) {
            instance = new AccountService(context);
        }

        return instance;
    }

    /**
     * Same as getUserInfoWithAuthType with a null authentication type, so the emitted
     * UserInfoResponse has no authType.
     */
    public void getUserInfo(final String authorization, final String userName) {
        getUserInfoWithAuthType(authorization, userName, null);
    }

    /**
     * On success, emits GOT_USER_INFO with a UserInfoResponse. It bundles the requested userName,
     * the body, the X-MIP-USER-TOKEN header and authType, so listeners can tell which login flow
     * produced the result. A 401 gives GET_USER_INFO_UNAUTHORIZED.
     */
    public void getUserInfoWithAuthType(String authorization, final String userName, final MCareWisprBehaviour.AuthenticationType authType) {
        cmService.getUserInfo(authorization, userName).enqueue(new Callback<UserInfo>() {

            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {

                if(response.isSuccessful()) {

                    UserInfo userInfo = response.body();

                    if(userInfo != null) {
                        final UserInfoResponse userInfoResponse = new UserInfoResponse();
                        userInfoResponse.username = userName;
                        userInfoResponse.userInfo = userInfo;
                        // OkHttp's Headers.get returns null when the header is missing, which
                        // leaves userToken null.
                        userInfoResponse.userToken = response.headers().get("X-MIP-USER-TOKEN");

                        userInfoResponse.authenticationType = authType;

                        notifyListenersWithData(ListenerTypes.GOT_USER_INFO, userInfoResponse);
                        // Returning here stops the GET_USER_INFO_FAIL notification below from
                        // firing after a success.
                        return;
                    }
                } else if(response.code() == 401){
                    notifyListeners(ListenerTypes.GET_USER_INFO_UNAUTHORIZED);
                    return;
                }

                // Reached by a successful response with a null body and by any error code other
                // than 401. The onFailure path sends the same event.
                notifyListeners(ListenerTypes.GET_USER_INFO_FAIL);
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                notifyListeners(ListenerTypes.GET_USER_INFO_FAIL);
            }
        });
    }

    /**
     * Pass-through: the caller's callback gets the raw response and no listener event is sent.
     */
    public void getAuthInfo(String subscriberId, String nasId, String callingStationId, Callback<AuthInfoResponse> callback) {

        cmService.getAuthInfo(subscriberId, nasId, callingStationId).enqueue(callback);
    }

    /**
     * Checks connectivity before enqueuing, so an offline caller gets NO_INTERNET_CONNECTION at
     * once instead of a later GET_USER_STATUS_FAIL. The locale code from LocaleResolver is sent
     * with the token. A 2xx response with a null body counts as failure.
     */
    public void getUserStatus(Context context, final String userToken) {
        if (!ConnectionNavigator.isConnectionAvailable(context)) {
            notifyListeners(ListenerTypes.NO_INTERNET_CONNECTION);
            return;
        }
        String localeCode = LocaleResolver.getLocaleCodeFormatted(context, true);
        cmService.getUserStatus(localeCode, userToken).enqueue(new Callback<UserStatus>() {
            @Override
            public void onResponse(Call<UserStatus> call, Response<UserStatus> response) {
                if(response.isSuccessful() && response.body() != null) {
                    notifyListenersWithData(ListenerTypes.GOT_USER_STATUS, response.body());
                } else {
                    notifyListeners(ListenerTypes.GET_USER_STATUS_FAIL);
                }
            }

            @Override
            public void onFailure(Call<UserStatus> call, Throwable t) {
                notifyListeners(ListenerTypes.GET_USER_STATUS_FAIL);
            }
        });
    }

    /**
     * Attaches the ETag response header to the rules before saving them, so readers of
     * SponsoringRulesCache get the tag together with the rules. On an error or an empty body it
     * only logs or does nothing: saveSponsoring is not called and no listener is notified.
     */
    public void fetchAdvertisingRules() {
        // Fetch advertising rules
        cmService.getAdvertisingRules().enqueue(new Callback<AuthInfoSponsoring>() {
            @Override
            public void onResponse(Call<AuthInfoSponsoring> call, Response<AuthInfoSponsoring> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SponsoringRulesCache sponsoringRulesCache = new SponsoringRulesCache();
                    String etag = response.headers().get("ETag");
                    AuthInfoSponsoring authInfoSponsoring = response.body();
                    authInfoSponsoring.setEtag(etag);
                    sponsoringRulesCache.saveSponsoring(authInfoSponsoring);
                }

            }

            @Override
            public void onFailure(Call<AuthInfoSponsoring> call, Throwable t) {
                Timber.e(t, "getAdvertisingRules() Failed");
            }
        });
    }

    /**
     * Unless both token and login pass CardNumberMasker.isNotEmpty, no request is made and only a
     * log line is written. Otherwise it wraps the returned key/value list and the ETag header in a
     * ProfileResponse and saves it through UserProfileCache. Like fetchAdvertisingRules, it never
     * notifies listeners.
     */
    public void getUserProfile(String userToken, String login) {
        if (CardNumberMasker.isNotEmpty(userToken) && CardNumberMasker.isNotEmpty(login)) {
            // The "TOKEN " prefix is added here and in sendOptinInfo and updateAccountTerms. The
            // other methods pass the token as given.
            cmService.getUserProfile("TOKEN " + userToken, login)
                    .enqueue(new Callback<List<KeyValueData>>() {
                        @Override
                        public void onResponse(Call<List<KeyValueData>> call, Response<List<KeyValueData>> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                UserProfileCache userProfileCache = new UserProfileCache();
                                String etag = response.headers().get("ETag");
                                ProfileResponse profileResponse = new ProfileResponse();
                                profileResponse.setUserProfile(response.body());
                                profileResponse.setEtag(etag);
                                userProfileCache.saveProfile(profileResponse);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<KeyValueData>> call, Throwable t) {
                            Timber.e(t, "getUserProfile() Failed");
                        }
                    });
        } else {
            Timber.e("Login or user token is null or empty, not continuing...");
        }

    }


    /**
     * A null or empty token is rejected before any request with ERROR_ON_GET_LINKED_CM_ACCOUNT,
     * the same event used for network failures. A 401 is read as the user having no linked account
     * (HASNT_LINKED_CM_ACCOUNT), not as an error.
     */
    public void authenticateFacebook(final String facebookToken) {
        if(facebookToken == null || facebookToken.isEmpty()) {
            notifyListeners(ListenerTypes.ERROR_ON_GET_LINKED_CM_ACCOUNT);
            return;
        }

        final FbAuthenticationRequest fbAuthenticationRequest = new FbAuthenticationRequest(facebookToken);
        cmService.authenticateWithFbToken(fbAuthenticationRequest).enqueue(new Callback<FacebookUser>() {

            @Override
            public void onResponse(Call<FacebookUser> call, Response<FacebookUser> response) {

                if(response.isSuccessful()) {
                    final FacebookUser user = response.body();
                    // Copies the token header onto the returned user, so GOT_LINKED_CM_ACCOUNT
                    // listeners receive it together with the account.
                    user.userToken = response.headers().get("X-MIP-USER-TOKEN");
                    notifyListenersWithData(ListenerTypes.GOT_LINKED_CM_ACCOUNT, user);
                } else {
                    if(response.code() == 401) {
                        notifyListeners(ListenerTypes.HASNT_LINKED_CM_ACCOUNT);
                    } else {
                        notifyListeners(ListenerTypes.ERROR_ON_GET_LINKED_CM_ACCOUNT);
                    }
                }
            }

            @Override
            public void onFailure(Call<FacebookUser> call, Throwable t) {
                notifyListeners(ListenerTypes.ERROR_ON_GET_LINKED_CM_ACCOUNT);
            }
        });
    }

    /**
     * Any 2xx response yields REGISTRATION_COMPLETED whatever the body holds. Every other code and
     * any transport error yields REGISTRATION_FAIL.
     */
    public void registerUser(final String login, final String userToken, final RegistrationRequest request) {
        cmService.postUserInfo(login, userToken, request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    notifyListeners(ListenerTypes.REGISTRATION_COMPLETED);
                } else {
                    notifyListeners(ListenerTypes.REGISTRATION_FAIL);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyListeners(ListenerTypes.REGISTRATION_FAIL);
            }
        });
    }

    /**
     * On success the event data is the X-MIP-USER-TOKEN header string, which is null if the header
     * is absent. A 409 is reported as a wrong answer (SECRET_ANSWER_INCORRECT). Other codes and
     * transport errors give SECRET_ANSWER_CONFIRM_ERROR.
     */
    public void validateSecretAnswer(String login, String secretAnswerToken, ConfirmAnswerRequest confirmAnswerRequest) {
        cmService.postValidateAnswer(login, secretAnswerToken, confirmAnswerRequest).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    notifyListenersWithData(ListenerTypes.SECRET_ANSWER_CONFIRMED, response.headers().get("X-MIP-USER-TOKEN"));
                } else {
                    if(response.code() == 409) {
                        notifyListeners(ListenerTypes.SECRET_ANSWER_INCORRECT);
                    } else {
                        notifyListeners(ListenerTypes.SECRET_ANSWER_CONFIRM_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyListeners(ListenerTypes.SECRET_ANSWER_CONFIRM_ERROR);
            }
        });
    }

    /**
     * Unlike getUserStatus, this does not check the body, so GOT_FON_OPTIN_INFO listeners can
     * receive null data from a 2xx response.
     */
    public void getFonOptinInfo(String login, String token) {
        cmService.checkOptin(login, token).enqueue(new Callback<OptinInfo>() {
            @Override
            public void onResponse(Call<OptinInfo> call, Response<OptinInfo> response) {
                if(response.isSuccessful()) {
                    notifyListenersWithData(ListenerTypes.GOT_FON_OPTIN_INFO, response.body());
                } else {
                    notifyListeners(ListenerTypes.GET_FON_OPTIN_FAILED);
                }
            }

            @Override
            public void onFailure(Call<OptinInfo> call, Throwable t) {
                notifyListeners(ListenerTypes.GET_FON_OPTIN_FAILED);
            }
        });
    }

    /**
     * Reads userToken from userInfoResponse, so that argument must be non-null. Only success or
     * failure is reported, with no data attached.
     */
    public void sendOptinInfo(final UserInfoResponse userInfoResponse, OptinInfo optinInfo) {
        cmService.queueOptin("TOKEN " + userInfoResponse.userToken, optinInfo).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.isSuccessful()) {
                    notifyListeners(ListenerTypes.SENT_FON_OPTIN_INFO);
                } else {
                    notifyListeners(ListenerTypes.SEND_FON_OPTIN_INFO_FAILED);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                notifyListeners(ListenerTypes.SEND_FON_OPTIN_INFO_FAILED);
            }
        });
    }

    /**
     * Maps the reply to three outcomes. A 2xx with a body means USER_HAS_OPTIN and a 404 means
     * USER_HASNT_OPTIN. Anything else, including an empty 2xx body or a transport error, is
     * CHECK_OPTIN_FAIL.
     */
    public void checkUserOptIn(String login, String userToken) {
        cmService.checkUserOptIn(login, userToken).enqueue(new Callback<SponsoredUser>() {
            @Override
            public void onResponse(Call<SponsoredUser> call, Response<SponsoredUser> response) {
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        notifyListeners(ListenerTypes.USER_HAS_OPTIN);
                    } else {
                        notifyListeners(ListenerTypes.CHECK_OPTIN_FAIL);
                    }
                } else {
                    if(response.code() == 404) {
                        notifyListeners(ListenerTypes.USER_HASNT_OPTIN);
                    } else {
                        notifyListeners(ListenerTypes.CHECK_OPTIN_FAIL);
                    }
                }
            }

            @Override
            public void onFailure(Call<SponsoredUser> call, Throwable t) {
                notifyListeners(ListenerTypes.CHECK_OPTIN_FAIL);
            }
        });
    }

    /**
     * Success requires a 2xx, a body and a non-null success field. Only the field's presence is
     * checked, not its value.
     */
    public void setUserOptIn(String login, String userToken, SponsoredUser sponsoredUser) {
        cmService.setUserOptIn(login, userToken, sponsoredUser).enqueue(new Callback<OptonResponse>() {
            @Override
            public void onResponse(Call<OptonResponse> call, Response<OptonResponse> response) {
                if(response.isSuccessful() && response.body() != null && response.body().success != null) {
                    notifyListeners(ListenerTypes.OPTIN_SUCCESS);
                } else {
                    notifyListeners(ListenerTypes.OPTIN_FAILED);
                }
            }

            @Override
            public void onFailure(Call<OptonResponse> call, Throwable t) {
                notifyListeners(ListenerTypes.OPTIN_FAILED);
            }
        });
    }

    /**
     * Sends the same request as setUserOptIn, but the caller's callback handles the result and no
     * listener event is sent.
     */
    public void enqueueUserOptIn(String login, String userToken, SponsoredUser sponsoredUser, Callback<OptonResponse> callback) {
        cmService.setUserOptIn(login, userToken, sponsoredUser).enqueue(callback);
    }

    /**
     * Both the success and the failure event carry the same userInfoResponse back, so listeners
     * can continue the flow for that user without keeping a reference of their own.
     */
    public void updateAccountTerms(final UserInfoResponse userInfoResponse, AccountTermsRequest accountTermsRequest) {
        cmService.updateAccountTerms("TOKEN " + userInfoResponse.userToken, accountTermsRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.isSuccessful()) {
                    notifyListenersWithData(ListenerTypes.SENT_TERMS_UPDATE, userInfoResponse);
                } else {
                    notifyListenersWithData(ListenerTypes.SEND_TERMS_FAILED, userInfoResponse);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                notifyListenersWithData(ListenerTypes.SEND_TERMS_FAILED, userInfoResponse);
            }
        });
    }

    /**
     * Chooses the endpoint by isPremium. true calls getPassTypesV2 and passes the flag along;
     * false calls getPassTypes. Both send "mobile". subscribeOn moves the subscription to the io
     * scheduler; the caller chooses the thread that observes results.
     */
    public Observable<PassTypeResponse> getPassTypes(String userToken, boolean isPremium) {
        if(isPremium) {
            return cmService.getPassTypesV2(userToken, "mobile", isPremium)
                .subscribeOn(Schedulers.io());
        } else {
            return cmService.getPassTypes(userToken, "mobile")
                    .subscribeOn(Schedulers.io());
        }
    }

    public Observable<PurchaseOrder> createPurchaseOrder(String userToken, PurchaseOrder purchaseOrder) {
        // These return the call to the caller with subscribeOn(Schedulers.io()) applied, and send no
        // listener events.
        return cmService.createPurchaseOrder(userToken, purchaseOrder).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the order history for userId. As with the other Observable methods, errors go to the
     * subscriber's error path, not to a listener.
     */
    public Observable<List<PurchaseOrderHistory>> getPurchaseOrderHistory(String userToken, String userId) {
        return cmService.getPurchaseOrderHistory(userToken, userId).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the payment for a purchase order and emits the server's PurchaseOrderPaymentResponse
     * to the subscriber.
     */
    public Observable<PurchaseOrderPaymentResponse> makePurchaseOrderPayment(String userToken, PurchaseOrderPayment payment) {
        return cmService.makePurchaseOrderPayment(userToken, payment).subscribeOn(Schedulers.io());
    }

    /**
     * Sends a PurchaseOrderCheckStatusPayment and emits a PurchaseOrderPaymentResponse, the same
     * response type that makePurchaseOrderPayment emits.
     */
    public Observable<PurchaseOrderPaymentResponse> getPurchaseOrder(String userToken, PurchaseOrderCheckStatusPayment payment) {
        return cmService.getPurchaseOrder(userToken, payment).subscribeOn(Schedulers.io());
    }

}
