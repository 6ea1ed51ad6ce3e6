// Replacement for the T map SDK class TMapAutoCompleteV2, written from this app's calls (not the vendor's code).
// One V2 autocomplete suggestion.
package com.skt.Tmap;

public class TMapAutoCompleteV2 {
	public String poiId, pKey, keyword, fullAddress, fullAddressJibun, cateName, lat, lon;
}
