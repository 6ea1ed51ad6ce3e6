// Replacement for the T map SDK class TMapAutoComplete, written from this app's calls (not the vendor's code).
// The suggestions found for one keyword.
package com.skt.Tmap;

import java.util.ArrayList;

public class TMapAutoComplete {
	private final ArrayList<String> names = new ArrayList<String>();

	public TMapAutoComplete() {
	}

	public void addName(String name) {
		names.add(name);
	}

	/** A copy, so a listener that changes it leaves TMapData's cached suggestions alone. */
	public ArrayList<String> getNameArry() {
		return new ArrayList<String>(names);
	}
}
