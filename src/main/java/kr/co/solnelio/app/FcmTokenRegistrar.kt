/*
 * Registers this device's FCM token with a server by POSTing a JSON body built from the login
 * codes, the app package name, the device model and the token. register saves the login codes to
 * SharedPreferences and then fetches the current token. registerWithSaved reads those saved codes
 * back, so it can only send after register has stored them at least once. Both paths end in post,
 * which runs the HTTP call on a new background thread and only logs the result.
 */
package kr.co.solnelio.app

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * FCM 토큰을 서버에 등록.
 *
 * 엔드포인트: POST [ENDPOINT]
 * 바디 (JSON):
 *   { CRUD:"", CorpCode, StCode, UserID, AppName:"<packageName>", ProductCode:"PDA",
 *     Platform:"AOS", HashKey:"<FCM token>", DeviceModel:"<Build.MODEL>" }
 * 헤더: Content-Type: application/json
 *
 * 로그인 정보는 SharedPreferences 에 저장되어 토큰 갱신 시 [registerWithSaved] 에서 재사용.
 * 로그인 정보가 없으면 등록을 보류.
 */
object FcmTokenRegistrar {
    private const val TAG = "DSKIM.FcmReg"
    /**
     * The preference file and its three keys are written by saveLogin and read by
     * registerWithSaved, so both sides must keep the same names or saved logins are lost.
     */
    private const val PREF = "fcm_reg"
    private const val K_CORP = "corp"
    private const val K_ST = "st"
    private const val K_USER = "user"
    private const val ENDPOINT =
        "/api/v1/SvcPartnerFirebase/Solnelio_Partner_FirebaseToken_Save"

    /** 로그인 성공 시 호출 — 토큰 획득 후 서버에 등록. */
    @JvmStatic
    fun register(context: Context, corpCode: String, stCode: String, userID: String) {
        // The codes are saved before the token fetch, so a later token refresh can still
        // re-register even if this fetch fails.
        saveLogin(context, corpCode, stCode, userID)
        val appCtx = context.applicationContext
        fetchTokenAndPost(appCtx, corpCode, stCode, userID)
    }

    /** FCM 토큰 갱신 콜백 — 저장된 로그인으로 재등록. 로그인 정보가 없으면 보류. */
    @JvmStatic
    fun registerWithSaved(context: Context, newToken: String?) {
        val p = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val corp = p.getString(K_CORP, "") ?: ""
        val st = p.getString(K_ST, "") ?: ""
        val user = p.getString(K_USER, "") ?: ""
        // Only corp and user gate the send; an empty st is still posted. Missing keys read back as
        // empty strings.
        if (corp.isEmpty() || user.isEmpty()) {
            Log.d(TAG, "onNewToken: 로그인 정보 없음 → 등록 보류 (다음 로그인 시 전송)")
            return
        }
        val appCtx = context.applicationContext
        // A non-empty token handed in by the refresh callback is sent directly. A null or empty
        // one falls back to asking FirebaseMessaging for the current token.
        if (!newToken.isNullOrEmpty()) {
            post(appCtx, corp, st, user, newToken)
        } else {
            fetchTokenAndPost(appCtx, corp, st, user)
        }
    }

    private fun saveLogin(context: Context, corp: String, st: String, user: String) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
            .putString(K_CORP, corp)
            .putString(K_ST, st)
            .putString(K_USER, user)
            .apply()
    }

    private fun fetchTokenAndPost(appCtx: Context, corp: String, st: String, user: String) {
        // The catch covers only exceptions thrown while requesting the task; failures of the task
        // itself arrive in the failure listener.
        try {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { tk -> post(appCtx, corp, st, user, tk) }
                .addOnFailureListener { e -> Log.e(TAG, "FCM 토큰 획득 실패", e) }
        } catch (e: Exception) {
            Log.e(TAG, "FCM 토큰 요청 예외", e)
        }
    }

    private fun post(appCtx: Context, corp: String, st: String, user: String, token: String?) {
        // This check runs before any thread starts, so an empty token never spawns one.
        if (token.isNullOrEmpty()) {
            Log.e(TAG, "토큰이 비어있어 등록 스킵")
            return
        }
        // thread {} starts at once; the blocking HttpURLConnection work stays off the caller's
        // thread.
        thread {
            try {
                val body = JSONObject().apply {
                    put("CRUD", "")
                    put("CorpCode", corp)
                    put("StCode", st)
                    put("UserID", user)
                    put("AppName", appCtx.packageName)
                    put("ProductCode", "PDA")
                    put("Platform", "AOS")
                    put("HashKey", token)
                    put("DeviceModel", Build.MODEL)
                }.toString()

                val u = URL("https://push.app-server.example$ENDPOINT")
                val conn = u.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                // The connection waits up to 5 s to connect and 10 s to read; either timeout
                // throws into the catch below.
                conn.connectTimeout = 5000
                conn.readTimeout = 10000
                conn.doInput = true
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                conn.setRequestProperty("Accept", "application/json")
                // 전용 FCM 서버용 API 키 — X-Api-Key 헤더.
                conn.setRequestProperty("X-Api-Key", "YOUR_API_KEY")
                OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { w ->
                    w.write(body); w.flush()
                }
                val code = conn.responseCode
                // A 2xx code reads the normal body. Any other code reads errorStream, which may be
                // null and then leaves resp as an empty string.
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                val resp = stream?.let {
                    BufferedReader(InputStreamReader(it)).use { br -> br.readText() }
                } ?: ""
                // 요청 URL / Body / 응답 코드+응답 본문을 한 줄로 묶어 로그캣에 남긴다.
                android.util.Log.i(TAG,
                    "FCM 등록 POST → $u \n  req=$body \n  HTTP $code resp=$resp")
            } catch (e: Exception) {
                // Failures are only logged; nothing in this object retries the POST.
                android.util.Log.e(TAG, "FCM 등록 POST 예외", e)
            }
        }
    }
}
