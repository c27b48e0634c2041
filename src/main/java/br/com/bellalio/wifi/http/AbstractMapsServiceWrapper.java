/*
 * Abstract base that hands its Context to BaseServiceWrapper and defines listener types with
 * success and failure values for marker-point and geopoint lookups.
 */
package br.com.bellalio.wifi.http;

import android.content.Context;

public abstract class AbstractMapsServiceWrapper extends BaseServiceWrapper {

	public AbstractMapsServiceWrapper(Context context) {
		super(context);
	}
	
	public enum ListenerTypes {
		GOT_MARKER_POINTS,
		GET_MARKER_POINTS_FAIL,
		GET_GEOPOINT_SUCCESS,
		GET_GEOPOINT_FAIL
	}
}
