// Replacement for the T map SDK class poi_item.NewAddress, written from this app's calls (not the vendor's code).
// A road-name address of a POI.
package com.skt.Tmap.poi_item;

public class NewAddress {
	public String centerLat, centerLon, frontLat, frontLon, roadName, bldNo1;
	public String bldNo2, roadId, fullAddressRoad;
}
