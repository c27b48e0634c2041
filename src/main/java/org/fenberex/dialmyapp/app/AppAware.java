package org.fenberex.dialmyapp.app;

import android.content.Intent;

import org.fenberex.dialmyapp.util.Injectable;

/**
 * A helper object bound to the SDK application: its injectable fields are filled on creation.
 */
public class AppAware implements Injectable {
    public final BaseApplication application;
    public final String logTag;

    public AppAware(BaseApplication application, String logTag) {
        this.application = application;
        this.logTag = logTag;
        application.inject(this);
    }

    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public void i(String message) { BaseApplication.i("@" + logTag + " " + message); }
    public void w(String message) { BaseApplication.w("@" + logTag + " " + message); }
    public void e(String message) { BaseApplication.e("@" + logTag + " " + message); }

    @Override
    public String getName() {
        return logTag;
    }

    @Override
    public void destroy() {
    }
}
