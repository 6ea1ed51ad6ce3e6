// Replacement for the T map SDK class address_info.AdminDongCoord, written from this app's calls (not the vendor's code).
// A coordinate pair and its entrance pair.
package com.skt.Tmap.address_info;

public class AdminDongCoord {
	public String strLat, strLon, strLatEntr, strLonEntr;
}
