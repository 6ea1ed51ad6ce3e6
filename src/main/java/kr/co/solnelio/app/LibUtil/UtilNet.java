package kr.co.solnelio.app.LibUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class UtilNet
{
    private static final String _TAG_ = "DSKIM.UtilNet";

    /**
     * True when the device has a connected network and the url's server answers (any
     * HTTP status counts). It blocks for up to a few seconds, so callers run it on a worker thread.
     */
    public static boolean isNetworkAvailable(Context ctx, String url)
    {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Log.w(_TAG_, "No Network Connection.");
            return false;
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("HEAD");
            conn.getResponseCode();
            return true;
        } catch (Exception e) {
            Log.w(_TAG_, "Server Not Reachable : " + url + " (" + e + ")");
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
