// Replacement for the T map SDK class address_info.TMapAddressInfo, written from this app's calls (not the vendor's code).
// The address found for a coordinate.
package com.skt.Tmap.address_info;

public class TMapAddressInfo {
	public String strFullAddress, strAddressKey, strRoadAddressKey, strAddressType, strCity_do;
	public String strGu_gun, strEup_myun, strAdminDong, strAdminDongCode, strLegalDong;
	public String strLegalDongCode, strRi, strBunji, strRoadName, strBuildingIndex;
	public String strBuildingName, strMappingDistance, strRoadCode;
	public AdminDongCoord adminDongCoord;
	public LegalDongCoord legalDongCoord;
	public RoadCoord roadCoord;
}
