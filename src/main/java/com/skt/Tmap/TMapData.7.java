package com.skt.Tmap;
import android.graphics.Color;
import android.util.Log;
import com.skt.Tmap.poi_item.TMapPOIItem;
import com.skt.Tmap.util.HttpConnect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TMapData {    

	private static String dataUrl;
	
	/** 자동완성 POI 검색을 수행하는 함수 V2 
	 * @param searchKeyword 검색조건 문자열 입력
	 * @param centerLat 중심점 위도값 
	 * @param centerLon 중심점 경도값
	 * @param radius 검색 반경값 0~33 Level
	 * @param count   검색 결과 개수 1~100
	 */
	public ArrayList<TMapAutoCompleteV2> autoCompleteV2( String searchKeyword, double centerLat, double centerLon, int radius ,int count ){
			 
		// Calls made before key verification has finished also fail here and return null.
		if(MapUtils.isVerifyApiKey == false ){
			Log.e("SKT TMapData", "autoCompleteV2 AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		
		// The request runs on the calling thread, and every failure is reported only as a null
		// return.
		try{
			StringBuilder urlBuilder = new StringBuilder();		

			urlBuilder.append(dataUrl); //URL
			
			urlBuilder.append("poi/V2autoComplete?version=1&format=json&searchKeyword="+URLEncoder.encode( searchKeyword, "UTF-8"));
			
			// Center coordinates are sent only when both are strictly positive. A zero or negative
			// value drops both parameters.
			if(centerLat > 0 && centerLon > 0){
				urlBuilder.append("&centerLat="+centerLat); 		
				urlBuilder.append("&centerLon="+centerLon);
			}
			// A radius outside 0..33 is omitted rather than clamped, which leaves the server
			// default in effect.
			if(radius >= 0 && radius <= 33){
				urlBuilder.append("&radius=" + radius);
			}
			// Counts above 100 are clamped, e.g. 150 sends 100. A count below 1 sends no
			// numResults at all.
			if(count > 100){
				urlBuilder.append("&numResults=100" );
			}else if(1 <= count){
				urlBuilder.append("&numResults=" + count );
			}
			
			JSONObject jObject = getDownloadFromUrlJson(urlBuilder.toString());
			if( jObject != null ){

				return parseAutoCompleteV2List(jObject);
				
			}else{
				Log.e("SKT TMapData", "autoCompleteV2 JSON Data is null*****check  the parameters");
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public void autoCompleteV2( final String searchKeyword, final double centerLat, final double centerLon, final int radius ,final int count,			 
			final AutoCompleteCallbackV2 callback ){
				
		// With an unverified key, the callback fires immediately on the caller's thread instead of
		// a background one.
		if(MapUtils.isVerifyApiKey == false ){
			Log.e("SKT TMapData", "autoCompleteV2 AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			callback.onAutoComplete(null);
			return;
		}
		
		// The callback is called exactly once: with the parsed list on success, or with null on a
		// null response or any exception. It runs on this background thread, not the caller's.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				try{

					StringBuilder urlBuilder = new StringBuilder();		

					urlBuilder.append(dataUrl); //URL
					
					urlBuilder.append("poi/V2autoComplete?version=1&format=json&searchKeyword="+URLEncoder.encode( searchKeyword, "UTF-8"));
					
					if(centerLat > 0 && centerLon > 0){
						urlBuilder.append("&centerLat="+centerLat); 		
						urlBuilder.append("&centerLon="+centerLon);
					}
					if(radius >= 0 && radius <= 33){
						urlBuilder.append("&radius=" + radius);
					}
					if(count > 100){
						urlBuilder.append("&numResults=100" );
					}else if(1 <= count){
						urlBuilder.append("&numResults=" + count );
					}
					
					JSONObject jObject = getDownloadFromUrlJson(urlBuilder.toString());
					if( jObject != null ){

						ArrayList<TMapAutoCompleteV2> list = parseAutoCompleteV2List(jObject);
						callback.onAutoComplete(list);
						return;
					}else{
						Log.e("SKT TMapData", "autoCompleteV2 JSON Data is null*****check  the parameters");
						callback.onAutoComplete(null);
					}
					
				}catch(Exception e){
					e.printStackTrace();
					callback.onAutoComplete(null);
				}
			}
		});

		thread.start();	

	}
	
	/**
	 * 전국 모든 법정동을 이름으로 조회할 수 있는 기능을 제공한다.
	 * @param count  (검색개수, 1~200)
	 * @param page   (페이지번호)
	 * @param data   (법정동 명 (ex) 서울, 도곡)
	 * @param findAllPoiListener Callback 함수
	 */
	public void findPoiAreaDataByName( final int count, final int page, final String data , final FindAllPOIListenerCallback findAllPoiListener ){

		if(MapUtils.isVerifyApiKey == false ){
			Log.e("SKT TMapData", "findPoiAreaDataByName AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			findAllPoiListener.onFindAllPOI(null);
			return;
		}

		Thread thread = new Thread(){
			public void run(){
				try{
					// 법정동 명 URL 인코딩
					String areaName = URLEncoder.encode( data, "UTF-8");
					
					StringBuilder urlBuilder = new StringBuilder();
					urlBuilder.append(dataUrl); //URL
					urlBuilder.append("poi/findPoiAreaDataByName?version=1&addressType=all&resCoordType=WGS84GEO&format=json");	
					
					//-- 검색 개수
					if( count < 1 ){
						urlBuilder.append("&count=1");
					}else if( count > 200 ){
						urlBuilder.append("&count=200" );
					}else{
						urlBuilder.append("&count=" + count );
					}

					//-- 검색 페이지
					if(page < 1 ){
						urlBuilder.append("&page=1");
					}else if(page > 200 ){
						urlBuilder.append("&page=200" );
					}else{
						urlBuilder.append("&page=" + page );
					}

					urlBuilder.append("&area_dong=" + areaName );
					
					ArrayList<TMapPOIItem> list = new ArrayList<TMapPOIItem>();
					
					JSONObject jObject = getDownloadFromUrlJson(urlBuilder.toString());
					if( jObject != null ){
						JSONObject jFull 		= jObject.getJSONObject("findPoiAreaDataByNameInfo");
						JSONArray jDongInfoAry = getJsonArray(jFull, "dongInfo");						
						for( int i = 0; i < jDongInfoAry.length(); i++ ){
							JSONObject jDongInfo 	= getJsonObject(jDongInfoAry, i);
							
							// Only address and the resLat/resLon coordinates are filled in. All
							// coordinates stay as strings.
							TMapPOIItem poiItem		= new TMapPOIItem();
							poiItem.name  		= getJsonString(jDongInfo, "address");
							poiItem.noorLat = getJsonString(jDongInfo, "resLat");
							poiItem.noorLon	= getJsonString(jDongInfo, "resLon");
							list.add(poiItem);
						}
						findAllPoiListener.onFindAllPOI(list);
						return;
					}else{
						Log.e("SKT TMapData", "findPoiAreaDataByName JSON Data is null*****check  the parameters");
						findAllPoiListener.onFindAllPOI(null);
					}
				}catch(Exception e){
					e.printStackTrace();
					findAllPoiListener.onFindAllPOI(null);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 현재 업체 정보에 대한 추가정보를 함께 제공하고 있다
	 * @param poiId     업체번호
	 * @param findAllPoiListener Callback 함수 
	 */
	public void findPOIDetailInfo(final String poiId, final FindAllPOIListenerCallback findAllPoiListener ){

		if(MapUtils.isVerifyApiKey == false ){
			Log.e("SKT TMapData", "findPOIDetailInfo AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			findAllPoiListener.onFindAllPOI(null);
			return;
		}
		
		Thread thread = new Thread(){
			public void run(){
				
				try{

					StringBuilder urlBuilder = new StringBuilder();
					urlBuilder.append(dataUrl); //URL
					urlBuilder.append("pois/"+poiId+"?version=1&resCoordType=WGS84GEO&format=json");	
					JSONObject jObject = getDownloadFromUrlJson(urlBuilder.toString());
					urlBuilder.delete(0, urlBuilder.length());
					
					if( jObject != null ){
						// The whole response is handed to parseTmapPoiDetail, and its list is
						// passed through unchanged.
						ArrayList<TMapPOIItem> list=parseTmapPoiDetail(jObject);
						findAllPoiListener.onFindAllPOI(list);	
						return;
					}else{
						Log.e("SKT TMapData", "findPOIDetailInfo JSON Data is null*****check  the parameters");
						findAllPoiListener.onFindAllPOI(null);
					}					
				}catch(Exception e){
					e.printStackTrace();
					findAllPoiListener.onFindAllPOI(null);
				}
			}
		};
		thread.start();

	}
	
	
	/**
     * 자동완성 POI 검색하기 위한  Interface
     */
	public interface AutoCompleteCallbackV2 {
		public void onAutoComplete(ArrayList<TMapAutoCompleteV2> list);
    }
	
	/**
     * POI 검색 결과를 전달받기 위한 Interface
     */
	public interface FindAllPOIListenerCallback {
		public void onFindAllPOI(ArrayList<TMapPOIItem> list);
    }
	
	
	/**
     * 실시간 교통정보를 가져오기 위한 Interface
     */
	public interface findTrafficDataCallBack {
		public void onTrafficDataCallBack(ArrayList<TMapPolyLine> tMapPolyLines);
    }
	
	/***
	 * 요청에 대한 응답코드를 반환합니다.
	 */
	public interface OnResponseCodeInfoCallback{
		void responseCodeInfo(String tr_id, int responseCode, String param);		
    }
	/**
	 * Static, so one listener is shared by every TMapData instance, and setting it on any instance
	 * replaces it for all. It is called on the background request thread before the body is read.
	 */
	public static OnResponseCodeInfoCallback responseCodeListener = null;
	public void setResponseCodeInfoCallBack(final OnResponseCodeInfoCallback listener){
		responseCodeListener = listener;
    }
	
	
	/**
	 * 웹서비스를 통신 및 응답 메시지 뜻 출력 한다.
	 */
	private static Document getDownloadFromUrl( String sUrl, String tr_id ) {
		Document doc = null;
		URLConnection connection 		= HttpConnect.getDownloadFromUrl( sUrl );

		try {
			HttpURLConnection httpCon 		= (HttpURLConnection) connection;

			if( responseCodeListener != null ){
				responseCodeListener.responseCodeInfo(tr_id, httpCon.getResponseCode(), sUrl);
			}
			
			if (connection != null) {
				doc = HttpConnect.getDocument(connection);
				
				if( doc == null ){
					
					// The status message is logged only when no document could be parsed and the
					// status is not 200.
					if( httpCon.getResponseCode() != HttpURLConnection.HTTP_OK ) {
						if (httpCon.getResponseMessage().equals("Unauthorized")) {
							Log.e("SKT", "유효하지 않은 API Key 입니다." );
						}else if (httpCon.getResponseMessage().equals("Bad Request")) {
							Log.e("SKT", "요청 데이터 오류입니다." );
						} else {
							Log.e("SKT", httpCon.getResponseMessage() );
						}
					}	
					
				}
			}
		} catch (IOException ex) {}
		return doc;
	}
		
	/**
	 * 서비서를 통신 및 응답 메시지 뜻 출력 한다.
	 */
	private static Document getDownloadFromPostUrl( String ip, String host, String url, boolean isJson ) {
		Document doc = null;
		
		URLConnection connection = HttpConnect.getDownloadFromPostUrl( host, url, isJson );

		try {
			HttpURLConnection httpCon = (HttpURLConnection) connection;

			if( responseCodeListener != null ){
				// The ip argument is reported as the transaction id, and the URL is reported as
				// host + "/" + url.
				responseCodeListener.responseCodeInfo(ip, httpCon.getResponseCode(), host+"/"+url);
			}
			
			if (connection != null) {
				doc = HttpConnect.getDocument(connection);
				
				if( doc == null ){
					
					if( httpCon.getResponseCode() != HttpURLConnection.HTTP_OK ) {
						if (httpCon.getResponseMessage().equals("Unauthorized")) {
							Log.e("SKT", "유효하지 않은 API Key 입니다." );
						}else if (httpCon.getResponseMessage().equals("Bad Request")) {
							Log.e("SKT", "요청 데이터 오류입니다." );
						} else {
							Log.e("SKT", httpCon.getResponseMessage() );
						}
					}	
					
				}
			}
		} catch (IOException ex) {}
		return doc;
	}
	
	
	/*
	 * Object를 JSON형태로 변환한다.
	 */
	private void toJSON(Map<?, ?> map ,JSONStringer stringer) throws JSONException {
		
		stringer.object();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			// Keys are converted with String.valueOf, so a null key is written as "null".
			stringer.key(String.valueOf(entry.getKey()));
			toJSONValue(entry.getValue(), stringer);
		}
		stringer.endObject();	
		
	}
	
	@SuppressWarnings("rawtypes")
	private void toJSONValue(Object value, JSONStringer stringer)throws JSONException {
    	// Null is written as JSON null. Collections, maps and arrays recurse, and any other object
    	// is handed to the stringer as is.
    	if (value == null) {
            stringer.value(null);
        } else if (value instanceof Collection) {
        	
            toJSON((Collection) value, stringer);
            
        } else if (value instanceof Map)  {
        	
        	toJSON((Map)value, stringer);
        	
        } else if (value.getClass().isArray()) {
        	
        	// Primitive arrays cannot be cast to Object[], so each element type needs its own
        	// branch to be iterated and written.
        	if(value.getClass().getComponentType().isPrimitive()){
        		
        		stringer.array();
        		
				if (value instanceof byte[]) {
					byte []tmp = (byte[]) value;
					for (byte e : tmp) {
						stringer.value(e);
					}
				}else if (value instanceof short[]) {
					short []tmp = (short[]) value;
					for (short e : tmp) {
						stringer.value(e);
					}
				}else if (value instanceof int[]) {
					int []tmp = (int[]) value;
					for (int e : tmp) {
						stringer.value(e);
					}
				}else if (value instanceof float[]) {
					float []tmp = (float[]) value;
					for (float e : tmp) {
						stringer.value(e);
					}
				}else if (value instanceof double[]) {
					double []tmp = (double[]) value;
					for (double e : tmp) {
						stringer.value(e);
					}
				}else if (value instanceof char[]) {
					char []tmp = (char[]) value;
					for (char e : tmp) {
						// Each element goes through the long overload of value, so chars are
						// written as numbers, not strings: 'A' becomes 65.
						stringer.value(e);
					}
				}else if (value instanceof boolean[]) {
					boolean []tmp = (boolean[]) value;
					for (boolean e : tmp) {
						stringer.value(e);
					}
				}
				
				stringer.endArray();
				
        	}else{
        		toJSON((Object[]) value, stringer);
        	}
			
		} else {
			stringer.value(value);
		}
	}

	/**
	 * 지정한 영역의 실시간 교통정보를 조회한다.
	 * @param minLat 영역 최소 위도
	 * @param minLon 영역 최소 경도
	 * @param maxLat 영역 최대 위도
	 * @param maxLon 영역 최대 경도
	 * @param zoomLevel 줌 레벨
	 * @param callBack Callback 함수
	 */
	public void findTrafficData( final double minLat, final double minLon, final double maxLat, final double maxLon, final float zoomLevel,
			final findTrafficDataCallBack callBack ) throws MalformedURLException, IOException, ParserConfigurationException,
			FactoryConfigurationError, SAXException {

		if(MapUtils.isVerifyApiKey == false ){
			Log.e("SKT", "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			callBack.onTrafficDataCallBack(null);
			return;
		}

		Thread thread = new Thread(){
			public void run(){
				ArrayList<TMapPolyLine> list = new ArrayList<TMapPolyLine>();

				StringBuilder urlBuilder = new StringBuilder();
				urlBuilder.append(dataUrl); //URL
				urlBuilder.append("traffic?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&simpleOption=Y&minLat=" + minLat);
				urlBuilder.append("&minLon=" + minLon);
				urlBuilder.append("&maxLat=" + maxLat);
				urlBuilder.append("&maxLon=" + maxLon);
				// The zoom level is truncated, not rounded: 15.8 sends 15.
				urlBuilder.append("&zoomLevel=" + (int) zoomLevel);

				Document doc = getDownloadFromUrl(urlBuilder.toString(), "findTrafficData");
				if( doc != null ){
					NodeList placemarks = doc.getElementsByTagName("Placemark");
					for( int i = 0; i < placemarks.getLength(); i++ ){
						Element placemark = (Element) placemarks.item(i);
						String congestion  = HttpConnect.getContentFromNode(placemark, "tmap:congestion");
						String coordinates = HttpConnect.getContentFromNode(placemark, "coordinates");

						if( coordinates != null ){
							TMapPolyLine polyLine = new TMapPolyLine();

							// "경도,위도" 쌍이 공백으로 구분되어 있음
							String[] points = coordinates.split(" ");
							for( int j = 0; j < points.length; j++ ){
								try{
									String[] lonLat = points[j].split(",");
									// The server sends "longitude,latitude" but TMapPoint takes
									// latitude first, so the indexes are swapped. For example,
									// "127.0,37.5" becomes TMapPoint(37.5, 127.0). A malformed
									// pair is dropped on its own, and the rest of the line is
									// kept.
									polyLine.addLinePoint(new TMapPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
								}catch(Exception e){}
							}

							//-- 혼잡도에 따른 선 색상
							if( congestion != null && congestion.equals("1") ){
								polyLine.setLineColor(Color.rgb(0, 255, 0));
							}else if( congestion != null && congestion.equals("2") ){
								polyLine.setLineColor(Color.rgb(255, 255, 0));
							}else if( congestion != null && congestion.equals("3") ){
								polyLine.setLineColor(Color.rgb(255, 128, 0));
							}else if( congestion != null && congestion.equals("4") ){
								polyLine.setLineColor(Color.rgb(255, 0, 0));
							}else{
								polyLine.setLineColor(Color.rgb(130, 130, 135));
							}
							polyLine.setOutLineAlpha(30);
							list.add(polyLine);
						}
					}
				}
				urlBuilder.delete(0, urlBuilder.length());
				// A failed or empty download still yields an empty list. Null reaches the callback
				// only when the key check fails.
				callBack.onTrafficDataCallBack(list);
			}
		};
		thread.start();
	}

	private void toJSON(Object[] value, JSONStringer stringer)throws JSONException {
		stringer.array();
		for(int i = 0; i < value.length; i++) {
			toJSONValue(value[i], stringer);
        }
        
		stringer.endArray();
	}

	@SuppressWarnings("rawtypes")
	private void toJSON(Collection value, JSONStringer stringer)throws JSONException {
		stringer.array();
        for (Object o : value) {
        	toJSONValue(o, stringer);
        }
		stringer.endArray();
	}
	
	
	private static JSONObject getDownloadFromUrlJson(String sUrl){
		JSONObject jObject = null;
		
		BufferedReader in = null;        
        try {
        	URLConnection connection = HttpConnect.getDownloadFromUrl(sUrl);
        	in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        	String line;
        	StringBuilder data = new StringBuilder();
        	// Lines are joined without separators. This is harmless for JSON, but newlines inside
        	// string values are lost.
        	while((line=in.readLine()) != null) {
        		data.append(line);
        	}        	
        	jObject = new JSONObject( data.toString() );
        }catch(Exception e){
        	e.printStackTrace();
        }finally {        	
        	MapUtils.closeStream(in);
        }
        
		return jObject;
	}

	
	/**
	 * These helpers return null instead of throwing on a missing key or wrong type, so callers
	 * must null-check the result.
	 */
	private JSONObject getJsonObject(JSONObject object, String key) {
		JSONObject jObject = null;

		try {
			jObject = object.getJSONObject(key);
		} catch (Exception e) {

		}
		return jObject;
	}

	private JSONObject getJsonObject(JSONArray array, int idx) {
		JSONObject jObject = null;

		try {
			jObject = array.getJSONObject(idx);
		} catch (Exception e) {

		}
		return jObject;
	}
	
	private JSONArray getJsonArray(JSONObject object, String key) {
		JSONArray jObject = null;

		try {
			jObject = object.getJSONArray(key);
		} catch (Exception e) {

		}
		return jObject;
	}

	private String getJsonString(JSONObject object, String key) {
		String str = null;

		try {
			// getString coerces non-string values, so a numeric resLat comes back as its text
			// form.
			str = object.getString(key);
		} catch (Exception e) {

		}
		return str;
	}	
	
}
