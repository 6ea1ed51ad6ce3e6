/*
 * Holds app-wide configuration as mutable static fields grouped into nested classes, so Kotlin and
 * Java callers share one copy per process. LoadDebugFile reads an optional JSON file from the
 * download folder and, when it is valid, replaces the server URLs and turns debug mode on.
 * APP_GEO_IP.CheckGEOIPAndSetURL loads a cached geo-IP record from a file or fetches a new one
 * through NetAPIDev, then saves it. For some country codes it points the same URL fields at relay
 * servers, so whichever of the two methods runs later decides the final URLs. The other nested
 * classes hold device and app version info, barcode scanner options with a JSON round trip, and
 * GPS storage switches.
 */
package kr.co.solnelio.app.AppCfg

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.fasterxml.jackson.annotation.JsonIgnore
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.time.LocalDate
import java.time.format.DateTimeFormatter

import kr.co.solnelio.app.LibUtil.UtilAppInfo
import kr.co.solnelio.app.LibUtil.UtilDevice
import kr.co.solnelio.app.Network.NetAPIDev
import kr.co.solnelio.app.Util

import org.json.JSONObject

class StaticAppCfg {

    companion object {

        private const val CFG_Test = "asdfdsaf"

        @JvmStatic
        private fun test_LOCALTEST() {
            Log.e("DEV-TEST", "TEST Log... Static Method In Class")
        }

        /**
         * Expects one JSON object with non-empty CFG_APP_URL and CFG_API_URL strings. CFG_DOC_URL
         * and CFG_HELP_URL are optional and replace their values only when non-empty, and
         * CFG_3RD_URL optionally replaces the whole third-party map. The debug flags become true
         * only when both required URLs are accepted, and false only when the file is missing;
         * every other outcome leaves them as they were.
         */
        fun LoadDebugFile(ctx: Context ):Unit
        {
            var debugCfgFile =  File(  Util.GetDownloadPath(ctx), "/igIRM48jxpdakj23Jang.json" )
            // A missing file is the normal case, and it clears both debug flags even if an earlier
            // call had set them.
            if ( !debugCfgFile.exists()  )
            {
                IS_DBG_MODE=false
                IS_DBG_CFG_FILE_LOADED = false
                return
            }

            try {
                val reader1 = BufferedReader(FileReader(debugCfgFile))
                var json_str = ""
                // Reads line by line and joins the lines without separators, so line breaks
                // vanish, which JSON allows between tokens; the reader is closed when readLine
                // returns null.
                while (true) {
                    val tmp = reader1.readLine()
                    json_str = if (tmp != null) {
                        json_str + tmp
                    } else {
                        reader1.close()
                        break
                    }
                }
                if (!TextUtils.isEmpty(json_str) ) {

                    val jInfo = JSONObject(json_str )
                    // Both URL keys must exist; otherwise the file is ignored silently and no
                    // field changes.
                    if (jInfo.has(    "CFG_APP_URL"    )  &&  jInfo.has("CFG_API_URL" )){
                        val str_CFG_APP_URL = jInfo.getString("CFG_APP_URL")
                        val str_CFG_API_URL = jInfo.getString("CFG_API_URL")
                        // An empty value in either key also aborts before any assignment, so the
                        // two URLs are always replaced together.
                        if (  TextUtils.isEmpty(str_CFG_APP_URL )
                            || TextUtils.isEmpty(str_CFG_API_URL )
                        )
                        {
                            return
                        }
                        // From here on the URLs stay replaced even if a later key is malformed and
                        // throws, because the catch below does not restore them; in that case the
                        // debug flags are not set.
                        CFG_APP_URL = str_CFG_APP_URL
                        CFG_API_URL = str_CFG_API_URL



                        if (jInfo.has(    "CFG_DOC_URL"    )    ){
                            val str_CFG_DOC_URL = jInfo.getString("CFG_DOC_URL")
                            // An empty CFG_DOC_URL keeps the current value rather than blanking
                            // it.
                            if (  !TextUtils.isEmpty(str_CFG_DOC_URL   )     )
                            {
                                CFG_DOC_URL = str_CFG_DOC_URL
                            }

                        }
                        if (jInfo.has(    "CFG_HELP_URL"    )    ){
                            val str_CFG_HELP_URL = jInfo.getString("CFG_HELP_URL")
                            // An empty CFG_HELP_URL likewise keeps the current help URL.
                            if (  !TextUtils.isEmpty(str_CFG_HELP_URL   )     )
                            {
                                CFG_HELP_URL = str_CFG_HELP_URL
                            }

                        }


                        if (jInfo.has(    "CFG_3RD_URL"    )    ){
                            // Each element must itself be a two-item array [key, value]; for
                            // example [["a","x"],["b","y"]] gives a→x and b→y. A repeated key
                            // keeps its last value, and an element with fewer than two items
                            // throws and aborts the rest of the load.
                            val array = jInfo.getJSONArray("CFG_3RD_URL")
                            // An empty array leaves the previous map in place instead of clearing
                            // it.
                            if (array.length() > 0)
                            {
                                var map  = HashMap<String, String>()
                                for (i in 0 until array.length()) {
                                    val ja = array.getJSONArray(i)
                                    val key = ja.get(0).toString()
                                    val value = ja.get(1).toString()
                                    map[key] = value
                                }
                                // The new map is assigned only after every pair is read, so a
                                // throwing element leaves the old map untouched.
                                CFG_3RD_URL = map

                            }



                        }
                        // Reached only after the required URLs were applied, so the dialog appears
                        // only when the app now targets the file's servers.
                        IS_DBG_MODE=true
                        IS_DBG_CFG_FILE_LOADED = true
                        Util.ShowDialog(ctx, "INFO", "DEBUG MODE ON .....", null)
                    }
                }
            }
            catch  ( ex : FileNotFoundException )
            {
                Log.e("DBG_TAG", "DEBUG File Not Found..")
            }
            catch (ex: Exception)
            {
                ex.printStackTrace()
            }


        }


        fun GetAPPCFgInfo(): String {
            var strRet = "";
            return strRet
        }

        //디버그 모드 관련 설정
        @JvmField var IS_DBG_CFG_FILE_LOADED = false //디버그 파일리 읽혀 졌는가
        /**
         * Set true only by LoadDebugFile, together with IS_DBG_CFG_FILE_LOADED, and cleared by it
         * only when the debug file is absent.
         */
        @JvmField var IS_DBG_MODE = false


        //URL 관련 설정
        @JvmField var CHK_CFG_GEOIP_CHK_RUN_LAST_DATE = "2025-11-19"


        //사용 모드에 따른 URL 설정
        @JvmField var IS_RELAY_URL_ON = false
        /**
         * Default server; LoadDebugFile or the relay switch in CheckGEOIPAndSetURL may overwrite
         * it at runtime.
         */
        @JvmField var CFG_APP_URL: String = "https://pda.vendor.example"
        /**
         * Copies CFG_APP_URL's initial value once, during initialization; later changes to
         * CFG_APP_URL do not carry over, which is why the code assigns the two separately
         * everywhere.
         */
        @JvmField var CFG_API_URL: String = CFG_APP_URL
        /**
         * CFG_DOC_URL and CFG_HELP_URL start equal but change independently.
         */
        @JvmField var CFG_DOC_URL: String = "http://api.docs.example"
        @JvmField var CFG_HELP_URL: String = "http://api.docs.example"

        //제삼자 서버 URL 설정
        @JvmField var CFG_3RD_URL : HashMap<String,String>  = HashMap()


        //화면 설정
        @JvmField var IsStatusBarShow = true
        @JvmField var IsNavigationBarShow = true


        //이력 리스트 카운트
        @JvmField var VacuumPageSize = 60


        @JvmField var LocationInfoSendMax = 100
        @JvmField var LocationDataDeleteBeforeDay = 4
    }

    /**
     * Holds the latest geo-IP record as process-wide static fields. The record is cached as JSON
     * in GEOIP.txt under the download path; toJSonText writes it and CheckGEOIPAndSetURL reads it
     * back, both using the same key names.
     */
    class APP_GEO_IP
    {
        companion object {
            @JvmField var RegDate: String? = null
            @JvmField var ReqIP: String? = null
            @JvmField var ReqRealIP: String? = null
            @JvmField var IP: String? = null
            @JvmField var Conunty: String?  = null
            @JvmField var CC: String? = null
            @JvmField var City: String? = null
            @JvmField var ISP: String? = null
            /**
             * True only after CheckGEOIPAndSetURL has fetched a record and written it to file
             * during this process; nothing here sets it back to false.
             */
            @JsonIgnore @JvmField var _IsNew : Boolean = false
            @JsonIgnore private val _TAG_ = APP_GEO_IP::class.java.simpleName
            @JsonIgnore private const val _TAG_LBL_: String = "GEOIP"

            /**
             * Shared by DelGEOIPFile and CheckGEOIPAndSetURL, so both act on the same cache file.
             */
            @JsonIgnore private const val geoip_fname : String = "/GEOIP.txt"


            /**
             * Returns 0 when the file is deleted, -1 when there was no file, -2 when delete
             * returned false and -9999 on an exception, showing a matching toast each time.
             * Removing the file makes the next CheckGEOIPAndSetURL inside its date window fetch a
             * fresh record.
             */
            fun DelGEOIPFile(ctx: Context ):Int
            {
                try {
                    var it = File(Util.GetDownloadPath(ctx), geoip_fname  )
                    if (it.exists()) {
                        val fileDeleted = it.delete()
                        if (fileDeleted) {
                            Toast.makeText(ctx ,"GEO IP 파일을 삭제 하였습니다." , Toast.LENGTH_SHORT).show()
                            return 0;
                        }
                        else{
                            Toast.makeText(ctx ,"GEO IP 파일을 삭제 실패 하였습니다." , Toast.LENGTH_SHORT).show()
                            return -2;
                        }
                    }
                    Toast.makeText(ctx ,"GEO IP 파일이 없습니다." , Toast.LENGTH_SHORT).show()
                    return -1;
                }
                catch (e:Exception)
                {
                    e.printStackTrace()
                    Toast.makeText(ctx ,"GEO IP 파일을 삭제 실패 하였습니다.[EX]" , Toast.LENGTH_SHORT).show()
                    return -9999;
                }
            }
            /**
             * Fills the geo-IP fields from the cache file or, failing that, from NetAPIDev, then
             * may redirect the URL fields to relay servers. _noProxy suppresses only the redirect;
             * _dbg_SkipSave suppresses only the file write, so the fetched record stays in memory.
             */
            fun CheckGEOIPAndSetURL(ctx: Context,_noProxy: Boolean = false, _dbg_SkipSave: Boolean = false): Unit {



                var nowDate0000 = LocalDate.now()
                // CHK_CFG_GEOIP_CHK_RUN_LAST_DATE must be an ISO yyyy-MM-dd date; a malformed
                // value throws here, outside any try, and propagates to the caller.
                val last_chk_date = LocalDate.parse(CHK_CFG_GEOIP_CHK_RUN_LAST_DATE,DateTimeFormatter.ISO_DATE ).atStartOfDay()


                // The whole check runs only when today is on or before the configured date D.
                // Today D gives 0 days and D-1 gives -1, so both run; D+1 gives 1 and falls to the
                // logging branch, with no lookup and no URL change.
                if (java.time.Duration.between(last_chk_date, nowDate0000.atStartOfDay() ).toDays() <= 0)
                {

                    var geoIpFile =  File(  Util.GetDownloadPath(ctx), geoip_fname  )
                    // Set whenever the cache is missing, unreadable or fails validation; each of
                    // those cases falls back to the network lookup.
                    var bNeedIPCheck = false


                    //읽고
                    if ( !geoIpFile.exists()  )
                    {
                        bNeedIPCheck = true
                        Log.d(_TAG_, "${_TAG_LBL_} " + "\tFile Not Eixist...")
                    }
                    else
                    {
                        Log.d(_TAG_, "${_TAG_LBL_} " + "\tFile  Eixist...")
                        try {
                            val reader1 = BufferedReader(FileReader(geoIpFile))
                            var json_str = ""
                            while (true) {
                                val tmp = reader1.readLine()
                                json_str = if (tmp != null) {
                                    json_str + tmp
                                } else {
                                    reader1.close()
                                    break
                                }
                            }

                            Log.d(_TAG_, "${_TAG_LBL_} " + "DataLoad.... ")
                            if ( !TextUtils.isEmpty(json_str) ) {
                                val jInfo = JSONObject(json_str )
                                // RegDate, IP and CC are mandatory; if any of them is missing, the
                                // cache counts as invalid.
                                if (jInfo.has(   "RegDate"    )  &&
                                    jInfo.has("IP" )         &&
                                    jInfo.has("CC" )
                                ){
                                    // RegDate is assigned before it is validated, so an invalid
                                    // date stays in the field until a successful network lookup
                                    // overwrites it.
                                    RegDate = jInfo.getString("RegDate")
                                    if (Util.isValidDate(RegDate) ) {
                                        IP = jInfo.getString("IP")
                                        CC = jInfo.getString("CC")
                                        if (jInfo.has("ReqIP")) {
                                            // toJSonText saves absent values as JSON null, which
                                            // reads back here as the text "null"; this maps it
                                            // back to Kotlin null so the optional fields
                                            // round-trip. IP and CC get no such mapping.
                                            ReqIP = if (jInfo.getString("ReqIP") == "null") null else jInfo.getString("ReqIP")
                                            ;
                                        }
                                        if (jInfo.has("ReqRealIP")) {
                                            ReqRealIP = if (jInfo.getString("ReqRealIP") == "null") null else jInfo.getString("ReqRealIP");
                                        }
                                        if (jInfo.has("Conunty")) {
                                            Conunty = if (jInfo.getString("Conunty") == "null") null else jInfo.getString("Conunty")
                                        }
                                        if (jInfo.has("City")) {
                                            City = if (jInfo.getString("City") == "null") null else jInfo.getString("City");
                                        }
                                        if (jInfo.has("ISP")) {
                                            ISP = if (jInfo.getString("ISP") == "null") null else jInfo.getString("ISP");
                                        }


                                        Log.d(_TAG_, "${_TAG_LBL_} " + "\tload Complete... ")

                                        // A cached CC must be exactly two characters: "KR" passes,
                                        // while "" fails, and so does a saved null read back as
                                        // "null" (four characters); either failure forces a fresh
                                        // lookup. The fields already loaded stay set until that
                                        // lookup replaces them.
                                        if ( TextUtils.isEmpty(CC) || CC?.length != 2)
                                        {
                                            Log.d(_TAG_, "${_TAG_LBL_} " + "\tload Complete Failed(DataCheck)... ")

                                            bNeedIPCheck = true
                                        }
                                    }
                                    else
                                    {
                                        Log.d(_TAG_, "${_TAG_LBL_} " + "\tload Failed... ")
                                        bNeedIPCheck = true
                                    }
                                }
                                else {
                                    bNeedIPCheck = true
                                }
                            }
                            else
                            {
                                bNeedIPCheck = true
                            }
                        }
                        catch (e:Exception)
                        {
                            Log.d(_TAG_, "${_TAG_LBL_} " + "DataLoad.... [ERROR] ")
                            bNeedIPCheck = true
                            e.printStackTrace()
                        }
                    }


                    if (bNeedIPCheck)
                    {
                        // Expects a JSON object with lowercase keys. Only cc is required; ip and
                        // country update IP and Conunty when present, while ReqIP, ReqRealIP, City
                        // and ISP keep whatever the cache gave them.
                        val info = NetAPIDev.GetMyIP_com_Async_Wait(ctx)
                        // A null or empty response leaves every field as the cache loaded it,
                        // including a CC that failed validation.
                        if ( info != null   && !TextUtils.isEmpty(info) ) {
                            try {
                                val jInfo = JSONObject(info)
                                if (jInfo.has(   "cc" )   ){
                                    CC = jInfo.getString("cc")

                                    if (jInfo.has( "ip") ){
                                        IP = jInfo.getString("ip")
                                    }

                                    if (jInfo.has( "country") ){
                                        Conunty = jInfo.getString("country")
                                    }

                                    // Stored in ISO form, the same format LocalDate.toString
                                    // produces and LoadDebugFile-independent parsing expects on
                                    // the next read.
                                    RegDate = LocalDate.now().toString()

                                    if (!_dbg_SkipSave) {

                                        // The file stores _IsNew as it was before this write,
                                        // because _IsNew is set true only after the file is
                                        // closed.
                                        val str = toJSonText()
                                        if (!TextUtils.isEmpty(str  ))
                                        {
                                            // FileWriter replaces the previous cache contents, and
                                            // use closes the writer even if write throws; such an
                                            // exception is caught below and also clears CC, even
                                            // though a valid cc was just read.
                                            FileWriter(geoIpFile).use { fileWriter ->
                                                fileWriter.write(      str )
                                                fileWriter.flush()
                                            }
                                            _IsNew = true
                                            Log.i(_TAG_, "${_TAG_LBL_} " + "\tFile WRITER FD COMPLTE. ")
                                        }
                                        else
                                        {
                                            Log.i(_TAG_, "${_TAG_LBL_} " + "\tFile WRITER ERROR :Empty Error... ")
                                        }
                                    }
                                }
                                else {
                                    Log.d(_TAG_, "${_TAG_LBL_} " + "Not Eixist CC...")
                                    // A response without cc clears CC, which also rules out the
                                    // relay switch below.
                                    CC = null
                                }
                            }
                            catch ( e: Exception) {
                                e.printStackTrace()
                                CC = null
                            }
                        }
                        else
                        {
                            Log.d(_TAG_, "${_TAG_LBL_} " + "request Failed....")
                        }
                    }


                    // Runs for both cached and fetched records. With CC "US" or "JP" and _noProxy
                    // false, all four URL fields move to relay servers, overriding any URLs
                    // LoadDebugFile set earlier; any other code, including null, keeps the current
                    // URLs. IS_RELAY_URL_ON is only ever set true here, never cleared.
                    if ((CC == "US" || CC == "JP" )  && !_noProxy ) {
                        Log.w(_TAG_, "Change Proxy URL. Because firewalll")
                        CFG_APP_URL = "https://relay2.vendor.example"
                        CFG_API_URL = "https://relay.vendor.example"
                        CFG_DOC_URL = "https://relay.vendor.example"
                        CFG_HELP_URL = "https://relay.vendor.example"
                        IS_RELAY_URL_ON = true
                    }
                }
                else //IP 확인 주기 체크
                {
                    // Outside the date window nothing is read, fetched or changed.
                    Log.i(_TAG_, "${_TAG_LBL_} " + "Now Date : "+ nowDate0000.toString()  )
                    Log.i(_TAG_,  " Now Date :  " + "=====> " )
                }


            }



            /**
             * Writes every field, using JSON null for missing values so all keys are always
             * present, plus _IsNew. Returns null only if building the object throws;
             * CheckGEOIPAndSetURL then skips the write, because the result counts as empty.
             */
            fun toJSonText(): String?{
                try{
                    val jsonObj = JSONObject()

                    jsonObj.put("RegDate", RegDate ?: JSONObject.NULL )
                    jsonObj.put("ReqIP", ReqIP ?: JSONObject.NULL )
                    jsonObj.put("ReqRealIP", ReqRealIP ?: JSONObject.NULL)
                    jsonObj.put("IP", IP ?: JSONObject.NULL)
                    jsonObj.put("Conunty", Conunty ?: JSONObject.NULL)
                    jsonObj.put("CC", CC ?: JSONObject.NULL)
                    jsonObj.put("City", City ?: JSONObject.NULL)
                    jsonObj.put("ISP", ISP ?: JSONObject.NULL)
                    jsonObj.put("_IsNew", _IsNew)
                    return jsonObj.toString()
                }
                catch (ex: Exception)
                {
                    ex.printStackTrace()
                }
                return null
            }
        }
    }



    /**
     * Static copy of device and app identity; any read before SetAppAndDeviceInfo runs sees the
     * zero, empty or placeholder defaults.
     */
    class AppAndDeviceInfo {
        companion object {
            @JvmField var HWSDKVerInt: Int = 0
            var HWVersionStr: String = "~UNDEFINED~"
            @JvmField var AppVerInt: Long = 0
            @JvmField var AppVerStr: String = ""
            @JvmField var AppID: String = ""
            @JvmField var AppPackageName: String = ""
            @JvmField var AppName: String = ""

            /**
             * Overwrites every field on each call, from Build.VERSION.SDK_INT and the UtilDevice
             * and UtilAppInfo helpers, so calling it again simply refreshes them.
             */
            fun SetAppAndDeviceInfo(ctx: Context): Unit{
                HWSDKVerInt = android.os.Build.VERSION.SDK_INT //sdk ver int
                HWVersionStr = UtilDevice.currVersionString()//sdk ver string
                AppVerInt = UtilAppInfo.getVersionCode(ctx)
                AppVerStr = UtilAppInfo.getVersionInfo(ctx)
                AppID = UtilAppInfo.getAppID(ctx)
                AppPackageName = UtilAppInfo.getPackageName(ctx)
                AppName = UtilAppInfo.getApplicationName(ctx)

            }
        }

    }



    /**
     * Run-time values kept as static fields; they start empty or false until other code assigns
     * them.
     */
    class RunCFG
    {
        companion object{
            //회사 코드
            @JvmField var CorpDB_nm = ""
        }

        class UISetting
        {
            companion object{
                @JvmField var PowerFullOnUsingForce : Boolean = false
                @JvmField var NotifiExtMsg : String  = ""
            }
        }
    }


    //기기의 브러코드 스캐너
    class APP_RUN_BARCODE
    {

        // The companion is named Data, so Java calls the methods through MLKitSetting.Data, while
        // ReScanWaitMesc remains a static field of MLKitSetting through @JvmField.
        class MLKitSetting {
            companion object Data{
                @JvmField var ReScanWaitMesc = 3000

                /**
                 * Applies only ReScanWaitMesc and ignores other keys. Malformed JSON, a
                 * non-object, or a non-numeric value is caught and leaves the current value:
                 * {"ReScanWaitMesc":1500} sets 1500, while {"ReScanWaitMesc":"x"} changes nothing.
                 */
                fun SetOptions(strSetting:String):Unit{
                    try {
                        val jsonData = JsonParser.parseString(strSetting).asJsonObject
                        if (jsonData.has("ReScanWaitMesc")) {
                            MLKitSetting.ReScanWaitMesc = jsonData["ReScanWaitMesc"].asInt
                        }

                    }
                    catch (e:Exception)
                    {
                        e.printStackTrace()
                    }
                }

                /**
                 * Inverse of SetOptions: it serializes the current value, so
                 * SetOptions(GetOptions()) leaves it unchanged. Returns an empty string only if
                 * serialization throws.
                 */
                fun GetOptions(): String{
                    val gson = Gson()
                    try {
                        val data = JsonObject()
                        data.addProperty("ReScanWaitMesc",MLKitSetting.ReScanWaitMesc);

                        return gson.toJson(data)
                    }
                    catch (e:Exception)
                    {
                        e.printStackTrace()
                    }

                    return ""
                }
            }
        }



        companion object{
            /**
             * Default callback name; assigning it back to barcodeScanSingleResultCbName restores
             * the default after a change.
             */
            const val barcodeScanSingleResultCbNameDef = "barcodeScanResult"
            @JvmField var BarCodeReaderType = 1000
            @JvmField var barcodeScanSingleResultCbName : String = barcodeScanSingleResultCbNameDef
        }
    }



    class APP_RUN_GPS
    {



        // @JvmField makes these plain static fields of APP_RUN_GPS for Java callers, and both can
        // be changed at runtime.
        companion object{
            @JvmField var USE_MOD_SQLLITE = true
            @JvmField var SQLITE_DAY = 30
        }
    }
}
