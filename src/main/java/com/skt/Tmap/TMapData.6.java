package com.skt.Tmap;
import android.util.Log;
import com.skt.Tmap.util.HttpConnect;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <PRE>
 * 항로 예측/지도 내 검색과 관련된
 * DATA 조회 관련 클래스 
 * </PRE>
 */
public class TMapData {

	/**
	 * Shared by every TMapData instance and keyed by the raw keyword. Insertion order is kept so
	 * that addAutoName can evict the oldest entry first.
	 */
	private static Map<String, TMapAutoComplete> autoName = new LinkedHashMap<String, TMapAutoComplete>();
	private static String dataUrl;

	public interface FindTimeMachineCarPathListenerCallback {
		void onFindTimeMachineCarPath(Document m);
	}

	/**
	 * 항로 예측 경로정보 
	 * @param pathInfo	항로 예측 경로 정보
	 * @param time		항로 예측 검색 시간
	 * @param wayPoint	경유지 정보
	 * @return	항로 예측 경로정보 Document, 실패 시 null
	 */
	public Document findTimeMachineCarPath(HashMap<String, String> pathInfo, Date time, ArrayList<TMapPoint> wayPoint) {
		
		// Nothing is built or sent until the app key has been verified. Calls made before the
		// verification result arrives also return null.
		if(!MapUtils.isVerifyApiKey){
			Log.e("SKT TMapData", "findTimeMachineCarPath AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		
		String rStName = null;
		String rStlat = null;
		String rStlon = null;
		String rGoName = null;
		String rGolat = null;
		String rGolon = null;
		String type = null;

		StringBuilder url = new StringBuilder();

		// The path is appended directly to dataUrl, so dataUrl has to end with its own path
		// separator.
		url.append(dataUrl);
		url.append("routes/prediction?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&callback=application/xml");

		// This parsing runs before the try block, so a null pathInfo throws to the caller instead
		// of returning null.
		Iterator iteratorKey = pathInfo.entrySet().iterator();
		while (iteratorKey.hasNext()) {
			Map.Entry entry = (Map.Entry) iteratorKey.next();
			// The keys are matched with contains rather than equals, and the first matching branch
			// wins. A key that holds two of these names is assigned only to the earlier one. If
			// two keys match the same field, HashMap iteration order decides which value survives.
			// Any name that no key matches stays null and is still put into the request.
			if (((String) entry.getKey()).contains("rStName")) {
				rStName = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("rStlat")) {
				rStlat = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("rStlon")) {
				rStlon = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("rGoName")) {
				rGoName = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("rGolat")) {
				rGolat = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("rGolon")) {
				rGolon = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("type")) {
				type = (String) entry.getValue();
			}

		}

		////////RequestParams//////////////
		try {

			// The top-level map is a HashMap, so the order of its keys in the body is not fixed.
			// The departure and destination maps are LinkedHashMaps and keep name, lat, lon in
			// that order.
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			Map<String, Object> sourceMap = new LinkedHashMap<String, Object>();

			sourceMap.put("name", rStName);
			sourceMap.put("lat", rStlat);
			sourceMap.put("lon", rStlon);

			Map<String, Object> targetMap = new LinkedHashMap<String, Object>();
			targetMap.put("name", rGoName);
			targetMap.put("lat", rGolat);
			targetMap.put("lon", rGolon);

			jsonMap.put("departure", sourceMap);
			jsonMap.put("destination", targetMap);
			jsonMap.put("predictionType", type);
			// With Locale.US the digits stay ASCII whatever the device locale is. Z writes the
			// zone offset as four digits without a colon, for example 14:30:00+0900 at UTC+9. A
			// null time throws here, and the catch below turns that into a null result.
			jsonMap.put("predictionTime", new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(time));

			// Waypoints are sent only when the list is non-empty, nested as
			// {"wayPoints":{"wayPoint":[{"lon":..,"lat":..},...]}} in list order.
			if (wayPoint != null && wayPoint.size() > 0) {
				JSONObject wayPointJson = new JSONObject();
				JSONArray jsonArr = new JSONArray();
				for (int i = 0; i < wayPoint.size(); i++) {
					JSONObject wayPointAddJson = new JSONObject();
					wayPointAddJson.put("lon", wayPoint.get(i).getLongitude());
					wayPointAddJson.put("lat", wayPoint.get(i).getLatitude());
					jsonArr.put(wayPointAddJson);
				}
				wayPointJson.put("wayPoint", jsonArr);
				jsonMap.put("wayPoints", wayPointJson);
			}

			// The body is a single object, {"routesInfo":{...}}, that wraps the map built above.
			JSONStringer jsonString = new JSONStringer();
			jsonString.object();
			jsonString.key("routesInfo");
			toJSON(jsonMap, jsonString);
			jsonString.endObject();
			
			Document doc = getDownloadFromPostUrl("findTimeMachineCarPath", url.toString(), jsonString.toString(), true);
			if(doc != null){
				return doc;
			}else{
				Log.e("SKT TMapData", "findTimeMachineCarPath DOC Data is null*****check the parameters");
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 항로 예측 경로정보 
	 * @param pathInfo	항로 예측 경로 정보
	 * @param time		항로 예측 검색 시간
	 * @param wayPoint	경유지 정보
	 * @param findTimeMachineCarPathListener	TMapData 의 콜백 리스너 
	 */
	public void findTimeMachineCarPath(final HashMap<String, String> pathInfo, final Date time, final ArrayList<TMapPoint> wayPoint,
			final FindTimeMachineCarPathListenerCallback findTimeMachineCarPathListener) {
		
		// When the key is not verified, the listener is called with null synchronously on the
		// caller's thread. On every other path, the listener runs on the worker thread started
		// below.
		if(!MapUtils.isVerifyApiKey){
			Log.e("SKT TMapData", "findTimeMachineCarPath AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			findTimeMachineCarPathListener.onFindTimeMachineCarPath(null);
			return;
		}
		
		// The listener is called from this background thread, not from the caller's thread. Any UI
		// work in the callback has to be posted back by the listener.
		new Thread() {

			public void run() {
				String rStName = null;
				String rStlat = null;
				String rStlon = null;
				String rGoName = null;
				String rGolat = null;
				String rGolon = null;
				String type = null;

				StringBuilder url = new StringBuilder();
				url.append(dataUrl);
				url.append("routes/prediction?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&callback=application/xml");

				// This runs inside the worker thread but outside its try block. A null pathInfo
				// therefore ends the thread without ever calling the listener.
				Iterator iteratorKey = pathInfo.entrySet().iterator();
				while (iteratorKey.hasNext()) {
					Map.Entry entry = (Map.Entry) iteratorKey.next();
					if (((String) entry.getKey()).contains("rStName")) {
						rStName = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("rStlat")) {
						rStlat = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("rStlon")) {
						rStlon = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("rGoName")) {
						rGoName = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("rGolat")) {
						rGolat = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("rGolon")) {
						rGolon = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("type")) {
						type = (String) entry.getValue();
					}

				}
				////////RequestParams//////////////
				try {

					Map<String, Object> jsonMap = new HashMap<String, Object>();
					Map<String, Object> sourceMap = new LinkedHashMap<String, Object>();

					sourceMap.put("name", rStName);
					sourceMap.put("lat", rStlat);
					sourceMap.put("lon", rStlon);

					Map<String, Object> targetMap = new LinkedHashMap<String, Object>();
					targetMap.put("name", rGoName);
					targetMap.put("lat", rGolat);
					targetMap.put("lon", rGolon);

					jsonMap.put("departure", sourceMap);
					jsonMap.put("destination", targetMap);
					jsonMap.put("predictionType", type);
					jsonMap.put("predictionTime", new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(time));

					if (wayPoint != null && wayPoint.size() > 0) {
						JSONObject wayPointJson = new JSONObject();
						JSONArray jsonArr = new JSONArray();
						for (int i = 0; i < wayPoint.size(); i++) {
							JSONObject wayPointAddJson = new JSONObject();
							wayPointAddJson.put("lon",
									wayPoint.get(i).getLongitude());
							wayPointAddJson.put("lat",
									wayPoint.get(i).getLatitude());
							jsonArr.put(wayPointAddJson);
						}
						wayPointJson.put("wayPoint", jsonArr);
						jsonMap.put("wayPoints", wayPointJson);
					}

					JSONStringer jsonString = new JSONStringer();
					jsonString.object();
					jsonString.key("routesInfo");
					toJSON(jsonMap, jsonString);
					jsonString.endObject();

					Document doc = getDownloadFromPostUrl("findTimeMachineCarPath", url.toString(), jsonString.toString(), true);
					if(doc != null){
						findTimeMachineCarPathListener.onFindTimeMachineCarPath(doc);
					}else{
						Log.e("SKT TMapData", "findTimeMachineCarPath DOC Data is null*****check the parameters");
						findTimeMachineCarPathListener.onFindTimeMachineCarPath(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Every failure inside the try still reaches the listener, with null, so
					// callers waiting on it are not left hanging.
					findTimeMachineCarPathListener.onFindTimeMachineCarPath(null);
				}
			}
		}.start();
	}
	
	/**
	 * 항로 예측 경로정보 
	 * @param pathInfo	항로 예측 경로 정보
	 * @param time		항로 예측 검색 시간
	 * @param wayPoint	경유지 정보
	 * @param searchOption		출발지 추천유형 코드
	 * @return	항로 예측 경로정보 Document, 실패 시 null
	 */
	public Document findTimeMachineCarPath(HashMap<String, String> pathInfo, Date time,	ArrayList<TMapPoint> wayPoint, String searchOption) {
		
		if(!MapUtils.isVerifyApiKey){
			Log.e("SKT TMapData", "findTimeMachineCarPath AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		
		String rStName = null;
		String rStlat = null;
		String rStlon = null;
		String rGoName = null;
		String rGolat = null;
		String rGolon = null;
		String type = null;

		StringBuilder url = new StringBuilder();
		url.append(dataUrl);
		url.append("routes/prediction?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&callback=application/xml");

		Iterator iteratorKey = pathInfo.entrySet().iterator();
		while (iteratorKey.hasNext()) {
			Map.Entry entry = (Map.Entry) iteratorKey.next();
			if (((String) entry.getKey()).contains("rStName")) {
				rStName = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("rStlat")) {
				rStlat = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("rStlon")) {
				rStlon = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("rGoName")) {
				rGoName = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("rGolat")) {
				rGolat = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("rGolon")) {
				rGolon = (String) entry.getValue();
			} else if (((String) entry.getKey()).contains("type")) {
				type = (String) entry.getValue();
			}

		}

		try {

			Map<String, Object> jsonMap = new HashMap<String, Object>();
			Map<String, Object> sourceMap = new LinkedHashMap<String, Object>();

			sourceMap.put("name", rStName);
			sourceMap.put("lat", rStlat);
			sourceMap.put("lon", rStlon);

			Map<String, Object> targetMap = new LinkedHashMap<String, Object>();
			targetMap.put("name", rGoName);
			targetMap.put("lat", rGolat);
			targetMap.put("lon", rGolon);

			jsonMap.put("departure", sourceMap);
			jsonMap.put("destination", targetMap);
			jsonMap.put("predictionType", type);
			jsonMap.put("predictionTime", new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(time));

			if (wayPoint != null && wayPoint.size() > 0) {
				JSONObject wayPointJson = new JSONObject();
				JSONArray jsonArr = new JSONArray();
				for (int i = 0; i < wayPoint.size(); i++) {
					JSONObject wayPointAddJson = new JSONObject();
					wayPointAddJson.put("lon", wayPoint.get(i).getLongitude());
					wayPointAddJson.put("lat", wayPoint.get(i).getLatitude());
					jsonArr.put(wayPointAddJson);
				}
				wayPointJson.put("wayPoint", jsonArr);
				jsonMap.put("wayPoints", wayPointJson);
			}
			
			// This is the only difference from the overload without searchOption. The value is
			// added to routesInfo next to the other request fields.
			jsonMap.put("searchOption", searchOption);

			JSONStringer jsonString = new JSONStringer();
			jsonString.object();
			jsonString.key("routesInfo");
			toJSON(jsonMap, jsonString);
			jsonString.endObject();
			
			Document doc = getDownloadFromPostUrl("findTimeMachineCarPath", url.toString(), jsonString.toString(), true);
			if(doc != null){
				return doc;
			}else{
				Log.e("SKT TMapData", "findTimeMachineCarPath DOC Data is null*****check the parameters");
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 항로 예측 경로정보 
	 * @param pathInfo	항로 예측 경로 정보
	 * @param time		항로 예측 검색 시간
	 * @param wayPoint	경유지 정보
	 * @param searchOption		출발지 추천유형 코드
	 * @param findTimeMachineCarPathListener	TMapData 의 콜백 리스너 
	 */
	public void findTimeMachineCarPath(final HashMap<String, String> pathInfo, final Date time, final ArrayList<TMapPoint> wayPoint,
			final String searchOption, final FindTimeMachineCarPathListenerCallback findTimeMachineCarPathListener) {
		
		if(!MapUtils.isVerifyApiKey){
			Log.e("SKT TMapData", "findTimeMachineCarPath AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			findTimeMachineCarPathListener.onFindTimeMachineCarPath(null);
			return;
		}
		
		new Thread() {

			public void run() {
				String rStName = null;
				String rStlat = null;
				String rStlon = null;
				String rGoName = null;
				String rGolat = null;
				String rGolon = null;
				String type = null;

				StringBuilder url = new StringBuilder();
				url.append(dataUrl);
				url.append("routes/prediction?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&callback=application/xml");

				Iterator iteratorKey = pathInfo.entrySet().iterator();
				while (iteratorKey.hasNext()) {
					Map.Entry entry = (Map.Entry) iteratorKey.next();
					if (((String) entry.getKey()).contains("rStName")) {
						rStName = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("rStlat")) {
						rStlat = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("rStlon")) {
						rStlon = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("rGoName")) {
						rGoName = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("rGolat")) {
						rGolat = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("rGolon")) {
						rGolon = (String) entry.getValue();
					} else if (((String) entry.getKey()).contains("type")) {
						type = (String) entry.getValue();
					}

				}
				////////RequestParams//////////////
				try {

					Map<String, Object> jsonMap = new HashMap<String, Object>();
					Map<String, Object> sourceMap = new LinkedHashMap<String, Object>();

					sourceMap.put("name", rStName);
					sourceMap.put("lat", rStlat);
					sourceMap.put("lon", rStlon);

					Map<String, Object> targetMap = new LinkedHashMap<String, Object>();
					targetMap.put("name", rGoName);
					targetMap.put("lat", rGolat);
					targetMap.put("lon", rGolon);

					jsonMap.put("departure", sourceMap);
					jsonMap.put("destination", targetMap);
					jsonMap.put("predictionType", type);
					jsonMap.put("predictionTime", new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(time));

					if (wayPoint != null && wayPoint.size() > 0) {
						JSONObject wayPointJson = new JSONObject();
						JSONArray jsonArr = new JSONArray();
						for (int i = 0; i < wayPoint.size(); i++) {
							JSONObject wayPointAddJson = new JSONObject();
							wayPointAddJson.put("lon",
									wayPoint.get(i).getLongitude());
							wayPointAddJson.put("lat",
									wayPoint.get(i).getLatitude());
							jsonArr.put(wayPointAddJson);
						}
						wayPointJson.put("wayPoint", jsonArr);
						jsonMap.put("wayPoints", wayPointJson);
					}
					
					jsonMap.put("searchOption", searchOption);

					JSONStringer jsonString = new JSONStringer();
					jsonString.object();
					jsonString.key("routesInfo");
					toJSON(jsonMap, jsonString);
					jsonString.endObject();
					
					Document doc = getDownloadFromPostUrl("findTimeMachineCarPath", url.toString(), jsonString.toString(), true);
					if(doc != null){
						findTimeMachineCarPathListener.onFindTimeMachineCarPath(doc);
					}else{
						Log.e("SKT TMapData", "findTimeMachineCarPath JSON Data is null*****check the parameters");
						findTimeMachineCarPathListener.onFindTimeMachineCarPath(null);
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					findTimeMachineCarPathListener.onFindTimeMachineCarPath(null);
				}
			}
		}.start();
	}

	private void addAutoName(String name, TMapAutoComplete auto) {
		// Once the cache holds ten entries, the oldest one is dropped before the new put, so the
		// cache never grows past ten. Re-putting a keyword that is already cached keeps its
		// original position in the eviction order.
		if (autoName.size() > 9) {
			// 가장 먼저 추가된 항목을 제거
			Iterator<String> keys = autoName.keySet().iterator();
			autoName.remove(keys.next());
		}
		autoName.put(name, auto);
	}

	private TMapAutoComplete getAutoName(String name) {
		return autoName.get(name);
	}
	
	/**
	 * 자동완성 문자열 리스트 반환
	 * @param keywordName		최초 입력 문자열
	 * @return　　자동완성 문자열 리스트
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
	public ArrayList<String> autoComplete(String keywordName)
			throws MalformedURLException, IOException,
			ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		if(!MapUtils.isVerifyApiKey){
			Log.e("SKT TMapData", "autoComplete AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		
		// A fresh list is built on every call, and this synchronous path never reads or writes the
		// shared cache.
		TMapAutoComplete autoComplete = new TMapAutoComplete();

		try{		
		// URLEncoder throws on a null keyword. That exception, like any other, is caught below, so
		// the declared checked exceptions never actually leave this method.
		Document doc = getDownloadFromUrl(
				dataUrl + "poi/autoComplete?version=1&format=xml&searchKeyword="
						+ java.net.URLEncoder.encode(keywordName, "UTF-8"),
				"autoComplete");
		
		if(doc != null){
			NodeList childs = doc.getElementsByTagName("suggestions");
			for (int childsIndex = 0; childsIndex < childs.getLength(); childsIndex++) {
				Node child = childs.item(childsIndex);
				
				String keywordStr = HttpConnect.getContentFromNode(
						(Element) child, "keyword");
				
				autoComplete.addName(keywordStr);
			}
			// When the response has no suggestions elements, this returns an empty list rather
			// than null. Null means the key check failed, no document was received, or an
			// exception occurred.
			return autoComplete.getNameArry();
		
		}else{
			Log.e("SKT TMapData", "autoComplete DOC Data is null*****check the parameters");
			return null;
		}
		
		 }catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 자동완성 결과를 전달받는 콜백 리스너
	 */
	public interface AutoCompleteListenerCallback {
		void onAutoComplete(ArrayList<String> autoComplList);
	}

	/**
	 * 자동완성 문자열 리스트를 콜백 리스너로 전달
	 * @param keywordName		최초 입력 문자열
	 * @param autoCompleteListener	TMapData의 콜백 리스너
	 */
	public void autoComplete(final String keywordName,
			final AutoCompleteListenerCallback autoCompleteListener) {
		// The listener must not be null. It is called directly here, and again on every path
		// inside the thread.
		if(!MapUtils.isVerifyApiKey){
			Log.e("SKT TMapData", "autoComplete AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			autoCompleteListener.onAutoComplete(null);
			return;
		}
		
		new Thread() {

			public void run() {
	 			// A cache hit answers without any network request. Only this asynchronous overload
	 			// reads or fills the cache; the synchronous autoComplete always downloads.
	 			TMapAutoComplete autoCompl = getAutoName(keywordName);
				if (autoCompl != null) {
						ArrayList<String> nameArry = autoCompl.getNameArry();
						autoCompleteListener.onAutoComplete(nameArry);
						return;
				}
				
				TMapAutoComplete autoComplete = new TMapAutoComplete();
				
				try {
					Document doc = getDownloadFromUrl(
									dataUrl
											+ "poi/autoComplete?version=1&format=xml&searchKeyword="
											+ URLEncoder.encode(keywordName,
													"UTF-8"), "autoComplete");
					
					if(doc != null){
						NodeList child = doc.getElementsByTagName("suggestions");
						for (int idxChild = 0; idxChild < child.getLength(); idxChild++) {
							Element childElement = (Element) child.item(idxChild);
							String keywordStr = HttpConnect.getContentFromNode(
									childElement, "keyword");
							autoComplete.addName(keywordStr);
						}

						// A result is cached only when a document was received, even if it held no
						// suggestions. Later calls with the same keyword then get that cached list
						// instead of a new request.
						addAutoName(keywordName, autoComplete);

						// This is reached on a cache miss; the same list that was just cached is
						// handed to the listener.
						ArrayList<String> nameArry = autoComplete.getNameArry();
						autoCompleteListener.onAutoComplete(nameArry);
					}else{
						Log.e("SKT TMapData", "autoComplete DOC Data is null*****check  the parameters");
						autoCompleteListener.onAutoComplete(null);
					}
				}catch (Exception e) {
					e.printStackTrace();
					autoCompleteListener.onAutoComplete(null);
				}
			}
		}.start();
	}

}
