/*
 * Tracks the latest connection State and fans out state messages that arrive on the default
 * EventBus. Messages reach onChangedState on a background thread. shouldChangeState filters them,
 * and an accepted message becomes currentState. dispatchStateChange then reposts it once for each
 * delivery target: UI as a DeliveredEvent and NOTIFICATION as a RetainedEvent. The single shared
 * instance must be registered with the bus, which initialize does, before any message is received.
 */
package wifi.events;

import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;

import java.util.List;

import app.event.payload.DeliveredEvent;
import app.event.payload.EventMessage;
import app.event.payload.PlainEvent;
import app.event.payload.RetainedEvent;
import app.util.WifiLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventManager {
    /**
     * Starts as INITIALIZING, which isSameState never treats as a repeat, so the first message of
     * any state passes that check.
     */
    public State currentState = State.INITIALIZING;

    public static EventManager instance = null;

    /**
     * Lazily creates and registers the shared instance on first use, so callers never get an
     * instance that is not subscribed.
     */
    public static EventManager getInstance() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    /**
     * Each call replaces the shared instance and registers the new one. A previously registered
     * instance is not unregistered here.
     */
    public static EventManager initialize() {
        instance = new EventManager();
        EventBus.getDefault().register(instance);
        return instance;
    }

    /**
     * Unregisters whatever object the shared field holds at the time of the call.
     */
    public static void unregister() {
        EventBus.getDefault().unregister(instance);
    }

    public State getCurrentState() {
        WifiLog.log("WifiLibManager", " EVENT: Pulling current event: " + currentState.name());
        return currentState;
    }

    /**
     * Records the message's state, then handles its deliveries in list order. A target listed
     * twice is posted twice. A null list only updates the state. BACKGROUND targets are passed to
     * handleBackground.
     */
    public final void dispatchStateChange(EventMessage newEvent) {
        if (newEvent != null) {
            WifiLog.log("WifiLibManager", " EVENT: Received event: " + newEvent.getState().name());
            currentState = newEvent.getState();

            newEvent.getConnection();
            List<EventDelivery> deliveries = newEvent.getDeliveries();

            if (deliveries != null) {
                for (EventDelivery delivery : deliveries) {
                    switch (delivery) {
                        case UI:
                            postToHomeScreen(newEvent);
                            break;
                        case NOTIFICATION:
                            postToNotifications(newEvent);
                            break;
                        case BACKGROUND:
                            handleBackground(newEvent);
                            break;
                    }
                }
            }
        }
    }

    /**
     * True only when a real state is already held, the message carries that same state, and that
     * state cannot be resent. For example, with current state S, a message with S whose
     * canBeResended is false is a repeat, but if canBeResended is true it is dispatched again.
     */
    public final boolean isSameState(EventMessage event) {
        return (currentState != null) && (currentState != State.INITIALIZING) && (currentState.equals(event.getState())) && !event.getState().canBeResended();
    }

    /**
     * Accepts a message only if it is not a repeat and its state's canOverwriteState allows
     * replacing the current one. Every rejection is logged and returns false.
     */
    public final boolean shouldChangeState(EventMessage event) {
        if (!isSameState(event)) {
            if (event.getState().canOverwriteState(currentState)) {
                return true;
            } else {
                WifiLog.log("WifiLibManager", " EVENT: Not changing event. " + currentState.name() + " is sticky, and " + event.getState().name() + " isn't a strong or a another sticky event.");
            }
        } else {
            WifiLog.log("WifiLibManager", " EVENT: Received same event.");
        }
        return false;
    }

    public final void postToHomeScreen(EventMessage event) {
        WifiLog.log("WifiLibManager", " EVENT: Pushing event to home screen: " + event.getState().name());
        EventBus.getDefault().post(DeliveredEvent.fromMessage(event));
    }

    public final void postToNotifications(EventMessage event) {
        WifiLog.log("WifiLibManager", " EVENT: Pushing event to notifications: " + event.getState().name());
        EventBus.getDefault().post(RetainedEvent.fromMessage(event));
    }

    public final void handleBackground(EventMessage event) {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUserInteraction(final PlainEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onChangedState(EventMessage event) {
        if (shouldChangeState(event)) {
            currentState = event.getState();
            event.getConnection();
            dispatchStateChange(event);
        }
    }
}
