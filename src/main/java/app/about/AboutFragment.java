/*
 * Fragment that hosts the about screen: createContentView builds an AboutView, bindPresenter hands
 * it to AboutBinder, and the lifecycle callbacks forward to the view's banner and progress-dialog
 * handling.
 */
package app.about;

import android.view.View;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.BaseFragment;

public class AboutFragment extends BaseFragment {

    public AboutView aboutView;

    public AboutFragment() {
    }

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View createContentView() {
        // aboutView stays null until this runs, and every later override dereferences it.
        aboutView = new AboutView(getActivity());

        return aboutView.getRootView();
    }

    @Override
    public void bindPresenter() {
        AboutBinder.bind(this, aboutView);
    }

    @Override
    public String getTitle() {
        return getString(R.string.drawermenu_about);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyBanner also runs from onDestroyView, so it can be reached twice for one
        // fragment.
        aboutView.onDestroyBanner();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        aboutView.onDestroyBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        aboutView.onAboutShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        aboutView.onAboutHidden();
    }
}
