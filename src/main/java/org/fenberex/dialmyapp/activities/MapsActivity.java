/*
 * Shows a Google map with a fixed center pin that the user pans to pick a position. The camera
 * target is reverse-geocoded into a street, house number and city, shown in a bottom panel. The
 * chosen coordinates are then broadcast as JSON. onCreate reads texts and styling from the
 * launching intent's extras, checks Play services, adds the map fragment, and either asks for fine
 * location or connects the fused location client. The nested map fragment builds the bottom panel
 * into this activity's fields and forwards onMapReady, so those fields are only set once it has
 * attached and created its view. Location fixes fill displayPosition, camera moves fill
 * centerCoordinates and the address fields, and the edit and send listeners read those shared
 * fields.
 */
package org.fenberex.dialmyapp.activities;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.AppAwareActivity;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.fragments.DialogFragmentNoLocationAccess;
import org.fenberex.dialmyapp.fragments.FragmentEditAddress;
import org.fenberex.dialmyapp.ui.MapsButtonBackgroundCreator;
import org.fenberex.dialmyapp.ui.MapsInfoWindowAdapter;
import org.fenberex.dialmyapp.userdata.DeviceIdUtil;
import org.fenberex.dialmyapp.util.BitmapUtils;
import org.fenberex.dialmyapp.util.GoogleAddressResolver;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.IconManager;
import org.fenberex.dialmyapp.util.LibraryResourcesIdentifierUtil;
import org.fenberex.dialmyapp.util.PermissionUtils;
import org.fenberex.dialmyapp.util.PositionManager;
import org.fenberex.dialmyapp.util.StringsUtil;

public class MapsActivity extends AppAwareActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, FragmentEditAddress.FragmentEditAddressListener,
        DialogFragmentNoLocationAccess.DialogFragmentNoLocationAccessListener {

    /**
     * Keys of the JSON object that sendPosition broadcasts.
     */
    public static final String JSON_DATA_LAT = "lat";
    public static final String JSON_DATA_LONG = "long";
    public static final String JSON_DATA_ID = "id";
    public static final String JSON_DATA_ADDRESS = "address";

    /**
     * Fallback ARGB hex strings, parsed by Color.parseColor in the fragment's onCreateView when
     * the extras give no panel, address or city color.
     */
    public static final String DEFAULT_ADDRESS_PANEL_COLOR = "#4DFFFFFF";
    public static final String DEFAULT_ADDRESS_COLOR = "#000000";
    public static final String DEFAULT_ADDRESS_CITY_COLOR = "#FFFFFF";
    /**
     * Text sizes in dip, used by onCreate when the extras omit "map-address-text-size" or
     * "map-address-city-text-size".
     */
    public static final int DEFAULT_ADDRESS_SIZE = 20;
    public static final int DEFAULT_ADDRESS_CITY_SIZE = 16;
    /**
     * Alpha values for drawableEdit: 0 hides the edit icon while an address is being resolved, and
     * 255 shows it once a result or failure text is in place.
     */
    public static final int ALPHA_NOT_VISIBLE = 0;
    public static final int ALPHA_VISIBLE = 255;

    /**
     * The geocoder is asked for one result, and resolveAddress reads only the first entry of the
     * list.
     */
    public static final int RESOLVE_ADDRESS_MAX_RESULTS = 1;
    /**
     * Passed to setCompoundDrawablePadding, which takes pixels, to space the edit icon from the
     * address text.
     */
    public static final int EDIT_BUTTON_PADDING = 20;

    /**
     * Zoom used for the first camera move, both from updateLocation and from onMapReady.
     */
    public static final int DEFAULT_ZOOM_LEVEL = 17;
    /**
     * Interval in milliseconds between fused location updates requested in onConnected.
     */
    public static final int REQUEST_INTERVAL = 500;

    /**
     * Code 12 is passed to the Play services error dialog and to connection resolution.
     * onActivityResult does not check the request code, so every result re-runs its availability
     * check.
     */
    public static final int REQUEST_CODE_GOOGLE_PLAY_SERVICE = 12;
    public static final int REQUEST_CODE_ASK_FINE_LOCATION = 126;

    /**
     * Set by enableGPS before opening the location settings. The provider-change listener clears
     * it and brings this activity back once GPS is on.
     */
    public boolean pendingGps;

    /**
     * Latest location fix, or the input coordinates when given. It is null until the first
     * non-null fix, which is how updateLocation detects its first update.
     */
    public LatLng displayPosition;
    /**
     * Current camera target, set on every camera change. It is what the edit and send listeners
     * use, and it stays null until the map has reported a camera position.
     */
    public LatLng centerCoordinates;

    public GoogleMap googleMap;
    public GoogleApiClient mGoogleApiClient;
    public LocationManager locationManager;

    public Drawable drawableEdit;

    public String profileName;
    public String address;
    public String addressNumber;
    public String city;
    public String actionBarEditTitle;
    public String mapAddressResolvingText;
    public String mapAddressNotResolvedText;

    public String mapButtonStartColor;
    public String mapButtonEndColor;
    public float mapButtonBorderWidth;
    public String mapButtonBorderColor;
    public String mapButtonTextColor;
    public String mapAddressPanelColor;
    public String mapAddressColor;
    public int mapAddressTextSize;
    public String mapAddressCityColor;
    public int mapAddressCityTextSize;
    public String mapLocale;
    public String mapPinUrl;
    public ImageView imageViewMapPin;
    public String mapMyLocUrl;
    public String buttonTextSend;

    public int mapType;

    public RelativeLayout relativeLayoutMapsStuff;
    public RelativeLayout relativeLayoutBottomPanel;
    public TextView textViewAddress;
    public TextView textViewAddressCity;
    /**
     * Static and shared by every instance. onCreate replaces it with a new fragment, and onDestroy
     * clears it only when its callback is the activity being destroyed, so a newer instance keeps
     * its own fragment.
     */
    public static SupportMapFragmentMapsActivity supportMapFragment = new SupportMapFragmentMapsActivity();
    public PositionManager.ProviderChangedListener providerChangeListener;

    /**
     * Read from "map-lat" and "map-long", defaulting to 0. When both are nonzero they replace
     * every GPS fix in updateLocation, so a position with a zero coordinate counts as not given.
     */
    public double inputLat;
    public double inputLong;

    public CompanyProfileManager companyProfileManager;
    public IconManager iconManager;
    public PositionManager positionManager;
    public View bottomPanel;
    public Button getCoordBtn;
    public Bundle bundleConfig;

    /**
     * Paints the action bar black at once. The profile logo is fetched asynchronously, and the
     * icon and title are set only after the logo bitmap arrives; a profile without a logo leaves
     * icon and title unchanged here.
     */
    private void buildActionBar(final String profileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                Drawable back = new ColorDrawable(Color.BLACK);
                actionBar.setBackgroundDrawable(back);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    actionBar.setStackedBackgroundDrawable(back);
                    actionBar.setSplitBackgroundDrawable(back);
                }

                companyProfileManager.getProfile(profileName, new ITypedCallback<CompanyProfile>() {
                    @Override
                    public void onSucceed(CompanyProfile data) {
                        if (data.getLogo() != null) {
                            iconManager.getData(data.getLogo(), new ITypedCallback<Bitmap>() {
                                @Override
                                public void onSucceed(Bitmap data) {
                                    final Bitmap bitmap = data;
                                    // The action bar may only be changed on the UI thread, so the
                                    // bitmap is applied through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                actionBar.setIcon(new BitmapDrawable(getResources(), bitmap));
                                            }
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                actionBar.setTitle(profileName);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        // True only for ConnectionResult.SUCCESS; every other status, including ones the user
        // could resolve, counts as unavailable.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    @Override
    public boolean hasNoActionBar() {
        return false;
    }

    /**
     * Reached through the fragment's getMapAsync callback. A null map closes the activity.
     * Otherwise the map is configured, and if a fix arrived before the map was ready, the camera
     * moves to displayPosition here instead of in updateLocation.
     */
    private void onMapReady(GoogleMap map) {
        googleMap = map;
        if (googleMap == null) {
            finish();
        } else {
            // Without the permission the my-location layer stays off; onRequestPermissionsResult
            // turns it on later if the user grants it.
            if (hasPermission(ACCESS_FINE_LOCATION)) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.setMapType(this.mapType);
            if (displayPosition != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(displayPosition, DEFAULT_ZOOM_LEVEL));
            }
            googleMap.setInfoWindowAdapter(new MapsInfoWindowAdapter(this));
            // Every camera change starts a new geocoding task for the new target. Earlier tasks
            // are not cancelled, and each one writes the shared address fields when it finishes.
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition position) {
                    centerCoordinates = position.target;
                    resolveAddress(centerCoordinates);
                }
            });
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            // The pin is a separate view drawn over the map, so it is raised after the map is set
            // up to keep it on top.
            imageViewMapPin.bringToFront();
        }
    }

    /**
     * Called on the UI thread. It first shows the resolving text, hides the city and edit icon,
     * and makes the address non-clickable, so editing cannot start with half-updated fields. The
     * blocking lookup then runs on the application executor, and its results are posted back to
     * the UI thread.
     */
    private void resolveAddress(final LatLng coordinates) {
        if (this.mapAddressResolvingText != null) {
            textViewAddress.setText(mapAddressResolvingText);
        } else {
            textViewAddress.setText(LibraryResourcesIdentifierUtil.getStringIdentifier(this, "activity_maps_resolving_address"));
        }
        textViewAddressCity.setVisibility(View.INVISIBLE);
        drawableEdit.setAlpha(ALPHA_NOT_VISIBLE);
        textViewAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableEdit, null);
        textViewAddress.setClickable(false);

        application.execute(new Runnable() {
            @Override
            public void run() {
                // Use US locale when no map locale is given
                Locale reverseGeocoderLocale = Locale.US;
                if(mapLocale != null) {
                    // The Locale constructor takes the extra as a language code, for example "de",
                    // with no country part.
                    reverseGeocoderLocale = new Locale(mapLocale);
                }

                Geocoder geoCoder = new Geocoder(MapsActivity.this.application, reverseGeocoderLocale);
                List<Address> addresses = null;
                try {
                    // getFromLocation blocks on I/O, which is why this whole block runs off the UI
                    // thread.
                    addresses = geoCoder.getFromLocation(coordinates.latitude, coordinates.longitude,
                            RESOLVE_ADDRESS_MAX_RESULTS);
                } catch (IOException e1) {
                    // When the platform geocoder throws, the HTTP resolver is tried next. If that
                    // also fails, the failure text is posted. Execution then continues with
                    // addresses still null, so the final UI update below shows the same failure
                    // text again.
                    try {
                        addresses = GoogleAddressResolver.getFromLocationHttp(coordinates.latitude,
                                coordinates.longitude, reverseGeocoderLocale, getApplicationContext());
                    } catch (Exception e2) {
                        MapsActivity.this.application.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String text = mapAddressNotResolvedText;
                                if (MapsActivity.this.mapAddressNotResolvedText == null) {
                                    text = MapsActivity.this.application.getString(LibraryResourcesIdentifierUtil.getStringIdentifier(MapsActivity.this.application, "activity_maps_not_resolved_address"));
                                }
                                textViewAddress.setText(text);
                                textViewAddress.setClickable(true);

                                textViewAddressCity.setVisibility(View.INVISIBLE);
                                drawableEdit.setAlpha(ALPHA_VISIBLE);
                                textViewAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableEdit, null);
                            }
                        });
                    }
                }
                // The fields are reset before each lookup, so a failed lookup clears the previous
                // address instead of leaving it shown or sent. They are written on this worker
                // thread and read on the UI thread.
                address = null;
                addressNumber = null;
                city = null;
                if (addresses != null && addresses.size() > 0 && addresses.get(0) != null) {
                    // Street first, then sub-admin area, then locality. A house number is taken
                    // only when a street was found. For example, thoroughfare "Main Street",
                    // subThoroughfare "12" and locality "Springfield" give address "Main Street",
                    // number "12" and city "Springfield".
                    address = addresses.get(0).getThoroughfare();
                    if (address == null) {
                        address = addresses.get(0).getSubAdminArea();
                        if (address == null) {
                            address = addresses.get(0).getLocality();
                        }
                    } else {
                        addressNumber = addresses.get(0).getSubThoroughfare();
                    }
                    city = addresses.get(0).getLocality();
                    // City falls back to the sub-admin area when there is no locality, so that
                    // area can appear both as address and as city.
                    if (city == null) {
                        city = addresses.get(0).getSubAdminArea();
                    }
                }

                // Builds the panel text as "street, number", or the configured or resource failure
                // text when no address was found. The edit icon is shown and the text made
                // clickable in both cases, and the city line appears only when a city was found.
                MapsActivity.this.application.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = address;
                        if (text == null) {
                            text = mapAddressNotResolvedText;
                            if (mapAddressNotResolvedText == null) {
                                text = MapsActivity.this.application.getString(LibraryResourcesIdentifierUtil.getStringIdentifier(MapsActivity.this.application, "activity_maps_not_resolved_address"));
                            }
                        } else if (addressNumber != null) {
                            text += ", " + addressNumber;
                        }
                        textViewAddress.setText(text);
                        textViewAddress.setClickable(true);

                        drawableEdit.setAlpha(ALPHA_VISIBLE);
                        textViewAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableEdit, null);

                        if (city != null) {
                            textViewAddressCity.setVisibility(View.VISIBLE);
                            textViewAddressCity.setText(city);
                        } else {
                            textViewAddressCity.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the Play services error dialog for the given status. Cancelling it closes the
     * activity. When getErrorDialog returns null, nothing is shown and the activity stays open
     * without a map.
     */
    private void showDialogAndListenForDismiss(int resultCode) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, REQUEST_CODE_GOOGLE_PLAY_SERVICE);
        if (dialog != null) {
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            }
            );
        }
    }

    private void showLocationSettings(Context c) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");

        // NO_HISTORY drops the settings screen from the back stack once the user leaves it;
        // returning here is handled by the provider-change listener.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        c.startActivity(intent);
    }

    /**
     * Update UI based on the status of GPS and
     * return whether GPS is enabled
     */
    private boolean updateGpsVisibility() {

        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // With GPS off, the send button is greyed with a multiply color filter and disabled, and
        // the no-location dialog is shown again on every call. This happens from onCreateView and
        // from each provider change.
        if (!enabled) {

            getCoordBtn.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            getCoordBtn.setEnabled(false);
            getCoordBtn.setClickable(false);

            DialogFragmentNoLocationAccess newFragment = new DialogFragmentNoLocationAccess();
            Bundle bundle = new Bundle();
            bundle.putBundle("ARG_BUNDLE_CONFIG", bundleConfig);
            newFragment.setArguments(bundle);
            newFragment.show(getSupportFragmentManager(), null);

        } else {
            // Removing the filter restores the original button background when GPS is on.
            getCoordBtn.getBackground().setColorFilter(null);

            getCoordBtn.setEnabled(true);
            getCoordBtn.setClickable(true);
        }

        return enabled;
    }


    private void updateLocation(Location l) {

        // A null fix, for example an empty last-known location in onConnected, changes nothing.
        if (l != null) {

            double chosenLat = l.getLatitude();
            double chosenLong = l.getLongitude();

            // Both coordinates must be nonzero to override. For example, map-lat 48.1 with
            // map-long 0 leaves the GPS fix in use.
            if (inputLat != 0 && inputLong != 0) {
                chosenLat = inputLat;
                chosenLong = inputLong;
            }

            // Only the first non-null fix moves the camera, or onMapReady does when the map was
            // not ready yet. Later fixes just replace
            // displayPosition, so the user can pan freely while updates keep arriving every
            // REQUEST_INTERVAL ms.
            boolean firstUpdate = (this.displayPosition == null);

            displayPosition = new LatLng(chosenLat, chosenLong);

            // Any non-null fix enables the send button, independent of what updateGpsVisibility
            // last decided.
            getCoordBtn.setEnabled(true);

            // A null googleMap means the map is not ready yet; onMapReady then moves the camera to
            // the stored displayPosition instead.
            if (firstUpdate && googleMap != null) {
                // first update , set camera
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(displayPosition, DEFAULT_ZOOM_LEVEL);
                googleMap.animateCamera(cameraUpdate);
            }
        }

    }

    /**
     * Factories exist because both listener classes have private constructors; the map fragment
     * uses them to wire up the panel.
     */
    public EditButtonListener createEditButtonListener() {
        return new EditButtonListener();
    }

    public SendPosListener createSendPosListener() {
        return new SendPosListener();
    }

    /**
     * Called from the no-location dialog. pendingGps lets the provider-change listener bring this
     * activity back to the front once GPS has been turned on in settings.
     */
    @Override
    public void enableGPS() {
        this.pendingGps = true;
        showLocationSettings(this);
    }

    public boolean hasPermission(String permission) {
        return PermissionUtils.checkPermissionGranted(application.getApplicationContext(), permission);
    }

    /**
     * Map fragment that adds the bottom panel over the map view and hands the ready map to its
     * MapsActivity. It must be attached to a MapsActivity before onCreateView, because it writes
     * directly into that activity's fields.
     */
    public static class SupportMapFragmentMapsActivity extends SupportMapFragment {

        public MapsActivity activityCallback;

        /**
         * A public no-argument constructor lets the FragmentManager create the fragment again on
         * its own.
         */
        public SupportMapFragmentMapsActivity() {
            super();
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            try {
                // Any other activity type fails the cast, and the exception is rethrown with a
                // message.
                activityCallback = (MapsActivity)activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnHeadlineSelectedListener");
            }
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // The map view built by the superclass is cast to a ViewGroup so the bottom panel can
            // be added to it.
            ViewGroup v = (ViewGroup)super.onCreateView(layoutInflater, viewGroup, bundle);
            // All setup is in one try block. Any exception, for example from a malformed color
            // string, stops the remaining steps, including getMapAsync, and is only logged.
            try {
                // Inflated without attaching, then configured, and added to the map view at the
                // end.
                activityCallback.bottomPanel = layoutInflater.inflate(LibraryResourcesIdentifierUtil.getLayoutIdentifier(getActivity(), "dma_activity_maps_bottom_panel"), v, false);
                activityCallback.relativeLayoutBottomPanel = activityCallback.bottomPanel.findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(getActivity(), "maps_view_bottom_panel"));
                activityCallback.relativeLayoutBottomPanel.setBackgroundColor(Color.parseColor(activityCallback.mapAddressPanelColor != null ? activityCallback.mapAddressPanelColor : DEFAULT_ADDRESS_PANEL_COLOR));

                activityCallback.textViewAddress = activityCallback.bottomPanel.findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(getActivity(), "maps_view_bottom_panel_textview"));
                if (activityCallback.mapAddressResolvingText != null) {
                    activityCallback.textViewAddress.setText(activityCallback.mapAddressResolvingText);
                } else {
                    activityCallback.textViewAddress.setText(LibraryResourcesIdentifierUtil.getStringIdentifier(getActivity(), "activity_maps_resolving_address"));
                }
                activityCallback.textViewAddress.setTextColor(Color.parseColor(activityCallback.mapAddressColor != null ? activityCallback.mapAddressColor : DEFAULT_ADDRESS_COLOR));
                activityCallback.textViewAddress.setOnClickListener(activityCallback.createEditButtonListener());
                // Size in dip. It stays 0 when the activity was started without extras, since
                // onCreate only fills it from a bundle.
                activityCallback.textViewAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activityCallback.mapAddressTextSize);
                activityCallback.textViewAddress.setCompoundDrawablePadding(EDIT_BUTTON_PADDING);

                // Restores an address that was already resolved when the view is built again, for
                // example after the edit fragment is popped from the back stack.
                if (activityCallback.address != null) {
                    String text = activityCallback.address;
                    if (activityCallback.addressNumber != null) {
                        text += ", " + activityCallback.addressNumber;
                    }
                    activityCallback.textViewAddress.setText(text);

                    activityCallback.drawableEdit.setAlpha(ALPHA_VISIBLE);
                    activityCallback.textViewAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, activityCallback.drawableEdit, null);
                }

                activityCallback.textViewAddressCity = activityCallback.bottomPanel.findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(getActivity(), "maps_view_bottom_panel_textview_city"));
                activityCallback.textViewAddressCity.setTextColor(Color.parseColor(activityCallback.mapAddressCityColor != null ? activityCallback.mapAddressCityColor : DEFAULT_ADDRESS_CITY_COLOR));
                activityCallback.textViewAddressCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activityCallback.mapAddressCityTextSize);

                if (activityCallback.city != null) {
                    activityCallback.textViewAddressCity.setText(activityCallback.city);
                }

                activityCallback.getCoordBtn = activityCallback.bottomPanel.findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(getActivity(), "send"));
                // The button background is a state list built from the configured border width and
                // the start, end and border colors.
                final StateListDrawable sld = MapsButtonBackgroundCreator.getMapsButtonBackground(activityCallback.mapButtonBorderWidth,
                        activityCallback.mapButtonBorderColor, activityCallback.mapButtonStartColor, activityCallback.mapButtonEndColor);
                activityCallback.getCoordBtn.setBackgroundDrawable(sld);
                activityCallback.getCoordBtn.setTextColor(Color.parseColor(activityCallback.mapButtonTextColor));
                if (activityCallback.buttonTextSend != null) {
                    activityCallback.getCoordBtn.setText(activityCallback.buttonTextSend);
                }
                activityCallback.getCoordBtn.setOnClickListener(activityCallback.createSendPosListener());

                // Must run after getCoordBtn is assigned, because it enables or disables that
                // button and may show the no-location dialog.
                activityCallback.updateGpsVisibility();

                v.addView(activityCallback.bottomPanel);

                // Looks up the views with ids 1 and 2 inside the map view's hierarchy. When either
                // is missing, or the second is not an ImageView, the default icon stays.
                if (v.findViewById(1) != null && v.findViewById(1).getParent() != null) {
                    View mapViewParent = (View)v.findViewById(1).getParent();
                    View locationButtonView = mapViewParent.findViewById(2);
                    if (locationButtonView != null) {
                        try {
                            final ImageView imageViewLocation = (ImageView)locationButtonView;
                            if (activityCallback.mapMyLocUrl != null) {
                                // The remote icon is scaled to the device before being set on the
                                // UI thread. Without a URL, the bundled "dma_map_my_loc" drawable
                                // is used.
                                activityCallback.iconManager.getData(activityCallback.mapMyLocUrl, new ITypedCallback<Bitmap>() {
                                    @Override
                                    public void onSucceed(Bitmap loadedBitmap) {
                                        final Bitmap scaledBitmap = BitmapUtils.getScaledBitmap(activityCallback.application, loadedBitmap);
                                        activityCallback.application.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageViewLocation.setImageBitmap(scaledBitmap);
                                            }
                                        });
                                    }
                                });
                            } else {
                                imageViewLocation.setImageResource(LibraryResourcesIdentifierUtil.getDrawableIdentifier(activityCallback, "dma_map_my_loc"));
                            }
                        } catch (ClassCastException e) {
                            BaseApplication.e(e.getMessage());
                        }
                    }
                }

                getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // The nested class can call the activity's private onMapReady, which
                        // finishes the map setup.
                        activityCallback.onMapReady(googleMap);
                    }
                });
            } catch (Exception e) {
                BaseApplication.e("Exception " + e);
            }
            return v;
        }
    }

    /**
     * Reached after the Play services dialog or a connection resolution. Availability is checked
     * again whatever the request code. On success the client reconnects, the overlay is shown and
     * the map fragment is put in place; otherwise the error dialog appears again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int googlePlayServicesIsAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (googlePlayServicesIsAvailable == ConnectionResult.SUCCESS) {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }

            relativeLayoutMapsStuff.setVisibility(View.VISIBLE);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(LibraryResourcesIdentifierUtil.getIdIdentifier(this, "content"), supportMapFragment);
            ft.commit();
        } else {
            showDialogAndListenForDismiss(googlePlayServicesIsAvailable);
        }
    }

    @Override
    public void onBackPressed() {
        // After super has popped the edit fragment or closed the activity, the map overlay and the
        // plain title are restored, undoing what EditButtonListener changed.
        super.onBackPressed();
        if (relativeLayoutMapsStuff != null) {
            relativeLayoutMapsStuff.setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
            getActionBar().setTitle(profileName);
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The last known location can be null, which updateLocation ignores; periodic updates then
        // supply the first fix.
        Location l = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        updateLocation(l);

        LocationRequest request = new LocationRequest();
        request.setInterval(REQUEST_INTERVAL);

        // request periodic location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateLocation(location);
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolution opens a Play services screen whose result comes back through
        // onActivityResult; a failure without a resolution is ignored.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, REQUEST_CODE_GOOGLE_PLAY_SERVICE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LibraryResourcesIdentifierUtil.getLayoutIdentifier(this, "dma_activity_maps"));
        // Without extras, every setting keeps its field default, which is null or 0, and the
        // action bar is left unstyled.
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundleConfig = getIntent().getExtras();

            mapLocale = bundleConfig.getString("locale");

            buttonTextSend = bundleConfig.getString("map-button-text-send");
            // Localized fallbacks are looked up only when a locale is given. Otherwise the texts
            // stay null, and the code that uses them falls back to the default resource strings.
            if (buttonTextSend == null && mapLocale != null) {
                buttonTextSend = StringsUtil.getStringByLocale(this.application,
                        LibraryResourcesIdentifierUtil.getStringIdentifier(this, "activity_maps_send_position"),
                        mapLocale);
            }

            mapPinUrl = bundleConfig.getString("map-pin-url");
            mapMyLocUrl = bundleConfig.getString("map-my-loc-url");
            mapAddressResolvingText = bundleConfig.getString("map-address-resolving-text");
            if (mapAddressResolvingText == null && mapLocale != null) {
                mapAddressResolvingText = StringsUtil.getStringByLocale(this.application,
                        LibraryResourcesIdentifierUtil.getStringIdentifier(this, "activity_maps_resolving_address"),
                        mapLocale);
            }
            mapAddressNotResolvedText = bundleConfig.getString("map-address-not-resolved-text");
            if (mapAddressNotResolvedText == null && mapLocale != null) {
                mapAddressNotResolvedText = StringsUtil.getStringByLocale(this.application,
                        LibraryResourcesIdentifierUtil.getStringIdentifier(this, "activity_maps_not_resolved_address"),
                        mapLocale);
            }

            // The 0 defaults mean no input position, as updateLocation reads it.
            inputLat = bundleConfig.getDouble("map-lat", 0D);
            inputLong = bundleConfig.getDouble("map-long", 0D);
            mapType = bundleConfig.getInt("map-type", GoogleMap.MAP_TYPE_NORMAL);
            mapButtonStartColor = bundleConfig.getString("map-button-start-color");
            mapButtonEndColor = bundleConfig.getString("map-button-end-color");
            mapButtonBorderWidth = bundleConfig.getFloat("map-button-border-width");
            mapButtonBorderColor = bundleConfig.getString("map-button-border-color");
            mapButtonTextColor = bundleConfig.getString("map-button-text-color");
            mapAddressPanelColor = bundleConfig.getString("map-address-panel-color");
            mapAddressColor = bundleConfig.getString("map-address-color");
            mapAddressTextSize = bundleConfig.getInt("map-address-text-size", DEFAULT_ADDRESS_SIZE);
            mapAddressCityColor = bundleConfig.getString("map-address-city-color");
            mapAddressCityTextSize = bundleConfig.getInt("map-address-city-text-size", DEFAULT_ADDRESS_CITY_SIZE);
            profileName = bundleConfig.getString("map-profile");
            actionBarEditTitle = bundleConfig.getString("map-action-bar-title-edit-address");
            // Only this text uses isEmpty, so an empty title is treated the same as a missing one.
            if (TextUtils.isEmpty(actionBarEditTitle) && mapLocale != null) {
                actionBarEditTitle = StringsUtil.getStringByLocale(this.application,
                        LibraryResourcesIdentifierUtil.getStringIdentifier(this, "activity_maps_edit_address"),
                        mapLocale);
            }

            buildActionBar(profileName);
        }

        relativeLayoutMapsStuff = findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(this, "activity_maps_stuff"));
        // A new fragment per creation replaces the static instance, so it attaches to this
        // activity and not to an earlier one.
        supportMapFragment = new SupportMapFragmentMapsActivity();

        int googlePlayServicesIsAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (googlePlayServicesIsAvailable != ConnectionResult.SUCCESS) {
            // The map layout is hidden until onActivityResult finds Play services usable.
            relativeLayoutMapsStuff.setVisibility(View.GONE);
            showDialogAndListenForDismiss(googlePlayServicesIsAvailable);
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(LibraryResourcesIdentifierUtil.getIdIdentifier(this, "content"), supportMapFragment);
            ft.commitAllowingStateLoss();
        }

        // Create an instance of GoogleAPIClient.
        if (!hasPermission(ACCESS_FINE_LOCATION)) {
            // When the permission is missing, the location client is created in
            // onRequestPermissionsResult once it is granted; until then mGoogleApiClient stays
            // null.
            ActivityCompat.requestPermissions(this,
                    new String[] {ACCESS_FINE_LOCATION},
                    REQUEST_CODE_ASK_FINE_LOCATION);

        } else {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            mGoogleApiClient.connect();
        }
        // Registering a listener for changes in location providers
        this.providerChangeListener =
                new PositionManager.ProviderChangedListener() {
                    @Override
                    public void onProviderChanged(Intent i) {

                        // Every provider change refreshes the send button. When GPS is now on and
                        // the user went to settings through enableGPS, REORDER_TO_FRONT brings the
                        // existing instance back instead of starting a new one.
                        if (updateGpsVisibility() && MapsActivity.this.pendingGps) {
                            MapsActivity.this.pendingGps = false;
                            Intent ni = new Intent();
                            ni.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ni.setClass(application, MapsActivity.class);
                            startActivity(ni);
                        }
                    }
                };

        // Removed again in onDestroy, so the listener does not outlive the activity.
        this.positionManager.addProviderChangeListener(this.providerChangeListener);

        imageViewMapPin = findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(this, "map_pin"));
        if (mapPinUrl != null) {
            // The downloaded pin is scaled on the executor and set on the UI thread, then raised
            // above the map.
            iconManager.getData(mapPinUrl, new ITypedCallback<Bitmap>() {
                @Override
                public void onSucceed(final Bitmap loadedBitmap) {
                    application.execute(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap scaledBitmap = BitmapUtils.getScaledBitmap(application, loadedBitmap);
                            application.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageViewMapPin.setImageBitmap(scaledBitmap);
                                    imageViewMapPin.bringToFront();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            imageViewMapPin.setImageResource(LibraryResourcesIdentifierUtil.getDrawableIdentifier(this, "dma_map_pin"));
            imageViewMapPin.bringToFront();
        }

        drawableEdit = getResources().getDrawable(LibraryResourcesIdentifierUtil.getDrawableIdentifier(this, "dma_ic_menu_edit"));
    }

    @Override
    public void onDestroy() {
        // The static fragment is cleared only if it belongs to this instance, so a newer
        // activity's fragment is left alone.
        this.positionManager.removeProviderChangeListener(this.providerChangeListener);
        if (supportMapFragment != null && supportMapFragment.activityCallback == this) {
            supportMapFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item acts like back, which pops the edit fragment and restores the map
        // overlay.
        if (item.getItemId() == LibraryResourcesIdentifierUtil.getAndroidIdIdentifier(this, "home")) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied result stops here. An empty result array passes the loop, so the client is
        // built and connected in that case too.
        for (int result : grantResults ) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();
        // The map may have become ready before the permission was granted, so the my-location
        // layer is turned on here.
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // mGoogleApiClient is null until the permission is granted, so no connection is made
        // before then.
        if (isGooglePlayServicesAvailable() && this.mGoogleApiClient != null) {
            this.mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // Disconnecting on stop also ends the periodic location updates registered in onConnected.
        if (this.mGoogleApiClient != null) {
            this.mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Opens FragmentEditAddress with the current address fields, the camera target and the launch
     * config. Clicks are ignored until the map has reported a camera position. The fragment goes
     * on the back stack so back returns to the map, and the overlay is hidden while it is shown.
     */
    public class EditButtonListener implements View.OnClickListener {
        private EditButtonListener() {}

        @Override
        public void onClick(View view) {
            if (centerCoordinates == null) {
                return;
            }
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("ARG_ADDRESS", address);
            bundle.putString("ARG_NUMBER", addressNumber);
            bundle.putString("ARG_CITY", city);
            bundle.putDouble("ARG_LONG", centerCoordinates.longitude);
            bundle.putDouble("ARG_LAT", centerCoordinates.latitude);
            bundle.putBundle("ARG_BUNDLE_CONFIG", bundleConfig);
            Fragment fragmentEditAddress = new FragmentEditAddress();
            fragmentEditAddress.setArguments(bundle);
            ft.replace(LibraryResourcesIdentifierUtil.getIdIdentifier(MapsActivity.this, "content"), fragmentEditAddress);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            relativeLayoutMapsStuff.setVisibility(View.GONE);

            // The up arrow and edit title are undone by onBackPressed when the user returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setTitle(actionBarEditTitle);
                getActionBar().show();
            }
        }
    }

    /**
     * Appends the city to the address field itself before sending. For example, address "Main
     * Street", city "Springfield" and number "12" become "12, Main Street, Springfield" in the
     * JSON.
     */
    public class SendPosListener implements View.OnClickListener {
        private SendPosListener() {}

        @Override
        public void onClick(View v) {
            if (city != null) {
                address += ", " + city;
            }
            sendPosition(address, addressNumber, centerCoordinates);
        }
    }

    /**
     * Also called back by FragmentEditAddress. The payload's latitude and longitude are read from
     * centerCoordinates, and the coordinates argument only gates the early return. On success the
     * broadcast goes out and onBackPressed closes the picker, or pops the edit fragment.
     */
    @Override
    public void sendPosition(String address, String addressNumber, LatLng coordinates) {
        if (coordinates == null) {
            return;
        }
        Intent intent = new Intent("ACTION_COORDINATES_SELECTED");
        // setPackage limits delivery of the broadcast to receivers in this app's own package.
        intent.setPackage(getPackageName());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_DATA_LAT, centerCoordinates.latitude);
            jsonObject.put(JSON_DATA_LONG, centerCoordinates.longitude);
            jsonObject.put(JSON_DATA_ID, DeviceIdUtil.getDeviceId(application));
            if (address != null) {
                if (addressNumber != null) {
                    // The number comes first, for example "12, Main Street", the reverse of the
                    // panel's "Main Street, 12".
                    jsonObject.put(JSON_DATA_ADDRESS, addressNumber + ", " + address);
                } else {
                    jsonObject.put(JSON_DATA_ADDRESS, address);
                }
            }
            intent.putExtra("BUNDLE_COORDINATES", jsonObject.toString());
            sendBroadcast(intent);
            onBackPressed();
        } catch (JSONException e) {
            BaseApplication.e(e.getMessage());
        }
    }
}
