package br.com.bellalio.wifi.account.fbsuccess;

import android.net.Uri;

import com.facebook.Profile;

import app.presenter.ModelBase;

public class FbSuccessModel extends ModelBase {

    public enum ListenerTypes {
        GOT_PROFILE_PICTURE
    }

    /**
     * The picture is asked for at 100 dp. Nothing is sent without a signed-in profile.
     */
    public void loadProfilePicture(float density) {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            int size = (int) (100 * density);
            Uri uri = profile.getProfilePictureUri(size, size);
            if (uri != null) {
                notifyListenersWithData(ListenerTypes.GOT_PROFILE_PICTURE, uri);
            }
        }
    }
}
