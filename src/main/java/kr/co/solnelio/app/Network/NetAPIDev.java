/*
 * Talks to two HTTP endpoints and reports every outcome as a String. IsWork first checks
 * reachability, then POSTs to the delivery API with the company, user, status and coordinates in
 * the query string and one form field in the body. It returns the IsStatus from a JSON reply whose
 * Ret is 0, and "9" on every other path. GetMyIP_com POSTs to api.myip.com and returns the raw
 * body, "8" on a status other than 200 or 201, or "9" if anything throws. GetMyIP_com_Async_Wait
 * runs that same lookup through GetMyIPComAsyncTask on a shared three-thread pool and blocks until
 * it ends.
 */
package kr.co.solnelio.app.Network;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kr.co.solnelio.app.AppCfg.StaticAppCfg;
import kr.co.solnelio.app.LibUtil.UtilNet;
import kr.co.solnelio.app.Network.Tasks.GetMyIPComAsyncTask;
import kr.co.solnelio.app.Util;

import org.json.JSONObject;

public class NetAPIDev {

    private static final String _TAG_ = "DSKIM.Net";
    /**
     * Static and shared by every caller: at most three submitted tasks run at once, and further
     * ones wait in the pool's queue.
     */
    private static final ExecutorService executorNetService = Executors.newFixedThreadPool(3);


    /**
     * ctx is used only for the reachability check. The Double coordinates are appended in their
     * Java text form, so 37.5 becomes "37.5" and a null becomes "null" in the URL.
     */
    public static String IsWork(
            Context ctx,
            String CorpCode,
            String solnelioUserId,
            String IsStatus,
            Double Latitude,
            Double Longitude) {

        // Disconnected in the finally below, also when a write, read or status fails.
        HttpURLConnection httpURLConnection = null;
        try {

            // Reachability is tested against the app URL, not the API URL called next, and an
            // unreachable result returns the same "9" as a failed request.
            if (!UtilNet.isNetworkAvailable(ctx, StaticAppCfg.CFG_APP_URL + "/"))
                return "9";

            // Every request value travels in the query string; the POST body built below carries
            // only the database name.
            String url = StaticAppCfg.CFG_API_URL + "/App_Api/Delivery/ApiDeliveryLocationRegist.aspx?CRUD=WORK_CHECK"
                    + "&CorpCode=" + CorpCode
                    + "&UserID=" + solnelioUserId
                    + "&StCode=" + IsStatus
                    + "&Latitude=" + Latitude
                    + "&Longitude=" + Longitude;

            URL Url = new URL(url);
            httpURLConnection = (HttpURLConnection) Url.openConnection(); // 웹 서버 연결

            // 제한시간 부여
            httpURLConnection.setConnectTimeout(5000);
            // Connecting may take up to 5 s and each read up to 10 s; a timeout throws, is caught
            // below and yields "9".
            httpURLConnection.setReadTimeout(10000);

            httpURLConnection.setDoInput(true); // InputStream으로 서버로 부터 응답
            httpURLConnection.setDoOutput(true); // OutputStream으로 POST 데이터 전달
            httpURLConnection.setRequestMethod("POST"); // POST 방식

            // Set Post Data
            Map<String, String> params = new HashMap<>();
            params.put("CorpDB_nm_Usr", StaticAppCfg.RunCFG.CorpDB_nm);

            OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());
            StringBuilder buffer = new StringBuilder();

            // i turns 1 only after the first pair, and only when the map has two or more entries,
            // so each later pair gets a leading "&". With the single entry here the body is just
            // "CorpDB_nm_Usr=" followed by the name. HashMap order is not fixed, so with more
            // entries the pair order can vary.
            int i = 0;
            for (String key : params.keySet()) {
                if (i != 0){
                    buffer.append("&");
                }

                buffer.append(key).append("=").append(params.get(key));
                if (i == 0 && params.size() >= 2)
                    i = 1;
            }

            wr.write(buffer.toString());
            wr.flush();

            // The body is written, flushed and closed before getResponseCode, which sends the
            // request and reads the status line.
            wr.close();

            int HttpStatus = httpURLConnection.getResponseCode();

            // Only 200 and 201 count as success; every other status is logged from the error
            // stream and ends in "9".
            if (HttpStatus == HttpURLConnection.HTTP_OK || HttpStatus == HttpURLConnection.HTTP_CREATED) {
                BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                StringBuilder result = new StringBuilder();
                String line = "";
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }

                in.close();

                String sRet = result.toString();
                Log.e(_TAG_, sRet);

                if (!Util.StrUtil.isNullOrWhitespace(sRet)) {
                    JSONObject json = new JSONObject(sRet);

                    // A reply such as {"Ret":0,"IsStatus":"1"} returns "1"; any other Ret logs Ret
                    // and Msg and falls through to "9". A body that is not JSON, or a success
                    // reply without IsStatus, throws JSONException and also ends in "9".
                    if (json.has("Ret")) {
                        int ret = json.getInt("Ret");
                        if (ret == 0) {
                            return json.getString("IsStatus");
                        } else {
                            Log.e(_TAG_, "- HTTP RESULT : " + ret);
                            if (json.has("Msg"))
                                Log.e(_TAG_, "- HTTP MSG : " + json.getString("Msg"));
                        }
                    } else {
                        Log.e(_TAG_, "REV VAL ) FAILED FORMAT.");
                    }
                } else {
                    Log.e(_TAG_, "REV VAL ) IS EMPTY");
                }
            } else {
                // For 4xx/5xx statuses the body is read from the error stream.
                BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream()));

                StringBuilder result = new StringBuilder();
                String line = "";
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
                in.close();

                Log.e(_TAG_, "ERROR>>> : " + result);
            }




        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) httpURLConnection.disconnect();
        }

        return "9";
    }


    /**
     * ctx is not used. There is no reachability check, so an offline device fails inside
     * getResponseCode, lands in the catch and gets "9".
     */
    public static String GetMyIP_com(Context ctx) {
        try {
            String url = "https://api.myip.com/";
            URL Url = new URL(url);
            HttpURLConnection httpURLConnection = null;
            httpURLConnection = (HttpURLConnection) Url.openConnection(); // 웹 서버 연결

            // 제한시간 부여
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(10000);

            httpURLConnection.setDoInput(true); // InputStream으로 서버로 부터 응답
            httpURLConnection.setDoOutput(true); // OutputStream으로 POST 데이터 전달
            httpURLConnection.setRequestMethod("POST"); // POST 방식

            int HttpStatus = httpURLConnection.getResponseCode();

            if (HttpStatus == HttpURLConnection.HTTP_OK || HttpStatus == HttpURLConnection.HTTP_CREATED) {
                BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                StringBuilder result = new StringBuilder();
                String line = "";

                while ((line = in.readLine()) != null) {
                    result.append(line);
                }

                in.close();

                String sRet = result.toString();
                Log.e(_TAG_, "[MY_IP] :: " + sRet);
                // Lines are joined with no separator, so a multi-line body comes back as one line.
                return sRet;

            } else {
                Log.e(_TAG_, "[MY_IP] :: ERROR>>> : (Status)" + HttpStatus);
                BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream()));

                StringBuilder result = new StringBuilder();
                String line = "";
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
                in.close();

                Log.e(_TAG_, "[MY_IP] :: ERROR>>> : " + result);

                return "8";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "9";
    }



    /**
     * Blocks the calling thread until the pooled task ends, with no timeout of its own; the wait
     * is bounded only by the connection timeouts inside GetMyIP_com. The result is the body, "8",
     * "9" or null.
     */
    public static String GetMyIP_com_Async_Wait(Context ctx) {
        try {
            Future<String> future = executorNetService.submit(new GetMyIPComAsyncTask(ctx, "MyIP.COM"));

            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }


        // Reached when the wait is interrupted or the task throws.
        return null;
    }

}
