package ngt.push.notification;

import android.content.Context;

import app.ngt.notify.NgtSession;

import com.orhanobut.hawk.Hawk;

/**
 * Init and return the current NgtCallBuilder
 **/
public class NgtBuilderFactory {

    /**
     * Runs g.e only when g.f returns false, then reads session call info.
     */
    public static NgtCallBuilder newBuilder(Context ctx){
        if (!Hawk.isBuilt()) {
            Hawk.init(ctx);
        }

        return NgtSession.getCallInfo();
    }
}
