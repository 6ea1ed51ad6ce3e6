// Stand-in for the device's world, not app code: Robolectric is the device,
// and this session plays the user (tap/type/back...), the web page (AndroidBridge calls), other
// apps (intents, broadcasts), Google's push service, the camera's scan result, the location
// providers and the passing of time. It starts the server stand-in and the name lookup, launches
// the launcher activity, then reads one command a line from standard input (`help` lists them)
// and after each prints what changed on the screen and around it.
// Started by run.sh with -Dstandin.host=true; without it the test does nothing (so `mvn test`
// never waits on standard input).
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.BaseCameraScan;
import com.king.camera.scan.CameraScan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.*;

import kr.co.solnelio.app.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.PageShadow.class, PlayServices.Messaging.class, PlayServices.Recognition.class})
public class Host {
    static final String HELP = String.join("\n",
            "commands (one a line; quote an argument with spaces as \"..\" or '..'):",
            "  tap <viewId>                  click a view (of the dialog while one is showing, else of the screen)",
            "  type <viewId> <text>          set an EditText's text (the rest of the line)",
            "  select <viewId> <position>    select a Spinner/AdapterView entry",
            "  item <listId> <position>      click an item of a RecyclerView or a list (AdapterView), e.g. a dialog's",
            "  back                          the back key (closes a dialog first)",
            "  dialog positive|negative|neutral   press an AlertDialog button",
            "  page <BridgeMethod> [args..]  the page calls AndroidBridge.<method>(args); null for a null string",
            "  deeplink <uri>                another app opens the URI (ACTION_VIEW, BROWSABLE; the manifest's filters pick the activity)",
            "  push key=value ..             a push data message (a notification part: gcm.n.e=1 gcm.n.title=.. gcm.n.body=..)",
            "  token <newToken>              the push service hands out a new token (it answers the app's token requests until the next)",
            "  broadcast <action> key=value ..   another app's broadcast; value bytes:<text> is a UTF-8 byte[],",
            "                                map:k1=v1&k2=v2 a HashMap<String,String> (e.g. the KIS app's result)",
            "  scan <text>                   the camera decodes <text> on the scan screen on top (nothing while its analysis is off)",
            "  location <lat> <lng>          a GPS and a network fix",
            "  install <package>             another app (a navigation app, the KIS payment app) is installed on the device, with a launcher activity",
            "  launch                        the user starts the app from its icon (the launcher's MAIN/LAUNCHER intent)",
            "  pick <file>                   the picker app answers the file (of this machine) to the activity waiting for it",
            "  notification <id> [<action title>]   the user taps the notification (or its action button)",
            "  grant <permission>            the user allows a permission in the app's settings (android.permission. may be left out)",
            "  activity <TYPE>               Play services detect the user entering IN_VEHICLE, ON_BICYCLE, STILL, WALKING or RUNNING",
            "  wait <ms>                     let time pass: the device clock advances; background threads get it for real for 2 s, then 1/10",
            "  server                        the server stand-in's stored state",
            "  screen                        print everything again",
            "  help, quit");

    /** WebView's shadow, recording every page load and script (Robolectric keeps only the last). */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        static final List<String> log = Collections.synchronizedList(new ArrayList<>());
        String page;

        // loadUrl(String) is ShadowWebView's, which calls this one.
        @Implementation protected void loadUrl(String url, Map<String, String> headers) { record(url); super.loadUrl(url, headers); }
        @Implementation protected void evaluateJavascript(String script, ValueCallback<String> cb) {
            log.add("page ran: " + script);
            super.evaluateJavascript(script, cb);
        }
        void record(String url) {
            if (url != null && url.startsWith("javascript:")) log.add("page ran: " + url);
            else { page = url; log.add("page loaded: " + url); }
        }
    }

    static final class Entry {
        final ActivityController<? extends Activity> ctl;
        final Intent intent;
        boolean stopped;
        Entry(ActivityController<? extends Activity> ctl, Intent intent) { this.ctl = ctl; this.intent = intent; }
        Activity act() { return ctl.get(); }
    }

    Application app;
    ServerStandIn server;
    final List<Entry> stack = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    final Set<Intent> hostBroadcasts = Collections.newSetFromMap(new IdentityHashMap<>());
    Map<String, String> shownLines = new LinkedHashMap<>();
    String shownScreen, shownDialog;
    final Map<String, Notification> shownNotes = new HashMap<>();
    int seenToasts, seenBroadcasts, seenPage;
    MyFirebaseMessagingService push;
    /** Other apps' activities the app started, with the activity that started them (one may answer a result). */
    final List<Map.Entry<Entry, Intent>> others = new ArrayList<>();
    int picked;

    @Test
    public void session() throws Exception {
        if (!Boolean.getBoolean("standin.host")) return;
        app = RuntimeEnvironment.getApplication();
        server = ServerStandIn.start();
        NetRedirect.install(server.port());
        try {
            System.out.println("\nserver stand-in at " + server.baseUrl() + "; every other host is looked up to it. Type help for the commands.");
            // As a device starts the app's process: named after the package (WorkManager runs work
            // only in the main process), its manifest's content providers created first.
            app.getApplicationInfo().processName = app.getPackageName();
            ShadowApplication.setProcessName(app.getPackageName());
            ShadowSystemClock.advanceBy(Duration.ofHours(1)); // the device has been on a while (timers count from boot)
            PackageManager pm = app.getPackageManager();
            ProviderInfo[] providers = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            List<ProviderInfo> byOrder = new ArrayList<>(Arrays.asList(providers == null ? new ProviderInfo[0] : providers));
            byOrder.sort((x, y) -> y.initOrder - x.initOrder);
            for (ProviderInfo p : byOrder)
                guard(() -> Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p));
            // The device has an ANDROID_ID of its own, and the app is signed (with this machine's debug key).
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, String.format("%016x", new SecureRandom().nextLong()));
            sign();
            launch();
            settle();
            print(true);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
            for (String read; (read = in.readLine()) != null; ) {
                String line = read.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (line.equals("quit")) break;
                guard(() -> command(line));
                settle();
                print(line.equals("screen"));
            }
        } finally {
            server.stop();
            NetRedirect.install(0);
        }
    }

    // ---- commands ----
    void command(String line) throws Exception {
        List<String> w = words(line);
        String cmd = w.get(0);
        switch (cmd) {
            case "help" -> System.out.println(HELP);
            case "screen" -> {}
            case "server" -> System.out.print(server.state());
            case "tap" -> {
                View v = view(arg(w, 1));
                if (!v.isEnabled()) throw new IllegalStateException(arg(w, 1) + " is disabled");
                v.performClick();
            }
            case "type" -> {
                String[] p = line.split("\\s+", 3);
                ((TextView) view(arg(w, 1))).setText(p.length > 2 ? unquote(p[2]) : "");
            }
            case "select" -> ((AdapterView<?>) view(arg(w, 1))).setSelection(Integer.parseInt(arg(w, 2)));
            case "item" -> {
                View v = view(arg(w, 1));
                int pos = Integer.parseInt(arg(w, 2));
                if (v instanceof AdapterView<?> av && !(v instanceof Spinner)) {
                    if (av.getAdapter() == null || pos < 0 || pos >= av.getAdapter().getCount()) throw new IllegalArgumentException("no item " + pos + " (" + (av.getAdapter() == null ? 0 : av.getAdapter().getCount()) + " items)");
                    av.performItemClick(av.getChildAt(pos - av.getFirstVisiblePosition()), pos, av.getAdapter().getItemId(pos));
                    return;
                }
                if (!(v instanceof RecyclerView rv)) throw new IllegalArgumentException(arg(w, 1) + " is not a list");
                rv.scrollToPosition(pos);
                settle();
                RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
                if (vh == null) throw new IllegalArgumentException("no item " + pos + " (" + (rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount()) + " items)");
                vh.itemView.performClick();
            }
            case "back" -> {
                Dialog d = dialog();
                if (d != null) d.onBackPressed();
                else top().act().onBackPressed();
            }
            case "dialog" -> {
                Dialog d = dialog();
                if (d == null) throw new IllegalStateException("no dialog is showing");
                int which = switch (arg(w, 1)) {
                    case "positive" -> Dialog.BUTTON_POSITIVE;
                    case "negative" -> Dialog.BUTTON_NEGATIVE;
                    case "neutral" -> Dialog.BUTTON_NEUTRAL;
                    default -> throw new IllegalArgumentException("dialog positive|negative|neutral");
                };
                Method m;
                try { m = d.getClass().getMethod("getButton", int.class); } catch (NoSuchMethodException e) { throw new IllegalStateException("not an AlertDialog: tap its button by id"); }
                View b = (View) m.invoke(d, which);
                if (b == null || !b.isShown()) throw new IllegalStateException("the dialog has no " + arg(w, 1) + " button");
                b.performClick();
            }
            case "page" -> page(arg(w, 1), w.subList(2, w.size()));
            case "deeplink" -> {
                // As from a browser: resolved through the manifest's intent filters.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(arg(w, 1))).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (own(i, true) == null) throw new IllegalArgumentException("no activity of the app opens " + arg(w, 1));
                startActivity(i);
            }
            case "push" -> {
                Bundle b = new Bundle();
                extras(w.subList(1, w.size()), b);
                pushService().onMessageReceived(new RemoteMessage(b));
            }
            case "token" -> {
                PlayServices.token = arg(w, 1);
                pushService().onNewToken(arg(w, 1));
            }
            case "broadcast" -> {
                Intent i = new Intent(arg(w, 1));
                Bundle b = new Bundle();
                extras(w.subList(2, w.size()), b);
                i.putExtras(b);
                hostBroadcasts.add(i);
                app.sendBroadcast(i);
            }
            case "scan" -> scan(line.split("\\s+", 2).length > 1 ? unquote(line.split("\\s+", 2)[1]) : arg(w, 1));
            case "location" -> location(Double.parseDouble(arg(w, 1)), Double.parseDouble(arg(w, 2)));
            case "wait" -> waitFor(Long.parseLong(arg(w, 1)));
            case "install" -> {
                android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
                info.packageName = arg(w, 1);
                info.applicationInfo = new android.content.pm.ApplicationInfo();
                info.applicationInfo.packageName = info.packageName;
                ActivityInfo main = new ActivityInfo();
                main.packageName = info.packageName;
                main.name = info.packageName + ".MainActivity";
                main.applicationInfo = info.applicationInfo;
                main.exported = true;
                shadowOf(app.getPackageManager()).installPackage(info);
                shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
                IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
                launcher.addCategory(Intent.CATEGORY_LAUNCHER);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(main.packageName, main.name), launcher);
                System.out.println("installed " + info.packageName);
            }
            case "launch" -> launch();
            case "pick" -> pick(new File(arg(w, 1)));
            case "notification" -> tapNotification(arg(w, 1), w.size() > 2 ? String.join(" ", w.subList(2, w.size())) : null);
            case "grant" -> {
                String perm = arg(w, 1).contains(".") ? arg(w, 1) : "android.permission." + arg(w, 1);
                shadowOf(app).grantPermissions(perm);
                System.out.println("granted " + perm);
            }
            case "activity" -> {
                if (!List.of("IN_VEHICLE", "ON_BICYCLE", "STILL", "WALKING", "RUNNING").contains(arg(w, 1))) throw new IllegalArgumentException("activity IN_VEHICLE|ON_BICYCLE|STILL|WALKING|RUNNING");
                int type = DetectedActivity.class.getField(arg(w, 1)).getInt(null);
                int before = shadowOf(app).getBroadcastIntents().size();
                int sent = PlayServices.transition(app, type);
                if (sent == 0) throw new IllegalStateException("nothing is registered for activity transitions with Play services");
                List<Intent> all = shadowOf(app).getBroadcastIntents();
                hostBroadcasts.addAll(all.subList(before, all.size()));
                System.out.println("Play services: ENTER " + arg(w, 1) + " sent to the app's " + sent + " registered PendingIntent(s)");
            }
            default -> throw new IllegalArgumentException("unknown command " + cmd + " (help lists them)");
        }
    }

    /** Calls a @JavascriptInterface method of the page's AndroidBridge as the page would. */
    void page(String name, List<String> args) throws Exception {
        Object bridge = null;
        for (int k = stack.size() - 1; k >= 0 && bridge == null; k--)
            for (View v : all(stack.get(k).act().getWindow().getDecorView()))
                if (v instanceof WebView wv && (bridge = ((ShadowWebView) Shadow.extract(wv)).getJavascriptInterface("AndroidBridge")) != null) break;
        if (bridge == null) throw new IllegalStateException("no page with AndroidBridge is open");
        Method m = null;
        for (Method c : bridge.getClass().getMethods())
            if (c.getName().equals(name) && c.isAnnotationPresent(JavascriptInterface.class) && c.getParameterCount() == args.size()) m = c;
        if (m == null) throw new IllegalArgumentException("AndroidBridge has no @JavascriptInterface " + name + " with " + args.size() + " argument(s)");
        Object[] a = new Object[args.size()];
        Class<?>[] t = m.getParameterTypes();
        for (int k = 0; k < a.length; k++) {
            String s = args.get(k);
            a[k] = t[k] == int.class || t[k] == Integer.class ? Integer.valueOf(s) : t[k] == long.class || t[k] == Long.class ? Long.valueOf(s)
                    : t[k] == double.class || t[k] == Double.class ? Double.valueOf(s) : t[k] == float.class || t[k] == Float.class ? Float.valueOf(s)
                    : t[k] == boolean.class || t[k] == Boolean.class ? Boolean.valueOf(s) : "null".equals(s) ? null : s;
        }
        Object r = m.invoke(bridge, a);
        if (m.getReturnType() != void.class) System.out.println("= " + r);
    }

    /** The user starts the app from the launcher: a new task when none is open, else the open one comes to the front. */
    void launch() {
        if (!stack.isEmpty()) { events.add("the app is open: its task comes to the front"); return; }
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (i == null) throw new IllegalStateException("the app has no launcher activity");
        startActivity(i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
    }

    /** Signs the app as a build does: with the debug key of this machine (made by keytool on first use). */
    void sign() throws Exception {
        File ks = new File("target/host-debug.keystore");
        if (!ks.exists()) {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(), "-storetype", "PKCS12",
                    "-storepass", "android", "-alias", "androiddebugkey", "-dname", "CN=Android Debug,O=Android,C=US", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "10000").redirectErrorStream(true).start();
            p.getInputStream().transferTo(OutputStream.nullOutputStream());
            if (p.waitFor() != 0) throw new IllegalStateException("keytool could not make the debug key");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, "android".toCharArray()); }
        Signature[] signers = {new Signature(store.getCertificate("androiddebugkey").getEncoded())};
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = signers;
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(signers);
    }

    /** The picker app (GET_CONTENT/PICK/OPEN_DOCUMENT) answers the file as a content URI the app can open. */
    void pick(File file) {
        if (!file.isFile()) throw new IllegalArgumentException("no file " + file);
        for (int k = others.size() - 1; k >= 0; k--) {
            Entry e = others.get(k).getKey();
            Intent asked = others.get(k).getValue();
            if (!List.of(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK, Intent.ACTION_OPEN_DOCUMENT).contains(asked.getAction()) || !stack.contains(e)) continue;
            others.remove(k);
            Uri uri = Uri.parse("content://media/external/images/media/" + (1000 + ++picked));
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try { return new FileInputStream(file); } catch (IOException x) { throw new UncheckedIOException(x); }
            });
            try {
                shadowOf(e.act()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            } catch (NullPointerException x) {
                if (x.getMessage() == null || !x.getMessage().startsWith("No intent matches")) throw x;
                continue;
            }
            events.add("picked " + file + " as " + uri + " for " + e.act().getClass().getSimpleName());
            return;
        }
        throw new IllegalStateException("nothing waits for a result from a picker app");
    }

    /** The user taps a notification, or its action button: its PendingIntent is sent. */
    void tapNotification(String id, String action) throws PendingIntent.CanceledException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification s : shadowOf(nm).getActiveNotifications()) {
            String key = key(s);
            if (!key.equals(id) && !String.valueOf(s.getId()).equals(id)) continue;
            Notification n = s.getNotification();
            PendingIntent p = n.contentIntent;
            if (action != null) {
                p = null;
                if (n.actions != null) for (Notification.Action a : n.actions) if (action.contentEquals(a.title)) p = a.actionIntent;
                if (p == null) throw new IllegalArgumentException("notification #" + key + " has no action \"" + action + "\"");
            } else if (p == null) throw new IllegalStateException("notification #" + key + " opens nothing when tapped");
            p.send();
            if (action == null && (n.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(s.getTag(), s.getId());
            return;
        }
        throw new IllegalArgumentException("no notification #" + id + " is showing");
    }

    MyFirebaseMessagingService pushService() {
        if (push == null) push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        return push;
    }

    /** key=value words into a bundle: plain strings, bytes:<utf-8>, map:k=v&k=v (HashMap). */
    static void extras(List<String> kvs, Bundle b) {
        for (String kv : kvs) {
            int eq = kv.indexOf('=');
            if (eq <= 0) throw new IllegalArgumentException("key=value expected: " + kv);
            String k = kv.substring(0, eq), v = kv.substring(eq + 1);
            if (v.startsWith("bytes:")) b.putByteArray(k, v.substring(6).getBytes(UTF_8));
            else if (v.startsWith("map:")) {
                HashMap<String, String> m = new HashMap<>();
                for (String p : v.substring(4).split("&")) if (!p.isEmpty()) m.put(p.split("=", 2)[0], p.contains("=") ? p.split("=", 2)[1] : "");
                b.putSerializable(k, m);
            } else b.putString(k, v);
        }
    }

    /**
     * What ML Kit's analyzer hands the scan screen: one decoded barcode in a frame's result, through
     * the screen's CameraScan as a camera frame's result goes. While the screen has analysis off, the
     * camera reads nothing.
     */
    void scan(String text) throws Exception {
        Activity a = top().act();
        if (!(a instanceof CameraScan.OnScanResultCallback cb)) throw new IllegalStateException(a.getClass().getSimpleName() + " is not a scan screen");
        Object cam = a.getClass().getMethod("getCameraScan").invoke(a);
        if (!(cam instanceof BaseCameraScan)) { cb.onScanResultCallback(ScanResults.of(text)); return; }
        if (!(Boolean) ReflectionHelpers.getField(cam, "isAnalyze")) {
            events.add("the camera reads nothing: the scan screen has its analysis off");
            return;
        }
        ReflectionHelpers.callInstanceMethod(BaseCameraScan.class, cam, "handleAnalyzeResult", ReflectionHelpers.ClassParameter.from(AnalyzeResult.class, ScanResults.of(text)));
    }

    void location(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String p : List.of(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            Location l = new Location(p);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(5f);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
        }
    }

    /**
     * Advances the device clock in 100 ms steps. Background threads (network calls, workers) get the
     * same time for real during the first 2 s, then a tenth of it, so long waits stay short.
     */
    void waitFor(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 100) {
            long step = Math.min(100, ms - done);
            Thread.sleep(done < 2000 ? step : step / 10 + 1);
            guard(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)));
            follow();
        }
    }

    // ---- following the app: activities, services, permission requests, broadcasts ----
    /** Runs the main looper until the app stops starting and finishing things. */
    void settle() {
        for (int k = 0; k < 50; k++) {
            guard(() -> shadowOf(Looper.getMainLooper()).idle());
            if (!follow()) return;
        }
    }

    boolean follow() {
        boolean moved = false;
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, i);
        for (Intent i : started) { moved = true; guard(() -> startActivity(i)); }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            moved = true;
            Intent si = i;
            guard(() -> startService(si));
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            if (k >= stack.size() || !stack.get(k).act().isFinishing()) continue;
            moved = true;
            int at = k;
            guard(() -> finished(at));
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (; seenBroadcasts < sent.size(); seenBroadcasts++)
            if (!hostBroadcasts.contains(sent.get(seenBroadcasts))) events.add("broadcast sent: " + describe(sent.get(seenBroadcasts)));
        return moved;
    }

    interface Step { void run() throws Exception; }

    /** Runs a step; what it throws (a bad command, or the app's own exception) is reported, not fatal. */
    void guard(Step s) {
        try { s.run(); } catch (Exception | LinkageError e) {
            Throwable t = e instanceof InvocationTargetException x ? x.getCause() : e, root = t;
            while (root.getCause() != null && root.getCause() != root) root = root.getCause();
            events.add("error: " + t + (root != t ? " (cause: " + root + ")" : ""));
        }
    }

    @SuppressWarnings("unchecked")
    void startActivity(Intent i) {
        if (REQUEST_PERMISSIONS.equals(i.getAction())) { allow(i); return; }
        Class<? extends Activity> cls = (Class<? extends Activity>) own(i, true);
        if (cls == null) {
            events.add("started: " + describe(i));
            if (!stack.isEmpty()) others.add(Map.entry(top(), i));
            return;
        }
        int at = -1;
        for (int k = 0; k < stack.size(); k++) if (stack.get(k).act().getClass() == cls && !stack.get(k).act().isFinishing()) at = k;
        int mode = activityInfo(cls).launchMode;
        // Here FLAG_ACTIVITY_CLEAR_TOP always reuses the existing instance through onNewIntent. On
        // a device, an activity with the standard launch mode is finished and created again when
        // FLAG_ACTIVITY_SINGLE_TOP is not set with it.
        boolean reuse = at >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || at == stack.size() - 1 && (mode == ActivityInfo.LAUNCH_SINGLE_TOP || (i.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0));
        if (!reuse) {
            // Here the covered activity is paused and stopped before the new one is built. On a
            // device the new activity is created and resumed between the old one's onPause and
            // onStop.
            if (!stack.isEmpty()) cover(top());
            stack.add(new Entry(Robolectric.buildActivity(cls, i).setup(), i));
            return;
        }
        while (stack.size() - 1 > at) {
            Entry e = stack.remove(stack.size() - 1);
            e.act().finish();
            cover(e);
            e.ctl.destroy();
        }
        Entry e = stack.get(at);
        if (!e.stopped) e.ctl.pause();
        e.ctl.newIntent(i);
        events.add("new intent to " + cls.getSimpleName() + ": " + describe(i));
        reveal(e);
    }

    static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS",
            PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** The system's permission dialog: the user allows all, and the asking activity gets the result. */
    void allow(Intent i) {
        String[] names = i.getStringArrayExtra(PERMISSION_NAMES);
        shadowOf(app).grantPermissions(names);
        for (int k = stack.size() - 1; k >= 0; k--) {
            ShadowActivity.PermissionsRequest r = shadowOf(stack.get(k).act()).getLastRequestedPermission();
            if (r == null || !Arrays.equals(r.requestedPermissions, names)) continue;
            events.add("permission asked by " + stack.get(k).act().getClass().getSimpleName() + ": " + String.join(", ", names) + " -> allowed");
            // Every requested permission is granted and reported as PERMISSION_GRANTED, which is
            // the zeros of a new int array. A device shows the system dialog instead, where the
            // user may deny some.
            shadowOf(stack.get(k).act()).receiveResult(i, Activity.RESULT_OK,
                    new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, new int[names.length]));
            return;
        }
        events.add("permission asked: " + String.join(", ", names) + " -> allowed");
    }

    void cover(Entry e) {
        if (e.stopped) return;
        e.ctl.pause().stop();
        e.stopped = true;
    }

    void reveal(Entry e) {
        if (e.stopped) e.ctl.restart();
        e.stopped = false;
        e.ctl.resume();
    }

    /** A finished activity leaves; when it was on top, the one below gets its result and resumes. */
    void finished(int k) {
        Entry e = stack.remove(k);
        cover(e);
        e.ctl.destroy();
        if (k != stack.size() || stack.isEmpty()) return;
        Entry below = top();
        if (below.stopped) { below.ctl.restart(); below.stopped = false; }
        try {
            shadowOf(below.act()).receiveResult(e.intent, shadowOf(e.act()).getResultCode(), shadowOf(e.act()).getResultIntent());
        } catch (NullPointerException x) {
            if (x.getMessage() == null || !x.getMessage().startsWith("No intent matches")) throw x;
        }
        below.ctl.resume();
    }

    @SuppressWarnings("unchecked")
    void startService(Intent i) {
        Class<? extends Service> cls = (Class<? extends Service>) own(i, false);
        if (cls == null) { events.add("started service: " + describe(i)); return; }
        ServiceController<? extends Service> c = services.get(cls);
        if (c == null) services.put(cls, c = Robolectric.buildService(cls, i).create());
        // Every start passes startId 1. A device gives each start request of a running service the
        // next id.
        c.withIntent(i).startCommand(0, 1);
        events.add("service started: " + cls.getSimpleName() + (i.getAction() != null ? " " + i.getAction() : ""));
    }

    /** This app's component class the intent reaches, or null for another app. */
    Class<?> own(Intent i, boolean activity) {
        ComponentName c = i.getComponent();
        PackageManager pm = app.getPackageManager();
        if (c == null) {
            ResolveInfo r = activity ? pm.resolveActivity(i, 0) : pm.resolveService(i, 0);
            ComponentInfo ci = r == null ? null : activity ? r.activityInfo : r.serviceInfo;
            if (ci != null) c = new ComponentName(ci.packageName, ci.name);
        }
        if (c == null || !c.getPackageName().equals(app.getPackageName())) return null;
        try { return Class.forName(c.getClassName()); } catch (ClassNotFoundException e) { return null; }
    }

    ActivityInfo activityInfo(Class<?> cls) {
        try { return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0); }
        catch (PackageManager.NameNotFoundException e) { throw new IllegalStateException(cls + " is not in the manifest"); }
    }

    Entry top() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity is open (the app has closed)");
        return stack.get(stack.size() - 1);
    }

    /** The latest dialog showing over the top activity (a covered activity's dialogs are hidden with it). */
    Dialog dialog() {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int k = ds.size() - 1; k >= 0; k--) {
            Context c = ds.get(k).getContext();
            while (c instanceof ContextWrapper w && !(c instanceof Activity)) c = w.getBaseContext();
            if (ds.get(k).isShowing() && (!(c instanceof Activity) || !stack.isEmpty() && c == top().act())) return ds.get(k);
        }
        return null;
    }

    /** A showing view by id name: in the dialog when one is up (it takes the touches), else on the screen. */
    View view(String idName) {
        Dialog d = dialog();
        for (View v : all(d != null ? d.getWindow().getDecorView() : top().act().getWindow().getDecorView()))
            if (v.isShown() && idName.equals(idName(v))) return v;
        throw new IllegalArgumentException("no view " + idName + " is showing" + (d != null ? " in the dialog on top" : ""));
    }

    // ---- printing ----
    void print(boolean all) {
        StringBuilder out = new StringBuilder();
        events.forEach(e -> out.append(e).append('\n'));
        events.clear();
        String screen = stack.isEmpty() ? "(none: the app has closed)" : top().act().getClass().getSimpleName();
        Map<String, String> lines = new LinkedHashMap<>();
        if (!stack.isEmpty()) lines(top().act().getWindow().getDecorView(), lines);
        if (all || !screen.equals(shownScreen)) {
            out.append("screen: ").append(screen).append('\n');
            lines.forEach((k, v) -> out.append("  ").append(k).append(v).append('\n'));
        } else {
            lines.forEach((k, v) -> { if (!v.equals(shownLines.get(k))) out.append("  ").append(k).append(v).append('\n'); });
            shownLines.keySet().forEach(k -> { if (!lines.containsKey(k)) out.append("  ").append(k).append(" (gone)\n"); });
        }
        shownScreen = screen;
        shownLines = lines;
        if (all) for (Entry e : stack) for (View v : all(e.act().getWindow().getDecorView()))
            if (v instanceof WebView wv) out.append("page of ").append(e.act().getClass().getSimpleName()).append(": ").append(((PageShadow) Shadow.extract(wv)).page).append('\n');

        Dialog d = dialog();
        String dl = null;
        if (d != null) {
            Map<String, String> m = new LinkedHashMap<>();
            lines(d.getWindow().getDecorView(), m);
            StringBuilder b = new StringBuilder("dialog:\n");
            m.forEach((k, v) -> b.append("  ").append(k).append(v).append('\n'));
            dl = b.toString();
        }
        if (dl != null && (all || !dl.equals(shownDialog))) out.append(dl);
        else if (dl == null && shownDialog != null) out.append("dialog closed\n");
        shownDialog = dl;

        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; seenToasts < toasts.size(); seenToasts++)
            out.append("toast: ").append((Object) ReflectionHelpers.getField(shadowOf(toasts.get(seenToasts)), "text")).append('\n');
        synchronized (PageShadow.log) {
            for (; seenPage < PageShadow.log.size(); seenPage++) out.append(PageShadow.log.get(seenPage)).append('\n');
        }

        Map<String, Notification> notes = new HashMap<>();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification s : shadowOf(nm).getActiveNotifications()) {
            String key = key(s);
            notes.put(key, s.getNotification());
            if (all || shownNotes.get(key) != s.getNotification()) out.append(describe(key, s.getNotification()));
        }
        shownNotes.keySet().forEach(k -> { if (!notes.containsKey(k)) out.append("notification #").append(k).append(" removed\n"); });
        shownNotes.clear();
        shownNotes.putAll(notes);
        System.out.print(out);
        System.out.flush();
    }

    /** The visible texts, inputs and buttons under a view, keyed "Class id" in screen order. */
    void lines(View v, Map<String, String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v), name = v instanceof EditText ? "EditText" : v instanceof Button ? "Button" : v instanceof Spinner ? "Spinner"
                : v instanceof RecyclerView ? "RecyclerView" : v instanceof ListView ? "ListView" : v instanceof WebView ? "WebView" : v instanceof TextView ? "TextView"
                : v instanceof ProgressBar ? "ProgressBar" : null;
        if (name != null && (id != null || v instanceof TextView t && t.getText().length() > 0)) {
            String key = name + " " + (id != null ? id : "#" + out.size());
            while (out.containsKey(key)) key += "'";
            String val = "";
            if (v instanceof Spinner s && s.getAdapter() != null) {
                List<String> items = new ArrayList<>();
                for (int k = 0; k < s.getAdapter().getCount(); k++) items.add(k + ":" + s.getAdapter().getItem(k));
                val = ": " + s.getSelectedItemPosition() + " of " + items;
            } else if (v instanceof TextView t) {
                val = ": \"" + t.getText() + "\"" + (t.getText().length() == 0 && t.getHint() != null ? " hint \"" + t.getHint() + "\"" : "");
                if (v instanceof CompoundButton c) val += c.isChecked() ? " [on]" : " [off]";
            } else if (v instanceof RecyclerView rv) val = ": " + (rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount()) + " item(s)";
            else if (v instanceof ListView lv) val = ": " + (lv.getAdapter() == null ? 0 : lv.getAdapter().getCount()) + " item(s)";
            if (!v.isEnabled()) val += " (disabled)";
            out.put(key, val);
        }
        if (v instanceof RecyclerView rv && rv.getAdapter() != null) {
            // Every item, scrolled into view or not: each bound to a throwaway holder.
            @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
            for (int p = 0; p < a.getItemCount(); p++) {
                RecyclerView.ViewHolder vh = a.createViewHolder(rv, a.getItemViewType(p));
                a.bindViewHolder(vh, p);
                List<String> texts = new ArrayList<>();
                for (View x : all(vh.itemView)) if (x instanceof TextView t && x.getVisibility() == View.VISIBLE) texts.add("\"" + t.getText() + "\"");
                out.put("  " + id + "[" + p + "]", ": " + String.join(" | ", texts));
            }
        } else if (v instanceof ListView lv && lv.getAdapter() != null) {
            for (int p = 0; p < lv.getAdapter().getCount(); p++) {
                List<String> texts = new ArrayList<>();
                for (View x : all(lv.getAdapter().getView(p, null, lv))) if (x instanceof TextView t && x.getVisibility() == View.VISIBLE) texts.add("\"" + t.getText() + "\"");
                out.put("  " + id + "[" + p + "]", ": " + String.join(" | ", texts));
            }
        } else if (v instanceof ViewGroup g && !(v instanceof WebView) && !(v instanceof Spinner))
            for (int k = 0; k < g.getChildCount(); k++) lines(g.getChildAt(k), out);
    }

    static List<View> all(View v) {
        List<View> out = new ArrayList<>(List.of(v));
        for (int k = 0; k < out.size(); k++)
            if (out.get(k) instanceof ViewGroup g) for (int c = 0; c < g.getChildCount(); c++) out.add(g.getChildAt(c));
        return out;
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return null; }
    }

    /** A notification's key as printed: "tag:id", or the id alone. */
    static String key(StatusBarNotification s) {
        return (s.getTag() == null ? "" : s.getTag() + ":") + s.getId();
    }

    static String describe(String key, Notification n) {
        Bundle x = n.extras;
        StringBuilder b = new StringBuilder("notification #").append(key).append(" [").append(n.getChannelId()).append("] ")
                .append(x.getCharSequence(Notification.EXTRA_TITLE)).append(": ").append(x.getCharSequence(Notification.EXTRA_TEXT));
        if (x.getCharSequence(Notification.EXTRA_BIG_TEXT) != null && !String.valueOf(x.getCharSequence(Notification.EXTRA_BIG_TEXT)).equals(String.valueOf(x.getCharSequence(Notification.EXTRA_TEXT)))) b.append(" / big text: ").append(x.getCharSequence(Notification.EXTRA_BIG_TEXT));
        if (x.get(Notification.EXTRA_PICTURE) != null) b.append(" / big picture");
        CharSequence[] inbox = x.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        if (inbox != null) b.append(" / lines: ").append(String.join(" | ", inbox));
        b.append('\n');
        if (n.contentIntent != null) b.append("  tap: ").append(describe(n.contentIntent)).append('\n');
        if (n.actions != null) for (Notification.Action a : n.actions) b.append("  action \"").append(a.title).append("\": ").append(describe(a.actionIntent)).append('\n');
        return b.toString();
    }

    static String describe(PendingIntent p) {
        return p == null ? "null" : describe(shadowOf(p).getSavedIntent());
    }

    static String describe(Intent i) {
        if (i == null) return "null";
        List<String> p = new ArrayList<>();
        if (i.getAction() != null) p.add("act=" + i.getAction());
        if (i.getData() != null) p.add("dat=" + i.getData());
        if (i.getType() != null) p.add("typ=" + i.getType());
        if (i.getCategories() != null) p.add("cat=" + i.getCategories());
        if (i.getComponent() != null) p.add("cmp=" + i.getComponent().flattenToShortString());
        else if (i.getPackage() != null) p.add("pkg=" + i.getPackage());
        if (i.getFlags() != 0) p.add("flg=0x" + Integer.toHexString(i.getFlags()));
        Bundle x = i.getExtras();
        if (x != null) for (String k : new TreeSet<>(x.keySet())) p.add(k + "=" + value(x.get(k)));
        return "Intent { " + String.join(" ", p) + " }";
    }

    static String value(Object v) {
        if (v instanceof Intent i) return describe(i);
        if (v instanceof byte[] b) return "bytes:" + new String(b, UTF_8);
        if (v != null && v.getClass().isArray()) return Arrays.deepToString(new Object[]{v}).replaceAll("^\\[|]$", "");
        return String.valueOf(v);
    }

    // ---- command words ----
    static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder b = null;
        char q = 0;
        for (char c : s.toCharArray()) {
            if (q != 0) { if (c == q) q = 0; else b.append(c); }
            else if (c == '"' || c == '\'') { q = c; if (b == null) b = new StringBuilder(); }
            else if (Character.isWhitespace(c)) { if (b != null) out.add(b.toString()); b = null; }
            else (b == null ? (b = new StringBuilder()) : b).append(c);
        }
        if (b != null) out.add(b.toString());
        return out;
    }

    static String unquote(String s) {
        return s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0) ? s.substring(1, s.length() - 1) : s;
    }

    static String arg(List<String> w, int k) {
        if (k >= w.size()) throw new IllegalArgumentException(w.get(0) + ": argument " + k + " is missing (help lists the commands)");
        return w.get(k);
    }
}
