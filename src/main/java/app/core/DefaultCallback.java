/*
 * An empty class that implements Marker2 and adds no members.
 */
package app.core;

import mubi.marker.Marker2;

public final class DefaultCallback implements Marker2 {
}
