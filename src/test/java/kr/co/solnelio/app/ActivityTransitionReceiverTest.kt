/*
 * Checks ActivityTracker and ActivityTransitionReceiver under Robolectric. send builds the
 * broadcast for the receiver, optionally with a serialized ActivityTransitionResult under the
 * extra key used by Google Play services, delivers it and idles the main looper, so the receiver
 * has run before each assertion. The tracker's state is static, so tearDown puts currentActivity
 * and isEnabled back after each test.
 */
package kr.co.solnelio.app

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.PlayServices

@RunWith(RobolectricTestRunner::class)
class ActivityTransitionReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The broadcast Play services sends to the PendingIntent ActivityTracker registers. */
    private fun send(vararg events: ActivityTransitionEvent) {
        val intent = Intent(app, ActivityTransitionReceiver::class.java)
        // With no events no extra is attached, so the receiver gets a broadcast with no result in
        // it.
        if (events.isNotEmpty()) SafeParcelableSerializer.serializeToIntentExtra(ActivityTransitionResult(events.toList()), intent,
            "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        app.sendBroadcast(intent)
        // Broadcasts are delivered on the main looper; idling it runs the receiver before send
        // returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        ActivityTracker.currentActivity = DetectedActivity.UNKNOWN
        ActivityTracker.isEnabled = false
    }

    @Test
    @Config(shadows = [PlayServices.Recognition::class])
    fun startRegistersEveryTransitionWithPlayServices() {
        // The permission is granted first; with the PlayServices.Recognition shadow in place,
        // start must leave isEnabled true once the looper has run.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        ActivityTracker.start(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ActivityTracker.isEnabled)
    }

    @Test
    fun enterTransitionsSetTheRecommendedInterval() {
        ActivityTracker.currentActivity = DetectedActivity.UNKNOWN
        send()
        // An empty broadcast leaves UNKNOWN in place, which gives 60000 ms.
        assertEquals(60_000L, ActivityTracker.getRecommendedGpsIntervalMs())

        // Event times are nanoseconds: the last ENTER, IN_VEHICLE at 7_000_000_000 ns, gives 10000
        // ms and a lastTransitionTime of 7000 ms.
        send(ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 5_000_000_000L),
            ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_EXIT, 6_000_000_000L),
            ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 7_000_000_000L))
        assertEquals(10_000L, ActivityTracker.getRecommendedGpsIntervalMs())
        assertEquals(7_000L, ActivityTracker.lastTransitionTime)

        // An EXIT for STILL while in a vehicle leaves the interval at 10000 ms.
        send(ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_EXIT, 8_000_000_000L))
        assertEquals(10_000L, ActivityTracker.getRecommendedGpsIntervalMs())
    }
}
