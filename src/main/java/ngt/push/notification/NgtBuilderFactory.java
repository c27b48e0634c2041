package ngt.push.notification;

import android.content.Context;

import app.ngt.notify.NgtSession;

import com.orhanobut.hawk.Hawk;

/**
 * Init and return the current NgtCallBuilder
 **/
public class NgtBuilderFactory {

    /**
     * Builds Hawk when nothing has built it yet (the call is kept there), then reads session call info.
     */
    public static NgtCallBuilder newBuilder(Context ctx){
        if (!Hawk.isBuilt()) {
            Hawk.init(ctx).build();
        }

        return NgtSession.getCallInfo();
    }
}
