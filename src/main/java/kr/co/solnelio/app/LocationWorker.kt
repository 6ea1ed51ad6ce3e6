/*
 * Runs a long-lived WorkManager job that keeps a location foreground notification up, listens to
 * the platform LocationManager, and forwards the latest fix to the shared StaticValues, a WebView
 * page and a delivery-location server. doWork checks the fine-location permission, promotes the
 * work to the foreground and posts getProviders to the main looper so the listener registers
 * there. It then suspends in simulateLocationUpdates, a one-second loop. The listener and
 * getProviders write the shared lateinit location. Each due tick reads it, updates StaticValues
 * and starts a plain thread that asks the server whether work is on, checks the daily time window,
 * and either buffers the fix in SQLite for a throttled batch POST or sends it at once by GET. When
 * a thread clears isOk, the loop cancels the notification and two unique work names and ends, and
 * a finally block stops activity tracking and location updates.
 */
package kr.co.solnelio.app

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Reader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import kotlin.math.max

import kotlinx.coroutines.delay

import kr.co.solnelio.app.AppCfg.StaticAppCfg
import kr.co.solnelio.app.LibUtil.UtilNet
import kr.co.solnelio.app.Network.NetAPIDev
import kr.co.solnelio.app.sqllite.GPSLogData

import org.json.JSONObject

/**
 * A CoroutineWorker whose doWork does not return until the loop in simulateLocationUpdates breaks,
 * so the work counts as running for as long as that loop runs. When WorkManager stops the work,
 * the loop's delay throws a cancellation, and the loop's finally block still removes the listener.
 */
class LocationWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    /**
     * Besides tagging logs, TAG also builds the unique work names TAG + "1" and TAG + "2" that the
     * loop cancels when it stops, so renaming it changes which work gets cancelled.
     */
    val TAG = "DSKIM"
    private var isGPSON = false
    /**
     * Holds the most recent fix. It is written on the main looper by the listener and by
     * getProviders, and read by the loop and by the background threads it starts; every read in
     * the loop is guarded by isInitialized. A thread reads it when it runs, so if a newer fix
     * arrives in between, its coordinates can differ from the ones the loop just stored.
     */
    private lateinit var location : Location

    companion object {
        /**
         * Used as the notification id for ForegroundInfo and cancel, and, as the string "12345",
         * as the notification channel id; the builder and the channel check both use that string
         * form and must stay equal.
         */
        const val FOREGROUND_SERVICE_ID = 12345
        /**
         * In a companion object, so one value is shared by every instance in the process. In this
         * class it is only read. While it is 0 the server section (IsWork, time window, storage
         * and upload) runs; any other value skips that section, while StaticValues and the WebView
         * callback are still updated.
         */
        var onlyOneDBG = 0
    }


    /**
     * Resolved on first use, which is normally getProviders on the main looper; the finally block
     * in simulateLocationUpdates also touches it when updates are removed.
     */
    private val locationManager by lazy {
        Log.e(TAG, "LAZY... CONTEXT")
        applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * Keeps fixes from the network and GPS providers without comparing their accuracy, so
     * whichever arrives last wins; fixes from any other provider fall through the when and are
     * ignored.
     */
    private val listener = object : LocationListener {
        override fun onLocationChanged(newLocation: Location) {
            Log.e(TAG, "AA:$newLocation");
            when(newLocation.provider){
                LocationManager.NETWORK_PROVIDER->{
                  Log.d("$TAG" + "1", "=> get GPS NET")
                  location = newLocation
                }
                LocationManager.GPS_PROVIDER ->{
                  Log.d("$TAG" + "1", "=> get GPS GPS")
                  location = newLocation

                }
            }
        }

        // Re-registers this same listener on the provider that was just turned on, with the same
        // 15 s / 20 m limits that getProviders uses.
        override fun onProviderEnabled(provider: String) {
            locationManager.requestLocationUpdates(provider,
                15000L, 20.0f, this)
            Log.e(TAG, "1111 provider :ENABLE ")
            Log.e(TAG, provider)
        }
        // Only logs the change; the stored location stays at the last fix received.
        override fun onProviderDisabled(provider: String) {
            super.onProviderDisabled(provider)
            Log.e(TAG, "1111 provider :DISABLE ")
            Log.e(TAG, provider)
        }
    }

    /**
     * Main-looper handler. getProviders is posted here because requestLocationUpdates with a
     * listener delivers on the calling thread's Looper, and the worker's coroutine thread has
     * none; WebView loadUrl calls are posted here because a WebView must be used from the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Always returns success, either at once when permission is missing or after the update loop
     * has ended; nothing here returns failure or retry.
     */
    override suspend fun doWork(): Result {

        // 위치 권한이 없으면 GPS 수집/업로드 자체를 건너뜀.
        val hasLocationPerm = ContextCompat.checkSelfPermission(
            applicationContext, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // Missing permission ends the run as a success, so WorkManager neither marks it failed nor
        // retries it.
        if (!hasLocationPerm) {
            Log.w(TAG, "[PLAY심사 임시제외] 위치 권한 없음 — GPS 작업 skip")
            return Result.success()
        }

        Log.e(TAG, "doWork: notification Create" )
        // Cast to a nullable type: when the service is null, channel creation is skipped and the
        // builder still runs.
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val notificationIntent = Intent()
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)

        // The channel id passed here is the same string that the channel check below creates, so
        // the notification lands on that channel on Android O and later.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext, "$FOREGROUND_SERVICE_ID")


        builder.setSmallIcon(R.drawable.m_circle_2)
        builder.setContentTitle("알림")
        builder.setDefaults(Notification.DEFAULT_ALL)
        builder.setContentText("위치 정보가 서버로 공유 됩니다.")

        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(false)
        builder.setSmallIcon(R.drawable.m_circle_2)

        // The extra UI message is added as a single inbox line only when it has non-blank text;
        // otherwise the plain content text is shown.
        if (!Util.StrUtil.isNullOrWhitespace(StaticAppCfg.RunCFG.UISetting.NotifiExtMsg)) {
            builder.setStyle(NotificationCompat.InboxStyle().addLine(StaticAppCfg.RunCFG.UISetting.NotifiExtMsg))
        }

        // Priority only affects devices before Android O; from O on, the channel importance set
        // below governs how the notification appears.
        builder.priority = NotificationCompat.PRIORITY_LOW


        val notificationMCode = "$FOREGROUND_SERVICE_ID"
        // The channel is created only when it is absent. Once a channel exists, Android keeps its
        // settings, so later edits to the name, description or importance here do not reach
        // devices that already have it.
        if (notificationManager != null && notificationManager.getNotificationChannel(notificationMCode) == null) {
            val notificationChannel = NotificationChannel(
                notificationMCode, "Location Service",
                NotificationManager.IMPORTANCE_HIGH)

            notificationChannel.description = "This channel is used by location service"
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // Built after the channel check so the channel exists before the notification is posted
        // through ForegroundInfo.
        val notification = builder.build()
        // From Android Q on, the foreground type must be given, and these types must also be
        // declared for the worker's foreground service in the manifest. setForegroundAsync returns
        // a future that is not awaited, so the code continues at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val info = ForegroundInfo(FOREGROUND_SERVICE_ID, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION or ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
            setForegroundAsync(info)
        } else {
            val info = ForegroundInfo(FOREGROUND_SERVICE_ID, notification)
            setForegroundAsync(info)
        }

        // Posted rather than called directly so the location requests bind to the main Looper; the
        // loop below starts without waiting for it, which is why its first ticks may find location
        // not yet set.
        handler.post {
            getProviders()

        }
        // Suspends here until the loop breaks or the work is cancelled; success is returned only
        // after a normal break.
        simulateLocationUpdates()

        return Result.success()
    }


    /**
     * Decides whether a new fix is far enough from the last stored one to store. A threshold of 0
     * always stores, a negative threshold never stores, and a positive threshold stores only when
     * the distance is strictly greater. Example: with 20 m, a move of 15 m returns false and one
     * of 25 m returns true. If distanceBetween throws, it returns true, so an error stores the fix
     * rather than dropping it.
     */
    private fun _IsUpdateGPS( OldLat :  Double, OldLng : Double, NewLat : Double, NewLng:Double,  thresholdMeter : Int) : Boolean{

        if (thresholdMeter == 0) {
            return  true
        }else{
            if (thresholdMeter > 0) {
                // distanceBetween puts the distance in metres in results[0]; it needs at least one
                // slot, and four are given.
                val results = FloatArray(3 + 1)
                try {
                     Location.distanceBetween(OldLat, OldLng, NewLat, NewLng, results)
                     if (results[0] <= thresholdMeter ) {
                         return  false
                     }else{
                         return  true
                     }
                }catch ( ex : Exception){
                   ex.printStackTrace()
                   return  true
                }
            }else{
                return  false
            }


        }

    }


    /**
     * Wraps a value in single quotes and doubles any quote inside it, so "a'b" becomes "'a''b'".
     * It is used only to build the text of the SQLite WHERE clause passed to GetList.
     */
    private fun sqlQuote(value: String): String {
        return "'" + value.replace("'", "''") + "'"
    }


    /**
     * A one-second polling loop. Its locals (push time, distance origin, IsWork cache,
     * batch-upload time and the isOk flag) live for one run of the worker and are shared with the
     * threads each push starts. The loop ends only when a thread clears isOk, or by cancellation.
     */
    private suspend fun simulateLocationUpdates() {
        Log.e("$TAG-CRE", "CRATE - simulateLocationUpdates ")

        // SQLite 배치 업로드 주기
        val GPS_UPLOAD_INTERVAL_MS = 60_000L
        // Cleared only inside the background threads, when IsWork returns "2" or the current time
        // is outside the window. The loop reads it at the end of each tick, so it stops on a later
        // tick after the thread has run.
        var isOk = true
        // getProviders() 재요청이 handler 에 올라가 있는지 여부
        var isProviderRequestPosted = false
        // 마지막 SQLite 배치 업로드 시도 시점
        var lastSqliteBatchUploadAt = 0L

        // 서버 IsWork 결과 캐시
        var cached_iswork_sectionEndAt = 0L     // 마지막 IsWork 호출 시점
        // The cached IsWork result starts as "1", which is not the stop value "2". It is only used
        // once a real call has set cached_iswork_sectionEndAt.
        var cached_iswork_status = "1"         // 서버 응답 기본값 "1"
        // An IsWork answer is reused for 300000 ms. Example: a call at 1000000 ms elapsed, then a
        // push at 1200000 uses the cache with 100 s left; a push at 1300000 gives a difference of
        // exactly 300000, which is not less than the limit, so a fresh call is made.
        val IS_WORK_CACHE_MS = 300_000L

        applicationContext?.let {
            // Started once per run and paired with ActivityTracker.stop in the finally block, so
            // every exit from the loop stops it.
            ActivityTracker.start(it)
        }

        // 0 means nothing pushed yet. Because elapsedRealtime counts from boot, the first tick
        // that has a fix normally passes the interval check at once.
        var lastLocationPushedAt = 0L

        // The fix the distance gate measures from: the first one seen, then each one stored.
        var OldLat = Double.NaN
        var OldLng = Double.NaN

        // The location updates and activity tracking end with the loop, also when the work is cancelled.
        try {
        //### Loop - While
        delay(1000)
        // A tick is a push check followed by a one-second delay. Each push runs three steps in
        // order: the StaticValues update, the branch selection, and the stop check.
        while(true){

            // location stays unset until the listener or getProviders stores a fix; ticks without
            // one go to the retry branch below.
            if (this::location.isInitialized) {
                // ActivityTracker 권장 주기를 하한으로 사용 (GPSRefreshTime 보다 짧아지지 않음)
                val updIntervalMs: Long = if (ActivityTracker.isEnabled) {
                    // The tracker can only lengthen the interval. With GPSRefreshTime 10000: a
                    // recommendation of 30000 gives 30000, and 5000 gives 10000.
                    max(StaticValues.GPSRefreshTime.toLong(), ActivityTracker.getRecommendedGpsIntervalMs())
                } else {
                    // Without the tracker, the push interval is just GPSRefreshTime, read again on
                    // every tick, so changes to it take effect without a restart.
                    StaticValues.GPSRefreshTime.toLong()
                }

                val elapsedNow = SystemClock.elapsedRealtime()

                // Strictly greater than. Example: with a 10000 ms interval and a push at 50000,
                // the tick at 60000 gives exactly 10000 and is skipped, so the tick at about 61000
                // pushes. Because ticks are one second apart, the real spacing is the interval
                // plus up to about a second.
                if ((elapsedNow - lastLocationPushedAt) > updIntervalMs ) {


                    // id is this worker's WorkRequest UUID.
                    Log.e(TAG, "simulateLocationUpdates-Push :" + id)
                    Log.e(TAG, location.latitude.toString() + " / " + location.longitude.toString())

                    // DataTransfer 시작.
                    if (OldLat.isNaN()) {
                        OldLat = StaticValues.GPSCurLat
                        OldLng = StaticValues.GPSCurLng
                    }

                    // The shared current position is updated on every push, whatever branch
                    // follows, including test mode, missing ids, and times outside the window.
                    StaticValues.GPSCurLat = location.latitude
                    StaticValues.GPSCurLng = location.longitude

                    // GPS 메타 정보를 StaticValues 에 저장
                    try {
                        StaticValues.GPSCurAccur = location.accuracy
                        StaticValues.GPSCurSpeed = location.speed
                        StaticValues.GPSCurAccurVMeter = location.verticalAccuracyMeters
                        StaticValues.GPSCurBearing = location.bearing
                        StaticValues.GPSCurBearingAccDeg = location.bearingAccuracyDegrees
                        // provider is nullable on Location, so a placeholder name is stored
                        // instead of null.
                        StaticValues.GPSCurProviderName = location.provider ?: "~UKNOWK~"
                    }catch (ex : Exception){
                        ex.printStackTrace()
                    }

                    // Test mode only logs. No server call or time-window check runs, so isOk is
                    // never cleared, and the loop keeps running until the work is cancelled.
                    if (StaticValues.GPSTestON) { //=> Test 임.. Server Break
                        Log.e(TAG, location.latitude.toString() + ", " + location.longitude.toString())
                    }
                    else if ((StaticValues.GPSCorpCode.length == 0) || (StaticValues.GPSUserID.length==0) || (StaticValues.GPSStCode.length == 0)) {
                        Log.e(TAG, "simulateLocationUpdates-Push (REUP)")
                        // loadUrl runs on the main looper through the handler. Both try blocks
                        // only log failures, so a missing or broken page never stops the loop.
                        if(StaticValues.hasWebView()){
                            try {
                                handler.post {
                                    kotlin.run {
                                        try{
                                            StaticValues.webView.loadUrl("javascript:JsBridge.GPS.APP_REQ_JS_.ReqSetMyLocation();")
                                        }catch (e : Exception){
                                            Log.e(TAG, "Call Back Error[Handler]")
                                        }
                                    }

                                }
                            } catch (e : Exception){
                                Log.e(TAG, "Call Back Error")
                            }
                        }
                    }
                    else {
                        // Network and database work run on a new plain thread for each push, so
                        // the suspend loop is never blocked. The loop records the push time as
                        // soon as the thread starts, not when it finishes, so a slow request can
                        // overlap the next push. Any Exception inside is caught at the end of the
                        // thread and only printed.
                        Thread {

                            try {
                                val ct = Date()
                                val dtFormatDate = SimpleDateFormat("yyyy-MM-dd")

                                val dtFormatD = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                // The window strings join today's date with the configured start
                                // and end times, and the comparison below is done by characters.
                                // It matches clock order only when these times use the same
                                // zero-padded HH:mm:ss form as the current time. Example: with the
                                // same date prefix, "09:30:00" is after a start of "08:00:00", but
                                // it sorts before a start written "8:00".
                                val SE_STime = dtFormatDate.format(ct) + " " + StaticValues.GPSStartTime
                                val SE_Ctime = dtFormatD.format(ct) //"yyyy-MM-dd HH:mm:ss"

                                var SE_ETime = ""
                                SE_ETime = dtFormatDate.format(ct) + " " + StaticValues.GPSEndTime
                                Log.e(TAG, "$SE_STime, $SE_Ctime, $SE_ETime")

                                Log.e(TAG, location.latitude.toString() + ", " + location.longitude.toString())

                                // The page gets the coordinates on every push where the ids are
                                // set, even when the time window or IsWork later stops the work.
                                if(StaticValues.hasWebView()){
                                    try {
                                       val se:String = "javascript:JsBridge.GPS.CallBackUpdateLocation("+ location.latitude + ", " + location.longitude+");"
                                       handler.post {
                                           kotlin.run {
                                               try{
                                                   StaticValues.webView.loadUrl(se)
                                               }catch (e : Exception){
                                                   Log.e(TAG, "Call Back Error[Handler]")
                                               }
                                           }

                                       }
                                    } catch (e : Exception){
                                        Log.e(TAG, "Call Back Error")
                                    }
                                }
                                // This gate covers the whole server section, including the IsWork
                                // call and any later stop.
                                if (onlyOneDBG == 0) {
                                    // IsWork 결과 캐시 적용
                                    val _now = SystemClock.elapsedRealtime()
                                    var _iswork_status: String
                                    // The cache is used only after a real call has set the
                                    // timestamp, and only while it is younger than
                                    // IS_WORK_CACHE_MS.
                                    if (cached_iswork_sectionEndAt != 0L && (_now - cached_iswork_sectionEndAt) < IS_WORK_CACHE_MS) {
                                        _iswork_status = cached_iswork_status
                                        Log.d(TAG, "B-IsWork: cached = " + _iswork_status + " (next in " + (IS_WORK_CACHE_MS - (_now - cached_iswork_sectionEndAt)) / 1000 + "s)")
                                    } else {
                                        // Blocking call on this thread. If it throws, the outer
                                        // catch takes over before the cache is written, so the
                                        // next push calls again.
                                        _iswork_status = NetAPIDev.IsWork(applicationContext, StaticValues.GPSCorpCode, StaticValues.GPSUserID, StaticValues.GPSStCode, location.latitude, location.longitude)
                                        cached_iswork_sectionEndAt = _now
                                        cached_iswork_status = _iswork_status
                                        Log.i(TAG, "B-IsWork: fresh call = " + _iswork_status)
                                    }
                                    // A "2", whether fresh or cached, clears isOk. No storing or
                                    // upload happens, and the loop shuts the work down on its next
                                    // stop check.
                                    if (_iswork_status == "2") {
                                        Log.i(TAG, "Work OFF")
                                        isOk = false
                                    } else if (SE_Ctime >= SE_STime && SE_Ctime <= SE_ETime) {
                                        // ActivityTracker 권장 거리를 하한으로 사용 (UpdateGPSMeter 보다 작아지지 않음)
                                        val minDistanceMeter = if (ActivityTracker.isEnabled) {
                                            max(StaticValues.UpdateGPSMeter, ActivityTracker.getRecommendedDisplacementM().toInt())
                                        } else {
                                            StaticValues.UpdateGPSMeter
                                        }
                                        // The origin moves only when a fix passes, so distance is
                                        // measured from the last stored fix, not from the last one
                                        // seen. Example: at 8 m per push with a 20 m threshold,
                                        // pushes at 8 and 16 m are skipped and the one at 24 m is
                                        // stored.
                                        if (_IsUpdateGPS(OldLat, OldLng, location.latitude, location.longitude, minDistanceMeter)) {
                                            // The origin is updated before the storage branch, so
                                            // in single-send mode a fix counts as stored for the
                                            // distance gate even if there is no network and it is
                                            // never sent.
                                            OldLat = location.latitude
                                            OldLng = location.longitude
                                            // SQLite mode needs both the config flag and an open
                                            // DB. If either is missing, the fix goes to the single
                                            // GET send instead.
                                            if (StaticAppCfg.APP_RUN_GPS.USE_MOD_SQLLITE && StaticValues.igSqlDB != null) { //=> SQLLITE USE
                                                if (StaticValues.igSqlDB != null) {
                                                    // Every fix that passes the gate is inserted first,
                                                    // and uploads read back from the table, so fixes
                                                    // keep building up while offline or between batch
                                                    // uploads.
                                                    StaticValues.igSqlDB?.InsertGPSData(StaticValues.GPSCorpCode, StaticValues.GPSUserID, StaticValues.GPSStCode
                                                        , StaticValues.DevOrderNo
                                                        , location.latitude, location.longitude, "INSERT" )
                                                }

                                                // 일정 주기로만 SQLite 배치 업로드
                                                val nowElapsed = SystemClock.elapsedRealtime()
                                                val lastUp = lastSqliteBatchUploadAt
                                                // Example: with the last attempt at 100000 and now
                                                // at 130000, the check skips with 30 s left; at
                                                // 160000 or later the upload is tried again.
                                                if (lastUp != 0L && (nowElapsed - lastUp) < GPS_UPLOAD_INTERVAL_MS) {
                                                    val leftSec = (GPS_UPLOAD_INTERVAL_MS - (nowElapsed - lastUp)) / 1000
                                                    Log.d(TAG, "B-Batch: upload skip, next in ${leftSec}s (SQLite 버퍼링 중)")
                                                } else {

                                                    // The attempt time is written only after this check
                                                    // passes, so while offline each newly stored fix
                                                    // tries again instead of waiting 60 s.
                                                    if (UtilNet.isNetworkAvailable(
                                                            applicationContext,
                                                            StaticAppCfg.CFG_APP_URL + "/"
                                                        )
                                                    ) {

                                                        // Written before the request, so a failed or slow
                                                        // upload still waits the full interval before the
                                                        // next try.
                                                        lastSqliteBatchUploadAt = nowElapsed  // 업로드 시도 시점 기록

                                                        var prg_Sqlite : List<GPSLogData>? = null
                                                        try {
                                                            // The batch endpoint uses CRUD=MAP_LIST, with the
                                                            // current fix in the query string and the buffered
                                                            // rows in the POST body.
                                                            val pullURL =     StaticAppCfg.CFG_API_URL + "/App_Api/Delivery/ApiDeliveryLocationRegist.aspx?CRUD=MAP_LIST&CorpCode=" + StaticValues.GPSCorpCode + "&UserID=" + StaticValues.GPSUserID + "&StCode=" + StaticValues.GPSStCode + "&Latitude=" + location.latitude + "&Longitude=" + location.longitude

                                                            val url = URL(pullURL)
                                                            val conn = url.openConnection() as HttpURLConnection

                                                            // A connect timeout after 5 s or a read timeout
                                                            // after 10 s raises an exception into the catch
                                                            // below. That catch resets any fetched rows to 0
                                                            // with ERROR(EX).
                                                            conn.connectTimeout = 5000
                                                            conn.readTimeout = 10000
                                                            conn.doInput = true
                                                            // Output is enabled because the rows go in the body.
                                                            // HttpURLConnection only connects when a stream or
                                                            // the response is asked for, so with no rows no
                                                            // request is sent.
                                                            conn.doOutput = true
                                                            conn.requestMethod = "POST"

                                                            val params = HashMap<String, String>()


                                                            var query : String=""
                                                            // Selects rows for this corp and user whose
                                                            // _IsUpdate is 0, regardless of StCode, and GetList
                                                            // is given LocationInfoSendMax as its row limit.
                                                            // Every failure path below sets rows back to 0, so
                                                            // they are picked again on a later upload.
                                                            query = "Corpcode="+sqlQuote(StaticValues.GPSCorpCode)+" AND UserID ="+sqlQuote(StaticValues.GPSUserID) +" "
                                                            query += "AND _IsUpdate IN ( 0 ) "
                                                            if (StaticValues.igSqlDB != null) {
                                                                prg_Sqlite =  StaticValues.igSqlDB?.GetList(query, StaticAppCfg.LocationInfoSendMax)
                                                            }

                                                            // With no rows pending, the output stream is never
                                                            // opened, so no request is made.
                                                            if((prg_Sqlite != null) && (prg_Sqlite.size > 0)  ){

                                                                val wr = OutputStreamWriter(conn.outputStream)

                                                                // Sqlite  _IsUpdate  1로 설정
                                                                var prg_sql_isUP : Int? = null
                                                                if (StaticValues.igSqlDB != null) {
                                                                   // The rows are marked 1 ("Ready") before sending,
                                                                   // which removes them from the 0-only query while the
                                                                   // request is in flight. Every later outcome sets
                                                                   // them to 2 on success or back to 0 on failure.
                                                                   prg_sql_isUP = StaticValues.igSqlDB?.UpdateGPSDataListStatus(prg_Sqlite, 1, "Ready")
                                                                }

                                                                // If this status change reports no updated rows, the
                                                                // body is never written and nothing is sent.
                                                                if((prg_sql_isUP != null) && prg_sql_isUP > 0){
                                                                    Log.i(TAG, "Update... Server  :" + prg_sql_isUP.toString())
                                                                    params.put("AppInfo", "PDA")
                                                                    params.put("AppInfo2", "PDA-GPS")
                                                                    params.put("updateDate:", Util.GetNowDateTimeYYYYMMdd_HHmmss())
                                                                    // Form fields for the body. PositionList carries the
                                                                    // fetched rows as JSON from GPSLogData.ToJsonStr.
                                                                    params.put("PositionList", GPSLogData.ToJsonStr(prg_Sqlite))


                                                                    // A HashMap has no fixed key order, so the field
                                                                    // order in the body can vary. The loop puts '&'
                                                                    // before every key except the first; i moves from 0
                                                                    // to 1 only after the first key. Example: four
                                                                    // entries give "k1=v1&k2=v2&k3=v3&k4=v4".
                                                                    var builder = StringBuilder()
                                                                    var i = 0
                                                                    for (key in params.keys) {
                                                                        val value = params[key]
                                                                        if (i != 0) {
                                                                            builder.append("&")
                                                                        }
                                                                        builder.append(key).append("=").append(value)
                                                                        if (i == 0 && params.size >= 2) i++
                                                                    }
                                                                    wr.write(builder.toString())
                                                                    wr.flush()
                                                                    wr.close()

                                                                    // Only 200 and 201 count as delivered. Any other
                                                                    // code reads the error body instead of the normal
                                                                    // body.
                                                                    val responseCode = conn.getResponseCode()
                                                                    if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED) {
                                                                        //  에러 response 처리
                                                                        val inputReader: Reader
                                                                        inputReader = InputStreamReader(conn.errorStream)
                                                                        val bufferedReader = BufferedReader(inputReader)
                                                                        val rsb = StringBuffer()
                                                                        var _tmp_line: String?
                                                                        while (bufferedReader.readLine().also { _tmp_line = it } != null) {
                                                                            rsb.append(_tmp_line)
                                                                        }
                                                                        bufferedReader.close()
                                                                        // The error body is parsed as JSON before the rows
                                                                        // are reset. A body that is not JSON throws here, so
                                                                        // the rows are reset by the catch below as ERROR(EX)
                                                                        // instead of ERROR(UP).
                                                                        val _jsonObject = JSONObject(rsb.toString())

                                                                        var udSta : Int? = null
                                                                        if (StaticValues.igSqlDB != null) {
                                                                            // Back to 0, so these rows are picked again by the
                                                                            // next batch query.
                                                                            udSta =  StaticValues.igSqlDB?.UpdateGPSDataListStatus(prg_Sqlite, 0, "ERROR(UP)")
                                                                        }

                                                                        if((udSta != null) && udSta >= 0){
                                                                            Log.e(TAG, "DB STATE CHANGE ~OK : ERROR(UP)~")
                                                                        }else{
                                                                            Log.e(TAG, "DB STATE CHANGE ~FAILED : ERROR(UP)~")
                                                                        }
                                                                        Log.e(TAG, "ERROR>>> : " +_jsonObject)
                                                                    } else {

                                                                        val rsb = StringBuilder()

                                                                        val bufferedReader = BufferedReader(
                                                                            InputStreamReader(conn.inputStream)
                                                                        )

                                                                        var _tmp_line:String?
                                                                        while(bufferedReader.readLine().also { _tmp_line = it } != null ){   //readLine : 한줄 씩 읽겠다
                                                                            rsb.append(_tmp_line)
                                                                        }

                                                                        bufferedReader.close()
                                                                        val rv : String = rsb.toString()
                                                                        Log.e(TAG, rv)

                                                                        // A blank reply is not treated as success: the rows
                                                                        // go back to 0 with ERROR(EMPTY).
                                                                        if(!Util.StrUtil.isNullOrWhitespace(rv)  ) {
                                                                            Log.e(TAG, "REV VAL ) IS NOT EMPTY")
                                                                            var jRet : Int = -999
                                                                            val jsonObject = JSONObject(rv)

                                                                            // Only a Ret of 0 marks the rows done (status 2). A
                                                                            // non-zero Ret resets them with the code in the
                                                                            // label, and a missing Ret resets them with
                                                                            // ERROR(JRET_EMP). A Ret that getInt cannot read as
                                                                            // an int throws and ends in the catch below.
                                                                            if(jsonObject.has("Ret")){
                                                                                jRet = jsonObject.getInt("Ret")
                                                                                if(jRet == 0) {
                                                                                    var udSta : Int? = null
                                                                                    if (StaticValues.igSqlDB != null) {
                                                                                        // Status 2 takes the rows out of the 0-only query
                                                                                        // for good.
                                                                                        udSta =  StaticValues.igSqlDB?.UpdateGPSDataListStatus(prg_Sqlite, 2, "Complete")
                                                                                    }

                                                                                    if((udSta != null ) && (udSta > 0)){
                                                                                        Log.e(TAG, "DB STATE CHANGE ~OK~")
                                                                                    }else{
                                                                                        Log.e(TAG, "DB STATE CHANGE ~FAILED~")
                                                                                    }
                                                                                }else{
                                                                                    Log.e(TAG, "- HTTP RESULT : " + jRet.toString())
                                                                                    if (jsonObject.has("Msg")) {
                                                                                        Log.e(TAG, "- HTTP MSG : " + jsonObject.getString("Msg"))
                                                                                    }

                                                                                    var udSta : Int? = null
                                                                                    if (StaticValues.igSqlDB != null) {
                                                                                        // The label keeps the server's Ret value, for
                                                                                        // example "ERROR(JRET_ERR):3" for Ret 3.
                                                                                        udSta =  StaticValues.igSqlDB?.UpdateGPSDataListStatus(prg_Sqlite, 0, "ERROR(JRET_ERR):" + jRet.toString())
                                                                                    }

                                                                                    if((udSta != null ) && (udSta > 0)){
                                                                                        Log.e(TAG, "DB STATE CHANGE ~OK : NOT UPDATE(JRET)~")
                                                                                    }else{
                                                                                        Log.e(TAG, "DB STATE CHANGE ~FAILED : NOT UPDATE (JRET)~")
                                                                                    }
                                                                                }
                                                                            }else{
                                                                                var udSta : Int? = null
                                                                                if (StaticValues.igSqlDB != null) {
                                                                                    udSta =  StaticValues.igSqlDB?.UpdateGPSDataListStatus(prg_Sqlite, 0,  "ERROR(JRET_EMP)")
                                                                                }

                                                                                if((udSta != null) && (udSta >= 0)){
                                                                                    Log.e(TAG, "DB STATE CHANGE ~OK : NOT UPDATE(JRET_EMP)~")
                                                                                }else{
                                                                                    Log.e(TAG, "DB STATE CHANGE ~FAILED : NOT UPDATE (JRET_EMP)~")
                                                                                }
                                                                            }

                                                                        }else{
                                                                            Log.e(TAG, "REV VAL ) IS EMPTY")
                                                                            var udStaVal_Empty : Int? = null
                                                                            if (StaticValues.igSqlDB != null) {
                                                                                udStaVal_Empty =  StaticValues.igSqlDB?.UpdateGPSDataListStatus(prg_Sqlite, 0,  "ERROR(EMPTY)")
                                                                            }

                                                                            if((udStaVal_Empty != null) && (udStaVal_Empty >= 0)){
                                                                                Log.e(TAG, "DB STATE CHANGE ~OK : NOT UPDATE(EMPTY)~")
                                                                            }else{
                                                                                Log.e(TAG, "DB STATE CHANGE ~FAILED : NOT UPDATE (EMPTY)~")
                                                                            }
                                                                        }
                                                                    }
                                                                }else{
                                                                    Log.e(TAG, "SQLLITE UPDATE - Failed......")
                                                                }
                                                            }else{
                                                                Log.e(TAG, "Not Eixist Upload Data...")
                                                            }

                                                        } catch (ex : Exception) {

                                                            // Rows are reset to 0 only if they were fetched
                                                            // before the failure. An exception earlier, such as
                                                            // from building the URL, leaves prg_Sqlite null and
                                                            // touches nothing.
                                                            if(prg_Sqlite != null) {
                                                                val udStaVal_Exception = if (StaticValues.igSqlDB != null) {
                                                                    StaticValues.igSqlDB?.UpdateGPSDataListStatus(prg_Sqlite, 0, "ERROR(EX)")
                                                                }else{
                                                                    null
                                                                }

                                                                if((udStaVal_Exception != null) && (udStaVal_Exception >= 0)){
                                                                    Log.e(TAG, "DB STATE CHANGE ~OK : ERROR(EX)~")
                                                                }else{
                                                                    Log.e(TAG, "DB STATE CHANGE ~FAILED : ERROR(EX)~")
                                                                }
                                                            }

                                                            Log.e(TAG, "Update Failed...")
                                                            ex.printStackTrace()

                                                        }

                                                    }
                                                }

                                            } else {
                                                // SQLite 미사용 시 단건(MAP) 전송
                                                if (UtilNet.isNetworkAvailable(
                                                        applicationContext,
                                                        StaticAppCfg.CFG_APP_URL + "/"
                                                    )
                                                ) {

                                                    // Single-fix mode: one GET with the coordinates in
                                                    // the query string. The reply is only logged, and
                                                    // the fix is not kept anywhere for a retry. An
                                                    // exception here, such as a timeout, goes to the
                                                    // thread's outer catch.
                                                    var pullURL =     StaticAppCfg.CFG_API_URL + "/App_Api/Delivery/ApiDeliveryLocationRegist.aspx?CRUD=MAP&CorpCode=" + StaticValues.GPSCorpCode + "&UserID=" + StaticValues.GPSUserID + "&StCode=" + StaticValues.GPSStCode + "&Latitude=" + location.latitude + "&Longitude=" + location.longitude

                                                    val url = URL(pullURL)
                                                    val conn = url.openConnection() as HttpURLConnection

                                                    // Same 5 s connect and 10 s read limits as the batch
                                                    // request.
                                                    conn.connectTimeout = 5000
                                                    conn.readTimeout = 10000
                                                    conn.requestMethod = "GET"

                                                    val sb = StringBuilder()// StringBuilder 클래스 인스턴스 생성
                                                    val br =
                                                        BufferedReader(
                                                            InputStreamReader(conn.getInputStream())
                                                        ) // httpUrlConnection의 응답을 받을 입력 스트림

                                                    var line: String? = ""
                                                    // Reads the whole reply line by line. Line breaks
                                                    // are dropped, because readLine strips them and none
                                                    // are added back.
                                                    while (br.readLine().also { line = it } != null) { // 읽을 수 있을 때 까지 반복

                                                        sb.append(line) // StringBuilder에 응답받은 문자열 넣어 주기
                                                    }

                                                    br.close() // BufferedReader 종료
                                                    var sResponseBody =
                                                        sb.toString() // 응답받은 내용 전부 문자열로 변경


                                                    Log.e(TAG, sResponseBody)

                                                    }else{
                                                        // Without network the fix is dropped. The distance
                                                        // origin has already moved to it, though.
                                                        Log.w(TAG, "Not Internet...")
                                                    }
                                            }




                                        }
                                    } else {
                                        // Outside the window the work stops. So once the end time
                                        // passes, the first due push with ids set ends the loop
                                        // and cancels the work.
                                        Log.i(TAG, "Update Time End.....")
                                        isOk = false
                                    }
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                    }.start()
                     }

                     // Set in all three push branches (test mode, missing ids, and thread
                     // started), so the next push waits a full interval either way.
                     lastLocationPushedAt = SystemClock.elapsedRealtime()

                }

            }else{
                Log.e(TAG, "simulateLocationUpdates- Not Init")
                // Without a fix, the loop asks getProviders again, with at most one request queued
                // at a time. The request only takes effect on Android R and later; on older
                // versions only the first post from doWork registers anything.
                if (!isProviderRequestPosted) {
                    isProviderRequestPosted = true
                    handler.post {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            getProviders()
                        }
                        isProviderRequestPosted = false
                    }
                }
            }
            // Shutdown runs after a thread has cleared isOk. The notification is removed and both
            // unique work names are cancelled on the main looper. The break then leads to the
            // finally block.
            if (!isOk) {
                // Not a nullable cast here, unlike in doWork: if the service were null, this line
                // would throw.
                val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(FOREGROUND_SERVICE_ID)
                handler.post {

                    WorkManager.getInstance(applicationContext).cancelUniqueWork(TAG + "1")
                    WorkManager.getInstance(applicationContext).cancelUniqueWork(TAG + "2")

                }
                break
            }
            // delay is cancellable, so when WorkManager stops the worker, a cancellation is thrown
            // here and the finally block runs.
            delay(1000)
       }
        } finally {
        // Paired with ActivityTracker.start at the top of the loop, and with getProviders' requests.
        applicationContext?.let { ActivityTracker.stop(it) }
        // Removing the listener ends every request it holds: the continuous updates from
        // getProviders, any pending single update, and the ones re-registered in
        // onProviderEnabled.
        locationManager.removeUpdates(listener)
        }


        // Reached only after a normal break; a cancellation skips this log.
        Log.e(TAG +"-END", "CRATE - End ")
    }



    // (백업 가능) 위치 데이터 수신 테스트...
    private suspend fun simulateLocationUpdates_BAK250418() {
        delay(10000)//10초후 동작
        while(true){
            Log.e(TAG, "simulateLocationUpdates")
            if (this::location.isInitialized) {
                Log.e(TAG, location.latitude.toString() + " / " + location.longitude.toString())

                StaticValues.GPSCurLat = location.latitude
                StaticValues.GPSCurLng = location.longitude

                if (StaticValues.GPSTestON) {
                    Log.e(TAG, location.latitude.toString() + ", " + location.longitude.toString())
                } else {

                    if ((StaticValues.GPSCorpCode.length != 0) && (StaticValues.GPSUserID.length !=
                                0) && (StaticValues.GPSStCode.length != 0)) {
                                Thread {

                                try {
                                    val ct = Date()
                                    val dtFormatDate = SimpleDateFormat("yyyy-MM-dd")

                                    val dtFormatD = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    val SE_STime = dtFormatDate.format(ct) + " " + StaticValues.GPSStartTime



                                    val SE_Ctime = dtFormatD.format(ct) //"yyyy-MM-dd HH:mm:ss"

                                    var SE_ETime = ""

                                    SE_ETime = dtFormatDate.format(ct) + " " + StaticValues.GPSEndTime




                                    Log.e(TAG, "$SE_STime, $SE_Ctime, $SE_ETime")


                                    if (SE_Ctime.compareTo(SE_STime) >= 0 && SE_Ctime.compareTo(SE_ETime) <= 0) {


                                        if (UtilNet.isNetworkAvailable(
                                                applicationContext,
                                                StaticAppCfg.CFG_APP_URL + "/"
                                            )
                                        ) {
                                            val url1: URL = URL("http://api.service.example/App_Api/Delivery/ApiDeliveryLocationRegist.aspx?CRUD=MAP&CorpCode=" + StaticValues.GPSCorpCode + "&UserID=" + StaticValues.GPSUserID + "&StCode=" + StaticValues.GPSStCode + "&Latitude=" + location.latitude + "&Longitude=" + location.longitude)

                                            val conn: URLConnection = url1.openConnection()
                                            val httpConn: HttpURLConnection = conn as HttpURLConnection
                                            httpConn.requestMethod = "GET"


                                            val bufferedReader = BufferedReader(
                                                InputStreamReader(httpConn.inputStream)
                                            )

                                            val response = StringBuilder()
                                            var _tmp_line: String?
                                            while (bufferedReader.readLine().also { _tmp_line = it } != null) {
                                                response.append(_tmp_line)
                                            }

                                            bufferedReader.close()

                                            var rv: String = response.toString()

                                            Log.e(TAG, rv)

                                        } else {
                                            Log.w(TAG, "Not Internet...")
                                        }


                                    }




                                    Log.e(TAG, location.latitude.toString() + ", " + location.longitude.toString())


                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                        }.start()

                    }
                }

            }else{
                Log.e(TAG, "simulateLocationUpdates- Not Init-a")
            }
            delay(10000)//10초 동작
        }

    }








    // 위치
    private fun getProviderMustGPS() {
        val mLocationRequest = LocationRequest.create().apply {
            interval = 15000L;
            fastestInterval = 10000L;
            smallestDisplacement = 20.0f
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        }
        val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
        val client: SettingsClient = LocationServices.getSettingsClient(StaticValues.mActivity)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
        task.addOnSuccessListener(OnSuccessListener<LocationSettingsResponse?> { locationSettingsResponse -> // All location settings are satisfied. The client can initialize
            // location requests here.
            getProviders()
            Log.d(TAG, " GPS MODULE ON ")
        })
        task.addOnFailureListener(OnFailureListener { e ->
            if (e is ResolvableApiException) {
                Log.d(TAG, "OnFailure - GBPS MODULE OFF")
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    val resolvable: ResolvableApiException = e
                    resolvable.startResolutionForResult(
                        StaticValues.mActivity,
                        100)
                } catch (sendEx: IntentSender.SendIntentException) {
                    Log.d(TAG, sendEx.message.toString())
                }
            }
        })
    }



    /**
     * Must run on a thread with a Looper (here the main looper via the handler), because the
     * listener calls below give no explicit Looper. It picks GPS when that provider is enabled and
     * network otherwise. If the chosen provider has a last-known fix, that fix seeds location and
     * StaticValues right away; if not, one network update is requested. Either way, continuous
     * updates follow. Each call registers the listener again.
     */
    private fun getProviders()
    {
        val criteria = Criteria()


        // The choice looks only at whether GPS is enabled, not at whether it has a fix; the chosen
        // provider is used both for the last-known lookup and for the continuous updates.
        var providerName = if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LocationManager.GPS_PROVIDER
        } else {
            LocationManager.NETWORK_PROVIDER
        };

        if (locationManager.getLastKnownLocation(providerName) != null) {
            // The last-known fix is read a second time here, and that second value is the one
            // stored.
            location = locationManager.getLastKnownLocation(providerName)!!
            // Seeds the shared position before any live fix, so the loop's first push measures
            // distance from this point.
            StaticValues.GPSCurLat = location.latitude
            StaticValues.GPSCurLng = location.longitude


            // 마지막 위치의 GPS 메타 정보를 StaticValues 에 저장
            try {
                StaticValues.GPSCurAccur = location.accuracy
                StaticValues.GPSCurSpeed = location.speed
                StaticValues.GPSCurAccurVMeter = location.verticalAccuracyMeters
                StaticValues.GPSCurBearing = location.bearing
                StaticValues.GPSCurBearingAccDeg = location.bearingAccuracyDegrees
                StaticValues.GPSCurProviderName = location.provider ?: "~UKNOWK~"
                location.provider
            }catch (ex : Exception){
                ex.printStackTrace()
            }

            Log.e(TAG, "lastlocation : $location")

        }else{
            // The single update always uses the network provider, even when GPS was chosen, which
            // gives a quicker first fix. A null Looper means the callback runs on the calling
            // thread's Looper.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null)

        }
        Log.e(TAG, "provider : $providerName")
        // Continuous updates arrive no more often than every 15 s and only after moving 20 m. The
        // loop still runs every second, so it may push the same fix more than once.
        locationManager.requestLocationUpdates(providerName,
            15000L,
            20.0f,
            listener)
    }

}
