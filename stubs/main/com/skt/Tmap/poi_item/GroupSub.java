// Replacement for the T map SDK class poi_item.GroupSub, written from this app's calls (not the vendor's code).
// A sub-place of a grouped POI.
package com.skt.Tmap.poi_item;

public class GroupSub {
	public String subPkey, subSeq, subName, subCenterY, subCenterX, subNavY;
	public String subNavX, subRpFlag, subPoiId, subNavSeq, subParkYn, subClassCd;
	public String subClassNmA, subClassNmB, subClassNmC, subClassNmD;
}
