package app.startup;

import android.util.Log;

import w.a.a;

public class CrashReportingTree extends a.b {
    @Override
    public void m(int priority, String tag, String message, Throwable t) {
        // Only ERROR-priority log calls that carry a Throwable are passed on; all others are
        // dropped.
        if (priority == Log.ERROR && t != null) {
            m.h.a.h.c.a().d(t);
        }
    }
}
