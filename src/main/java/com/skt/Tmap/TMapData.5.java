package com.skt.Tmap;

import android.util.Log;
import com.skt.Tmap.poi_item.TMapPOIItem;
import com.skt.Tmap.util.HttpConnect;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TMapData {

	/**
	 * This is the shared base for every request. Endpoint paths are appended directly, so it must
	 * end with the path separator.
	 */
	private static String dataUrl;

	/**
	 * 길찾기 경로정보에 대해서 응답받을 수 있는 Listener 인터페이스.<br>
	 */
	public interface FindPathDataListenerCallback {
		/**
		 * @param polyLine - 경로 정보를 포함하는 TMapPolyLine get할 수 있음.<br>
		 */
		public void onFindPathData(TMapPolyLine polyLine);
	}

	/**
	 * 주변 검색에 대해서 응답받을 수 있는 Listener 인터페이스.<br>
	 */
	public interface FindAroundKeywordPOIListenerCallback {
		/**
		 * @param poiItem  - 요청 키워드에 대해 후보로 선정된 POI들.
		 */
		public void onFindAroundKeywordPOI(ArrayList<TMapPOIItem> poiItem);
	}

	/**
	 * 길찾기 경로정보를 요청하기 위한 경로 타입 설정 enum 타입.<br>
	 */
	public enum TMapPathType {
		CAR_PATH,					/* 자동차 길찾기 */
		PEDESTRIAN_PATH				/* 보행자 길찾기 */
	}

	/**
	 * 출발 지점, 경유지점들, 도착 지점의 경로정보
	 * @param type – 경로경색 구분
	 * @param startpoint – 출발 지점
	 * @param endpoint – 도착 지점
	 * @param passList – 경유지 포인트 ArrayList
	 * @param searchOption - 경로 탐색 옵션
	 * @param findPathDataListener – 경로정보(좌표점) 데이터를 받기 위한 콜백 리스너
	 */
	public void findPathDataWithType(final TMapPathType type, final TMapPoint startpoint, final TMapPoint endpoint, final ArrayList<TMapPoint> passList, 
																final int searchOption, final FindPathDataListenerCallback findPathDataListener)
	{
		// Requests run only after the API key has been verified. Otherwise the callback receives
		// null at once, on the caller's thread.
		if(MapUtils.isVerifyApiKey) {
			// The request runs on a new thread, so the listener is called on that background
			// thread, not the UI thread.
			new Thread(){
				public void run(){
					try{
						TMapPolyLine path	= new TMapPolyLine();
						StringBuilder tmapUrl = new StringBuilder();
						tmapUrl.append(dataUrl);
						// Any other type, including null, appends no route path, and the parsing
						// below then adds only line points.
						if(TMapPathType.CAR_PATH == type){
							tmapUrl.append("routes?version=1");
						}
						else if(TMapPathType.PEDESTRIAN_PATH == type){
							tmapUrl.append("routes/pedestrian?version=1");
						}
						StringBuilder content = new StringBuilder();
						// Request and response coordinates are both WGS84. X carries longitude and
						// Y carries latitude throughout.
						content.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
						content.append("&startY=").append(startpoint.getLatitude());
						content.append("&startX=").append(startpoint.getLongitude());
						content.append("&endY=").append(endpoint.getLatitude());
						content.append("&endX=").append(endpoint.getLongitude());
						// The start and end names are fixed labels, URL-encoded as UTF-8 because
						// they are not ASCII.
						content.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
						content.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
						content.append("&searchOption=").append(searchOption);
		
								
						String strPasslist = "";
						// A null or empty passList leaves out the passList parameter entirely.
						if(passList != null && passList.size() > 0) {
							for(int i=0; i<passList.size(); i++){
								// Waypoints are joined as "lon,lat" with "_" between them and none
								// after the last. For example, two points give
								// "127.0,37.5_127.1,37.6" before the whole string is URL-encoded.
								String tempStr = passList.get(i).getLongitude() + "," + passList.get(i).getLatitude();
								if(i != passList.size()-1){
									tempStr += "_";
								}
								strPasslist += tempStr;
							}
								
							content.append("&passList=").append(URLEncoder.encode(strPasslist, "UTF-8"));
						}
		
						Document doc = getDownloadFromPostUrl("findPathDataWithType", tmapUrl.toString(), content.toString(), false);
						if(doc != null){
							NodeList placeMarkList	= doc.getElementsByTagName("Placemark");
							Element node			= null;
							String pointType = "";
							// 도착 지점(E)을 만난 뒤로는 경유 지점을 더 추가하지 않음
							boolean bPointtypeFlag	= false;
							for(int i = 0; i < placeMarkList.getLength(); i++){
								node = (Element)placeMarkList.item(i);
								pointType = HttpConnect.getContentFromNode(node, "tmap:pointType");
								if(pointType != null){
									if(TMapPathType.CAR_PATH == type){
										//자동차길 경로일 때
										if(!bPointtypeFlag){
											if(pointType.matches("B.*")){
												String strCoord = HttpConnect.getContentFromNode(node,"coordinates");
												if(strCoord != null){
													try{
														// Coordinates arrive as "longitude,latitude", so
														// index 1 is latitude. For example, "127.0,37.5"
														// gives latitude 37.5 and longitude 127.0.
														String[] tempStr = strCoord.split(",");
														double latitude = Double.parseDouble(tempStr[1]);
														double longitude= Double.parseDouble(tempStr[0]);
														path.addPassPoint(new TMapPoint(latitude, longitude));
													}catch (Exception e) {
														e.printStackTrace();
													}
												}
											}
											else if(pointType.matches("E")){
												bPointtypeFlag = true;
											}
										}
									}
									else if(TMapPathType.PEDESTRIAN_PATH == type){
										//보행자길 경로일 때
										if(pointType.matches("PP.*")){
											String strCoord = HttpConnect.getContentFromNode(node,"coordinates");
											if(strCoord != null){
												try{
													String[] tempStr = strCoord.split(",");
													double latitude = Double.parseDouble(tempStr[1]);
													double longitude= Double.parseDouble(tempStr[0]);
													path.addPassPoint(new TMapPoint(latitude, longitude));
												}catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
								// Any placemark that has a lineIndex adds its line points,
								// whatever the path type. So line geometry is collected for both
								// car and pedestrian routes.
								String tmpNode = HttpConnect.getContentFromNode(node, "tmap:lineIndex");
								if(tmpNode != null){
									String strCoord = HttpConnect.getContentFromNode(node,"coordinates");
									if(strCoord != null){
										// Line coordinates are space-separated "lon,lat" pairs.
										// Each pair is parsed in its own try, so a bad pair is
										// skipped and the rest of the line is kept.
										String[] tempStr = strCoord.split(" ");
										for(int j = 0; j < tempStr.length; j++){
											try{
												String[] tmp = tempStr[j].split(",");
												double lati = Double.parseDouble(tmp[1]);
												double longi= Double.parseDouble(tmp[0]);
												path.addLinePoint(new TMapPoint(lati, longi));
											}catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
							// The listener gets the polyline even when no points were parsed, so
							// it may be empty rather than null.
							findPathDataListener.onFindPathData(path);
						}else{
							Log.e("SKT TMapData", "findPathDataWithType DOC Data is null*****check the parameters");
							findPathDataListener.onFindPathData(null);
							return;		
						}
					}catch(Exception e){
						e.printStackTrace();
						findPathDataListener.onFindPathData(null);
						return;		
					}
				}
			}.start();
		}
		else {
			Log.e("SKT TMapData", "findPathDataWithType AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			findPathDataListener.onFindPathData(null);
			return;		
		}
	}

	/**
	 * 출발 지점, 경유지점들, 도착 지점의 경로정보
	 * @param startPoint – 출발 지점
	 * @param endPoint – 도착 지점
	 * @param Passlist – 경유지 포인트 ArrayList
	 * @param searchOption - 경로 탐색 옵션
	 * @return 경로정보(좌표점) TMapPolyLine class
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
    public TMapPolyLine findMultiPointPathData(TMapPoint startPoint, TMapPoint endPoint,
    										   ArrayList<TMapPoint> Passlist, final int searchOption) 
    		throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
    	
		// This overload performs the network request and parsing on the calling thread and returns
		// the result directly.
		if(MapUtils.isVerifyApiKey) {
			TMapPolyLine path = new TMapPolyLine();
			StringBuilder tmapUrl = new StringBuilder();
			tmapUrl.append(dataUrl);
			// The multi-point route sends its body as JSON but asks for an XML response.
			tmapUrl.append("routes/routeSequential30?version=1&format=xml");
			// The start time is the current time as twelve digits, from year to minute. Locale.US
			// keeps the digits ASCII whatever the device locale is.
			String strStartTime = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date(System.currentTimeMillis()));
			StringBuilder json = new StringBuilder("{");

			json.append("\t\"searchOption\" : \"" + searchOption + "\",");
			json.append("\t\"reqCoordType\" : \"WGS84GEO\",");
			json.append("\t\"resCoordType\" : \"WGS84GEO\",");
			json.append("\t\"startName\" : \"출발\",");
			json.append("\t\"startX\" : \""+ startPoint.getLongitude() + "\",");
			json.append("\t\"startY\" : \"" + startPoint.getLatitude() + "\",");
			json.append("\t\"startTime\" : \"" + strStartTime + "\",");
			json.append("\t\"endName\" : \"도착\",");
			json.append("\t\"endX\" : \"" + endPoint.getLongitude() + "\",");
			json.append("\t\"endY\" : \"" + endPoint.getLatitude() + "\",");
			json.append("\t\"viaPoints\" : ");
			json.append("\t[");
			// Via points get ids and names via0, via1, and so on in list order. A comma goes only
			// between entries, so an empty list yields an empty JSON array.
			for(int k=0; k<Passlist.size(); k++){
				json.append("\t    { ");
				json.append("\t\t\"viaPointId\" : \"via" + k + "\",");
				json.append("\t\t\"viaPointName\" : \"via" + k + "\",");
				json.append("\t\t\"viaX\" : \"" + Passlist.get(k).getLongitude() + "\",");
				json.append("\t\t\"viaY\" : \"" + Passlist.get(k).getLatitude() + "\"");
				json.append("\t    }");
				if(k<Passlist.size()-1){json.append(",");}
			}
			json.append("\t] \t}");

			Document doc = getDownloadFromPostUrl("findMultiPointPathData", tmapUrl.toString(), json.toString(), true);
			if(doc != null){
				NodeList placemarks = doc.getElementsByTagName("Placemark");
				for (int i = 0; i < placemarks.getLength(); i++) {
					Element placemark = (Element) placemarks.item(i);
					// Only placemarks whose nodeType is LINE add points. Point-type placemarks are
					// ignored here.
					if (HttpConnect.getContentFromNode(placemark, "tmap:nodeType").equals("LINE")) {
						// Only the first LineString inside the placemark is read.
						String geometry = HttpConnect.getContentFromNode((Element) placemark.getElementsByTagName("LineString").item(0), "coordinates");
						if (geometry != null) {
							// One try covers the whole geometry. A bad pair stops the rest of that
							// placemark, but points added before it stay in the path.
							try {
								String[] coordinateArray = geometry.split(" ");
								for (int j = 0; j < coordinateArray.length; j++) {
									String[] xycoods = coordinateArray[j].split(",");
									double y = Double.parseDouble(xycoods[1]);
									double x = Double.parseDouble(xycoods[0]);
									path.addLinePoint(new TMapPoint(y, x));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// A non-null document always returns a path, possibly empty. Null means no
				// document or no verified key.
				return path;
			} else {
				Log.e("SKT TMapData", "findMultiPointPathData DOC Data is null*****check the parameters");
				return null;
			}
		}
		else {
			Log.e("SKT TMapData", "findMultiPointPathData AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
    }

	/**
	 * 출발 지점, 경유지점들, 도착 지점의 경로정보
	 * @param startpoint – 출발 지점
	 * @param endpoint – 도착 지점
	 * @param passList – 경유지 포인트 ArrayList
	 * @param searchOption - 경로 탐색 옵션
	 * @param findPathDataListener – 경로정보(좌표점) 데이터를 받기 위한 콜백 리스너
	 */
    public void findMultiPointPathData(final TMapPoint startpoint, final TMapPoint endpoint, 
										final ArrayList<TMapPoint> passList, final int searchOption, final FindPathDataListenerCallback findPathDataListener) {
    	
    	// The same request as the synchronous overload, run on a new thread, with the result
    	// delivered to the listener on that thread.
    	if(MapUtils.isVerifyApiKey) {
			new Thread(){
				public void run(){
					TMapPolyLine path = new TMapPolyLine();

					StringBuilder tmapUrl = new StringBuilder();
					tmapUrl.append(dataUrl);
					tmapUrl.append("routes/routeSequential30?version=1&format=xml");
					String strStartTime = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date(System.currentTimeMillis()));
					StringBuilder json = new StringBuilder("{");

					json.append("\t\"searchOption\" : \"" + searchOption + "\",");
					json.append("\t\"reqCoordType\" : \"WGS84GEO\",");
					json.append("\t\"resCoordType\" : \"WGS84GEO\",");
					json.append("\t\"startName\" : \"출발\",");
					json.append("\t\"startX\" : \""+ startpoint.getLongitude() + "\",");
					json.append("\t\"startY\" : \"" + startpoint.getLatitude() + "\",");
					json.append("\t\"startTime\" : \"" + strStartTime + "\",");
					json.append("\t\"endName\" : \"도착\",");
					json.append("\t\"endX\" : \"" + endpoint.getLongitude() + "\",");
					json.append("\t\"endY\" : \"" + endpoint.getLatitude() + "\",");
					json.append("\t\"viaPoints\" : ");
					json.append("\t[");
					for(int k=0; k<passList.size(); k++){
						json.append("\t    { ");
						json.append("\t\t\"viaPointId\" : \"via" + k + "\",");
						json.append("\t\t\"viaPointName\" : \"via" + k + "\",");
						json.append("\t\t\"viaX\" : \"" + passList.get(k).getLongitude() + "\",");
						json.append("\t\t\"viaY\" : \"" + passList.get(k).getLatitude() + "\"");
						json.append("\t    }");
						if(k<passList.size()-1){json.append(",");}
					}
					json.append("\t] \t}");

					Document doc = getDownloadFromPostUrl("findMultiPointPathData", tmapUrl.toString(), json.toString(), true);
					if(doc != null){
						NodeList placemarks = doc.getElementsByTagName("Placemark");

						for (int i = 0; i < placemarks.getLength(); i++) {
							Element placemark = (Element) placemarks.item(i);
							if (HttpConnect.getContentFromNode(placemark, "tmap:nodeType").equals("LINE")) {
								String geometry = HttpConnect.getContentFromNode((Element) placemark.getElementsByTagName("LineString").item(0), "coordinates");
								if (geometry != null) {
									try {
										String[] coordinateArray = geometry.split(" ");
										for (int j = 0; j < coordinateArray.length; j++) {
											String[] xycoods = coordinateArray[j].split(",");
											double y = Double.parseDouble(xycoods[1]);
											double x = Double.parseDouble(xycoods[0]);
											path.addLinePoint(new TMapPoint(y, x));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						findPathDataListener.onFindPathData(path);
					}
					else{
						Log.e("SKT TMapData", "findMultiPointPathData DOC Data is null*****check the parameters");
						findPathDataListener.onFindPathData(null);
					}
					return;
				}
				
			}.start();
    	}
    	else {
			Log.e("SKT TMapData", "findMultiPointPathData AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
    		findPathDataListener.onFindPathData(null);
    		return;
    	}
	}

	/**
	 * POI 주변검색을 할 좌표
	 * @param tmappoint – POI 주변검색할 좌표
	 * @param keywordName – 전문 검색 키워드
	 * @param radius – 반경 (최대 33)
	 * @param searchCount – 출력개수 (최대 200개)
	 * @return 주변검색 결과 POI ArrayList
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
	public ArrayList<TMapPOIItem> findAroundKeywordPOI(TMapPoint tmappoint, String keywordName, int radius, int searchCount)
			throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {

		if(MapUtils.isVerifyApiKey) {
			StringBuilder tmapUrl = new StringBuilder();
			tmapUrl.append(dataUrl);
			tmapUrl.append("pois?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=json");
			tmapUrl.append("&centerLat=").append(tmappoint.getLatitude());
			tmapUrl.append("&centerLon=").append(tmappoint.getLongitude());
			tmapUrl.append("&searchtypCd=R");

			// Radius rule: negative becomes 1, above 33 becomes 33, and 0 to 33 is sent as given.
			if (radius < 0) {
				tmapUrl.append("&radius=").append(1);
			} else if(radius > 33) {
				tmapUrl.append("&radius=").append(33);
			} else {
				tmapUrl.append("&radius=").append(radius);
			}

			// Count rule: zero or negative becomes 20, above 200 becomes 200, and 1 to 200 is sent
			// as given.
			if (searchCount <= 0) {
				tmapUrl.append("&count=").append(20);
			} else if (searchCount > 200) {
				tmapUrl.append("&count=").append(200);
			} else {
				tmapUrl.append("&count=").append(searchCount);
			}

			// The keyword is URL-encoded as UTF-8 so that non-ASCII search text survives the query
			// string.
			String strKeywordName = URLEncoder.encode(keywordName, "UTF-8");
			tmapUrl.append("&searchKeyword=").append(strKeywordName);
			tmapUrl.append("&poiGroupYn=Y");
			
			// This overload sends the request on the calling thread and returns the parsed list,
			// or null when no JSON came back.
			JSONObject doc = getDownloadFromUrlJson(tmapUrl.toString());
			tmapUrl.delete(0, tmapUrl.length());
			if(doc != null) {
				return parseTmapPOIItemList(doc);
			} else {
				Log.e("SKT TMapData", "findAroundKeywordPOI JSON Data is null*****check the parameters");
				return null;
			}
		}
		else {
			Log.e("SKT TMapData", "findAroundKeywordPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
	}	
	
	/**
	 * POI 주변검색을 할 좌표
	 * @param tmappoint – POI 주변검색할 좌표
	 * @param keywordName – 전문 검색 키워드
	 * @param nRadius – 반경
	 * @param nSearchCount – 검색과정에서 출력하는 poi의 개수
	 * @param findAroundKeywordPoiListener - 주변검색 POI ArrayList를 받기 위한 콜백 리스너
	 */		
	public void findAroundKeywordPOI(final TMapPoint tmappoint, final String keywordName, final int nRadius,
										final int nSearchCount, final FindAroundKeywordPOIListenerCallback findAroundKeywordPoiListener) {
		if(MapUtils.isVerifyApiKey) {
			new Thread(){
				public void run(){
					try{
						StringBuilder tmapUrl = new StringBuilder();
						tmapUrl.append(dataUrl);
						tmapUrl.append("pois?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=json");
						tmapUrl.append("&centerLat=").append(tmappoint.getLatitude());
						tmapUrl.append("&centerLon=").append(tmappoint.getLongitude());
						tmapUrl.append("&searchtypCd=R");

						// The same clamping as the synchronous overload: negative becomes 1 and
						// above 33 becomes 33.
						if(nRadius < 0) {
							tmapUrl.append("&radius=").append(1);
						}
						else if(nRadius > 33){
							tmapUrl.append("&radius=").append(33);
						}
						else{
							tmapUrl.append("&radius=").append(nRadius);
						}

						// Zero or negative becomes 20, and above 200 becomes 200.
						if(nSearchCount <= 0) {
							tmapUrl.append("&count=").append(20);
						}
						else if(nSearchCount > 200) {
							tmapUrl.append("&count=").append(200);
						}
						else {
							tmapUrl.append("&count=").append(nSearchCount);
						}
						
						String strKeywordName = URLEncoder.encode(keywordName, "UTF-8");
						tmapUrl.append("&searchKeyword=").append(strKeywordName);
						tmapUrl.append("&poiGroupYn=Y");
						JSONObject doc = getDownloadFromUrlJson(tmapUrl.toString());
						tmapUrl.delete(0, tmapUrl.length());
						if(doc != null) {
							ArrayList<TMapPOIItem> poiItem = parseTmapPOIItemList(doc);
							findAroundKeywordPoiListener.onFindAroundKeywordPOI(poiItem);
							return;
						} else {
							Log.e("SKT TMapData", "findAroundKeywordPOI JSON Data is null*****check the parameters");
							findAroundKeywordPoiListener.onFindAroundKeywordPOI(null);
							return;
						}

					}catch(Exception e){
						e.printStackTrace();
						findAroundKeywordPoiListener.onFindAroundKeywordPOI(null);
						return;	
					}
				}
			}.start();
		}
		else {
			Log.e("SKT TMapData", "findAroundKeywordPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			findAroundKeywordPoiListener.onFindAroundKeywordPOI(null);
			return;	
		}
	}
	
}
