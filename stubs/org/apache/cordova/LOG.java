// Stand-in for Apache Cordova Android's LOG (not the real library): forwards to android.util.Log.
package org.apache.cordova;

import android.util.Log;

public class LOG {
    public static void d(String tag, String s) { Log.d(tag, s); }
    public static void i(String tag, String s) { Log.i(tag, s); }
    public static void w(String tag, String s) { Log.w(tag, s); }
    public static void e(String tag, String s) { Log.e(tag, s); }
    public static void e(String tag, String s, Throwable e) { Log.e(tag, s, e); }
}
