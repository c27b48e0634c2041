/*
 * Drives the drawer's Android views. It finds the offer widget and the header icon, turns menu
 * item taps and offer widget callbacks into listener events for the presenter, shows or hides
 * optional menu items, and draws the user's profile picture in the header. The picture path starts
 * in loadProfileImage, which either loads at once or waits on a ProfileTracker, and ends in
 * loadProfilePicture, which fetches the image through a Picasso instance built on first use.
 * initViews and the image methods use the fields bindViews fills, so bindViews must run first.
 */
package app.drawer;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.AbstractBaseDrawerView;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.widget.FbOfferView;

import com.facebook.Profile;
import com.squareup.picasso.Picasso;

import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.squareup.picasso.OkHttp3Downloader;

import app.core.AppLauncherKt;
import app.core.SessionManager;
import app.core.font.CircleTransformation;

public class DrawerView extends AbstractBaseDrawerView {
	public FbOfferView fbOfferView;
	public ImageView userIcon2;
	public Profile profile;
	public ProfileTracker profileTracker;
	public Picasso picasso;

	public DrawerView(AppCompatActivity activity) {
		super(activity);
		// The SDK is initialized with the application context before any Profile or ProfileTracker
		// call in this view.
		FacebookSdk.sdkInitialize(context.getApplicationContext());
	}

	@Override
	public void bindViews(View drawerView) {
		super.bindViews(drawerView);
		fbOfferView = drawerView.findViewById(R.id.drawer_fb_offer);
		userIcon2 = headerView.findViewById(R.id.drawer_header_user_icon);
		// The badge is set as soon as the menu is bound, and set again by onBackgroundedHook.
		updateTermsBadge();
	}

	public void updateTermsBadge() {
		// getActionView returns null when the terms item has no action view, and then nothing is
		// drawn.
		TextView item = (TextView) navigationView.getMenu().findItem(R.id.navigation_item_terms_of_use).getActionView();
		if (item != null) {
			// When the stored flag says the terms were updated, the badge drawable goes to the
			// left of the text with zero padding; otherwise all four compound drawables are
			// cleared.
			if (new SharedPreferencesWrapper(context).isTermsOfUseWasUpdated()) {
				item.setCompoundDrawablePadding(0);
				item.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.badge_terms_of_use), null, null, null);
			} else {
				item.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
	}

	/**
	 * With no profile available yet, a tracker is created. Its callback stores the new profile,
	 * loads the picture and calls stopTracking() on itself.
	 */
	public void loadProfileImage() {
		// With an active session the image comes from the current profile; without one the icon is
		// reset to the tinted default icon.
		if (SessionManager.getInstance(context).isSessionActive()) {
			profile = Profile.getCurrentProfile();
			if (profile == null) {
				// An earlier tracker is stopped before it is replaced, so only the newest one can
				// fire.
				if (profileTracker != null) {
					profileTracker.stopTracking();
				}
				profileTracker = new ProfileTracker() {
					@Override
					public void onCurrentProfileChanged(com.facebook.Profile oldProfile, com.facebook.Profile currentProfile) {
						// currentProfile may be null, in which case loadProfilePicture does
						// nothing; the tracker still stops after this first change.
						profile = currentProfile;
						loadProfilePicture();
						profileTracker.stopTracking();
					}
				};
				profileTracker.startTracking();
			} else {
				loadProfilePicture();
			}
		} else {
			// loadProfilePicture removes this tint before it loads a real picture.
			userIcon2.setColorFilter(ContextCompat.getColor(context, R.color.color_drawerbackground));
			userIcon2.setImageResource(R.drawable.ic_drawer_user);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		// Screen items (FAQ, networks, home, hotspot map) are checked and remembered in
		// selectedMenuItem. Action items re-check the remembered item instead, so the highlight
		// stays on the current screen; they need a screen item to have been remembered already.
		navigationView.setNavigationItemSelectedListener(menuItem -> {
			switch (menuItem.getItemId()) {
				case R.id.navigation_item_faq:
					menuItem.setChecked(true);
					selectedMenuItem = menuItem;
					fireListener(ListenerTypes.DRAWER_FAQ_CLICKED);
					return true;
				case R.id.navigation_item_networks:
					menuItem.setChecked(true);
					selectedMenuItem = menuItem;
					fireListener(ListenerTypes.DRAWER_NETWORKS_CLICKED);
					return true;
				case R.id.navigation_item_home:
					menuItem.setChecked(true);
					selectedMenuItem = menuItem;
					fireListener(ListenerTypes.DRAWER_HOME_CLICKED);
					return true;
				case R.id.navigation_item_feedback:
					selectedMenuItem.setChecked(true);
					fireListener(ListenerTypes.FEEDBACK_CLICKED);
					return true;
				case R.id.navigation_item_complement:
					selectedMenuItem.setChecked(true);
					fireListener(ListenerTypes.DRAWER_COMPLEMENT_CLICKED);
					return true;
				case R.id.navigation_item_about:
					selectedMenuItem.setChecked(true);
					fireListener(ListenerTypes.DRAWER_ABOUT_CLICKED);
					return true;
				case R.id.navigation_item_settings:
					selectedMenuItem.setChecked(true);
					fireListener(ListenerTypes.DRAWER_SETTINGS_CLICKED);
					return true;
				case R.id.navigation_item_hotspot_map:
					menuItem.setChecked(true);
					selectedMenuItem = menuItem;
					fireListener(ListenerTypes.DRAWER_MAP_CLICKED);
					return true;
				case R.id.navigation_item_wizard:
					selectedMenuItem.setChecked(true);
					fireListener(ListenerTypes.DRAWER_WIZARD_CLICKED);
					return true;
				case R.id.navigation_item_pass_purchase:
					selectedMenuItem.setChecked(true);
					fireListener(ListenerTypes.DRAWER_PURCHASE_PASS_CLICKED);
					// Returning false here and for the next two items tells NavigationView not to
					// show the tapped item as selected.
					return false;
				case R.id.navigation_item_terms_of_use:
					selectedMenuItem.setChecked(true);
					fireListener(ListenerTypes.DRAWER_TERMS_OF_USE_CLICKED);
					return false;
				case R.id.navigation_item_sponsored_app:
					// Opens another app, or its store page, from a fixed package name and referrer
					// string, and fires no listener.
					AppLauncherKt.openOrInstall(activity, "br.com.oi.tecnicovirtual",
							"referrer=utm_source%3Doiwifi%26utm_medium%3Dmenuclick");
					return false;
				default:
					return false;
			}
		});
		// Each of the four offer widget callbacks maps to one FB_OFFER listener type, which the
		// presenter routes to the helper.
		fbOfferView.setOnFbOfferClickedListener(new FbOfferView.OnFbOfferClickedListener() {
			@Override
			public void onShareClicked() {
				fireListener(ListenerTypes.FB_OFFER_SHARE_CLICKED);
			}

			@Override
			public void onConnectClicked() {
				fireListener(ListenerTypes.FB_OFFER_AUTH_CLICKED);
			}

			@Override
			public void onDisassociateClicked() {
				fireListener(ListenerTypes.FB_OFFER_ACCOUNT_UNLINK_CLICKED);
			}

			@Override
			public void onAssociateClicked() {
				fireListener(ListenerTypes.FB_OFFER_ACCOUNT_LINK_CLICKED);
			}
		});
	}

	public void refreshFbOffer() {
		// Refreshes the offer widget, then reloads the header picture from the current session
		// state.
		fbOfferView.refresh(activity);
		loadProfileImage();
	}

	public void ensurePicasso() {
		// Built once per view and reused afterwards, with images fetched through the OkHttp3
		// downloader.
		if (picasso == null) {
			picasso = new Picasso.Builder(context)
					.downloader(new OkHttp3Downloader(context))
					.build();
		}
	}

	public void loadProfilePicture() {
		if (profile != null) {
			// Requests a 100 by 100 picture URI; with a null profile nothing is loaded.
			Uri uri = profile.getProfilePictureUri(100, 100);
			ensurePicasso();
			userIcon2.clearColorFilter();
			// fit scales the image to the icon, CircleTransformation crops it, and the default
			// user icon shows while loading and on failure.
			picasso.load(uri)
					.fit()
					.transform(new CircleTransformation())
					.placeholder(R.drawable.ic_drawer_user)
					.error(R.drawable.ic_drawer_user)
					.into(userIcon2);
		}
	}

	public void hideComplementOption() {
		// Called by the HIDE_COMPLEMENT_OPTION and NO_CREDENTIALS_FOUND model events.
		navigationView.getMenu().findItem(R.id.navigation_item_complement).setVisible(false);
	}

	public void showComplementOption() {
		navigationView.getMenu().findItem(R.id.navigation_item_complement).setVisible(true);
	}

	public void showPassPurchaseOption() {
		navigationView.getMenu().findItem(R.id.navigation_item_pass_purchase).setVisible(true);
	}

	public void hidePassPurchaseOption() {
		navigationView.getMenu().findItem(R.id.navigation_item_pass_purchase).setVisible(false);
	}

	@Override
	public void onBackgroundedHook() {
		super.onBackgroundedHook();
		// Runs after the base hook; the presenter also calls this hook when the drawer opens, so
		// the badge keeps up with the stored terms flag.
		updateTermsBadge();
	}
}
