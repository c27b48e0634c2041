/*
 * Persists the current NgtCall in Hawk under the key "NGTCALL". getCurrentCall returns null when
 * nothing is stored, and getCallInfo then returns an empty builder instead of one seeded from the
 * call.
 */
package app.ngt.notify;

import br.com.bellalio.ngt.core.model.NgtCall;

import com.orhanobut.hawk.Hawk;

import ngt.push.notification.NgtCallBuilder;

public class NgtSession {

    public static NgtCallBuilder getCallInfo(){
        NgtCall call = getCurrentCall();
        if(call == null){
            return new NgtCallBuilder();
        } else {
            return new NgtCallBuilder(call);
        }
    }

    public static void setCurrentCall(NgtCall call) {
        Hawk.put("NGTCALL", call);
    }

    public static NgtCall getCurrentCall() {
        return Hawk.get("NGTCALL", null);
    }

}
