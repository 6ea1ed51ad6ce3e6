// Replacement for the T map SDK class poi_item.TMapPOIItem, written from this app's calls (not the vendor's code).
// One place from a POI search or detail reply.
package com.skt.Tmap.poi_item;

import java.util.ArrayList;

/**
 * This stub has only public fields, which stay null until set. The SDK class also offers getters
 * such as getPOIName() and getPOIPoint(), which this stub lacks.
 */
public class TMapPOIItem {
	public String name, noorLat, noorLon, id, pkey, navSeq;
	public String collectionType, telNo, frontLat, frontLon, upperAddrName, middleAddrName;
	public String lowerAddrName, detailAddrName, mlClass, firstNo, secondNo, roadName;
	public String buildingNo1, buildingNo2, firstBuildNo, secondBuildNo, radius, bizName;
	public String upperBizName, middleBizName, lowerBizName, detailBizName, rpFlag, parkFlag;
	public String detailInfoFlag, desc, merchantFlag, dataKind, stId, highHhSale;
	public String minOilYn, oilBaseSdt, hhPrice, ggPrice, llPrice, highHhPrice;
	public String highGgPrice, viewId, dbKind, bizCatName, address, zipCode;
	public String lcdName, mcdName, scdName, dcdName, bldAddr, roadScdName;
	public String bldNo1, bldNo2, menu1, menu2, menu3, menu4;
	public String menu5, twFlag, yaFlag, homepageURL, routeInfo, facility;
	public String upperLegalCode, middleLegalCode, lowerLegalCode, detailLegalCode, upperAdminCode, middleAdminCode;
	public String lowerAdminCode, upperCode, middleCode, lowerCode, participant, point;
	public String merchantDispType, additionalInfo, mngName, mngId, freeYn, reservYn;
	public String useTime, payYn, fee, updateDt, totalCnt;
	public ArrayList<GroupSub> groupSubList;
	public ArrayList<NewAddress> newAddressList;
	public ArrayList<EvCharger> evChargerList;
}
