package com.skt.Tmap;

import com.skt.Tmap.address_info.AdminDongCoord;
import com.skt.Tmap.address_info.LegalDongCoord;
import com.skt.Tmap.address_info.RoadCoord;
import com.skt.Tmap.address_info.TMapAddressInfo;
import com.skt.Tmap.poi_item.EvCharger;
import com.skt.Tmap.poi_item.GroupSub;
import com.skt.Tmap.poi_item.NewAddress;
import com.skt.Tmap.poi_item.TMapPOIItem;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Every parser here copies values through getJsonString and does no numeric conversion, so
 * coordinates, prices, counts and flags reach callers as text in whatever form the response has.
 */
public class TMapData {

    /**
     * Builds one TMapAddressInfo from a reverse-geocoding style response. The three coordinate
     * blocks are optional, and each is null when its JSON object is absent.
     */
    private TMapAddressInfo parseTmapAddressInfo(JSONObject json) {
        TMapAddressInfo addressInfo = new TMapAddressInfo();

        // All address fields sit under the nested "addressInfo" object, not at the top level of
        // the response.
        JSONObject childJson = getJsonObject(json, "addressInfo");

        addressInfo.strFullAddress = getJsonString(childJson, "fullAddress");
        addressInfo.strAddressKey = getJsonString(childJson, "addressKey");
        addressInfo.strRoadAddressKey = getJsonString(childJson, "roadAddressKey");
        addressInfo.strAddressType = getJsonString(childJson, "addressType");

        addressInfo.strCity_do = getJsonString(childJson, "city_do");
        addressInfo.strGu_gun = getJsonString(childJson, "gu_gun");
        addressInfo.strEup_myun = getJsonString(childJson, "eup_myun");

        addressInfo.strAdminDong = getJsonString(childJson, "adminDong");
        addressInfo.strAdminDongCode = getJsonString(childJson, "adminDongCode");
        addressInfo.strLegalDong = getJsonString(childJson, "legalDong");
        addressInfo.strLegalDongCode = getJsonString(childJson, "legalDongCode");
        addressInfo.strRi = getJsonString(childJson, "ri");
        addressInfo.strBunji = getJsonString(childJson, "bunji");

        addressInfo.strRoadName = getJsonString(childJson, "roadName");
        addressInfo.strBuildingIndex = getJsonString(childJson, "buildingIndex");

        addressInfo.strBuildingName = getJsonString(childJson, "buildingName");
        addressInfo.strMappingDistance = getJsonString(childJson, "mappingDistance");
        addressInfo.strRoadCode = getJsonString(childJson, "roadCode");

        // A coordinate object is created only when its JSON block exists, so a non-null
        // adminDongCoord always has its four fields read from that block.
        JSONObject childAdminDongCoordJson = getJsonObject(childJson, "adminDongCoord");
        if (childAdminDongCoordJson != null) {

            addressInfo.adminDongCoord = new AdminDongCoord();
            addressInfo.adminDongCoord.strLat = getJsonString(childAdminDongCoordJson, "lat");
            addressInfo.adminDongCoord.strLon = getJsonString(childAdminDongCoordJson, "lon");
            addressInfo.adminDongCoord.strLatEntr = getJsonString(childAdminDongCoordJson, "latEntr");
            addressInfo.adminDongCoord.strLonEntr = getJsonString(childAdminDongCoordJson, "lonEntr");
        }
        else {
            // An explicit null marks "no administrative coordinates"; callers must check it before
            // reading strLat or strLon.
            addressInfo.adminDongCoord = null;
        }
        
        // Same rule as adminDongCoord: legalDongCoord is null when the block is missing.
        JSONObject childLegalDongCoordJson = getJsonObject(childJson, "legalDongCoord");
        if (childLegalDongCoordJson != null) {
            addressInfo.legalDongCoord = new LegalDongCoord();
            addressInfo.legalDongCoord.strLat = getJsonString(childLegalDongCoordJson, "lat");
            addressInfo.legalDongCoord.strLon = getJsonString(childLegalDongCoordJson, "lon");
            addressInfo.legalDongCoord.strLatEntr = getJsonString(childLegalDongCoordJson, "latEntr");
            addressInfo.legalDongCoord.strLonEntr = getJsonString(childLegalDongCoordJson, "lonEntr");
        }
        else {
            addressInfo.legalDongCoord = null;
        }

        // Same rule again for roadCoord; the three blocks are independent, so any mix of present
        // and null is possible.
        JSONObject childRoadCoordJson = getJsonObject(childJson, "roadCoord");
        if (childRoadCoordJson != null) {

            addressInfo.roadCoord = new RoadCoord();
            addressInfo.roadCoord.strLat = getJsonString(childRoadCoordJson, "lat");
            addressInfo.roadCoord.strLon = getJsonString(childRoadCoordJson, "lon");
            addressInfo.roadCoord.strLatEntr = getJsonString(childRoadCoordJson, "latEntr");
            addressInfo.roadCoord.strLonEntr = getJsonString(childRoadCoordJson, "lonEntr");
        }
        else {
            addressInfo.roadCoord = null;
        }

        return addressInfo;
    }

    /**
     * Turns a POI search response into items in the order of the "poi" array. An array of three
     * entries gives a list of three items, with index 0 first.
     */
    private ArrayList<TMapPOIItem> parseTmapPOIItemList(JSONObject jsonObject) {
        ArrayList<TMapPOIItem> poiItemList = new ArrayList<TMapPOIItem>();
        
        // Results are nested three deep: searchPoiInfo, then pois, then the poi array.
        JSONObject poiInfoJson = getJsonObject(jsonObject, "searchPoiInfo");
        JSONObject jsonPois = getJsonObject(poiInfoJson, "pois");
        JSONArray poiArray = getJsonArray(jsonPois, "poi");
        for (int i = 0; i < poiArray.length(); i++) {
            JSONObject poiJsonObject = getJsonObject(poiArray, i);

            TMapPOIItem poiItem = new TMapPOIItem();
            poiItem.id = getJsonString(poiJsonObject, "id");
            poiItem.pkey = getJsonString(poiJsonObject, "pkey");
            poiItem.navSeq = getJsonString(poiJsonObject, "navSeq");
            poiItem.collectionType = getJsonString(poiJsonObject, "collectionType");
            poiItem.name = getJsonString(poiJsonObject, "name");
            poiItem.telNo = getJsonString(poiJsonObject, "telNo");
            // front and noor pairs are two separate coordinate pairs, and both are kept as
            // received.
            poiItem.frontLat = getJsonString(poiJsonObject, "frontLat");
            poiItem.frontLon = getJsonString(poiJsonObject, "frontLon");
            poiItem.noorLat = getJsonString(poiJsonObject, "noorLat");
            poiItem.noorLon = getJsonString(poiJsonObject, "noorLon");

            poiItem.upperAddrName = getJsonString(poiJsonObject, "upperAddrName");
            poiItem.middleAddrName = getJsonString(poiJsonObject, "middleAddrName");
            poiItem.lowerAddrName = getJsonString(poiJsonObject, "lowerAddrName");
            poiItem.detailAddrName = getJsonString(poiJsonObject, "detailAddrName");

            poiItem.mlClass = getJsonString(poiJsonObject, "mlClass");
            poiItem.firstNo = getJsonString(poiJsonObject, "firstNo");
            poiItem.secondNo = getJsonString(poiJsonObject, "secondNo");
            poiItem.roadName = getJsonString(poiJsonObject, "roadName");
            poiItem.buildingNo1 = getJsonString(poiJsonObject, "buildingNo1");
            poiItem.buildingNo2 = getJsonString(poiJsonObject, "buildingNo2");
            poiItem.firstBuildNo = getJsonString(poiJsonObject, "firstBuildNo");
            poiItem.secondBuildNo = getJsonString(poiJsonObject, "secondBuildNo");
            poiItem.radius = getJsonString(poiJsonObject, "radius");

            poiItem.bizName = getJsonString(poiJsonObject, "bizName");
            poiItem.upperBizName = getJsonString(poiJsonObject, "upperBizName");
            poiItem.middleBizName = getJsonString(poiJsonObject, "middleBizName");
            poiItem.lowerBizName = getJsonString(poiJsonObject, "lowerBizName");
            poiItem.detailBizName = getJsonString(poiJsonObject, "detailBizName");

            poiItem.rpFlag = getJsonString(poiJsonObject, "rpFlag");
            poiItem.parkFlag = getJsonString(poiJsonObject, "parkFlag");
            poiItem.detailInfoFlag = getJsonString(poiJsonObject, "detailInfoFlag");
            poiItem.desc = getJsonString(poiJsonObject, "desc");
            poiItem.merchanFlag = getJsonString(poiJsonObject, "merchantFlag");
            poiItem.dataKind = getJsonString(poiJsonObject, "dataKind");

            poiItem.stId = getJsonString(poiJsonObject, "stId");
            poiItem.highHhSale = getJsonString(poiJsonObject, "highHhSale");
            poiItem.minOilYn = getJsonString(poiJsonObject, "minOilYn");
            poiItem.oilBaseSdt = getJsonString(poiJsonObject, "oilBaseSdt");

            poiItem.hhPrice = getJsonString(poiJsonObject, "hhPrice");
            poiItem.ggPrice = getJsonString(poiJsonObject, "ggPrice");
            poiItem.llPrice = getJsonString(poiJsonObject, "llPrice");
            poiItem.highHhPrice = getJsonString(poiJsonObject, "highHhPrice");
            poiItem.highGgPrice = getJsonString(poiJsonObject, "highGgPrice");

            // 하위 그룹 정보
            poiItem.groupSubList = new ArrayList<GroupSub>();
            // groupSubList is set to an empty list before this lookup, so a POI without
            // "groupSubLists" ends up with an empty list, not null.
            JSONObject groupSubLists = getJsonObject(poiJsonObject, "groupSubLists");
            if (groupSubLists != null) {
                JSONArray groupSubArray = getJsonArray(groupSubLists, "groupSub");
                // Sub-groups are appended in array order, and each entry becomes its own GroupSub.
                for (int j = 0; j < groupSubArray.length(); j++) {
                    GroupSub groupSub = new GroupSub();
                    JSONObject groupSubJson = getJsonObject(groupSubArray, j);

                    groupSub.subPkey = getJsonString(groupSubJson, "subPkey");
                    groupSub.subSeq = getJsonString(groupSubJson, "subSeq");
                    groupSub.subName = getJsonString(groupSubJson, "subName");
                    groupSub.subCenterY = getJsonString(groupSubJson, "subCenterY");
                    groupSub.subCenterX = getJsonString(groupSubJson, "subCenterX");
                    groupSub.subNavY = getJsonString(groupSubJson, "subNavY");
                    groupSub.subNavX = getJsonString(groupSubJson, "subNavX");
                    groupSub.subRpFlag = getJsonString(groupSubJson, "subRpFlag");
                    groupSub.subPoiId = getJsonString(groupSubJson, "subPoiId");
                    groupSub.subNavSeq = getJsonString(groupSubJson, "subNavSeq");
                    groupSub.subParkYn = getJsonString(groupSubJson, "subParkYn");
                    groupSub.subClassCd = getJsonString(groupSubJson, "subClassCd");
                    groupSub.subClassNmA = getJsonString(groupSubJson, "subClassNmA");
                    groupSub.subClassNmB = getJsonString(groupSubJson, "subClassNmB");
                    groupSub.subClassNmC = getJsonString(groupSubJson, "subClassNmC");
                    groupSub.subClassNmD = getJsonString(groupSubJson, "subClassNmD");

                    poiItem.groupSubList.add(groupSub);
                }
            }

            // 도로명 주소 정보
            poiItem.newAddressList = new ArrayList<NewAddress>();
            // newAddressList is also empty rather than null when the POI has no "newAddressList"
            // block.
            JSONObject newAddressListJson = getJsonObject(poiJsonObject, "newAddressList");
            if (newAddressListJson != null) {
                JSONArray jsonNewAddressArray = getJsonArray(newAddressListJson, "newAddress");
                // A POI can carry several road-name addresses; all are kept in array order.
                for (int j = 0; j < jsonNewAddressArray.length(); j++) {
                    JSONObject newAddressJson = getJsonObject(jsonNewAddressArray, j);

                    NewAddress newAddress = new NewAddress();
                    newAddress.centerLat = getJsonString(newAddressJson, "centerLat");
                    newAddress.centerLon = getJsonString(newAddressJson, "centerLon");
                    newAddress.frontLat = getJsonString(newAddressJson, "frontLat");
                    newAddress.frontLon = getJsonString(newAddressJson, "frontLon");
                    newAddress.roadName = getJsonString(newAddressJson, "roadName");
                    newAddress.bldNo1 = getJsonString(newAddressJson, "bldNo1");
                    newAddress.bldNo2 = getJsonString(newAddressJson, "bldNo2");
                    newAddress.roadId = getJsonString(newAddressJson, "roadId");
                    newAddress.fullAddressRoad = getJsonString(newAddressJson, "fullAddressRoad");

                    poiItem.newAddressList.add(newAddress);
                }
            }

            poiItemList.add(poiItem);
        }

        return poiItemList;
    }

    /**
     * POI 상세 정보 파싱
     */
    private ArrayList<TMapPOIItem> parseTmapPoiDetail(JSONObject jsonObject) {

        // 기 정의된 TMapPOI 사용
        TMapPOIItem poiItem = new TMapPOIItem();

        // Detail data is one object under "poiDetailInfo", not an array, so this parser yields a
        // single item.
        JSONObject poiInfoJson = getJsonObject(jsonObject, "poiDetailInfo");
        
        poiItem.id = getJsonString(poiInfoJson, "id");
        poiItem.viewId = getJsonString(poiInfoJson, "viewId");
        poiItem.dbKind = getJsonString(poiInfoJson, "dbKind");
        poiItem.pkey = getJsonString(poiInfoJson, "pkey");
        poiItem.navSeq = getJsonString(poiInfoJson, "navSeq");
        poiItem.name = getJsonString(poiInfoJson, "name");

        poiItem.bizCatName = getJsonString(poiInfoJson, "bizCatName");
        poiItem.address = getJsonString(poiInfoJson, "address");
        poiItem.firstNo = getJsonString(poiInfoJson, "firstNo");
        poiItem.secondNo  = getJsonString(poiInfoJson,"secondNo");

        poiItem.zipCode = getJsonString(poiInfoJson, "zipCode");
        // The detail response names the phone key "tel", but it is stored in telNo, the field the
        // list parser fills from "telNo". Both parsers therefore leave the number in the same
        // field.
        poiItem.telNo = getJsonString(poiInfoJson, "tel");
        poiItem.mlClass = getJsonString(poiInfoJson, "mlClass");
        poiItem.lcdName = getJsonString(poiInfoJson, "lcdName");
        poiItem.mcdName = getJsonString(poiInfoJson, "mcdName");
        poiItem.scdName = getJsonString(poiInfoJson, "scdName");

        poiItem.dcdName = getJsonString(poiInfoJson, "dcdName");
        poiItem.bldAddr = getJsonString(poiInfoJson, "bldAddr");
        poiItem.roadScdName = getJsonString(poiInfoJson, "roadScdName");
        poiItem.roadName = getJsonString(poiInfoJson, "roadName");
        poiItem.bldNo1 = getJsonString(poiInfoJson, "bldNo1");
        poiItem.bldNo2 = getJsonString(poiInfoJson, "bldNo2");
        // The detail response uses plain "lat" and "lon" and stores them in noorLat and noorLon.
        // That matches the fields the list parser fills from "noorLat" and "noorLon".
        poiItem.noorLat = getJsonString(poiInfoJson, "lat");
        poiItem.noorLon = getJsonString(poiInfoJson, "lon");
        poiItem.frontLat = getJsonString(poiInfoJson, "frontLat");
        poiItem.frontLon = getJsonString(poiInfoJson, "frontLon");

        poiItem.menu1 = getJsonString(poiInfoJson, "menu1");
        poiItem.menu2 = getJsonString(poiInfoJson, "menu2");
        poiItem.menu3 = getJsonString(poiInfoJson, "menu3");
        poiItem.menu4 = getJsonString(poiInfoJson, "menu4");
        poiItem.menu5 = getJsonString(poiInfoJson, "menu5");

        poiItem.parkFlag = getJsonString(poiInfoJson, "parkFlag");
        poiItem.twFlag = getJsonString(poiInfoJson, "twFlag");
        poiItem.yaFlag = getJsonString(poiInfoJson, "yaFlag");
        poiItem.homepageURL = getJsonString(poiInfoJson, "homepageURL");
        poiItem.routeInfo = getJsonString(poiInfoJson, "routeInfo");
        poiItem.facility = getJsonString(poiInfoJson, "facility");

        poiItem.upperLegalCode = getJsonString(poiInfoJson, "upperLegalCode");
        poiItem.middleLegalCode = getJsonString(poiInfoJson, "middleLegalCode");
        poiItem.lowerLegalCode = getJsonString(poiInfoJson, "lowerLegalCode");
        poiItem.detailLegalCode = getJsonString(poiInfoJson, "detailLegalCode");
        poiItem.upperAdminCode = getJsonString(poiInfoJson, "upperAdminCode");
        poiItem.middleAdminCode = getJsonString(poiInfoJson, "middleAdminCode");
        poiItem.lowerAdminCode = getJsonString(poiInfoJson, "lowerAdminCode");
        poiItem.upperCode = getJsonString(poiInfoJson, "upperCode");
        poiItem.middleCode = getJsonString(poiInfoJson, "middleCode");
        poiItem.lowerCode = getJsonString(poiInfoJson, "lowerCode");

        poiItem.participant = getJsonString(poiInfoJson, "participant");
        poiItem.point = getJsonString(poiInfoJson, "point");
        poiItem.merchantFlag = getJsonString(poiInfoJson, "merchantFlag");
        poiItem.merchantDispType = getJsonString(poiInfoJson, "merchantDispType");
        poiItem.additionalInfo = getJsonString(poiInfoJson, "additionalInfo");
        poiItem.desc = getJsonString(poiInfoJson, "desc");

        // 전기차 충전소
        poiItem.mngName = getJsonString(poiInfoJson, "mngName");
        poiItem.mngId = getJsonString(poiInfoJson, "mngId");
        poiItem.freeYn = getJsonString(poiInfoJson, "freeYn");
        poiItem.reservYn = getJsonString(poiInfoJson, "reservYn");
        poiItem.useTime = getJsonString(poiInfoJson, "useTime");
        poiItem.payYn = getJsonString(poiInfoJson, "payYn");
        poiItem.fee = getJsonString(poiInfoJson, "fee");
        poiItem.updateDt = getJsonString(poiInfoJson, "updateDt");
        poiItem.totalCnt = getJsonString(poiInfoJson, "totalCnt");

        // 전기차 충전기 개별정보
        poiItem.evChargerList = new ArrayList<EvCharger>();

        // evChargerList is created just before this lookup. Chargers are appended in array order,
        // one EvCharger per entry.
        JSONArray evChargers = getJsonArray(poiInfoJson, "evChargers");
        for(int i = 0; i < evChargers.length(); i++) {
            JSONObject evChargerObject = getJsonObject(evChargers, i);
            
            EvCharger evCharger = new EvCharger();
            evCharger.bid = getJsonString(evChargerObject, "bid");
            evCharger.sid = getJsonString(evChargerObject, "sid");
            evCharger.cid = getJsonString(evChargerObject, "cid");
            evCharger.type = getJsonString(evChargerObject, "type");
            evCharger.status = getJsonString(evChargerObject, "status");

            poiItem.evChargerList.add(evCharger);
        }

        // The result is always a list of exactly one item. This gives detail results the same
        // ArrayList<TMapPOIItem> shape the search parsers return.
        ArrayList<TMapPOIItem> itemList = new ArrayList<TMapPOIItem>();
        itemList.add(poiItem);
        return itemList;
    }

    /**
     * Reads autocomplete suggestions in the order the response lists them.
     */
    private ArrayList<TMapAutoCompleteV2> parseAutoCompleteV2List(JSONObject jsonObject) {
        ArrayList<TMapAutoCompleteV2> items = new ArrayList<TMapAutoCompleteV2>();
        
        // Suggestions are nested under "response", then "suggestions".
        JSONObject jsonObject2 = getJsonObject(jsonObject, "response");
        JSONArray jsonArray = getJsonArray(jsonObject2, "suggestions");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject childJson = getJsonObject(jsonArray, i);
            TMapAutoCompleteV2 autoComplete = new TMapAutoCompleteV2();

            // Response keys are snake_case ("poi_id", "full_address"), while the fields are
            // camelCase. Keep that mapping when keys are added.
            autoComplete.poiId = getJsonString(childJson, "poi_id");
            autoComplete.pKey = getJsonString(childJson, "pkey");
            autoComplete.keyword = getJsonString(childJson, "keyword");
            autoComplete.fullAddress = getJsonString(childJson, "full_address");
            autoComplete.fullAddressJibun = getJsonString(childJson, "full_address_jibun");
            autoComplete.cateName = getJsonString(childJson, "cate_name");
            // lat and lon come from a nested "coordinates" object, not from the suggestion itself.
            JSONObject jsonCoordinates = getJsonObject(childJson, "coordinates");
            autoComplete.lat = getJsonString(jsonCoordinates, "lat");
            autoComplete.lon = getJsonString(jsonCoordinates, "lon");

            items.add(autoComplete);
        }

        return items;
    }

    /**
     * 검사 예외를 선언 없이 다시 던짐
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Erasure removes the cast to T, so the original Throwable is thrown unchanged, checked or
        // not. The method never returns normally. The RuntimeException return type only lets
        // callers write "throw rethrow$(e);" so the compiler treats the path as ending.
        throw (T) thrown;
    }

    public enum TMapPathType {
        CAR_PATH,
        PEDESTRIAN_PATH
    }


    /**
     * 교통 정보 조회 콜백
     */
    public interface findTrafficDataCallBack {
        /**
         * Receives a list of TMapPolyLine, one entry per polyline in the traffic result.
         */
        void onTrafficDataCallBack(ArrayList<TMapPolyLine> data);
    }

    public interface OnResponseCodeInfoCallback {
        public void responseCodeInfo(String type, int code, String msg);
    }
    
    public interface AutoCompleteCallbackV2 {	
    	 /**
    	  * Receives the same TMapAutoCompleteV2 list type that parseAutoCompleteV2List builds.
    	  */
    	 public void onAutoComplete(ArrayList<TMapAutoCompleteV2> recommendData);
    }

    /**
     * 자동 완성 리스너
     *
     */
    public interface AutoCompleteListenerCallback {
        /**
         * Unlike AutoCompleteCallbackV2, this one receives plain strings with no coordinates or
         * ids.
         */
        public void onAutoComplete(ArrayList<String> recommendData);
    }

    /**
     * 타임머신 자동차 경로 데이터 리스너
     *
     */
    public interface FindTimeMachineCarPathListenerCallback {
        /**
         * Gets the raw DOM Document, so the callback does its own parsing.
         */
        public void onFindTimeMachineCarPath(Document document);
    }

    /**
     * 주변 키워드 POI 검색 리스너
     **/
    public interface FindAroundKeywordPOIListenerCallback {
        public void onFindAroundKeywordPOI(ArrayList<TMapPOIItem> poiItem);
    }

    /**
     * 전체 경로 데이터 리스너
     *
     */
    public interface FindPathDataAllListenerCallback {
        /**
         * Also gets the raw DOM Document rather than parsed objects.
         */
        public void onFindPathDataAll(Document document);
    }

    public interface FindPathDataListenerCallback {
        /**
         * Gets a single TMapPolyLine rather than a list or Document.
         */
        public void onFindPathData(TMapPolyLine polyLine);
    }

    /**
     * 업종 카테고리 리스너
     **/
	private interface BizCategoryListenerCallback {
	    /**
	     * The interface is private, so only code inside TMapData can implement or hold it.
	     */
	    public void onGetBizCategory(ArrayList<BizCategory> bizCategory);
	}

	/**
     * 역지오 코딩으로 주소 가져오기
     */
    public interface reverseGeocodingListenerCallback {
        /**
         * Receives a TMapAddressInfo, the type parseTmapAddressInfo builds, whose coordinate
         * fields may be null.
         */
        public void onReverseGeocoding(TMapAddressInfo data);
    }
    
    /**
     * 명칭으로 주변 POI 검색
     */
    public interface FindAroundNamePOIListenerCallback {
        public void onFindAroundNamePOI(ArrayList<TMapPOIItem> poiItem);
    }
    
    /**
     * 명칭으로 POI 검색
     */
    public interface FindTitlePOIListenerCallback {
        public void onFindTitlePOI(ArrayList<TMapPOIItem> poiItem);
    }
    
    /**
     * 주소로 POI 검색
     */
    public interface FindAddressPOIListenerCallback {
        public void onFindAddressPOI(ArrayList<TMapPOIItem> poiItem);
    }
    
    /**
     * 좌표로 주소 가져오기
     */
    public interface ConvertGPSToAddressListenerCallback {
        /**
         * Receives the address as a single String, not a TMapAddressInfo.
         */
        public void onConvertToGPSToAddress(String strAddress);
    }
    
    /**
     * 통합 POI 검색
     */
    public interface FindAllPOIListenerCallback {
        /**
         * Receives a TMapPOIItem list, the same shape parseTmapPOIItemList returns.
         */
        public void onFindAllPOI(ArrayList<TMapPOIItem> poiItem);
    }

    public interface findReverseLabelCallBack {
        /**
         * Receives a single TMapLabelInfo rather than a list.
         */
        public void onReverseLabelCallBack(TMapLabelInfo data);
    }

    /**
     * Protected, so only this package and subclasses of TMapData can name it.
     */
    protected interface CheckKeyResultListenerCallback {
        public void onCheckKeyResult(String result);
    }
}
