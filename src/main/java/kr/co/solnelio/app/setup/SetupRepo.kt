/*
 * Sends a business-number search to a company lookup endpoint and turns the JSON reply into
 * CorpInfo objects. searchByBizNo runs the request on a new background thread: buildEnvelope
 * builds the request text, the response is read as UTF-8 and logged, and parse extracts the
 * companies. Results go through a Handler on the main looper, so callers get exactly one of
 * onSuccess or onError on the UI thread. A non-2xx status and any exception both end in onError
 * with a user-facing message.
 */
package kr.co.solnelio.app.setup

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.BufferedReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.text.Charsets
import org.json.JSONObject

/**
 * CorpBizSearch REST 직접 호출.
 *
 * body: { "header": {...}, "body": { "CRUD":"SEARCH", "SearchType":"BIZNO", "SearchWord":"<사업자번호>" } }
 * ApiKey 헤더 사용.
 *
 * 응답 body.Table[] 에서 회사 목록 추출.
 */
object SetupRepo {
    private const val TAG = "DEVLOG.SetupRepo"

    private const val ENDPOINT = "/api/v1/SvcAdmin/CorpBizSearch"

    fun searchByBizNo(
        bizNo: String,
        onSuccess: (List<CorpInfo>) -> Unit,
        onError: (String) -> Unit
    ) {
        // Bound to the main looper whatever thread calls this, so every posted callback runs on
        // the UI thread.
        val main = Handler(Looper.getMainLooper())
        thread {
            try {
                val p = buildEnvelope(bizNo)
                val conn = (URL("https://restapi.backend.example" + ENDPOINT).openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 7_000
                    readTimeout = 15_000
                    doInput = true
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                    setRequestProperty("Accept", "application/json")
                    setRequestProperty("ApiKey", "YOUR_API_KEY")
                }
                // The body must be written before responseCode is read; use closes the writer and
                // with it the output stream.
                OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { it.write(p); it.flush() }
                val code = conn.responseCode
                // For an error status the error stream is read instead of inputStream; a null
                // stream leaves an empty body through orEmpty.
                val body = (if (code in 200..299) conn.inputStream else conn.errorStream)
                    ?.bufferedReader(Charsets.UTF_8)?.use(BufferedReader::readText).orEmpty()
                Log.i(TAG, "CorpBizSearch HTTP $code\n  req=$p\n  resp=$body")

                if (code !in 200..299) {
                    main.post { onError("서버 오류 (HTTP $code)") }
                    // Leaves the thread lambda so that onSuccess is not posted after onError.
                    return@thread
                }
                val list = parse(body)
                main.post { onSuccess(list) }
            } catch (e: Exception) {
                // Catches connection failures, the 7 s connect and 15 s read timeouts, and JSON
                // errors thrown by parse, all reported with the same network message.
                Log.e(TAG, "CorpBizSearch 예외", e)
                main.post { onError("조회 실패: 네트워크를 확인해 주세요.") }
            }
        }
    }

    /** header + body 의 SearchType=BIZNO 봉투 생성 */
    private fun buildEnvelope(bizNo: String): String {
        // Local time with milliseconds, formatted as year-month-day hour:minute:second.millis.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.KOREA).format(Date())
        val header = JSONObject().apply {
            put("_date", now)
            put("_ver", "1.0.0")
            put("IsFlag", 0)
            put("IsExtFlag", 1)
            put("ExtPara", "")
        }
        val body = JSONObject().apply {
            put("CRUD", "SEARCH")
            put("SearchType", "BIZNO")
            put("SearchWord", bizNo)
        }
        return JSONObject().apply {
            put("header", header)
            put("body", body)
        }.toString()
    }

    /** body.Table[*] → 회사목록 */
    private fun parse(resp: String): List<CorpInfo> {
        // A blank reply or a missing body or Table yields an empty list; only text that is not a
        // JSON object throws. Non-object entries are skipped and absent fields become empty
        // strings, so a row without PDA_URL is later dropped by SetupActivity.
        val out = ArrayList<CorpInfo>()
        if (resp.isBlank()) return out
        val root = JSONObject(resp)
        val body = root.optJSONObject("body") ?: return out
        val table = body.optJSONArray("Table") ?: return out
        for (i in 0 until table.length()) {
            val t = table.optJSONObject(i) ?: continue
            out.add(
                CorpInfo(
                    corpCode = t.optString("CorpCode", ""),
                    corpName = t.optString("CorpName", ""),
                    pdaUrl = t.optString("PDA_URL", ""),
                    analyticsUrl = t.optString("ANALYTICS_URL", ""),
                    gwUrl = t.optString("GW_URL", ""),
                    scmUrl = t.optString("SCM_URL", ""),
                    kioskUrl = t.optString("KIOSK_URL", "")
                )
            )
        }
        return out
    }
}
