package kr.co.solnelio.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult

/**
 * ActivityTracker.start() 가 등록한 Activity Transition 결과 수신기.
 * ENTER 전환마다 ActivityTracker 의 현재 활동과 전환 시각을 갱신한다
 * (LocationWorker 는 이 값으로 GPS 간격/거리를 정한다).
 */
class ActivityTransitionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!ActivityTransitionResult.hasResult(intent)) return
        val result = ActivityTransitionResult.extractResult(intent) ?: return
        for (event in result.transitionEvents) {
            if (event.transitionType != ActivityTransition.ACTIVITY_TRANSITION_ENTER) continue
            ActivityTracker.currentActivity = event.activityType
            // 이벤트 발생 시각 (elapsedRealtime 기준 ms)
            ActivityTracker.lastTransitionTime = event.elapsedRealTimeNanos / 1_000_000
            Log.i(TAG, "ENTER " + ActivityTracker.activityName(event.activityType))
        }
    }

    companion object {
        private const val TAG = "ActivityTransitionRcv"
    }
}
