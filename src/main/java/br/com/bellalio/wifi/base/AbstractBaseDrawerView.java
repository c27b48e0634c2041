/*
 * Base presenter view for screens hosted in a navigation drawer layout, turning drawer, header and
 * menu interactions into ListenerTypes events sent through notifyListener. bindViews looks up the
 * drawer, content frame, toolbar and navigation menu from the root view, and it inflates the
 * header and custom action-bar views. setupActionBar, called from the constructor, needs toolbar
 * and drawerLayout to be bound already. The header switches between logged-off and logged-in
 * states, each with its own click listener. selectedMenuItem remembers which menu entry marks the
 * current screen, and showFragment swaps the content frame after a short delay.
 */
package br.com.bellalio.wifi.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import br.com.bellalio.oiwifi.R;

import com.google.android.material.navigation.NavigationView;

import app.core.font.ToolbarUtils;
import app.presenter.ViewBase;

import timber.log.Timber;

public abstract class AbstractBaseDrawerView extends ViewBase {

	/**
	 * Events passed to notifyListener; this class itself raises only OPEN_DRAWER, CLOSE_DRAWER,
	 * the two DRAWER_HEADER_CLICK values, DRAWER_HOME_CLICKED_SSID and DRAWER_MAP_CLICKED.
	 */
	public enum ListenerTypes {
		OPEN_DRAWER, CLOSE_DRAWER, DRAWER_HOME_CLICKED,DRAWER_MAP_CLICKED, DRAWER_SETTINGS_CLICKED, DRAWER_ABOUT_CLICKED, DRAWER_LOGIN_CLICKED, DRAWER_LOGOUT_CLICKED
		, DRAWER_WIZARD_CLICKED, DRAWER_FAQ_CLICKED,DRAWER_NETWORKS_CLICKED,
		DRAWER_HEADER_CLICK_LOGGED_OFF, DRAWER_HEADER_CLICK_LOGGED_IN,DRAWER_HOME_CLICKED_SSID,
		DRAWER_BACK_CLICKED, DRAWER_COMPLEMENT_CLICKED, FB_OFFER_AUTH_CLICKED, FB_OFFER_ACCOUNT_LINK_CLICKED, FB_OFFER_ACCOUNT_UNLINK_CLICKED
		, FEEDBACK_CLICKED, FB_OFFER_SHARE_CLICKED, DRAWER_PURCHASE_PASS_CLICKED, DRAWER_TERMS_OF_USE_CLICKED
	}

	// ui
    public ProgressBar progressBar;
	public DrawerLayout drawerLayout;
    public View leftDrawer;
	public ActionBarDrawerToggle drawerToggle;
	public FrameLayout contentFrame;
	public NavigationView navigationView;

	// action bar
	public TextView actionBarTitle;
    public RelativeLayout headerContainer;
    public TextView userNameView;
	public TextView msisdnView;
	public ImageView userIcon;

	public View actionBarView;
	public View headerView;
	public AppCompatActivity activity;
	public LayoutInflater inflater;
	public Toolbar toolbar;
    /**
     * Fragment last requested by showFragment. It is recorded at once, even though the transaction
     * runs later, and it is used to skip repeated requests.
     */
    public BaseFragment currentFragment;

    /**
     * Menu entry that resetSelection checks again. bindViews sets it to the home item, and
     * selectHomeItem and selectMapItem update it, but selectMenuItem does not.
     */
    public MenuItem selectedMenuItem;

	/**
	 * setupActionBar dereferences toolbar and drawerLayout, which only bindViews assigns, so
	 * bindViews must already have run when this line is reached.
	 */
	public AbstractBaseDrawerView(AppCompatActivity activity) {
		super(activity);
		this.activity = activity;
		setupActionBar();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_basedrawer;
	}

    /**
     * Returns true only for the home/up item, after toggling the drawer, so the caller can treat
     * the event as consumed; any other item returns false and falls through to normal handling.
     */
    public boolean onHomeItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {

			toggleDrawer();

			return true;
		}
		return false;
	}
    public void setTitleWithIcon(String title, Drawable icon){
        setActionBarTitle(title);
        ToolbarUtils.setToolbarBackground(activity, toolbar, icon);
    }

    public void closeDrawer() {
        // Closes the left drawer; openDrawer() below opens it.
        drawerLayout.closeDrawer(leftDrawer);
    }

    public void showFragment(BaseFragment fragment) {
        // Identity check: asking for the fragment that is already current does nothing, so a
        // repeated tap does not rebuild it.
        if (fragment == currentFragment) {
            return;
        }
        currentFragment = fragment;
        // The replace runs 250 ms later on the calling thread's Looper and reads currentFragment
        // at that moment. If showFragment(A) and then showFragment(B) arrive within that window,
        // both posted tasks replace with B. commitAllowingStateLoss lets the commit proceed after
        // state has been saved, and an IllegalStateException from the transaction is caught
        // without further action.
        new Handler().postDelayed(() -> {
            try {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(contentFrame.getId(), currentFragment);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException ex) {}
        }, 250);
    }


    /**
     * Hides the user name, shows the default header text in the msisdn view, and makes header taps
     * report the logged-off event.
     */
    public void showLoggedOffHeader() {

        if (userNameView.getVisibility() == View.VISIBLE) {
            userNameView.setVisibility(View.GONE);
        }
        msisdnView.setText(activity.getResources().getText(R.string.drawermenu_header_default));
        headerContainer.setOnClickListener(v -> {
            notifyListener(ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_OFF);
        });
    }

	public void showLoggedInHeader(String msisdn) {
        userNameView.setVisibility(View.VISIBLE);
        // The name line shows a fixed label rather than a user name; showHeaderUser shows an
        // actual name.
        userNameView.setText("USUÁRIO");
		msisdnView.setText(msisdn);
        headerContainer.setOnClickListener(v -> {
            notifyListener(ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_IN);
        });
	}

	public void showHeaderUser(String msisdn, String user) {
        userNameView.setVisibility(View.VISIBLE);
		// A null argument leaves the text already shown in place; the name is upper-cased, so
		// "abc" is shown as "ABC".
		if (user != null) {
			userNameView.setText(user.toUpperCase());
		}

		if (msisdn != null) {
			msisdnView.setText(msisdn);
		}
        headerContainer.setOnClickListener(v -> {
            notifyListener(ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_IN);
        });
	}

    public void selectHomeItem() {
        // Treats the first menu item as the home entry; onKnownNetworkFound checks the same index.
        navigationView.getMenu().getItem(0).setChecked(true);
        selectedMenuItem = navigationView.getMenu().getItem(0);
    }

    /**
     * Checks the current screen's item again, after an item that opens no screen of its own.
     */
    public void resetSelection() {
        if (selectedMenuItem != null) {
            selectedMenuItem.setChecked(true);
        }
    }

    /**
     * Only checks the item; selectedMenuItem is left unchanged, so a later resetSelection goes
     * back to the previous entry. An unknown id is logged and ignored.
     */
    public void selectMenuItem(int findItemId) {

        if (navigationView.getMenu().findItem(findItemId) != null) {
            navigationView.getMenu().findItem(findItemId).setChecked(true);
        } else {
            Timber.tag("BaseDrawerView").e(" No menu item found with this id");
        }
    }

	public void setActionBarTitle(String title) {
        ToolbarUtils.setToolbarTitle(context, toolbar, title);
	}

	/**
	 * Will show the progress bar.
	 */
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

    /**
     * Toggle the slide menu. Close the menu if opened, open the menu if
     * closed.
     */
    public final void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

	@Override
	public void bindViews(View rootView) {
		// The header view is inflated without a parent and attached through addHeaderView. The
		// header fields are assigned only inside the null check, and the header methods use them
		// without checking.
		inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.drawer_header_layout, null);
		actionBarView = inflater.inflate(R.layout.actionbar_customtitle, null);
        navigationView = rootView.findViewById(R.id.drawer_navigation_view);
        if(headerView != null){
            userNameView = headerView.findViewById(R.id.drawer_header_user_name);
            msisdnView = headerView.findViewById(R.id.drawer_header_user_msisdn);
            headerContainer = headerView.findViewById(R.id.drawer_header_info_container);
            userIcon = headerView.findViewById(R.id.drawer_header_user_icon);
            navigationView.addHeaderView(headerView);
        }
		actionBarTitle = actionBarView.findViewById(R.id.actionbar_customtitle_textview);
		progressBar = actionBarView.findViewById(R.id.actionbar_customtitle_progressbar);
		drawerLayout = rootView.findViewById(R.id.activity_basedrawer_drawer);
		leftDrawer = rootView.findViewById(R.id.activity_basedrawer_leftdrawer);
		contentFrame = rootView.findViewById(R.id.activity_basedrawer_viewcontent);
		toolbar = rootView.findViewById(R.id.toolbar);

        selectedMenuItem = navigationView.getMenu().findItem(R.id.navigation_item_home);
	}

	@Override
	public void initViews() {
		// Tapping the custom action-bar view toggles the drawer, the same as the home item does.
		actionBarView.setOnClickListener((view) -> {
            toggleDrawer();
        });
	}

	public void openDrawer() {
		drawerLayout.openDrawer(leftDrawer);
	}

	public void setupActionBar() {

		activity.setSupportActionBar(toolbar);
		ToolbarUtils.applyTranslucentStatusBar(activity, toolbar);

		// The drawer shadow drawable is set only on API level 19 and below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		}

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		drawerToggle = new ActionBarDrawerToggle(activity, /* host Activity */
        drawerLayout, /* DrawerLayout object */
        toolbar, /* toolbar */
		0, /* "open drawer" description for accessibility */
		0 /* "close drawer" description for accessibility */
        ) {

            // Both callbacks hide the soft keyboard before notifying, so a focused input does not
            // keep it open while the drawer opens or closes.
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                hideKeyboard();
                notifyListener(ListenerTypes.OPEN_DRAWER);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                hideKeyboard();
                notifyListener(ListenerTypes.CLOSE_DRAWER);
            }
        };

		drawerLayout.setDrawerListener(drawerToggle);
		// syncState matches the toolbar's drawer indicator to the drawer's current open or closed
		// state.
		drawerToggle.syncState();
	}

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public String getTitleText() {
        // Falls back to the app name when the activity has no title.
        if (activity.getTitle() != null) {
            return activity.getTitle().toString();
        }

        return context.getString(R.string.app_name);
	}

    public Toolbar getToolbar() {
        return toolbar;
	}

    public void onLayoutReady() {

    }

    /**
     * Checks the first menu item and passes the scan result as the event payload.
     */
    public void onKnownNetworkFound(ScanResult scanResult) {
		navigationView.getMenu().getItem(0).setChecked(true);
        notifyListener(ListenerTypes.DRAWER_HOME_CLICKED_SSID, scanResult);
    }

    public void onStartHook() {
        //Do Nothing
    }

    public void onBackgroundedHook() {
        //Do Nothing
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(leftDrawer);
    }

	public void hideKeyboard() {
		// With no focused view there is no window token to pass, so nothing is hidden.
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

    /**
    * Will hide the progressbar.
    */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void selectMapItem() {
        // The listener is notified before the map entry is checked, and that entry becomes the
        // remembered selection for resetSelection.
        notifyListener(ListenerTypes.DRAWER_MAP_CLICKED);
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.navigation_item_hotspot_map);
        menuItem.setChecked(true);
        selectedMenuItem = menuItem;
        navigationView.getMenu().findItem(R.id.navigation_item_hotspot_map).setChecked(true);
        navigationView.setCheckedItem(R.id.navigation_item_hotspot_map);
        navigationView.setSelected(true);
        navigationView.requestLayout();
    }
}
