package br.com.bellalio.wifi.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.analytics.ConfigHelper;
import app.drawer.DeepLinkRouter;
import app.drawer.DrawerActivityListener;
import app.drawer.DrawerMenu;
import app.drawer.DrawerPresenter;
import app.drawer.DrawerView;
import br.com.bellalio.wifi.termsofuse.CheckNewTermsOfUseService;

/**
 * The main screen: the navigation drawer with the current screen (Home first) in its content
 * frame. It builds the drawer's model, view and presenter, and hands its life cycle, new
 * intents and permission results to its DrawerActivityListener. On creation it also checks for
 * newer terms of use.
 */
public class BaseDrawerActivity extends AppCompatActivity {

    public static BaseDrawerActivity instance;

    public DrawerView drawerView;
    public BaseDrawerModel model;
    public DrawerPresenter presenter;
    public DrawerActivityListener listener;

    /**
     * The drawer screen currently created, or null.
     */
    public static BaseDrawerActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        drawerView = new DrawerView(this);
        setContentView(drawerView.getRootView());
        model = new BaseDrawerModel(this);
        presenter = new DrawerPresenter(this, model, drawerView,
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE), ConfigHelper.getInstance(this));
        listener = new DeepLinkRouter();
        listener.onModelReady(this, model);
        presenter.bindAll();
        listener.onCreated(this);
        CheckNewTermsOfUseService.start(this);
        if (savedInstanceState != null) {
            listener.onRestoreState(this, savedInstanceState);
        }
        listener.onNewUri(this, getIntent().getData());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        model.handleIntent(intent);
        model.readIntentFlags(intent);
        listener.onNewUri(this, intent.getData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerView.onHomeItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Closes an open drawer first; a screen whose back action is GO_HOME goes back to Home; Home
     * leaves the app.
     */
    @Override
    public void onBackPressed() {
        BaseFragment current = drawerView.getCurrentFragment();
        if (drawerView.isDrawerOpen()) {
            drawerView.toggleDrawer();
        } else if (current != null && current.getBackAction() == BaseFragment.BackAction.GO_HOME) {
            getDrawerController().openHomeScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Results of the permission requests made by the screens (115 location on Home, 22 on the
     * map) go to every attached screen and to the listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        listener.onPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Sign-in (request 100) and the account edit screen (request 101) may change what the header
     * shows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 || requestCode == 101) {
            model.initialize();
        }
    }

    public DrawerView getNavigationDrawer() {
        return drawerView;
    }

    public DrawerMenu getDrawerController() {
        return presenter.getDrawerPresenterView();
    }

    public void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        drawerView.showFragment(fragment);
    }

    public void toggleDrawer() {
        drawerView.toggleDrawer();
    }

    public void launchFromDrawer(Intent intent) {
        startActivity(intent);
    }

    public void showProgress() {
        drawerView.showProgress();
    }

    public void hideProgress() {
        drawerView.hideProgress();
    }

    /**
     * A network picked from a list: Home is shown and connects to it.
     */
    public void connectToNetwork(ScanResult scanResult) {
        drawerView.onKnownNetworkFound(scanResult);
    }
}
