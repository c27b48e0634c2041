package br.com.bellalio.wifi.library.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.event.payload.EventMessage;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.eventmanager.model.State;

/** The older notification-clearing service: an id maps to its action, which clears that one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCareNotificationClearServiceTest.App.class)
public class MCareNotificationClearServiceTest {

    public static class App extends WifiLibraryApplication {
        @Override
        public void onNotificationRequired() {
        }
    }

    private State published;

    @Subscribe
    public void onEvent(EventMessage message) {
        published = message.getState();
    }

    @Test
    public void clearConnectedCancelsTheSessionNotificationOnly() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(app, "x").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        manager.notify(1206, notification);
        manager.notify(1205, notification);

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        MCareNotificationClearService.startClearConnected(app);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("CLEAN_CONNECTED", started.getAction());

        EventBus.getDefault().register(this);
        try {
            Robolectric.buildService(MCareNotificationClearService.class).create().get().onHandleIntent(started);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNull(shadowOf(manager).getNotification(1206));
        assertNotNull(shadowOf(manager).getNotification(1205));
        assertEquals(State.CONNECTED_NOTIFICATION_CLEARED, published);
    }

    @Test
    public void anUnknownIdStartsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        MCareNotificationClearService.startClear(RuntimeEnvironment.getApplication(), 7);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
