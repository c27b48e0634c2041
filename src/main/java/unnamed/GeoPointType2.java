/*
 * Filter choices in dialog order; selectFilter copies the chosen label into selectedType.
 */
package unnamed;

public enum GeoPointType2 {
	

	GEOPOINT_TYPE_ALL("Todos"), 
	GEOPOINT_TYPE_EXTERNAL("Oi WiFi"), 
	GEOPOINT_TYPE_INTERNAL("Oi WiFi Fon");
	

	String label;

	private GeoPointType2(String label) {
		this.label = label;
	}
}
