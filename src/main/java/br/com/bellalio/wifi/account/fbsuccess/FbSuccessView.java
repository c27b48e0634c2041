package br.com.bellalio.wifi.account.fbsuccess;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import app.account.base.BaseAccountView;
import br.com.bellalio.oiwifi.R;

public class FbSuccessView extends BaseAccountView {

    public enum ListenerTypes {
        ACTION_BUTTON_CLICKED
    }

    public ImageView profileImage;
    public Button actionButton;

    public FbSuccessView(FbSuccessActivity activity) {
        super(activity);
        setupToolbar(getRootView());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fb_success;
    }

    @Override
    public void bindViews(View view) {
        profileImage = view.findViewById(R.id.fb_success_profile_image);
        actionButton = view.findViewById(R.id.fb_success_action_button);
    }

    @Override
    public void initViews() {
        actionButton.setOnClickListener(v -> notifyListeners(ListenerTypes.ACTION_BUTTON_CLICKED));
    }

    public void showProfilePicture(Uri uri) {
        Picasso.get().load(uri).into(profileImage);
    }
}
