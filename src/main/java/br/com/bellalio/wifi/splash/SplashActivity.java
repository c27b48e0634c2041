/*
 * Shows a full-screen splash. onCreate sets up the window, builds the view and presenter through
 * getContentView, then refresh passes them to SplashBinder. navigateToDrawer opens the drawer
 * activity and forwards any extras this activity received.
 */
package br.com.bellalio.wifi.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.wifi.base.BaseDrawerActivity;

import app.splash.SplashDuration;
import app.splash.SplashBinder;
import app.drawer.RefreshableScreen;

public class SplashActivity extends AppCompatActivity implements RefreshableScreen {

    public SplashView splashView;
    public SplashDuration presenter;

    /**
     * Each call creates a new view and presenter. refresh reads these fields, so getContentView
     * must run before it.
     */
    @Override
    public View getContentView() {
        splashView = new SplashView(this);
        presenter = new SplashDuration();
        return splashView.getView();
    }

    @Override
    public void refresh() {
        SplashBinder.bind(this, presenter, splashView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must supply an action bar, because setupWindow hides it without checking for
        // null.
        setupWindow();
        setContentView(getContentView());
        refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so it has no effect on the splash.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void setupWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
    }

    /**
     * Starts the drawer activity but does not finish this one. When there are no extras, the
     * drawer gets a plain intent.
     */
    public void navigateToDrawer() {
        Intent intent = new Intent(this, BaseDrawerActivity.class);

        // verifica se ha alguma Intent Extras para repassar
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());

        startActivity(intent);
    }
}
