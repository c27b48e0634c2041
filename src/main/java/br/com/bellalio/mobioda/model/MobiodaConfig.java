/*
 * Settings for an ad display: title bar look, left and right icons with click listeners and tints,
 * initial height, ad providers, notification, placeholder image, listeners, ws connection flag and
 * URL, rotation timings and mode. The nested Builder holds the defaults, build passes itself to
 * the private constructor, which copies each field, and the getters return the values unchanged.
 */
package br.com.bellalio.mobioda.model;

import android.app.Notification;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import br.com.bellalio.mobioda.api.AdsProvider;
import br.com.bellalio.mobioda.interfaces.OnPlaceholderClickedListener;
import br.com.bellalio.mobioda.interfaces.ClickListener;
import br.com.bellalio.mobioda.interfaces.StateChangedListener;
import br.com.bellalio.mobioda.util.DimensionUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MobiodaConfig {

    /**
     * Computed once at class load through DimensionUnit.DP, so the default title height is in
     * pixels, the same unit titleHeightDp stores.
     */
    private static final int DEFAULT_WINDOW_TITLE_SIZE = DimensionUnit.DP.toPx(20);

    /**
     * Builder default for initialHeight; initialHeight(int) stores its argument with no unit
     * conversion.
     */
    public static final int DEFAULT_INITIAL_HEIGHT = 300;


    private String title;
    private int titleColor;
    private int titleBackgroundColor;
    private Typeface titleTypeface;
    private int titleHeight;

    private Drawable iconLeft;
    private ClickListener iconLeftClickListener;
    private int iconLeftColor;

    private Drawable iconRight;
    private ClickListener iconRightClickListener;
    private int iconRightColor;

    private int initialHeight;

    private List<AdsProvider> adsProviders;

    private Notification notification;

    private Drawable imagePlaceholder;

    private StateChangedListener stateChangedListener;

    private boolean wsConnectionEnabled = false;
    private String wsUrl = "";

    /**
     * Both in milliseconds; the builder converts from any TimeUnit.
     */
    private long msToPartnersRestart;
    private long msToPartnerRotation;

    private int bannerRotationMode;

    private OnPlaceholderClickedListener placeholderClickedListener;

    private MobiodaConfig() {
    }

    private MobiodaConfig(Builder builder) {
        // The list is taken by reference, not copied, so providers added to the builder after
        // build also show up in this config.
        this.adsProviders = builder.adsProviders;
        this.title = builder.title;
        this.titleColor = builder.titleColor;
        this.titleBackgroundColor = builder.titleBackgroundColor;
        this.titleTypeface = builder.titleTypeface;
        this.titleHeight = builder.titleHeight;

        this.iconLeft = builder.iconLeft;
        this.iconLeftClickListener = builder.iconLeftClickListener;
        this.iconLeftColor = builder.iconLeftColor;

        this.iconRight = builder.iconRight;
        this.iconRightClickListener = builder.iconRightClickListener;
        this.iconRightColor = builder.iconRightColor;

        this.initialHeight = builder.initialHeight;

        this.imagePlaceholder = builder.imagePlaceholder;

        this.stateChangedListener = builder.stateChangedListener;

        this.notification = builder.notification;

        this.wsConnectionEnabled = builder.enableWsConnection;
        this.wsUrl = builder.wsUrl;

        this.msToPartnersRestart = builder.msToPartnersRestart;
        this.msToPartnerRotation = builder.msToPartnerRotation;

        this.bannerRotationMode = builder.bannerRotationMode;

        this.placeholderClickedListener = builder.placeholderClickedListener;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public Drawable getIconLeft() {
        return iconLeft;
    }

    public int getIconLeftColor() {
        return iconLeftColor;
    }

    public Drawable getIconRight() {
        return iconRight;
    }

    public int getIconRightColor() {
        return iconRightColor;
    }

    public int getInitialHeight() {
        return initialHeight;
    }

    public Drawable getImagePlaceholder() {
        return imagePlaceholder;
    }

    public ClickListener getIconLeftClickListener() {
        return iconLeftClickListener;
    }

    public ClickListener getIconRightClickListener() {
        return iconRightClickListener;
    }

    public StateChangedListener getStateChangedListener() {
        return stateChangedListener;
    }

    public List<AdsProvider> getAllAdsProviders() {
        return adsProviders;
    }

    /**
     * Returns the first provider in insertion order, or null when none were added; if addProviders
     * was given null, isEmpty throws NullPointerException.
     */
    public AdsProvider getAdsProvider() {
        if(!adsProviders.isEmpty()){
            return adsProviders.get(0);
        } else {
            return null;
        }
    }

    public Notification getNotification() {
        return notification;
    }

    public boolean isWsConnectionEnabled() {
        return wsConnectionEnabled;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public long getMsToPartnersRestart() {
        return msToPartnersRestart;
    }

    public long getMsToPartnerRotation() {
        return msToPartnerRotation;
    }

    public int getBannerRotationMode() {
        return bannerRotationMode;
    }

    public OnPlaceholderClickedListener getPlaceholderClickedListener() {
        return placeholderClickedListener;
    }

    public static class Builder {

        /**
         * Defaults used when the matching setter is never called: title "ADS", black text on a
         * white background.
         */
        private String title = "ADS";
        private int titleColor = Color.parseColor("#000000");
        private int titleBackgroundColor = Color.parseColor("#FFFFFF");
        private Typeface titleTypeface;
        private int titleHeight = DEFAULT_WINDOW_TITLE_SIZE;

        private Drawable iconLeft;
        private ClickListener iconLeftClickListener;
        /**
         * Stays Integer.MIN_VALUE until leftIconColor is called; the right icon color works the
         * same way.
         */
        private int iconLeftColor = Integer.MIN_VALUE;

        private Drawable iconRight;
        private ClickListener iconRightClickListener;
        private int iconRightColor = Integer.MIN_VALUE;

        private int initialHeight = DEFAULT_INITIAL_HEIGHT;

        private List<AdsProvider> adsProviders = new ArrayList<>();

        private Notification notification;

        private Drawable imagePlaceholder;

        private StateChangedListener stateChangedListener;

        private boolean enableWsConnection = false;
        private String wsUrl = "";

        /**
         * Defaults: 1000 ms before partners restart and 30000 ms (30 s) between rotations.
         */
        private long msToPartnersRestart = 1000;
        private long msToPartnerRotation = 30000;

        private int bannerRotationMode = 0;
        private OnPlaceholderClickedListener placeholderClickedListener;

        /**
         * The notification is the only value needed up front; every other field has a default or
         * may stay null.
         */
        public Builder(Notification notification) {
            this.notification = notification;
        }

        /**
         * Replaces the whole list instead of appending, so providers added earlier are dropped;
         * the caller's list is kept by reference, so a later addProvider appends to it.
         */
        public Builder addProviders(List<AdsProvider> adsProviders) {
            this.adsProviders = adsProviders;
            return this;
        }

        public Builder addProvider(AdsProvider adsProviders) {
            this.adsProviders.add(adsProviders);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder titleBackgroundColor(int color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTypeface(Typeface typeface) {
            this.titleTypeface = typeface;
            return this;
        }

        /**
         * Takes dp and stores pixels, in the same unit as DEFAULT_WINDOW_TITLE_SIZE.
         */
        public Builder titleHeightDp(int height) {
            this.titleHeight = DimensionUnit.DP.toPx(height);
            return this;
        }

        public Builder leftIcon(Drawable drawable) {
            this.iconLeft = drawable;
            return this;
        }

        public Builder onLeftIconClickListener(ClickListener clickListener) {
            this.iconLeftClickListener = clickListener;
            return this;
        }

        public Builder leftIconColor(int color) {
            this.iconLeftColor = color;
            return this;
        }

        public Builder rightIcon(Drawable drawable) {
            this.iconRight = drawable;
            return this;
        }

        public Builder onRightIconClickListener(ClickListener clickListener) {
            this.iconRightClickListener = clickListener;
            return this;
        }

        public Builder rightIconColor(int color) {
            this.iconRightColor = color;
            return this;
        }

        /**
         * Stored as given, with no dp conversion, unlike titleHeightDp.
         */
        public Builder initialHeight(int height) {
            this.initialHeight = height;
            return this;
        }

        public Builder imagePlaceholder(Drawable drawable) {
            this.imagePlaceholder = drawable;
            return this;
        }

        public Builder onStateChangedListener(StateChangedListener listener) {
            this.stateChangedListener = listener;
            return this;
        }

        /**
         * The builder has no call that sets this flag back to false.
         */
        public Builder enableWsConnection() {
            this.enableWsConnection = true;
            return this;
        }

        public Builder withWsUrl(String url) {
            this.wsUrl = url;
            return this;
        }

        /**
         * Example: (TimeUnit.SECONDS, 5) stores 5000; TimeUnit.toMillis clamps to Long.MAX_VALUE
         * or Long.MIN_VALUE on overflow.
         */
        public Builder timeToPartnersRestart(TimeUnit unit, long time) {
            this.msToPartnersRestart = unit.toMillis(time);
            return this;
        }

        /**
         * Example: (TimeUnit.MINUTES, 2) stores 120000 ms.
         */
        public Builder timeToPartnerRotation(TimeUnit unit, long time) {
            this.msToPartnerRotation = unit.toMillis(time);
            return this;
        }

        public Builder bannerRotationMode(int mode) {
            this.bannerRotationMode = mode;
            return this;
        }

        public Builder onPlaceholderClicked(OnPlaceholderClickedListener placeholderClickedListener) {
            this.placeholderClickedListener = placeholderClickedListener;
            return this;
        }

        /**
         * Each call makes a new config, but every config built from this builder shares its
         * provider list.
         */
        public MobiodaConfig build() {
            return new MobiodaConfig(this);
        }

    }
}
