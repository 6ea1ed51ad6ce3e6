/*
 * Calls the AndroidBridge methods as the page would, on a MainActivity opened by start() in each
 * test. Each test then checks what a call leaves behind: a return value, the script loaded into
 * the WebView, a started intent, a toast, a file in the download folder or a change to static app
 * settings. Many bridge methods post to the UI thread, so script() and started() idle the main
 * looper before reading. Static fields in StaticValues and StaticAppCfg that a test changes are
 * set back where other tests read them.
 */
package kr.co.solnelio.app;

import static kr.co.solnelio.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import kr.co.solnelio.app.AppCfg.StaticAppCfg;
import kr.co.solnelio.app.LibUtil.Dbg.DbgMainList;
import kr.co.solnelio.app.LibUtil.Dbg.DbgUI;
import kr.co.solnelio.app.setup.DeviceSetup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

/** The page's AndroidBridge calls, made as the page makes them, with what the page or the device then shows. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsTest {
    /**
     * Base64 image data, saved as the coupon and then picked as the image; its decoded length is
     * the saved file's size.
     */
    private static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    private ServerStandIn server;
    private Application app;
    private MainActivity a;
    private AndroidBridge page;
    private WebView wv;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // webViewAndWindowControl sets a deep-link path, so it is cleared before each test.
        StaticValues.DeepLink_TargetURLPath = "";
        AppTestSupport.setUpDone(server.baseUrl() + "/pda/SOLNL", DeviceSetup.SCANNER_PHONE);
    }

    private void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        wv = a.findViewById(R.id.webview);
        await(() -> shadowOf(wv).getLastLoadedUrl() != null);
        // The bridge is taken from the activity itself, after the first page load.
        page = a.getBridge();
    }

    /** Runs what the bridge posted to the UI thread; returns the script last run in the page. */
    private String script() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(wv).getLastLoadedUrl();
    }

    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private File download(String name) {
        // Files the bridge writes or reads live in the folder given by Util.GetDownloadPath.
        return new File(Util.GetDownloadPath(app), name);
    }

    @Test
    public void infoThePageAsksFor() throws Exception {
        // A JSON file of this name in the download folder when the activity starts switches the
        // app to debug mode with the URLs it lists. It is deleted right after start() so no other
        // test starts in debug mode.
        File debug = download("igIRM48jxpdakj23Jang.json");
        debug.getParentFile().mkdirs();
        Files.writeString(debug.toPath(), "{\"CFG_APP_URL\":\"" + server.baseUrl() + "/dev\",\"CFG_API_URL\":\"" + server.baseUrl() + "/devapi\","
                + "\"CFG_DOC_URL\":\"http://doc.test\",\"CFG_HELP_URL\":\"http://help.test\",\"CFG_3RD_URL\":[[\"GW\",\"http://gw.test\"],[\"SCM\",\"http://scm.test\"]]}");
        // A fixed ANDROID_ID and signing certificate give GetDeviceId and the hash known values.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        pi.signatures = new Signature[] {new Signature("0a0b0c")};
        try {
            start();
        } finally {
            debug.delete();
        }
        assertTrue(page.hasAndroid());
        assertEquals(BuildConfig.VERSION_NAME, page.GetAppVersionStr());
        assertEquals(BuildConfig.VERSION_CODE, page.GetAppVersionCode());
        assertTrue(page.GetAppInfo_DebugMode());
        assertEquals(server.baseUrl() + "/dev", page.GetAppInfo_APP_URL());
        assertEquals(server.baseUrl() + "/devapi", page.GetAPPInfo_API_URL());
        assertEquals("http://doc.test", page.GetAPPInfo_DOC_URL());
        assertEquals("http://help.test", page.GetAPPInfo_HELP_URL());
        JSONObject third = new JSONObject(page.GetAPPInfo_3RD_URL());
        assertEquals(2, third.length());
        assertEquals("http://scm.test", third.getString("SCM"));
        // Six uppercase hex pairs joined by colons.
        assertTrue(page.GetMacAddress().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertEquals("a1b2c3", page.GetDeviceId());
        assertFalse(page.IsAppToAppRun());
        StaticValues.IsShowDlgForegroundSet = true;
        // GetIsIgnoreBattery answers true while IsShowDlgForegroundSet is set, which is reset
        // right after.
        assertTrue(page.GetIsIgnoreBattery());
        StaticValues.IsShowDlgForegroundSet = false;
        // Expected value: the SHA-1 digest of the signature bytes 0a 0b 0c, Base64-encoded without
        // line breaks.
        String hash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] {0x0a, 0x0b, 0x0c}), Base64.NO_WRAP);
        assertEquals(hash, page.GetHashKEY_ig02aaxx());

        StaticValues.GPSCurLocationPriority = 100;
        assertEquals(100, page.GetLocPriority());
        StaticValues.GPSCurSpeed = 1.5f;
        StaticValues.GPSCurAccurVMeter = 3.25f;
        StaticValues.GPSCurProviderName = "fused";
        StaticValues.GPSCurUpdateTime = "20261217";
        // The debug location info reports Ret 0 and echoes the speed and accuracy set above.
        JSONObject loc = new JSONObject(page.GetDBGLocFullInfo());
        assertEquals(0, loc.getInt("Ret"));
        assertEquals(1.5, loc.getDouble("Speed"), 0);
        assertEquals(3.25, loc.getDouble("AccurVMeter"), 0);
        assertTrue(new JSONObject(page.GetGeoIP()).has("CC"));

        page.GetAppAndDeviceInfoAsync();
        // The info JSON reaches the page as one quoted string argument, so its inner quotes arrive
        // backslash-escaped in the script.
        String s = script();
        assertTrue(s, s.startsWith("javascript:GetAppAndDeviceInfoAsyncResult( \""));
        assertTrue(s, s.contains("\\\"AppVerStr\\\":\\\"" + BuildConfig.VERSION_NAME + "\\\""));
        page.reqAppInfo();
        s = script();
        assertTrue(s, s.startsWith("javascript:reqAppInfoResult( \"") && s.contains("\\\"DeviceId\\\":\\\"a1b2c3\\\""));
    }

    @Test
    public void webViewAndWindowControl() {
        start();
        CookieManager.getInstance().setCookie(server.baseUrl(), "sid=1");
        // Only the first flag is set, so cookies are cleared but the cache mode stays as it was;
        // the plain clearWebViewCache then sets LOAD_NO_CACHE and clears the cache.
        page.clearWebViewCacheEx(true, false, false, false);
        script();
        assertNull(CookieManager.getInstance().getCookie(server.baseUrl()));
        assertTrue(WebSettings.LOAD_NO_CACHE != wv.getSettings().getCacheMode());
        page.clearWebViewCache();
        script();
        assertEquals(WebSettings.LOAD_NO_CACHE, wv.getSettings().getCacheMode());
        assertTrue(shadowOf(wv).wasClearCacheCalled());

        page.DisableBackButton(true);
        script();
        // With back disabled, the back press neither asks nor finishes the activity; enabled
        // again, it shows the exit question.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(a.isFinishing());
        page.DisableBackButton(false);
        script();
        a.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.exit_question_KR), shadowOf(exit).getMessage().toString());

        page.HideStatusBar(true);
        page.HideNaviBar(true);
        script();
        assertFalse(StaticAppCfg.IsStatusBarShow);
        assertFalse(StaticAppCfg.IsNavigationBarShow);
        // Hiding both bars removes both types from the insets controller's requested visible
        // types, and each bar can be shown again on its own.
        int visible = a.getWindow().getInsetsController().getRequestedVisibleTypes();
        assertEquals(0, visible & (WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars()));
        page.HideStatusBar(false);
        script();
        assertTrue(StaticAppCfg.IsStatusBarShow);
        assertTrue((a.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.statusBars()) != 0);
        page.HideNaviBar(false);
        page.SetColorNavigateBar(0xFF123456);
        script();
        assertEquals(0xFF123456, a.getWindow().getNavigationBarColor());

        // A deep-link intent makes IsAppToAppRun true. AppClose(false) finishes the activity but
        // keeps that data; AppClose(true) also drops it, so the app no longer counts as opened by
        // another app.
        a.getIntent().setData(Uri.parse("solnelio://calldata?dataXXXX=1"));
        StaticValues.DeepLink_TargetURLPath = "Modules/x.html";
        page.AppClose(false);
        script();
        assertTrue(a.isFinishing());
        assertNotNull(a.getIntent().getData());
        assertTrue(page.IsAppToAppRun());
        page.AppClose(true);
        script();
        assertNull(a.getIntent().getData());
        assertFalse(page.IsAppToAppRun());
    }

    @Test
    public void openingAndSharing() {
        start();
        page.openUrl("https://www.example.com/a");
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://www.example.com/a", i.getDataString());
        page.shareUrl("https://www.example.com/b");
        // shareUrl starts a chooser; the SEND intent travels in its EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.example.com/b", send.getStringExtra(Intent.EXTRA_TEXT));
        page.openAppDetailInfo();
        i = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:" + app.getPackageName(), i.getDataString());
        // openIntent with an installed package starts its launch activity, here MainActivity; an
        // unknown package gives a toast and starts nothing.
        page.openIntent(app.getPackageName());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        page.openIntent("com.not.installed");
        assertNull(started());
        assertEquals("앱이 설치되어 있지 않습니다. (com.not.installed)", toast());

        page.Run_PhoneCall("01012345678");
        // Without CALL_PHONE the call waits for the permission request. The grant's callback, with
        // the same request code, then places the call, and later calls go straight through.
        assertEquals("the permission is asked, no call yet", PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        i = started();
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:01012345678", i.getDataString());
        page.Run_PhoneCall("0212345678");
        assertEquals("tel:0212345678", started().getDataString());
    }

    @Test
    public void filesAndImages() throws Exception {
        start();
        // The content is UTF-8 text, and the file holds exactly the decoded bytes.
        page.Base64DownLoad(Base64.encodeToString("배송 목록".getBytes("UTF-8"), Base64.DEFAULT), "list.txt");
        script();
        assertEquals("배송 목록", Files.readString(download("list.txt").toPath()));
        assertEquals("다운로드 완료 : list.txt", toast());
        // Input that cannot be decoded writes no file and reports failure.
        page.Base64DownLoad("bad=base64", "bad.txt");
        script();
        assertFalse(download("bad.txt").exists());
        assertEquals("다운로드 실패 : 잘못된 데이터", toast());

        page.saveCouponImage(PNG_1X1);
        script();
        assertTrue(toast(), toast().startsWith("이미지 저장 완료 : coupon_"));
        // The saved file name is the toast text after its prefix; the coupon_ file's size equals
        // the decoded length of PNG_1X1.
        File coupon = download(toast().substring("이미지 저장 완료 : ".length()));
        assertEquals(Base64.decode(PNG_1X1, Base64.DEFAULT).length, coupon.length());
        page.saveCouponImage("bad=base64");
        script();
        assertEquals("이미지 저장 실패", toast());

        page.reqImage();
        script();
        // reqImage starts a content picker for images. The result comes back through the activity,
        // and the page receives the file as Base64 in reqImageResult, starting like PNG_1X1.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(a).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(coupon)));
        String s = script();
        assertTrue("a PNG to the page", s.startsWith("javascript:reqImageResult( \"iVBORw0KGgo") && s.endsWith("\" )"));

        page.reqContractSave("{\"ContractNo\":7}");
        s = script();
        assertTrue(s, s.startsWith("javascript:reqContractSaveResult( \""));
        // The saved file's path arrives as a JSON string literal; wrapping it in an object lets
        // JSONObject undo its escaping.
        String path = new JSONObject("{\"p\":" + s.substring(s.indexOf('"'), s.lastIndexOf('"') + 1) + "}").getString("p");
        assertEquals("{\"ContractNo\":7}", Files.readString(new File(path).toPath()));

        StaticValues.GPSCurLat = 37.5;
        StaticValues.GPSCurLng = 127.25;
        page.reqGeo();
        // reqGeo passes the current StaticValues position as two plain numbers.
        assertEquals("javascript:reqGeoResult( 37.5, 127.25 )", script());
    }

    @Test
    public void geoIpCheckAndRemoval() throws Exception {
        start();
        File geo = download("GEOIP.txt");
        Files.writeString(geo.toPath(), "{}");
        // With true, the check also deletes GEOIP.txt once it has answered; the callback receives
        // GetGeoIP's JSON in single quotes.
        page.CheckGeoIP("onGeo", true);
        await(() -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).startsWith("javascript:onGeo("));
        String s = script();
        assertEquals("javascript:onGeo( '" + page.GetGeoIP() + "' )", s);
        assertFalse(geo.exists());
        assertEquals("GEO IP 파일을 삭제 하였습니다.", toast());

        page.RemoveGeoIPFile("onDel");
        // RemoveGeoIPFile passes -1 when there is no file and 0 after deleting one.
        assertEquals("javascript:onDel( -1 )", script());
        assertEquals("GEO IP 파일이 없습니다.", toast());
        Files.writeString(geo.toPath(), "{}");
        page.RemoveGeoIPFile("onDel");
        assertEquals("javascript:onDel( 0 )", script());
        assertFalse(geo.exists());

        // A blank callback name is refused with a toast and no script, so the last script, onDel(
        // 0 ), stays.
        page.CheckGeoIP(" ", false);
        await(() -> "콜백 함수명이 잘못되었습니다.".equals(toast()));
        assertEquals("javascript:onDel( 0 )", script());

        // Where the check runs and places the device in a relay country, the URLs switch to the relay, over TLS.
        String lastCheckDate = StaticAppCfg.CHK_CFG_GEOIP_CHK_RUN_LAST_DATE;
        // With the last-check date set to today and the server reporting US, the check switches
        // CFG_API_URL to the TLS relay. The finally block restores the date, the relay flag and
        // the country for other tests.
        StaticAppCfg.CHK_CFG_GEOIP_CHK_RUN_LAST_DATE = java.time.LocalDate.now().toString();
        server.setCountry("United States", "US");
        try {
            page.CheckGeoIP("onGeo", true);
            await(() -> script().startsWith("javascript:onGeo("));
            assertEquals("https://relay.vendor.example", StaticAppCfg.CFG_API_URL);
        } finally {
            StaticAppCfg.CHK_CFG_GEOIP_CHK_RUN_LAST_DATE = lastCheckDate;
            StaticAppCfg.IS_RELAY_URL_ON = false;
            server.setCountry("Korea", "KR");
        }
    }

    @Test
    public void debugScreenAndSettings() {
        start();
        page.DBG_UI_ButtonlayoutShow(true);
        page.DBG_UI_PerformInfoLayoutShow(true);
        script();
        assertEquals(View.VISIBLE, StaticValues.DebugUI.layDbgBtns.getVisibility());
        assertEquals(View.VISIBLE, StaticValues.DebugUI.layDbginfo.getVisibility());
        page.DBG_UI_ButtonlayoutShow(false);
        script();
        // Hiding sets INVISIBLE, not GONE, so the panel keeps its place in the layout.
        assertEquals(View.INVISIBLE, StaticValues.DebugUI.layDbgBtns.getVisibility());
        ConstraintLayout root = new ConstraintLayout(a);
        new DbgUI()._DBG_UI_Init_ERR_00(a, root);
        assertEquals("the overlay's other builder adds its two panels", 2, root.getChildCount());

        // Index 0 opens DbgMainList; index 7 has no screen, so it starts nothing and shows a
        // toast.
        page.DBG_UI_ShowDebugActivityDirect(0);
        assertEquals(DbgMainList.class.getName(), started().getComponent().getClassName());
        page.DBG_UI_ShowDebugActivityDirect(7);
        assertNull(started());
        assertEquals("Not Defined Debug Activity 7 ", toast());

        page.setAppCfg_RunCFG_UISetting_Notifi_ExtMsg("배송 중");
        script();
        assertEquals("배송 중", StaticAppCfg.RunCFG.UISetting.NotifiExtMsg);
        // The extra notification message is emptied again so other tests see it unset.
        StaticAppCfg.RunCFG.UISetting.NotifiExtMsg = "";
        page.DBG_TestCalll_NoArgument();
        script();
        assertEquals("Call No Argument..", toast());
        page.DBG_TestCalll_Argument2(3, "x");
        script();
        // Argument2's toast lists each argument after its index: 0 - 3 , 1 - x.
        assertEquals("Call Argument[2] : \n0 - 3 , 1 - x ", toast());

        server.setWorkOff("u9", true);
        // WORK_CHECK goes to the server with the given JSON. For u9, marked off work, the server
        // answers 2, which reaches the callback as a quoted string.
        page.DBG_TestNetAPIDev("WORK_CHECK", "{\"CorpCode\":\"SOLNL\",\"UserID\":\"u9\"}", "onNet");
        await(() -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).startsWith("javascript:onNet("));
        assertEquals("javascript:onNet( \"2\" )", script());
        assertEquals("u9", server.workChecks().get(0).get("UserID"));

        page.ErrorFeedback();
        // ErrorFeedback starts a chooser around a SEND intent. Its subject carries the version
        // name, and its text holds the app info as JSON with a space after each colon.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("ErrorFeedback " + BuildConfig.VERSION_NAME, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\"AppVerStr\": \"" + BuildConfig.VERSION_NAME + "\""));
    }
}
