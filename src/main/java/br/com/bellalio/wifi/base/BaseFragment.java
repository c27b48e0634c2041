package br.com.bellalio.wifi.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens shown in the drawer's content frame. A screen builds its view either with
 * getContentView() and then refresh(), or with createContentView() and then bindPresenter().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * What the back key does while this screen is shown.
     */
    public enum BackAction {
        GO_HOME, LEAVE_APP
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getContentView();
        if (view != null) {
            refresh();
            return view;
        }
        view = createContentView();
        bindPresenter();
        return view;
    }

    public View getContentView() {
        return null;
    }

    public void refresh() {
    }

    public View createContentView() {
        return null;
    }

    public void bindPresenter() {
    }

    public abstract String getTitle();

    public BackAction getBackAction() {
        return BackAction.GO_HOME;
    }

    public String getAppVersion() {
        try {
            return requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
