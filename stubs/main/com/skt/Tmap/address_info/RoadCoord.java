// Replacement for the T map SDK class address_info.RoadCoord, written from this app's calls (not the vendor's code).
// A coordinate pair and its entrance pair.
package com.skt.Tmap.address_info;

public class RoadCoord {
	public String strLat, strLon, strLatEntr, strLonEntr;
}
