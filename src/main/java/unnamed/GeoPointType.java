/*
 * Three point-type choices, each holding the label string it was declared with.
 */
package unnamed;

public enum GeoPointType
{
	GEOPOINT_TYPE_ALL("Todos"), GEOPOINT_TYPE_EXTERNAL("Nova WiFi"), GEOPOINT_TYPE_INTERNAL("Nova WiFi Fon");

	String label;

	private GeoPointType(String s)
	{
		label = s;
	}
}
