/*
 * Hosts a full-screen page for a given URL and title, with the page view built and owned by
 * WebviewPresenter. start packs the title and URL into intent extras, and onCreate reads them
 * back, logs any that are missing, sets the screen title and installs the presenter's root view.
 * The close menu item finishes the screen, and onDestroy releases the presenter.
 */
package br.com.bellalio.wifi.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.oiwifi.R;

import mubi.logging.LogHelper;
import app.drawer.RefreshableScreen;
import app.core.font.ToolbarUtils;
import app.webview.WebviewPresenter;

/**
 * Commons webview activity.
 */
public class WebviewActivity extends AppCompatActivity implements RefreshableScreen
{
   /**
    * These extra keys must match the ones read in onCreate; a null title or url is stored as is
    * and only logged there.
    */
   public static void start(Context context, String title, String url) {
       Intent i = new Intent(context, WebviewActivity.class);
       i.putExtra("kTitle", title);
       i.putExtra("kUrl", url);
       context.startActivity(i);
   }

    public WebviewPresenter presenter;
    public String title;
    public String url;

    @Override
    public View getContentView() {
        // Creates a new presenter on every call, so it must run after title and url are read;
        // onCreate calls it once, as its last step.
        presenter = new WebviewPresenter(this, title, url);
        return presenter.getRootView() ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolbarUtils.lockSensorLandscape(this);

        Intent i = getIntent();
        if(i != null)
        {
            if(i.hasExtra("kTitle"))
                title = i.getStringExtra("kTitle");
            if(i.hasExtra("kUrl"))
                url = i.getStringExtra("kUrl");
        }
        // Missing values are logged but not rejected, so a null title or url still reaches
        // setTitle and the presenter.
        if(title == null)
        {
            LogHelper.error("WebviewActivity","Received a null title.");
        }
        if(url == null)
        {
            LogHelper.error("WebviewActivity","Received a null url.");
        }
        setTitle(title);
        setContentView(getContentView());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.webview_activity, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands cleanup to the presenter created in getContentView.
        presenter.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.menu_webview_close)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refresh() {}
}
