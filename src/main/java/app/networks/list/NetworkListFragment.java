/*
 * Builds the network list screen's model, view and presenter together in createContentView.
 * bindPresenter depends on this, since it only binds the presenter that already exists. Lifecycle
 * calls are forwarded: on resume the model is told before the view, and destroying the fragment's
 * view also destroys the list view.
 */
package app.networks.list;

import android.view.View;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.networks.NetworkListModel;

public class NetworkListFragment extends BaseFragment {

    public NetworkListModel model;

    public NetworkListView view;

    public NetworkListPresenter presenter;

    @Override
    public View createContentView() {
        model = new NetworkListModel(getActivity());
        view = new NetworkListView(getActivity());
        presenter = new NetworkListPresenter(getActivity(), model, view);

        return view.getView();
    }

    @Override
    public void bindPresenter() {
        presenter.bindAll();
    }

    @Override
    public String getTitle() {
        return getString(R.string.drawermenu_networks);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        view.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        model.onResume();
        view.onResume();
    }

}
