/*
 * Builds the star-rating screen when the fragment creates its view, then binds it. The StarsModel
 * gets the host activity and a preferences wrapper on the application context, and a StarsView and
 * StarsPresenter are built around it. If the activity is not a RatingHost, the model's host is
 * null.
 */
package app.feedback.screens.stars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.drawer.RefreshableScreen;
import app.feedback.rating.RatingHost;
import app.feedback.screens.FeedbackBaseFragment;

public class StarsFragment extends FeedbackBaseFragment implements RefreshableScreen {

    // MVC
    public StarsModel model;
    public StarsView view;
    public StarsPresenter controller;

    public static StarsFragment newInstance() {
        return new StarsFragment();
    }

    @Override
    public View getContentView() {
        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(getActivity().getApplicationContext());
        RatingHost host = null;
        try {
            host = (RatingHost) getActivity();
        } catch (ClassCastException ignored) { }

        model = new StarsModel(host, preferences);
        view = new StarsView(getActivity(), this);
        controller = new StarsPresenter(model, view);

        return view.getRootView();
    }

    @Override
    public void refresh() {
        controller.bindAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other feedback fragments, this one reads the activity through getActivity on
        // each use instead of keeping it in a field.
        View rootView = getContentView();
        refresh();

        return rootView;
    }
}
