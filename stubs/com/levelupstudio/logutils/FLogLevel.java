// Stand-in for android-logutils' FLogLevel (com.levelupstudio.logutils, not the real library):
// log levels from verbose to error; a level allows itself and every higher one.
package com.levelupstudio.logutils;

public enum FLogLevel {
    V, D, I, W, E;

    public boolean allows(FLogLevel target) {
        return target.ordinal() >= ordinal();
    }
}
