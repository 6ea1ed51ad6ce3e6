/*
 * Drives MyFirebaseMessagingService as Firebase would and checks the results on a Robolectric
 * device. It covers tokens registered with the server once a login is saved, data messages shown
 * as notifications, and sync and gps messages turned into WorkManager work. setUp installs a
 * synchronous WorkManager, re-creates FirebaseApp from the manifest's provider and builds the one
 * service that every push and token in a test goes to. The helpers build a RemoteMessage from
 * key/value pairs and read notifications back through the shadow NotificationManager, following
 * each PendingIntent to the intent it holds. All work is cancelled after each test so that a
 * looping location worker cannot outlive it.
 */
package kr.co.solnelio.app;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static kr.co.solnelio.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import java.time.Duration;
import java.util.List;

import kr.co.solnelio.app.AppCfg.StaticAppCfg;
import kr.co.solnelio.app.setup.DeviceSetup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.ServerStandIn;

/** Login and push: token registration with the push server, data messages as notifications, sync and gps pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ServerStandIn server;
    private Application app;
    private MyFirebaseMessagingService service;
    private ShadowNotificationManager nm;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // With the synchronous executor, work that a push enqueues starts on the calling thread
        // instead of a pool, so the sync test can read SUCCEEDED as soon as push returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Firebase starts as at a process start: the system creates the manifest's FirebaseInitProvider.
        FirebaseApp.clearInstancesForTest();
        // Clearing the FirebaseApp instances just before this line lets the provider create the
        // default app again in each test instead of keeping an earlier test's instance.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "kr.co.solnelio.app.firebaseinitprovider");
        // Every push and token below is handed straight to this instance's callbacks, without
        // going through Firebase's own delivery.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() throws InterruptedException {
        WorkManager.getInstance(app).cancelAllWork();
        Thread.sleep(1500); // a LocationWorker's loop notices the cancel at its next 1 s delay
    }

    /** What Google's push service hands the service: data pairs, and gcm.n.* for a notification part. */
    private void push(String... kv) {
        Bundle b = new Bundle();
        // Arguments alternate key and value, so push("id", "1") stores id=1; an odd count would
        // read past the end of the array.
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        // RemoteMessage treats the gcm.n.* keys as a notification part only when gcm.n.e is "1",
        // so the flag is added whenever a title or body is given.
        if (b.containsKey("gcm.n.title") || b.containsKey("gcm.n.body")) b.putString("gcm.n.e", "1");
        service.onMessageReceived(new RemoteMessage(b));
    }

    private Notification note(int id) {
        return nm.getNotification(id);
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null", so an absent title fails as a
        // mismatch rather than as a NullPointerException.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private static Intent target(PendingIntent pi) {
        // Robolectric keeps the intent a PendingIntent was made from, which is what a tap or an
        // action button would send.
        return shadowOf(pi).getSavedIntent();
    }

    /** Title, text and channel; a tap opens MainActivity with the url. */
    private void assertNote(int id, String channel, String title, String body, String url) {
        Notification n = note(id);
        assertEquals(channel, n.getChannelId());
        assertEquals(title, text(n, Notification.EXTRA_TITLE));
        assertEquals(body, text(n, Notification.EXTRA_TEXT));
        Intent open = target(n.contentIntent);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("url"));
        // CLEAR_TOP makes a tap clear any activities above an existing MainActivity in the task
        // instead of stacking another copy on top.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private AndroidBridge startPage() {
        // Marking setup as done, with the company page under the server's base URL and a phone
        // scanner, makes MainActivity load the page instead of handing off to SetupActivity as it
        // does on a first start.
        AppTestSupport.setUpDone(server.baseUrl() + "/pda/SOLNL", DeviceSetup.SCANNER_PHONE);
        WebView web = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.webview);
        // Once the first load has been seen, MainActivity has configured its WebView, so the
        // interface registered under the name AndroidBridge can be read back.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return (AndroidBridge) shadowOf(web).getJavascriptInterface("AndroidBridge");
    }

    @Test
    public void aNewTokenIsRegisteredWithTheSavedLoginAndWaitsWithoutOne() throws Exception {
        // The project id is read from the app's own resources, which shows that the provider in
        // setUp created the default app.
        assertEquals("solnelio-local", FirebaseApp.getInstance().getOptions().getProjectId());
        service.onNewToken("tok-0");
        // No login has been saved yet, so a new token is not sent and the server records no
        // registration.
        assertTrue(server.registrations().isEmpty());

        AndroidBridge page = startPage();
        page.successLogin("{\"CorpCode\":\"C1\",\"StCode\":\"S1\",\"UserID\":\"U1\"}");
        // Idling the main looper lets anything the bridge call posted to the main thread finish
        // before the next token arrives.
        shadowOf(Looper.getMainLooper()).idle();
        service.onNewToken("tok-1");
        // Registration completes off the calling thread, so the test polls the server. The body
        // carries the saved login codes, the token as HashKey, and the fixed app, product and
        // platform values checked below.
        await(() -> server.registrations().size() == 1);
        JSONObject reg = new JSONObject(server.registrations().get(0));
        assertEquals("C1", reg.getString("CorpCode"));
        assertEquals("S1", reg.getString("StCode"));
        assertEquals("U1", reg.getString("UserID"));
        assertEquals("tok-1", reg.getString("HashKey"));
        assertEquals("kr.co.solnelio.app", reg.getString("AppName"));
        assertEquals("PDA", reg.getString("ProductCode"));
        assertEquals("AOS", reg.getString("Platform"));

        // UpdateFirebase replaces the saved codes, so the next token is registered under C2
        // instead of the login's C1.
        page.UpdateFirebase("C2", "S2", "U2");
        shadowOf(Looper.getMainLooper()).idle();
        service.onNewToken("tok-2");
        await(() -> server.registrations().size() == 2);
        assertEquals("C2", new JSONObject(server.registrations().get(1)).getString("CorpCode"));
    }

    @Test
    public void eachTypeShowsItsNotification() {
        // A message with no usable link opens the app's base URL with a trailing slash.
        String home = StaticAppCfg.CFG_APP_URL + "/";
        // Type notify uses the default channel and opens the message's link.
        push("type", "notify", "id", "1", "title", "T1", "body", "B1", "link", "https://pda.vendor.example/n1");
        assertNote(1, "solnelio_default_v2", "T1", "B1", "https://pda.vendor.example/n1");
        // With no type at all the message is shown like notify, and with no link the home page is
        // used.
        push("id", "2", "title", "T2", "body", "B2");
        assertNote(2, "solnelio_default_v2", "T2", "B2", home);
        // Type PROMO with channel Silent lands on the silent channel, and the literal link "null"
        // counts as no link.
        push("type", "PROMO", "id", "3", "title", "T3", "body", "B3", "channel", "Silent", "link", "null");
        assertNote(3, "solnelio_silent", "T3", "B3", home);
        // Type urgent switches to the urgent channel.
        push("type", "urgent", "id", "4", "title", "T4", "body", "B4");
        assertNote(4, "solnelio_urgent", "T4", "B4", home);

        // A call message that has a phone number opens the dialer with tel: followed by that
        // number, instead of opening MainActivity.
        push("type", "call", "id", "5", "title", "T5", "body", "B5", "phone", "0101234");
        Intent dial = target(note(5).contentIntent);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0101234", dial.getDataString());
        // Without a phone number, a call message falls back to an ordinary notification that opens
        // its link.
        push("type", "call", "id", "6", "title", "T6", "body", "B6", "link", "https://pda.vendor.example/c6");
        assertNote(6, "solnelio_default_v2", "T6", "B6", "https://pda.vendor.example/c6");

        // A confirm message goes to the urgent channel and gets two buttons. Accept is titled 수락
        // and opens acceptLink; reject is titled by rejectText and opens the message's own link.
        push("type", "confirm", "id", "7", "title", "T7", "body", "B7", "link", "https://pda.vendor.example/o7",
                "acceptLink", "https://pda.vendor.example/yes", "rejectText", "싫어요");
        assertNote(7, "solnelio_urgent", "T7", "B7", "https://pda.vendor.example/o7");
        Notification.Action[] actions = note(7).actions;
        assertEquals("수락", actions[0].title.toString());
        assertEquals("https://pda.vendor.example/yes", target(actions[0].actionIntent).getStringExtra("url"));
        assertEquals("싫어요", actions[1].title.toString());
        assertEquals("https://pda.vendor.example/o7", target(actions[1].actionIntent).getStringExtra("url"));
        // Each of the seven messages used its own id, so all seven are still showing and none
        // replaced another.
        assertEquals(7, nm.size());
    }

    @Test
    public void infoOrTheNotificationPartFillsTitleAndBody() {
        // Valid info JSON supplies the title, the body and the link; its link wins over the data
        // message's own link.
        push("id", "1", "info", "{\"title\":\"IT\",\"body\":\"IB\",\"link\":\"https://pda.vendor.example/i\"}", "link", "https://pda.vendor.example/d");
        assertNote(1, "solnelio_default_v2", "IT", "IB", "https://pda.vendor.example/i");
        // When a data title is present it wins over the notification's NT, the body comes from
        // gcm.n.body, and the body inside info is not used.
        push("id", "2", "title", "DT", "info", "{\"body\":\"not read\"}", "gcm.n.title", "NT", "gcm.n.body", "NB");
        assertNote(2, "solnelio_default_v2", "DT", "NB", StaticAppCfg.CFG_APP_URL + "/");
        // Info that is not JSON is ignored, and the title and body come from the notification
        // part.
        push("id", "3", "info", "not json", "gcm.n.title", "NT", "gcm.n.body", "NB");
        assertNote(3, "solnelio_default_v2", "NT", "NB", StaticAppCfg.CFG_APP_URL + "/");
    }

    @Test
    public void anImageBecomesABigPictureAndAFailedOneLeavesTheText() {
        // The image request reaches the server, which records its path. The downloaded picture
        // gives BigPictureStyle, with the body as its summary text.
        push("id", "1", "title", "T", "body", "B", "image", "https://img.push.example/img/p1.png");
        assertEquals(List.of("/img/p1.png"), server.images());
        assertEquals(Notification.BigPictureStyle.class.getName(), note(1).extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("B", text(note(1), Notification.EXTRA_SUMMARY_TEXT));

        // When the image request fails with HTTP 500, the notification is still shown, as
        // BigTextStyle with the text only.
        server.failNext("img", "http500");
        push("id", "2", "title", "T", "body", "B", "image", "https://img.push.example/img/p2.png");
        assertEquals(Notification.BigTextStyle.class.getName(), note(2).extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void syncRunsMyWorkerAndGpsRunsLocationWorkerEvenWithoutThePage() throws Exception {
        // A sync message enqueues MyWorker tagged with its class name; the work has SUCCEEDED by
        // the time push returns, and no notification is shown.
        push("type", "sync");
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get().get(0).getState());
        assertEquals(0, nm.size());

        // A process the push started: codes kept, but no page (webView unset) and no SQLite store (MAP per fix).
        java.lang.reflect.Field wv = StaticValues.class.getDeclaredField("webView");
        // webView has no setter, so reflection clears it. The statics keep whatever an earlier
        // test left, which is why every GPS value is assigned here.
        wv.setAccessible(true);
        wv.set(null, null);
        StaticValues.igSqlDB = null;
        StaticValues.GPSCorpCode = "C1";
        StaticValues.GPSStCode = "S1";
        StaticValues.GPSUserID = "U1";
        // The refresh time of 1000 and a window from 00:00:00 to 23:59:59 keep the moment the test
        // runs from deciding whether a fix is taken.
        StaticValues.GPSRefreshTime = 1000;
        StaticValues.GPSStartTime = "00:00:00";
        StaticValues.GPSEndTime = "23:59:59";
        StaticValues.UpdateGPSMeter = 0;
        // The granted permission, an enabled GPS provider and its last known fix at 37.4, 127.1
        // are where the uploaded fix is expected to come from.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(37.4);
        l.setLongitude(127.1);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);

        // A gps message enqueues unique work named FCM_GPS. The test waits only for RUNNING,
        // because the worker keeps looping rather than finishing.
        push("type", "gps");
        await(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfosForUniqueWork("FCM_GPS").get().get(0).getState() == WorkInfo.State.RUNNING;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Two seconds on the main looper's clock let the delayed steps posted there run; the fix
        // then reaches the server asynchronously, hence the await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> server.fixes().size() == 1);
        // Fields of the fix arrive as text, so the latitude compares as the string 37.4.
        assertEquals("37.4", server.fixes().get(0).get("Latitude"));
        assertEquals("U1", server.fixes().get(0).get("UserID"));
    }
}
