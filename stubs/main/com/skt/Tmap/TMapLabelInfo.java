// Replacement for the T map SDK class TMapLabelInfo, written from this app's calls (not the vendor's code).
// The label found by reverse-label lookup.
package com.skt.Tmap;

public class TMapLabelInfo {
	public String id, labelLat, labelLon, labelName;
}
