package kr.co.solnelio.app;

import static kr.co.solnelio.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import kr.co.solnelio.app.AppCfg.StaticAppCfg;
import kr.co.solnelio.app.setup.DeviceSetup;
import kr.co.solnelio.app.setup.SetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

/** The start: device setup on the first run, then the service page, a notification's page or a deep link's page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // The deep link target is a static that outlives a test, so it is emptied before each one.
        StaticValues.DeepLink_TargetURLPath = "";
    }

    private static String loadedUrl(MainActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private MainActivity startAndWaitForPage(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> loadedUrl(a) != null);
        return a;
    }

    private SetupActivity search(String bizNo) {
        // Results and error dialogs of the search appear after the click returns, so callers await
        // them.
        SetupActivity s = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.etBizNo)).setText(bizNo);
        s.findViewById(R.id.btnSearch).performClick();
        return s;
    }

    @Test
    public void firstStartOpensSetup() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without saved setup, MainActivity finishes at once, and the next activity it starts is
        // SetupActivity.
        assertTrue(a.isFinishing());
        assertEquals(SetupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setupSavesTheChosenCompanyAndTheNextStartsGoStraightToItsPage() {
        SetupActivity s = search("123-45-67890");
        RecyclerView rv = s.findViewById(R.id.rvCorps);
        await(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals("the company without a PDA URL is hidden", 1, rv.getAdapter().getItemCount());
        // Exactly one search request reached the server; clicking the single row and confirming
        // saves that company.
        assertEquals(1, server.searches().size());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        s.findViewById(R.id.btnConfirm).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The loaded page is the company's PDA URL with a trailing slash and the company code as
        // the corp parameter.
        String page = server.baseUrl() + "/pda/SOLNL/?corp=SOLNL";
        assertEquals(page, loadedUrl(startAndWaitForPage(next)));
        // The scanner type read back after setup is the phone type.
        assertEquals(DeviceSetup.SCANNER_PHONE, DeviceSetup.INSTANCE.getScannerType(app));

        // After resetUrls, a plain launcher start still loads the same page and starts no other
        // activity, so the setup result persisted.
        AppTestSupport.resetUrls();
        assertEquals(page, loadedUrl(startAndWaitForPage(new Intent(Intent.ACTION_MAIN))));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void setupSearchErrorsAreShown() {
        // An empty number is refused with a toast and never reaches the server.
        search("");
        assertEquals("사업자번호를 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.searches().size());

        // A number with no usable company gives a dialog instead of an empty list.
        search("999-99-99999");
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogMessage().contains("사용할 수 있는 회사가 없습니다"));

        // The server fails the next search with HTTP 500, and the dialog shows that status code.
        server.failNext("search", "http500");
        // Clearing the latest dialog makes the await below wait for the new error dialog rather
        // than the previous one.
        ShadowDialog.reset();
        search("123-45-67890");
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("서버 오류 (HTTP 500)", dialogMessage());
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aNotificationsUrlIsLoaded() {
        AppTestSupport.setUpDone(server.baseUrl() + "/pda/SOLNL", DeviceSetup.SCANNER_PHONE);
        MainActivity a = startAndWaitForPage(new Intent().putExtra("url", server.baseUrl() + "/pda/SOLNL/notice.html"));
        assertEquals(server.baseUrl() + "/pda/SOLNL/notice.html", loadedUrl(a));
    }

    private static Intent calldata(long millis, String query) {
        // The payload is the timestamp in milliseconds, a question mark and the query, encoded as
        // Base64 without line wraps or padding, and passed as the dataXXXX parameter.
        String data = Base64.encodeToString((millis + "?" + query).getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
        return new Intent(Intent.ACTION_VIEW, Uri.parse("solnelio://calldata?dataXXXX=" + data));
    }

    @Test
    public void aFreshDeepLinkOpensItsPageAndAStaleOrBadOneShowsTheError() {
        AppTestSupport.setUpDone(server.baseUrl() + "/pda/SOLNL", DeviceSetup.SCANNER_PHONE);
        MainActivity a = startAndWaitForPage(new Intent(Intent.ACTION_MAIN));
        // The link is valid for 10 s from its timestamp, so it is made when it is delivered.
        a.onNewIntent(calldata(System.currentTimeMillis(), "method=DevProd&smcode=S100"));
        // Method DevProd maps to the delivery product page under the company URL, with smcode
        // passed on as smCode and an empty deeplinkCall parameter; the app then counts as opened
        // from another app.
        assertEquals(server.baseUrl() + "/pda/SOLNL/Modules/Sale/Delivery/frmDeliveryProduct.html?deeplinkCall=&smCode=S100", loadedUrl(a));
        assertTrue(Util.IsAppToApp());

        // A timestamp 60 s ahead is refused just like one 60 s old, so the validity check bounds
        // both directions.
        a.onNewIntent(calldata(System.currentTimeMillis() + 60_000, "method=DevProd&smcode=S100"));
        assertEquals("타임스탬프가 만료 되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        a.onNewIntent(calldata(System.currentTimeMillis() - 60_000, "method=DevProd&smcode=S100"));
        AlertDialog stale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("타임스탬프가 만료 되었습니다.", shadowOf(stale).getMessage().toString());
        // Confirming the expiry dialog finishes the activity.
        stale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);

        ShadowAlertDialog.reset();
        // A calldata link without the dataXXXX parameter fails on a fresh start with error (3).
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("solnelio://calldata?other=1"))).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("요청 쿼리가 잘못되었습니다.(3)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theDebugFileSwitchesTheUrls() throws Exception {
        AppTestSupport.setUpDone(server.baseUrl() + "/pda/SOLNL", DeviceSetup.SCANNER_PHONE);
        // The debug file has a fixed name in the download folder; its JSON sets CFG_APP_URL and
        // CFG_API_URL.
        File debug = new File(Util.GetDownloadPath(app), "igIRM48jxpdakj23Jang.json");
        debug.getParentFile().mkdirs();
        Files.writeString(debug.toPath(), "{\"CFG_APP_URL\":\"" + server.baseUrl() + "/dev\",\"CFG_API_URL\":\"" + server.baseUrl() + "/devapi\"}");
        try {
            MainActivity a = startAndWaitForPage(new Intent(Intent.ACTION_MAIN));
            // The page comes from the debug app URL, the API URL is replaced, debug mode turns on,
            // and a dialog announces it.
            assertEquals(server.baseUrl() + "/dev/?corp=SOLNL", loadedUrl(a));
            assertEquals(server.baseUrl() + "/devapi", StaticAppCfg.CFG_API_URL);
            assertTrue(StaticAppCfg.IS_DBG_MODE);
            assertEquals("DEBUG MODE ON .....", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Deleting the file in finally keeps the override from reaching later starts and
            // tests.
            debug.delete();
        }
    }
}
