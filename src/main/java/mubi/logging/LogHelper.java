/*
 * Writes Android log lines under TAG as method:message, only when the matching LogUtil flag is on.
 * Each check may trigger LogUtil's one-time missing-context warning.
 */
package mubi.logging;

import android.util.Log;

public class LogHelper {

   public static final String TAG = "b";

   public static void debug(String method, String message) {
      if (LogUtil.getInstance().isDebugEnabled()) {
         Log.d(TAG, safeString(method) + ":" + safeString(message));
      }
   }

   public static void error(String method, String message) {
      if (LogUtil.getInstance().isErrorEnabled()) {
         Log.e(TAG, safeString(method) + ":" + safeString(message));
      }
   }

   /**
    * Loga qualquer tipo de throwable inclusive error. O log de pilha será incluso.
    */
   public static void errorWithThrowable(String method, String message, Throwable throwable) {
      if (LogUtil.getInstance().isErrorEnabled()) {
         Log.e(TAG, safeString(method) + ":" + safeString(message), throwable);
      }
   }

   public static String safeString(String string) {
      // Null becomes the text null, so debug(null, "x") logs null:x instead of failing.
      return string == null ? "null" : string;
   }
}
