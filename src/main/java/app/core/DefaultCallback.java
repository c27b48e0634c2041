package app.core;

import callbacks.Callback;

/**
 * Declares no members, so every Callback method keeps its interface default.
 */
public final class DefaultCallback implements Callback {
}
