/*
 * Event record that adds nothing to the fields of EventRecord.
 */
package app.event.payload;

public class PlainEvent extends EventRecord {
}
