package org.fenberex.dialmyapp.userdata;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.fenberex.dialmyapp.phone.FinishCallReceiver;

public class Constants {
    /** Actions handled whichever SDK copy on the device is the newest: the SDK's own call-end report. */
    public static final Set<String> ALWAYS_HANDLING_ACTIONS = Collections.unmodifiableSet(new HashSet<String>(
            Collections.singletonList(FinishCallReceiver.ACTION_SERVICE_CALL_STATE)));
}
