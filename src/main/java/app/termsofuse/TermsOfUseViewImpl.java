/*
 * Adds nothing to TermsOfUseView; its constructor simply passes the activity on.
 */
package app.termsofuse;

import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;

public class TermsOfUseViewImpl extends TermsOfUseView {

    public TermsOfUseViewImpl(TermsOfUseActivity activity) {
        super(activity);
    }
}
