/*
 * Builds an event payload with a nested builder and posts it on the default EventBus. The builder
 * starts with an empty delivery list and an empty Bundle, collects deliveries, state, connection
 * and extras through chained setters, and build() passes itself to the constructor, which reads
 * each field back through the builder's static accessors. The constructor assigns references, so
 * the message and its builder share one delivery list and one Bundle. Subscribers on the default
 * bus receive the message as posted, matched by its class.
 */
package app.event.payload;

import android.os.Bundle;

import app.wifi.connection.WifiConnectionInfo;

import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventMessage extends EventRecord {

    public List<EventDelivery> deliveries;

    public EventMessage(Builder builder) {
        this.delivery = Builder.getDelivery(builder);
        this.state = Builder.getState(builder);
        this.connection = Builder.getConnection(builder);
        // This is the builder's own list, so deliveries added to the builder after build() also
        // show up in this message.
        this.deliveries = Builder.getDeliveries(builder);
        this.extras = Builder.getExtras(builder);
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public WifiConnectionInfo getConnection() {
        return connection;
    }

    public List<EventDelivery> getDeliveries() {
        return deliveries;
    }

    public EventDelivery getDelivery() {
        return delivery;
    }

    public void publish() {
        // Hands this object to the process-wide default bus, which matches subscribers by the
        // event's class rather than by any of the separate record types.
        EventBus.getDefault().post(this);
    }

    public static class Builder {
        public EventDelivery delivery;

        public State state;

        public WifiConnectionInfo connection;

        public List<EventDelivery> deliveries;

        public Bundle extras;

        public Builder() {
            // Starting with empty containers lets addDelivery run without a null check and keeps
            // extras non-null unless setExtras is given null.
            deliveries = new ArrayList<>();
            extras = new Bundle();
        }

        public Builder addDelivery(EventDelivery delivery) {
            deliveries.add(delivery);
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setConnection(WifiConnectionInfo connection) {
            this.connection = connection;
            return this;
        }

        public Builder setState(State state) {
            this.state = state;
            return this;
        }

        public EventMessage build() {
            return new EventMessage(this);
        }

        public static EventDelivery getDelivery(Builder builder) {
            return builder.delivery;
        }

        public static State getState(Builder builder) {
            return builder.state;
        }

        public static WifiConnectionInfo getConnection(Builder builder) {
            return builder.connection;
        }

        public static List getDeliveries(Builder builder) {
            return builder.deliveries;
        }

        public static Bundle getExtras(Builder builder) {
            return builder.extras;
        }
    }

}
