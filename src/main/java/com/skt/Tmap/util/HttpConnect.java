/*
 * Builds HTTP and HTTPS connections to map service URLs, parses XML responses into DOM documents,
 * and reads text out of their elements. Callers get an unconnected GET connection from
 * getDownloadFromUrl, or a POST connection with its body already written from
 * getDownloadFromPostUrl, and then hand it to getDocument. The static MapUtils fields mIsMapOp,
 * mIsMapPickat and mApiKey are read on every call and decide which key parameter is appended and
 * whether the HTTPS path is used. Most methods turn checked failures into a null return, so
 * callers must check for null before reading.
 */
package com.skt.Tmap.util;

import android.util.Log;

import com.skt.Tmap.MapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HttpConnect {

    private static final String TAG = "HttpConnect";

    public HttpConnect() {}

    public static URLConnection getDownloadFromUrl(String aURL) {
        try {
            String url;
            if (MapUtils.mIsMapOp) {
                StringBuilder sb = new StringBuilder();
                sb.append(aURL);
                sb.append("&appKey=").append(MapUtils.mApiKey);
                url = sb.toString();
            } else if (MapUtils.mIsMapPickat) {
                StringBuilder sb = new StringBuilder();
                sb.append(aURL);
                sb.append("&bizAppId=").append(MapUtils.mApiKey);
                url = sb.toString();
            } else {
                url = aURL;
            }

            URL _url = new URL(url);
            URLConnection uc = _url.openConnection();
            uc.setConnectTimeout(35000);
            uc.setReadTimeout(35000);
            // In this mode the key travels twice, once as the appKey query parameter and once as a
            // request header.
            if (MapUtils.mIsMapOp) {
                uc.setRequestProperty("appKey", MapUtils.mApiKey);
            }

            return uc;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The body is decoded with the platform default charset, because the InputStreamReader is
     * given none. If reading or parsing fails, both streams are closed and null is returned. On
     * success the streams are closed only after parsing has finished.
     */
    public static Document getDocument(URLConnection uc) {
        InputStreamReader isr = null;
        InputStream is = null;

        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse external entities where the parser supports these features
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            is = uc.getInputStream();
            isr = new InputStreamReader(is);
            doc = builder.parse(new InputSource(isr));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            MapUtils.closeStream(isr);
            MapUtils.closeStream(is);
            return null;
        }

        if (is != null) {
            MapUtils.closeStream(is);
        }

        MapUtils.closeStream(isr);
        return doc;
    }

    /**
     * Both keyed modes go through postHttps. That method casts to HttpsURLConnection, so an http
     * URL raises ClassCastException there, which is logged and returned as null. Without either
     * flag the URL is posted unchanged through postHttp.
     */
    public static URLConnection getDownloadFromPostUrl(String aURL, String aPostData, boolean isXML) {
        try {
            if (MapUtils.mIsMapOp) {
                StringBuilder sb = new StringBuilder();
                sb.append(aURL);
                sb.append("&appKey=").append(MapUtils.mApiKey);
                aURL = sb.toString();
                return postHttps(aURL, aPostData, isXML);
            } else if (MapUtils.mIsMapPickat) {
                StringBuilder sb = new StringBuilder();
                sb.append(aURL);
                sb.append("&bizAppId=").append(MapUtils.mApiKey);
                aURL = sb.toString();
                return postHttps(aURL, aPostData, isXML);
            } else {
                return postHttp(aURL, aPostData, isXML);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives a plain, unconnected connection with 5-second timeouts. Any exception, including the
     * cast failing for a non-HTTP scheme, yields null.
     */
    public static HttpURLConnection getHttp(String urls) {
        try {
            URL url = new URL(urls);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            return connection;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The appKey header is set whatever the mode flags say. An IOException returns null silently,
     * while other exceptions, such as the cast failing for an http URL, are logged under the tag
     * "SKT" first.
     */
    public static HttpsURLConnection getHttps(String urls) {
        try {
            trustAllHosts();
            URL url = new URL(urls);
            HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("appKey", MapUtils.mApiKey);
            return connection;
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            Log.e("SKT", e.toString());
            return null;
        }
    }

    /**
     * Headers and the request method must be set before getOutputStream, because that call opens
     * the connection and later header changes are rejected. The returned connection already
     * carries the written body, so the caller only reads the response, for example through
     * getDocument.
     */
    public static HttpsURLConnection postHttps(String urls, String data, boolean isXML) {
        try {
            trustAllHosts();

            HttpsURLConnection connection;
            try {
                URL url = new URL(urls);
                connection = (HttpsURLConnection)url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (isXML) {
                    // Content-Type is sent only when isXML is true, while the Accept header is set
                    // on every call.
                    connection.setRequestProperty("Content-Type", "application/json");
                }

                connection.setRequestProperty("appKey", MapUtils.mApiKey);
                connection.setRequestProperty("Accept", "application/xml");

                try {
                    connection.setRequestMethod("POST");
                } catch (ProtocolException e) {
                }

                connection.setDoInput(true);
                connection.setDoOutput(true);
            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                return null;
            }

            try {
                // A write failure returns null. A null data throws NullPointerException, which the
                // outer catch turns into null.
                OutputStream out = connection.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.flush();
                out.close();
            } catch (IOException e) {
                return null;
            }

            return connection;
        } catch (Exception e) {
            Log.e("SKT", e.toString());
            return null;
        }
    }

    /**
     * Matches postHttps step by step, except that it sends no appKey header and logs nothing when
     * it returns null.
     */
    public static HttpURLConnection postHttp(String urls, String data, boolean isXML) {
        try {
            URL url = new URL(urls);

            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection)url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (isXML) {
                    connection.setRequestProperty("Content-Type", "application/json");
                }

                connection.setRequestProperty("Accept", "application/xml");

                try {
                    connection.setRequestMethod("POST");
                } catch (ProtocolException e) {
                }

                connection.setDoInput(true);
                connection.setDoOutput(true);
            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                return null;
            }

            try {
                OutputStream out = connection.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.flush();
                out.close();
            } catch (IOException e) {
                return null;
            }

            return connection;
        } catch (Exception e) {
            return null;
        }
    }

    private static void trustAllHosts() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
        } catch (Exception e) {
        }

    }

    /**
     * getElementsByTagName searches all descendants, so the first match in document order is used
     * even when it is nested deeper. For <a><name>Seoul</name></a> with key "name" the result is
     * "Seoul". If the element is empty (<name/>) or there is no match, the result is null, and it
     * is also null when the first child is an element rather than text.
     */
    public static String getContentFromNode(Element e, String key) {
        NodeList keyList = e.getElementsByTagName(key);
        if (keyList.getLength() > 0 && keyList.item(0).getFirstChild() != null) {
            return keyList.item(0).getFirstChild().getNodeValue();
        }
        return null;
    }
}
