/*
 * Checks the bridge's navigation-app calls. NaviApp_Reay selects a runner by key (tmap, kakao,
 * kakao_map, naver), and the later show, route, home and action calls become started intents whose
 * data URI the tests compare. When the package is absent, a call gives a toast, a store link or a
 * dialog instead. setUp clears the runner cache of the UtilNaviApp singleton, then opens
 * MainActivity and takes its bridge; next() flushes the main looper and returns the data of the
 * next started activity.
 */
package kr.co.solnelio.app;

import static kr.co.solnelio.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.skt.Tmap.TMapData;

import java.lang.reflect.Field;
import java.util.Map;

import kr.co.solnelio.app.LibUtil.UtilNaviApp;
import kr.co.solnelio.app.setup.DeviceSetup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

/** The page picks a navigation app with NaviApp_Reay and sends it requests; the started intent is what shows. */
@RunWith(RobolectricTestRunner.class)
public class NaviAppTest {
    /**
     * Package names the runners look for; install() registers them so that the runners find them
     * installed.
     */
    private static final String TMAP = "com.skt.tmap.ku", KAKAO = "com.locnall.KimGiSa", KAKAO_MAP = "net.daum.android.map", NAVER = "com.nhn.android.nmap";
    private Application app;
    private AndroidBridge page;

    @Before
    public void setUp() throws Exception {
        ServerStandIn server = AppTestSupport.server();
        // The map library's key check goes to the server's base URL, and the tests then wait for
        // its authentication-failed toast.
        TMapData.setBaseUrl(server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // A fresh process: no runner cached with an earlier test's activity.
        Field cache = UtilNaviApp.class.getDeclaredField("_naviCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(UtilNaviApp.getInstance())).clear();
        UtilNaviApp.getInstance().Release();

        AppTestSupport.setUpDone("https://pda.vendor.example/pda/SOLNL", DeviceSetup.SCANNER_PHONE);
        WebView web = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.webview);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        page = (AndroidBridge) shadowOf(web).getJavascriptInterface("AndroidBridge");
    }

    private void install(String... pkgs) {
        for (String pkg : pkgs) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // A bare PackageInfo is enough for package queries to report the app installed.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private Uri next() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started, which is how the tests see that a call did nothing.
        return i == null ? null : i.getData();
    }

    @Test
    public void eachAppShowsThePlaceAndRoutesToIt() throws Exception {
        install(TMAP, KAKAO, KAKAO_MAP, NAVER);
        StaticValues.GPSCurLat = 35.5;
        StaticValues.GPSCurLng = 128.25;

        page.NaviApp_Reay("tmap");
        await(() -> "SKT MAP API KEY Authentication Failed...[TAPI]".equals(ShadowToast.getTextOfLatestToast()));
        // Arguments are name, longitude, latitude. The tmap URI keeps lon then lat, and the name
        // is UTF-8 percent-encoded, three escaped bytes per Hangul syllable.
        page.NaviApp_ShowLocation("창고", 127.25, 37.5);
        assertEquals("tmap://location?name=%EC%B0%BD%EA%B3%A0&lon=127.25&lat=37.5", next().toString());
        page.NaviApp_Router("본사", 127.125, 37.25, true);
        // The true flag becomes guide=true, with option=0 added before it.
        assertEquals("tmap://navigate?name=%EB%B3%B8%EC%82%AC&lon=127.125&lat=37.25&option=0&guide=true", next().toString());
        page.NaviApp_goHome();
        assertEquals("tmap://home", next().toString());

        page.NaviApp_Reay("kakao");
        page.NaviApp_ShowLocation("창고", 127.25, 37.5);
        Uri u = next();
        assertEquals("sharePoi", u.getHost());
        // The kakao runner puts a JSON object in the param query; its destination holds the name,
        // x as longitude and y as latitude.
        JSONObject dest = new JSONObject(u.getQueryParameter("param")).getJSONObject("destination");
        assertEquals("창고 127.25 37.5", dest.getString("name") + " " + dest.getDouble("x") + " " + dest.getDouble("y"));
        // The five-argument Router overload takes an extra string: empty here for kakao, "car"
        // below for naver.
        page.NaviApp_Router("본사", 127.125, 37.25, false, "");
        u = next();
        assertEquals("navigate", u.getHost());
        dest = new JSONObject(u.getQueryParameter("param")).getJSONObject("destination");
        assertEquals("본사 127.125 37.25", dest.getString("name") + " " + dest.getDouble("x") + " " + dest.getDouble("y"));

        page.NaviApp_Reay("kakao_map");
        page.NaviApp_ShowLocation("창고", 127.25, 37.5);
        // kakao_map reverses the order: ShowLocation(…, 127.25, 37.5) gives p=37.5,127.25,
        // latitude first.
        assertEquals("kakaomap://look?p=37.5,127.25", next().toString());
        page.NaviApp_Router("본사", 127.125, 37.25, false);
        // Router with false here gives type=safedrive.
        assertEquals("kakaomap://startnavi?&ep=37.25,127.125&type=safedrive", next().toString());

        page.NaviApp_Reay("naver");
        page.NaviApp_ShowLocation("창고", 127.25, 37.5);
        // Every naver URI ends with appname set to the app's package.
        assertEquals("nmap://place?lat=37.5&lng=127.25&name=%EC%B0%BD%EA%B3%A0&appname=kr.co.solnelio.app", next().toString());
        page.NaviApp_Router("본사", 127.125, 37.25, false, "car");
        assertEquals("nmap://navigation?dlat=37.25&dlng=127.125&dname=%EB%B3%B8%EC%82%AC&appname=kr.co.solnelio.app", next().toString());
        // RunAction passes the path and query through unchanged, followed by the appname.
        page.NaviApp_RunAction("route/car", "dlat=37.25&dlng=127.125");
        assertEquals("nmap://route/car?dlat=37.25&dlng=127.125&appname=kr.co.solnelio.app", next().toString());

        page.NaviApp_Reset();
        // Reset drops the selected runner, so the route and OpenApp after it start nothing.
        page.NaviApp_Router("본사", 127.125, 37.25, true);
        page.NaviApp_OpenApp();
        assertNull("after Reset nothing runs", next());
    }

    @Test
    public void missingAppsSayItAndLeadToTheStore() {
        page.NaviApp_Reay("tmap");
        await(() -> "SKT MAP API KEY Authentication Failed...[TAPI]".equals(ShadowToast.getTextOfLatestToast()));
        page.NaviApp_ShowLocation("창고", 127.25, 37.5);
        // tmap is selected but not installed, so nothing starts and only a toast reports it.
        assertNull(next());
        assertEquals("[에러] Tmap 앱이 설치 되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());
        // Downloaing opens the store page for the selected runner's package.
        page.NaviApp_Downloaing();
        assertEquals("market://details?id=" + TMAP, next().toString());

        page.NaviApp_Reay("kakao");
        // The kakao runner opens the store by itself, alongside its toast.
        page.NaviApp_Router("본사", 127.125, 37.25, true);
        assertEquals("market://details?id=" + KAKAO, next().toString());
        assertEquals("[에러] 카카오내비 앱이 설치 되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());

        page.NaviApp_Reay("kakao_map");
        page.NaviApp_ShowLocation("창고", 127.25, 37.5);
        assertEquals("market://details?id=" + KAKAO_MAP, next().toString());
        assertEquals("카카오 맵이 설치 되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());

        page.NaviApp_Reay("naver");
        // naver asks first in a dialog, and the store opens only on the positive button.
        page.NaviApp_Router("본사", 127.125, 37.25, false);
        assertNull(next());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("네이버 지도 미설치", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + NAVER, next().toString());

        page.NaviApp_Reay("waze");
        // An unknown key is reported by a toast posted to the main thread, hence the idle before
        // reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("지원하지 않는 내비게이션 앱입니다. (waze)", ShadowToast.getTextOfLatestToast());
    }
}
