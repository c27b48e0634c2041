package wifi.payload;

import com.orhanobut.hawk.Hawk;

import org.jetbrains.annotations.Nullable;

public final class PayloadCache {
  public static final Companion Companion = new Companion();

  public static final class Companion {
    public Companion() {
    }

    /**
     * Null payloads are ignored, and nothing is stored unless Hawk.isBuilt() returns true. The key is
     * cached_payload.
     */
    public final void cachePayload(@Nullable String payload) {
      if (payload != null) {
        if (Hawk.isBuilt()) {
          Hawk.put("cached_payload", payload);
        }
      }
    }
  }
}
