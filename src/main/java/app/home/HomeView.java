/*
 * Renders the home screen on top of BaseHomeView: each overridden show method first runs the base
 * layout and then sets whether the action button is enabled and whether the connection hint and
 * tutorial button are visible. It also drives an ad banner, pausing it while the finder runs and
 * resuming it afterwards, and shows a share dialog when the presenter's model supplies a share
 * configuration. A tutorial bottom sheet pages through parallel resource arrays, with an
 * AtomicInteger index that showTutorialSheet creates and SheetClickListener advances on each
 * button press.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.platypus.Platypus;
import br.com.bellalio.platypus.ads.PlatypusAds;
import br.com.bellalio.platypus.ads.widget.PlatypusView;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.domain.ConfigPortalCodes;
import br.com.bellalio.wifi.home.BaseHomeView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import app.core.ConfigWrapper;
import app.core.FbShareHelper;
import app.core.ConnectionNavigator;
import app.home.FlavorAction.FlavorCallback;
import wifi.jobs.NgtRegisterJob;

import timber.log.Timber;

public class HomeView extends BaseHomeView {

    /**
     * initAds does nothing while this is null.
     */
    public PlatypusView adView;
    public LinearLayout connectHint;
    public LinearLayout tutorialButton;

    public HomeView(Activity activity) {
        super(activity);
        showActionButton();
        initAds();
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        adView = rootView.findViewById(R.id.new_banner_home);
        connectHint = rootView.findViewById(R.id.home_connect_hint);
        tutorialButton = rootView.findViewById(R.id.oi_home_network_available_tutorial_btn);
        // Tapping the tutorial button opens the connection tutorial bottom sheet.
        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTutorialButtonClick(HomeView.this);
            }
        });
    }

    /**
     * Always reports that no banner is shown.
     */
    public boolean isBannerShown() {
        return false;
    }

    // The connection hint is only shown from Android 10 (API 29) on
    public final void setHintVisibility(boolean bool) {
        // Both views are hidden when asked to hide or when the device runs below API 29; for
        // example true on API 28 still hides them. INVISIBLE keeps their layout space.
        if (!bool || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            connectHint.setVisibility(View.INVISIBLE);
            tutorialButton.setVisibility(View.INVISIBLE);
            return;
        }

        connectHint.setVisibility(View.VISIBLE);
        tutorialButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReady() {
        // Cancels the pending register job and releases the banner before the base handling runs.
        Timber.i("NGT Register call on Home view destroied");
        NgtRegisterJob.Companion.cancel();

        adView.onDestroy();
        super.onReady();
    }

    @Override
    public void startFinder() {
        // The banner is paused before the finder starts and resumed only after it stops, so the
        // two never run at the same time.
        adView.onPause();
        super.startFinder();
    }

    @Override
    public void stopFinder() {
        super.stopFinder();
        adView.onResume();
    }

    public final void initAds() {
        if (adView != null) {
            // The ads module is looked up among the loaded modules; if it is not loaded, no banner
            // is started for the HOME placement.
            PlatypusAds advertising = (PlatypusAds) Platypus.Companion.getLoadedModules().get(PlatypusAds.class);
            if (advertising != null) {
                advertising.startAdvertisingView(adView, "HOME");
            }
        }
    }

    public void showAppErrorDialog(HomeFragment fragment) {
        // If the hosting activity does not implement FlavorCallback, the cast throws and no notice
        // is shown.
        try {
            ((FlavorCallback) fragment.getActivity()).showNotice(fragment.getActivity().getString(R.string.app_name), null);
        } catch (ClassCastException cast) {
            // the hosting activity does not support notices
        }
    }

    /**
     * Sets every text itself without calling a base method, then enables the button so it triggers
     * the AWAITING_AUTHORIZATION action.
     */
    public void showFreeNavigationPrompt() {
        setResumedText("Navegue grátis".toUpperCase());
        setDetailText("Visualize a publicidade e comece a navegar gratuitamente.");
        setActionButtonText("Visualizar propaganda");
        enableActionButton();
    }


    @Override
    public void showAuthError() {
        super.showAuthError();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showAvailableNetworks() {
        super.showAvailableNetworks();

        enableActionButton();
        setHintVisibility(true);
    }

    @Override
    public void showAvailableNetworksWithoutUser() {
        super.showAvailableNetworksWithoutUser();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showBusy() {
        super.showBusy();

        setHintVisibility(false);
    }

    @Override
    public void showConnected() {
        super.showConnected();

        enableActionButton();

        // Asks the presenter, through the CHECK_FB_SHARING listener, to have the model check
        // whether a share dialog should follow the connection.
        fireListener(BaseHomeView.ListenerTypes.CHECK_FB_SHARING);
    }

    @Override
    public void showConnectError() {
        super.showConnectError();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showConnectedNetworkWithUser() {
        super.showConnectedNetworkWithUser();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showConnectedNetworkWithoutUser() {
        super.showConnectedNetworkWithoutUser();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showConnectedPrivateNetwork() {
        super.showConnectedPrivateNetwork();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showConnecting() {
        super.showConnecting();

        // Shows the wait text and disables the button, so no state action can run while a
        // connection is in progress.
        setActionButtonText(context.getString(R.string.home_button_wait));
        disableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showDisconnecting() {
        super.showDisconnecting();

        setActionButtonText(context.getString(R.string.home_button_wait));
        disableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showEapConnected() {
        super.showEapConnected();

        enableActionButton();
        setHintVisibility(false);

    }

    @Override
    public void showGenericError() {
        super.showGenericError();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showInitial() {
        super.showInitial();

        // The button is made visible but disabled, so the SEARCHING action cannot fire again
        // during the initial scan.
        actionButton.setVisibility(View.VISIBLE);
        disableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showNotConnected() {
        super.showNotConnected();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showNotPermitted() {
        super.showNotPermitted();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showSearchingWithUser() {
        super.showSearchingWithUser();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showSearchingWithoutInternet() {
        super.showSearchingWithoutInternet();

        enableActionButton();
        setHintVisibility(false);
    }

    @Override
    public void showSearchingWithoutUser() {
        super.showSearchingWithoutUser();

        enableActionButton();
        setHintVisibility(false);
    }

    public void showSearchingWithUserHint() {
        // showSearchingWithUser hides the hint, so the hint must be shown after that call, not
        // before.
        showSearchingWithUser();

        setHintVisibility(true);
    }

    public void showSearchingWithoutUserHint() {
        showSearchingWithoutUser();

        setHintVisibility(true);
    }

    public void showSearchingView() {
        // Only logs; the searching layout is left unchanged.
        Timber.d("Passou por setSearchingView");
    }

    @Override
    public void showWisprError() {
        super.showWisprError();

        enableActionButton();
        setHintVisibility(false);
    }

    public void showWisprTreatedError(int errorCode) {
        // The portal code lookup may return null, in which case the detail and button texts fall
        // back to string resources.
        ConfigPortalCodes configPortalCodes = ConfigWrapper.getInstance().getPortalCode(errorCode);

        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_wispr_error));
        enableActionButton();
        if (configPortalCodes != null) {
            setDetailText(configPortalCodes.message);
            setActionButtonText(configPortalCodes.buttonText);
        } else {
            setDetailText(context.getString(R.string.home_detail_wispr_error));
            setActionButtonText(context.getString(R.string.home_button_wispr_error));
        }

        // Reuses the available-network finder layout for the error, with the hint hidden.
        finderView.setAvailableNetworkView();
        setHintVisibility(false);
    }

    public final void showTutorialSheet() {
        // Starts at 0 and is shared by reference with SheetClickListener, so each press advances
        // the same counter that filled the first page.
        AtomicInteger index = new AtomicInteger();
        String[] steps = context.getResources().getStringArray(R.array.home_bottom_sheet_tutorial_step);
        String[] titles = context.getResources().getStringArray(R.array.home_bottom_sheet_tutorial_title);
        String[] messages = context.getResources().getStringArray(R.array.home_bottom_sheet_tutorial_text);
        // advanceTutorialStep reads images with the same index as steps, so the steps array may
        // have at most three entries.
        int[] images = new int[]{ R.drawable.ic_tutorial_1, R.drawable.ic_tutorial_2, R.drawable.ic_tutorial_3 };
        String[] buttons = context.getResources().getStringArray(R.array.home_bottom_sheet_tutorial_button);

        // Inflated without a parent because the dialog becomes its container through
        // setContentView.
        @SuppressLint("InflateParams") View sheetView  = LayoutInflater.from(context).inflate(R.layout.comp_bottom_sheet_connection_tutorial, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.HomeBottomSheetStyle);
        bottomSheetDialog.setContentView(sheetView);

        TextView txtStep = sheetView.findViewById(R.id.comp_home_bottom_sheet_step);
        TextView txtTitle = sheetView.findViewById(R.id.comp_home_bottom_sheet_title);
        TextView txtMessage = sheetView.findViewById(R.id.comp_home_bottom_sheet_text);
        ImageView imgImage = sheetView.findViewById(R.id.comp_home_bottom_sheet_image);
        Button btnOk = sheetView.findViewById(R.id.comp_home_bottom_sheet_ok_btn);

        txtStep.setText(steps[index.get()]);
        txtTitle.setText(titles[index.get()]);
        txtMessage.setText(messages[index.get()]);
        btnOk.setText(buttons[index.get()]);

        SheetClickListener onClickListener = new SheetClickListener(
                index, steps, txtStep,
                txtTitle, titles,
                txtMessage, messages,
                imgImage, images,
                btnOk, buttons,
                bottomSheetDialog);

        btnOk.setOnClickListener(onClickListener);
        // Expands the sheet fully when shown, so the whole tutorial page is visible without
        // dragging.
        bottomSheetDialog.setOnShowListener(onShowListener -> {
            BottomSheetDialog d = (BottomSheetDialog) onShowListener;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        bottomSheetDialog.show();
    }

    public void showFbShareDialog(ConfigFbShareScreen configFbShareScreen) {
        // Nothing is shown while the activity is finishing or when no share configuration was
        // supplied.
        if (!activity.isFinishing() && configFbShareScreen != null) {
            String screenText = configFbShareScreen.shareOptions.screenText;
            // A blank screen text from the configuration falls back to the default share message.
            if (ConnectionNavigator.isBlank(screenText)) {
                screenText = activity.getString(R.string.home_dialog_connected_share_message);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(screenText);

            builder.setPositiveButton(R.string.home_dialog_connected_share_option_positive, (dialog, which) -> {
                // Fires CLICKED_FB_SHARING, which the presenter sends to its analytics object,
                // before starting the share and dismissing the dialog.
                fireListener(BaseHomeView.ListenerTypes.CLICKED_FB_SHARING);
                FbShareHelper.share(activity, configFbShareScreen.shareOptions);

                dialog.dismiss();
            });

            builder.setNegativeButton(R.string.home_dialog_connected_share_option_negative, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
    }

    public static void onTutorialButtonClick(HomeView homeView) {
        homeView.showTutorialSheet();
    }

    /**
     * Increments first, then shows that page or dismisses. With three steps: index 0 goes to 1
     * (step two), then 2 (step three), then 3, which is not below 3, so the sheet closes.
     */
    public static void advanceTutorialStep(
            AtomicInteger index,
            String[] steps, TextView txtStep,
            TextView txtTitle, String[] titles,
            TextView txtMessage, String[] messages,
            ImageView imgImage, int[] images,
            Button btnOk, String[] buttons,
            BottomSheetDialog bottomSheetDialog, View view) {
        index.getAndIncrement();
        if (index.get() < steps.length) {
            txtStep.setText(steps[index.get()]);
            txtTitle.setText(titles[index.get()]);
            txtMessage.setText(messages[index.get()]);
            imgImage.setImageResource(images[index.get()]);
            btnOk.setText(buttons[index.get()]);
            return;
        }
        bottomSheetDialog.dismiss();
    }

    /**
     * Carries the views, arrays and dialog of one tutorial sheet so each click can call
     * advanceTutorialStep; the only state that changes is the shared index.
     */
    private static class SheetClickListener implements View.OnClickListener {
        private AtomicInteger index;
        private String[] steps;
        private TextView txtStep;
        private String[] titles;
        private TextView txtTitle;
        private String[] messages;
        private TextView txtMessage;
        private int[] images;
        private ImageView imgImage;
        private Button btnOk;
        private String[] buttons;
        private BottomSheetDialog bottomSheetDialog;

        private SheetClickListener(AtomicInteger index,
                                   String[] steps, TextView txtStep,
                                   TextView txtTitle, String[] titles,
                                   TextView txtMessage, String[] messages,
                                   ImageView imgImage, int[] images,
                                   Button btnOk, String[] buttons,
                                   BottomSheetDialog bottomSheetDialog) {
            this.index = index;
            this.steps = steps;
            this.txtStep = txtStep;
            this.titles = titles;
            this.txtTitle = txtTitle;
            this.messages = messages;
            this.txtMessage = txtMessage;
            this.images = images;
            this.imgImage = imgImage;
            this.btnOk = btnOk;
            this.buttons = buttons;
            this.bottomSheetDialog = bottomSheetDialog;
        }

        @Override
        public void onClick(View view) {
            advanceTutorialStep(
                    index, steps, txtStep,
                    txtTitle, titles,
                    txtMessage, messages,
                    imgImage, images,
                    btnOk, buttons,
                    bottomSheetDialog, view);
        }
    }
}
