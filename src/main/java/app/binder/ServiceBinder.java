/*
 * Binder through which a bound client reaches the WifiLibService instance; it holds the service
 * only through a weak reference, so the binder alone does not keep the service from being garbage
 * collected.
 */
package app.binder;

import android.os.Binder;

import br.com.bellalio.wifi.library.service.WifiLibService;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ServiceBinder extends Binder {
    public WeakReference<WifiLibService> service;

    /**
     * Returns null both before setService has been called and once the service has been collected.
     */
    @Nullable
    public final WifiLibService getService() {
        WeakReference<WifiLibService> ref;
        return (ref = this.service) != null ? ref.get() : null;
    }

    public final void setService(@NotNull WifiLibService service) {
        this.service = new WeakReference<>(service);
    }
}
