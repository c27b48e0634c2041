package ngt.push.notification;

import android.content.Context;

import app.ngt.notify.NgtSession;

import m.q.a.g;

/**
 * Init and return the current NgtCallBuilder
 **/
public class NgtBuilderFactory {

    /**
     * Runs g.e only when g.f returns false, then reads session call info.
     */
    public static NgtCallBuilder newBuilder(Context ctx){
        if (!g.f()) {
            g.e(ctx);
        }

        return NgtSession.getCallInfo();
    }
}
