package br.com.bellalio.wifi.library.eventmanager.model;

/**
 * Channels an EventMessage is delivered to: the home screen, the notifications, or background work.
 */
public enum EventDelivery {
    UI, NOTIFICATION, BACKGROUND
}
