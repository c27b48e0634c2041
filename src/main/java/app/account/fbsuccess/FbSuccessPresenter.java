/*
 * Runs the screen shown after a Facebook link succeeds. Before binding, it asks the model for the
 * profile picture and passes the display density. When the model reports the picture's Uri, the
 * view displays it, and the action button finishes the activity.
 */
package app.account.fbsuccess;

import android.net.Uri;

import br.com.bellalio.wifi.account.fbsuccess.FbSuccessActivity;
import br.com.bellalio.wifi.account.fbsuccess.FbSuccessModel;
import br.com.bellalio.wifi.account.fbsuccess.FbSuccessView;

import app.listeners.ActionListener;
import app.listeners.ValueListener;
import app.presenter.PresenterBase;

public class FbSuccessPresenter extends PresenterBase<FbSuccessModel, FbSuccessView> {

    public FbSuccessActivity activity;

    public FbSuccessPresenter(FbSuccessModel model, FbSuccessView view, FbSuccessActivity activity) {
        super(model, view);

        this.activity = activity;
    }

    @Override
    public void onPreBind(FbSuccessModel fbSuccessModel, FbSuccessView fbSuccessView) {
        super.onPreBind(fbSuccessModel, fbSuccessView);
        // Passes the raw density factor, such as 2.0, rather than a pixel size; the model decides
        // how to use it.
        fbSuccessModel.loadProfilePicture(activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public void bindContent(FbSuccessModel fbSuccessModel, FbSuccessView fbSuccessView) {
        fbSuccessModel.addListener(new ValueListener<Uri>() {
            @Override
            public void accept(Uri uri) {
                fbSuccessView.showProfilePicture(uri);
            }
        }, FbSuccessModel.ListenerTypes.GOT_PROFILE_PICTURE);
    }

    @Override
    public void bindActions(FbSuccessModel fbSuccessModel, FbSuccessView fbSuccessView) {
        fbSuccessView.addListener(new ActionListener() {
            @Override
            public void invoke() {
                // Finishing closes the screen without setting a result.
                activity.finish();
            }
        }, FbSuccessView.ListenerTypes.ACTION_BUTTON_CLICKED);
    }
}
