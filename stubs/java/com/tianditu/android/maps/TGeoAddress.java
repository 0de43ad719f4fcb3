// Stand-in for the map SDK's TGeoAddress: the address a reverse geocode found.
package com.tianditu.android.maps;

public class TGeoAddress {
    private final String city;

    public TGeoAddress(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
