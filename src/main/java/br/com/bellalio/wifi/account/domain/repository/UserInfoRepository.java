package br.com.bellalio.wifi.account.domain.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import br.com.bellalio.wifi.account.domain.model.UserInfo;

/**
 * Keeps the signed-in user's account info, as JSON in its own preferences file.
 */
public class UserInfoRepository {

    private static UserInfoRepository instance;

    private final SharedPreferences preferences;
    private UserInfo userInfo;

    private UserInfoRepository(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static synchronized UserInfoRepository getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoRepository(context);
        }
        return instance;
    }

    /**
     * A null user clears what was stored. Returns whether the value was written.
     */
    public boolean saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        SharedPreferences.Editor editor = preferences.edit();
        if (userInfo == null) {
            editor.remove("userInfo");
        } else {
            editor.putString("userInfo", new Gson().toJson(userInfo));
        }
        return editor.commit();
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = preferences.getString("userInfo", null);
            if (json != null) {
                userInfo = new Gson().fromJson(json, UserInfo.class);
            }
        }
        return userInfo;
    }

    /**
     * A user who chose to browse sponsored by ads.
     */
    public boolean isSponsoredUser() {
        UserInfo user = getUserInfo();
        return user != null && user.getInfo() != null && Boolean.TRUE.equals(user.getInfo().getSponsoredOptIn());
    }
}
