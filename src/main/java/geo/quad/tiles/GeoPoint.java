package geo.quad.tiles;

/**
 * A latitude/longitude pair in degrees.
 */
public class GeoPoint {

    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
