// Replacement for the T map SDK class poi_item.EvCharger, written from this app's calls (not the vendor's code).
// One charger of an EV charging station.
package com.skt.Tmap.poi_item;

public class EvCharger {
	public String bid, sid, cid, type, status;
}
