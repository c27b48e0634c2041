package org.fenberex.dialmyapp.app;

import android.content.Context;

/**
 * The SDK application of this app, with the default subsystems and configuration.
 */
public class DialMyAppComponent extends BaseApplication {
    public DialMyAppComponent(Context base) {
        super(base, "DialMyApp");
    }
}
