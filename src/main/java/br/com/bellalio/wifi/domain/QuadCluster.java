package br.com.bellalio.wifi.domain;

/**
 * One entry of a map tile's "clusters": a single hotspot, or a cluster of several hotspots drawn
 * as one marker.
 */
public class QuadCluster {

    public long id;
    public double latitude;
    public double longitude;
    public boolean cluster;
    public int numOfPlacemarks;

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isCluster() {
        return cluster;
    }

    public int getNumOfPlacemarks() {
        return numOfPlacemarks;
    }

    /**
     * The count drawn on a cluster marker: "999" stays as is, "1200" becomes "1k+".
     */
    public String getFormattedPlacemarksNumber() {
        return numOfPlacemarks < 1000 ? String.valueOf(numOfPlacemarks) : (numOfPlacemarks / 1000) + "k+";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QuadCluster)) {
            return false;
        }
        QuadCluster other = (QuadCluster) o;
        return id == other.id && cluster == other.cluster
                && latitude == other.latitude && longitude == other.longitude;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
