package kr.co.solnelio.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat

/**
 * 블루버드 내장 스캐너 등록기.
 *
 * 원리:
 *  1) `kr.co.bluebird.android.bbapi.action.BARCODE_OPEN` 인텐트 전송 → 스캐너 활성화.
 *  2) `kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA` 방송 수신.
 *  3) 매개변수 `EXTRA_BARCODE_DECODING_DATA` = byte[] (UTF-8 로 디코딩).
 *  4) 개행/CR 제거 후 콜백 전달.
 *
 * stop() 에서 리시버 해제 후 CLOSE 를 보내 스캐너 해제.
 */
object BluebirdScanner {
    private const val TAG = "DSKIM.Bluebird"
    private const val ACTION_OPEN = "kr.co.bluebird.android.bbapi.action.BARCODE_OPEN"
    private const val ACTION_CLOSE = "kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE"
    private const val ACTION_DECODE_DATA = "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA"
    private const val EXTRA_DATA = "EXTRA_BARCODE_DECODING_DATA"

    private var receiver: BroadcastReceiver? = null

    fun start(ctx: Context, onBarcode: (String) -> Unit) {
        if (receiver != null) return
        val appCtx = ctx.applicationContext
        val r = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (intent.action != ACTION_DECODE_DATA) return
                val bytes = intent.getByteArrayExtra(EXTRA_DATA) ?: return
                val raw = String(bytes, Charsets.UTF_8)
                    .replace("\r", "").replace("\n", "").trim()
                if (raw.isNotEmpty()) {
                    Log.d(TAG, "barcode: $raw")
                    onBarcode(raw)
                }
            }
        }
        receiver = r
        // 스캐너 측 broadcast 를 받기 위해 RECEIVER_EXPORTED 플래그로 등록.
        ContextCompat.registerReceiver(
            appCtx, r, IntentFilter(ACTION_DECODE_DATA),
            ContextCompat.RECEIVER_EXPORTED
        )
        try { appCtx.sendBroadcast(Intent(ACTION_OPEN)) }
        catch (e: Exception) { Log.w(TAG, "OPEN 실패", e) }
        Log.i(TAG, "블루버드 스캐너 시작")
    }

    fun stop(ctx: Context) {
        val appCtx = ctx.applicationContext
        receiver?.let { try { appCtx.unregisterReceiver(it) } catch (_: Exception) {} }
        receiver = null
        try { appCtx.sendBroadcast(Intent(ACTION_CLOSE)) } catch (_: Exception) {}
    }
}
