/*
 * Wraps a map web API behind blocking calls and callback-style calls. Each request method builds a
 * query URL or POST body under dataUrl, sends it through a private download helper, and maps the
 * XML (DOM) or JSON (org.json) reply onto address, POI, polyline, route-document or autocomplete
 * objects. Methods that return a value do the network work on the calling thread. Their overloads
 * that take a listener start one new Thread per call and hand the result, or null on failure, to
 * the listener from that worker thread. Nearly every public request first reads
 * MapUtils.isVerifyApiKey and gives up with null when it is false, so a passed key check must come
 * first. State shared by all instances is static: the base URLs, the autocomplete cache, the
 * response-code listener and the statistics flag.
 */
package com.skt.Tmap;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import com.skt.Tmap.address_info.AdminDongCoord;
import com.skt.Tmap.address_info.LegalDongCoord;
import com.skt.Tmap.address_info.RoadCoord;
import com.skt.Tmap.address_info.TMapAddressInfo;
import com.skt.Tmap.poi_item.EvCharger;
import com.skt.Tmap.poi_item.GroupSub;
import com.skt.Tmap.poi_item.NewAddress;
import com.skt.Tmap.poi_item.TMapPOIItem;
import com.skt.Tmap.util.HttpConnect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * TMapData 클래스는 Reverse Geocoding 등의 데이터 조회 기능을 가지고 있습니다.
 */
public class TMapData {

	/**
	 * Cache of autocomplete results, keyed by the exact keyword string and shared by every
	 * instance. The LinkedHashMap's insertion order lets addAutoName drop the oldest entry, so the
	 * map holds at most ten keywords. Only the callback form of autoComplete reads or fills it.
	 * All access goes through synchronized blocks because several worker threads may touch it at
	 * once.
	 */
	private static Map<String, TMapAutoComplete> autoName = new LinkedHashMap<String, TMapAutoComplete>();
	/**
	 * Host part of every request. It is static, so setBaseUrl changes it for all instances at
	 * once.
	 */
	private static String baseUrl = "https://apis.openapi.sk.com";
	/**
	 * Prefix that every request path is appended to. It ends in a slash, so paths such as
	 * "geo/reversegeocoding" are appended without one. It is derived from baseUrl only here and in
	 * setBaseUrl, so assigning baseUrl alone would leave requests pointing at the old host.
	 */
	private static String dataUrl = baseUrl + "/tmap/";
	/**
	 * Longitude (X) and latitude (Y) bounds used by checkBoundary. Its comparisons are strict, so
	 * a longitude of exactly 124 or a latitude of exactly 39 is rejected.
	 */
	private double X_MIN = 124;
	private double X_MAX = 133;
	private double Y_MIN = 32;
	private double Y_MAX = 39;

	/**
	 * dataUrl is baseUrl with "/tmap/" appended, so every request path added later starts without
	 * a slash. Until this is called, the map API's own address is used.
	 */
	public static void setBaseUrl(String url) {
		// baseUrl is assigned first because the next line rebuilds dataUrl from it. Worker threads
		// read dataUrl when they build their URL, so a change also reaches requests whose threads
		// have started but have not reached that step yet.
		baseUrl = url;
		dataUrl = baseUrl + "/tmap/";
	}

	/** The URL given to setBaseUrl; TMapTapi sends its key check to the same map API. */
	static String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Creates a client without calling MapUtils.setInitMap. Requests still depend on the static
	 * key state held in MapUtils.
	 */
	public TMapData() {
	}

	/**
	 * Passes the context to MapUtils.setInitMap each time an instance is built with one. The
	 * request methods themselves never use the context.
	 */
	public TMapData(Context context) {
		MapUtils.setInitMap(context);
	}

	/**
	 * Returns true only when the latitude lies strictly between Y_MIN and Y_MAX and the longitude
	 * strictly between X_MIN and X_MAX. For example (37.570841, 126.985302) passes, because 32 <
	 * 37.57 < 39 and 124 < 126.99 < 133. (40.0, 127.0) fails on latitude. Swapped arguments such
	 * as (126.98, 37.57) fail both tests.
	 */
	private boolean checkBoundary(double lat, double lon) {
		boolean isLatitude = lat > Y_MIN && lat < Y_MAX;
		boolean isLongitude = lon > X_MIN && lon < X_MAX;

		if (isLatitude && isLongitude) {
			return true;
		}

		return false;
	}

	/**
	 * Checks the app key on a new thread and reports through result: "OK" after a 200 reply,
	 * otherwise the server's error message or a fixed fallback text. The request is sent only when
	 * MapUtils.mIsMapOp or mIsMapPickat is set and MapUtils.checkAppKey() returns false. In every
	 * other case the thread ends without calling result at all.
	 */
	protected static void checkApiKey(final CheckKeyResultListenerCallback result) {
		Thread downloadThread = new Thread() {
			public void run() {
				String message = null;
				HttpURLConnection conn = null;

				try {
					StringBuilder urlStr = new StringBuilder();
					// Both flags lead to the same auth URL, with the key value appended to the
					// query string as is, without URL encoding.
					if (MapUtils.mIsMapOp) {
						urlStr.append(dataUrl);
						urlStr.append("auth/android?format=json&appKey=");
						urlStr.append(MapUtils.mApiKey);
					} else if (MapUtils.mIsMapPickat) {
						urlStr.append(dataUrl);
						urlStr.append("auth/android?format=json&appKey=");
						urlStr.append(MapUtils.mApiKey);
					} else {
						// Neither flag is set, so the thread returns before any request and the
						// callback is not invoked.
						return;
					}

					// When checkAppKey() is true the whole request is skipped and no callback is
					// made, so callers must not wait for one in that case.
					if (MapUtils.checkAppKey() == false) {

						conn = (HttpURLConnection) new URL(urlStr.toString())
								.openConnection();

						conn.setRequestMethod("GET");

						// On a non-200 status the body comes from getErrorStream, because
						// HttpURLConnection.getInputStream throws for error statuses.
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							BufferedReader in = new BufferedReader(
									new InputStreamReader(
											conn.getErrorStream()));
							StringBuffer sb = new StringBuffer();
							String tmp = "";
							while ((tmp = in.readLine()) != null) {
								sb.append(tmp);
							}
							in.close();
							try {
								Log.e("TMapData", "connection = " + sb.toString());
								// Expects an error body shaped like {"error":{"message":"..."}}.
								// If parsing fails or a key is missing, the exception is printed
								// and message stays null.
								JSONObject json = new JSONObject(sb.toString());

								message = json.getJSONObject("error")
										.getString("message");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A null or empty message falls back to a fixed failure text, so this
							// branch never passes null to the callback.
							if (message == null || message.equals("")) {
								message = "ApiKey 인증에 실패 했습니다.";
							}
							result.onCheckKeyResult(message);
						} else {
							// The success state is recorded through MapUtils.setAppKey before "OK"
							// is reported, so code reacting to the callback already sees it set.
							MapUtils.setAppKey();
							result.onCheckKeyResult("OK");
						}
					}
				} catch (Exception e) {
					// Any exception, such as a malformed URL or an I/O failure, is forwarded as
					// its message, which can be null for some exception types.
					result.onCheckKeyResult(e.getMessage());
					e.printStackTrace();
				} finally {
					// The connection is closed on every path that opened it, including the error
					// and exception paths.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		};
		downloadThread.start();

	}
	
	
	/**
	 * Result slot that the worker thread in invokeStatistics writes and the caller reads after
	 * join(). The join orders the write before the read.
	 */
	private static boolean blcheck;
	/**
	 * Sends one statistics record and reports whether the server answered "success". The work runs
	 * on a new thread, but the caller waits for it with join(), so the call blocks like a plain
	 * synchronous request. The method is synchronized on the class so that two calls cannot
	 * overwrite each other's blcheck.
	 */
	public synchronized static boolean invokeStatistics( final String invokeCate, final boolean bResult) {
		// Reset before each call so that a success left from an earlier call cannot be returned.
		blcheck = false;
		Thread downloadThread = new Thread() {						
			public void run() {
				String strResult;
				HttpURLConnection conn = null;

				try {
					// bResult becomes the short code "su" for true and "fa" for false in the
					// invokeResult parameter.
					if (bResult == true) {
						strResult = "su";
					}else
					{
						strResult = "fa";
					}
					
					StringBuilder urlStr = new StringBuilder();
					
					urlStr.append(dataUrl);
					urlStr.append("invokeStatistics?version=1&format=xml&invokeCate=");
					// invokeCate is appended without URL encoding, so callers must pass a value
					// that is already safe inside a query string.
					urlStr.append(invokeCate);
					urlStr.append("&invokeResult=");
					urlStr.append(strResult);					
					
				
					 conn = (HttpURLConnection) new URL(urlStr.toString()).openConnection();
					 conn.setRequestMethod("GET");
					 // Unlike the auth requests, this one sends the key in an appKey request
					 // header instead of in the URL.
					 conn.setRequestProperty("appKey", MapUtils.mApiKey);
					 
					 if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					 {
						 InputStream is = conn.getInputStream();
						 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						 Document doc = factory.newDocumentBuilder().parse(is);
						 // Reads the text of the first <result> element. A reply without one
						 // throws, and the catch turns that into false. Only the exact text
						 // "success" sets blcheck to true.
						 String docStringresult = doc.getElementsByTagName("result").item(0).getFirstChild().getNodeValue();
						 if (docStringresult.equals("success"))
						 {
							 blcheck = true;
						 }
						 // The stream is closed only on this 200 branch. The connection itself is
						 // closed in finally.
						 if (is != null) {
							MapUtils.closeStream(is);
						 }
					 }
					 else
					 {
						blcheck = false;	
					 }
				}catch (SAXException e) {
					// Parse errors and every other failure both leave false as the result.
					blcheck = false;
				 } 
				  catch (Exception e) {
							blcheck= false;
				  }finally {
					 if (conn != null) 
						conn.disconnect();
				 }
			}
		};
		downloadThread.start();
		
		try {
			// join() makes the caller wait for the request. If the waiting thread is interrupted,
			// the exception is ignored and whatever blcheck holds at that moment is returned.
			downloadThread.join();
		} catch (InterruptedException e) { }
		return blcheck;
	}	
	

	/**
	 * Sends the auth request once on a new thread when MapUtils.mIsMapOp is set. The reply is only
	 * logged on a 200 status, changes no state and triggers no callback.
	 */
	protected static void checkInitMap()
	{
		Thread downloadThread = new Thread() {
			public void run() {				
				HttpURLConnection conn = null;

				try {
					StringBuilder urlStr = new StringBuilder();
 					if (MapUtils.mIsMapOp) {
						urlStr.append(dataUrl);
						urlStr.append("auth/android?format=json&appKey=");
						urlStr.append(MapUtils.mApiKey);
					} else {
						return;
					}

					conn = (HttpURLConnection) new URL(urlStr.toString()).openConnection();
					conn.setRequestMethod("GET");
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
					{
						Log.e(TAG, "checkInitMap HTTP_OK");
					}
					urlStr.delete(0, urlStr.length());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		};
		downloadThread.start();
	}
	
	/**
	 * Finds the labelled POI near a point and delivers it to callback from a new thread. A false
	 * MapUtils.isVerifyApiKey makes the method call the callback with null right away, on the
	 * caller's thread. The zoom is clamped to levels 15 through 19 before the request is made.
	 */
	public static void findReverseLabel(final TMapPoint tmappoint,
				final int zoom, final findReverseLabelCallBack callback) {

		// Only the key flag is checked here. Unlike convertGpsToAddress, the point is not tested
		// with checkBoundary.
		boolean isValidCoordinates = MapUtils.isVerifyApiKey;
		if (!isValidCoordinates) {
			Log.e(TAG,
					"findReverseLabel AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			callback.onReverseLabelCallBack(null);
			return;
		}

		Thread t = new Thread() {
			public void run() {				
				TMapLabelInfo tmapPOIInfo = new TMapLabelInfo();
				final int MIN_LEVEL = 15;
				final int MAX_LEVEL = 19;
				// Worked values for the clamp below: zoom 12 becomes 15, 17 stays 17, and 21
				// becomes 19.
				int reqZoomLevel;

				// 요청 레벨은 15 ~ 19 범위로 맞춘다
				if(zoom >= MIN_LEVEL) {
					reqZoomLevel = Math.min(zoom, MAX_LEVEL);
				} else {
					reqZoomLevel = MIN_LEVEL;
				}

				
					StringBuilder sb = new StringBuilder();
					
				try {			
					sb.append(dataUrl);
					sb.append("geo/reverseLabel?version=1&format=xml&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&bizAppId=1");
					sb.append("&centerLat=");
					sb.append(tmappoint.getLatitude());
					sb.append("&centerLon=");
					sb.append(tmappoint.getLongitude());
					sb.append("&reqLevel=");
					sb.append(reqZoomLevel);
					// Coordinates are appended as Double.toString text, for example 37.570841,
					// without URL encoding.
					String url = sb.toString();
					
					// getDownloadFromUrl reports the status to responseCodeListener under the id
					// "findReverseLabel". It returns null on an I/O failure or an unparsable
					// reply.
					Document doc = getDownloadFromUrl(url, "findReverseLabel");
	
					if (doc != null) {
						NodeList dataEmp = doc.getElementsByTagName("poiInfo");
						// Each poiInfo element overwrites the same TMapLabelInfo, so when several
						// are present only the last one's values survive. With none present, the
						// callback still gets a non-null TMapLabelInfo with none of these four
						// fields assigned.
						for (int i = 0; i < dataEmp.getLength(); i++) {
							Element itemElement = (Element) dataEmp.item(i);	
							tmapPOIInfo.id = HttpConnect.getContentFromNode(itemElement, "id");
							tmapPOIInfo.labelLat = HttpConnect.getContentFromNode(itemElement, "poiLat");
							tmapPOIInfo.labelLon = HttpConnect.getContentFromNode(itemElement, "poiLon");								
							tmapPOIInfo.labelName = HttpConnect.getContentFromNode(itemElement, "name");
						}
						callback.onReverseLabelCallBack(tmapPOIInfo);
					} else {
						Log.e(TAG,
								"findReverseLabel DOC Data is null*****check the parameters");
						callback.onReverseLabelCallBack(null);
					}

					} catch (Exception e) {
						// Any exception while building, downloading or parsing gives the callback
						// null.
						e.printStackTrace();
						callback.onReverseLabelCallBack(null);
					}
				
			}
		};
		t.start();
	}

	/**
	 * 좌표 정보를 주소로 변환한다.<p>
	 * <code>
		TMapData tmapdata = new TMapData();
		String address = tmapdata.convertGpsToAddress(37.570841, 126.985302);
		<code>
	 *
	 * @param latitude 위도
	 * @param longitude 경도
	 * @return 주소 문자열
	 */
	public String convertGpsToAddress(double latitude, double longitude)
			throws MalformedURLException, IOException,
			ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		// Blocking reverse geocoding to a single full-address string. A false key flag or a point
		// outside checkBoundary returns null without a request. Download problems also return null
		// because getDownloadFromUrl catches I/O errors, while encoding errors propagate through
		// the declared exceptions.
		boolean isValidCoordinates = MapUtils.isVerifyApiKey;
		if (!isValidCoordinates) {
			Log.e(TAG,
					"convertGpsToAddress AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		boolean isBoundsCoordinates = checkBoundary(latitude, longitude);
		if (!isBoundsCoordinates) {
			Log.e("SKT", "convertGpsToAddress 의 요청 좌표가 허용범위를 벗어났습니다.");
			return null;
		}
		// Inside the allowed ranges, Double.toString yields only digits and a dot, which
		// URLEncoder leaves unchanged; for example 126.985302 stays "126.985302".
		String latstr = URLEncoder.encode(Double.toString(latitude), "UTF-8");
		String lonstr = URLEncoder.encode(Double.toString(longitude), "UTF-8");

		String address = null;
		StringBuilder sb = new StringBuilder();
		sb.append(dataUrl);
		// addressType=A02 and format=xml are fixed here. The reverseGeocoding methods below use
		// JSON and let the caller pick the address type.
		sb.append("geo/reversegeocoding?version=1&coordType=WGS84GEO&addressType=A02&format=xml");
		sb.append("&lat="); 
		sb.append(latstr);
		sb.append("&lon="); 
		sb.append(lonstr);
		String url = sb.toString();
		
		Document doc = getDownloadFromUrl(url, "convertGpsToAddress");
		
		if (doc != null) {
			NodeList dataEmp = doc.getElementsByTagName("addressInfo");
			// When the reply holds several addressInfo elements, the last one's fullAddress is
			// returned. With none, the result stays null.
			for (int i = 0; i < dataEmp.getLength(); i++) {
				Element itemElement = (Element) dataEmp.item(i);
				address = HttpConnect.getContentFromNode(itemElement, "fullAddress"); 
			}
		} else {
			Log.e(TAG,
					"convertGpsToAddress DOC Data is null*****check the parameters");
		}

		return address;
	}

	/**
	 * convertGpsToAddress 메소드의 비동기 형태를 지원하는 유틸리티 메소드.
	 */
	public void convertGpsToAddress(final double latitude, final double longitude, final ConvertGPSToAddressListenerCallback addressListener) {
		
		// Sends the same request as the blocking form, but only the key and bounds checks run on
		// the caller's thread. If either check fails, addressListener is called with null before
		// this method returns. Otherwise the listener is called later from the worker thread with
		// the address, or with null when the document is missing or an exception occurs.
		boolean isVerifyKey = MapUtils.isVerifyApiKey;
		
		if (!isVerifyKey) {
			Log.e(TAG,"convertGpsToAddress AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			addressListener.onConvertToGPSToAddress(null);
			return;
		}
		
		boolean isValidCoords = checkBoundary(latitude, longitude);
		
		if (!isValidCoords) {
			Log.e("SKT", "convertGpsToAddress 의 요청 좌표가 허용범위를 벗어났습니다.");
			addressListener.onConvertToGPSToAddress(null);
			return;
		}
		
		Thread downloadThread = new Thread() {
			public void run() {				
				String address = null;
				
				try {
					// Encoding happens inside the try here, so even an encoding failure reaches
					// the listener as null instead of escaping.
					String latstr = URLEncoder.encode(Double.toString(latitude),"UTF-8");
					String lonstr = URLEncoder.encode(Double.toString(longitude),"UTF-8");
					StringBuilder sb = new StringBuilder();
					sb.append(dataUrl);
					sb.append("geo/reversegeocoding?version=1&coordType=WGS84GEO&addressType=A02&format=xml");
					sb.append("&lat="); 
					sb.append(latstr);
					sb.append("&lon=");
					sb.append(lonstr);
					
					String url = sb.toString();
					
					
					Document doc = getDownloadFromUrl(url, "convertGpsToAddress");
					if (doc != null) {
						NodeList dataEmp = doc.getElementsByTagName("addressInfo");
						// As in the blocking form, the last addressInfo wins and a reply without
						// one yields null.
						for (int i = 0; i < dataEmp.getLength(); i++) {
							Element itemElement = (Element) dataEmp.item(i);
							address = HttpConnect.getContentFromNode(itemElement, "fullAddress"); 
							
						}
						addressListener.onConvertToGPSToAddress(address);
					}else {
						Log.e(TAG,"convertGpsToAddress DOC Data is null*****check the parameters");
						addressListener.onConvertToGPSToAddress(null);
					}
					
				}catch (Exception e) {
					e.printStackTrace();

					addressListener.onConvertToGPSToAddress(null);
				} 
			}
		};
		downloadThread.start();
	};
	
	/**
	 * 주어진 좌표정보에 대한 주소정보를 조회한다.
	 *
	 * @param latitude 위도
	 * @param longitude 경도
	 * @param coordSet 요청 주소 타입(addressType)
	 * @return 주소정보, 조회 결과가 없으면 null
	 */				
	public TMapAddressInfo reverseGeocoding(double latitude, double longitude, String coordSet) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		// Blocking reverse geocoding to a full TMapAddressInfo. The key and bounds checks return
		// null first. The request asks for JSON with the caller's address type plus coordYn=Y and
		// keyInfo=Y, and parseTmapAddressInfo maps the reply.
		boolean isValidCoordinates = MapUtils.isVerifyApiKey;
		if (!isValidCoordinates) {
			Log.e("SKT TMapData" , "reverseGeocoding AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		boolean isBoundsCoordinates = checkBoundary(latitude, longitude);
		if (!isBoundsCoordinates) {
			Log.e("SKT", "reverseGeocoding 의 요청 좌표가 허용범위를 벗어났습니다.");
			return null;
		}
		
		
		String latstr = URLEncoder.encode(Double.toString(latitude), "UTF-8");
		String lonstr = URLEncoder.encode(Double.toString(longitude), "UTF-8");
		// coordSet is URL-encoded, so any address-type text is sent literally.
		String coordSetstr = URLEncoder.encode(coordSet, "UTF-8");

		StringBuilder sb = new StringBuilder();
		sb.append(dataUrl);
		sb.append("geo/reversegeocoding?version=1&coordType=WGS84GEO&format=json");
		sb.append("&lat=");
		sb.append(latstr);
		sb.append("&lon=");
		sb.append(lonstr);
		sb.append("&addressType=");
		sb.append(coordSetstr);
		// These two flags are sent on every call. parseTmapAddressInfo reads the coordinate blocks
		// and key fields whenever the reply contains them.
		sb.append("&coordYn=Y");
		sb.append("&keyInfo=Y");
		String strUrl = sb.toString();
		// getDownloadFromUrlJson returns null for any failure, including an HTTP error status or a
		// body that is not a JSON object. It does not report to responseCodeListener.
		JSONObject joData = getDownloadFromUrlJson(strUrl);
		sb.delete(0, sb.length());
		if (joData != null) {
			// A non-null reply always yields a TMapAddressInfo, even when addressInfo is absent;
			// in that case its individual fields are null rather than the whole result.
			return parseTmapAddressInfo(joData);
		}else
		{
			Log.e("SKT TMapData", "reverseGeocoding JSON Data is null*****check the parameters");
			return null;
		}
	}		
	


	/**
	 * reverseGeocoding 메소드의 비동기 형태를 지원하는 유틸리티 메소드.
	 */
	public void reverseGeocoding(final double latitude, final double longitude, final String coordSet, final reverseGeocodingListenerCallback addressListener) {
		
		// Callback form of reverseGeocoding. The checks run on the caller's thread and report null
		// immediately. Otherwise the worker thread builds the same URL and hands the parsed
		// result, or null, to addressListener.
		boolean isValidateKey = MapUtils.isVerifyApiKey;
		if (!isValidateKey) {
			Log.e("SKT TMapData" , "reverseGeocoding AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			addressListener.onReverseGeocoding(null);
			return;
		}
		
		boolean isValidateCoords = checkBoundary(latitude, longitude);
		
		if (!isValidateCoords) {
			Log.e("SKT", "reverseGeocoding 의 요청 좌표가 허용범위를 벗어났습니다.");
			addressListener.onReverseGeocoding(null);
			return;
		}
		
		Thread downloadThread = new Thread() {
			public void run() {				
					try {
					
						String latstr = URLEncoder.encode(Double.toString(latitude), "UTF-8");
						String lonstr = URLEncoder.encode(Double.toString(longitude), "UTF-8");
						// Encoding inside the thread sends an encoding failure to the catch, and
						// so to a null callback.
						String coordSetstr = URLEncoder.encode(coordSet, "UTF-8");
						
						StringBuilder sb = new StringBuilder();
						sb.append(dataUrl);
						sb.append("geo/reversegeocoding?version=1&coordType=WGS84GEO&format=json");
						sb.append("&lat=");
						sb.append(latstr);
						sb.append("&lon=");
						sb.append(lonstr);
						sb.append("&addressType=");
						sb.append(coordSetstr);
						sb.append("&coordYn=Y");
						sb.append("&keyInfo=Y");
						String strUrl = sb.toString();
						
						
						JSONObject joData = getDownloadFromUrlJson(strUrl);
						sb.delete(0,sb.length());
						if (joData != null) {
							TMapAddressInfo addressInfo = parseTmapAddressInfo(joData);
							addressListener.onReverseGeocoding(addressInfo);
						}else
						{
							Log.e("SKT TMapData", "reverseGeocoding JSON Data is null*****check the parameters");
							addressListener.onReverseGeocoding(null);
						}
					}catch (Exception e) {
						e.printStackTrace();

						addressListener.onReverseGeocoding(null);
					} 

			}
		};
		downloadThread.start();

	};
	
	/**
	 * Receives the fullAddress text, or null when the key check, bounds check, download or parse
	 * fails.
	 */
	public static interface ConvertGPSToAddressListenerCallback {
		void onConvertToGPSToAddress(String strAddress);
	}
	
	/**
	 * Receives the parsed address or null. It is called from a worker thread, except when the
	 * early checks fail.
	 */
	public static interface reverseGeocodingListenerCallback {
		void onReverseGeocoding(TMapAddressInfo addressInfo);
	}
	
	/**
	 * Receives "OK" or an error message from checkApiKey, on that method's worker thread.
	 */
	protected static interface CheckKeyResultListenerCallback {
		void onCheckKeyResult(String strResult);
	}
	
	/**
	 * Receives the last poiInfo label, or null on failure.
	 */
	public static interface findReverseLabelCallBack {
		void onReverseLabelCallBack(TMapLabelInfo keyWordInfo);
	}
	
	

	/**
	 * Log tag shared by several methods. It is static final so the static methods above can use it
	 * too.
	 */
	private static final String TAG = "SKT TMapData";
	
	/**
	 * Searches POIs by keyword with searchType=all and POI grouping on, without a count parameter.
	 * A failed key check gives a synchronous null callback. Every later outcome reaches the
	 * listener from the new thread.
	 */
	public void findAllPOI(String findData, final FindAllPOIListenerCallback listener) {
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAllPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			listener.onFindAllPOI(null);
			return;
		}
		
		new Thread() {
			public void run() {
				try {
					// findData is captured by the anonymous thread, so it must stay effectively
					// final. Encoding it here sends an encoding failure to the catch, which
					// reports null.
					String strUrl = URLEncoder.encode(findData, "UTF-8");
						StringBuilder urlBuilder = new StringBuilder();
						urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
						urlBuilder.append("&searchKeyword=").append(strUrl);
						urlBuilder.append("&poiGroupYn=Y");
					// A null JSON reply is reported as null. A reply that lacks the
					// searchPoiInfo.pois.poi path still goes to parseTmapPOIItemList, and an
					// exception from it lands in the catch below.
					JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
					urlBuilder.delete(0, urlBuilder.length());
					if ( jsonObject != null) {
						ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
						listener.onFindAllPOI(alPoi);
					} else {
						Log.e("SKT TMapData", "findAllPOI JSON Data is null*****check the parameters");
						listener.onFindAllPOI(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFindAllPOI(null);
				}
			}
		}.start();
	}

	/**
	 * Count rule shared by the search overloads: values of 0 or less become 20, and larger values
	 * are capped at 200. So 0 gives 20, 50 gives 50 and 500 gives 200.
	 */
	public void findAllPOI(String findData, final int nSearchCount, final FindAllPOIListenerCallback listener) {
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAllPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			listener.onFindAllPOI(null);
			return;
		}
		
		new Thread() {
			public void run() {
				try {
					String strUrl = URLEncoder.encode(findData, "UTF-8");
					StringBuilder urlBuilder = new StringBuilder();
						urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
						urlBuilder.append("&searchKeyword=").append(strUrl);
						if(nSearchCount <= 0) {
							urlBuilder.append("&count=").append(20);
						} else {
							urlBuilder.append("&count=").append(Math.min(nSearchCount, 200));
						}
						urlBuilder.append("&poiGroupYn=Y");
					JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
					urlBuilder.delete(0, urlBuilder.length());
					if ( jsonObject != null) {
						ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
						listener.onFindAllPOI(alPoi);
					} else {
						Log.e("SKT TMapData", "findAllPOI JSON Data is null*****check the parameters");
						listener.onFindAllPOI(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFindAllPOI(null);
				}
			}
		}.start();
	}
	
	public static interface FindAddressPOIListenerCallback {
		void onFindAddressPOI(ArrayList<TMapPOIItem> poiItem);
	}
	
	/**
	 * Sends the same request as findAllPOI, searchType=all included. Only the listener type
	 * differs.
	 */
	public void findAddressPOI(String findData, final FindAddressPOIListenerCallback listener) {
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAddressPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			listener.onFindAddressPOI(null);
			return;
		}
			
		new Thread() {
			public void run() {
				try {
					String strUrl = URLEncoder.encode(findData, "UTF-8");
					StringBuilder urlBuilder = new StringBuilder();
						urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
						urlBuilder.append("&searchKeyword=").append(strUrl);
						urlBuilder.append("&poiGroupYn=Y");
					JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
					urlBuilder.delete(0, urlBuilder.length());
					if ( jsonObject != null) {
						ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
						listener.onFindAddressPOI(alPoi);
					} else {
						Log.e("SKT TMapData", "findAddressPOI JSON Data is null*****check the parameters");
						listener.onFindAddressPOI(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFindAddressPOI(null);
				}
			}
		}.start();
	}

	/**
	 * Same as findAllPOI with a count, using the same rule of 20 by default and a cap of 200.
	 */
	public void findAddressPOI(String findData, final int nSearchCount, final FindAddressPOIListenerCallback listener) {
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAddressPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			listener.onFindAddressPOI(null);
			return;
		}
		
		new Thread() {
			public void run() {
				try {
					String strUrl = URLEncoder.encode(findData, "UTF-8");
					StringBuilder urlBuilder = new StringBuilder();
						urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
						urlBuilder.append("&searchKeyword=").append(strUrl);
						if(nSearchCount <= 0) {
							urlBuilder.append("&count=").append(20);
						} else {
							urlBuilder.append("&count=").append(Math.min(nSearchCount, 200));
						}	
						urlBuilder.append("&poiGroupYn=Y");
					JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
					urlBuilder.delete(0, urlBuilder.length());
					if ( jsonObject != null) {
						ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
						listener.onFindAddressPOI(alPoi);
					} else {
						Log.e("SKT TMapData", "findAddressPOI JSON Data is null*****check the parameters");
						listener.onFindAddressPOI(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFindAddressPOI(null);
				}
			}
		}.start();
	}

	public static interface FindTitlePOIListenerCallback {
		void onFindTitlePOI(ArrayList<TMapPOIItem> poiItem);
	}
	
	/**
	 * Searches by name only: searchType=name, with grouping on and no count.
	 */
	public void findTitlePOI(String findData, final FindTitlePOIListenerCallback listener) {
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findTitlePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			listener.onFindTitlePOI(null);
			return;
		}
		
		new Thread() {
			public void run() {
				try {
					String strUrl = URLEncoder.encode(findData, "UTF-8");
					StringBuilder urlBuilder = new StringBuilder();
						urlBuilder.append(dataUrl).append("pois?version=1&searchType=name&resCoordType=WGS84GEO&format=json");
						urlBuilder.append("&searchKeyword=").append(strUrl);
						urlBuilder.append("&poiGroupYn=Y");
					JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
					urlBuilder.delete(0, urlBuilder.length());
					if ( jsonObject != null) {
						ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
						listener.onFindTitlePOI(alPoi);
					} else {
						Log.e("SKT TMapData", "findTitlePOI JSON Data is null*****check the parameters");
						listener.onFindTitlePOI(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFindTitlePOI(null);
				}
			}
		}.start();
	}
	
	/**
	 * Gives the same result as the Math.min form: 0 or less gives 20, above 200 gives 200, and
	 * anything in between is sent unchanged.
	 */
	public void findTitlePOI(String findData, final int nSearchCount, final FindTitlePOIListenerCallback listener) {
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findTitlePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			listener.onFindTitlePOI(null);
			return;
		}
			
		new Thread() {
			public void run() {
				try {
					String strUrl = URLEncoder.encode(findData, "UTF-8");
					StringBuilder urlBuilder = new StringBuilder();
						urlBuilder.append(dataUrl).append("pois?version=1&searchType=name&resCoordType=WGS84GEO&format=json");
						urlBuilder.append("&searchKeyword=").append(strUrl);
						if(nSearchCount <= 0) {
							urlBuilder.append("&count=").append(20);
						} else if(nSearchCount > 200) {
							urlBuilder.append("&count=").append(200);
						} else {
							urlBuilder.append("&count=").append(nSearchCount);
						}
						urlBuilder.append("&poiGroupYn=Y");
					JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
					urlBuilder.delete(0, urlBuilder.length());
					if ( jsonObject != null) {
						ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
						listener.onFindTitlePOI(alPoi);
					} else {
						Log.e("SKT TMapData", "findTitlePOI JSON Data is null*****check the parameters");
						listener.onFindTitlePOI(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFindTitlePOI(null);
				}
			}
		}.start();
	}
	
	/**
	 * 전체 통합 검색 api 조회
	 * @param findData	검색어
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
	public ArrayList<TMapPOIItem> findAllPOI(String findData) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		// Blocking form of the keyword search. A false key flag or a null JSON reply returns null.
		// An encoding failure propagates through the declared exceptions, and a non-null reply is
		// parsed on the caller's thread.
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAllPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		
		String strUrl = URLEncoder.encode(findData, "UTF-8");
		StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
			urlBuilder.append("&searchKeyword=").append(strUrl);
			urlBuilder.append("&poiGroupYn=Y");
		JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
		urlBuilder.delete(0, urlBuilder.length());
		
		if ( jsonObject != null) {
			ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
			return alPoi;
		} else {
			Log.e("SKT TMapData", "findAllPOI JSON Data is null*****check the parameters");
			return null;
		}
	}
	
	/**
	 * 전체 통합 검색 api 조회
	 * @param findData	검색어
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
	public ArrayList<TMapPOIItem> findAllPOI(String findData, int nSearchCount) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		// Blocking keyword search with the count rule: 0 or less becomes 20 and above 200 becomes
		// 200, so -5 gives 20 and 300 gives 200.
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAllPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
			
		String strUrl = URLEncoder.encode(findData, "UTF-8");
		StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
			urlBuilder.append("&searchKeyword=").append(strUrl);
			if(nSearchCount <= 0) {
				urlBuilder.append("&count=").append(20);
			} else if(nSearchCount > 200) {
				urlBuilder.append("&count=").append(200);
			} else {
				urlBuilder.append("&count=").append(nSearchCount);
			}	
			urlBuilder.append("&poiGroupYn=Y");
		JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
		urlBuilder.delete(0, urlBuilder.length());
		
		if ( jsonObject != null) {
			ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
			return alPoi;
		} else {
			Log.e("SKT TMapData", "findAllPOI JSON Data is null*****check the parameters");
			return null;
		}
	}
	/**
	 * 주소 통합 검색 api 조회
	 * @param findData	검색어
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
	public ArrayList<TMapPOIItem> findAddressPOI(String findData) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		// Blocking form of findAddressPOI. Its URL is the same searchType=all request that
		// findAllPOI sends.
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAddressPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
			
		String strUrl = URLEncoder.encode(findData, "UTF-8");
		StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
			urlBuilder.append("&searchKeyword=").append(strUrl);
			urlBuilder.append("&poiGroupYn=Y");
		JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
		urlBuilder.delete(0, urlBuilder.length());
		
		if ( jsonObject != null) {
			ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
			return alPoi;
		} else {
			Log.e("SKT TMapData", "findAddressPOI JSON Data is null*****check the parameters");
			return null;
		}
	}
	
	/**
	 * 주소 통합 검색 api 조회
	 * @param findData	검색어
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
	public ArrayList<TMapPOIItem> findAddressPOI(String findData, int nSearchCount) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		// Blocking findAddressPOI with the same count clamp as the other search overloads.
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAddressPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
			
		String strUrl = URLEncoder.encode(findData, "UTF-8");
		StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
			urlBuilder.append("&searchKeyword=").append(strUrl);
			if(nSearchCount <= 0) {
				urlBuilder.append("&count=").append(20);
			} else if(nSearchCount > 200) {
				urlBuilder.append("&count=").append(200);
			} else {
				urlBuilder.append("&count=").append(nSearchCount);
			}
			urlBuilder.append("&poiGroupYn=Y");
		JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
		urlBuilder.delete(0, urlBuilder.length());
		
		if ( jsonObject != null) {
			ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
			return alPoi;
		} else {
			Log.e("SKT TMapData", "findAddressPOI JSON Data is null*****check the parameters");
			return null;
		}
	}
	/**
	 * 명칭 통합 검색 api 조회
	 * @param findData	검색어
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
	public ArrayList<TMapPOIItem> findTitlePOI(String findData) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		// Blocking name-only search (searchType=name) without a count.
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findTitlePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		
		String strUrl = URLEncoder.encode(findData, "UTF-8");
		StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(dataUrl).append("pois?version=1&searchType=name&resCoordType=WGS84GEO&format=json");
			urlBuilder.append("&searchKeyword=").append(strUrl);
			urlBuilder.append("&poiGroupYn=Y");
		JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
		urlBuilder.delete(0, urlBuilder.length());
		
		if ( jsonObject != null) {
			ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
			return alPoi;
		} else {
			Log.e("SKT TMapData", "findTitlePOI JSON Data is null*****check the parameters");
			return null;
		}
	}
	
	/**
	 * 명칭 통합 검색 api 조회
	 * @param findData	검색어
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
	public ArrayList<TMapPOIItem> findTitlePOI(String findData, int nSearchCount) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
		// Blocking name-only search with a count of 20 when 0 or less, capped at 200.
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findTitlePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
			
		String strUrl = URLEncoder.encode(findData, "UTF-8");
		StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(dataUrl).append("pois?version=1&searchType=name&resCoordType=WGS84GEO&format=json");
			urlBuilder.append("&searchKeyword=").append(strUrl);
			if(nSearchCount <= 0) {
				urlBuilder.append("&count=").append(20);
			} else if(nSearchCount > 200) {
				urlBuilder.append("&count=").append(200);
			} else {
				urlBuilder.append("&count=").append(nSearchCount);
			}
			urlBuilder.append("&poiGroupYn=Y");
		JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
		urlBuilder.delete(0, urlBuilder.length());
		
		if ( jsonObject != null) {
			ArrayList<TMapPOIItem> alPoi = parseTmapPOIItemList(jsonObject);
			return alPoi;
		} else {
			Log.e("SKT TMapData", "findTitlePOI JSON Data is null*****check the parameters");
			return null;
		}
	}

	//지점 중심 범위 pois 검색
	public ArrayList<TMapPOIItem> findAroundNamePOI(TMapPoint tmappoint,String strcategories) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException
    {
		// Blocking search around a point for the given categories, with searchType=name. This
		// overload sends no radius or count.
		if( MapUtils.isVerifyApiKey == false ) {
	    	Log.e("SKT TMapData", "findAroundNamePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다." );        	
	    	return null;
        }
        
        StringBuilder urlfind = new StringBuilder();
                	    
        urlfind.append(dataUrl);
        urlfind.append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&searchType=name&format=json&categories=");
        // Categories are URL-encoded, but the center coordinates are appended as raw
        // Double.toString text.
        urlfind.append(URLEncoder.encode(strcategories,"UTF-8"));	      
        urlfind.append("&centerLat=").append(tmappoint.getLatitude());
        urlfind.append("&centerLon=").append(tmappoint.getLongitude());
        
        JSONObject jsonObject = getDownloadFromUrlJson(urlfind.toString());
        
    	urlfind.delete(0, urlfind.length());
    	
    	if(jsonObject != null)
        	return parseTmapPOIItemList(jsonObject);
        else{
        	Log.e("SKT TMapData", "findAroundNamePOI JSON Data is null*****check the parameters");
        	// A null reply gives null, as in the overload with radius and count.
        	return null;
        }
    }  
	
	//지점 중심 범위 pois 검색
	public ArrayList<TMapPOIItem> findAroundNamePOI(TMapPoint tmappoint,String strcategories,int nRadius,int nSearchCount) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException
    {
		if( MapUtils.isVerifyApiKey == false ) {
	    	Log.e("SKT TMapData", "findAroundNamePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다." );        	
	    	return null;
        }
        
        StringBuilder urlfind = new StringBuilder();
                	    
        urlfind.append(dataUrl);
        urlfind.append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&searchType=name&format=json&categories=");
        urlfind.append(URLEncoder.encode(strcategories,"UTF-8"));	      
        urlfind.append("&centerLat=").append(tmappoint.getLatitude());
        urlfind.append("&centerLon=").append(tmappoint.getLongitude());
        
        // Radius clamp for this overload: below 1 becomes 1 and above 33 becomes 33, so 0 gives 1,
        // 10 gives 10 and 50 gives 33.
        int nRadiusVals=0;
        
        if(nRadius < 1)
        	nRadiusVals=1;
        else
        	nRadiusVals=nRadius>33?33:nRadius;
        
        urlfind.append("&radius=").append(nRadiusVals);
        
        // Count clamp: 0 or less gives 20 and above 200 gives 200, so 250 gives 200.
        int nSearchCountVals=0;
        
        if(nSearchCount <= 0)
        	nSearchCountVals=20;
        else
        	nSearchCountVals=nSearchCount>200?200:nSearchCount;
        
        urlfind.append("&count=").append(nSearchCountVals);
        
        JSONObject jsonObject = getDownloadFromUrlJson(urlfind.toString());
        
    	urlfind.delete(0, urlfind.length());
    	
    	if(jsonObject != null)
        	return parseTmapPOIItemList(jsonObject);
        else{
        	Log.e("SKT TMapData", "findAroundNamePOI JSON Data is null*****check the parameters");
        	return null;
        }
    }   
	
	/**
	 * Callback form of the radius-and-count area search. Its URL has no searchType=name. Its
	 * radius rule also differs from the blocking overload: only negative values become 1, so 0 is
	 * sent as 0, while values above 33 become 33.
	 */
	public void findAroundNamePOI(final TMapPoint tmappoint, final String strcategories, final int nRadius, final int nSearchCount,final FindAroundNamePOIListenerCallback findaroundnamepoilistener)
    {
		if( MapUtils.isVerifyApiKey == false ) {
	    	Log.e("SKT TMapData", "findAroundNamePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다." );
	    	findaroundnamepoilistener.onFindAroundNamePOI(null);
        	return;
        }
		
		new Thread() {
            public void run() {
            	try
				{			
					StringBuilder urlfind = new StringBuilder();					
					urlfind.append(dataUrl);
					urlfind.append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=json");                	    
		        	urlfind.append("&categories=").append(URLEncoder.encode(strcategories,"UTF-8"));	      
		        	urlfind.append("&centerLat=").append(tmappoint.getLatitude());
		        	urlfind.append("&centerLon=").append(tmappoint.getLongitude());
		        	
		        	// Worked values: -3 gives 1, 0 gives 0, 20 gives 20 and 40 gives 33.
		        	if(nRadius < 0)
		        		urlfind.append("&radius=").append(1);
		        	else
		        		urlfind.append("&radius=").append(Math.min(nRadius,33));
		        	
		        	if(nSearchCount <= 0)
		        		urlfind.append("&count=").append(20);
		        	else
		        		urlfind.append("&count=").append(Math.min(nSearchCount,200));
		        	
		        	JSONObject jsonObject = getDownloadFromUrlJson(urlfind.toString());
		        
		        	urlfind.delete(0, urlfind.length());
		        	if(jsonObject != null){
		        		ArrayList<TMapPOIItem> list = parseTmapPOIItemList(jsonObject);
		        		
		        		findaroundnamepoilistener.onFindAroundNamePOI(list);
		        	}
			        else{
			        	Log.e("SKT TMapData", "findAroundNamePOI JSON Data is null*****check the parameters");
			        	findaroundnamepoilistener.onFindAroundNamePOI(null);
			        }
		        		
				}
				catch (Exception e) {					
					e.printStackTrace();
	        		findaroundnamepoilistener.onFindAroundNamePOI(null);
				}
				
            }
            
        }.start();
    }  
	
	/**
	 * Callback form of the plain area search. It sends categories and center only, with no
	 * searchType, radius or count.
	 */
	public void findAroundNamePOI(final TMapPoint tmappoint, final String strcategories,final FindAroundNamePOIListenerCallback findaroundnamepoilistener)
    {
		if( MapUtils.isVerifyApiKey == false ) {
	    	Log.e("SKT TMapData", "findAroundNamePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다." );
	    	findaroundnamepoilistener.onFindAroundNamePOI(null);
        	return;
        }
		
		new Thread() {
            public void run() {
            	try
				{
					StringBuilder urlfind = new StringBuilder();					
					urlfind.append(dataUrl);
					urlfind.append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=json");                	    
		        	urlfind.append("&categories=").append(URLEncoder.encode(strcategories,"UTF-8"));	      
		        	urlfind.append("&centerLat=").append(tmappoint.getLatitude());
		        	urlfind.append("&centerLon=").append(tmappoint.getLongitude());
		        	        
			        
		        	JSONObject jsonObject = getDownloadFromUrlJson(urlfind.toString());
		        
		        	urlfind.delete(0, urlfind.length());
		        	if(jsonObject != null){
		        		ArrayList<TMapPOIItem> list = parseTmapPOIItemList(jsonObject);
		        		
		        		findaroundnamepoilistener.onFindAroundNamePOI(list);
		        	}
			        else{
			        	Log.e("SKT TMapData", "findAroundNamePOI JSON Data is null*****check the parameters");
			        	findaroundnamepoilistener.onFindAroundNamePOI(null);
			        }
		        		
				}
				catch (Exception e) {					
					e.printStackTrace();
	        		findaroundnamepoilistener.onFindAroundNamePOI(null);
				}
				
            }
            
        }.start();
    }  
		
	/**
	 * Area search that also sends a multiPoint value. Radius and count follow the other callback
	 * form: a negative radius becomes 1 and above 33 becomes 33, while a count of 0 or less
	 * becomes 20 and is capped at 200.
	 */
	public void findAroundNamePOI(final TMapPoint tmappoint,final String searchtype, final String strmultipoint,final String strcategories,final int nRadius,final int nSearchCount,final FindAroundNamePOIListenerCallback findaroundnamepoilistener)
    {
		if( MapUtils.isVerifyApiKey == false ) {
	    	Log.e("SKT TMapData", "findAroundNamePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다." );
	    	findaroundnamepoilistener.onFindAroundNamePOI(null);
        	return;
        }
		
		new Thread() {
            public void run() {
            	try
				{			
					StringBuilder urlfind = new StringBuilder();					
					urlfind.append(dataUrl);
					urlfind.append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=json");                	    
											
		        	urlfind.append("&multiPoint=").append(strmultipoint);
		        	urlfind.append("&categories=").append(URLEncoder.encode(strcategories, "UTF-8"));	      
		        	urlfind.append("&centerLat=").append(tmappoint.getLatitude());
		        	urlfind.append("&centerLon=").append(tmappoint.getLongitude());
		        	
		        	// The nested if/else gives the same radius as Math.min(nRadius, 33), except
		        	// that negatives become 1: -1 gives 1, 12 gives 12 and 99 gives 33.
		        	if(nRadius < 0)
		        		urlfind.append("&radius=").append(1);
		        	else
		        		if(nRadius > 33)
		        			urlfind.append("&radius=").append(33);
		        		else
		        			urlfind.append("&radius=").append(nRadius);
		        	if(nSearchCount <= 0)
		        		urlfind.append("&count=").append(20);
		        	else
		        		urlfind.append("&count=").append(Math.min(nSearchCount,200));
		        	        
			        
		        	JSONObject jsonObject = getDownloadFromUrlJson(urlfind.toString());
		        
		        	urlfind.delete(0, urlfind.length());
		        	if(jsonObject != null){
		        		ArrayList<TMapPOIItem> list = parseTmapPOIItemList(jsonObject);
		        		
		        		findaroundnamepoilistener.onFindAroundNamePOI(list);
		        	}
			        else{
			        	Log.e("SKT TMapData", "findAroundNamePOI JSON Data is null*****check the parameters");
			        	findaroundnamepoilistener.onFindAroundNamePOI(null);
			        }
		        		
				}
				catch (Exception e) {					
					e.printStackTrace();
	        		findaroundnamepoilistener.onFindAroundNamePOI(null);
				}
				
            }
            
        }.start();
    }  
	
	/**
	 * Downloads the business category table as XML on the caller's thread. It returns null only
	 * when the key flag is false; a failed download gives an empty list. Each bizCategory element
	 * becomes one BizCategory with its upper and middle code and name.
	 */
	private ArrayList<BizCategory> getBizCategory() throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException
    {
		if( MapUtils.isVerifyApiKey == false ) {
	    	Log.e("SKT TMapData", "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다." );        	
	    	return null;
        }
	
		ArrayList<BizCategory> bizcategorylist = new ArrayList<BizCategory> ();		
		// The path is joined directly to dataUrl, and "getBizCategory" is the id reported to
		// responseCodeListener.
		Document doc =  getDownloadFromUrl(dataUrl+"poi/categories?version=1&format=xml","getBizCategory");
		
		if(doc != null)
		{
			NodeList nodelist = doc.getElementsByTagName("bizCategory");
			for(int i=0;i<nodelist.getLength();i++)
			{
				final BizCategory bizcategory = new BizCategory ();
				Element element = (Element)nodelist.item(i);
				
				bizcategory.upperBizCode 	= HttpConnect.getContentFromNode(element,"upperBizCode");
				bizcategory.upperBizName 	= HttpConnect.getContentFromNode(element,"upperBizName");
				bizcategory.middleBizCode 	= HttpConnect.getContentFromNode(element,"middleBizCode");
				bizcategory.middleBizName 	= HttpConnect.getContentFromNode(element,"middleBizName");
				
				bizcategorylist.add(bizcategory);
			}
		}
    	return bizcategorylist;    	
	}
	
	/**
	 * This variant does not check the API key. On any exception the listener gets null.
	 */
	private void getBizCategory(final BizCategoryListenerCallback bizcategorylistener)
    {
		
		// A null document still reaches the listener as an empty list. The listener gets null only
		// when an exception is thrown.
		new Thread() {
            public void run() {
            	try
				{
					ArrayList<BizCategory> bizcategorylist = new ArrayList<BizCategory> ();	
					Document doc =  getDownloadFromUrl(dataUrl+"poi/categories?version=1&format=xml","getBizCategory");
					
					if(doc != null)
					{
						NodeList nodelist = doc.getElementsByTagName("bizCategory");
						for(int i=0;i<nodelist.getLength();i++)
						{
							final BizCategory bizcategory = new BizCategory ();
							Element element = (Element)nodelist.item(i);
							
							bizcategory.upperBizCode 	= HttpConnect.getContentFromNode(element,"upperBizCode");
							bizcategory.upperBizName 	= HttpConnect.getContentFromNode(element,"upperBizName");
							bizcategory.middleBizCode 	= HttpConnect.getContentFromNode(element,"middleBizCode");
							bizcategory.middleBizName 	= HttpConnect.getContentFromNode(element,"middleBizName");
							
							bizcategorylist.add(bizcategory);
						}
					}
					bizcategorylistener.onGetBizCategory(bizcategorylist);
				}
				catch (Exception e) {
					e.printStackTrace();
					bizcategorylistener.onGetBizCategory(null);
				}
				
            }
        }.start();
		
    }
	
	/**
	 * strtype is concatenated into the query without encoding. This variant also reads the
	 * lower-level code and name. As above, a failure gives the listener null.
	 */
	private void getBizCategory(final String strtype, final BizCategoryListenerCallback bizcategorylistener)
    {
		
		new Thread() {
            public void run() {
            	try
				{
					ArrayList<BizCategory> bizcategorylist = new ArrayList<BizCategory> ();	
					Document doc =  getDownloadFromUrl(dataUrl+"poi/categories?version=1&format=xml&codeType="+strtype,"getBizCategory");
					
					// As in the other variant, a null document gives an empty list rather than
					// null.
					if(doc != null)
					{
						NodeList nodelist = doc.getElementsByTagName("bizCategory");
						for(int i=0;i<nodelist.getLength();i++)
						{
							final BizCategory bizcategory = new BizCategory ();
							Element element = (Element)nodelist.item(i);
							
							bizcategory.upperBizCode 	= HttpConnect.getContentFromNode(element,"upperBizCode");
							bizcategory.upperBizName 	= HttpConnect.getContentFromNode(element,"upperBizName");
							bizcategory.middleBizCode 	= HttpConnect.getContentFromNode(element,"middleBizCode");
							bizcategory.middleBizName 	= HttpConnect.getContentFromNode(element,"middleBizName");
							
							/**세분류명 및 분류코드 정보**/
							bizcategory.lowerBizCode 	= HttpConnect.getContentFromNode(element,"lowerBizCode");
							bizcategory.lowerBizName 	= HttpConnect.getContentFromNode(element,"lowerBizName");
							
							
							bizcategorylist.add(bizcategory);
						}
					}
					bizcategorylistener.onGetBizCategory(bizcategorylist);
				}
				catch (Exception e) {
					e.printStackTrace();
					bizcategorylistener.onGetBizCategory(null);
				}
				
            }
        }.start();
		
    }
	
	/**
	 * Blocking car route between two points, returned as a polyline. The request is posted through
	 * getDownloadFromPostUrl with the coordinates and format=xml in the body. Every LineString in
	 * the reply adds its points in document order.
	 */
	public TMapPolyLine findPathData(TMapPoint tmappointstart,TMapPoint tmappointend) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException
    {
		if( MapUtils.isVerifyApiKey == false ) {
	    	Log.e("SKT TMapData", "findPathData AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다." );        	
	    	return null;
        }
		
		TMapPolyLine tMapPolyLine = new TMapPolyLine();
		
		String strUrl = dataUrl+"routes?version=1";
		StringBuilder strPostData = new StringBuilder();
		String format = "xml";
		// startY and endY carry latitudes, and startX and endX carry longitudes.
		strPostData.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&").append("format=");
		strPostData.append(format).append("&startY=").append(tmappointstart.getLatitude());
		strPostData.append("&startX=").append(tmappointstart.getLongitude());
		strPostData.append("&endY=").append(tmappointend.getLatitude());
		strPostData.append("&endX=").append(tmappointend.getLongitude());		
		
		// The isJson flag is false because this body is key=value text, not JSON.
		Document doc =  getDownloadFromPostUrl("findPathData",strUrl,strPostData.toString(),false);
		if(doc != null){
			NodeList nodelist = doc.getElementsByTagName("LineString");
			
			for(int i=0;i<nodelist.getLength();i++){
				
				Element element = (Element)nodelist.item(i);
				
				String data = HttpConnect.getContentFromNode(element,"coordinates");
				
				if(data != null){
					// coordinates holds space-separated "lon,lat" pairs, so "126.98,37.57
					// 126.99,37.58" yields two points.
					String []arraydata = data.split(" ");
					
					for(int s = 0;s < arraydata.length;s++){
						
						try {
							String[] split2 = arraydata[s].split(",");
							// Index 1 is the latitude and index 0 the longitude, because the pairs
							// put longitude first while TMapPoint takes latitude first. A pair
							// that fails to parse is skipped after its stack trace is printed, so
							// one bad pair does not drop the route.
							tMapPolyLine.addLinePoint(new TMapPoint(Double.parseDouble(split2[1]), Double.parseDouble(split2[0])));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}			
			}
			
			
		}
		else{
			Log.e("SKT TMapData","findPathData DOC Data is null*****check the parameters");
			// A null document returns null. A document without LineString elements returns an
			// empty polyline instead.
			return null;
		}
	
		
		return tMapPolyLine;
    }	
	
	
	/**
	 * Callback form of findPathData. Here format=xml goes in the URL query rather than in the POST
	 * body; the parsing and per-pair error handling are the same.
	 */
	public void findPathData(final TMapPoint startpoint,final TMapPoint endpoint,final FindPathDataListenerCallback findpathdatalistener){
	
		if( MapUtils.isVerifyApiKey == false ) {
	    	Log.e("SKT TMapData", "findPathData AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다." );
	    	findpathdatalistener.onFindPathData(null);
        	return;
        }
		
		new Thread() {
            public void run() {
            	try
				{
		        	
					TMapPolyLine tMapPolyLine = new TMapPolyLine();
					StringBuilder strUrl = new StringBuilder();
					String strFormat = "xml";
					
					strUrl.append(dataUrl);
					strUrl.append("routes?version=1&format=").append(strFormat);
					
					StringBuilder strPostData = new StringBuilder();
										
					strPostData.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&");
					strPostData.append("startY=").append(startpoint.getLatitude());
					strPostData.append("&startX=").append(startpoint.getLongitude());
					strPostData.append("&endY=").append(endpoint.getLatitude());
					strPostData.append("&endX=").append(endpoint.getLongitude());		
					
					Document doc =  getDownloadFromPostUrl("findPathData",strUrl.toString(),strPostData.toString(),false);

					strUrl.delete(0, strUrl.length());
					
					if(doc != null){
						NodeList nodelist = doc.getElementsByTagName("LineString");
						
						for(int i=0;i<nodelist.getLength();i++){
							
							Element element = (Element)nodelist.item(i);
							
							String data = HttpConnect.getContentFromNode(element,"coordinates");
							
							if(data != null){
								String []arraydata = data.split(" ");
								
								for(int s = 0;s < arraydata.length;s++){									
									try {										
										String[] split2 = arraydata[s].split(",");
										tMapPolyLine.addLinePoint(new TMapPoint(Double.parseDouble(split2[1]), Double.parseDouble(split2[0])));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}			
						}
						// The polyline is delivered even when it holds no points, so an empty
						// reply is not reported as null.
						findpathdatalistener.onFindPathData(tMapPolyLine);
					}
					else{
						Log.e("SKT TMapData", "findPathData DOC Data is null*****check the parameters");
						findpathdatalistener.onFindPathData(null);
					}		
				}
				catch (Exception e) {					
					e.printStackTrace();
					findpathdatalistener.onFindPathData(null);
				}
		}
            
        }.start();
		
    }	
	

    /**
     * Blocking route for a chosen path type. CAR_PATH posts to routes and PEDESTRIAN_PATH to
     * routes/pedestrian. The body also carries fixed start and end names, URL-encoded as UTF-8.
     */
    public TMapPolyLine findPathDataWithType(TMapPathType pathType, TMapPoint startPoint, TMapPoint endPoint) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
        if (!MapUtils.isVerifyApiKey) {
            Log.e("SKT TMapData", "findPathDataWithType AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        TMapPolyLine polyLine = new TMapPolyLine();
        StringBuilder url = new StringBuilder();
        url.append(dataUrl);
        // Only these two enum values add an endpoint path to the URL.
        if (TMapPathType.CAR_PATH == pathType) {
            url.append("routes?version=1");
        } else if (TMapPathType.PEDESTRIAN_PATH == pathType) {
            url.append("routes/pedestrian?version=1");
        }
        StringBuilder param = new StringBuilder();
        param.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=");
        param.append(startPoint.getLatitude());
        param.append("&startX=");
        param.append(startPoint.getLongitude());
        param.append("&endY=");
        param.append(endPoint.getLatitude());
        param.append("&endX=");
        param.append(endPoint.getLongitude());
        param.append("&startName=");
        // The fixed names are encoded because the body is key=value text and the names are not
        // ASCII.
        param.append(URLEncoder.encode("출발지", "UTF-8"));
        param.append("&endName=");
        param.append(URLEncoder.encode("도착지", "UTF-8"));
        Document doc = getDownloadFromPostUrl("findPathDataWithType", url.toString(), param.toString(), false);
        url.delete(0, url.length());
        if (doc != null) {
            NodeList lineString = doc.getElementsByTagName("LineString");
            for (int i = 0; i < lineString.getLength(); i++) {
                String value = HttpConnect.getContentFromNode((Element) lineString.item(i), "coordinates");
                if (value != null) {
                    String[] pairs = value.split(" ");
                    // Uses the same "lon,lat" pair parsing as findPathData, and skips failed pairs
                    // one at a time.
                    for (String item : pairs) {
                        try {
                            String[] lonLat = item.split(",");
                            polyLine.addLinePoint(new TMapPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return polyLine;
        }
        Log.e("SKT TMapData", "findPathDataWithType DOC Data is null*****check the parameters");
        return null;
    }

    /**
     * Callback form of findPathDataWithType. A null document or an exception gives the listener
     * null. The return after a successful callback keeps the null call below from also running.
     */
    public void findPathDataWithType(final TMapPathType pathType, final TMapPoint startPoint, final TMapPoint endPoint, final FindPathDataListenerCallback listener) {
        if (!MapUtils.isVerifyApiKey) {
            Log.e("SKT TMapData", "findPathDataWithType AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            listener.onFindPathData(null);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    TMapPolyLine polyLine = new TMapPolyLine();
                    StringBuilder url = new StringBuilder();
                    url.append(dataUrl);
                    if (TMapPathType.CAR_PATH == pathType) {
                        url.append("routes?version=1");
                    } else if (TMapPathType.PEDESTRIAN_PATH == pathType) {
                        url.append("routes/pedestrian?version=1");
                    }
                    StringBuilder param = new StringBuilder();
                    param.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=");
                    param.append(startPoint.getLatitude());
                    param.append("&startX=");
                    param.append(startPoint.getLongitude());
                    param.append("&endY=");
                    param.append(endPoint.getLatitude());
                    param.append("&endX=");
                    param.append(endPoint.getLongitude());
                    param.append("&startName=");
                    param.append(URLEncoder.encode("출발지", "UTF-8"));
                    param.append("&endName=");
                    param.append(URLEncoder.encode("도착지", "UTF-8"));
                    Document doc = getDownloadFromPostUrl("findPathDataWithType", url.toString(), param.toString(), false);
                    if (doc != null) {
                        NodeList lineString = doc.getElementsByTagName("LineString");
                        for (int i = 0; i < lineString.getLength(); i++) {
                            String value = HttpConnect.getContentFromNode((Element) lineString.item(i), "coordinates");
                            if (value != null) {
                                String[] pairs = value.split(" ");
                                for (String item : pairs) {
                                    try {
                                        String[] lonLat = item.split(",");
                                        polyLine.addLinePoint(new TMapPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        listener.onFindPathData(polyLine);
                        return;
                    }
                    Log.e("SKT TMapData", "findPathDataWithType DOC Data is null*****check the parameters");
                    listener.onFindPathData(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFindPathData(null);
                }
            }
        }.start();
    }

    /**
     * Blocking car route that returns the raw XML Document instead of a polyline, so the caller
     * reads whatever elements it needs. No start or end names are sent.
     */
    public Document findPathDataAll(TMapPoint startPoint, TMapPoint endPoint) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
        if (!MapUtils.isVerifyApiKey) {
            Log.e("SKT TMapData", "findPathDataAll AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        StringBuilder param = new StringBuilder();
        param.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=");
        param.append(startPoint.getLatitude());
        param.append("&startX=");
        param.append(startPoint.getLongitude());
        param.append("&endY=");
        param.append(endPoint.getLatitude());
        param.append("&endX=");
        param.append(endPoint.getLongitude());
        // The endpoint here is always the car route, and the body is sent as key=value text.
        Document doc = getDownloadFromPostUrl("findPathDataAll", dataUrl + "routes?version=1", param.toString(), false);
        if (doc != null) {
            return doc;
        }
        Log.e("SKT TMapData", "findPathDataAll DOC Data is null*****check the parameters");
        return null;
    }

    /**
     * Callback form of findPathDataAll. The document, or null, reaches the listener from the
     * worker thread.
     */
    public void findPathDataAll(final TMapPoint startPoint, final TMapPoint endPoint, final FindPathDataAllListenerCallback listener) {
        if (!MapUtils.isVerifyApiKey) {
            Log.e("SKT TMapData", "findPathDataAll AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            listener.onFindPathDataAll(null);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder param = new StringBuilder();
                    param.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=");
                    param.append(startPoint.getLatitude());
                    param.append("&startX=");
                    param.append(startPoint.getLongitude());
                    param.append("&endY=");
                    param.append(endPoint.getLatitude());
                    param.append("&endX=");
                    param.append(endPoint.getLongitude());
                    Document doc = getDownloadFromPostUrl("findPathDataAll", dataUrl + "routes?version=1", param.toString(), false);
                    if (doc != null) {
                        listener.onFindPathDataAll(doc);
                        return;
                    }
                    Log.e("SKT TMapData", "findPathDataAll DOC Data is null*****check the parameters");
                    listener.onFindPathDataAll(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFindPathDataAll(null);
                }
            }
        }.start();
    }

    /**
     * Raw-document route for a chosen path type, with the same endpoint choice and fixed encoded
     * names as findPathDataWithType.
     */
    public Document findPathDataAllType(TMapPathType pathType, TMapPoint startPoint, TMapPoint endPoint) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
        if (!MapUtils.isVerifyApiKey) {
            Log.e("SKT TMapData", "findPathDataAllType AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        StringBuilder url = new StringBuilder();
        url.append(dataUrl);
        if (TMapPathType.CAR_PATH == pathType) {
            url.append("routes?version=1");
        } else if (TMapPathType.PEDESTRIAN_PATH == pathType) {
            url.append("routes/pedestrian?version=1");
        }
        StringBuilder param = new StringBuilder();
        param.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=");
        param.append(startPoint.getLatitude());
        param.append("&startX=");
        param.append(startPoint.getLongitude());
        param.append("&endY=");
        param.append(endPoint.getLatitude());
        param.append("&endX=");
        param.append(endPoint.getLongitude());
        param.append("&startName=");
        param.append(URLEncoder.encode("출발지", "UTF-8"));
        param.append("&endName=");
        param.append(URLEncoder.encode("도착지", "UTF-8"));
        Document doc = getDownloadFromPostUrl("findPathDataAllType", url.toString(), param.toString(), false);
        if (doc != null) {
            return doc;
        }
        Log.e("SKT TMapData", "findPathDataAllType DOC Data is null*****check the parameters");
        return null;
    }

    /**
     * Callback form of findPathDataAllType. Failures and null documents are reported as null.
     */
    public void findPathDataAllType(final TMapPathType pathType, final TMapPoint startPoint, final TMapPoint endPoint, final FindPathDataAllListenerCallback listener) {
        if (!MapUtils.isVerifyApiKey) {
            Log.e("SKT TMapData", "findPathDataAllType AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            listener.onFindPathDataAll(null);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder url = new StringBuilder();
                    url.append(dataUrl);
                    if (TMapPathType.CAR_PATH == pathType) {
                        url.append("routes?version=1");
                    } else if (TMapPathType.PEDESTRIAN_PATH == pathType) {
                        url.append("routes/pedestrian?version=1");
                    }
                    StringBuilder param = new StringBuilder();
                    param.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=");
                    param.append(startPoint.getLatitude());
                    param.append("&startX=");
                    param.append(startPoint.getLongitude());
                    param.append("&endY=");
                    param.append(endPoint.getLatitude());
                    param.append("&endX=");
                    param.append(endPoint.getLongitude());
                    param.append("&startName=");
                    param.append(URLEncoder.encode("출발지", "UTF-8"));
                    param.append("&endName=");
                    param.append(URLEncoder.encode("도착지", "UTF-8"));
                    Document doc = getDownloadFromPostUrl("findPathDataAllType", url.toString(), param.toString(), false);
                    if (doc != null) {
                        listener.onFindPathDataAll(doc);
                        return;
                    }
                    Log.e("SKT TMapData", "findPathDataAllType DOC Data is null*****check the parameters");
                    listener.onFindPathDataAll(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFindPathDataAll(null);
                }
            }
        }.start();
    }

    /**
     * Route with optional waypoints and a search option, returned as a polyline that also carries
     * pass points. The reply's Placemark elements are read in order. Point placemarks supply pass
     * points according to their pointType, and placemarks that carry a tmap:lineIndex child supply
     * the line points.
     */
    public TMapPolyLine findPathDataWithType(TMapPathType pathType, TMapPoint startPoint, TMapPoint endPoint, ArrayList<TMapPoint> arrayList, int searchOption) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
        if (!MapUtils.isVerifyApiKey) {
            Log.e("SKT TMapData", "findPathDataWithType AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        TMapPolyLine polyLine = new TMapPolyLine();
        StringBuilder url = new StringBuilder();
        url.append(dataUrl);
        if (TMapPathType.CAR_PATH == pathType) {
            url.append("routes?version=1");
        } else if (TMapPathType.PEDESTRIAN_PATH == pathType) {
            url.append("routes/pedestrian?version=1");
        }
        StringBuilder param = new StringBuilder();
        param.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=");
        param.append(startPoint.getLatitude());
        param.append("&startX=");
        param.append(startPoint.getLongitude());
        param.append("&endY=");
        param.append(endPoint.getLatitude());
        param.append("&endX=");
        param.append(endPoint.getLongitude());
        param.append("&startName=");
        param.append(URLEncoder.encode("출발지", "UTF-8"));
        param.append("&endName=");
        param.append(URLEncoder.encode("도착지", "UTF-8"));
        // searchOption is sent as the plain integer the caller gave, with no range check.
        param.append("&searchOption=");
        param.append(searchOption);
        // Waypoints are joined as "lon,lat" pairs separated by underscores, then encoded. Points
        // (37.5, 127.0) and (37.6, 127.1) give "127.0,37.5_127.1,37.6", which encodes to
        // "127.0%2C37.5_127.1%2C37.6". A null or empty list sends no passList parameter.
        if (arrayList != null && arrayList.size() > 0) {
            String passList = "";
            for (int i = 0; i < arrayList.size(); i++) {
                String addPassList = arrayList.get(i).getLongitude() + "," + arrayList.get(i).getLatitude();
                if (i != arrayList.size() - 1) {
                    addPassList = addPassList + "_";
                }
                passList = passList + addPassList;
            }
            param.append("&passList=");
            param.append(URLEncoder.encode(passList, "UTF-8"));
        }
        Document doc = getDownloadFromPostUrl("findPathDataWithType", url.toString(), param.toString(), false);
        if (doc != null) {
            NodeList list = doc.getElementsByTagName("Placemark");
            // Set once the car route's "E" placemark is seen. After that, no more car pass points
            // are taken.
            boolean isEnd = false;
            for (int i = 0; i < list.getLength(); i++) {
                Element nodePoint = (Element) list.item(i);
                String nodeType = HttpConnect.getContentFromNode(nodePoint, "tmap:pointType");
                if (nodeType != null) {
                    if (TMapPathType.CAR_PATH == pathType) {
                        if (!isEnd) {
                            // matches("B.*") accepts any pointType starting with B, while
                            // matches("E") accepts only the exact text E. The single "lon,lat"
                            // coordinate of each B point becomes one pass point.
                            if (nodeType.matches("B.*")) {
                                String coordinates = HttpConnect.getContentFromNode(nodePoint, "coordinates");
                                if (coordinates != null) {
                                    try {
                                        String[] lonLat = coordinates.split(",");
                                        polyLine.addPassPoint(new TMapPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (nodeType.matches("E")) {
                                isEnd = true;
                            }
                        }
                    } else if (TMapPathType.PEDESTRIAN_PATH == pathType && nodeType.matches("PP.*")) {
                        // Pedestrian routes take pass points from pointType values starting with
                        // PP and have no end marker, so every such placemark counts.
                        String coordinates = HttpConnect.getContentFromNode(nodePoint, "coordinates");
                        if (coordinates != null) {
                            try {
                                String[] lonLat = coordinates.split(",");
                                polyLine.addPassPoint(new TMapPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Runs for every placemark, whatever the pass-point branch did, so one placemark
                // can add both a pass point and line points. The line coordinates are
                // space-separated pairs, parsed as in findPathData.
                if (HttpConnect.getContentFromNode(nodePoint, "tmap:lineIndex") != null) {
                    String lineString = HttpConnect.getContentFromNode(nodePoint, "coordinates");
                    if (lineString != null) {
                        String[] pairs = lineString.split(" ");
                        for (String item : pairs) {
                            try {
                                String[] lonLat = item.split(",");
                                polyLine.addLinePoint(new TMapPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // A document with no matching placemarks still returns an empty polyline, not null.
            return polyLine;
        }
        Log.e("SKT TMapData", "findPathDataWithType DOC Data is null*****check the parameters");
        return null;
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
		// Callback form of the waypoint route. The else branch of the key check reports null
		// synchronously. The worker thread builds the same URL and body and applies the same
		// pass-point and line-point rules.
		if(MapUtils.isVerifyApiKey) {
			new Thread(){
				public void run(){
					try{
						TMapPolyLine path	= new TMapPolyLine();
						StringBuilder tmapUrl = new StringBuilder();
						tmapUrl.append(dataUrl);
						if(TMapPathType.CAR_PATH == type){
							tmapUrl.append("routes?version=1");
						}
						else if(TMapPathType.PEDESTRIAN_PATH == type){
							tmapUrl.append("routes/pedestrian?version=1");
						}
						StringBuilder content = new StringBuilder();
						content.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
						content.append("&startY=").append(startpoint.getLatitude());
						content.append("&startX=").append(startpoint.getLongitude());
						content.append("&endY=").append(endpoint.getLatitude());
						content.append("&endX=").append(endpoint.getLongitude());
						content.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
						content.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));
						content.append("&searchOption=").append(searchOption);
		
								
						String strPasslist = "";
						// Builds the same underscore-joined "lon,lat" list as the blocking form
						// and encodes it before appending.
						if(passList != null && passList.size() > 0) {
							for(int i=0; i<passList.size(); i++){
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
								// Line points come from any placemark that carries tmap:lineIndex,
								// regardless of the pass-point branches above.
								String tmpNode = HttpConnect.getContentFromNode(node, "tmap:lineIndex");
								if(tmpNode != null){
									String strCoord = HttpConnect.getContentFromNode(node,"coordinates");
									if(strCoord != null){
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
							// The path is delivered even when empty. Only a null document or an
							// exception gives null.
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
	 * @param passList – 경유지 포인트 ArrayList
	 * @param searchOption - 경로 탐색 옵션
	 * @return 경로정보(좌표점) TMapPolyLine class
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
    public TMapPolyLine findMultiPointPathData(TMapPoint startPoint, TMapPoint endPoint,
    										   ArrayList<TMapPoint> passList, final int searchOption) 
    		throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
    	
		// Blocking multi-stop car route. The request is a JSON body built by string concatenation
		// and posted to routeSequential30 with isJson set to true. The reply's LINE placemarks are
		// turned into line points.
		if(MapUtils.isVerifyApiKey) {
			TMapPolyLine path = new TMapPolyLine();
			StringBuilder tmapUrl = new StringBuilder();
			tmapUrl.append(dataUrl);
			tmapUrl.append("routes/routeSequential30?version=1&format=xml");
			// The start time is the current local time formatted as yyyyMMddHHmm, twelve digits
			// with no separators. Locale.US keeps the digits ASCII.
			String strStartTime = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date(System.currentTimeMillis()));
			StringBuilder json = new StringBuilder("{");

			// Every value, numbers included, is written as a quoted JSON string, for example
			// "searchOption" : "0".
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
			// passList must not be null here, because its size is read directly. Each waypoint
			// gets an id and name from its index (via0, via1 and so on). Commas go only between
			// entries, so one waypoint produces a single object with no trailing comma.
			for(int k=0; k<passList.size(); k++){
				json.append("\t    { ");
				json.append("\t\t\"viaPointId\" : \"via" + k + "\",");
				json.append("\t\t\"viaPointName\" : \"via" + k + "\",");
				json.append("\t\t\"viaX\" : \"" + passList.get(k).getLongitude() + "\",");
				json.append("\t\t\"viaY\" : \"" + passList.get(k).getLatitude() + "\"");
				json.append("\t    }");
				if(k<passList.size()-1){json.append(",");}
			}
			// Closes the viaPoints array and the outer object. An empty passList produces an empty
			// viaPoints array.
			json.append("\t] \t}");

			Document doc = getDownloadFromPostUrl("findMultiPointPathData", tmapUrl.toString(), json.toString(), true);
			if(doc != null){
				NodeList placemarks = doc.getElementsByTagName("Placemark");
				for (int i = 0; i < placemarks.getLength(); i++) {
					Element placemark = (Element) placemarks.item(i);
					// Only placemarks whose tmap:nodeType is exactly LINE are read, and from each
					// only the first LineString's coordinates.
					if ("LINE".equals(HttpConnect.getContentFromNode(placemark, "tmap:nodeType"))) {
						String geometry = HttpConnect.getContentFromNode((Element) placemark.getElementsByTagName("LineString").item(0), "coordinates");
						if (geometry != null) {
							// The try wraps the whole pair loop, so one bad pair stops the rest of
							// that placemark's points. The other route parsers skip bad pairs one
							// at a time instead.
							try {
								String[] coordinateArray = geometry.split(" ");
								for (int j = 0; j < coordinateArray.length; j++) {
									String[] lonLat = coordinateArray[j].split(",");
									double y = Double.parseDouble(lonLat[1]);
									double x = Double.parseDouble(lonLat[0]);
									path.addLinePoint(new TMapPoint(y, x));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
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
    	
    	// Callback form of findMultiPointPathData. The JSON body and the LINE parsing match the
    	// blocking form, and the listener gets the polyline or null from the worker thread.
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
							if ("LINE".equals(HttpConnect.getContentFromNode(placemark, "tmap:nodeType"))) {
								String geometry = HttpConnect.getContentFromNode((Element) placemark.getElementsByTagName("LineString").item(0), "coordinates");
								if (geometry != null) {
									try {
										String[] coordinateArray = geometry.split(" ");
										for (int j = 0; j < coordinateArray.length; j++) {
											String[] lonLat = coordinateArray[j].split(",");
											double y = Double.parseDouble(lonLat[1]);
											double x = Double.parseDouble(lonLat[0]);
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

		// Blocking keyword search around a point. The URL carries the center, searchtypCd=R, a
		// clamped radius and count, the encoded keyword and POI grouping. The JSON reply is parsed
		// like the other POI searches.
		if(MapUtils.isVerifyApiKey) {
			StringBuilder tmapUrl = new StringBuilder();
			tmapUrl.append(dataUrl);
			tmapUrl.append("pois?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=json");
			tmapUrl.append("&centerLat=").append(tmappoint.getLatitude());
			tmapUrl.append("&centerLon=").append(tmappoint.getLongitude());
			tmapUrl.append("&searchtypCd=R");

			// A negative radius becomes 1 and one above 33 becomes 33, but 0 passes as 0: -2 gives
			// 1, 0 gives 0 and 40 gives 33.
			if (radius < 0) {
				tmapUrl.append("&radius=").append(1);
			} else if(radius > 33) {
				tmapUrl.append("&radius=").append(33);
			} else {
				tmapUrl.append("&radius=").append(radius);
			}

			// A count of 0 or less becomes 20 and one above 200 becomes 200, so 1 gives 1 and 201
			// gives 200.
			if (searchCount <= 0) {
				tmapUrl.append("&count=").append(20);
			} else if (searchCount > 200) {
				tmapUrl.append("&count=").append(200);
			} else {
				tmapUrl.append("&count=").append(searchCount);
			}

			String strKeywordName = URLEncoder.encode(keywordName, "UTF-8");
			tmapUrl.append("&searchKeyword=").append(strKeywordName);
			tmapUrl.append("&poiGroupYn=Y");
			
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
		// Callback form of findAroundKeywordPOI with the same clamps. A failed key check reports
		// null synchronously; every other outcome is reported from the worker thread.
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

						if(nRadius < 0) {
							tmapUrl.append("&radius=").append(1);
						}
						else if(nRadius > 33){
							tmapUrl.append("&radius=").append(33);
						}
						else{
							tmapUrl.append("&radius=").append(nRadius);
						}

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
	

	/**
	 * 항로 예측 경로정보 
	 * @param pathInfo	항로 예측 경로 정보
	 * @param time		항로 예측 검색 시간
	 * @param wayPoint	경유지 정보
	 * @return	항로 예측 경로정보 Document, 실패 시 null
	 */
	public Document findTimeMachineCarPath(HashMap<String, String> pathInfo, Date time, ArrayList<TMapPoint> wayPoint) {
		
		// Blocking predicted car route for a given time. The start and goal names and coordinates
		// and the prediction type are pulled from pathInfo, wrapped as {"routesInfo":{...}} JSON
		// and posted. The raw XML reply is returned, or null when the key flag is false, the
		// document is null or any exception occurs.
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
		// callback=application/xml is part of the fixed query string, next to format=xml.
		url.append("routes/prediction?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&callback=application/xml");

		// Keys are matched with contains() in a fixed order, so each key fills the first name it
		// contains, testing "rStName" first and "type" last. A key such as "car_type" therefore
		// fills type. When two keys contain the same name, HashMap iteration order decides which
		// value remains. Missing keys leave their variable null.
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

			// The top-level map is a HashMap, so its keys may be written in any order. Departure
			// and destination use LinkedHashMap to keep name, lat and lon in that order.
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			Map<String, Object> sourceMap = new LinkedHashMap<String, Object>();

			sourceMap.put("name", rStName);
			// lat and lon stay the strings given in pathInfo, so they are written as JSON strings.
			// A missing one becomes JSON null through toJSONValue.
			sourceMap.put("lat", rStlat);
			sourceMap.put("lon", rStlon);

			Map<String, Object> targetMap = new LinkedHashMap<String, Object>();
			targetMap.put("name", rGoName);
			targetMap.put("lat", rGolat);
			targetMap.put("lon", rGolon);

			jsonMap.put("departure", sourceMap);
			jsonMap.put("destination", targetMap);
			jsonMap.put("predictionType", type);
			// The pattern "yyyy-MM-dd'T'HH:mm:ssZ" writes the zone offset without a colon, such as
			// +0900.
			jsonMap.put("predictionTime", new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(time));

			// When present, waypoints nest as "wayPoints":{"wayPoint":[{"lon":...,"lat":...},
			// ...]}. Their lon and lat are numbers, unlike the string values of departure and
			// destination.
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

			// The JSONStringer writes the outer object and the "routesInfo" key, toJSON fills in
			// the value, and endObject closes the outer object.
			JSONStringer jsonString = new JSONStringer();
			jsonString.object();
			jsonString.key("routesInfo");
			toJSON(jsonMap, jsonString);
			jsonString.endObject();
			
			// true marks the body as JSON for the post helper.
			Document doc = getDownloadFromPostUrl("findTimeMachineCarPath", url.toString(), jsonString.toString(), true);
			if(doc != null){
				return doc;
			}else{
				Log.e("SKT TMapData", "findTimeMachineCarPath DOC Data is null*****check the parameters");
				return null;
			}
		} catch (Exception e) {
			// Any exception from building the JSON or formatting the time is printed, and the
			// method ends in the null return below.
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
		
		// Callback form. After the synchronous key check, the worker thread repeats the same
		// pathInfo extraction and JSON body, then passes the document or null to the listener.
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
		
		// Same as the first blocking findTimeMachineCarPath, plus a searchOption entry inside
		// routesInfo.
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
			
			// searchOption is added as given; a null value is written as JSON null.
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
		
		// Callback form with searchOption. Failures reach the listener as null.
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

	/**
	 * Adds or replaces a cached result. When ten entries are already present, the oldest inserted
	 * key is removed first, so an eleventh keyword evicts the first. Replacing an existing key
	 * does not move it to the newest position, because the map keeps insertion order.
	 */
	private void addAutoName(String name, TMapAutoComplete auto) {
		synchronized (autoName) {
			if (autoName.size() > 9) {
				// 가장 먼저 추가된 항목을 제거
				Iterator<String> keys = autoName.keySet().iterator();
				autoName.remove(keys.next());
			}
			autoName.put(name, auto);
		}
	}

	/**
	 * Returns the cached result for the exact keyword, or null when there is none. It is
	 * synchronized to match addAutoName.
	 */
	private TMapAutoComplete getAutoName(String name) {
		synchronized (autoName) {
			return autoName.get(name);
		}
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
		// Blocking autocomplete that always goes to the network and neither reads nor fills the
		// cache. Errors inside the try, encoding failures included, are printed and return null,
		// so the declared checked exceptions do not escape from the download or parse steps.
		if(!MapUtils.isVerifyApiKey){
			Log.e("SKT TMapData", "autoComplete AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		
		TMapAutoComplete autoComplete = new TMapAutoComplete();

		try{		
		Document doc = getDownloadFromUrl(
				dataUrl + "poi/autoComplete?version=1&format=xml&searchKeyword="
						+ java.net.URLEncoder.encode(keywordName, "UTF-8"),
				"autoComplete");
		
		if(doc != null){
			NodeList childs = doc.getElementsByTagName("suggestions");
			// Each suggestions element's keyword text is passed to addName in document order, and
			// the result list comes from getNameArry.
			for (int childsIndex = 0; childsIndex < childs.getLength(); childsIndex++) {
				Node child = childs.item(childsIndex);
				
				String keywordStr = HttpConnect.getContentFromNode(
						(Element) child, "keyword");
				
				autoComplete.addName(keywordStr);
			}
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
	 * 자동완성 문자열 리스트를 콜백 리스너로 전달
	 * @param keywordName		최초 입력 문자열
	 * @param autoCompleteListener	TMapData의 콜백 리스너
	 */
	public void autoComplete(final String keywordName,
			final AutoCompleteListenerCallback autoCompleteListener) {
		// Callback autocomplete with the cache in front of the network. The cache lookup runs on
		// the worker thread. A hit calls the listener with the cached list and makes no request.
		if(!MapUtils.isVerifyApiKey){
			Log.e("SKT TMapData", "autoComplete AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			autoCompleteListener.onAutoComplete(null);
			return;
		}
		
		new Thread() {

			public void run() {
	 			// The key is the raw keyword, so "cafe" and "Cafe " are separate entries.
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

						// Only successful downloads are cached, and this happens before the
						// listener runs. A null document or an exception leaves the cache
						// unchanged, so the next call for the same keyword tries the network
						// again.
						addAutoName(keywordName, autoComplete);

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

	
	/** 자동완성 POI 검색을 수행하는 함수 V2 
	 * @param searchKeyword 검색조건 문자열 입력
	 * @param centerLat 중심점 위도값 
	 * @param centerLon 중심점 경도값
	 * @param radius 검색 반경값 0~33 Level
	 * @param count   검색 결과 개수 1~100
	 */
	public ArrayList<TMapAutoCompleteV2> autoCompleteV2( String searchKeyword, double centerLat, double centerLon, int radius ,int count ){
			 
		// Blocking autocomplete V2 that returns structured suggestions. Optional parameters are
		// added only when they pass their checks: the center needs both values above 0, the radius
		// must be 0 through 33, and the result count is capped at 100 and omitted below 1. Any
		// exception or null reply returns null.
		if(MapUtils.isVerifyApiKey == false ){
			Log.e("SKT TMapData", "autoCompleteV2 AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		
		try{
			StringBuilder urlBuilder = new StringBuilder();		

			urlBuilder.append(dataUrl); //URL
			
			urlBuilder.append("poi/V2autoComplete?version=1&format=json&searchKeyword="+URLEncoder.encode( searchKeyword, "UTF-8"));
			
			// If either coordinate is 0 or below, the whole center is dropped; for example (37.5,
			// 0) sends no center.
			if(centerLat > 0 && centerLon > 0){
				urlBuilder.append("&centerLat="+centerLat); 		
				urlBuilder.append("&centerLon="+centerLon);
			}
			// Out-of-range radii such as -1 or 40 are omitted rather than clamped.
			if(radius >= 0 && radius <= 33){
				urlBuilder.append("&radius=" + radius);
			}
			// A count of 150 sends 100, 30 sends 30, and 0 sends nothing.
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
	
	/**
	 * Callback form of autoCompleteV2 with the same parameter rules. The thread wraps a Runnable,
	 * and the listener gets the list or null from it.
	 */
	public void autoCompleteV2( final String searchKeyword, final double centerLat, final double centerLon, final int radius ,final int count,			 
			final AutoCompleteCallbackV2 callback ){
				
		if(MapUtils.isVerifyApiKey == false ){
			Log.e("SKT TMapData", "autoCompleteV2 AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			callback.onAutoComplete(null);
			return;
		}
		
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

		// Looks up areas by name on a new thread and reports them as TMapPOIItem objects that hold
		// only name, noorLat and noorLon. The count and page are each clamped to 1 through 200,
		// and the area name is URL-encoded into area_dong.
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
						// Unlike the POI searches, a count below 1 becomes 1 rather than 20: 0
						// gives 1 and 250 gives 200.
						urlBuilder.append("&count=1");
					}else if( count > 200 ){
						urlBuilder.append("&count=200" );
					}else{
						urlBuilder.append("&count=" + count );
					}

					//-- 검색 페이지
					if(page < 1 ){
						// The page uses the same 1-to-200 range: 0 gives 1 and 300 gives 200.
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
						// getJSONObject throws when findPoiAreaDataByNameInfo is absent, and the
						// catch reports that as null. The dongInfo entries map address to name and
						// resLat and resLon to noorLat and noorLon.
						JSONObject jFull 		= jObject.getJSONObject("findPoiAreaDataByNameInfo");
						JSONArray jDongInfoAry = getJsonArray(jFull, "dongInfo");						
						for( int i = 0; i < jDongInfoAry.length(); i++ ){
							JSONObject jDongInfo 	= getJsonObject(jDongInfoAry, i);
							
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

		// Fetches detail for one POI id on a new thread and reports it as a one-item list, through
		// the same listener type as findAllPOI. The id goes into the URL path as given, without
		// encoding.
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
						// parseTmapPoiDetail wraps its single item in a list, so a non-null reply
						// gives the listener a list of exactly one.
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

	/***
	 * 요청에 대한 응답코드를 반환합니다.
	 */
	public interface OnResponseCodeInfoCallback{
		/**
		 * Receives the calling method's id, the HTTP status and the request text for each XML
		 * download.
		 */
		void responseCodeInfo(String tr_id, int responseCode, String param);		
    }
	/**
	 * Static, so a listener set through any instance is shared by all of them. Only
	 * getDownloadFromUrl and getDownloadFromPostUrl call it, so JSON requests go unreported.
	 */
	public static OnResponseCodeInfoCallback responseCodeListener = null;
	/**
	 * Replaces any earlier listener; passing null turns reporting off.
	 */
	public void setResponseCodeInfoCallBack(final OnResponseCodeInfoCallback listener){
		responseCodeListener = listener;
    }
	
	
	/**
	 * 웹서비스를 통신 및 응답 메시지 뜻 출력 한다.
	 */
	private static Document getDownloadFromUrl( String sUrl, String tr_id ) {
		// Opens the connection for sUrl through HttpConnect, reports its status, then parses the
		// body into a DOM Document. When parsing yields null and the status is not 200, the reason
		// phrase is logged, with special messages for "Unauthorized" and "Bad Request".
		// IOExceptions are caught and give null.
		Document doc = null;
		URLConnection connection 		= HttpConnect.getDownloadFromUrl( sUrl );

		try {
			HttpURLConnection httpCon 		= (HttpURLConnection) connection;

			// The status is read and reported before the body is parsed. A null connection skips
			// both the report and the parse, leaving doc null.
			if( responseCodeListener != null && connection != null ){
				responseCodeListener.responseCodeInfo(tr_id, httpCon.getResponseCode(), sUrl);
			}
			
			if (connection != null) {
				doc = HttpConnect.getDocument(connection);
				
				if( doc == null ){
					
					// getResponseMessage returns the status line's reason phrase, so these checks
					// match 401 "Unauthorized" and 400 "Bad Request" replies.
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
	private static Document getDownloadFromPostUrl( String tr_id, String sUrl, String postData, boolean isJson ) {
		// POST counterpart of getDownloadFromUrl. The body and the isJson flag go to HttpConnect,
		// then status reporting, parsing and logging follow the same steps, and failures give
		// null.
		Document doc = null;
		
		URLConnection connection = HttpConnect.getDownloadFromPostUrl( sUrl, postData, isJson );

		try {
			HttpURLConnection httpCon = (HttpURLConnection) connection;

			if( responseCodeListener != null && connection != null ){
				// The URL is reported as sUrl + "/" + postData, the request body joined to the
				// address.
				responseCodeListener.responseCodeInfo(tr_id, httpCon.getResponseCode(), sUrl+"/"+postData);
			}
			
			if (connection != null) {
				doc = HttpConnect.getDocument(connection);
				
				if( doc == null ){
					
					// Same status-line logging as the GET helper, for when no document could be
					// parsed.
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
		
		// Writes map as a JSON object with one key per entry, in the map's iteration order. Keys
		// go through String.valueOf, so an Integer key 3 is written as "3". Each value goes to
		// toJSONValue, which recurses back here for nested maps.
		stringer.object();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			stringer.key(String.valueOf(entry.getKey()));
			toJSONValue(entry.getValue(), stringer);
		}
		stringer.endObject();	
		
	}
	
	@SuppressWarnings("rawtypes")
	private void toJSONValue(Object value, JSONStringer stringer)throws JSONException {
    	// Dispatches on the value's runtime type in a fixed order: null first, then Collection,
    	// Map and arrays, and finally any other object.
    	if (value == null) {
            stringer.value(null);
        } else if (value instanceof Collection) {
        	
            toJSON((Collection) value, stringer);
            
        } else if (value instanceof Map)  {
        	
        	toJSON((Map)value, stringer);
        	
        } else if (value.getClass().isArray()) {
        	
        	// Primitive arrays cannot be cast to Object[], so each primitive type gets its own
        	// loop. byte, short, int and char elements go through the stringer's long overload, so
        	// char 'A' is written as the number 65. float elements widen to double, so 0.1f is
        	// written as 0.10000000149011612.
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
        		// Object arrays go through toJSON(Object[]), which calls back into this method for
        		// each element.
        		toJSON((Object[]) value, stringer);
        	}
			
		} else {
			// Strings, boxed numbers, Booleans and the org.json objects built for wayPoints all
			// end up here and are written by the stringer itself.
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

		// Fetches live traffic for a bounding box and reports it as a list of coloured polylines.
		// A failed key check reports null synchronously. Otherwise the worker thread delivers a
		// list, which is empty when the download fails or no placemark has coordinates.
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
				// The bounds are appended as raw Double.toString values, with no range check.
				urlBuilder.append("traffic?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&simpleOption=Y&minLat=" + minLat);
				urlBuilder.append("&minLon=" + minLon);
				urlBuilder.append("&maxLat=" + maxLat);
				urlBuilder.append("&maxLon=" + maxLon);
				// The zoom level is cast to int, so 15.7 is sent as 15.
				urlBuilder.append("&zoomLevel=" + (int) zoomLevel);

				Document doc = getDownloadFromUrl(urlBuilder.toString(), "findTrafficData");
				if( doc != null ){
					NodeList placemarks = doc.getElementsByTagName("Placemark");
					// Each Placemark with coordinates becomes its own polyline; placemarks without
					// coordinates are skipped.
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
									// Pairs are "lon,lat", as in the route replies. A bad pair is
									// dropped silently, without printing anything.
									polyLine.addLinePoint(new TMapPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
								}catch(Exception e){}
							}

							//-- 혼잡도에 따른 선 색상
							if( congestion != null && congestion.equals("1") ){
								// Congestion "1" maps to green, "2" to yellow, "3" to orange and
								// "4" to red. A missing or other value gets grey rgb(130, 130,
								// 135).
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
							// Every traffic line gets the same outline alpha of 30.
							polyLine.setOutLineAlpha(30);
							list.add(polyLine);
						}
					}
				}
				urlBuilder.delete(0, urlBuilder.length());
				// The list is delivered on the worker thread even when it is empty.
				callBack.onTrafficDataCallBack(list);
			}
		};
		thread.start();
	}

	/**
	 * Writes an object array as a JSON array in index order, passing each element through
	 * toJSONValue.
	 */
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
	
	
	/**
	 * Opens sUrl through HttpConnect and parses the whole body as one JSONObject. It returns null
	 * on any exception, such as a null connection, an error status whose input stream throws, or a
	 * body that is not a JSON object. Lines are joined without separators, which JSON tolerates
	 * because line breaks only appear as whitespace between tokens. The reader is closed in
	 * finally on every path.
	 */
	private static JSONObject getDownloadFromUrlJson(String sUrl){
		JSONObject jObject = null;
		
		BufferedReader in = null;        
        try {
        	URLConnection connection = HttpConnect.getDownloadFromUrl(sUrl);
        	in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        	String line;
        	StringBuilder data = new StringBuilder();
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
	 * Returns the named child object, or null when the key is missing, holds another type, or
	 * object itself is null. The exception is swallowed, so chained lookups such as
	 * getJsonObject(getJsonObject(a, "x"), "y") give null instead of throwing.
	 */
	private JSONObject getJsonObject(JSONObject object, String key) {
		JSONObject jObject = null;

		try {
			jObject = object.getJSONObject(key);
		} catch (Exception e) {

		}
		return jObject;
	}

	/**
	 * Index variant: returns null for an out-of-range index, a non-object element or a null array.
	 */
	private JSONObject getJsonObject(JSONArray array, int idx) {
		JSONObject jObject = null;

		try {
			jObject = array.getJSONObject(idx);
		} catch (Exception e) {

		}
		return jObject;
	}
	
	/**
	 * Returns the named array, or null under the same conditions as getJsonObject.
	 */
	private JSONArray getJsonArray(JSONObject object, String key) {
		JSONArray jObject = null;

		try {
			jObject = object.getJSONArray(key);
		} catch (Exception e) {

		}
		return jObject;
	}

	/**
	 * Returns the named value as a string, or null when the key is missing or object is null.
	 */
	private String getJsonString(JSONObject object, String key) {
		String str = null;

		try {
			str = object.getString(key);
		} catch (Exception e) {

		}
		return str;
	}	
	

    /**
     * Maps the addressInfo object of a reverse-geocoding reply onto a new TMapAddressInfo. Every
     * string field is read with getJsonString, so absent keys leave null. The three coordinate
     * blocks become objects only when present and are set to null explicitly otherwise.
     */
    private TMapAddressInfo parseTmapAddressInfo(JSONObject json) {
        TMapAddressInfo addressInfo = new TMapAddressInfo();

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

        JSONObject childAdminDongCoordJson = getJsonObject(childJson, "adminDongCoord");
        if (childAdminDongCoordJson != null) {

            addressInfo.adminDongCoord = new AdminDongCoord();
            addressInfo.adminDongCoord.strLat = getJsonString(childAdminDongCoordJson, "lat");
            addressInfo.adminDongCoord.strLon = getJsonString(childAdminDongCoordJson, "lon");
            addressInfo.adminDongCoord.strLatEntr = getJsonString(childAdminDongCoordJson, "latEntr");
            addressInfo.adminDongCoord.strLonEntr = getJsonString(childAdminDongCoordJson, "lonEntr");
        }
        else {
            addressInfo.adminDongCoord = null;
        }
        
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
     * Maps searchPoiInfo.pois.poi onto a list of TMapPOIItem, one per array element, in order.
     * Each item gets non-null groupSubList and newAddressList lists, which are filled only when
     * groupSubLists.groupSub or newAddressList.newAddress is present.
     */
    private ArrayList<TMapPOIItem> parseTmapPOIItemList(JSONObject jsonObject) {
        ArrayList<TMapPOIItem> poiItemList = new ArrayList<TMapPOIItem>();
        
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
            poiItem.merchantFlag = getJsonString(poiJsonObject, "merchantFlag");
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
            // The groupSubLists wrapper is optional. When present, its groupSub array is read in
            // order and copied field by field under the same names.
            JSONObject groupSubLists = getJsonObject(poiJsonObject, "groupSubLists");
            if (groupSubLists != null) {
                JSONArray groupSubArray = getJsonArray(groupSubLists, "groupSub");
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
            // Road addresses follow the same pattern: an optional newAddressList wrapper around a
            // newAddress array.
            JSONObject newAddressListJson = getJsonObject(poiJsonObject, "newAddressList");
            if (newAddressListJson != null) {
                JSONArray jsonNewAddressArray = getJsonArray(newAddressListJson, "newAddress");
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

        // Maps the poiDetailInfo object onto one TMapPOIItem. Some reply names differ from the
        // field names: tel goes into telNo, and lat and lon go into noorLat and noorLon, the same
        // fields the search parser fills from noorLat and noorLon.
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

        // Each element of the evChargers array becomes one EvCharger, in reply order.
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

        // Wrapping the single item in a list lets the detail result travel through
        // FindAllPOIListenerCallback like a search result.
        ArrayList<TMapPOIItem> itemList = new ArrayList<TMapPOIItem>();
        itemList.add(poiItem);
        return itemList;
    }

    /**
     * Maps response.suggestions onto TMapAutoCompleteV2 items, in order. Snake-case reply keys map
     * to camel-case fields, such as poi_id to poiId and full_address_jibun to fullAddressJibun. A
     * missing coordinates object leaves lat and lon null.
     */
    private ArrayList<TMapAutoCompleteV2> parseAutoCompleteV2List(JSONObject jsonObject) {
        ArrayList<TMapAutoCompleteV2> items = new ArrayList<TMapAutoCompleteV2>();
        
        JSONObject responseJson = getJsonObject(jsonObject, "response");
        JSONArray jsonArray = getJsonArray(responseJson, "suggestions");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject childJson = getJsonObject(jsonArray, i);
            TMapAutoCompleteV2 autoComplete = new TMapAutoCompleteV2();

            autoComplete.poiId = getJsonString(childJson, "poi_id");
            autoComplete.pKey = getJsonString(childJson, "pkey");
            autoComplete.keyword = getJsonString(childJson, "keyword");
            autoComplete.fullAddress = getJsonString(childJson, "full_address");
            autoComplete.fullAddressJibun = getJsonString(childJson, "full_address_jibun");
            autoComplete.cateName = getJsonString(childJson, "cate_name");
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
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure removes the cast to T, so the original Throwable is thrown unchanged, checked or
        // not. The method never returns normally. The RuntimeException return type only lets
        // callers write "throw rethrow(e);" so the compiler treats the path as ending.
        throw (T) thrown;
    }

    /**
     * Selects both the route endpoint and the pass-point rule: CAR_PATH uses routes with B and E
     * point types, and PEDESTRIAN_PATH uses routes/pedestrian with PP point types.
     */
    public enum TMapPathType {
        CAR_PATH,
        PEDESTRIAN_PATH
    }


    /**
     * 교통 정보 조회 콜백
     */
    public interface findTrafficDataCallBack {
        /**
         * Receives the coloured traffic polylines, possibly an empty list, from the worker thread,
         * or null when the key check fails.
         */
        void onTrafficDataCallBack(ArrayList<TMapPolyLine> data);
    }

    
    public interface AutoCompleteCallbackV2 {	
    	 /**
    	  * Receives the V2 suggestions or null, from the worker thread unless the key check fails
    	  * first.
    	  */
    	 public void onAutoComplete(ArrayList<TMapAutoCompleteV2> recommendData);
    }

    /**
     * 자동 완성 리스너
     *
     */
    public interface AutoCompleteListenerCallback {
        /**
         * Receives the keyword list, which may come from the cache, or null on failure.
         */
        public void onAutoComplete(ArrayList<String> recommendData);
    }

    /**
     * 타임머신 자동차 경로 데이터 리스너
     *
     */
    public interface FindTimeMachineCarPathListenerCallback {
        /**
         * Receives the raw prediction route document, or null.
         */
        public void onFindTimeMachineCarPath(Document document);
    }

    /**
     * 주변 키워드 POI 검색 리스너
     **/
    public interface FindAroundKeywordPOIListenerCallback {
        /**
         * Receives the parsed POIs, or null.
         */
        public void onFindAroundKeywordPOI(ArrayList<TMapPOIItem> poiItem);
    }

    /**
     * 전체 경로 데이터 리스너
     *
     */
    public interface FindPathDataAllListenerCallback {
        /**
         * Receives the raw route document or null, for both findPathDataAll and
         * findPathDataAllType.
         */
        public void onFindPathDataAll(Document document);
    }

    /**
     * Shared by findPathData, findPathDataWithType and findMultiPointPathData. The polyline may be
     * empty, and it is null only on failure.
     */
    public interface FindPathDataListenerCallback {
        public void onFindPathData(TMapPolyLine polyLine);
    }

    /**
     * 업종 카테고리 리스너
     **/
	private interface BizCategoryListenerCallback {
	    /**
	     * Private, and used only by the private callback variants of getBizCategory.
	     */
	    public void onGetBizCategory(ArrayList<BizCategory> bizCategory);
	}

    
    /**
     * 명칭으로 주변 POI 검색
     */
    public interface FindAroundNamePOIListenerCallback {
        /**
         * Shared by every callback form of findAroundNamePOI.
         */
        public void onFindAroundNamePOI(ArrayList<TMapPOIItem> poiItem);
    }
    
    
    /**
     * 통합 POI 검색
     */
    public interface FindAllPOIListenerCallback {
        /**
         * Shared by findAllPOI, findPoiAreaDataByName and findPOIDetailInfo, so the list may hold
         * search results, area entries or a single detail item.
         */
        public void onFindAllPOI(ArrayList<TMapPOIItem> poiItem);
    }

}
