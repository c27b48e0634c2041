package br.com.bellalio.wifi.http;

import android.content.Context;

import br.com.bellalio.wifi.account.domain.model.AssociateRequest;
import br.com.bellalio.wifi.account.domain.model.AssociateResponse;
import br.com.bellalio.wifi.account.domain.model.UserInfo;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Account calls for a Facebook-linked account: its user info, linking Facebook to an account and
 * unlinking it. Each outcome is sent to listeners as one ListenerTypes event.
 */
public class FbServiceWrapper extends BaseServiceWrapper {

    public static FbServiceWrapper instance;

    public enum ListenerTypes {
        GOT_USER_INFO,
        GET_USER_INFO_FAIL,
        GET_USER_INFO_UNAUTHORIZED,
        ASSOCIATED_FB_ACCOUNT,
        CONFLICT_ON_ASSOCIATE_FB_ACCOUNT,
        ERROR_ON_ASSOCIATE_FB_ACCOUNT,
        UNASSOCIATE_SUCCESS,
        UNASSOCIATE_FAILURE
    }

    public interface FbService {
        @Headers({"Accept:application/json", "Content-Type:application/json", "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"})
        @POST("api/services/facebook/associate/")
        Call<ResponseBody> associate(@Header("X-MIP-Authorization") String authorization, @Body AssociateRequest request);

        @Headers({"Accept:application/json", "Content-Type:application/json", "X-MIP-ACCESS-TOKEN:YOUR_ACCESS_TOKEN"})
        @DELETE("api/services/facebook/associate/{user}/")
        Call<ResponseBody> unlink(@Header("X-MIP-Authorization") String authorization, @Path("user") String login);
    }

    public FbService fbService;

    public FbServiceWrapper(Context context) {
        super(context);
        fbService = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(FbService.class);
    }

    public static FbServiceWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new FbServiceWrapper(context.getApplicationContext());
        }
        return instance;
    }

    public void getUserInfo(final String userToken, final String username) {
        cmService.getUserInfo("TOKEN " + userToken, username).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserInfoResponse userInfoResponse = new UserInfoResponse();
                    userInfoResponse.username = username;
                    userInfoResponse.userInfo = response.body();
                    String token = response.headers().get("X-MIP-USER-TOKEN");
                    userInfoResponse.userToken = token != null ? token : userToken;
                    notifyListenersWithData(ListenerTypes.GOT_USER_INFO, userInfoResponse);
                } else if (response.code() == 401) {
                    notifyListeners(ListenerTypes.GET_USER_INFO_UNAUTHORIZED);
                } else {
                    notifyListeners(ListenerTypes.GET_USER_INFO_FAIL);
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                notifyListeners(ListenerTypes.GET_USER_INFO_FAIL);
            }
        });
    }

    /**
     * Links the Facebook user to the account of userInfoResponse. 409 means the Facebook user is
     * already linked to another account.
     */
    public void associateAccount(final UserInfoResponse userInfoResponse, String facebookId, String facebookAccessToken) {
        AssociateRequest request = new AssociateRequest();
        request.facebookUserId = facebookId;
        request.userIdentifier = userInfoResponse.username;
        fbService.associate("TOKEN " + facebookAccessToken, request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    AssociateResponse associateResponse = new AssociateResponse();
                    String token = response.headers().get("X-MIP-USER-TOKEN");
                    associateResponse.userToken = token;
                    if (token != null) {
                        userInfoResponse.userToken = token;
                    }
                    associateResponse.userInfoResponse = userInfoResponse;
                    notifyListenersWithData(ListenerTypes.ASSOCIATED_FB_ACCOUNT, associateResponse);
                } else if (response.code() == 409) {
                    notifyListeners(ListenerTypes.CONFLICT_ON_ASSOCIATE_FB_ACCOUNT);
                } else {
                    notifyListeners(ListenerTypes.ERROR_ON_ASSOCIATE_FB_ACCOUNT);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyListeners(ListenerTypes.ERROR_ON_ASSOCIATE_FB_ACCOUNT);
            }
        });
    }

    public void unlinkAccount(String userToken, String username) {
        fbService.unlink("TOKEN " + userToken, username).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                notifyListeners(response.isSuccessful() ? ListenerTypes.UNASSOCIATE_SUCCESS : ListenerTypes.UNASSOCIATE_FAILURE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyListeners(ListenerTypes.UNASSOCIATE_FAILURE);
            }
        });
    }
}
