package com.skt.Tmap;

import android.util.Log;
import com.skt.Tmap.util.HttpConnect;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

// Route search: builds the request parameters, fetches the XML result and reads the path geometry from it.
public class TMapData {
    /**
     * Base prefix for every request. "routes..." is appended straight onto it with no separator
     * added here, so it must already end with the path separator.
     */
    private static String dataUrl;

    public interface FindPathDataAllListenerCallback {
        void onFindPathDataAll(Document doc);
    }

    public interface FindPathDataListenerCallback {
        void onFindPathData(TMapPolyLine poly);
    }

    public enum TMapPathType {
        CAR_PATH,
        PEDESTRIAN_PATH
    }

    /**
     * Blocking car or pedestrian route search that returns only the path line points. Network and
     * parse errors are thrown to the caller.
     */
    public TMapPolyLine findPathDataWithType(TMapPathType pathType, TMapPoint startPoint, TMapPoint endPoint) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
        String reqData;
        Document doc;
        // Returns null before any request is built when the API key is not verified yet. Callers
        // cannot tell this apart from a failed download except through the log.
        if (!MapUtils.isVerifyApiKey) {
            Log.e("SKT TMapData", "findPathDataWithType AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        TMapPolyLine polyLine = new TMapPolyLine();
        StringBuilder url = new StringBuilder();
        url.append(dataUrl);
        // Any pathType other than these two, null included, adds no route path, and the request
        // goes to the bare base prefix.
        if (TMapPathType.CAR_PATH == pathType) {
            url.append("routes?version=1");
        } else if (TMapPathType.PEDESTRIAN_PATH == pathType) {
            url.append("routes/pedestrian?version=1");
        }
        StringBuilder param = new StringBuilder();
        // startY and endY carry latitude and startX and endX carry longitude. Requested and
        // returned coordinates are both WGS84.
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
        reqData = url.toString();
        doc = getDownloadFromPostUrl("findPathDataWithType", reqData, param.toString(), false);
        url.delete(0, url.length());
        if (doc != null) {
            NodeList lineString = doc.getElementsByTagName("LineString");
            for (int i = 0; i < lineString.getLength(); i++) {
                String value = HttpConnect.getContentFromNode((Element) lineString.item(i), "coordinates");
                if (value != null) {
                    String[] tmpStr = value.split(" ");
                    for (String item : tmpStr) {
                        try {
                            String[] tmpStr2 = item.split(",");
                            // Coordinates arrive as "longitude,latitude" pairs, while TMapPoint
                            // takes latitude first, so index 1 goes first. For example,
                            // "127.0,37.5" becomes TMapPoint(37.5, 127.0). A pair that fails to
                            // parse or has no comma is logged and skipped, and the loop goes on
                            // with the next pair.
                            polyLine.addLinePoint(new TMapPoint(Double.parseDouble(tmpStr2[1]), Double.parseDouble(tmpStr2[0])));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A document with no LineString elements, or with only unparsable pairs, still returns
            // an empty polyline rather than null. Null means only that no document came back.
            return polyLine;
        }
        Log.e("SKT TMapData", "findPathDataWithType DOC Data is null*****check the parameters");
        return null;
    }

    /**
     * Callback form of the route search above. The listener gets the polyline, or null on an
     * unverified key, an empty response or any exception.
     */
    public void findPathDataWithType(final TMapPathType pathType, final TMapPoint startPoint, final TMapPoint endPoint, final FindPathDataListenerCallback listener) {
        if (!MapUtils.isVerifyApiKey) {
            Log.e("SKT TMapData", "findPathDataWithType AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            // When the key is not verified, the listener is called with null on the caller's own
            // thread, before any worker thread starts.
            listener.onFindPathData(null);
            return;
        }
        // The request runs on a new thread, so the listener is called on that worker thread and
        // not on the caller's thread. Any exception is caught and reported as a null result.
        new Thread() {
            @Override
            public void run() {
                try {
                    TMapPolyLine polyLine = new TMapPolyLine();
                    StringBuilder url = new StringBuilder();
                    url.append(TMapData.dataUrl);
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
                                String[] tmpStr = value.split(" ");
                                for (String item : tmpStr) {
                                    try {
                                        String[] tmpStr2 = item.split(",");
                                        polyLine.addLinePoint(new TMapPoint(Double.parseDouble(tmpStr2[1]), Double.parseDouble(tmpStr2[0])));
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
                } catch (Exception e2) {
                    e2.printStackTrace();
                    listener.onFindPathData(null);
                }
            }
        }.start();
    }

    /**
     * Blocking car-route request that returns the raw XML document. Unlike the typed searches, it
     * sends no startName or endName.
     */
    public Document findPathDataAll(TMapPoint startPoint, TMapPoint endPoint) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
        if (!MapUtils.isVerifyApiKey) {
            Log.e("SKT TMapData", "findPathDataAll AppKey 가 올바르지 않거나 AppKey 인증결과가 오기 전에 호출되었습니다.");
            return null;
        }
        String reqData = dataUrl;
        StringBuilder param = new StringBuilder();
        param.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=");
        param.append(startPoint.getLatitude());
        param.append("&startX=");
        param.append(startPoint.getLongitude());
        param.append("&endY=");
        param.append(endPoint.getLatitude());
        param.append("&endX=");
        param.append(endPoint.getLongitude());
        // This always uses the car route path; pathType is not taken here.
        Document doc = getDownloadFromPostUrl("findPathDataAll", reqData + "routes?version=1", param.toString(), false);
        if (doc != null) {
            return doc;
        }
        Log.e("SKT TMapData", "findPathDataAll DOC Data is null*****check the parameters");
        return null;
    }

    /**
     * Callback form of findPathDataAll. The listener gets the document, or null on failure.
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
                    String reqData = TMapData.dataUrl;
                    StringBuilder param = new StringBuilder();
                    param.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=");
                    param.append(startPoint.getLatitude());
                    param.append("&startX=");
                    param.append(startPoint.getLongitude());
                    param.append("&endY=");
                    param.append(endPoint.getLatitude());
                    param.append("&endX=");
                    param.append(endPoint.getLongitude());
                    Document doc = getDownloadFromPostUrl("findPathDataAll", reqData + "routes?version=1", param.toString(), false);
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
     * Same request as the typed line search, but it hands back the whole XML document without
     * reading any geometry.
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
     * Callback form of findPathDataAllType. The listener is called on the worker thread, or on the
     * caller's thread when the key is not verified.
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
                    url.append(TMapData.dataUrl);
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
     * Route search with optional waypoints and a search option. The result carries both the pass
     * points and the line points.
     */
    public TMapPolyLine findPathDataWithType(TMapPathType pathType, TMapPoint startPoint, TMapPoint endPoint, ArrayList<TMapPoint> arrayList, int searchOption) throws MalformedURLException, IOException, ParserConfigurationException, FactoryConfigurationError, SAXException {
        String reqData;
        Document doc;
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
        param.append("&searchOption=");
        // searchOption is sent as given, with no range check here.
        param.append(searchOption);
        // A null or empty list sends no passList parameter at all.
        if (arrayList != null && arrayList.size() > 0) {
            String passList = "";
            for (int i = 0; i < arrayList.size(); i++) {
                // Waypoints are joined as "lon,lat" and separated by "_", with no trailing
                // separator. For example, two points give "127.0,37.5_127.1,37.6". The whole list
                // is URL-encoded afterwards, so the commas are sent as %2C.
                String addPassList = "" + arrayList.get(i).getLongitude() + "," + arrayList.get(i).getLatitude();
                if (i != arrayList.size() - 1) {
                    addPassList = addPassList + "_";
                }
                passList = passList + addPassList;
            }
            param.append("&passList=");
            param.append(URLEncoder.encode(passList, "UTF-8"));
        }
        reqData = url.toString();
        doc = getDownloadFromPostUrl("findPathDataWithType", reqData, param.toString(), false);
        if (doc != null) {
            // Geometry is read from Placemark elements here, not from LineString as in the simpler
            // search.
            NodeList list = doc.getElementsByTagName("Placemark");
            boolean isEnd = false;
            for (int i2 = 0; i2 < list.getLength(); i2++) {
                Element nodePoint = (Element) list.item(i2);
                String nodeType = HttpConnect.getContentFromNode(nodePoint, "tmap:pointType");
                if (nodeType != null) {
                    if (TMapPathType.CAR_PATH == pathType) {
                        if (!isEnd) {
                            // Car pass points come only from Placemarks whose pointType starts
                            // with "B". The first pointType equal to exactly "E" sets isEnd, and
                            // any "B" Placemark after it is ignored.
                            if (nodeType.matches("B.*")) {
                                String coodinates = HttpConnect.getContentFromNode(nodePoint, "coordinates");
                                if (coodinates != null) {
                                    try {
                                        String[] tmpStr2 = coodinates.split(",");
                                        polyLine.addPassPoint(new TMapPoint(Double.parseDouble(tmpStr2[1]), Double.parseDouble(tmpStr2[0])));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (nodeType.matches("E")) {
                                isEnd = true;
                            }
                        }
                    } else if (TMapPathType.PEDESTRIAN_PATH == pathType && nodeType.matches("PP.*")) {
                        String coodinates2 = HttpConnect.getContentFromNode(nodePoint, "coordinates");
                        if (coodinates2 != null) {
                            try {
                                String[] tmpStr22 = coodinates2.split(",");
                                polyLine.addPassPoint(new TMapPoint(Double.parseDouble(tmpStr22[1]), Double.parseDouble(tmpStr22[0])));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
                // Line geometry is read separately from pass points, so one Placemark can add both
                // a pass point and line points. Only Placemarks carrying tmap:lineIndex add to the
                // line.
                if (HttpConnect.getContentFromNode(nodePoint, "tmap:lineIndex") != null) {
                    String lineString = HttpConnect.getContentFromNode(nodePoint, "coordinates");
                    if (lineString != null) {
                        String[] tmpStr = lineString.split(" ");
                        for (String item : tmpStr) {
                            try {
                                String[] tmpStr22 = item.split(",");
                                polyLine.addLinePoint(new TMapPoint(Double.parseDouble(tmpStr22[1]), Double.parseDouble(tmpStr22[0])));
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                    }
                }
            }
            return polyLine;
        }
        Log.e("SKT TMapData", "findPathDataWithType DOC Data is null*****check the parameters");
        return null;
    }

}
