/*
 * Checks that UtilNet.isNetworkAvailable is true only with an active network and a URL that
 * answers.
 */
package kr.co.solnelio.app.LibUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.solnelio.app.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class UtilNetTest {
    @Test
    public void availableOnlyWhenConnectedAndTheServerAnswers() {
        // Makes the app's fixed host reach the local server.
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(UtilNet.isNetworkAvailable(app, "https://pda.vendor.example/"));
        // Nothing listens on port 1, so the request fails.
        assertFalse(UtilNet.isNetworkAvailable(app, "http://127.0.0.1:1/"));

        // With no active network, even the reachable host gives false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(UtilNet.isNetworkAvailable(app, "https://pda.vendor.example/"));
    }
}
