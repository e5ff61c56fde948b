// Stand-in for the GroMore ad SDK's location: a latitude and longitude the app hands over.
package com.bytedance.msdk.api.v2;

public class GMLocation {
    public final double latitude;
    public final double longitude;

    public GMLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
