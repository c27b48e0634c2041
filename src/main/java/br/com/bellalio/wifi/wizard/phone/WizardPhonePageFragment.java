/*
 * One wizard page that shows a phone image, a title, body text, an optional background and an
 * action button. The static factories pack resource ids and a ButtonAction into the arguments
 * bundle. onCreateView reads them back, binds the views and wires the button for its action, and
 * onViewCreated then applies the texts, image and background. Button clicks report to the
 * analytics instance from ConfigHelper and then either close the wizard or open Wi-Fi settings,
 * both through WizardPagesImpl. Its page-shown and page-hidden hooks do nothing.
 */
package br.com.bellalio.wifi.wizard.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AnalyticsApi;
import app.analytics.ConfigHelper;
import app.wizard.WizardPageLifecycle;
import app.wizard.WizardPages;
import app.wizard.WizardPagesImpl;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.base.BaseFragment;

public class WizardPhonePageFragment extends BaseFragment implements WizardPageLifecycle {

    /**
     * Chosen per page: hide the button, close the wizard, or open the system Wi-Fi settings.
     */
    public enum ButtonAction {
        HIDE_BUTTON, CLOSE_WIZARD, OPEN_WIFI_SETTINGS
    }

    public int backgroundRes;
    public int phoneImageRes;
    public int titleTextRes;
    public int textTextRes;
    public int buttonTextRes;

    public ImageView phoneImage;
    public ViewGroup backgroundLayout;
    public TextView titleText;
    public TextView textText;
    public Button actionButton;
    public ButtonAction buttonAction;

    public AnalyticsApi analytics;

    /**
     * A background id of 0 means no background is set, and a button text of 0 means the layout's
     * own button text is kept.
     */
    public static WizardPhonePageFragment createWithoutBackground(int phoneImageRes, int titleTextRes, int textTextRes, ButtonAction action) {
        return createWithoutButtonText(0, phoneImageRes, titleTextRes, textTextRes, action);
    }

    public static WizardPhonePageFragment createWithoutButtonText(int backgroundRes, int phoneImageRes, int titleTextRes, int textTextRes, ButtonAction action) {
        return create(backgroundRes, phoneImageRes, titleTextRes, textTextRes, action, 0);
    }

    public static WizardPhonePageFragment create(int backgroundRes, int phoneImageRes, int titleTextRes, int textTextRes, ButtonAction action, int buttonText) {
        // The key names here must match those read back in onCreateView; a mismatch silently
        // yields 0 or null.
        Bundle arguments = new Bundle();
        arguments.putInt("backgroundRes", backgroundRes);
        arguments.putInt("phoneImageRes", phoneImageRes);
        arguments.putInt("titleTextRes", titleTextRes);
        arguments.putInt("textTextRes", textTextRes);
        arguments.putSerializable("buttonAction", action);
        arguments.putInt("buttonTextRes", buttonText);

        WizardPhonePageFragment fragment = new WizardPhonePageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must already be set, as the factories do, because they are read without a null
        // check.
        View view = inflater.inflate(R.layout.fragment_wizard_phone, null);

        analytics = ConfigHelper.getInstance(getActivity());

        Bundle arguments = getArguments();
        phoneImageRes = arguments.getInt("phoneImageRes");
        titleTextRes = arguments.getInt("titleTextRes");
        textTextRes = arguments.getInt("textTextRes");
        backgroundRes = arguments.getInt("backgroundRes");
        boolean showButton = arguments.getBoolean("showButton");
        buttonTextRes = arguments.getInt("buttonTextRes");
        buttonAction = (ButtonAction) arguments.getSerializable("buttonAction");

        phoneImage = view.findViewById(R.id.fragment_wizard_phone_imageview_phone);
        titleText = view.findViewById(R.id.fragment_wizard_phone_page_textview_title);
        textText = view.findViewById(R.id.fragment_wizard_phone_page_textview_text);
        // If the view with this id is not a ViewGroup, the cast throws and is ignored, so
        // backgroundLayout is not assigned and onViewCreated skips the background.
        try {
            backgroundLayout = view.findViewById(R.id.fragment_wizard_phone_background_layout);
        } catch (ClassCastException ignored) {
        }
        actionButton = view.findViewById(R.id.fragment_wizard_phone_page_wizard_button);

        WizardPages helper = new WizardPagesImpl();
        // buttonAction must be non-null, because switching on a null enum throws
        // NullPointerException.
        switch (buttonAction) {
            case HIDE_BUTTON:
                actionButton.setVisibility(View.GONE);
                break;
            case CLOSE_WIZARD:
                // A text id of 0 keeps the layout's default label.
                if (buttonTextRes != 0) {
                    actionButton.setText(buttonTextRes);
                }
                actionButton.setVisibility(View.VISIBLE);
                View.OnClickListener doneListener = helper.getDoneListener(getActivity());
                // A click is tracked as a login button click only when custom text was given; the
                // wizard's done action runs either way.
                actionButton.setOnClickListener(v -> {
                    if (buttonTextRes != 0) {
                        analytics.trackButtonClick(AnalyticsEvents.ButtonClicks.BUTTON_LOGIN.name());
                    }
                    doneListener.onClick(v);
                });
                break;
            case OPEN_WIFI_SETTINGS:
                if (buttonTextRes != 0) {
                    actionButton.setText(buttonTextRes);
                }
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(v -> {
                    // Every click is tracked first, then Wi-Fi settings are opened from the
                    // hosting activity.
                    analytics.trackButtonClick(AnalyticsEvents.ButtonClicks.BUTTON_WIFI_SETTINGS.name());
                    helper.openWifiSettings(getActivity());
                });
                break;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped when the background view was not bound as a ViewGroup or when the page was
        // created with background 0.
        if (backgroundLayout != null && backgroundRes != 0) {
            backgroundLayout.setBackgroundResource(backgroundRes);
        }
        titleText.setText(titleTextRes);
        textText.setText(textTextRes);
        phoneImage.setImageResource(phoneImageRes);
    }

    /**
     * getContentView, refresh and getTitle are not used for this page and return null or do
     * nothing; the page's view comes from onCreateView.
     */
    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {

    }
}
