/*
 * Checks KakaoAppRunAPI and KakaoMapAppRunURL against Robolectric's package manager. With the
 * target package installed, each starts an intent whose URI carries the place or destination;
 * without it, the methods return false and either start nothing or open the store page for that
 * package. Started intents are read one at a time through next().
 */
package kr.co.solnelio.app.LibUtil.NaviApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class KakaoRunnersTest {
    private static final String NAVI = "com.locnall.KimGiSa", MAP = "net.daum.android.map";
    /** UtilNaviApp gets MainActivity; KakaoMapScheme starts its intents without FLAG_ACTIVITY_NEW_TASK. */
    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Registers the package with the shadow package manager, so the runners find it installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Returns null when nothing was started since the last call.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void kakaoNaviGetsTheDestinationInTheInstalledApp() throws Exception {
        install(NAVI);
        KakaoAppRunAPI navi = new KakaoAppRunAPI(app);
        assertTrue(navi.Router("본사", 127.1, 37.5, false));
        Intent i = next();
        assertEquals(NAVI, i.getPackage());
        Uri u = i.getData();
        // The destination travels as JSON in the "param" query parameter, x holding the longitude
        // and y the latitude.
        assertEquals("kakaonavi-sdk://navigate", u.getScheme() + "://" + u.getHost());
        JSONObject dest = new JSONObject(u.getQueryParameter("param")).getJSONObject("destination");
        assertEquals("본사", dest.getString("name"));
        assertEquals(127.1, dest.getDouble("x"), 0);
        assertEquals(37.5, dest.getDouble("y"), 0);

        assertTrue(navi.ViewLocationApp("창고", 127.2, 37.6));
        assertEquals("sharePoi", next().getData().getHost());
        navi.OpenApp();
        i = next();
        assertEquals(Intent.ACTION_MAIN, i.getAction());
        assertEquals(NAVI, i.getPackage());
    }

    @Test
    public void missingKakaoNaviGoesToTheStoreOnlyWhenAsked() {
        KakaoAppRunAPI navi = new KakaoAppRunAPI(app);
        assertFalse(navi.Router("본사", 127.1, 37.5, false));
        navi.OpenApp();
        assertNull(next());
        assertFalse(navi.Router("본사", 127.1, 37.5, true));
        assertEquals("market://details?id=" + NAVI, next().getDataString());
    }

    @Test
    public void kakaoMapShowsPlacesAndNavigatesToTheDestination() {
        install(MAP);
        KakaoMapAppRunURL map = new KakaoMapAppRunURL(app);
        map.OpenApp();
        assertEquals("kakaomap://open", next().getDataString());
        assertTrue(map.ViewLocationApp("창고", 127.25, 37.5));
        // The map URI takes latitude first, so (127.25, 37.5) becomes p=37.5,127.25.
        assertEquals("kakaomap://look?p=37.5,127.25", next().getDataString());
        assertTrue(map.Router("본사", 127.1, 37.5, false));
        assertEquals("kakaomap://startnavi?&ep=37.5,127.1&type=safedrive", next().getDataString());
    }

    @Test
    public void missingKakaoMapSendsTheUserToTheStore() {
        KakaoMapAppRunURL map = new KakaoMapAppRunURL(app);
        // Router starts nothing here, while OpenApp sends the user to the store page.
        assertFalse(map.Router("본사", 127.1, 37.5, false));
        assertNull(next());
        map.OpenApp();
        assertEquals("market://details?id=" + MAP, next().getDataString());
    }
}
