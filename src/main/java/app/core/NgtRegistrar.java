/*
 * Sends a registration for a push token to the notification gateway configured in ConfigWrapper,
 * then registers the device through NgtNotifier. register checks the configuration and catches
 * failures. configureRegistration builds the gateway call from the config URLs, the device id, the
 * platform name, the token and the stored username.
 */
package app.core;

import android.content.Context;

import br.com.bellalio.wifi.domain.ConfigNotificationGateway;

import ngt.push.notification.NgtBuilderFactory;
import ngt.push.notification.NgtCallBuilder;

import app.ngt.notify.NgtNotifier;

import app.util.WisprPrefs;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Registers the device with the notification gateway for the given token. Failures are reported
 * through Timber.e and never thrown to the caller.
 */
public class NgtRegistrar {
    /**
     * An invalid configuration is logged as an IllegalArgumentException and nothing is sent.
     */
    public static void register(@NotNull Context context, @NotNull String refreshedToken) {
        ConfigNotificationGateway configNotificationGateway = ConfigWrapper.getInstance().getNotificationGateway();
        if (configNotificationGateway.isValidConfig()) {
            try {
                configureRegistration(context, configNotificationGateway, refreshedToken);
            } catch (Exception e) {
                Timber.e(e);
            }

        } else {
            Timber.e(new IllegalArgumentException("Received an invalid NGT Config"));
        }
    }

    /**
     * Exceptions go straight to the caller here; only register wraps them. If send() throws,
     * NgtNotifier.registerDevice is never reached, so the gateway call always comes before the
     * device registration.
     */
    public static void configureRegistration(@NotNull Context context, @NotNull ConfigNotificationGateway config, @NotNull String refreshedToken) {
        NgtCallBuilder builder = NgtBuilderFactory.newBuilder(context);
        builder.setApplicationId(config.getApplicationId());
        builder.setBaseUrl(config.getHost());
        builder.setRegisterUrl(config.getRegisterUrl());
        builder.setUnregisterUrl(config.getUnregisterUrl());
        builder.setCallBackUrl(config.getCallbackUrl());
        builder.setSerial(DeviceInfo.getDeviceUniqueId(context));
        builder.setDeviceOS(DeviceInfo.getPlatformName());
        builder.setToken(refreshedToken);
        builder.setUserKey(WisprPrefs.getUsername(context));
        builder.send();

        NgtNotifier notifier = new NgtNotifier(context.getApplicationContext()); //just register the device with this instance
        notifier.registerDevice();
    }
}
