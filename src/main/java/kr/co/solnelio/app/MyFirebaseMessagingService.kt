/*
 * Turns each incoming FCM data message into one action chosen by its type field: a notification
 * whose tap opens a link in MainActivity, a dial screen, a notification with accept and reject
 * buttons, or a WorkManager job. onMessageReceived first fills in its fields in a fixed order: the
 * data map, then the info JSON, then the notification payload, then a default link and type. It
 * then calls ensureChannels and dispatches on the type. Every display branch goes through
 * showNotification with a PendingIntent from buildOpenIntent or buildDialIntent. channelIdOf maps
 * the payload's channel key to one of the three channel IDs that ensureChannels creates, so the
 * two must stay in step, and onNewToken passes refreshed tokens to FcmTokenRegistrar.
 */
package kr.co.solnelio.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.net.URL

import kr.co.solnelio.app.AppCfg.StaticAppCfg

import org.json.JSONObject

/**
 * FirebaseMessagingService
 *
 * data 페이로드의 type 별 처리
 * - type=notify     : 일반 알림 (type 이 없으면 notify 로 처리)
 * - type=call       : 전화 다이얼 (phone 이 없으면 link 열기)
 * - type=sync       : WorkManager 작업 실행 (MyWorker)
 * - type=urgent     : 긴급 채널 알림 (channel 미지정 시 urgent)
 * - type=gps        : LocationWorker 즉시 실행
 * - type=confirm    : 수락/거부 액션 버튼이 있는 알림
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        // Missing keys become empty strings, so later checks test isEmpty rather than null; type
        // and channel are lowercased so "URGENT" and "urgent" dispatch the same way.
        var type = (data["type"] ?: "").lowercase()
        var title = data["title"] ?: ""
        var body = data["body"] ?: ""
        var link = data["link"] ?: ""
        var image = data["image"] ?: ""
        val channel = (data["channel"] ?: "").lowercase()
        // A missing or non-numeric id becomes 0, so such pushes share notification ID 0 and each
        // one replaces the one before; "abc" gives 0 and "12" gives 12.
        val id = data["id"]?.toIntOrNull() ?: 0

        // title/body 가 없으면 info JSON 에서 읽음
        if (title.isEmpty() && body.isEmpty()) {
            // The info JSON is read only when both title and body are empty, and the literal
            // string "null" counts as absent. Each key is copied only if present, and malformed
            // JSON is printed and leaves every field unchanged.
            data["info"]?.takeIf { it.isNotEmpty() && it != "null" }?.let { jsonStr ->
                try {
                    val obj = JSONObject(jsonStr)
                    if (obj.has("link")) link = obj.optString("link", link)
                    if (obj.has("image")) image = obj.optString("image", image)
                    if (obj.has("title")) title = obj.optString("title", title)
                    if (obj.has("body")) body = obj.optString("body", body)
                } catch (e: Exception) { e.printStackTrace() }
            }
        }

        // notification 페이로드 백업 (data 누락 시)
        remoteMessage.notification?.let { n ->
            if (title.isEmpty()) title = n.title ?: ""
            // This runs after the info JSON, so the notification payload only fills what neither
            // the data map nor info supplied.
            if (body.isEmpty()) body = n.body ?: ""
        }

        // link 기본값
        if (link.isEmpty() || link == "null") {
            // Both an empty link and the literal "null" fall back to the app's root URL, so link
            // is never empty after this point.
            link = StaticAppCfg.CFG_APP_URL + "/"
        }
        // An absent type is treated as notify, and an unrecognised type also ends in the else
        // branch below.
        if (type.isEmpty()) {
            type = "notify"
        }

        Log.d(TAG, "onMessageReceived type=$type, channel=$channel, title=$title, link=$link")

        // This runs before the dispatch, so channels are created even for sync and gps messages
        // that show nothing.
        ensureChannels()

        when (type) {
            "sync" -> {
                // A new, non-unique MyWorker request is enqueued each time, so repeated sync
                // pushes each add their own job.
                scheduleJob()
                return
            }
            "call" -> {
                val phone = data["phone"] ?: ""
                // A non-empty phone makes the tap open the dialer instead of the link. The channel
                // key passes through unchanged, so an empty key resolves to the default channel.
                showNotification(
                    notifId = id,
                    channelKey = channel,
                    title = title,
                    body = body,
                    image = image,
                    contentIntent = if (phone.isNotEmpty()) buildDialIntent(phone, id * 10)
                    else buildOpenIntent(link, id * 10),
                    actions = null
                )
                return
            }
            "gps" -> {
                // 서버 위치 요청 → LocationWorker 실행
                triggerGpsUpload()
                return
            }
            "confirm" -> {
                // 수락/거부 액션 버튼이 있는 알림
                val accept = data["acceptText"] ?: "수락"
                val reject = data["rejectText"] ?: "거부"
                // A missing acceptLink or rejectLink falls back to link, which has already been
                // defaulted.
                val acceptLink = data["acceptLink"] ?: link
                val rejectLink = data["rejectLink"] ?: link
                // Request codes id*10, id*10+1 and id*10+2 keep the body tap and both buttons as
                // separate PendingIntents; for id 7 they are 70, 71 and 72. With equal codes all
                // three would be one PendingIntent, and FLAG_UPDATE_CURRENT would make each target
                // open the last URL written.
                val acceptAction = NotificationCompat.Action(
                    0, accept, buildOpenIntent(acceptLink, id * 10 + 1)
                )
                val rejectAction = NotificationCompat.Action(
                    0, reject, buildOpenIntent(rejectLink, id * 10 + 2)
                )
                // Unlike notify and call, an empty channel key defaults to the urgent channel
                // here.
                showNotification(
                    notifId = id,
                    channelKey = if (channel.isEmpty()) CH_KEY_URGENT else channel,
                    title = title,
                    body = body,
                    image = image,
                    contentIntent = buildOpenIntent(link, id * 10),
                    actions = listOf(acceptAction, rejectAction)
                )
                return
            }
            "urgent" -> {
                // Same channel defaulting as confirm, but without action buttons.
                showNotification(
                    notifId = id,
                    channelKey = if (channel.isEmpty()) CH_KEY_URGENT else channel,
                    title = title,
                    body = body,
                    image = image,
                    contentIntent = buildOpenIntent(link, id * 10),
                    actions = null
                )
                return
            }
            else -> {
                // "notify" 및 기타 → 본문을 클릭하면 link 페이지가 열림
                showNotification(
                    notifId = id,
                    channelKey = channel,
                    title = title,
                    body = body,
                    image = image,
                    contentIntent = buildOpenIntent(link, id * 10),
                    actions = null
                )
            }
        }
    }

    /**
     * FCM calls this when it issues a new token. A registration exception is only printed, so the
     * callback itself does not fail.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "onNewToken($token)")
        try {
            FcmTokenRegistrar.registerWithSaved(applicationContext, token)
        } catch (e: Exception) { e.printStackTrace() }
    }

    // ── 알림 표시 (type별 채널 + BigPicture + 액션) ──────────────────────────
    private fun showNotification(
        notifId: Int,
        channelKey: String,
        title: String,
        body: String,
        image: String,
        contentIntent: PendingIntent,
        actions: List<NotificationCompat.Action>? // 알림 액션 버튼 (예: 수락/거부)
    ) {
        // On Android O and later the channel's sound and importance control the alert, so this
        // sound and PRIORITY_HIGH below only take effect on older versions.
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channelId = channelIdOf(channelKey)

        // BigTextStyle is the default expanded layout; an image that loads replaces it with
        // BigPictureStyle below.
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.m_circle_2)               // 상태바 작은 아이콘
            .setColor(0xFF323E4E.toInt())
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title)
                    .bigText(body)
            )
            .setAutoCancel(true)
            .setSound(soundUri)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(contentIntent)

        // 큰 이미지가 있으면 BigPictureStyle 적용
        if (image.isNotEmpty() && image != "null") {
            try {
                // The image is downloaded synchronously inside the message callback, and use
                // closes the stream. An exception from a bad URL or the network is printed, and
                // the notification is still posted with the text style.
                val bmp = URL(image).openStream().use { BitmapFactory.decodeStream(it) }
                builder.setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bmp)
                        .setBigContentTitle(title)
                        .setSummaryText(body)
                )
            } catch (e: Exception) { e.printStackTrace() }
        }

        // 액션 버튼 추가
        actions?.forEach { builder.addAction(it) }

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting with an ID that is already shown replaces that notification instead of adding
        // another.
        nm.notify(notifId, builder.build())
    }

    /** 알림 클릭 시 link URL 로 MainActivity 진입 */
    private fun buildOpenIntent(url: String, reqCode: Int): PendingIntent {
        // The target URL travels as the "url" extra. CLEAR_TOP finishes any activities above an
        // existing MainActivity in the task.
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtras(Bundle().apply {
                putString("url", url)
            })
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // PendingIntent matching ignores extras, so only reqCode tells these apart.
        // FLAG_UPDATE_CURRENT overwrites the url of an earlier PendingIntent that has the same
        // reqCode.
        return PendingIntent.getActivity(
            this, reqCode, intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /** type=call → 전화 다이얼 화면을 띄움 */
    private fun buildDialIntent(phone: String, reqCode: Int): PendingIntent {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(
            this, reqCode, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Only the exact keys "urgent" and "silent" select their channels; any other key, including an
     * empty one, maps to the default channel. ensureChannels has already created the target
     * channel before any notification is shown.
     */
    private fun channelIdOf(key: String): String = when (key) {
        CH_KEY_URGENT -> CH_URGENT
        CH_KEY_SILENT -> CH_SILENT
        else          -> CH_DEFAULT
    }

    /** 채널 3종 생성 (Android O+). 같은 ID 중복 생성은 no-op. */
    private fun ensureChannels() {
        // An existing channel keeps the sound, vibration and importance it was first created with.
        // Editing those values below only affects devices where the channel ID is new.
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val audioAttr = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        // 이전 기본 채널(solnelio_default) 삭제
        try { nm.deleteNotificationChannel("solnelio_default") } catch (e: Exception) { e.printStackTrace() }

        // ① 기본(default v2): 보통 중요도
        nm.createNotificationChannel(
            NotificationChannel(CH_DEFAULT, "일반 알림", NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "일반 푸시 알림"
                setSound(defaultSound, audioAttr)
                enableVibration(true)
                // Timings alternate off and on in milliseconds, starting with a 0 ms delay: two
                // 250 ms buzzes with a 150 ms gap.
                vibrationPattern = longArrayOf(0, 250, 150, 250)
                enableLights(true)
            }
        )

        // ② 긴급(urgent): 높은 중요도 (배차/긴급주문 등)
        nm.createNotificationChannel(
            NotificationChannel(CH_URGENT, "긴급 알림", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "긴급 푸시 (배차/긴급주문 등)"
                setSound(defaultSound, audioAttr)
                enableVibration(true)
                // Three 400 ms buzzes separated by 250 ms gaps.
                vibrationPattern = longArrayOf(0, 400, 250, 400, 250, 400)
                enableLights(true)
            }
        )
        // ③ 무음(silent): 소리/진동 없는 조용한 알림
        nm.createNotificationChannel(
            NotificationChannel(CH_SILENT, "무음 알림", NotificationManager.IMPORTANCE_LOW).apply {
                description = "소리/진동 없는 조용한 알림"
                enableVibration(false)
                // A null sound with null attributes makes the channel play no sound.
                setSound(null, null)
            }
        )
    }

    // ─── WorkManager 통합 ────────────────────────────────────────────────

    private fun scheduleJob() {
        // The request has no constraints or input data; MyWorker runs once when WorkManager
        // schedules it.
        val work = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
        WorkManager.getInstance(this)
            .beginWith(work)
            .enqueue()
    }

    /**
     * type=gps 푸시 → LocationWorker 를 고유 작업(FCM_GPS)으로 즉시 enqueue (기존 작업은 교체).
     * WorkManager 오류 시에도 FCM 수신이 죽지 않도록 catch.
     */
    private fun triggerGpsUpload() {
        try {
            val work = OneTimeWorkRequest.Builder(LocationWorker::class.java).build()
            // REPLACE cancels any pending or running FCM_GPS job, so a burst of gps pushes ends
            // with only the newest request queued.
            WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork("FCM_GPS", ExistingWorkPolicy.REPLACE, work)
            Log.d(TAG, "gps 푸시 → LocationWorker enqueue")
        } catch (e: Exception) {
            Log.e(TAG, "gps 업로드 트리거 실패", e)
        }
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
        /**
         * These are the channel IDs registered with the system. Renaming one creates a new channel
         * on devices and leaves the old one in settings until it is deleted.
         */
        private const val CH_DEFAULT = "solnelio_default_v2"
        private const val CH_URGENT  = "solnelio_urgent"
        private const val CH_SILENT  = "solnelio_silent"
        /**
         * These are payload keys that channelIdOf compares after lowercasing. They differ from the
         * channel IDs actually registered.
         */
        private const val CH_KEY_URGENT = "urgent"
        private const val CH_KEY_SILENT = "silent"
    }
}
