package br.com.bellalio.wifi.account.fbsuccess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.account.fbsuccess.FbSuccessPresenter;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;

/**
 * Facebook is linked: the profile picture and a button that closes the screen.
 */
public class FbSuccessActivity extends BaseAccountActivity {

    public FbSuccessModel model;
    public FbSuccessView view;
    public FbSuccessPresenter presenter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FbSuccessActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new FbSuccessModel();
        view = new FbSuccessView(this);
        presenter = new FbSuccessPresenter(model, view, this);
        presenter.bindAll();
        setContentView(view.getRootView());
    }
}
