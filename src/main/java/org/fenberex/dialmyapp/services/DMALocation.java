package org.fenberex.dialmyapp.services;

import android.location.Location;

/**
 * EventBus event: the device's location (null when it could not be had).
 */
public class DMALocation {
    private final Location location;

    public DMALocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
