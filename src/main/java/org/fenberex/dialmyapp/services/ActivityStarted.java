package org.fenberex.dialmyapp.services;

/**
 * EventBus event: an SDK screen of a call has opened.
 */
public class ActivityStarted {
}
