/*
 * Drives the page's barcode calls through the AndroidBridge object of a real MainActivity under
 * Robolectric, then opens whatever scan screen the app started and feeds it decoded results
 * through onScanResultCallback. Outcomes are read where the page would see them: the WebView's
 * last loaded URL or last evaluated JavaScript, plus toasts, dialogs and activity results. setUp
 * resets the server, the start-up URLs and the static barcode settings so that no test depends on
 * another's leftovers. start() must run before page, web or main are used. The last test times the
 * pause after a read through BaseCameraScan's private isAnalyze flag.
 */
package kr.co.solnelio.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static kr.co.solnelio.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.king.camera.scan.BaseCameraScan;

import java.lang.reflect.Field;

import kr.co.solnelio.app.AppCfg.StaticAppCfg;
import kr.co.solnelio.app.Barcode.ActBarcodeReaderOption;
import kr.co.solnelio.app.Barcode.MLKit.KingBarCodeScanningActivity;
import kr.co.solnelio.app.Barcode.MLKit.KingBarcodeReaderContinues;
import kr.co.solnelio.app.LibUtil.Dbg.DbgMainList;
import kr.co.solnelio.app.setup.DeviceSetup;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ScanResults;

/** The page's scan calls, the scan screens fed decoded results as ML Kit's analyzer would, and the Bluebird scanner. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {
    private Application app;
    /**
     * Kept so the Bluebird test can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> main;
    private WebView web;
    /**
     * Calling its methods directly does what the page's JavaScript calls would do.
     */
    private AndroidBridge page;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // The callback name is static and one test changes it with setSingleBarcodeScanCBFname, so
        // the default is restored before each test.
        StaticAppCfg.APP_RUN_BARCODE.barcodeScanSingleResultCbName = StaticAppCfg.APP_RUN_BARCODE.barcodeScanSingleResultCbNameDef;
        // Also static; the last test lowers it to 300 ms, and restoring 3000 keeps the other
        // tests' results independent of run order.
        StaticAppCfg.APP_RUN_BARCODE.MLKitSetting.ReScanWaitMesc = 3000;
        // Each test starts with the Bluebird scanner stopped, whatever an earlier test's
        // MainActivity left running.
        BluebirdScanner.INSTANCE.stop(app);
        // What ML Kit's init provider does when the process starts (Robolectric creates no providers).
        MlKitContext.initializeIfNeeded(app);
        // Granted up front so the scan screens open without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private void start(String scanner) {
        // Setup has to be saved before the activity is built, because the scanner chosen here
        // decides whether barcodeScan opens a camera screen or waits for Bluebird broadcasts.
        AppTestSupport.setUpDone("https://pda.vendor.example/pda/SOLNL", scanner);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        web = main.get().findViewById(R.id.webview);
        // await idles the main looper until the WebView has loaded a first URL; only then is the
        // bridge read from it.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        page = (AndroidBridge) shadowOf(web).getJavascriptInterface("AndroidBridge");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the intent the last scan call started, checks that it targets cls, and builds the
     * activity from that same intent so the options the page passed arrive as its extras.
     */
    private <T extends Activity> T open(Class<T> cls) {
        idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private String lastUrl() {
        idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Idles first so that list updates posted to the main looper have landed before the adapter's
     * rows are counted.
     */
    private static int listed(KingBarcodeReaderContinues c) {
        idle();
        return ((RecyclerView) c.findViewById(R.id.barcodeRcListView)).getAdapter().getItemCount();
    }

    /**
     * Codes are delivered one after another in the given order, like successive analyzer frames.
     */
    private static void scan(KingBarcodeReaderContinues c, String... codes) {
        for (String code : codes) c.onScanResultCallback(ScanResults.of(code));
    }

    /** The list the page's callback gets: javascript:cb('[json]',count). */
    private JSONArray sent(String cb, int count) throws Exception {
        String js = lastUrl();
        // Checks both the callback name and the trailing count argument, e.g.
        // javascript:onList('[...]',3) for three codes.
        assertTrue(js, js.startsWith("javascript:" + cb + "('") && js.endsWith("'," + count + ")"));
        // The JSON lies between the first and last single quote, so double quotes inside it do not
        // cut it short.
        return new JSONArray(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')));
    }

    @Test
    public void singleScanAnswersTheDefaultCallbackAfterTheDialogAndASetNameWithoutIt() {
        start(DeviceSetup.SCANNER_PHONE);
        page.barcodeScan();
        KingBarCodeScanningActivity s = open(KingBarCodeScanningActivity.class);
        s.onScanResultCallback(ScanResults.of("8801234567890"));
        Dialog d = ShadowDialog.getLatestDialog();
        // The result dialog lists each code with its index, "[0] ..." for the first one.
        assertEquals("[0] 8801234567890\n", ((TextView) d.findViewById(R.id.tvDialogContent)).getText().toString());
        d.findViewById(R.id.btnDialogConfirm).performClick();
        idle();
        // The camera path answers through evaluateJavascript, hence getLastEvaluatedJavascript
        // rather than the last loaded URL.
        assertEquals("javascript:barcodeScanResult(\"8801234567890\", true)", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(s.isFinishing());

        // The debug screen's single scan turns the dialog off; the first result ends the scan.
        page.setSingleBarcodeScanCBFname("onScan");
        page.barcodeScanTest();
        DbgMainList dbg = open(DbgMainList.class);
        dbg.findViewById(R.id.btnBarcodeScanning).performClick();
        s = open(KingBarCodeScanningActivity.class);
        // The code contains a double quote; the assertion below expects it escaped as \" inside
        // the JavaScript string literal.
        s.onScanResultCallback(ScanResults.of("A-1\"b"));
        idle();
        assertEquals("javascript:onScan(\"A-1\\\"b\", true)", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(s.isFinishing());
        // The scan screen also returns the code as the "barcode" extra of its result.
        assertEquals("A-1\"b", shadowOf(s).getResultIntent().getStringExtra("barcode"));
        Intent asked = shadowOf(dbg).getNextStartedActivityForResult().intent;
        // receiveResult hands the scan screen's result code and intent to the debug screen as
        // onActivityResult would.
        shadowOf(dbg).receiveResult(asked, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("BARCODER (KINSTON) READ : A-1\"b", ShadowToast.getTextOfLatestToast());
        shadowOf(dbg).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("leaving with the back key is no read", "BARCODER (KINSTON) READ FAEILD.", ShadowToast.getTextOfLatestToast());
        // Round-trips the options through a Parcel and compares their JSON text;
        // setDataPosition(0) rewinds so that createFromParcel reads from the start of what was
        // written.
        ActBarcodeReaderOption opt = new ActBarcodeReaderOption("{\"InsertFirst\":false,\"IsOnlyBarcodeName\":true,\"JSCallBackFunctionName\":\"onList\"}");
        Parcel parcel = Parcel.obtain();
        opt.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActBarcodeReaderOption back = ActBarcodeReaderOption.CREATOR.createFromParcel(parcel);
        assertEquals(opt.toJSonText(), back.toJSonText());
    }

    @Test
    public void continuousScanAsksOnARepeatAndConfirmSendsTheListAndCount() throws Exception {
        start(DeviceSetup.SCANNER_PHONE);
        // The first argument lets a repeated code be added after a question; the next test passes
        // false and the repeat is refused.
        page.BarcodeMultiReader(true, "onList", false);
        KingBarcodeReaderContinues c = open(KingBarcodeReaderContinues.class);
        scan(c, "A1", "B2", "B2");
        assertEquals("the same code held in front of the camera counts once", 2, listed(c));
        // A1 comes back after B2, not straight after itself, so it is not merged; a question
        // dialog appears, and accepting it adds a third row.
        scan(c, "A1");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, listed(c));
        // The list title carries the running total, 3 here.
        assertEquals("스캔 리스트 (총 : 3 건 ) ", ((TextView) c.findViewById(R.id.txtScanListTitle)).getText().toString());

        // Confirm sends every row in scan order as objects keyed "BarCode", followed by the count,
        // and closes the screen.
        c.findViewById(R.id.btnConfirm).performClick();
        JSONArray list = sent("onList", 3);
        assertEquals("A1", list.getJSONObject(0).getString("BarCode"));
        assertEquals("B2", list.getJSONObject(1).getString("BarCode"));
        assertEquals("A1", list.getJSONObject(2).getString("BarCode"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void theDuplicateAndBackOptionsFromThePage() throws Exception {
        start(DeviceSetup.SCANNER_PHONE);
        page.BarcodeMultiReader(false, "onList", false);
        KingBarcodeReaderContinues c = open(KingBarcodeReaderContinues.class);
        scan(c, "A1", "B2", "A1");
        assertEquals("a repeat is refused", 2, listed(c));
        // The last URL before pressing back is compared with the one after it, to show that
        // nothing was sent.
        String before = lastUrl();
        c.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(c.isFinishing());
        assertEquals("back without BackPressActForceResult sends nothing", before, lastUrl());

        // Ext0: append, no question on a repeat, no last-capture view, back sends the list, codes only.
        page.BarcodeMultiReaderExt0(true, false, true, false, true, true, false, "onCodes", null);
        c = open(KingBarcodeReaderContinues.class);
        scan(c, "A1", "B2", "A1");
        // With the question turned off the repeat is added at once, and a toast names the code in
        // brackets.
        assertTrue(ShadowToast.showedToast(" [A1] 바코드는 중복으로 추가되었습니다."));
        assertEquals(3, listed(c));
        c.getOnBackPressedDispatcher().onBackPressed();
        // The codes-only option sends plain strings instead of objects.
        assertEquals("[\"A1\",\"B2\",\"A1\"]", sent("onCodes", 3).toString());
    }

    @Test
    public void aBluebirdBroadcastReachesThePage() {
        start(DeviceSetup.SCANNER_BLUEBIRD);
        page.barcodeScan();
        idle();
        // A Bluebird device starts no activity; the result arrives later by broadcast.
        assertNull("no camera screen on a Bluebird device", shadowOf(app).getNextStartedActivity());
        // The scanner delivers raw bytes with a trailing CR LF, which is missing from the code
        // passed to the page.
        Intent decoded = new Intent("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA")
                .putExtra("EXTRA_BARCODE_DECODING_DATA", "8801234567890\r\n".getBytes(UTF_8));
        app.sendBroadcast(decoded);
        // This path answers through loadUrl, with spaces inside the parentheses, unlike the camera
        // path's evaluated JavaScript.
        assertEquals("javascript:barcodeScanResult( \"8801234567890\", true )", lastUrl());

        // Once the activity is destroyed, a second broadcast (putExtra replaces "999" on the same
        // intent) leaves the last URL unchanged.
        main.pause().stop().destroy();
        app.sendBroadcast(decoded.putExtra("EXTRA_BARCODE_DECODING_DATA", "999".getBytes(UTF_8)));
        assertEquals("stopped with the screen", "javascript:barcodeScanResult( \"8801234567890\", true )", lastUrl());
    }

    @Test
    public void theReScanWaitComesFromTheSettingAndBadJsonLeavesIt() throws Exception {
        start(DeviceSetup.SCANNER_PHONE);
        // The valid JSON sets 300 ms; the malformed second call changes nothing and throws nothing
        // out of the bridge.
        page.setMLKitBarCodeSetting("{\"ReScanWaitMesc\":300}");
        page.setMLKitBarCodeSetting("{ReScanWaitMesc:");
        idle();
        assertEquals(300, StaticAppCfg.APP_RUN_BARCODE.MLKitSetting.ReScanWaitMesc);

        page.BarcodeMultiReader(true, "onList", false);
        KingBarcodeReaderContinues c = open(KingBarcodeReaderContinues.class);
        // isAnalyze is private, so it is read by reflection: false right after a read, true again
        // once the wait has passed.
        Field analyze = BaseCameraScan.class.getDeclaredField("isAnalyze");
        analyze.setAccessible(true);
        long t0 = System.currentTimeMillis();
        scan(c, "A1");
        assertFalse((boolean) analyze.get(c.getCameraScan()));
        await(() -> {
            try { return (boolean) analyze.get(c.getCameraScan()); } catch (IllegalAccessException e) { throw new AssertionError(e); }
        });
        long waited = System.currentTimeMillis() - t0;
        // The lower bound shows that the 300 ms setting is honoured; staying under 2500 shows that
        // the default 3000 ms was not used.
        assertTrue("waited " + waited, waited >= 300 && waited < 2500);
    }
}
