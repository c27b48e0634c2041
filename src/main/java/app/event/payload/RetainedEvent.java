/*
 * Builds a RetainedEvent from an EventMessage by assigning its delivery, connection, state, tag
 * and extras, so both objects share the same referenced objects, including the one extras Bundle.
 */
package app.event.payload;

public class RetainedEvent extends EventRecord {

    public static RetainedEvent fromMessage(EventMessage message) {
        RetainedEvent eventRecord = new RetainedEvent();

        eventRecord.delivery = message.getDelivery();
        eventRecord.connection = message.getConnection();
        eventRecord.state = message.getState();
        eventRecord.tag = message.tag;
        eventRecord.extras = message.extras;

        return eventRecord;
    }

}
