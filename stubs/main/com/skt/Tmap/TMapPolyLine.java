// Replacement for the T map SDK class TMapPolyLine, written from this app's calls (not the vendor's code).
// A route or traffic line with its pass points and look.
package com.skt.Tmap;

import java.util.ArrayList;

public class TMapPolyLine {
	// Package-visible only: the app reads no line back; tests in this package do.
	final ArrayList<TMapPoint> linePoints = new ArrayList<TMapPoint>();
	final ArrayList<TMapPoint> passPoints = new ArrayList<TMapPoint>();
	int lineColor;
	int outLineAlpha;

	public TMapPolyLine() {
	}

	public void addLinePoint(TMapPoint point) {
		linePoints.add(point);
	}

	public void addPassPoint(TMapPoint point) {
		passPoints.add(point);
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	public void setOutLineAlpha(int alpha) {
		outLineAlpha = alpha;
	}
}
