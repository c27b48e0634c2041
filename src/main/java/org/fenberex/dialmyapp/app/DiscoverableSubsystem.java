package org.fenberex.dialmyapp.app;

import android.content.Context;

/**
 * A subsystem that answers for the package it runs in, so the newest SDK copy on the device can be
 * told apart.
 */
public abstract class DiscoverableSubsystem extends Subsystem {
    public DiscoverableSubsystem(Context context, String name) {
        super(context, name);
    }

    public String getMyPackage() {
        return application.getPackageName();
    }
}
