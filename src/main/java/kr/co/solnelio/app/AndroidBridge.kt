/*
 * Lets page script in a WebView call into the app, and passes most of those calls on to a single
 * BridgeListener. Methods marked @JavascriptInterface are the ones page script can reach, and they
 * run on the WebView's bridge thread. Getters answer at once from StaticAppCfg, StaticValues and
 * the utility classes. Commands are posted to StaticValues.webView, so the listener runs on the UI
 * thread after the script's call has already returned. Posted commands give the script nothing
 * back, so any result has to come through the listener; several calls carry a script function
 * name, such as cbFnName or cb_fn_name, for that purpose.
 */
package kr.co.solnelio.app

import android.webkit.JavascriptInterface
import android.widget.Toast
import kr.co.solnelio.app.AppCfg.StaticAppCfg
import kr.co.solnelio.app.LibUtil.UtilDevice
import kr.co.solnelio.app.LibUtil.UtilNaviApp
import org.json.JSONObject

class AndroidBridge {
    /**
     * Null until setListener runs. Each posted block reads this field when it runs, not when it is
     * posted, so a listener set in between still gets commands that were queued before it was set.
     */
    private var callback: BridgeListener? = null

    /**
     * Implemented by the host side. Each method gets the script's arguments as they were passed,
     * apart from a few fixed or renamed values that the bridge methods below fill in.
     */
    interface BridgeListener {
        //region    [ Kotlin Bridge ]
        fun clearWebViewCache()
        fun shareUrlExec(url: String)
        fun reqImageExec()
        fun reqGeoExec()
        fun reqAppInfoExec()
        fun saveCouponImageExec(base64Image: String?)
        fun reqContractSaveExec(req: String?)
        fun UpdateFirebaseExec(corpCode: String?, stCode: String?, userId: String?)
        fun Base64DownLoadExec(base64String : String, fileName: String)
        fun UpdateMyLocationExec(corpCode: String?, stCode: String?, userId: String?, interval: Int, startTime: String?, endTime: String?)
        fun UpdateMyLocationExecV2(corpCode: String?, stCode: String?, userId: String?, interval: Int, startTime: String?, endTime: String?, gpsUseUser: String?)
        fun SetMyLocationInfoV2(corpCode: String?, stCode: String?, userId: String?, interval: Int, startTime: String?, endTime: String?, gpsUseUser: String?)
        fun StopMyLocationExec()
        fun SetMyLocationBlanceOption(isGPSHighAccuracyON : Boolean, updateGPSMeter: Int)

        fun UpdateMyLocationExecV3(corpCode: String?, stCode: String?, userId: String?, interval: Int, distance: Int, startTime: String?, endTime: String?, gpsUseUser: String?)
        fun SetMyLocationInfoV3(corpCode: String?, stCode: String?, userId: String?, interval: Int, distance: Int, startTime: String?, endTime: String?, gpsUseUser: String?)
        fun SetMyLocationBlanceOptionV3(isGPSHighAccuracyON: Boolean, updateGPSMeter: Int, UpdateTimeSec: Int)

        fun StartDeliveryOrderNO(devOrderNo: Int)
        fun EndDeliveryOrderNO()

        fun barcodeScanExec()

        /**
         * The seven flags are matched by position. BarcodeMultiReader fixes most of them, while
         * BarcodeMultiReaderExt0 passes all of them through, so changing their order changes what
         * both callers mean.
         */
        fun barcodeScanMultiple(
            enabledAddDuplication: Boolean,
            insertFirst: Boolean,
            enabledAddDuplicationNoAlert: Boolean,
            isUILastCaptureVisible: Boolean,
            backPressActForceResult: Boolean,
            isOnlyBarcodeName: Boolean,
            option5: Boolean,
            cbFnName: String? = null,  // Call Back Method Name
            externalOpt: String? = null
        )
        fun barcodeScanTest()

        fun clearWebViewCacheEx(cookieClear : Boolean,  sessionClear : Boolean, webViewDBClear: Boolean,  setCacheNoUsing: Boolean)
        fun setMLKitBarCodeSetting(jsonStr: String)
        fun ErrorFeedbackExec()
        //endregion

        fun NaviApp_InitCheck()
        fun NaviApp_Reay(app_type: String)
        fun NaviApp_Reset()
        fun NaviApp_Downloaing()

        fun NaviApp_OpenApp()
        fun NaviApp_OpenNaviModeApp()
        fun NaviApp_ShowLocation(title: String, longitude: Double, latitude: Double)
        fun NaviApp_Router(title: String, longitude: Double, latitude: Double, isAutoClose: Boolean, naviType: String)
        fun NaviApp_goHome()
        fun NaviApp_goCompany()

        fun NaviApp_RunAction(action: String, parameter: String)
        fun Run_PhoneCall(phoneNumber: String)
        fun openUrlExec(url: String)
        fun openAppDetailInfo()
        fun openIntent(inet_name: String)


        fun successLoginExec(params: String)
        fun logoutExec()
        fun JSReqVanPayMentCall(vanCallInfoStr: String, _DBG_FLAG_: Int)

        fun setAppCfg_RunCFG_UISetting_Notifi_ExtMsg(msg: String)
        fun DBG_UI_ButtonlayoutShow(show: Boolean)
        fun DBG_UI_PerformInfoLayoutShow(show: Boolean)
        fun DBG_UI_ShowDebugActivityDirect(itemID: Int?)

        fun DBG_TestNetAPIDev(crud: String, opt_json: String, cb_fnName: String)

        fun SetColorNavigateBarExec(color: Int)

        fun AppClose(withIntent: Boolean)
        fun HideStatusBar(bHide: Boolean)
        fun DisableBackButton(bDisabled: Boolean)
        fun HideNaviBar(bHide: Boolean)
        fun CheckGeoIP(cb_fn_name: String, redown: Boolean)
        fun RemoveGeoIPFile(cb_fn_name: String)
        fun GetAppAndDeviceInfoAsync()
    }

    /**
     * Replaces any earlier listener, so only the last one set receives forwarded calls.
     */
    fun setListener(listener: BridgeListener) {
        callback = listener
    }



    // Forwards DBG_TestNetAPIDev to the listener.
    private fun devTestNetAPIDevCallback(crud: String, optJson: String, cbFnName: String) {
        // Returns quietly when no listener is set, the same way every other forwarding call does.
        if(callback != null) callback!!.DBG_TestNetAPIDev(crud, optJson, cbFnName)
        return
    }

    //region    [ Web To App ]
    @JavascriptInterface
    fun hasAndroid(): Boolean {
        // Always true, so page script can call this to find out whether the bridge is present.
        return true
    }

    @JavascriptInterface
    fun GetAppVersionStr() : String?
    {
        // Read on the bridge thread with no post, so the script gets the value back from this call
        // itself.
        return StaticAppCfg.AppAndDeviceInfo.AppVerStr;
    }

    fun GetAppVersionStrAsync() : Unit
    {
        return;
    }

    @JavascriptInterface
    fun GetAppVersionCode() : Int
    {
        // Converted with toInt() before it goes back to the script.
        return StaticAppCfg.AppAndDeviceInfo.AppVerInt.toInt();
    }

    fun GetAppVersionAsync() : Unit
    {
    }

    @JavascriptInterface
    fun GetAppInfo_DebugMode() : Boolean {
        // Reports the shared debug flag exactly as it stands at the time of the call.
        return  StaticAppCfg.IS_DBG_MODE
    }

    @JavascriptInterface
    fun GetAppInfo_APP_URL() : String {
        return  StaticAppCfg.CFG_APP_URL;
    }

    @JavascriptInterface
    fun GetAPPInfo_API_URL() : String {
        return  StaticAppCfg.CFG_API_URL;
    }

    @JavascriptInterface
    fun AppClose(withIntent: Boolean) {
        // Posting moves the close request onto the UI thread; the script's call returns before the
        // listener acts on withIntent.
        StaticValues.webView.post {
            if(callback != null) callback!!.AppClose(withIntent)
        }
    }

    @JavascriptInterface
    fun IsAppToAppRun(): Boolean {
        // Answered synchronously from Util.IsAppToApp().
        return Util.IsAppToApp()
    }

    @JavascriptInterface
    fun GetIsIgnoreBattery() : Boolean {
        // Returns StaticValues.IsShowDlgForegroundSet as it stands at the time of the call, with
        // nothing else consulted.
        return StaticValues.IsShowDlgForegroundSet
    }

    fun GetIsIgnoreBatteryConfig() : Boolean {
        // This method has no @JavascriptInterface, so page script cannot reach it; only Kotlin
        // callers get PowerFullOnUsingForce from RunCFG.UISetting.
        return StaticAppCfg.RunCFG.UISetting.PowerFullOnUsingForce
    }

    @JavascriptInterface
    fun successLogin(params: String) {
        StaticValues.webView.post {
            // params is passed to the listener as the raw string the script sent; nothing here
            // parses it.
            if(callback != null) callback!!.successLoginExec(params)
        }
    }

    @JavascriptInterface
    fun logout(){
        StaticValues.webView.post {
            // Takes no arguments; whatever logout work there is happens in the listener on the UI
            // thread.
            if(callback != null) callback!!.logoutExec()
        }
    }

    @JavascriptInterface
    fun GetAppAndDeviceInfoAsync(){
        StaticValues.webView.post {
            // Unlike the synchronous getters above, this only asks the listener to act, and the
            // script gets no return value from it.
            if(callback != null) callback!!.GetAppAndDeviceInfoAsync()
        }
    }

    fun DeviceTypes() : String{
        // Not annotated, so only Kotlin code can call it; it returns the fixed text "And".
        return "And"
    }

    fun DeviceExtInfo() : String{
        // Not annotated; it always returns an empty JSON object as text.
        return "{}"
    }

    @JavascriptInterface
    fun GetMacAddress(): String {
        // Answered synchronously on the bridge thread from UtilDevice.
        return UtilDevice.getMacAddress()
    }

    @JavascriptInterface
    fun GetDeviceId(): String {
        // Depends on StaticValues.mContext, which must already be set before page script calls
        // this.
        return UtilDevice.getDeviceId(StaticValues.mContext)
    }

    @JavascriptInterface
    fun ErrorFeedback() {
        StaticValues.webView.post {
            // Takes no arguments and only starts ErrorFeedbackExec on the UI thread.
            if(callback != null) callback!!.ErrorFeedbackExec()
        }
    }

    //endregion

    @JavascriptInterface
    fun GetAPPInfo_DOC_URL(): String {
        // Returns the configured document URL synchronously.
        return StaticAppCfg.CFG_DOC_URL;
    }

    @JavascriptInterface
    fun GetAPPInfo_HELP_URL(): String {
        // Returns the configured help URL synchronously.
        return StaticAppCfg.CFG_HELP_URL;
    }

    @JavascriptInterface
    fun GetAPPInfo_3RD_URL(): String? {
        try {
            // Parses the configured text as a JSON object and writes it out again, so the script
            // always gets compact JSON; for example, { "a" : 1 } comes back as {"a":1}.
            var jsonStr : String = JSONObject(StaticAppCfg.CFG_3RD_URL).toString()
            return jsonStr;
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only when the configured text is not a JSON object. The script then gets an
        // empty string, not "{}".
        return "";
    }

    @JavascriptInterface
    fun GetGeoIP() : String? {
        // When toJSonText() yields null, the script receives "{}" in its place.
        return StaticAppCfg.APP_GEO_IP.toJSonText()?:"{}";
    }

    @JavascriptInterface
    fun CheckGeoIP(cb_fn_name: String, redown:Boolean) : Unit{
        StaticValues.webView.post {
            // Both the callback name and the redown flag are passed through untouched for the
            // listener to use.
            if(callback != null) callback!!.CheckGeoIP(cb_fn_name, redown)
        }
        return;
    }

    @JavascriptInterface
    fun RemoveGeoIPFile(cb_fn_name: String) : Unit{
        StaticValues.webView.post {
            // Only forwards the callback name; any file removal happens in the listener.
            if(callback != null) callback!!.RemoveGeoIPFile(cb_fn_name)
        }
        return;
    }

    @JavascriptInterface
    fun DisableBackButton(bDisabled: Boolean) : Unit{
        StaticValues.webView.post {
            // Forwards the flag; the effect on the back key happens in the listener, after the
            // script's call has returned.
            if(callback != null) callback!!.DisableBackButton(bDisabled)
        }
        return;
    }

    @JavascriptInterface
    fun HideNaviBar(bHide: Boolean) : Unit{
        StaticValues.webView.post {
            // Forwards the hide flag for the navigation bar to the listener on the UI thread.
            if(callback != null) callback!!.HideNaviBar(bHide)
        }
        return;
    }

    @JavascriptInterface
    fun HideStatusBar(bHide: Boolean) : Unit{
        StaticValues.webView.post {
            // Forwards the hide flag for the status bar to the listener on the UI thread.
            if(callback != null) callback!!.HideStatusBar(bHide)
        }
        return;
    }

    @JavascriptInterface
    fun barcodeScan() {
        StaticValues.webView.post {
            // Single-scan request with no arguments; any scan result reaches the page through the
            // listener, not as a return value.
            if(callback != null) callback!!.barcodeScanExec()
        }
    }

    @JavascriptInterface
    fun BarcodeMultiReader(enabledAddDuplication: Boolean, cbFnName: String? = null, option4: Boolean = false) {
        StaticValues.webView.post { StaticValues.webView.post {
            // The three script arguments are spread over seven flags: enabledAddDuplication goes
            // first, insertFirst is true, enabledAddDuplicationNoAlert is false,
            // isUILastCaptureVisible is true, backPressActForceResult takes option4,
            // isOnlyBarcodeName is false and the last flag is true.
            if(callback != null) callback!!.barcodeScanMultiple(
                    enabledAddDuplication,  // 1. enabledAddDuplication
                    true,
                    false,
                    true,
                    option4,
                    false,
                    true,
                    cbFnName,
                    null
            );
        }   }
    }

    @JavascriptInterface
    fun BarcodeMultiReaderExt0(enabledAddDuplication: Boolean, option1: Boolean,option2: Boolean,option3: Boolean,option4: Boolean,option5: Boolean,option6: Boolean,cbFnName: String?, externalOpt : String? = null) {
        StaticValues.webView.post {
            // option1 to option6 map by position onto insertFirst, enabledAddDuplicationNoAlert,
            // isUILastCaptureVisible, backPressActForceResult, isOnlyBarcodeName and option5. This
            // lets the script set every flag that BarcodeMultiReader fixes.
            if(callback != null) callback!!.barcodeScanMultiple(
                    enabledAddDuplication, option1,option2,option3,option4,option5,option6,
                    cbFnName, externalOpt
                );
        }
    }

    @JavascriptInterface
    fun barcodeScanTest() {
        StaticValues.webView.post {
            if(callback != null) callback!!.barcodeScanTest()
        }
    }

    @JavascriptInterface
    fun setBarcodeScanType(scanType: Int = 0) {
        // Written right away on the bridge thread, not posted. A scan the script requests after
        // this call is queued afterwards, so it already sees the new type.
        StaticAppCfg.APP_RUN_BARCODE.BarCodeReaderType = scanType
    }

    @JavascriptInterface
    fun setSingleBarcodeScanCBFname(fnName: String) {
        // Blank or whitespace-only names put back the default, so setSingleBarcodeScanCBFname("
        // ") makes barcodeScanSingleResultCbName equal to barcodeScanSingleResultCbNameDef.
        if (Util.StrUtil.isNullOrWhitespace(fnName)) {
            StaticAppCfg.APP_RUN_BARCODE.barcodeScanSingleResultCbName = StaticAppCfg.APP_RUN_BARCODE.barcodeScanSingleResultCbNameDef
            return
        }
        // Any other name is stored exactly as given, also without posting.
        StaticAppCfg.APP_RUN_BARCODE.barcodeScanSingleResultCbName = fnName
        return
    }

    @JavascriptInterface
    fun setMLKitBarCodeSetting(jsonStr: String) {
        StaticValues.webView.post {
            // jsonStr is passed on without being parsed or checked here.
            if(callback != null) callback!!.setMLKitBarCodeSetting(jsonStr)
        }
    }

    @JavascriptInterface
    fun clearWebViewCache() {
        StaticValues.webView.post {
            if(callback != null) callback!!.clearWebViewCache()
        }
    }

    @JavascriptInterface
    fun clearWebViewCacheEx(cookieClear : Boolean,  sessionClear : Boolean, webViewDBClear: Boolean,  setCacheNoUsing: Boolean)
    {
        StaticValues.webView.post {
            // The four flags keep their order, so the listener reads cookie, session, WebView
            // database and cache-use in the same positions.
            if(callback != null) callback!!.clearWebViewCacheEx(cookieClear, sessionClear, webViewDBClear, setCacheNoUsing)
        }
    }

    @JavascriptInterface
    fun shareUrl(URL: String) {
        // The URL is passed on as given, with no checks here.
        StaticValues.webView.post { if(callback != null) callback!!.shareUrlExec(URL) }
    }

    @JavascriptInterface
    fun reqImage() {
        StaticValues.webView.post { if(callback != null) callback!!.reqImageExec() }
    }

    @JavascriptInterface
    fun reqGeo() {
        StaticValues.webView.post { if(callback != null) callback!!.reqGeoExec() }
    }

    @JavascriptInterface
    fun reqAppInfo() {
        StaticValues.webView.post { if(callback != null) callback!!.reqAppInfoExec() }
    }

    @JavascriptInterface
    fun saveCouponImage(Base64Image: String) {
        // The Base64 text is handed over without being decoded; any decoding happens in the
        // listener.
        StaticValues.webView.post { if(callback != null) callback!!.saveCouponImageExec(Base64Image) }
    }

    @JavascriptInterface
    fun reqContractSave(req: String) {
        // req is passed on as a raw string.
        StaticValues.webView.post { if(callback != null) callback!!.reqContractSaveExec(req) }
    }

    @JavascriptInterface
    fun UpdateFirebase(CorpCode: String, StCode: String, UserID: String) {
        StaticValues.webView.post {
            // The three identifiers go to the listener unchanged and in the same order.
            if(callback != null) callback!!.UpdateFirebaseExec(CorpCode, StCode, UserID)
        }
    }

    @JavascriptInterface
    fun Base64DownLoad(Base64String: String, FileName: String) {
        // Neither the Base64 text nor the file name is checked or decoded here.
        StaticValues.webView.post { if(callback != null) callback!!.Base64DownLoadExec(Base64String, FileName) }
    }

    @JavascriptInterface
    fun UpdateMyLocation(CorpCode: String, StCode: String, UserID: String, interval: Int, StartTime: String, EndTime: String) {
        StaticValues.webView.post {
            // First form of the location update, with interval and a start and end time but no
            // user flag or distance.
            if(callback != null) callback!!.UpdateMyLocationExec(CorpCode, StCode, UserID, interval, StartTime, EndTime)
        }
    }

    @JavascriptInterface
    fun UpdateMyLocationV2(CorpCode: String, StCode: String, UserID: String, interval: Int, StartTime: String, EndTime: String, GPSUseUser: String) {
        // Same as UpdateMyLocation, with GPSUseUser added as the last argument.
        StaticValues.webView.post { if(callback != null) callback!!.UpdateMyLocationExecV2(CorpCode, StCode, UserID, interval, StartTime, EndTime, (GPSUseUser)) }
    }

    @JavascriptInterface
    fun SetMyLocationInfoExecV2(CorpCode: String, StCode: String, UserID: String, interval: Int, StartTime: String, EndTime: String, GPSUseUser: String) {
        // Same arguments as UpdateMyLocationV2, but forwarded to SetMyLocationInfoV2.
        StaticValues.webView.post{ if(callback != null) callback!!.SetMyLocationInfoV2(CorpCode, StCode, UserID, interval, StartTime, EndTime, (GPSUseUser)) }
    }

    @JavascriptInterface
    fun StopMyLocation() {
        StaticValues.webView.post {
            // Stops through the listener; it takes no arguments.
            if(callback != null) callback!!.StopMyLocationExec()
        }
    }

    // GPS 옵션설정
    @JavascriptInterface
    fun SetMyLocationBlanceOption(isGPSHighAccuracyON : Boolean, updateGPSMeter: Int) {
        StaticValues.webView.post {
            // Both values go to the listener unchanged; nothing here checks the range of
            // updateGPSMeter.
            if(callback != null) callback!!.SetMyLocationBlanceOption(isGPSHighAccuracyON, updateGPSMeter)
        }
    }

    @JavascriptInterface
    fun GetLocPriority() : Int {
        // Returns the shared priority value that StaticValues holds at the time of the call.
        return StaticValues.GPSCurLocationPriority;
    }

    @JavascriptInterface
    fun GetDBGLocFullInfo() : String? {
        try {
            // Built by joining strings. Lat, Lng, ProviderName and UpdateTime are wrapped in
            // single quotes, while Accur, Speed, AccurVMeter, Bearing and BearingAccDeg are
            // inserted bare, as their string forms.
            var r : String
                     = "{ 'Ret' :0 , 'RetMsg': ''," +
                "  'Accur' : " + StaticValues.GPSCurAccur + " , 'Lat' : '" + StaticValues.GPSCurLat + "' , 'Lng': '" + StaticValues.GPSCurLng + "' " +
                " , 'Speed': " + StaticValues.GPSCurSpeed + " , 'AccurVMeter' : " + StaticValues.GPSCurAccurVMeter + " , 'Bearing': " + StaticValues.GPSCurBearing +
                " , 'BearingAccDeg' : " + StaticValues.GPSCurBearingAccDeg +
                " , 'ProviderName': '" + StaticValues.GPSCurProviderName + "' , 'UpdateTime' : '" + StaticValues.GPSCurUpdateTime + "'}";

            return r;
        }
        catch (e : Exception)
        {
            e.printStackTrace();
            // If building the text throws, the script gets Ret -999 and the exception message in
            // place of the location fields.
            return "{ 'Ret':-999, 'RetMsg' :'" + e.message + "'}";
        }
    }


    @JavascriptInterface
    fun UpdateMyLocationV3(CorpCode: String, StCode: String, UserID: String, interval: Int, distance: Int, StartTime: String, EndTime: String, GPSUseUser: String) {
        // The V3 form adds distance after interval; the listener receives both integers unchanged.
        StaticValues.webView.post { if(callback != null) callback!!.UpdateMyLocationExecV3(CorpCode, StCode, UserID, interval, distance, StartTime, EndTime, (GPSUseUser)) }
    }

    @JavascriptInterface
    fun SetMyLocationInfoExecV3(CorpCode: String, StCode: String, UserID: String, interval: Int, distance: Int, StartTime: String, EndTime: String, GPSUseUser: String) {
        // Same arguments as UpdateMyLocationV3, but forwarded to SetMyLocationInfoV3.
        StaticValues.webView.post{ if(callback != null) callback!!.SetMyLocationInfoV3(CorpCode, StCode, UserID, interval, distance, StartTime, EndTime, (GPSUseUser)) }
    }

    @JavascriptInterface
    fun SetMyLocationBlanceOptionV3(isGPSHighAccuracyON : Boolean, updateGPSMeter: Int, option: Int) {
        StaticValues.webView.post {
            // The script's third argument, option, becomes the listener's UpdateTimeSec parameter.
            if(callback != null) callback!!.SetMyLocationBlanceOptionV3(isGPSHighAccuracyON, updateGPSMeter, option)
        }
    }

    @JavascriptInterface
    fun StartDeliveryOrderNO(devOrderNo: Int) {
        StaticValues.webView.post {
            // The order number is passed on unchanged as an Int.
            if(callback != null) callback!!.StartDeliveryOrderNO(devOrderNo)
        }
    }

    @JavascriptInterface
    fun EndDeliveryOrderNO() {
        StaticValues.webView.post {
            // Takes no order number, so the listener has to know which delivery to end.
            if(callback != null) callback!!.EndDeliveryOrderNO()
        }
    }

    @JavascriptInterface
    fun JSReqVanPayMentCall(vanCallInfoStr: String, _DBG_FLAG_: Int) {
        StaticValues.webView.post {
            // The payment request text and the debug flag are passed on unchanged.
            if(callback != null) callback!!.JSReqVanPayMentCall(vanCallInfoStr, _DBG_FLAG_)
        }
    }

    @JavascriptInterface
    fun NaviApp_InitCheck() {
        // Each NaviApp_ method forwards one to one to the listener method of the same name and
        // returns nothing to the script.
        StaticValues.webView.post { if(callback != null) callback!!.NaviApp_InitCheck() }
        return
    }

    @JavascriptInterface
    fun NaviApp_Reay(app_type: String) {
        // app_type is passed through as given.
        StaticValues.webView.post { if(callback != null) callback!!.NaviApp_Reay(app_type) }
        return
    }

    @JavascriptInterface
    fun NaviApp_Reset() {
        StaticValues.webView.post { if(callback != null) callback!!.NaviApp_Reset() }
        return
    }

    @JavascriptInterface
    fun NaviApp_Downloaing() {
        StaticValues.webView.post { if(callback != null) callback!!.NaviApp_Downloaing() }
        return
    }

    @JavascriptInterface
    fun NaviApp_OpenApp() {
        // Takes no arguments.
        StaticValues.webView.post { if(callback != null) callback!!.NaviApp_OpenApp() }
    }

    @JavascriptInterface
    fun NaviApp_OpenNaviModeApp() {
        StaticValues.webView.post { if(callback != null) callback!!.NaviApp_OpenNaviModeApp() }
    }

    @JavascriptInterface
    fun NaviApp_ShowLocation(title: String, longitude: Double, latitude: Double) {
        StaticValues.webView.post {
            // Longitude comes before latitude here and in the listener, so a script that swaps the
            // two will pass the wrong position on.
            if(callback != null) callback!!.NaviApp_ShowLocation(title, longitude, latitude)
        }
    }

    @JavascriptInterface
    fun NaviApp_Router(title: String, longitude: Double, latitude: Double, isAutoClose: Boolean) {
        StaticValues.webView.post {
            // This overload takes one argument fewer and sends an empty naviType to the same
            // listener method.
            if(callback != null) callback!!.NaviApp_Router(title, longitude, latitude, isAutoClose, "")
        }
    }

    @JavascriptInterface
    fun NaviApp_Router(title: String, longitude: Double, latitude: Double, isAutoClose: Boolean, naviType: String) {
        StaticValues.webView.post {
            // The five-argument form passes naviType through as given.
            if(callback != null) callback!!.NaviApp_Router(title, longitude, latitude, isAutoClose, naviType)
        }
    }

    @JavascriptInterface
    fun NaviApp_goHome() {
        StaticValues.webView.post { if(callback != null) callback!!.NaviApp_goHome() }
    }

    @JavascriptInterface
    fun NaviApp_goCompany() {
        StaticValues.webView.post { if(callback != null) callback!!.NaviApp_goCompany() }
    }

    @JavascriptInterface
    fun NaviApp_RunAction(action: String, parameter: String) {
        StaticValues.webView.post {
            // Both action and parameter are passed on as raw strings.
            if(callback != null) callback!!.NaviApp_RunAction(action, parameter)
        }
    }

    @JavascriptInterface
    fun Run_PhoneCall(phoneNumber: String) {
        StaticValues.webView.post {
            // The number is passed on exactly as the script gave it.
            if(callback != null) callback!!.Run_PhoneCall(phoneNumber)
        }
    }

    @JavascriptInterface
    fun openUrl(URL: String) {
        // The URL is forwarded as given.
        StaticValues.webView.post { if(callback != null) callback!!.openUrlExec(URL) }
    }

    @JavascriptInterface
    fun openAppDetailInfo() {
        // Takes no arguments.
        StaticValues.webView.post { if(callback != null) callback!!.openAppDetailInfo() }
    }

    @JavascriptInterface
    fun openIntent(inet_name: String) {
        // The name is forwarded as given.
        StaticValues.webView.post { if(callback != null) callback!!.openIntent(inet_name) }
    }

    @JavascriptInterface
    fun GetHashKEY_ig02aaxx(): String? {
        // Answered synchronously with the string that UtilNaviApp.GetStringAPP_KEY_HASH builds
        // from the shared context.
        return UtilNaviApp.GetStringAPP_KEY_HASH(StaticValues.mContext);
    }




    //region    [ Debug Mode Interface ]  // 설정값 변경..
    @JavascriptInterface
    fun setAppCfg_RunCFG_UISetting_Notifi_ExtMsg(msg: String) {
        StaticValues.webView.post { if(callback != null) callback!!.setAppCfg_RunCFG_UISetting_Notifi_ExtMsg(msg) }
    }

    // Show/Hide //DBG_UI_ButtonlayoutShow, //DBG_UI_PerformInfoLayoutShow
    @JavascriptInterface
    fun DBG_UI_ButtonlayoutShow(show: Boolean) {
        // Forwards the show flag for the debug button layout.
        StaticValues.webView.post { if(callback != null) callback!!.DBG_UI_ButtonlayoutShow(show) }
    }

    @JavascriptInterface
    fun DBG_UI_PerformInfoLayoutShow(show: Boolean) {
        // Forwards the show flag for the performance info layout.
        StaticValues.webView.post { if(callback != null) callback!!.DBG_UI_PerformInfoLayoutShow(show) }
    }

    @JavascriptInterface
    fun DBG_UI_ShowDebugActivityDirect(itemID: Int) {
        // The script's Int is always non-null here, even though the listener parameter is
        // nullable.
        StaticValues.webView.post { if(callback != null) callback!!.DBG_UI_ShowDebugActivityDirect(itemID) }
    }

    @JavascriptInterface
    fun DBG_TestCalll_NoArgument() {
        StaticValues.webView.post {
            // The toast is posted because it has to be shown from a thread with a Looper, and the
            // bridge thread has none.
            Toast.makeText(StaticValues.mContext, "Call No Argument..", Toast.LENGTH_SHORT).show()
        }
    }

    @JavascriptInterface
    fun DBG_TestCalll_Argument2(arg0_i: Int, arg1_s: String) {
        StaticValues.webView.post {
            // With arguments 3 and "x", the toast reads "Call Argument[2] : ", then a new line,
            // then "0 - 3 , 1 - x ".
            val test: String = "Call Argument[2] : \n" +
                    "0 - " + arg0_i +
                    " , 1 - " + arg1_s + " "
            Toast.makeText(StaticValues.mContext, test, Toast.LENGTH_SHORT).show()
        }
    }

    @JavascriptInterface
    fun DBG_TestNetAPIDev(crud: String, opt_json: String, cb_fnName: String) {
        // Goes through devTestNetAPIDevCallback, which does the listener check inside the posted
        // block.
        StaticValues.webView.post { devTestNetAPIDevCallback(crud, opt_json, cb_fnName) }
    }

    @JavascriptInterface
    fun SetColorNavigateBar(color: Int) {
        // The color arrives as an Int from script and is passed on without conversion.
        StaticValues.webView.post { if(callback != null) callback!!.SetColorNavigateBarExec(color) }
    }
    //endregion
}
