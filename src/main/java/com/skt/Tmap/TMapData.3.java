package com.skt.Tmap;

import android.util.Log;
import com.skt.Tmap.poi_item.TMapPOIItem;
import com.skt.Tmap.util.HttpConnect;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Builds request URLs for POI search, business categories and routes from the shared base in
 * dataUrl, and parses the replies. Every public call first checks MapUtils.isVerifyApiKey and
 * gives back null when the key has not been verified.
 */
public class TMapData {
  	/**
  	 * Paths such as "pois/search/around" are appended straight after this value, so it must
  	 * already end where a path can follow.
  	 */
  	private static String dataUrl;
  	  
	private interface BizCategoryListenerCallback{
		void onGetBizCategory(ArrayList<BizCategory> bizcategory);
	}
	
	public interface FindAroundNamePOIListenerCallback{
		void onFindAroundNamePOI(ArrayList<TMapPOIItem> poilist);
	}
	
	public interface FindPathDataListenerCallback{
		void onFindPathData(TMapPolyLine polyline);
	}
	
	//지점 중심 범위 pois 검색
	public ArrayList<TMapPOIItem> findAroundNamePOI(TMapPoint tmappoint,String strcategories) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException
    {
		// This runs before any URL is built, so nothing is sent when the key is unverified.
		// Callers cannot tell this null from a failed request.
		if( MapUtils.isVerifyApiKey == false ) {
	    	Log.e("SKT TMapData", "findAroundNamePOI AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다." );        	
	    	return null;
        }
        
        StringBuilder urlfind = new StringBuilder();
                	    
        urlfind.append(dataUrl);
        urlfind.append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&searchType=name&format=json&categories=");
        // Categories are URL-encoded as UTF-8, so commas and spaces are sent escaped. A null
        // strcategories throws a NullPointerException here.
        urlfind.append(URLEncoder.encode(strcategories,"UTF-8"));	      
        urlfind.append("&centerLat=").append(tmappoint.getLatitude());
        urlfind.append("&centerLon=").append(tmappoint.getLongitude());
        
        JSONObject jsonObject = getDownloadFromUrlJson(urlfind.toString());
        
    	urlfind.delete(0, urlfind.length());
    	
    	if(jsonObject != null)
        	return parseTmapPOIItemList(jsonObject);
        else{
        	Log.e("SKT TMapData", "findAroundNamePOI JSON Data is null*****check the parameters");
        	// A null reply is still passed to the parser here. The overload with radius and count
        	// returns null instead.
        	return parseTmapPOIItemList(null);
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
        
        int nRaduisVals=0;
        
        // Radius is clamped to 1..33. For example, 0 or -5 sends 1, 50 sends 33 and 10 sends 10.
        if(nRadius < 1)
        	nRaduisVals=1;
        else
        	nRaduisVals=nRadius>33?33:nRadius;
        
        urlfind.append("&radius=").append(nRaduisVals);
        
        int nSearchCountVals=0;
        
        // Count defaults to 20 when it is zero or negative and is capped at 200. For example, 0
        // sends 20 and 250 sends 200.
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
	 * The listener is called on a new background thread, not the caller's thread. The
	 * unverified-key path below calls it at once on the caller's thread.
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
					// Unlike the blocking overloads, this request sends no searchType parameter.
					urlfind.append("pois/search/around?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=json");                	    
		        	urlfind.append("&categories=").append(URLEncoder.encode(strcategories,"UTF-8"));	      
		        	urlfind.append("&centerLat=").append(tmappoint.getLatitude());
		        	urlfind.append("&centerLon=").append(tmappoint.getLongitude());
		        	
		        	// Only negative radii become 1 here. A radius of 0 is sent as 0, while the
		        	// blocking overload sends 1. Values above 33 send 33.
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
	 * Sends neither radius nor count, so the server's defaults apply. The result is delivered on a
	 * background thread.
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
											
		        	// The multi-point value is appended without URL encoding, unlike categories.
		        	// The caller must pass it already encoded.
		        	urlfind.append("&multiPoint=").append(strmultipoint);
		        	urlfind.append("&categories=").append(URLEncoder.encode(strcategories, "UTF-8"));	      
		        	urlfind.append("&centerLat=").append(tmappoint.getLatitude());
		        	urlfind.append("&centerLon=").append(tmappoint.getLongitude());
		        	
		        	// Same clamp as the other callback overload: negative becomes 1, 0 stays 0 and
		        	// above 33 becomes 33.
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
	 * Returns null only when the key is unverified. A missing document gives an empty list, not
	 * null.
	 */
	private ArrayList<BizCategory> getBizCategory() throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException
    {
		if( MapUtils.isVerifyApiKey == false ) {
	    	Log.e("SKT TMapData", "AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다." );        	
	    	return null;
        }
	
		ArrayList<BizCategory> bizcategorylist = new ArrayList<BizCategory> ();		
		Document doc =  getDownloadFromUrl(dataUrl+"poi/categories?version=1&format=xml","getBizCategory");
		
		if(doc != null)
		{
			// Each bizCategory element becomes one entry, in document order.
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
	 * This variant does not check the API key. Any exception is swallowed, so on failure the
	 * listener is never called.
	 */
	private void getBizCategory(final BizCategoryListenerCallback bizcategorylistener)
    {
		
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
				}
				
            }
        }.start();
		
    }
	
	/**
	 * strtype is concatenated into the query without encoding. This variant also reads the
	 * lower-level code and name. As above, failures leave the listener uncalled.
	 */
	private void getBizCategory(final String strtype, final BizCategoryListenerCallback bizcategorylistener)
    {
		
		new Thread() {
            public void run() {
            	try
				{
					ArrayList<BizCategory> bizcategorylist = new ArrayList<BizCategory> ();	
					Document doc =  getDownloadFromUrl(dataUrl+"poi/categories?version=1&format=xml&codeType="+strtype,"getBizCategory");
					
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
				}
				
            }
        }.start();
		
    }
	
	/**
	 * Returns null on an unverified key or a missing document. A document with no LineString gives
	 * a polyline with no points. Here the format travels in the POST body. The callback overload
	 * puts it in the URL instead.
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
		strPostData.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&").append("format=");
		strPostData.append(format).append("&startY=").append(tmappointstart.getLatitude());
		strPostData.append("&startX=").append(tmappointstart.getLongitude());
		strPostData.append("&endY=").append(tmappointend.getLatitude());
		strPostData.append("&endX=").append(tmappointend.getLongitude());		
		
		Document doc =  getDownloadFromPostUrl("findPathData",strUrl,strPostData.toString(),false);
		if(doc != null){
			// Points from every LineString are appended to one polyline, in document order.
			NodeList nodelist = doc.getElementsByTagName("LineString");
			
			for(int i=0;i<nodelist.getLength();i++){
				
				Element element = (Element)nodelist.item(i);
				
				String data = HttpConnect.getContentFromNode(element,"coordinates");
				
				if(data != null){
					// Coordinates are space-separated "a,b" pairs, and the second value goes first
					// into TMapPoint. For example, "126.97,37.56" gives new TMapPoint(37.56,
					// 126.97).
					String []arraydata = data.split(" ");
					
					for(int s = 0;s < arraydata.length;s++){
						
						// A malformed pair is skipped on its own and does not end the route. A
						// token without a comma, or an empty token from a double space, throws on
						// split2[1] and lands in the catch.
						try {
							String[] split2 = arraydata[s].split(",");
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
			return null;
		}
	
		
		return tMapPolyLine;
    }	
	
	
	/**
	 * The listener receives the polyline on a background thread. On an unverified key it gets null
	 * at once on the caller's thread.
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
						// This is called inside the try. If the listener throws, the catch below
						// calls it again with null.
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
	
}
