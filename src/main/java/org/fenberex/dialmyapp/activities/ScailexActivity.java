/*
 * Opens a web page for the profile named SUNY: its profile view url when it has one, otherwise a
 * fixed page on the API server host. The profile logo, if the profile is found, becomes the icon
 * extra.
 */
package org.fenberex.dialmyapp.activities;

import android.content.Intent;

import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;

public class ScailexActivity extends LucyAwareActivity {
    public CompanyProfileManager profileManager;

    @Override
    public boolean hasNoActionBar() {
        return true;
    }

    @Override
    public void beforeWebViewCreated() {
        CompanyProfile company = profileManager.getProfile("SUNY");
        String url = "https://" + RestClientConfiguration.getAPIServerHost(this.getApplicationContext()) + "/assets/wellknown/scailex/main.html";
        if (company!=null && company.getProfileView()!=null) {
            url = company.getProfileView();
        }

        Intent intent = getIntent();
        if (company!=null)
            intent.putExtra("icon", company.getLogo());
        intent.putExtra("url", url);

        // The extras are written into the current intent before super, so they are in place when
        // the base class builds the web view.
        super.beforeWebViewCreated();
    }
}
