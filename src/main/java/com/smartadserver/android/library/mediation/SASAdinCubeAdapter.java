/*
 * Bridges the host ad SDK's mediation calls to the AdinCube SDK for banner, interstitial, rewarded
 * video and native formats. requestAd clears what the previous request left behind and reads the
 * application key, ad type, reward and consent inputs from the parameter map. It then pushes
 * consent to AdinCube, builds the content object the host reads later, and starts one AdinCube
 * load chosen by the type of the requesting ad view. Results come back asynchronously through the
 * inner listener classes, which call the stored AdRequestHandler and use the stored SASAdView. The
 * static flags initAdinCubeDone and consentWasShown are shared by every adapter instance in the
 * process, while each listener is created once per instance and reused across requests.
 */
package com.smartadserver.android.library.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adincube.sdk.AdChoicesView;
import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeBannerEventListener;
import com.adincube.sdk.AdinCubeInterstitialEventListener;
import com.adincube.sdk.AdinCubeNativeEventListener;
import com.adincube.sdk.AdinCubeRewardedEventListener;
import com.adincube.sdk.AdinCubeUserConsentEventListener;
import com.adincube.sdk.BannerView;
import com.adincube.sdk.NativeAd;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.exception.SASAdDisplayException;
import com.smartadserver.android.library.model.SASNativeVideoAdElement;
import com.smartadserver.android.library.model.f;
import com.smartadserver.android.library.rewarded.SASRewardedInterstitialView;
import com.smartadserver.android.library.ui.SASAdChoicesView;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mediation adapter for the Adincube SDK.
 * The "adType" custom parameter set to 2 requests a rewarded video when used with an interstitial view.
 */

public class SASAdinCubeAdapter implements SASMediationSDKAdapter {

    /**
     * Parameter-map key whose value is a JSON object such as {"currency":"coins","amount":"10"},
     * parsed by requestAd.
     */
    private static final String REWARD_KEY = "reward";

    /**
     * Field of the reward JSON that is parsed as a double; a missing or non-numeric value leaves
     * the request without a reward.
     */
    private static final String REWARD_AMOUNT_KEY = "amount";

    /**
     * Field of the reward JSON that is passed along with the amount; it defaults to an empty
     * string when absent.
     */
    private static final String REWARD_CURRENCY_KEY = "currency";

    /**
     * Static, so it is shared by all adapter instances: once showConsentDialogIfNeeded has asked
     * for consent, no instance asks again or defers display for consent in the same process.
     */
    static boolean consentWasShown = false;

    /**
     * Per instance and reset to false at the start of each requestAd; show() routes display
     * through the consent dialog only when this is true and consentWasShown is false.
     */
    boolean needToShowConsentDialog = false;

    private static final String TAG = "SASAdinCubeAdapter";

    /**
     * Custom parameters keys
     */
    private static final String APPLICATION_ID_KEY = "APPLICATION_ID";
    /**
     * Parameter read with Integer.parseInt; a missing or non-numeric value becomes -1, which
     * selects a plain interstitial.
     */
    private static final String AD_TYPE_KEY = "adType";
    /**
     * Only consulted when the requesting view is a SASInterstitialView; for banner and native
     * requests the value has no effect.
     */
    private static final int AD_TYPE_REWARDED_VIDEO = 2;


    /**
     * Static guard so AdinCube.setAppKey runs only for the first request in the process; later
     * requests carrying another APPLICATION_ID do not change the key.
     */
    private static boolean initAdinCubeDone = false;

    /**
     * The instance of AdRequestHandler
     */
    private SASMediationSDKAdapter.AdRequestHandler adRequestHandler;

    /**
     * The View from the mediation partner to display
     */
    private View mediationView;

    /**
     * The MediationAdContent instance
     */
    private SASMediationAdContent mediationAdContent = null;

    /**
     * Optional additional Native Ad content, if loaded ad is a native ad.
     */
    private SASMediationAdContent.NativeAdContent nativeAdContent = null;

    /**
     * The AdinCube banner view
     */
    private BannerView bannerView;

    /**
     * The reference to the NativeAd instance for Native Ads
     */
    private NativeAd nativeAd;

    /**
     * Interstitial listener for Interstitial ads
     */
    private AdinCubeInterstitialEventListenerImpl interstitialEventListener;

    /**
     * Native event listener for Native Ads
     */
    private AdinCubeNativeEventListenerImpl nativeEventListener;

    /**
     * bannerEventListener
     */
    private AdinCubeBannerEventListener bannerEventListener = null;

    /**
     * The SASAdView parent object
     */
    private SASAdView sasAdView = null;

    /**
     * Frees all previously loaded resources used for Banner ads if possible.
     */
    private void cleanPreviousBanner() {
        // The event listener is detached before destroy so the old view cannot report into the
        // shared listener, which talks to the handler of the current request.
        if (bannerView != null) {
            AdinCube.Banner.setEventListener(bannerView, null);
            bannerView.destroy();
        }
        // Nulled in every case, so requestAd builds a fresh BannerView for the next banner
        // request.
        bannerView = null;
    }

    /**
     * Frees all previously loaded resources used for Native ads if possible.
     */
    private void cleanPreviousNativeAd() {
        AdinCube.Native.destroy(nativeAd);
        nativeAd = null;
    }

    /**
     * Frees all previously loaded resources used for Rewarded Video ads if possible.
     */
    private void cleanPreviousRewardedVideoAd() {
        // Rewarded video needs no AdinCube teardown here; only the pending reward is dropped so it
        // cannot be paid out for a later request.
        sasReward = null;
    }

    /**
     * <p>Releases all references this adapter may have.</p>
     */
    @Override
    public void destroy() {
        // Cleared first, so listener callbacks arriving after destroy find a null view and skip
        // the work they guard with a null check.
        sasAdView = null;
        cleanPreviousBanner();
        cleanPreviousRewardedVideoAd();
        cleanPreviousNativeAd();
    }

    /**
     * @return the currently loaded MediationAdContent. It can be a View to display, a native ad content or a video ad content.
     */
    @Override
    public SASMediationAdContent getMediationAdContent() {
        return mediationAdContent;
    }

    @Override
    public boolean isSDKAvailable() {
        // Availability is detected by loading the AdinCube entry class by name; the result is
        // false when that class is not on the classpath.
        boolean hasAdinCubeAvailable = false;
        try {
                Class.forName("com.adincube.sdk.AdinCube");
                hasAdinCubeAvailable = true;
        }   // if the AdinCube classe is not present, class.forName will fail.
        catch (ClassNotFoundException e) {
        }
        return hasAdinCubeAvailable;
    }


    /**
     * Main adapter method.
     * Ad request is asynchronous and the result is send back to the processing SDK thanks to the {@link AdRequestHandler} object.
     *
     * @param context          The application context
     * @param sasAdView        The instance of {@link SASAdView} that orders the ad call.
     * @param parameters       The custom map of parameters set by the SDK.
     * @param adRequestHandler The callback to call when the ad request has been treated.
     */
    @Override
    public void requestAd(final Context context, SASAdView sasAdView, HashMap<String, String> parameters, AdRequestHandler adRequestHandler) {
        //reset state
        mediationView = null;

        // May be null when the key is absent; it is only used if this is the first request of the
        // process.
        String adincubeApplicationID = parameters.get(APPLICATION_ID_KEY);

        // Integer.parseInt also throws NumberFormatException for a null argument, so an absent
        // adType ends as -1 as well; for example "2" gives 2 and "abc" gives -1.
        int mAdType = -1;
        try {
            mAdType = Integer.parseInt(parameters.get(AD_TYPE_KEY));
        } catch (NumberFormatException nfe) {
            // nothing to do here, adType stays -1
        }

        // Reset per request so a flag set for an earlier request does not make show() wait for the
        // consent dialog.
        needToShowConsentDialog = false;
        com.smartadserver.android.library.g.f.a(TAG, "AdinCube requestAd adType:" + mAdType);

        // Empty defaults: with no reward parameter, Double.parseDouble("") below throws and no
        // reward object is created.
        String amount = "";
        String currency = "";

        String rewardValueKey = parameters.get(REWARD_KEY);
        if (rewardValueKey != null) {
            try {
                // optString returns a JSON number as text, so {"amount":10,"currency":"coins"}
                // yields amount "10" and currency "coins"; malformed JSON leaves both empty.
                JSONObject rewardObject = new JSONObject(rewardValueKey);
                currency = rewardObject.optString(REWARD_CURRENCY_KEY, "");
                amount = rewardObject.optString(REWARD_AMOUNT_KEY,"");
            } catch (JSONException je) {
                // nothing to do here. if reward cannot be parsed, null reward will be sent back to the SDK
            }
        }

        // Stored so the asynchronous listeners, which outlive this call, can report back to the
        // host.
        this.adRequestHandler = adRequestHandler;
        this.sasAdView = sasAdView;

        // Cleanup must come before the reward is built, because cleanPreviousRewardedVideoAd sets
        // sasReward to null and would discard it.
        cleanPreviousBanner();
        cleanPreviousNativeAd();
        cleanPreviousRewardedVideoAd();

        // Tracing the example: amount "10" with currency "coins" builds the reward from ("coins",
        // 10.0); amount "" throws and sasReward stays null, so onAdCompleted later dispatches
        // nothing.
        try {
            sasReward = new f(currency,Double.parseDouble(amount));
        }  catch (NumberFormatException nfe) {
            // nothing to do here.
        }

        if (!initAdinCubeDone) {
            initAdinCubeDone = true;
            AdinCube.setAppKey(adincubeApplicationID);
        }


        // get gdpr

        String mGDPRAPPLIES = parameters.get("gdprapplies");

        // get user consent
        String euconsent = com.smartadserver.android.library.g.f.d(context);


        // Consent is pushed to AdinCube only when the context is an Activity; for any other
        // context no consent call is made.
        if (context instanceof Activity) {
            // Decision table: a null consent string gives declined; gdprapplies equal to "false"
            // in any letter case gives accepted; otherwise consent "1" gives accepted and any
            // other value gives declined. For instance, gdprapplies absent with consent "1" leads
            // to setAccepted.
            if (euconsent != null) {
                boolean gDPRApplies = true;
                if ("false".equalsIgnoreCase(mGDPRAPPLIES)) {
                    gDPRApplies = false;
                }
                if (gDPRApplies) {
                    if ("1".equals(euconsent)) {
                        AdinCube.UserConsent.setAccepted((Activity) context);
                    } else {
                        AdinCube.UserConsent.setDeclined((Activity) context);
                    }
                } else {
                    AdinCube.UserConsent.setAccepted((Activity) context);
                }
            } else {
                AdinCube.UserConsent.setDeclined((Activity) context);
            }
        }

        // Built per request; its getters read the adapter fields live, so the banner view and
        // native content assigned later by requestAd and the native listener are visible through
        // it.
        mediationAdContent = new SASMediationAdContent() {

            @Override
            public View getAdView() {
                return mediationView;
            }

            @Override
            public NativeAdContent getNativeAdContent() {
                return nativeAdContent;
            }

            @Override
            public boolean hasRewardedVideo() {
                // Casts the ad view's context to Activity, so the requesting view must live in an
                // Activity for this check and for show() to work.
                return AdinCube.Rewarded.isReady((Activity) sasAdView.getContext());
            }

            @Override
            public void show() throws SASAdDisplayException {
                final Activity activity = (Activity) sasAdView.getContext();

                // Rewarded display is chosen by view type, not by adType, so a
                // SASRewardedInterstitialView always goes through AdinCube.Rewarded here.
                if (sasAdView instanceof SASRewardedInterstitialView) {
                    if (!hasRewardedVideo()) {
                        throw new SASAdDisplayException("No AdinCube Rewarded video ready to display");
                    } else {
                        // When consent must be asked first, the listener is installed before the
                        // dialog is requested, and each outcome (accepted, declined or error) then
                        // shows the ad.
                        if (needToShowConsentDialog && !consentWasShown) {
                            AdinCube.UserConsent.setEventListener(new AdinCubeUserConsentEventListener() {
                                private void showImpl() {
                                    AdinCube.Rewarded.show(activity);
                                }

                                @Override
                                public void onAccepted() {
                                    com.smartadserver.android.library.g.f.a(TAG, "AdinCube rewarded GDPR onAccepted");
                                    showImpl();
                                }

                                @Override
                                public void onDeclined() {
                                    com.smartadserver.android.library.g.f.a(TAG, "AdinCube rewarded GDPR onDeclined()");
                                    showImpl();
                                }

                                @Override
                                public void onError(String error) {
                                    com.smartadserver.android.library.g.f.a(TAG, "AdinCube rewarded GDPR  onError:" + error);
                                    showImpl();
                                }
                            });
                            showConsentDialogIfNeeded(activity);
                        } else {
                            AdinCube.Rewarded.show(activity);
                        }
                    }
                } else {
                    // Non-rewarded views check AdinCube's interstitial readiness and fail the
                    // display with SASAdDisplayException when nothing is ready.
                    if (!AdinCube.Interstitial.isReady(activity)) {
                        throw new SASAdDisplayException("No AdinCube Interstitial ready to display");
                    } else {
                        // Same consent deferral as the rewarded branch, with the interstitial
                        // shown from every consent outcome.
                        if (needToShowConsentDialog && !consentWasShown) {
                            AdinCube.UserConsent.setEventListener(new AdinCubeUserConsentEventListener() {
                                private void showImpl() {
                                    AdinCube.Interstitial.show(activity);
                                }

                                @Override
                                public void onAccepted() {
                                    com.smartadserver.android.library.g.f.a(TAG, "AdinCube interstitial GDPR onAccepted");
                                    showImpl();
                                }

                                @Override
                                public void onDeclined() {
                                    com.smartadserver.android.library.g.f.a(TAG, "AdinCube interstitial GDPR onDeclined()");
                                    showImpl();
                                }

                                @Override
                                public void onError(String error) {
                                    com.smartadserver.android.library.g.f.a(TAG, "AdinCube interstitial GDPR  onError:" + error);
                                    showImpl();
                                }
                            });
                            showConsentDialogIfNeeded(activity);
                        } else {
                            AdinCube.Interstitial.show(activity);
                        }
                    }
                }
            }
        };

        // Exactly one AdinCube load is started per request, chosen by the requesting view type:
        // banner, interstitial (plain or rewarded, by adType) or, for any other view, native.
        if (sasAdView instanceof SASBannerView) {
            // Created once per adapter and reused; it reports to whichever adRequestHandler is
            // current when an event arrives.
            if (bannerEventListener == null) {
                bannerEventListener = new AdinCubeBannerEventListenerImpl();
            }
            // Always true here because cleanPreviousBanner ran earlier in this call, so each
            // request gets a new auto-sized banner bound to the shared listener.
            if (bannerView == null) {
                bannerView = AdinCube.Banner.createView((Activity) sasAdView.getContext(), AdinCube.Banner.Size.BANNER_AUTO);
                AdinCube.Banner.setEventListener(bannerView, bannerEventListener);
                // The background is painted blue only while the library flag read here is set.
                if (com.smartadserver.android.library.g.f.e) {
                    bannerView.setBackgroundColor(Color.BLUE);
                }
            }
            bannerView.load();
            // Exposed to the host before loading finishes; success is signalled later by
            // onAdLoaded.
            mediationView = bannerView;
        } else if (sasAdView instanceof SASInterstitialView){

            if (mAdType == AD_TYPE_REWARDED_VIDEO) {

                // Registered with AdinCube only on first use by this adapter; later rewarded
                // requests reuse it and just fetch again.
                if(rewardedEventListener == null) {
                    rewardedEventListener = new AdinCubeRewardedEventListenerImpl();

                    AdinCube.Rewarded.setEventListener(rewardedEventListener);
                }

                // The fetch result arrives in onAdFetched or onFetchError of the rewarded
                // listener.
                AdinCube.Rewarded.fetch((Activity) sasAdView.getContext());

            } else {
                if (interstitialEventListener == null) {
                    interstitialEventListener = new AdinCubeInterstitialEventListenerImpl();
                    AdinCube.Interstitial.setEventListener(interstitialEventListener);
                }
                // Starts interstitial loading; success is reported from onAdCached and failure
                // from onError.
                AdinCube.Interstitial.init((Activity) sasAdView.getContext());
            }
        } else {
            // Image caching is turned off only when this adapter creates its native listener, that
            // is, on its first native request.
            if (nativeEventListener == null) {
                nativeEventListener = new AdinCubeNativeEventListenerImpl();
                // disable image caching for icons and covers
                AdinCube.Native.disableImageCaching(NativeAd.Image.Type.ICON);
                AdinCube.Native.disableImageCaching(NativeAd.Image.Type.COVER);
            }
            // Uses the context as passed, so native loading, unlike the other formats, does not
            // cast it to an Activity.
            AdinCube.Native.load(context, nativeEventListener);
        }
    }

    /**
     * Native ad listener implementation
     */
    private class AdinCubeNativeEventListenerImpl extends AdinCubeNativeEventListener {


        /**
         * Success is reported only when a handler is stored; the first ad of the list becomes the
         * current native ad and content.
         */
        @Override
        public void onAdLoaded(List<NativeAd> list) {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube native ad onAdLoaded");

            if (adRequestHandler != null) {
                nativeAd = list.get(0);
                nativeAdContent = new AdinCubeNativeAdContent(nativeAd);

                adRequestHandler.adRequestSucceeded();
            }
        }

        /**
         * Forwards AdinCube's error text as the failure reason.
         */
        @Override
        public void onLoadError(String s) {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube native onLoadError : " + s);

            adRequestHandler.adRequestFailed(s);
        }

        @Override
        public void onAdClicked(NativeAd nativeAd) {
            com.smartadserver.android.library.g.f.a(TAG, "Adincube  native ad onAdClicked");
            adRequestHandler.adWasClicked();
        }
    }

    /**
     * AdinCube native ad content wrapper
     */
    private class AdinCubeNativeAdContent implements SASMediationAdContent.NativeAdContent {

        NativeAd nativeAd;
        /**
         * Views passed to registerView, kept so unregisterView can strip their click listeners.
         */
        View[] registerClickableViews;
        View.OnClickListener onClickListener;
        /**
         * Delegate AdChoices view created in registerView when the host layout has a
         * SASAdChoicesView, and removed again by unregisterView.
         */
        AdChoicesView adinCubleAdChoicesView;
        /**
         * Created once in registerView and linked to the native ad; host clicks are replayed on
         * it.
         */
        ViewGroup proxyView;

        public AdinCubeNativeAdContent(NativeAd nativeAd) {
            this.nativeAd = nativeAd;

            // Each click on a registered view is counted with the host first and then replayed as
            // a click on proxyView, the view linked to the ad; registerView must run before any
            // click, since proxyView is set there.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adRequestHandler.adWasClicked();
                    proxyView.performClick();
                }
            };
        }

        /**
         * Text maps as follows: title to title, description to sub-title and call to action
         * unchanged; body and sponsored message have no source and return empty strings.
         */
        @Override
        public String getTitle() {
            return nativeAd.getTitle();
        }

        @Override
        public String getBody() {
            return "";
        }

        @Override
        public String getCallToAction() {
            return nativeAd.getCallToAction();
        }

        @Override
        public String getSponsoredMessage() {
            return "";
        }

        @Override
        public String getSubTitle() {
            return nativeAd.getDescription();
        }

        public String getCoverImageUrl() {

            // Image URLs fall back to an empty string when the ad carries no cover or icon.
            return nativeAd.getCover() != null ? nativeAd.getCover().getUrl() : "";

        }

        public String getIconUrl() {
            return nativeAd.getIcon() != null ? nativeAd.getIcon().getUrl() : "";
        }

        /**
         * Image sizes use -1 as the unknown value, both when the image is missing and when
         * AdinCube gives no width or height; for example, an icon with width 64 and a null height
         * gives 64 and -1.
         */
        public int getIconWidth() {
            int iconWidth = -1;
            if (nativeAd.getIcon() != null) {
                Integer value = nativeAd.getIcon().getWidth();
                if (value != null) {
                    iconWidth = value;
                }
            }
            return iconWidth;
        }

        public int getIconHeight() {
            int iconHeight = -1;
            if (nativeAd.getIcon() != null) {
                Integer value = nativeAd.getIcon().getHeight();
                if (value != null) {
                    iconHeight = value;
                }
            }
            return iconHeight;
        }

        public int getCoverImageWidth() {
            int coverWidth = -1;
            if (nativeAd.getCover() != null) {
                Integer value = nativeAd.getCover().getWidth();
                if (value != null) {
                    coverWidth = value;
                }
            }
            return coverWidth;
        }

        public int getCoverImageHeight() {
            int coverHeight = -1;
            if (nativeAd.getCover() != null) {
                Integer value = nativeAd.getCover().getHeight();
                if (value != null) {
                    coverHeight = value;
                }
            }
            return coverHeight;
        }

        @Override
        public String getAdChoicesUrl() {
            // No AdChoices URL or media element is offered; AdChoices is handled by the delegate
            // view in registerView, and getMediaView returns null.
            return "";
        }

        @Override
        public SASNativeVideoAdElement getMediaElement() {
            return null;
        }

        @Override
        public float getRating() {
            return nativeAd.getRating();
        }

        @Override
        public void registerView(View view, View[] viewsOfInterest) {

            // A null array leaves earlier registrations in place and makes no new view clickable.
            if (viewsOfInterest != null) {
                registerClickableViews = viewsOfInterest;
                for (View clickable : viewsOfInterest) {
                    clickable.setOnClickListener(onClickListener);
                }
            }

            // The proxy is built and linked only once per content object, so repeated registerView
            // calls keep a single AdinCube link; this code does not add it to the visible layout.
            if (proxyView == null) {
                proxyView = new RelativeLayout(view.getContext()) {
                };

                AdinCube.Native.link(proxyView, nativeAd);
            }


            // AdChoices is set up only when the host layout contains a SASAdChoicesView; otherwise
            // the ad is shown without one.
            SASAdChoicesView sasAdChoicesView = (SASAdChoicesView) SASMediationSDKUtil.findSubViewOfClass(view, SASAdChoicesView.class);
            if (sasAdChoicesView != null) {
                // setVisibility is overridden so every requested visibility becomes VISIBLE,
                // keeping the AdChoices view on screen whatever value is passed in.
                adinCubleAdChoicesView = new AdChoicesView(view.getContext()) {
                    @Override
                    public void setVisibility(int visibility) {
                        // never hide
                        super.setVisibility(View.VISIBLE);
                        com.smartadserver.android.library.g.f.a(TAG, "AdinCube AdChoicView setVisibility:" + visibility);
                    }
                };

                // Fills the host's AdChoices container; layout params are set before the view is
                // handed over as the delegate.
                adinCubleAdChoicesView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));

                sasAdChoicesView.setDelegateAdChoiceView(adinCubleAdChoicesView);

                adinCubleAdChoicesView.setNativeAd(nativeAd);
            }
        }

        /**
         * Undoes registerView for the click views and the AdChoices delegate; proxyView stays
         * linked and is reused by a later registerView.
         */
        @Override
        public void unregisterView(View view) {
            if (registerClickableViews != null) {
                for (View clickable : registerClickableViews) {
                    clickable.setOnClickListener(null);
                    // setOnClickListener makes a view clickable, so clickability is reset
                    // explicitly after the listener is removed.
                    clickable.setClickable(false);
                }
            }

            if (adinCubleAdChoicesView != null) {
                ViewParent parent = adinCubleAdChoicesView.getParent();
                // Detached only if it currently has a ViewGroup parent, so a second unregisterView
                // call finds no parent and does nothing.
                if (parent instanceof ViewGroup) {
                    ViewGroup parentViewGroup = (ViewGroup) parent;
                    parentViewGroup.removeView(adinCubleAdChoicesView);
                }
            }
        }

        @Override
        public View getMediaView(Context context) {
            return null;
        }
    }

    /**
     * Rewarded video ad listener implementation
     */
    private AdinCubeRewardedEventListenerImpl rewardedEventListener;

    /**
     * Reward for the current rewarded request, or null when the reward parameter is missing or its
     * amount is not numeric; it is set in requestAd and consumed once in onAdCompleted.
     */
    private f sasReward = null;

    /**
     * Rewarded Video listener
     */
    private class AdinCubeRewardedEventListenerImpl extends AdinCubeRewardedEventListener {
        /**
         * View changes follow only when the handler accepts the success; then a view still in the
         * "loading" MRAID state is moved to "default" with custom close enabled.
         */
        public void onAdFetched() {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onAdFetched for rewarded");

            if (adRequestHandler != null) {
                if (adRequestHandler.adRequestSucceeded()) {
                    if ((sasAdView != null) && ("loading".equals(sasAdView.getMRAIDController().getState()))) {
                        sasAdView.getMRAIDController().setState("default");
                        sasAdView.getMRAIDController().setExpandUseCustomCloseProperty(true);
                    }
                }
            }
        }

        /**
         * A fetch failure reports the AdinCube message, with a prefix, as the failure reason.
         */
        @Override
        public void onFetchError(String message) {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onAdFetched for rewarded");

            adRequestHandler.adRequestFailed("AdMob rewarded video ad loading error code " + message);
        }

        /**
         * Errors while displaying are only logged and do not reach the handler.
         */
        @Override
        public void onError(String s) {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onError (while displaying)  for rewarded : " + s);
        }

        @Override
        public void onAdShown() {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onAdShown for rewarded");
        }

        /**
         * On close, the view update is wrapped in a Runnable and handed to the ad view instead of
         * being run inline; nothing happens if destroy has already cleared the view.
         */
        @Override
        public void onAdHidden() {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onAdHidden for rewarded");
            if (sasAdView != null) {
                sasAdView.a(new Runnable() {
                    @Override
                    public void run() {
                        sasAdView.b();
                    }
                });
            }
        }

        @Override
        public void onAdClicked() {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onAdClicked for rewarded");
            adRequestHandler.adWasClicked();
        }

        /**
         * The reward reaches the host at most once per request, because it is cleared right after
         * dispatch; no reward goes out if destroy cleared the view or the request had none.
         */
        @Override
        public void onAdCompleted() {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onAdCompleted for rewarded");

            // dispatch reward event to app
            if (sasAdView != null) {
                if (sasReward != null) {
                    sasAdView.a(sasReward);
                    sasReward = null;
                }
            }
        }
    }

    /**
     * Adinc banner view listener for Banner ads
     */
    private class AdinCubeBannerEventListenerImpl implements AdinCubeBannerEventListener {


        /**
         * Load failures end the request, while display errors below are only logged.
         */
        @Override
        public void onLoadError(BannerView bannerView, String s) {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onLoadError for banner : " + s);
            adRequestHandler.adRequestFailed(s);
        }

        @Override
        public void onError(BannerView bannerView, String s) {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onError (while displaying) for banner");
        }

        /**
         * Unlike the interstitial path, the MRAID state is set to "default" without first checking
         * for "loading", and only when the handler accepts the success.
         */
        @Override
        public void onAdLoaded(BannerView bannerView) {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube banner onAdLoaded");

            if (adRequestHandler != null) {
                if (adRequestHandler.adRequestSucceeded()) {
                    sasAdView.getMRAIDController().setState("default");
                }
            }
        }

        @Override
        public void onAdShown(BannerView bannerView) {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onAdShown for banner");
        }

        @Override
        public void onAdClicked(BannerView bannerView) {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onAdClicked for banner");
            adRequestHandler.adWasClicked();
        }
    }

    /**
     * Interstitial listener implementation
     */
    private class AdinCubeInterstitialEventListenerImpl implements AdinCubeInterstitialEventListener {

        /**
         * Called when an interstitial is cached; on an accepted success, a view still in "loading"
         * becomes "default" with custom close enabled.
         */
        @Override
        public void onAdCached() {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onAdCached");
            if (adRequestHandler != null) {
                if (adRequestHandler.adRequestSucceeded()) {
                    if ("loading".equals(sasAdView.getMRAIDController().getState())) {
                        sasAdView.getMRAIDController().setState("default");
                        sasAdView.getMRAIDController().setExpandUseCustomCloseProperty(true);
                    }
                }
            }
        }

        /**
         * Any interstitial error is reported as a request failure carrying AdinCube's message.
         */
        @Override
        public void onError(String s) {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube interstitial onError");
            adRequestHandler.adRequestFailed(s);
        }

        @Override
        public void onAdShown() {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube ad onAdShown");
        }

        /**
         * Same close handling as the rewarded listener: the view update is handed to the ad view
         * as a Runnable and is skipped once destroy has cleared the view.
         */
        @Override
        public void onAdHidden() {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube onAdHidden");
            if (sasAdView != null) {
                sasAdView.a(new Runnable() {
                    @Override
                    public void run() {
                        sasAdView.b();
                    }
                });
            }
        }

        @Override
        public void onAdClicked() {
            com.smartadserver.android.library.g.f.a(TAG, "AdinCube interstitial onAdClicked");
            adRequestHandler.adWasClicked();
        }
    }

    /**
     * Utility method to display userconsent dialog if needed.
     * @param context the context used to show the dialog, must be an Activity
     */
    private synchronized void showConsentDialogIfNeeded(final Context context) {
        // Asks only from an Activity and only when the current request needs consent; the static
        // consentWasShown limits the dialog to one request per process.
        if ((context instanceof Activity) && needToShowConsentDialog) {
            if (!consentWasShown) {
                AdinCube.UserConsent.ask((Activity) context);
                // Set as soon as ask is called, whatever the user's answer turns out to be.
                consentWasShown = true;
            }
        }
    }

}
