package br.com.bellalio.wifi.domain;

/**
 * Details of one hotspot of the map, as the maps service answers for a marker's id.
 */
public class GeoPoint {

    public String id;
    public String name;
    public String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
