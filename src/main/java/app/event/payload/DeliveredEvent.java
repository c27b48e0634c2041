/*
 * Builds a DeliveredEvent from an EventMessage by assigning its delivery, connection, state, tag
 * and extras, so both objects share the same referenced objects, including the one extras Bundle.
 */
package app.event.payload;

public class DeliveredEvent extends EventRecord {

    public static DeliveredEvent fromMessage(EventMessage message) {
        DeliveredEvent eventRecord = new DeliveredEvent();

        eventRecord.delivery = message.getDelivery();
        eventRecord.connection = message.getConnection();
        eventRecord.state = message.getState();
        eventRecord.tag = message.tag;
        eventRecord.extras = message.extras;

        return eventRecord;
    }

}
