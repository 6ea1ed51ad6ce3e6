package com.skt.Tmap;

import android.util.Log;
import com.skt.Tmap.poi_item.TMapPOIItem;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Each search comes in two forms. The callback overloads run on a new thread and report through
 * the listener. The returning overloads block the calling thread and let checked exceptions
 * propagate.
 */
public class TMapData {
	private static String dataUrl;

	/**
	 * The list passed is null on a failed check, a null JSON result or an exception, so callers
	 * must test for null before iterating.
	 */
	public static interface FindAllPOIListenerCallback {
		void onFindAllPOI(ArrayList<TMapPOIItem> poiItem);
	}
	
	public void findAllPOI(String findData, final FindAllPOIListenerCallback listener) {
		// Without a verified key, the listener gets null synchronously on the caller's thread,
		// before this method returns and before any request is built.
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAllPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			listener.onFindAllPOI(null);
			return;
		}
		
		// Each call starts a fresh thread with no pooling or cancellation. Results of concurrent
		// searches may arrive in any order. The listener runs on this worker thread, so UI updates
		// must be posted to the main thread.
		new Thread() {
			public void run() {
				try {
					// UTF-8 form encoding turns spaces into '+' and non-ASCII text into %XX bytes.
					// This stops a keyword containing '&' or '=' from adding its own query
					// parameters.
					String strUrl = URLEncoder.encode(findData, "UTF-8");
						StringBuilder urlBuilder = new StringBuilder();
						// dataUrl is joined with no separator, so it must already end where "pois"
						// can follow, such as with '/'.
						urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
						urlBuilder.append("&searchKeyword=").append(strUrl);
						urlBuilder.append("&poiGroupYn=Y");
					JSONObject jsonObject = getDownloadFromUrlJson(urlBuilder.toString());
					urlBuilder.delete(0, urlBuilder.length());
					// A null JSON object gets the same null callback as an exception, so the
					// listener cannot tell the two apart.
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
	 * nSearchCount only changes the count parameter. The keyword, coordinate type and grouping
	 * flag match the overload without it.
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
						// The count is clamped. Zero or a negative value sends the default 20, and
						// anything above 200 sends 200. For example, -5 gives 20, 50 gives 50 and
						// 500 gives 200.
						if(nSearchCount <= 0) {
							urlBuilder.append("&count=").append(20);
						} else {
							// Math.min caps at 200 the same way the if/else chains in the other
							// overloads do. For example, 350 becomes 200, and 1 stays 1.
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
						urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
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
						urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
						urlBuilder.append("&searchKeyword=").append(strUrl);
						// This uses the same 20-default and 200-cap rule, written as an explicit
						// chain instead of Math.min.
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
		// Without a verified key, this returns null and sends no request. A null result therefore
		// means either this case or missing JSON, while checked I/O and parse errors are thrown
		// instead.
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAllPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
		
		// A null findData throws NullPointerException here, which is unchecked and not among the
		// declared exceptions.
		String strUrl = URLEncoder.encode(findData, "UTF-8");
		StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
			urlBuilder.append("&searchKeyword=").append(strUrl);
			urlBuilder.append("&poiGroupYn=Y");
		// This blocks the calling thread until getDownloadFromUrlJson returns, so these returning
		// overloads belong off the main thread.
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
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findAllPOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
			return null;
		}
			
		String strUrl = URLEncoder.encode(findData, "UTF-8");
		StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(dataUrl).append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json");
			urlBuilder.append("&searchKeyword=").append(strUrl);
			// This is the same clamp as the callback overloads. For example, 0 gives 20, 201 gives
			// 200 and 120 stays 120.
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
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findTitlePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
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
		if(!MapUtils.isVerifyApiKey) {
			Log.e("SKT TMapData", "findTitlePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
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
			Log.e("SKT TMapData", "findTitlePOI JSON Data is null*****check the parameters");
			return null;
		}
	}

}
