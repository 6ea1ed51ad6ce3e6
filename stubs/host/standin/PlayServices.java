// Stand-in for Google Play services and Google's push service on the device (not app code): they do
// not run on this host. Robolectric shadows that the host stand-in (Host) installs:
// - FirebaseMessaging.getToken answers with the device's current push token: the last one the push
//   service handed out (the host's `token` command), or one it makes on the first request.
// - ActivityRecognition.getClient gives a client that keeps the PendingIntents the app registers for
//   activity transitions (refusing a request for a type the transition service does not support);
//   `transition` sends each of them an ENTER event, as Play services do.
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class PlayServices {
    /** Where Play services put the transition result in the intent they send (the library reads it there). */
    static final String TRANSITION_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT";

    static String token;
    static final List<PendingIntent> transitionReceivers = new ArrayList<>();

    private PlayServices() {
    }

    /** The device's push token, made on the first request as the push service does. */
    static synchronized String token() {
        if (token == null) {
            byte[] b = new byte[24];
            new SecureRandom().nextBytes(b);
            token = android.util.Base64.encodeToString(b, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        }
        return token;
    }

    /** Sends every registered receiver an ENTER transition into the activity type; returns how many got it. */
    static int transition(Context context, int activityType) throws PendingIntent.CanceledException {
        ActivityTransitionResult result = new ActivityTransitionResult(List.of(
                new ActivityTransitionEvent(activityType, ActivityTransition.ACTIVITY_TRANSITION_ENTER, SystemClock.elapsedRealtimeNanos())));
        for (PendingIntent pi : new ArrayList<>(transitionReceivers)) {
            Intent fill = new Intent();
            SafeParcelableSerializer.serializeToIntentExtra(result, fill, TRANSITION_RESULT);
            pi.send(context, 0, fill);
        }
        return transitionReceivers.size();
    }

    @Implements(FirebaseMessaging.class)
    public static class Messaging {
        @Implementation
        public Task<String> getToken() {
            return Tasks.forResult(token());
        }
    }

    @Implements(ActivityRecognition.class)
    public static class Recognition {
        @Implementation
        public static ActivityRecognitionClient getClient(Context context) {
            return (ActivityRecognitionClient) Proxy.newProxyInstance(ActivityRecognitionClient.class.getClassLoader(), new Class<?>[]{ActivityRecognitionClient.class},
                    (p, m, args) -> switch (m.getName()) {
                        case "requestActivityTransitionUpdates" -> {
                            // The transition service takes these five types only and refuses a request naming another.
                            // The request keeps its transitions in its one private list field (no getter).
                            Field list = Arrays.stream(ActivityTransitionRequest.class.getDeclaredFields()).filter(f -> f.getType() == List.class).findFirst().get();
                            list.setAccessible(true);
                            for (Object o : (List<?>) list.get(args[0])) {
                                ActivityTransition t = (ActivityTransition) o;
                                if (!List.of(DetectedActivity.IN_VEHICLE, DetectedActivity.ON_BICYCLE, DetectedActivity.RUNNING, DetectedActivity.STILL, DetectedActivity.WALKING).contains(t.getActivityType())) {
                                    yield Tasks.forException(new IllegalArgumentException("activity type " + t.getActivityType() + " is not supported by the transition service"));
                                }
                            }
                            PendingIntent pi = (PendingIntent) args[1];
                            if (!transitionReceivers.contains(pi)) transitionReceivers.add(pi);
                            yield Tasks.forResult(null);
                        }
                        case "removeActivityTransitionUpdates" -> {
                            transitionReceivers.remove((PendingIntent) args[0]);
                            yield Tasks.forResult(null);
                        }
                        case "hashCode" -> System.identityHashCode(p);
                        case "equals" -> p == args[0];
                        case "toString" -> "activity recognition (Play services stand-in)";
                        default -> throw new UnsupportedOperationException(m.getName() + " is not offered by the Play services stand-in");
                    });
        }
    }
}
