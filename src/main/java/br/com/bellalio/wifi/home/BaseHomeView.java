/*
 * Renders the home screen's connection status, with each connection-state method updating a short
 * status text, a longer detail text, the action button label and the finder widget's mode
 * together. Each such method picks one set of string resources and a finder mode; the text setters
 * animate only when the trimmed text actually changes, so repeating a state stays quiet. bindViews
 * must run before any other method, as it fills the widget and animation fields they use. Clicks
 * on the action button and on the location disclosure's confirm button reach listeners as events.
 */
package br.com.bellalio.wifi.home;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.widget.FinderView;

import app.presenter.ViewBase;
import app.core.WifiHelper;
import app.util.WisprPrefs;
import wifi.prefs.PreferenceKeys;

@SuppressWarnings("unused")
public abstract class BaseHomeView extends ViewBase {

    public TextView resumedStatus;
    public FinderView finderView;
    public TextView detailedStatus;
    public Button actionButton;
    /**
     * Loaded in bindViews and null before it, so the text setters and showActionButton need
     * bindViews to have run.
     */
    public Animation slideUpAnimation;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;

    public Activity activity;

    public BaseHomeView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void showConnected() {
        // An SSID that WifiUtil.isValidSsid rejects is replaced by the app name, so the detail
        // text always names a network.
        String ssid = WifiHelper.getSsid(context);
        if (!WifiUtil.isValidSsid(ssid)) {
            ssid = context.getString(R.string.app_name);
        }
        // Every state method here passes 0, which clears any status icon.
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_connected));
        setDetailText(context.getString(R.string.home_detail_connected, ssid));
        setActionButtonText(context.getString(R.string.home_button_connected));
        finderView.setConnectedView();
    }

    public void showConnecting() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_connecting));
        setDetailText(context.getString(R.string.home_detail_connecting));
        setActionButtonText(context.getString(R.string.home_button_wait));
        finderView.setConnectingView();
    }

    public void setDetailText(String detailText) {
        // The comparison ignores surrounding whitespace: if the status shows "Searching " and the
        // new text is "Searching", nothing happens and the old text, trailing space included,
        // stays. Only a real change runs the fade-out, text swap and fade-in.
        if (!detailText.trim().equals(detailedStatus.getText().toString().trim())) {
            detailedStatus.startAnimation(fadeOutAnimation);
            detailedStatus.setText(detailText);
            detailedStatus.startAnimation(fadeInAnimation);
        }
    }

    public void showDisconnecting() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_disconnecting));
        // Disconnecting reuses the connecting finder mode and the wait button label.
        setDetailText(context.getString(R.string.home_detail_disconnecting));
        setActionButtonText(context.getString(R.string.home_button_wait));
        finderView.setConnectingView();
    }

    public void showEapConnected() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_connected));
        setDetailText(context.getString(R.string.home_detail_eap_connected));
        // Unlike showConnected, the EAP detail text does not include the SSID.
        setActionButtonText(context.getString(R.string.home_button_connected));
        finderView.setConnectedView();
    }

    public void showGenericError() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_generic_error));
        setDetailText(context.getString(R.string.home_detail_generic_error));
        setActionButtonText(context.getString(R.string.home_button_generic_error));
        finderView.setAvailableNetworkView();
    }

    public void setResumedIcon(@DrawableRes int id) {
        // 0 clears all four compound drawables; any other id is drawn on the left at its intrinsic
        // size with the other sides cleared.
        if (id == 0) {
            resumedStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            resumedStatus.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        }
    }

    public void showInitial() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_initial));
        setDetailText(context.getString(R.string.home_detail_initial));
        setActionButtonText(context.getString(R.string.home_button_initial));
        finderView.setNotConnectedView();
    }

    public void showNotConnected() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_notconnected));
        setDetailText(context.getString(R.string.home_detail_notconnected));
        setActionButtonText(context.getString(R.string.home_button_notconnected));
        finderView.setNotConnectedView();
    }

    public void showNotPermitted() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_not_permitted));
        setDetailText(context.getString(R.string.home_detail_not_permitted));
        setActionButtonText(context.getString(R.string.home_button_not_permitted));
        finderView.setNotConnectedView();
    }

    public void setResumedText(String resumedText) {
        // Same trimmed comparison as setDetailText: the status only animates when it differs
        // beyond surrounding whitespace.
        if (!resumedText.trim().equals(resumedStatus.getText().toString().trim())) {
            resumedStatus.startAnimation(fadeOutAnimation);
            resumedStatus.setText(resumedText);
            resumedStatus.startAnimation(fadeInAnimation);
        }
    }

    /**
     * The three searching variants share the status and detail texts and the searching finder
     * mode; only the button label differs.
     */
    public void showSearchingWithUser() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_searching));
        setDetailText(context.getString(R.string.home_detail_searching));
        setActionButtonText(context.getString(R.string.home_button_searching_withuser));
        finderView.setSearchingView();
    }

    public void showSearchingWithoutInternet() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_searching));
        setDetailText(context.getString(R.string.home_detail_searching));
        setActionButtonText(context.getString(R.string.home_button_searching_withuser_without_internet));
        finderView.setSearchingView();
    }

    public void showSearchingWithoutUser() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_searching));
        setDetailText(context.getString(R.string.home_detail_searching));
        setActionButtonText(context.getString(R.string.home_button_searching_withoutuser));
        finderView.setSearchingView();
    }

    public void showWaiting() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_waiting));
        setDetailText(context.getString(R.string.home_detail_waiting));
        setActionButtonText(context.getString(R.string.home_button_waiting));
        finderView.setAvailableNetworkView();
        // Disabled last, after the label is set; no state method here enables the button again, so
        // enableActionButton must be called to make it clickable.
        disableActionButton();
    }

    public void showWisprError() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_wispr_error));
        setDetailText(context.getString(R.string.home_detail_wispr_error));
        setActionButtonText(context.getString(R.string.home_button_wispr_error));
        finderView.setAvailableNetworkView();
    }

    public void showActionButton() {
        // Animates only on the transition to visible, so repeated calls do not replay the slide.
        if (actionButton.getVisibility() != View.VISIBLE) {
            actionButton.startAnimation(slideUpAnimation);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public void showLocationPermissionDisclosure() {
        AlertDialog.Builder template = new AlertDialog.Builder(context);
        template.setTitle(R.string.location_permission_request_disclosure_title);
        template.setMessage(R.string.location_permission_request_disclosure_message);
        // The confirm button raises HomeModel's CONTINUE_LOCATION_PERMISSION_REQUEST, not one of
        // this view's events; there is no other button, so dismissing the dialog sends nothing.
        template.setPositiveButton(R.string.location_permission_request_disclosure_confirm, (dialog, which) -> notifyListeners(HomeModel.ListenerTypes.CONTINUE_LOCATION_PERMISSION_REQUEST));
        template.show();
    }

    @Override
    public void bindViews(View rootView) {
        finderView = rootView.findViewById(R.id.fragment_home_finderlayout);
        resumedStatus = rootView.findViewById(R.id.fragment_home_resumedstatus);
        detailedStatus = rootView.findViewById(R.id.fragment_home_detailedstatus);
        actionButton = rootView.findViewById(R.id.fragment_home_actionbutton);
        AnimationUtils.loadAnimation(context, R.anim.anim_top_down);
        // Loaded once here and reused by every later text change and by showActionButton.
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_up);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
    }

    @Override
    public void initViews() {
        actionButton.setOnClickListener(v -> {
            final Button button = (Button) v;
            // A fresh connect request clears the stored connecting flag
            if (button.getText().toString().equalsIgnoreCase("conectar")) {
                WisprPrefs.putBooleanByKey(context, PreferenceKeys.CONNECTING, Boolean.FALSE);
            }
            // Raised for every label, whether or not the connecting flag was cleared.
            notifyListeners(ListenerTypes.ACTION_BUTTON_CLICK);
        });
    }

    public void disableActionButton() {
        actionButton.setEnabled(false);
    }

    /**
     * Sets the label and disables the button in one step, unlike setActionButtonText, which leaves
     * the enabled state alone.
     */
    public void setActionButtonDisabled(String textOnActionButton) {
        actionButton.setText(textOnActionButton);
        actionButton.setEnabled(false);
    }

    public void enableActionButton() {
        actionButton.setEnabled(true);
    }

    public void onReady() {}

    public void startFinder() {
        finderView.stopAll();
    }

    public void stopFinder() {
        finderView.resume();
    }

    public void showAuthError() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_auth_error));
        setDetailText(context.getString(R.string.home_detail_auth_error));
        setActionButtonText(context.getString(R.string.home_button_auth_error));
        finderView.setAvailableNetworkView();
    }

    public void showAvailableNetworks() {
        setResumedIcon(0);
        // Below Android 10 (API 29, Q) the plain available-network resources are used; from Q on,
        // the _10 variants.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            setResumedText(context.getString(R.string.home_resumed_availablenetworks));
            setDetailText(context.getString(R.string.home_detail_availablenetworks));
            setActionButtonText(context.getString(R.string.home_button_availablenetworks_withuser));
        } else {
            setResumedText(context.getString(R.string.home_resumed_availablenetworks_10));
            setDetailText(context.getString(R.string.home_detail_availablenetworks_10));
            setActionButtonText(context.getString(R.string.home_button_availablenetworks_withuser_10));
        }
        finderView.setAvailableNetworkView();
    }

    public void showAvailableNetworksWithoutUser() {
        setResumedIcon(0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            setResumedText(context.getString(R.string.home_resumed_availablenetworks));
            setDetailText(context.getString(R.string.home_detail_availablenetworks));
        } else {
            setResumedText(context.getString(R.string.home_resumed_availablenetworks_10));
            setDetailText(context.getString(R.string.home_detail_availablenetworks_10));
        }
        // Only the status and detail texts depend on the Android version; the without-user button
        // label is the same on all versions.
        setActionButtonText(context.getString(R.string.home_button_availablenetworks_withoutuser));
        finderView.setAvailableNetworkView();
    }

    public void showBusy() {
        // Disabled before the texts change, so the busy label appears on a button that no longer
        // takes clicks.
        disableActionButton();
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_busy));
        setDetailText(context.getString(R.string.home_detail_busy));
        setActionButtonText(context.getString(R.string.home_button_busy));
        finderView.setNotConnectedView();
    }

    /**
     * Sets only the label; a label set after showWaiting or showBusy stays on a disabled button.
     */
    public void setActionButtonText(String textOnActionButton) {
        actionButton.setText(textOnActionButton);
    }

    public void showConnectError() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_connect_error));
        setDetailText(context.getString(R.string.home_detail_connect_error));
        setActionButtonText(context.getString(R.string.home_button_connect_error));
        finderView.setAvailableNetworkView();
    }

    public void showConnectedNetworkWithUser() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_connectednetwork));
        setDetailText(context.getString(R.string.home_detail_connectednetwork));
        setActionButtonText(context.getString(R.string.home_button_connectednetwork_withuser));
        finderView.setAvailableNetworkView();
    }

    public void showConnectedNetworkWithoutUser() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_connectednetwork));
        setDetailText(context.getString(R.string.home_detail_connectednetwork));
        setActionButtonText(context.getString(R.string.home_button_connectednetwork_withoutuser));
        finderView.setAvailableNetworkView();
    }

    public void showConnectedPrivateNetwork() {
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_connected_private_nw));
        // The SSID is appended after a space only when valid; otherwise the plain text is shown,
        // unlike showConnected, which falls back to the app name.
        String detailedText = context.getString(R.string.home_detail_connected_private_nw);
        String ssid = WifiHelper.getSsid(context);
        if (WifiUtil.isValidSsid(ssid)) {
            detailedText += " " + ssid;
        }
        setDetailText(detailedText);
        setActionButtonText(context.getString(R.string.home_button_connected_private_nw));
        finderView.setConnectedView();
    }

    public enum ListenerTypes {
        ACTION_BUTTON_CLICK,
        NAVIGATE_BUTTON_CLICKED,
        GOT_AN_INVALID_SSID,
        CHECK_FB_SHARING,
        CLICKED_FB_SHARING
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
}
