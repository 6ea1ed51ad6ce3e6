package kr.co.solnelio.app

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity

/**
 * Google **Activity Transition API** 기반 사용자 활동 전환 트래커.
 *
 * ## 역할
 *  - 전환 API 가 지원하는 5개 활동(IN_VEHICLE / ON_BICYCLE /
 *    STILL / WALKING / RUNNING) 의 ENTER 전환을 등록.
 *  - 수신은 별도 BroadcastReceiver (ActivityTransitionReceiver) 가 담당.
 *  - 이 클래스는 **등록/해제** + **현재 활동 값** + **간격 정책** 만 제공.
 *
 * ## 체계적 큐레이션
 *  - 권한 가드: ACTIVITY_RECOGNITION 권한이 없으면 등록 자체를 하지 않음.
 *  - 스레드 안전: 상태 변수 모두 `@Volatile`.
 */
object ActivityTracker {

    private const val TAG = "ActivityTracker"

    /** 활성화 여부 — start() 성공 시 true. */
    @JvmStatic @Volatile var isEnabled: Boolean = false

    /** 마지막 Activity 전환 이벤트 타임스탬프 (ms). */
    @JvmStatic @Volatile var lastTransitionTime: Long = 0

    /** 현재 사용자 활동 — 초기 UNKNOWN. */
    @JvmStatic @Volatile var currentActivity: Int = DetectedActivity.UNKNOWN

    /** 추천 GPS 시간 간격 (밀리초). currentActivity 에 따라 동적 결정. */
    @JvmStatic
    fun getRecommendedGpsIntervalMs(): Long = when (currentActivity) {
        DetectedActivity.ON_FOOT -> 30_000L  // 도보 30초
        DetectedActivity.RUNNING -> 20_000L  // 달리기 20초
        DetectedActivity.STILL -> 300_000L   // 정지 5분
        DetectedActivity.IN_VEHICLE -> 10_000L  // 차량 10초
        DetectedActivity.ON_BICYCLE -> 15_000L
        DetectedActivity.WALKING -> 30_000L   // 걷기 30초
        else -> 60_000L                      // 기본 1분
    }

    /** 권장 displacement(m) 값 — currentActivity 에 따라 결정. */
    @JvmStatic
    fun getRecommendedDisplacementM(): Float = when (currentActivity) {
        DetectedActivity.ON_FOOT -> 15f
        DetectedActivity.RUNNING -> 15f
        DetectedActivity.STILL -> 50f
        DetectedActivity.IN_VEHICLE -> 20f
        DetectedActivity.ON_BICYCLE -> 15f
        DetectedActivity.WALKING -> 15f
        else -> 30f
    }

    /** 서버 업로드 가능 여부 — 정지 상태에서는 업로드하지 않음. */
    @JvmStatic
    fun shouldUploadNow(): Boolean = currentActivity != DetectedActivity.STILL

    /** Activity Transition 등록 (ENTER 전환만). */
    @JvmStatic
    fun start(context: Context) {
        if (!hasPermission(context)) {
            Log.w(TAG, "ACTIVITY_RECOGNITION 권한 없음 - skip (LocationWorker 는 고정 간격으로 동작)")
            isEnabled = false
            return
        }
        val transitions = listOf(
            DetectedActivity.IN_VEHICLE,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.STILL,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING,
        ).map {
            ActivityTransition.Builder()
                .setActivityType(it)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        }
        val request = ActivityTransitionRequest(transitions)
        val pi = buildPendingIntent(context)
        ActivityRecognition.getClient(context)
            .requestActivityTransitionUpdates(request, pi)
            .addOnSuccessListener {
                isEnabled = true
                Log.i(TAG, "Activity Transition 등록 성공")
            }
            .addOnFailureListener { e ->
                isEnabled = false
                Log.e(TAG, "Activity Transition 등록 실패: ${e.message}")
            }
    }

    /** Activity Transition 해제. */
    @JvmStatic
    fun stop(context: Context) {
        if (!hasPermission(context)) return
        val pi = buildPendingIntent(context)
        ActivityRecognition.getClient(context)
            .removeActivityTransitionUpdates(pi)
            .addOnSuccessListener {
                isEnabled = false
                Log.i(TAG, "Activity Transition 해제 성공")
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Activity Transition 해제 실패: ${e.message}")
            }
    }

    /** ActivityTransitionReceiver 로 향하는 명시적(Broadcast) PendingIntent. */
    private fun buildPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, ActivityTransitionReceiver::class.java)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE else 0
        return PendingIntent.getBroadcast(context, 7777, intent, flags)
    }

    /** ACTIVITY_RECOGNITION 권한 체크 — Android 10 (API 29) 이상에서만 강제. */
    @JvmStatic
    fun hasPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < 29) return true
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACTIVITY_RECOGNITION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /** 활동 종류 → 사람이 읽기 편한 이름. */
    @JvmStatic
    fun activityName(t: Int): String = when (t) {
        DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"
        DetectedActivity.ON_BICYCLE -> "ON_BICYCLE"
        DetectedActivity.ON_FOOT    -> "ON_FOOT"
        DetectedActivity.STILL      -> "STILL"
        DetectedActivity.TILTING    -> "TILTING"
        DetectedActivity.WALKING    -> "WALKING"
        DetectedActivity.RUNNING    -> "RUNNING"
        DetectedActivity.UNKNOWN    -> "UNKNOWN"
        else                        -> "UNDEF($t)"
    }
}
