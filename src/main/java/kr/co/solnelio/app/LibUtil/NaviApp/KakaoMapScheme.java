/*
 * Launches an external map app through its URL scheme. Each invoke method first asks the
 * PackageManager whether PACKAGE_NAME is installed, then builds a scheme URI and starts a VIEW
 * intent with the stored Context. When the package is missing, it shows a long toast and, if
 * isGotoStore is true, opens the store listing through MoveDownloadMarket. Launch exceptions are
 * caught and logged, so callers get neither a result nor an error back. The class stands alone and
 * does not extend NaviAppRunAbstract.
 */
package kr.co.solnelio.app.LibUtil.NaviApp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class KakaoMapScheme {
	/**
	 * Context used for every toast and startActivity call; set in the constructor and used as the
	 * fallback when IsInstallKakaoPakage receives null.
	 */
	private Context _ctx;
	public static final String PACKAGE_NAME = "net.daum.android.map";
	public static final String DAUMMAP_DOWNLOAD_PAGE = "https://play.google.com/store/apps/details?id=net.daum.android.map";
	public static final String URL_SCHEME = "kakaomap://";
	final String _TAG_ = "DSKIM.NaviApp.kakaoMapSchem";

	public KakaoMapScheme(Context ctx) {
		this._ctx = ctx;
	}

	public static String GetPackageName()
	{
		return PACKAGE_NAME;
	}

	/******************* Method *******************/
	public boolean IsInstallKakaoPakage(Context ctx ) {
		// Prefers the passed context and otherwise uses the field; every caller in this class
		// passes null, so the stored context is what they check with.
		Context _c = _ctx;
		if(ctx != null )
			_c = ctx;

		PackageManager pm = _c.getPackageManager();
		// getPackageInfo throws NameNotFoundException for an absent package, which is caught and
		// turned into false; reaching the return means the package exists.
		try {
			/* API 33 이상은 PackageInfoFlags 사용 */
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				pm.getPackageInfo(PACKAGE_NAME, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA));
			else
				pm.getPackageInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Opens the store details page for the package; NEW_TASK lets the start work from a
	 * non-Activity context, and any failure, such as no handler for market URIs, is only printed.
	 */
	public void MoveDownloadMarket() {

		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=net.daum.android.map"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_ctx.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 카카오맵 엡 호출
	 * @param isGotoStore : 미설치 시 스토어로 이동
	 */
	public void invokeApp(boolean isGotoStore) {
		try {
			if(IsInstallKakaoPakage(null)) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(KakaoMapScheme.URL_SCHEME+"open"));
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				_ctx.startActivity(i);
			} else {
				Toast.makeText(_ctx, "카카오 맵이 설치 되어 있지 않습니다.", Toast.LENGTH_LONG).show();
				if(isGotoStore == true) MoveDownloadMarket();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(_TAG_, "App Run ERROR..");
		}
	}


	/** 카카오맵 앱 호출 (해당 위치로 이동) */
	public void invokeSetLocation (String strLocationName, float longitude, float latitude, boolean isGotoStore)
	{
		try {
			if(IsInstallKakaoPakage(null)) {
				StringBuffer Sb_Url = new StringBuffer();
				Sb_Url.append(KakaoMapScheme.URL_SCHEME);
				Sb_Url.append("look?p=");
				Sb_Url.append(Float.toString(latitude));
				Sb_Url.append(',');
				Sb_Url.append(Float.toString(longitude));
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Sb_Url.toString()));
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				_ctx.startActivity(i);
			} else {
				Toast.makeText(_ctx, "카카오 맵이 설치 되어 있지 않습니다.", Toast.LENGTH_LONG).show();
				if(isGotoStore == true) MoveDownloadMarket();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(_TAG_, "App Run ERROR..");
		}
	}



	/**
	 * 카카오맵 앱 길찾기 호출 (ep 좌표로 목적지 latitude, longitude 사용)
	 * @param strLocationName
	 * @param longitude
	 * @param latitude
	 */
	public void invokeNavigate(String strLocationName, float longitude, float latitude,  float curr_longitude, float curr_latitude,  boolean isGotoStore) {
		try {
			if(IsInstallKakaoPakage(null)) {
				// The destination goes into ep as latitude,longitude, and type=safedrive is
				// appended after it.
				StringBuffer Sb_Url = new StringBuffer();
				Sb_Url.append(KakaoMapScheme.URL_SCHEME);
				Sb_Url.append("startnavi?&ep=");
				Sb_Url.append(Float.toString(latitude));
				Sb_Url.append(',');
				Sb_Url.append(Float.toString(longitude));
				Sb_Url.append("&type=safedrive");

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Sb_Url.toString()));
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				_ctx.startActivity(i);
			} else {
				Toast.makeText(_ctx, "카카오 맵이 설치 되어 있지 않습니다.", Toast.LENGTH_LONG).show();
				if(isGotoStore == true) MoveDownloadMarket();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(_TAG_, "App Run ERROR..");
		}
	}


	/**
	 * 카카오맵 앱 Portal검색 호출
	 * @param strSearchVal Query
	 * @param longitude : 경도
	 * @param latitude  : 위도
	 * @param isGotoStore : 미설치 시 스토어로 이동
	 */
	public void invokeSearchPortal (String strSearchVal, float longitude, float latitude, boolean isGotoStore)
	{
		try {
			if(IsInstallKakaoPakage(null)) {
				StringBuffer Sb_Url = new StringBuffer();
				Sb_Url.append(KakaoMapScheme.URL_SCHEME);
				Sb_Url.append("Search?q=");
				Sb_Url.append(strSearchVal);
				Sb_Url.append("&p=");
				Sb_Url.append(Float.toString(latitude));
				Sb_Url.append(',');
				Sb_Url.append(Float.toString(longitude));

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Sb_Url.toString()));
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				_ctx.startActivity(i);
			} else {
				Toast.makeText(_ctx, "카카오 맵이 설치 되어 있지 않습니다.", Toast.LENGTH_LONG).show();
				if(isGotoStore == true) MoveDownloadMarket();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(_TAG_, "App Run ERROR..");
		}
	}

	/**
	 * 집가기
	 */
	public void invokeGoHome() {
		// Only a short toast is shown; no intent is started.
		Toast.makeText(_ctx, "Not Support Home..", Toast.LENGTH_SHORT).show();

	}

	/**
	 * 회사가기
	 */
	public void invokeGoCompany() {
		Toast.makeText(_ctx, "Not Support Home..", Toast.LENGTH_SHORT).show();
	}



}
