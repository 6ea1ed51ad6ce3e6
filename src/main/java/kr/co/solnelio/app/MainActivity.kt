/*
 * Hosts the service web page and answers the page's AndroidBridge calls. onCreate either hands off
 * to SetupActivity and finishes, or publishes this activity, the WebView and helpers in
 * StaticValues, sets up the WebView with this activity as the bridge listener, and loads the first
 * page only after the GeoIP check on a worker thread. Most bridge calls set StaticValues or
 * StaticAppCfg fields or start other activities. Results go back to the page through runInPage,
 * which calls a named JavaScript callback. Location sharing runs as one of two unique WorkManager
 * works together with a wake lock, and StopMyLocationExec cancels both works and releases the
 * lock.
 */
package kr.co.solnelio.app

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kr.co.solnelio.app.AppCfg.StaticAppCfg
import kr.co.solnelio.app.Barcode.ActBarcodeReaderOption
import kr.co.solnelio.app.Barcode.MLKit.KingBarCodeScanningActivity
import kr.co.solnelio.app.Barcode.MLKit.KingBarcodeReaderContinues
import kr.co.solnelio.app.LibUtil.Dbg.DbgUI
import kr.co.solnelio.app.LibUtil.UtilAppInfo
import kr.co.solnelio.app.LibUtil.UtilDeepLink
import kr.co.solnelio.app.LibUtil.UtilDevice
import kr.co.solnelio.app.LibUtil.UtilNaviApp
import kr.co.solnelio.app.Network.NetAPIDev
import kr.co.solnelio.app.databinding.ActivityMainBinding
import kr.co.solnelio.app.setup.DeviceSetup
import kr.co.solnelio.app.setup.SetupActivity
import kr.co.solnelio.app.sqllite.IgSQLDB
import kr.co.solnelio.app.van.VanModule
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/**
 * 앱 시작 화면: 기기 설정 확인 후 서비스 웹페이지를 WebView 로 열고, 페이지의 AndroidBridge 호출을 처리한다.
 */
class MainActivity : AppCompatActivity(), AndroidBridge.BridgeListener {

    /**
     * Assigned only after the setup check, so on the SetupActivity path nothing that touches
     * binding may run.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Exposed to page scripts as window.AndroidBridge by initWebView, which also makes this
     * activity its listener.
     */
    val bridge = AndroidBridge()
    /**
     * Number waiting for the CALL_PHONE permission result; onRequestPermissionsResult clears it
     * whether or not the permission was granted.
     */
    private var pendingCallNumber: String? = null

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the activity starts; a cancelled pick yields a null uri and the page gets no callback.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { sendPickedImage(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the setup check, so other classes can reach this activity even when it is
        // about to finish.
        StaticValues.mActivity = this
        StaticValues.mContext = this
        StaticAppCfg.AppAndDeviceInfo.SetAppAndDeviceInfo(this)
        StaticAppCfg.LoadDebugFile(this)

        // The return skips all WebView, scanner and module setup below, since the activity
        // finishes right away.
        if (DeviceSetup.needsSetup(this)) {
            startActivity(Intent(this, SetupActivity::class.java))
            finish()
            return
        }
        DeviceSetup.applySavedUrl(this)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StaticValues.webView = binding.webview
        StaticValues.webViewLayout = binding.webViewLayout
        StaticValues.NaviApp = UtilNaviApp.getInstance()
        StaticValues.igSqlDB = IgSQLDB(this)
        StaticValues.DebugUI = DbgUI().also { it._DBG_UI_Init(this, binding.root) }
        PowerManagerInst.Initialize(this)
        VanModule.Initialize(this, this, binding.webview)
        VanModule.Activity_onCreate()
        initWebView()
        // Hardware scan codes go to the page through the same single-scan callback as the camera
        // scanner; onDestroy stops it under the same scanner-type test.
        if (DeviceSetup.getScannerType(this) == DeviceSetup.SCANNER_BLUEBIRD) {
            BluebirdScanner.start(this) { code -> sendSingleScanResult(code) }
        }
        // Tied to this lifecycle owner, so the dispatcher drops the callback when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, backCallback)

        // The GeoIP check may block on the network and may switch the URLs, so the page loads after it.
        thread {
            StaticAppCfg.APP_GEO_IP.CheckGEOIPAndSetURL(this)
            // The lambda reads intent when it runs, so an onNewIntent that arrived during the
            // GeoIP check, with its setIntent, is the one loaded.
            runOnUiThread { loadPageFor(intent) }
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, later intent reads, including a pending GeoIP lambda, would still see
        // the launching intent.
        setIntent(intent)
        loadPageFor(intent)
    }

    override fun onDestroy() {
        VanModule.Activity_onDestroy()
        if (DeviceSetup.getScannerType(this) == DeviceSetup.SCANNER_BLUEBIRD) BluebirdScanner.stop(this)
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val wv = binding.webview
        wv.settings.javaScriptEnabled = true
        wv.settings.domStorageEnabled = true
        wv.settings.javaScriptCanOpenWindowsAutomatically = true
        // Together with javaScriptCanOpenWindowsAutomatically this makes window.open from the page
        // reach onCreateWindow instead of replacing the current page.
        wv.settings.setSupportMultipleWindows(true)
        wv.webViewClient = WebViewClient()
        wv.webChromeClient = object : WebChromeClient() {
            // Each new window gets its own WebView inside a dialog; the popup's chrome client
            // receives that dialog. Placing the popup in the WebViewTransport and calling
            // sendToTarget hands it to the opener, and returning true reports the window as
            // created.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                val popup = WebView(this@MainActivity)
                popup.settings.javaScriptEnabled = true
                val dialog = Dialog(this@MainActivity, R.style.WebViewPopupDialog)
                dialog.setContentView(popup)
                popup.webViewClient = WebViewClient()
                popup.webChromeClient = CloseWindowChromeClient(dialog)
                dialog.show()
                (resultMsg.obj as WebView.WebViewTransport).webView = popup
                resultMsg.sendToTarget()
                return true
            }
        }
        bridge.setListener(this)
        // The name is the global object page scripts call, so changing it breaks every bridge call
        // from the page.
        wv.addJavascriptInterface(bridge, "AndroidBridge")
    }

    /** A notification's url, else a deep link's page, else the service's start page. */
    private fun loadPageFor(intent: Intent?) {
        // Order of choice: an explicit url extra, then an ACTION_VIEW deep link, then the start
        // page.
        val url = intent?.getStringExtra("url")
        if (!url.isNullOrEmpty()) {
            binding.webview.loadUrl(url)
            return
        }
        if (intent?.action == Intent.ACTION_VIEW && intent.data != null) {
            // Only a result of 0 loads the link's path; any other result leaves the current page,
            // and the return below keeps the start page from loading too.
            if (UtilDeepLink.RecvedDeeplink(intent, this) == 0) {
                StaticValues.DeepLink_TargetURLPath = UtilDeepLink.G_URL_PATH
                // The path is joined to the base URL with a slash, so a path of order/12 loads as
                // the base URL followed by /order/12.
                binding.webview.loadUrl(StaticAppCfg.CFG_APP_URL + "/" + UtilDeepLink.G_URL_PATH)
            }
            return
        }
        // The start page is the base URL with a trailing slash, passed through
        // DeviceSetup.appendCorpParam.
        binding.webview.loadUrl(DeviceSetup.appendCorpParam(this, StaticAppCfg.CFG_APP_URL + "/"))
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The page can set this through DisableBackButton; while true, back does nothing at
            // all.
            if (StaticValues.DisableBackButton) return
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
                return
            }
            // Reached only when the WebView history is empty, so back first walks the page history
            // and asks to exit at its start.
            AlertDialog.Builder(this@MainActivity)
                .setMessage(R.string.exit_question_KR)
                .setPositiveButton("확인") { _, _ -> finish() }
                .setNegativeButton("취소", null)
                .show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read; an empty array, as from a cancelled request, counts as
        // refused.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        when (requestCode) {
            // A grant for request 1 goes on to the background-location request; a refusal ends the
            // chain there.
            1 -> if (granted) UtilPermissionExt.permissionBackGroundPosition(this, this)
            2 -> Log.i(TAG, "background location granted: $granted")
            UtilPermissionExt.REQUEST_PERMISSION_CALL_PHONE -> {
                val number = pendingCallNumber
                // Cleared before dialing so a later permission result cannot place the same call
                // again.
                pendingCallNumber = null
                if (granted && number != null) placeCall(number)
            }
        }
    }

    private fun runInPage(cbFnName: String, data: String) {
        // The data is an already formatted argument list: strings must be quoted by the caller,
        // and several arguments may be joined by commas, as sendSingleScanResult and reqGeoExec
        // do.
        Util.RunCallBackJsCallWithMake(this, binding.webview, cbFnName, data)
    }

    /**
     * JSONObject.quote returns a double-quoted literal with escapes, so a"b becomes "a\"b" and is
     * safe as a JavaScript string argument.
     */
    private fun quoted(s: String): String = JSONObject.quote(s)

    //region [ App and device info ]
    private fun appAndDeviceInfo(): JSONObject = JSONObject()
        .put("AppName", StaticAppCfg.AppAndDeviceInfo.AppName)
        .put("AppID", StaticAppCfg.AppAndDeviceInfo.AppID)
        .put("AppVerStr", StaticAppCfg.AppAndDeviceInfo.AppVerStr)
        .put("AppVerInt", StaticAppCfg.AppAndDeviceInfo.AppVerInt)
        .put("HWSDKVerInt", StaticAppCfg.AppAndDeviceInfo.HWSDKVerInt)
        .put("HWVersionStr", StaticAppCfg.AppAndDeviceInfo.HWVersionStr)
        .put("DeviceId", UtilDevice.getDeviceId(this))
        .put("Display", UtilDevice.GetDisplayInfoJOBJ(this, this))

    /**
     * The JSON is passed as a quoted string, so the page receives text it must parse rather than
     * an object.
     */
    override fun reqAppInfoExec() = runInPage("reqAppInfoResult", quoted(appAndDeviceInfo().toString()))

    override fun GetAppAndDeviceInfoAsync() = runInPage("GetAppAndDeviceInfoAsyncResult", quoted(appAndDeviceInfo().toString()))

    override fun ErrorFeedbackExec() {
        // toString(2) indents the JSON by two spaces so the mailed report stays readable.
        val report = Util.DBG_Appinfo(this) + appAndDeviceInfo().toString(2)
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, "ErrorFeedback " + StaticAppCfg.AppAndDeviceInfo.AppVerStr)
            .putExtra(Intent.EXTRA_TEXT, report)
        startActivity(Intent.createChooser(send, "ErrorFeedback"))
    }
    //endregion

    //region [ WebView and window ]
    override fun clearWebViewCache() {
        // Clears cookies, session, WebView databases and disables caching, then also empties the
        // app cache directory.
        modWebView.ClearCacheEx(this, binding.webview, true, true, true, true)
        UtilAppInfo.clearApplicationCacheDirectory(this, cacheDir)
    }

    override fun clearWebViewCacheEx(cookieClear: Boolean, sessionClear: Boolean, webViewDBClear: Boolean, setCacheNoUsing: Boolean) {
        modWebView.ClearCacheEx(this, binding.webview, cookieClear, sessionClear, webViewDBClear, setCacheNoUsing)
    }

    override fun AppClose(withIntent: Boolean) {
        // Closing with an intent drops any pending deep-link target first.
        if (withIntent) StaticValues.DeepLink_TargetURLPath = ""
        Util.AppClose(this, withIntent)
    }

    override fun DisableBackButton(bDisabled: Boolean) {
        StaticValues.DisableBackButton = bDisabled
    }

    override fun HideStatusBar(bHide: Boolean) {
        // The flag is kept in StaticAppCfg as show-state, the inverse of bHide.
        StaticAppCfg.IsStatusBarShow = !bHide
        showBars(WindowInsetsCompat.Type.statusBars(), !bHide)
    }

    override fun HideNaviBar(bHide: Boolean) {
        StaticAppCfg.IsNavigationBarShow = !bHide
        showBars(WindowInsetsCompat.Type.navigationBars(), !bHide)
    }

    private fun showBars(types: Int, show: Boolean) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (show) controller.show(types) else controller.hide(types)
    }

    override fun SetColorNavigateBarExec(color: Int) {
        window.navigationBarColor = color
    }
    //endregion

    //region [ Opening and sharing ]
    override fun openUrlExec(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun shareUrlExec(url: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        startActivity(Intent.createChooser(send, null))
    }

    override fun openAppDetailInfo() {
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
    }

    override fun openIntent(inet_name: String) {
        // getLaunchIntentForPackage gives null when the package is absent or has no launcher
        // entry, which the toast reports.
        val launch = packageManager.getLaunchIntentForPackage(inet_name)
        if (launch == null) {
            Toast.makeText(this, "앱이 설치되어 있지 않습니다. ($inet_name)", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(launch)
    }

    override fun Run_PhoneCall(phoneNumber: String) {
        // When the check fails the number waits in pendingCallNumber for the
        // REQUEST_PERMISSION_CALL_PHONE result; a second call before that result replaces it.
        if (UtilPermissionExt.permissionCheckPhone(this, this)) placeCall(phoneNumber) else pendingCallNumber = phoneNumber
    }

    private fun placeCall(number: String) {
        // ACTION_CALL dials immediately without the dialer confirming, which is why CALL_PHONE is
        // required.
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
    }
    //endregion

    //region [ Files and images ]
    private fun saveToDownload(name: String, bytes: ByteArray): File {
        val file = File(Util.GetDownloadPath(this), name)
        // Creates the download folder if needed; writeBytes overwrites an existing file of the
        // same name.
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        return file
    }

    /**
     * Locale.US keeps the digits ASCII; with one-second resolution, two saves within a second get
     * the same name and the later overwrites the earlier.
     */
    private fun stamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

    override fun Base64DownLoadExec(base64String: String, fileName: String) {
        try {
            // Only malformed Base64 is caught here, reported as bad data.
            val file = saveToDownload(fileName, Base64.decode(base64String, Base64.DEFAULT))
            Toast.makeText(this, "다운로드 완료 : " + file.name, Toast.LENGTH_SHORT).show()
        } catch (e: IllegalArgumentException) {
            Toast.makeText(this, "다운로드 실패 : 잘못된 데이터", Toast.LENGTH_SHORT).show()
        }
    }

    override fun saveCouponImageExec(base64Image: String?) {
        // Null input or bad Base64 gives null bytes. The bytes must also decode to a bitmap, so
        // valid Base64 that is not an image is refused, and accepted bytes are saved unchanged
        // under a .png name whatever their format.
        val bytes = try { Base64.decode(base64Image ?: "", Base64.DEFAULT) } catch (e: IllegalArgumentException) { null }
        if (bytes == null || BitmapFactory.decodeByteArray(bytes, 0, bytes.size) == null) {
            Toast.makeText(this, "이미지 저장 실패", Toast.LENGTH_SHORT).show()
            return
        }
        val file = saveToDownload("coupon_" + stamp() + ".png", bytes)
        Toast.makeText(this, "이미지 저장 완료 : " + file.name, Toast.LENGTH_SHORT).show()
    }

    override fun reqImageExec() {
        pickImage.launch("image/*")
    }

    private fun sendPickedImage(uri: Uri) {
        // One fixed file in cacheDir is reused for every pick and overwritten each time.
        val tmp = File(cacheDir, "picked_image")
        contentResolver.openInputStream(uri)?.use { input -> tmp.outputStream().use { input.copyTo(it) } }
        // The picked image is scaled to StaticValues.resizing on both sides; a null thumbnail ends
        // here without calling the page.
        val bmp = Util.extractThumbNail(tmp.path, StaticValues.resizing, StaticValues.resizing, false) ?: return
        // NO_WRAP keeps line breaks out of the Base64, which would otherwise split the JavaScript
        // string literal.
        val b64 = Base64.encodeToString(Util.bmpToByteArray(bmp, true), Base64.NO_WRAP)
        runInPage("reqImageResult", quoted(b64))
    }

    override fun reqContractSaveExec(req: String?) {
        val file = saveToDownload("contract_" + stamp() + ".json", (req ?: "").toByteArray())
        // The page gets the saved file's full path as a quoted string.
        runInPage("reqContractSaveResult", quoted(file.path))
    }

    override fun reqGeoExec() {
        // Passed unquoted as two numbers, latitude first, so the page sees reqGeoResult(37.5,
        // 127.0) for latitude 37.5 and longitude 127.0.
        runInPage("reqGeoResult", "" + StaticValues.GPSCurLat + ", " + StaticValues.GPSCurLng)
    }
    //endregion

    //region [ GeoIP ]
    override fun CheckGeoIP(cb_fn_name: String, redown: Boolean) {
        // Toasts (file deletion, a blank callback name) need the UI thread; only the check runs off it.
        if (redown) StaticAppCfg.APP_GEO_IP.DelGEOIPFile(this)
        // The check may block on the network, so it runs off the UI thread, as in onCreate.
        thread {
            StaticAppCfg.APP_GEO_IP.CheckGEOIPAndSetURL(this)
            // The JSON text is wrapped in single quotes, so the callback receives it as a string.
            runOnUiThread { runInPage(cb_fn_name, "'" + StaticAppCfg.APP_GEO_IP.toJSonText() + "'") }
        }
    }

    override fun RemoveGeoIPFile(cb_fn_name: String) {
        // The delete result is inserted as a raw literal, so the page receives a boolean rather
        // than a string.
        runInPage(cb_fn_name, "" + StaticAppCfg.APP_GEO_IP.DelGEOIPFile(this))
    }
    //endregion

    //region [ Debug screen and settings ]
    override fun setAppCfg_RunCFG_UISetting_Notifi_ExtMsg(msg: String) {
        StaticAppCfg.RunCFG.UISetting.NotifiExtMsg = msg
    }

    override fun DBG_UI_ButtonlayoutShow(show: Boolean) {
        // The safe call skips the request when the debug UI was never created.
        StaticValues.DebugUI?.IsShowLayoutButrton(show)
    }

    override fun DBG_UI_PerformInfoLayoutShow(show: Boolean) {
        StaticValues.DebugUI?.IsShowLayoutPerform(show)
    }

    override fun DBG_UI_ShowDebugActivityDirect(itemID: Int?) {
        StaticValues.DebugUI?.ShowDebugActivityDirect(itemID)
    }

    override fun DBG_TestNetAPIDev(crud: String, opt_json: String, cb_fnName: String) {
        // NetAPIDev calls block on the network, so they run on a worker thread and only the
        // callback returns to the UI thread.
        thread {
            // Unparsable options become an empty object, so every field falls back to the current
            // StaticValues value.
            val opt = try { JSONObject(opt_json) } catch (e: Exception) { JSONObject() }
            // Any crud other than WORK_CHECK runs the IP lookup.
            val result = when (crud) {
                "WORK_CHECK" -> NetAPIDev.IsWork(this, opt.optString("CorpCode", StaticValues.GPSCorpCode),
                    opt.optString("UserID", StaticValues.GPSUserID), opt.optString("StCode", StaticValues.GPSStCode),
                    opt.optDouble("Latitude", StaticValues.GPSCurLat), opt.optDouble("Longitude", StaticValues.GPSCurLng))
                else -> NetAPIDev.GetMyIP_com_Async_Wait(this)
            }
            // A null result reaches the page as an empty quoted string.
            runOnUiThread { runInPage(cb_fnName, quoted(result ?: "")) }
        }
    }
    //endregion

    //region [ Login and push ]
    override fun UpdateFirebaseExec(corpCode: String?, stCode: String?, userId: String?) {
        // Null codes are registered as empty strings.
        FcmTokenRegistrar.register(this, corpCode ?: "", stCode ?: "", userId ?: "")
    }

    override fun successLoginExec(params: String) {
        try {
            val login = JSONObject(params)
            // optString returns an empty string for a missing key, so a partial login object still
            // registers.
            FcmTokenRegistrar.register(this, login.optString("CorpCode"), login.optString("StCode"), login.optString("UserID"))
        } catch (e: Exception) {
            Log.e(TAG, "successLogin: $params", e)
        }
    }

    /**
     * Logging out stops location sharing in the same way as StopMyLocationExec.
     */
    override fun logoutExec() = StopMyLocationExec()
    //endregion

    //region [ Location ]
    private fun setLocationInfo(corpCode: String?, stCode: String?, userId: String?, interval: Int, startTime: String?, endTime: String?) {
        StaticValues.GPSCorpCode = corpCode ?: ""
        StaticValues.GPSStCode = stCode ?: ""
        StaticValues.GPSUserID = userId ?: ""
        // Stored as given; SetMyLocationBlanceOptionV3 instead writes milliseconds here.
        StaticValues.GPSRefreshTime = interval
        StaticValues.GPSStartTime = startTime ?: ""
        StaticValues.GPSEndTime = endTime ?: ""
    }

    private fun startLocationWork(workName: String) {
        // The work below is queued whatever this check finds, since its result is not used.
        UtilPermissionExt.LocationPermissionCheck(this, this, true)
        val wm = WorkManager.getInstance(applicationContext)
        // Starting one name cancels the other, so at most one of the two location works runs;
        // REPLACE also restarts a running work of the same name.
        wm.cancelUniqueWork(if (workName == LOC_WORK_1) LOC_WORK_2 else LOC_WORK_1)
        wm.enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.Builder(LocationWorker::class.java).build())
        // The page may start again while sharing; StopMyLocation releases the lock once.
        if (!PowerManagerInst.wakeLock.isHeld) PowerManagerInst.Acquire()
        StaticValues.igSqlDB?.SqlLiteStart(false)
    }

    override fun UpdateMyLocationExec(corpCode: String?, stCode: String?, userId: String?, interval: Int, startTime: String?, endTime: String?) {
        setLocationInfo(corpCode, stCode, userId, interval, startTime, endTime)
        startLocationWork(LOC_WORK_1)
    }

    override fun UpdateMyLocationExecV2(corpCode: String?, stCode: String?, userId: String?, interval: Int, startTime: String?, endTime: String?, gpsUseUser: String?) {
        SetMyLocationInfoV2(corpCode, stCode, userId, interval, startTime, endTime, gpsUseUser)
        startLocationWork(LOC_WORK_2)
    }

    override fun SetMyLocationInfoV2(corpCode: String?, stCode: String?, userId: String?, interval: Int, startTime: String?, endTime: String?, gpsUseUser: String?) {
        setLocationInfo(corpCode, stCode, userId, interval, startTime, endTime)
        // A missing gpsUseUser becomes "0".
        StaticValues.GPSUseUser = gpsUseUser ?: "0"
    }

    override fun UpdateMyLocationExecV3(corpCode: String?, stCode: String?, userId: String?, interval: Int, distance: Int, startTime: String?, endTime: String?, gpsUseUser: String?) {
        SetMyLocationInfoV3(corpCode, stCode, userId, interval, distance, startTime, endTime, gpsUseUser)
        startLocationWork(LOC_WORK_2)
    }

    override fun SetMyLocationInfoV3(corpCode: String?, stCode: String?, userId: String?, interval: Int, distance: Int, startTime: String?, endTime: String?, gpsUseUser: String?) {
        SetMyLocationInfoV2(corpCode, stCode, userId, interval, startTime, endTime, gpsUseUser)
        // V3 is V2 plus the distance threshold, which overwrites any earlier UpdateGPSMeter.
        StaticValues.UpdateGPSMeter = distance
    }

    override fun StopMyLocationExec() {
        val wm = WorkManager.getInstance(applicationContext)
        wm.cancelUniqueWork(LOC_WORK_1)
        wm.cancelUniqueWork(LOC_WORK_2)
        // FCM_GPS is cancelled too, so location work queued under that name stops with the
        // page-started works.
        wm.cancelUniqueWork("FCM_GPS")
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(LocationWorker.FOREGROUND_SERVICE_ID)
        PowerManagerInst.Release()
    }

    override fun SetMyLocationBlanceOption(isGPSHighAccuracyON: Boolean, updateGPSMeter: Int) {
        StaticValues.IsGPSHighAccuracyON = isGPSHighAccuracyON
        StaticValues.UpdateGPSMeter = updateGPSMeter
    }

    override fun SetMyLocationBlanceOptionV3(isGPSHighAccuracyON: Boolean, updateGPSMeter: Int, UpdateTimeSec: Int) {
        SetMyLocationBlanceOption(isGPSHighAccuracyON, updateGPSMeter)
        // Seconds become milliseconds, so 30 is stored as 30000.
        StaticValues.GPSRefreshTime = UpdateTimeSec * 1000
    }

    override fun StartDeliveryOrderNO(devOrderNo: Int) {
        StaticValues.DevOrderNo = devOrderNo
    }

    override fun EndDeliveryOrderNO() {
        // -1 marks that no delivery order is in progress.
        StaticValues.DevOrderNo = -1
    }
    //endregion

    //region [ Barcode ]
    private fun sendSingleScanResult(code: String) {
        // Two arguments: the quoted code and true.
        runInPage(StaticAppCfg.APP_RUN_BARCODE.barcodeScanSingleResultCbName, quoted(code) + ", true")
    }

    override fun barcodeScanExec() {
        if (DeviceSetup.getScannerType(this) == DeviceSetup.SCANNER_BLUEBIRD) {
            // The hardware scanner's broadcast delivers the code (BluebirdScanner, started in onCreate).
            Toast.makeText(this, "스캐너 버튼을 눌러 바코드를 읽어 주세요.", Toast.LENGTH_SHORT).show()
            return
        }
        // A single scan uses the default reader options and no external option.
        startActivity(Intent(this, KingBarCodeScanningActivity::class.java)
            .putExtra("OptionJsonStr", ActBarcodeReaderOption().toJSonText())
            .putExtra("ExtOpt", ""))
    }

    override fun barcodeScanMultiple(enabledAddDuplication: Boolean, insertFirst: Boolean, enabledAddDuplicationNoAlert: Boolean, isUILastCaptureVisible: Boolean, backPressActForceResult: Boolean, isOnlyBarcodeName: Boolean, option5: Boolean, cbFnName: String?, externalOpt: String?) {
        val opt = ActBarcodeReaderOption()
        opt.EnabledAddDuplication = enabledAddDuplication
        // The page's flags in the order ActBarcodeReaderOption's Parcel constructor reads them.
        opt.InsertFirst = insertFirst
        opt.EnabledAddDuplicationNoAlert = enabledAddDuplicationNoAlert
        opt.IsUILastCaptureVisiable = isUILastCaptureVisible
        opt.BackPressActForceResult = backPressActForceResult
        opt.IsOnlyBarcodeName = isOnlyBarcodeName
        // A null callback name keeps the default callback of ActBarcodeReaderOption.
        opt.JSCallBackFunctionName = cbFnName ?: opt.JSCallBackFunctionName
        startActivity(Intent(this, KingBarcodeReaderContinues::class.java)
            .putExtra("OptionJsonStr", opt.toJSonText())
            .putExtra("ExtOpt", externalOpt ?: ""))
    }

    override fun barcodeScanTest() {
        StaticValues.DebugUI?.ShowDebugActivityDirect(0)
    }

    override fun setMLKitBarCodeSetting(jsonStr: String) {
        StaticAppCfg.APP_RUN_BARCODE.MLKitSetting.SetOptions(jsonStr)
    }
    //endregion

    //region [ Navigation apps ]
    private fun navi(): UtilNaviApp = UtilNaviApp.getInstance()

    override fun NaviApp_InitCheck() {
        Toast.makeText(this, if (navi().IsInitilze()) "NaviApp Ready" else "NaviApp Not Ready", Toast.LENGTH_SHORT).show()
    }

    override fun NaviApp_Reay(app_type: String) {
        // findEnum gives null for an unknown app name, which leaves the current navigation app
        // unchanged.
        val type = UtilNaviApp.enumNaviAppType.findEnum(app_type)
        if (type == null) {
            Toast.makeText(this, "지원하지 않는 내비게이션 앱입니다. ($app_type)", Toast.LENGTH_SHORT).show()
            return
        }
        navi().Initailze(this, type)
    }

    override fun NaviApp_Reset() = navi().Release()
    override fun NaviApp_Downloaing() = navi().GoDownloading()
    override fun NaviApp_OpenApp() = navi().OpenApp()
    override fun NaviApp_OpenNaviModeApp() = navi().OpenAppNaviMode()

    override fun NaviApp_ShowLocation(title: String, longitude: Double, latitude: Double) {
        navi().ShowLocationOnAppMap(title, longitude, latitude)
    }

    override fun NaviApp_Router(title: String, longitude: Double, latitude: Double, isAutoClose: Boolean, naviType: String) {
        navi().Router(title, longitude, latitude, isAutoClose)
    }

    override fun NaviApp_goHome() {
        navi().goHome()
    }

    override fun NaviApp_goCompany() {
        navi().goCompany()
    }

    override fun NaviApp_RunAction(action: String, parameter: String) = navi().RunNaviAction(action, parameter)
    //endregion

    //region [ Card payment ]
    override fun JSReqVanPayMentCall(vanCallInfoStr: String, _DBG_FLAG_: Int) {
        // The debug flag is handed to VanModule unchanged with the payment request text.
        VanModule.VanPayMentCall(vanCallInfoStr, _DBG_FLAG_)
    }
    //endregion

    companion object {
        private const val TAG = "MainActivity"
        /** LocationWorker stops itself by cancelling these unique works (LocationWorker.TAG + "1"/"2"). */
        private const val LOC_WORK_1 = "DSKIM1"
        private const val LOC_WORK_2 = "DSKIM2"
    }
}
