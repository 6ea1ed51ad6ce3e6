/*
 * Asks the user for location and phone-call permissions from an Activity. LocationPermissionCheck
 * requests fine and coarse location. On Android 10 and later, permissionBackGroundPosition shows a
 * rationale dialog and requests background location when the user agrees; declining or cancelling
 * opens permissionBackGroundPositionRetry, whose button reopens the rationale.
 * StaticValues.IsShowDlgForegroundSet is the shared guard: it turns true once the rationale is
 * shown and false again on agreement or retry, and while it is true permissionBackGroundPosition
 * returns at once. Request results reach the activity's permission callback under codes 1, 2 and
 * REQUEST_PERMISSION_CALL_PHONE.
 */
package kr.co.solnelio.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kr.co.solnelio.app.LibUtil.UtilAppInfo;

public final class UtilPermissionExt {

    /**
     * Holds static members only; the private constructor prevents instances.
     */
    private UtilPermissionExt(){

    } // UtilPermission



    /**
     * Request code for CALL_PHONE, to be matched in the activity's permission-result callback.
     */
    public final static int REQUEST_PERMISSION_CALL_PHONE = 990002;

    /**
     * Its button clears the guard flag before re-entering, because permissionBackGroundPosition
     * returns immediately while the flag is true. Dismissing this dialog without the button, for
     * example with Back, leaves the flag true, so later calls show nothing until the flag is
     * reset.
     */
    private static void permissionBackGroundPositionRetry(Activity activity, Context curContext){

        String appName = UtilAppInfo.getApplicationName( curContext );
        String bodyText = appName +
                " 앱은 효율적인 배송 분석을 위해 업무 시간 내 사원의 위치 수집이 필요합니다. 사용으로 설정 해주세요.";

        AlertDialog.Builder ad_retry = new AlertDialog.Builder(curContext);
        ad_retry.setMessage(bodyText);
        ad_retry.setPositiveButton("확인", (dialog, which) -> {
            StaticValues.IsShowDlgForegroundSet=false;
            permissionBackGroundPosition(activity, curContext);
        });
        ad_retry.show();

    } // permissionBackGroundPositionRetry




    /**
     * 백그라운드 위치사용 권한 요청.
     *
     * Android 10 이상에서 백그라운드 위치 권한이 없으면 사용 목적을 안내하고 권한을 요청한다.
     * 거부하거나 취소하면 다시 안내한다.
     */
    public static void permissionBackGroundPosition(Activity activity, Context curContext){

        if( StaticValues.IsShowDlgForegroundSet  ){
            return;
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
        {
            if( ContextCompat.checkSelfPermission(curContext, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                // 이미 권환 이 설정 된경우 그대로 종료 한다.
                return;
            }
            else
            {
                String appName = UtilAppInfo.getApplicationName( curContext );

                String bodyText = appName + "는 업무시간에는 앱이 종료 되었거나 사용 중이 아닐 때도 사원의 현재 위치 정보 데이터를 수집합니다.";
                bodyText += "\n\n" +   "수집된 위치 데이터의 정보는 배송고객에게 현재 배송 위치 전송 및 배송 업무의 효율성을 위한 분석에 사용 됩니다.";
                bodyText += "\n\n";
                bodyText += appName + " 앱을 사용하고 있지 않을 때도 이 기기의 위치에 접근하도록 허용하시겠습니까?";

                AlertDialog.Builder ad = new AlertDialog.Builder(curContext);
                ad.setMessage(bodyText);
                DialogInterface.OnClickListener listener = (dialog, which) -> {

                    if(which == DialogInterface.BUTTON_POSITIVE) {

                        String[] permissions = new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                        // Background-location requests report under code 2, while fine and coarse
                        // location use code 1.
                        int requestCode_LocationBackground = 2;
                        ActivityCompat.requestPermissions(activity, permissions, requestCode_LocationBackground);

                        // Cleared after the request so that a later call can show the rationale
                        // again if the user denies in the system prompt.
                        StaticValues.IsShowDlgForegroundSet=false;
                    }
                    else{
                        // 다시 묻기.
                        permissionBackGroundPositionRetry(activity, curContext);
                    }
                };
                ad.setPositiveButton("동의", listener);
                ad.setNegativeButton("거부", listener);
                ad.setOnCancelListener( (dialog) -> {
                    permissionBackGroundPositionRetry(activity, curContext);
                });
                ad.show();
                // show() returns without waiting for the user, so the flag marks the dialog as
                // open from this point on.
                StaticValues.IsShowDlgForegroundSet=true;

                return;
            }
        }

        return;

    } /* permissionBackGroundPosition */


    /***
     *
     * 실질 위치 권한 체크 함수(외부호출용)
     */
    public static void LocationPermissionCheck(Activity curActivity, Context curContext, boolean IsAuthCheck ){

        String[] mapsAuthStringArray = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION};

        int request_permision_code_location = 1;


        // When background location is already granted, no location request is made here.
        if( ContextCompat.checkSelfPermission(curContext, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // 이미 권환 이 설정 된경우 체크하고 설정 요청.
            if(IsAuthCheck){
                permissionBackGroundPosition(curActivity,curContext);
            }
            return;

        }
        else {

            // Before Android 10 there is no background location permission, so fine and coarse
            // location are requested there only while fine location is not granted.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(curContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // On Android 10 and later this request repeats on every call until background
                // location is granted, even when fine location is already held.
                ActivityCompat.requestPermissions(curActivity,
                        mapsAuthStringArray,
                        request_permision_code_location);

                return;
            }

        } /* else  - 위치 권한 확인 */

        return;



    } /* LocationPermissionCheck */


    /**
     * Returns true only when CALL_PHONE is already granted. Otherwise it starts the asynchronous
     * system request and returns false at once, so the caller must act on the result callback
     * instead.
     */
    public static boolean permissionCheckPhone(Activity curActivity,Context mContext) {

        if(ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else {
            // do request permission

            ActivityCompat.requestPermissions(curActivity,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    REQUEST_PERMISSION_CALL_PHONE);
        }

        return false;
    }
}
