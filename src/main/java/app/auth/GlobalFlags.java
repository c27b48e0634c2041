/*
 * Both flags start false and change only through the setters or direct writes to the public
 * fields, with no other logic here.
 */
package app.auth;

/**
 * Two process-wide boolean flags with static accessors.
 */

public final class GlobalFlags {

    public static boolean active = false;

    public static boolean paused = false;

    public static final boolean getActive() {
        return active;
    }

    public static final boolean getPaused() {
        return paused;
    }

    public static final void setActive(boolean value) { active = value; }

    public static final void setPaused(boolean value) { paused = value; }
}
