/*
 * Drives whole location-sharing sessions through the page's bridge. setUp grants location
 * permissions, seeds a GPS last-known fix, resets static state and opens MainActivity, whose
 * WebView exposes the AndroidBridge object the tests call. Each test starts a session with a
 * bridge call, then steps the main looper's clock with tick so the worker's loop, which runs on
 * its own thread in real time, pushes on its next pass. The test then polls with await for one of
 * these: rows in StaticValues.igSqlDB, batches and work checks the server recorded, the WorkInfo
 * state of the unique work, or the last script loaded into the page.
 */
package kr.co.solnelio.app;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static kr.co.solnelio.app.AppTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import kr.co.solnelio.app.setup.DeviceSetup;
import kr.co.solnelio.app.sqllite.GPSLogData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.ServerStandIn;

/**
 * Location sharing as the page starts it: MainActivity enqueues LocationWorker, which runs whole (its 1 s loop in real
 * time, the device clock stepped by the test) against the server stand-in; fixes come from the location providers.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationWorkerTest {
    /**
     * The fix setUp seeds as last known: the first push carries these coordinates, and the
     * movement tests offset only the latitude from them.
     */
    private static final double LAT = 37.5665, LNG = 126.9780;
    private ServerStandIn server;
    private Application app;
    private LocationManager lm;
    private MainActivity main;
    private AndroidBridge page;
    /**
     * Elapsed-realtime stamp of the last fix made by fix(); within one test it only grows, by 60 s
     * per call.
     */
    private long fixTime;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // SynchronousExecutor runs WorkManager's own bookkeeping on the calling thread, so enqueue
        // and cancel take effect at once; the worker's loop still runs on its own thread, hence
        // the await polls.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This fix is the position the first push sends, so the first uploaded row carries LAT and
        // LNG.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LNG));
        // The last test switches the tracker on and reports STILL, so tracker state is reset for
        // every test.
        ActivityTracker.setEnabled(false);
        ActivityTracker.setCurrentActivity(DetectedActivity.UNKNOWN);
        StaticValues.IsShowDlgForegroundSet = false;
        // DevOrderNo stays -1 until the page calls StartDeliveryOrderNO; the first test passes 77,
        // which then shows in the uploaded row.
        StaticValues.DevOrderNo = -1;
        AppTestSupport.setUpDone(server.baseUrl() + "/pda/SOLNL", DeviceSetup.SCANNER_PHONE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page is usable only once the WebView has loaded its first URL; the bridge is then
        // read from the WebView's registered interfaces.
        await(() -> loaded() != null);
        page = (AndroidBridge) shadowOf(web()).getJavascriptInterface("AndroidBridge");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Cancelling every unique work name ends any session a test left running.
        WorkManager.getInstance(app).cancelAllWork();
        Thread.sleep(1500); // the worker's loop notices the cancel at its next 1 s delay
    }

    private WebView web() {
        return main.findViewById(R.id.webview);
    }

    private String loaded() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    /** A GPS fix; each one a minute after the last for the providers' 15 s / 20 m request. */
    private Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        // Each call adds 60_000_000_000 ns, one minute. setUp's fix sits at 60 s and the next at
        // 120 s, so each new fix is newer than the last by far more than 15 s.
        l.setElapsedRealtimeNanos(fixTime += 60_000_000_000L);
        return l;
    }

    /** The page's call, as the WebView delivers it. */
    private void pageCall(Runnable call) {
        call.run();
        // Bridge calls post their work to the UI thread, so the main looper is idled to run that
        // work before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start(String corp, int meters, String from, String to) {
        // After the codes come the fixed 1000, the metre threshold (0 stores every fix, 50 in the
        // movement test) and the from/to times of the day's window; the trailing "1" is passed as
        // is.
        pageCall(() -> page.UpdateMyLocationV3(corp, "S1", "U1", 1000, meters, from, to, "1"));
    }

    /** Steps the device clock past the push interval: the loop pushes on its next pass. */
    private void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<GPSLogData> rows(String where) {
        // where is an SQL condition on the local GPS log: _IsUpdate IN ( 2 ) selects rows the
        // server accepted, and IN ( 0 ) selects rows still pending.
        return StaticValues.igSqlDB.GetList(where, -1);
    }

    private WorkInfo.State state(String name) throws Exception {
        List<WorkInfo> l = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        // Null when nothing was ever enqueued under that name; otherwise the state of the first
        // WorkInfo, which is the single session under that name.
        return l.isEmpty() ? null : l.get(0).getState();
    }

    @Test
    public void aSessionUploadsABatchAndMarksItComplete() throws Exception {
        pageCall(() -> page.StartDeliveryOrderNO(77));
        start("C1", 0, "00:00:00", "23:59:59");
        await(() -> WorkInfo.State.RUNNING == stateOf("DSKIM2"));
        // While the session runs the app holds a wake lock; stop and logout release it.
        assertTrue(PowerManagerInst.wakeLock.isHeld());
        tick(2000);
        // One row marked 2 means the batch was accepted and the local row flagged Complete. The
        // work check answered 1 keeps the session going, unlike the 2 in
        // workOffFromTheServerEndsTheSession.
        await(() -> rows("_IsUpdate IN ( 2 )").size() == 1);
        assertEquals(1, server.batches().size());
        Map<String, Object> row = server.rows().get(0);
        assertEquals("C1", row.get("CorpCode"));
        assertEquals("U1", row.get("UserId"));
        assertEquals(LAT, ((Number) row.get("Latitude")).doubleValue(), 1e-9);
        assertEquals(77, ((Number) row.get("DevOrderNo")).intValue());
        assertEquals("Complete", rows("1=1").get(0)._Remark);
        assertEquals("1", server.workChecks().get(0).get("answer"));
        await(() -> ("javascript:JsBridge.GPS.CallBackUpdateLocation(" + LAT + ", " + LNG + ");").equals(loaded()));
    }

    private WorkInfo.State stateOf(String name) {
        try {
            return state(name);
        } catch (Exception e) {
            // Turns the checked exception from the future's get into an AssertionError, so the
            // state can be read inside an await lambda.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFailedBatchGoesBackToPendingAndIsSentAgain() {
        // Queued failures are used one per upload: a ret1 answer, an HTTP 500 and a blank body,
        // each leaving its own ERROR remark on the rows.
        server.failNext("ret1");
        server.failNext("http500");
        server.failNext("blank");
        start("C1", 0, "00:00:00", "23:59:59");
        String[] remarks = {"ERROR(JRET_ERR):1", "ERROR(UP)", "ERROR(EMPTY)"};
        for (int i = 0; i < remarks.length; i++) {
            String remark = remarks[i];
            int n = i + 1;
            tick(i == 0 ? 2000 : 61_000); // one push each; a batch at most every 60 s
            // Failed rows stay pending and take the newest remark while each pass adds a row.
            // After pass 1, one row reads ERROR(JRET_ERR):1; after pass 2, two rows read
            // ERROR(UP); after pass 3, three rows read ERROR(EMPTY).
            await(() -> rows("_IsUpdate IN ( 0 ) AND _Remark = '" + remark + "'").size() == n);
        }
        assertEquals(0, server.batches().size());
        tick(61_000);
        // The fourth pass succeeds and carries all four pending rows in one batch: the three that
        // failed and its own.
        await(() -> rows("_IsUpdate IN ( 2 )").size() == 4);
        assertEquals(1, server.batches().size());
        assertEquals(4, server.batches().get(0).size());
        // Only 2 + 3 × 61 = 185 s of device time pass, under 5 minutes, so one work check.
        assertEquals("the work check is asked once in 5 minutes", 1, server.workChecks().size());
    }

    @Test
    public void workOffFromTheServerEndsTheSession() {
        server.setWorkOff("U1", true);
        start("C1", 0, "00:00:00", "23:59:59");
        // The system starts WorkManager's foreground service, which shows the worker's notification.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        // Robolectric does not run started services itself; building SystemForegroundService from
        // the started intent and delivering startCommand is what posts the worker's notification.
        Robolectric.buildService(SystemForegroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("위치 정보가 서버로 공유 됩니다.", nm.getNotification(LocationWorker.FOREGROUND_SERVICE_ID).extras.getString(Notification.EXTRA_TEXT));
        tick(2000);
        await(() -> stateOf("DSKIM2").isFinished());
        // The server answers 2 for a user marked off work. The worker then ends without storing a
        // row, removes its notification and unregisters from the LocationManager.
        assertEquals("2", server.workChecks().get(0).get("answer"));
        assertTrue(rows("1=1").isEmpty());
        assertEquals(null, nm.getNotification(LocationWorker.FOREGROUND_SERVICE_ID));
        await(() -> shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void outsideTheDaysWindowTheSessionEnds() {
        // A window from 23:59:59 to 00:00:00 puts the test's clock outside it. The work check is
        // still made once, then the session ends with no rows.
        start("C1", 0, "23:59:59", "00:00:00");
        tick(2000);
        await(() -> stateOf("DSKIM2").isFinished());
        assertEquals(1, server.workChecks().size());
        assertTrue(rows("1=1").isEmpty());
    }

    @Test
    public void onlyAFixThatMovedFarEnoughIsStored() {
        start("C1", 50, "00:00:00", "23:59:59");
        tick(2000);
        // With a threshold, the starting fix itself is not stored; rows reach 1 only after the
        // larger move below.
        await(() -> server.workChecks().size() == 1);
        shadowOf(lm).simulateLocation(fix(LAT + 0.0003, LNG)); // about 33 m
        shadowOf(Looper.getMainLooper()).idle();
        tick(2000);
        // 0.0003° of latitude at about 111 km per degree is about 33 m. That updates the current
        // position but stays under 50 m, so nothing is stored.
        await(() -> StaticValues.GPSCurLat == LAT + 0.0003);
        shadowOf(lm).simulateLocation(fix(LAT + 0.0013, LNG)); // about 111 m further
        shadowOf(Looper.getMainLooper()).idle();
        tick(2000);
        // LAT + 0.0013 is about 144 m from LAT, over 50 m, so it becomes the first stored row and
        // is uploaded.
        await(() -> rows("1=1").size() == 1);
        assertEquals(LAT + 0.0013, rows("1=1").get(0).Latitude, 1e-9);
        await(() -> server.rows().size() == 1);

        // Short steps add up: 33 m, then 67 m from the stored fix.
        shadowOf(lm).simulateLocation(fix(LAT + 0.0016, LNG));
        shadowOf(Looper.getMainLooper()).idle();
        tick(2000);
        await(() -> StaticValues.GPSCurLat == LAT + 0.0016);
        shadowOf(lm).simulateLocation(fix(LAT + 0.0019, LNG));
        shadowOf(Looper.getMainLooper()).idle();
        tick(2000);
        // Distance is measured from the stored fix at LAT + 0.0013, not from the previous fix, so
        // LAT + 0.0019 counts as 0.0006°, about 67 m.
        await(() -> rows("1=1").size() == 2);
    }

    @Test
    public void missingCodesAskThePageWhichAnswersWithThem() {
        // An empty corp code makes the worker ask the page for its codes by script, with no work
        // check until they arrive.
        start("", 0, "00:00:00", "23:59:59");
        tick(2000);
        await(() -> "javascript:JsBridge.GPS.APP_REQ_JS_.ReqSetMyLocation();".equals(loaded()));
        assertTrue(server.workChecks().isEmpty());
        // The page's answer supplies the codes, and the next pass uploads a row.
        pageCall(() -> page.SetMyLocationInfoExecV3("C1", "S1", "U1", 1000, 0, "00:00:00", "23:59:59", "1"));
        tick(2000);
        await(() -> server.rows().size() == 1);
    }

    @Test
    public void stopAndLogoutEndTheSession() {
        start("C1", 0, "00:00:00", "23:59:59");
        start("C1", 0, "00:00:00", "23:59:59"); // the page starts again: still one session
        await(() -> WorkInfo.State.RUNNING == stateOf("DSKIM2"));
        // StopMyLocation cancels the unique work, releases the wake lock and removes the location
        // listeners.
        pageCall(page::StopMyLocation);
        await(() -> WorkInfo.State.CANCELLED == stateOf("DSKIM2"));
        assertFalse(PowerManagerInst.wakeLock.isHeld());
        await(() -> shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // The older UpdateMyLocation call, without the metres and trailing argument, runs under
        // the other unique name, DSKIM1; logout cancels that one as well.
        pageCall(() -> page.UpdateMyLocation("C1", "S1", "U1", 1000, "00:00:00", "23:59:59"));
        await(() -> WorkInfo.State.RUNNING == stateOf("DSKIM1"));
        pageCall(page::logout);
        await(() -> WorkInfo.State.CANCELLED == stateOf("DSKIM1"));
        assertFalse(PowerManagerInst.wakeLock.isHeld());
    }

    @Test
    public void withoutLocationPermissionTheWorkerEndsAndThePermissionsAreAsked() {
        // With all three permissions denied, the worker ends at once as SUCCEEDED and the activity
        // asks for fine and coarse location only.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION);
        start("C1", 0, "00:00:00", "23:59:59");
        await(() -> WorkInfo.State.SUCCEEDED == stateOf("DSKIM2"));
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // The foreground grant arrives through request code 1. Only then does the activity show
        // its dialog and, on the positive button, ask for background location alone.
        main.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{ACCESS_BACKGROUND_LOCATION}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // No work check is made, because the worker ended before any pass.
        assertTrue(server.workChecks().isEmpty());
    }

    @Test
    public void theUsersActivityLengthensTheInterval() {
        start("C1", 0, "00:00:00", "23:59:59");
        tick(2000);
        await(() -> server.rows().size() == 1);
        // Play services answers the registration and then reports that the user stands still (300 s, 50 m).
        ActivityTracker.setEnabled(true);
        // The transition result is serialized into the intent extra the receiver reads, as a Play
        // services broadcast would carry it.
        Intent still = new Intent(app, ActivityTransitionReceiver.class);
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(List.of(new ActivityTransitionEvent(DetectedActivity.STILL,
                ActivityTransition.ACTIVITY_TRANSITION_ENTER, 1L))), still, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        app.sendBroadcast(still);
        // This fix is about 111 m from LAT, over the 50 m of standing still, so only the 300 s
        // interval holds the push back.
        shadowOf(lm).simulateLocation(fix(LAT + 0.001, LNG));
        shadowOf(Looper.getMainLooper()).idle();
        tick(60_000);
        // The loop runs in real time, so the test sleeps past two of its 1 s passes to give any
        // push the chance to happen.
        sleep(2500);
        assertEquals("no push within the 300 s of standing still", LAT, StaticValues.GPSCurLat, 0);
        // 60 s + 241 s = 301 s of device time, past 300 s, so the next pass stores and sends the
        // second row.
        tick(241_000);
        await(() -> rows("1=1").size() == 2);
        assertEquals(LAT + 0.001, StaticValues.GPSCurLat, 0);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
