/*
 * Shows the about screen through AbstractFragmentActivity. start launches it from any activity,
 * and getScreenTitle takes its title from string resources. initViews adds a new AboutFragment
 * into the inherited contentFrame in a single committed transaction.
 */
package br.com.bellalio.wifi.about;

import android.app.Activity;
import android.content.Intent;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.AbstractFragmentActivity;

import androidx.fragment.app.FragmentTransaction;

import app.about.AboutFragment;

public class AboutActivity  extends AbstractFragmentActivity {

    public static void start(Activity activity) {
        Intent startIntent = new Intent(activity, AboutActivity.class);
        activity.startActivity(startIntent);
    }

    @Override
    public String getScreenTitle() {
        String screenTitle = getString(R.string.drawermenu_about);
        return screenTitle;
    }

    @Override
    public void initViews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(contentFrame.getId(), AboutFragment.newInstance());
        transaction.commit();
    }

}
