/*
 * Lazily created singleton holding the debug and error log switches that LogHelper consults. Both
 * switches start false, so logging stays off unless they are set, and every query first runs
 * warnIfNoContext.
 */
package mubi.logging;

import android.content.Context;
import android.util.Log;

public class LogUtil {

   public static LogUtil instance;

   public Context context;
   public boolean debugEnabled = false;
   public boolean errorEnabled = false;

   /**
    * Counts warnings issued; warnIfNoContext stops once it reaches 1, so the message appears at
    * most once per instance.
    */
   public int warnCount = 0;

   public static LogUtil getInstance() {
      if (instance == null) {
         instance = new LogUtil();
      }
      return instance;
   }

   public boolean isDebugEnabled() {
      warnIfNoContext();
      return debugEnabled;
   }

   public boolean isErrorEnabled() {
      warnIfNoContext();
      return errorEnabled;
   }

   // Avisa uma única vez quando nenhum contexto foi definido
   public final void warnIfNoContext() {
      if (context == null && warnCount < 1) {
         Log.w(">>>> MCareLogUtil", "Use LogUtil.setContext(mContext) para que sua configuração no XML tenha efeito. Default: Todos os logs desligados.\n" +
               "Exemplo de XML:\n" +
               "<bool name=\"mcare_debug_log\">true</bool>\n" +
               "<bool name=\"mcare_detailed_log\">true</bool>\n" +
               "<bool name=\"mcare_error_log\">true</bool>");
         warnCount++;
      }
   }
}
