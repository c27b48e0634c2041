/*
 * Wires the about screen: it fills the version text from the about_version string, or hides it
 * when getAppVersion returns null, and opens terms of use when that listener fires.
 */
package app.about;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.about.BaseAboutView;
import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;

public class AboutBinder {
    public static void bind(AboutFragment fragment, AboutView view) {
        String version = fragment.getAppVersion();

        if (version == null) {
            view.hideVersion();
        } else {
            view.setVersionText(fragment.getString(R.string.about_version, version));
        }

        view.addListener(() -> {
            TermsOfUseActivity.start(fragment.getActivity());
        }, BaseAboutView.ListenerTypes.TERMS_OF_USE_CLICKED);
    }
}
