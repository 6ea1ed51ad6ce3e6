/*
 * Launches the Kakao Navi app for the shared navigation-app interface, sending every request as an
 * intent addressed to its package. The open, show-location and route requests first check through
 * PackageManager that the package is installed. The two destination requests build a JSON param in
 * _AppRunCommand. Every launch then goes through _AppRunIntent, which adds NEW_TASK and turns any
 * exception into false plus a log line.
 */
package kr.co.solnelio.app.LibUtil.NaviApp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Drives the Kakao Navi app with intents addressed to its package: "kakaonavi-sdk://" requests
 * whose param carries the destination as WGS84 x (longitude) / y (latitude).
 */
public class KakaoAppRunAPI extends NaviAppRunAbstract {
	final String _TAG_ = "DSKIM.NaviApp.KakaoNavi";
	final String KAKAONAVI_PACKAGE = "com.locnall.KimGiSa";
	final String URLSheme = "kakaonavi-sdk://";

	public KakaoAppRunAPI(Context ctx)
	{
		super(ctx, enumNaviAppRunType.SDK_LIB);
		this._ctx = ctx;
		_AppRunType = enumNaviAppRunType.SDK_LIB;
	}

	/**
	 * NEW_TASK lets _ctx be a non-Activity context; true only means startActivity did not throw,
	 * not that the app acted on the request.
	 */
	boolean _AppRunIntent(Intent i) {
		try {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_ctx.startActivity(i);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			_LOG_E(_TAG_, "[ERR][EX] 실행에 실패 했습니다.");
			return false;
		}
	}

	/** Sends a destination request (navigate / sharePoi) to the app. */
	boolean _AppRunCommand(String cmd, String locName, double longitude, double latitude) {
		try {
			JSONObject destination = new JSONObject();
			destination.put("name", locName);
			// x carries longitude and y latitude, matching the wgs84 coord_type set below;
			// longitude 127.0 and latitude 37.5 go as x 127.0, y 37.5.
			destination.put("x", longitude);
			destination.put("y", latitude);
			JSONObject param = new JSONObject();
			param.put("destination", destination);
			param.put("option", new JSONObject().put("coord_type", "wgs84"));

			Uri uri = Uri.parse(URLSheme + cmd).buildUpon()
					.appendQueryParameter("param", param.toString())
					.appendQueryParameter("apiver", "1.0")
					.build();
			return _AppRunIntent(new Intent(Intent.ACTION_VIEW, uri).setPackage(KAKAONAVI_PACKAGE));
		} catch (Exception e) {
			e.printStackTrace();
			_LOG_E(_TAG_, "[ERR][EX] 실행에 실패 했습니다.");
			return false;
		}
	}

	@Override
	public boolean IsInitailzeApp() {
		/* 설치 여부 확인 */
		try {
			// Flags 0 are enough for an existence test; a missing package throws
			// NameNotFoundException, so reaching return true means it is installed.
			_ctx.getPackageManager().getPackageInfo(KAKAONAVI_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			_LOG_E("에러", "카카오내비 앱이 설치 되어 있지 않습니다.");
			return false;
		}
	}

	@Override
	public void GoDownLoading() {
		_AppRunIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + KAKAONAVI_PACKAGE)));
	}

	@Override
	public void OpenApp() {
		if( !IsInitailzeApp())
			return;
		_AppRunIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(KAKAONAVI_PACKAGE));
	}

	@Override
	public boolean ViewLocationApp(String locName, double longitude, double latitude) {
		if( !IsInitailzeApp())
			return false;
		return _AppRunCommand("sharePoi", locName, longitude, latitude);
	}

	/** With isGotoStore, a missing app sends the user to its store page. */
	@Override
	public boolean Router(String locName, double longitude, double latitude, boolean isGotoStore) {
		// Even when the store page is opened, the result is false because no route was sent.
		if( !IsInitailzeApp()) {
			if (isGotoStore) GoDownLoading();
			return false;
		}
		return _AppRunCommand("navigate", locName, longitude, latitude);
	}
}
