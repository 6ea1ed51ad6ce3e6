/*
 * Keeps one-time device setup in private shared preferences: the chosen company, its service URL
 * and the scanner type. save sets the done flag, which needsSetup checks unless the build is
 * excluded. applySavedUrl copies the stored URL into the global app config, and appendCorpParam
 * tags URLs with the stored company code.
 */
package kr.co.solnelio.app.setup

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import kr.co.solnelio.app.AppCfg.StaticAppCfg

object DeviceSetup {

    private const val PREF = "solnelio_setup"
    private const val K_DONE = "setup_done"
    private const val K_CORP = "corp_code"
    private const val K_NAME = "corp_name"
    private const val K_URL = "svc_url"
    private const val K_SCANNER = "scanner_type"

    const val SCANNER_PHONE = "PHONE"
    const val SCANNER_POINTMOBILE = "POINTMOBILE"
    const val SCANNER_BLUEBIRD = "BLUEBIRD"
    const val SCANNER_M3 = "M3"

    val SCANNER_OPTIONS: List<Pair<String, String>> = listOf(
        SCANNER_PHONE to "스마트폰(카메라)",
        SCANNER_POINTMOBILE to "포인트모바일",
        SCANNER_BLUEBIRD to "블루버드",
        SCANNER_M3 to "M3",
    )

    /**
     * Matches lowercase manufacturer plus brand text in order; a device naming no listed maker
     * falls back to the phone camera.
     */
    fun autoDetectScanner(): String {
        val mfr = (Build.MANUFACTURER + " " + Build.BRAND).lowercase()
        return when {
            "pointmobile" in mfr || "point mobile" in mfr -> SCANNER_POINTMOBILE
            "bluebird" in mfr -> SCANNER_BLUEBIRD
            "m3" in mfr || "mobilecompia" in mfr -> SCANNER_M3
            else -> SCANNER_PHONE
        }
    }

    // This build's product code is "PDA"; only the "SHOP" product skips device setup
    fun isExcluded(): Boolean = "PDA".equals("SHOP", ignoreCase = true)

    fun needsSetup(ctx: Context): Boolean {
        if (isExcluded()) return false
        return !sp(ctx).getBoolean(K_DONE, false)
    }

    /**
     * The URL is stored trimmed and without trailing slashes, e.g. " host/path// " becomes
     * "host/path"; apply writes asynchronously.
     */
    fun save(ctx: Context, corp: CorpInfo, url: String, scannerType: String) {
        sp(ctx).edit()
            .putBoolean(K_DONE, true)
            .putString(K_CORP, corp.corpCode)
            .putString(K_NAME, corp.corpName)
            .putString(K_URL, normalize(url))
            .putString(K_SCANNER, scannerType)
            .apply()
    }

    /**
     * With no stored choice, the scanner is detected again on each call rather than saved.
     */
    fun getScannerType(ctx: Context): String =
        sp(ctx).getString(K_SCANNER, null) ?: autoDetectScanner()

    fun getCorpCode(ctx: Context): String = sp(ctx).getString(K_CORP, "") ?: ""
    fun getCorpName(ctx: Context): String = sp(ctx).getString(K_NAME, "") ?: ""
    fun getSvcUrl(ctx: Context): String = sp(ctx).getString(K_URL, "") ?: ""

    /**
     * Removes every key, including the done flag, so needsSetup returns true again unless
     * excluded.
     */
    fun clear(ctx: Context) {
        sp(ctx).edit().clear().apply()
    }

    /**
     * Skipped when a debug config file was loaded, so its URLs stay; an empty stored URL leaves
     * the config unchanged.
     */
    fun applySavedUrl(ctx: Context) {
        if (isExcluded()) return
        if (StaticAppCfg.IS_DBG_CFG_FILE_LOADED) return
        val url = getSvcUrl(ctx)
        if (url.isNotEmpty()) {
            StaticAppCfg.CFG_APP_URL = url
            StaticAppCfg.CFG_API_URL = url
        }
    }

    /**
     * Returns url unchanged when either value is empty or a non-empty corp parameter exists; if
     * parsing throws, plain string checks decide and corp is appended after ? or &.
     */
    fun appendCorpParam(ctx: Context, url: String): String {
        val corp = getCorpCode(ctx)
        if (corp.isEmpty() || url.isEmpty()) return url
        return try {
            val uri = Uri.parse(url)
            val existing = uri.getQueryParameter("corp")
            if (!existing.isNullOrEmpty()) return url
            uri.buildUpon().appendQueryParameter("corp", corp).build().toString()
        } catch (e: Exception) {
            if (url.contains("corp=")) url
            else {
                val sep = if (url.contains("?")) "&" else "?"
                "$url${sep}corp=$corp"
            }
        }
    }

    private fun sp(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    private fun normalize(url: String): String = url.trim().trimEnd('/')
}
