package kr.co.solnelio.app;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public final class PowerManagerInst {
    private static final String TAG = "DEV.PwMGR";

    // Context 객체(액티비티)에서 호출하는 WakeLock
    static PowerManager powerManager;
    /**
     * Initialize must run before Acquire or Release, which otherwise hit a null wakeLock.
     */
    static PowerManager.WakeLock wakeLock;

    // Wake Lock 사용을 위해 Context내에서 PowerManagement객체로 부터 WakeLock객체를 얻어
    // 멤버로 갖도록 함
    public static void Initialize(Context _context){
        //PowerManagement 서비스로부터 얻음
        powerManager = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
        // WakeLock객체 생성 시 잠금 형태를 설정함
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WAKELOCK");
    }

    public static void Acquire(){
        Log.i(TAG, "Start.. WakeLock");
        // No timeout is given, so the lock stays held until Release.
        wakeLock.acquire();
    }

    public static void Release(){
        // Releasing a lock that is not held throws, so the check keeps repeated Release calls
        // harmless.
        if( wakeLock.isHeld()){
            Log.i(TAG, "Release.. WakeLock");
            wakeLock.release();
        }
    }
}
