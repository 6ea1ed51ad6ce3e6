/*
 * Holds process-wide mutable state in the companion object of an AppCompatActivity subclass, so
 * values are read and written as StaticValues members without any instance. The members fall into
 * groups: the current activity, context, WebView and layout; barcode scanner handles; app
 * settings; GPS options, configuration and current values; UI flags; and SharedPreferences
 * handles. Nothing here synchronizes access, and each lateinit member must be assigned before it
 * is first read.
 */
package kr.co.solnelio.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import device.common.DecodeResult
import device.sdk.ScanManager

import kr.co.solnelio.app.LibUtil.Dbg.DbgUI
import kr.co.solnelio.app.LibUtil.UtilNaviApp
import kr.co.solnelio.app.sqllite.IgSQLDB

/**
 * The lint suppression covers static references to Context and View objects. mActivity, mContext,
 * webView and webViewLayout keep such objects for as long as the process lives.
 */
@SuppressLint("StaticFieldLeak")
class StaticValues: AppCompatActivity() {
    companion object{
        //region "----- Actvity or Class ---------------------"
        lateinit var mActivity : Activity
        /**
         * Reading mContext or mActivity before assignment throws
         * UninitializedPropertyAccessException. Unlike webView, they have no isInitialized helper.
         */
        lateinit var mContext : Context
        @JvmField var NaviApp : UtilNaviApp? = null
        @JvmField var igSqlDB : IgSQLDB?=null
        //endregion "Actvity or Class"

        //region "----- Barcod var ---------------------"
        var mScanner : ScanManager? = null
        var mDecodeResult: DecodeResult? = null
        var MyWorkerInit = false
        //endregion "Barcod var"

        // region "----- Main value ---------------------"
        lateinit var webView: WebView
        /** False until MainActivity sets webView (e.g. a LocationWorker started by a "gps" push). */
        fun hasWebView(): Boolean = ::webView.isInitialized
        /**
         * webViewLayout has no guard either, so code that may run without MainActivity must not
         * touch it.
         */
        lateinit var webViewLayout: ConstraintLayout
        var saveToken :String? = ""
        var saveAuto :String? = ""
        var resizing = 1024
        /**
         * The array starts with one element, so index 0 is valid before anything replaces the
         * array.
         */
        var URL = arrayOf("")
        var FirebaseKey = ""
        var strConfigPosVanName = ""
        var callMode = ""
        var PageMoveAnim = 0
        @JvmField var UpdateGPSMeter = 0
        val crt = ""
        //endregion "Main value"

        //region "----- GPS Value ---------------------"
        var GPSREQ_DIAG_SHOW = false
        var GPSHWENable = false
        @JvmField var IsGPSHighAccuracyON = false
        @JvmField var SetGPSHWOptionON = false
        @JvmField var GPSTestON = false
        @JvmField var GPSUpdateMinMeter = 0
        //endregion "GPS Value"

        //region "----- UI Action ---------------------"
        @JvmField var IsShowDlgForegroundSet = false
        var DisableBackButton  =   false
        var EnableNetworkCheckOnResume  = false
        //endregion "UI Action"

        //region "----- dbg ui ---------------------"
        @JvmField var DebugUI : DbgUI? = null
        //endregion "----- dbg ui ---------------------"

        //region "----- GPS Static Value ---------------------"
        @JvmField var GPSCorpCode: String = ""
        @JvmField var GPSStCode: String = ""
        @JvmField var GPSUserID: String = ""
        @JvmField var GPSUseUser: String = "0"
        @JvmField var GPSRefreshTime: Int = 10000
        @JvmField var GPSStartTime: String = ""
        @JvmField var GPSEndTime: String = ""
        @JvmField var GPSFUNCOnly: Boolean = true

        /*------- GPS Value -------------*/
        @JvmField var GPSCurLat: Double = 35.871435400000000000
        @JvmField var GPSCurLng: Double = 128.601445000000000000
        @JvmField var GPSCurSpeed: Float  = 0f
        @JvmField var GPSCurBearing: Float = 0f
        @JvmField var GPSCurBearingAccDeg: Float = 0f
        @JvmField var GPSCurProviderName: String  = ""
        @JvmField var GPSCurUpdateTime: String  = ""
        @JvmField var GPSCurLocationPriority: Int = 0

        @JvmField var GPSCurAccur: Float = 0f

        @JvmField var GPSCurAccurVMeter: Float = 0f
        //endregion "Static Value"

        //region "----- Location Module Included ---------------------"
        @JvmField var DeepLink_TargetURLPath: String = ""
        /**
         * Both handles stay null until assigned, so callers must null-check them.
         */
        var sharePref: SharedPreferences? = null
        var sharePrefEdit: SharedPreferences.Editor? = null

        /**
         * Starts at -1 until something assigns a real value.
         */
        @JvmField var DevOrderNo:Int = -1

        //endregion "Location Module Included"

    }
}
