package com.skt.Tmap;

import android.content.Context;
import android.util.Log;
import com.skt.Tmap.address_info.TMapAddressInfo;
import com.skt.Tmap.util.HttpConnect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * TMapData 클래스는 Reverse Geocoding 등의 데이터 조회 기능을 가지고 있습니다.
 */
public class TMapData {

	private static Map<String, TMapAutoComplete> autoName = new LinkedHashMap<String, TMapAutoComplete>();
	private static String baseUrl;
	private static String dataUrl;
	private double X_MIN = 124;
	private double X_MAX = 133;
	private double Y_MIN = 32;
	private double Y_MAX = 39;

	/**
	 * dataUrl is baseUrl with "/tmap/" appended, so every request path added later starts without
	 * a slash. Until this is called, dataUrl is null and every URL starts with "null".
	 */
	public static void setBaseUrl(String url) {
		baseUrl = url;
		dataUrl = baseUrl + "/tmap/";
	}

	public TMapData() {
	}

	public TMapData(Context context) {
		MapUtils.setInitMap(context);
	}

	/**
	 * Both ranges are exclusive. For example, (37.57, 126.98) passes, while latitude 39.0 or
	 * longitude 124.0 fails.
	 */
	private boolean checkBoundary(double lat, double lon) {
		boolean isLatitude = lat > Y_MIN && lat < Y_MAX;
		boolean isLongitude = lon > X_MIN && lon < X_MAX;

		if (isLatitude && isLongitude) {
			return true;
		}

		return false;
	}

	protected static void checkApiKey(final CheckKeyResultListenerCallback result) {
		Thread downloadThread = new Thread() {
			public void run() {
				String message = null;
				HttpURLConnection conn = null;

				try {
					StringBuilder urlStr = new StringBuilder();
					if (MapUtils.mIsMapOp) {
						urlStr.append(dataUrl);
						urlStr.append("auth/android?format=json&appKey=");
						urlStr.append(MapUtils.mApiKey);
					} else if (MapUtils.mIsMapPickat) {
						urlStr.append(dataUrl);
						urlStr.append("auth/android?format=json&appKey=");
						urlStr.append(MapUtils.mApiKey);
					} else {
						// With neither map flag set, the listener is never called, so callers must
						// not wait on it.
						return;
					}

					// The request is sent only while checkAppKey() reports false. Otherwise the
					// thread ends without calling result at all.
					if (MapUtils.checkAppKey() == false) {

						conn = (HttpURLConnection) new URL(urlStr.toString())
								.openConnection();

						conn.setRequestMethod("GET");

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
								JSONObject json = new JSONObject(sb.toString());

								message = json.getJSONObject("error")
										.getString("message");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A fallback message is used when the error body is not JSON, has no
							// error.message, or holds an empty message.
							if (message == null || message.equals("")) {
								message = "ApiKey 인증에 실패 했습니다.";
							}
							result.onCheckKeyResult(message);
						} else {
							// The key is marked verified before the listener hears "OK", so code
							// run from the callback sees the verified state.
							MapUtils.setAppKey();
							result.onCheckKeyResult("OK");
						}
					}
				} catch (Exception e) {
					// e.getMessage() may be null, so listeners can receive null here instead of
					// "OK" or an error text.
					result.onCheckKeyResult(e.getMessage());
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		};
		downloadThread.start();

	}
	
	
	private static boolean blcheck;
	/**
	 * Blocks the caller until the worker thread finishes, because of the join below. The method is
	 * synchronized, so concurrent calls run one at a time and cannot overwrite each other's shared
	 * result flag.
	 */
	public synchronized static boolean invokeStatistics( final String invokeCate, final boolean bResult) {
		// Reset before every call, so a failed or interrupted request never reports an earlier
		// success.
		blcheck = false;
		Thread downloadThread = new Thread() {						
			public void run() {
				String strResult;
				HttpURLConnection conn = null;

				try {
					if (bResult == true) {
						strResult = "su";
					}else
					{
						strResult = "fa";
					}
					
					StringBuilder urlStr = new StringBuilder();
					
					urlStr.append(dataUrl);
					urlStr.append("invokeStatistics?version=1&format=xml&invokeCate=");
					urlStr.append(invokeCate);
					urlStr.append("&invokeResult=");
					urlStr.append(strResult);					
					
				
					 conn = (HttpURLConnection) new URL(urlStr.toString()).openConnection();
					 conn.setRequestMethod("GET");
					 conn.setRequestProperty("appKey", MapUtils.mApiKey);
					 
					 if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					 {
						 InputStream is = conn.getInputStream();
						 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						 Document doc = factory.newDocumentBuilder().parse(is);
						 // Only the text of the first result element counts. A missing element or
						 // empty text throws and is caught below as a failure.
						 String docStringresult = doc.getElementsByTagName("result").item(0).getFirstChild().getNodeValue();
						 if (docStringresult.equals("success"))
						 {
							 blcheck = true;
						 }
						 if (is != null) {
							MapUtils.closeStream(is);
						 }
					 }
					 else
					 {
						blcheck = false;	
					 }
				}catch (SAXException e) {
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
		
		// The join makes the worker's write to blcheck visible here. If the caller is interrupted,
		// the exception is swallowed and blcheck is returned as it stands, usually still false.
		try {
			downloadThread.join();
		} catch (InterruptedException e) { }
		return blcheck;
	}	
	

	protected static void checkInitMap()
	{
		Thread downloadThread = new Thread() {
			public void run() {				
				HttpURLConnection conn = null;

				try {
					StringBuilder urlStr = new StringBuilder();
 					// Unlike checkApiKey, only the map-op mode sends this request.
 					if (MapUtils.mIsMapOp) {
						urlStr.append(dataUrl);
						urlStr.append("auth/android?format=json&appKey=");
						urlStr.append(MapUtils.mApiKey);
					} else {
						return;
					}

					conn = (HttpURLConnection) new URL(urlStr.toString()).openConnection();
					conn.setRequestMethod("GET");
					// The response code is only logged. Success or failure changes no state.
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
	
	public static void findReverseLabel(final TMapPoint tmappoint,
				final int zoom, final findReverseLabelCallBack callback) {

		// The key-check failure calls back on the caller's thread, while results from the request
		// arrive on the worker thread.
		boolean isValidCoordinates = MapUtils.isVerifyApiKey;
		if (!isValidCoordinates) {
			Log.e(TAG,
					"findReverseLabel AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			callback.onReverseLabelCallBack(null);
			return;
		}

		Thread t = new Thread() {
			public void run() {				
				// Returned as is even when the response has no poiInfo element, leaving every
				// field unset.
				TMapLabelInfo tmapPOIInfo = new TMapLabelInfo();
				final int MIN_LEVEL = 15;
				final int MAX_LEVEL = 19;
				int reqZoomLevel;

				// 요청 레벨은 15 ~ 19 범위로 맞춘다
				if(zoom >= 15) {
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
					String url = sb.toString();
					
					Document doc = getDownloadFromUrl(url, "findReverseLabel");
	
					if (doc != null) {
						NodeList dataEmp = doc.getElementsByTagName("poiInfo");
						// When several poiInfo elements arrive, each one overwrites the fields, so
						// only the last survives.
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
		// Blocks the calling thread for the whole download. Use the listener overload to run off
		// the caller's thread.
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
		String latstr = URLEncoder.encode(Double.toString(latitude), "UTF-8");
		String lonstr = URLEncoder.encode(Double.toString(longitude), "UTF-8");

		String address = null;
		StringBuilder sb = new StringBuilder();
		sb.append(dataUrl);
		sb.append("geo/reversegeocoding?version=1&coordType=WGS84GEO&addressType=A02&format=xml");
		sb.append("&lat="); 
		sb.append(latstr);
		sb.append("&lon="); 
		sb.append(lonstr);
		String url = sb.toString();
		
		Document doc = getDownloadFromUrl(url.toString(), "convertGpsToAddress");
		
		if (doc != null) {
			NodeList dataEmp = doc.getElementsByTagName("addressInfo");
			// With several addressInfo elements, the last fullAddress wins. With none, null is
			// returned.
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
		// A null coordSet makes URLEncoder.encode throw NullPointerException, which propagates
		// from this overload.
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
		// The builder is cleared only after the download has returned.
		sb.delete(0, sb.length());
		if (joData != null) {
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
	
	public static interface OnResponseCodeInfoCallback {
		public void responseCodeInfo(final String errorDetails, 
									 final int errorCode, 
									 final String message);
	}
	
	public static OnResponseCodeInfoCallback responseCodeListener;
	public static interface ConvertGPSToAddressListenerCallback {
		void onConvertToGPSToAddress(String strAddress);
	}
	
	public static interface reverseGeocodingListenerCallback {
		void onReverseGeocoding(TMapAddressInfo addressInfo);
	}
	
	protected static interface CheckKeyResultListenerCallback {
		void onCheckKeyResult(String strResult);
	}
	
	public static interface findReverseLabelCallBack {
		void onReverseLabelCallBack(TMapLabelInfo keyWordInfo);
	}
	
	

	private static final String TAG = "SKT TMapData";
}
