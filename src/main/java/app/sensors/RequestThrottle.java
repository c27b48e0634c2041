/*
 * Remembers, per URL, when a request was last recorded on the elapsed-realtime clock and reports
 * whether a given interval has passed since.
 */
package app.sensors;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RequestThrottle {
   @NotNull
   public final Map<String, Long> timestamps = new HashMap<>();

   public boolean isExpired(@NotNull String url, long timeoutInterval) {
      long lastTimestamp;
      if (this.timestamps.get(url) != null) {
         lastTimestamp = this.timestamps.get(url).longValue();
      } else {
         lastTimestamp = -1L;
      }

      long currentTime = this.now();
      // -1 marks a URL never recorded, which counts as expired; with a record at 10000 ms and an
      // interval of 5000, it expires only once now passes 15000.
      return lastTimestamp == -1L || lastTimestamp + timeoutInterval < currentTime;
   }
   public static RequestThrottle instance;
   public static RequestThrottle getInstance() {
      if (instance == null) {
         instance = new RequestThrottle();
      }
      return instance;
   }
   public final long now() {
      return SystemClock.elapsedRealtime();
   }
   public void recordTimestamp(String url){
      timestamps.put(url, now());
   }


}
