package org.fenberex.dialmyapp.services;

import android.content.Intent;

import java.net.URISyntaxException;

import org.fenberex.dialmyapp.app.AppAwareService;

/**
 * Starts the activity whose intent comes as the URI string "activityIntentString" (the call
 * receivers start screens from the background through it) and stops.
 */
public class StartActivityService extends AppAwareService {
    public StartActivityService() {
        super("StartActivityService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uri = intent == null ? null : intent.getStringExtra("activityIntentString");
        if (uri != null) {
            try {
                Intent activity = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(activity);
            } catch (URISyntaxException e) {
                e("bad activity intent " + uri);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
