package kr.co.solnelio.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import kr.co.solnelio.app.AppCfg.StaticAppCfg;
import kr.co.solnelio.app.setup.CorpInfo;
import kr.co.solnelio.app.setup.DeviceSetup;

import org.robolectric.RuntimeEnvironment;

import standin.NetRedirect;
import standin.ServerStandIn;

/** Shared by the app's tests: one server stand-in reached through the host's name lookup, and waiting for work. */
public final class AppTestSupport {
    private static ServerStandIn server;

    private AppTestSupport() {
    }

    /** The server stand-in, cleared of earlier tests' state, and the start-up URLs; the app's fixed hosts reach it. */
    public static synchronized ServerStandIn server() {
        if (server == null) {
            server = ServerStandIn.start();
        }
        NetRedirect.install(server.port());
        server.reset();
        resetUrls();
        return server;
    }

    /** The start-up URLs, as a fresh process has them. */
    public static void resetUrls() {
        StaticAppCfg.IS_DBG_MODE = false;
        StaticAppCfg.IS_DBG_CFG_FILE_LOADED = false;
        StaticAppCfg.CFG_APP_URL = "https://pda.vendor.example";
        StaticAppCfg.CFG_API_URL = StaticAppCfg.CFG_APP_URL;
    }

    /** A device whose setup is done: company SOLNL with the given service URL and scanner. */
    public static void setUpDone(String url, String scanner) {
        DeviceSetup.INSTANCE.save(RuntimeEnvironment.getApplication(), new CorpInfo("SOLNL", "SOLNL", url, "", "", "", ""), url, scanner);
    }

    /** Runs the main looper until the condition holds (background threads post to it), or fails after 30 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
