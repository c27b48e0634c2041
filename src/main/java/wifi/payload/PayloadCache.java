package wifi.payload;

import m.q.a.g;

import org.jetbrains.annotations.Nullable;

public final class PayloadCache {
  public static final Companion Companion = new Companion();

  public static final class Companion {
    public Companion() {
    }

    /**
     * Null payloads are ignored, and nothing is stored unless g.f() returns true. The key is
     * cached_payload.
     */
    public final void cachePayload(@Nullable String payload) {
      if (payload != null) {
        if (g.f()) {
          g.g("cached_payload", payload);
        }
      }
    }
  }
}
