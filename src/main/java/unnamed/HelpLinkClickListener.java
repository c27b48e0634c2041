/*
 * Opens the help URL from resources in a browser, adding the stored msisdn as a query parameter
 * when one exists.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class HelpLinkClickListener implements View.OnClickListener {

    final Activity activity;

    HelpLinkClickListener(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        String msisdn = PreferencesHelper.getString(activity, R.string.key_msisdn, null);
        String url = activity.getString(R.string.url_help);
        // Only a missing preference (the null default) skips the parameter. An empty stored string
        // still appends "?msisdn=" with no value.
        if(msisdn != null) {
            url += "?msisdn=" + msisdn;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(browserIntent);
    }
}
