// Stand-in for ok2curl (com.moczul.ok2curl), not the real library: it is not served here.
package com.moczul.ok2curl;

public interface Loggable {
    void log(String message);
}
