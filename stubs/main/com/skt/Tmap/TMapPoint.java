// Replacement for the T map SDK class TMapPoint, written from this app's calls (not the vendor's code).
// One WGS84 coordinate.
package com.skt.Tmap;

public class TMapPoint {
	private final double latitude;
	private final double longitude;

	public TMapPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
