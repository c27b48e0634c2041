package br.com.bellalio.mobioda;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import br.com.bellalio.mobioda.model.MobiodaConfig;
import br.com.bellalio.platypus.ads.mobioda.exception.NoPermissionGrantedException;

/**
 * The configuration MobiodaService starts with: the one saved in MobiodaConfigProvider.
 */
public final class MobiodaConfigLoader {

    private final Context context;

    private MobiodaConfigLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MobiodaConfigLoader load(Context context) {
        return new MobiodaConfigLoader(context);
    }

    public MobiodaConfig get() {
        return MobiodaConfigProvider.getInstance(context).getConfiguration();
    }

    /**
     * Saving the overlay's configuration needs the draw-over-other-apps permission.
     */
    public void save() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            throw new NoPermissionGrantedException();
        }
    }
}
