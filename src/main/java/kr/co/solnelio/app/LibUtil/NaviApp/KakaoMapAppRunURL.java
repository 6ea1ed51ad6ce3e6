package kr.co.solnelio.app.LibUtil.NaviApp;

import android.content.Context;

import kr.co.solnelio.app.StaticValues;

/**
 * Drives the Kakao Map app through its URL scheme (KakaoMapScheme). When the app is missing,
 * KakaoMapScheme shows a toast and, with isGotoStore, opens the store page.
 */
public class KakaoMapAppRunURL extends NaviAppRunAbstract {
	KakaoMapScheme kakaoMap = null;

	public KakaoMapAppRunURL(Context ctx)
	{
		super(ctx, enumNaviAppRunType.URL_SCHEME);
		this._ctx = ctx;
		_AppRunType = enumNaviAppRunType.URL_SCHEME;
		this.kakaoMap = new KakaoMapScheme(ctx);
	}

	@Override
	public boolean IsInitailzeApp() {
		/* 설치 여부 확인 */
		if( !this.kakaoMap.IsInstallKakaoPakage(null))
		{
			_LOG_E_TOAST("에러", "KakaoMap 앱이 설치 되어 있지 않습니다.", false);
			return false;
		}
		return true;
	}

	@Override
	public String GetNaviAppDownLink() {
		return KakaoMapScheme.DAUMMAP_DOWNLOAD_PAGE;
	}

	@Override
	public void GoDownLoading() {
		this.kakaoMap.MoveDownloadMarket();
	}

	@Override
	public void OpenApp() {
		this.kakaoMap.invokeApp(true);
	}

	// The boolean results say whether the app was there to take the request.
	@Override
	public boolean ViewLocationApp(String locName, double longitude, double latitude) {
		boolean installed = IsInitailzeApp();
		this.kakaoMap.invokeSetLocation(locName, (float)longitude, (float)latitude, true);
		return installed;
	}

	@Override
	public boolean Router(String locName, double longitude, double latitude, boolean isGotoStore) {
		boolean installed = IsInitailzeApp();
		this.kakaoMap.invokeNavigate(locName, (float)longitude, (float)latitude,
				(float)StaticValues.GPSCurLng, (float)StaticValues.GPSCurLat, isGotoStore);
		return installed;
	}

	@Override
	protected boolean SearchLocation(String strSearchVal) {
		boolean installed = IsInitailzeApp();
		this.kakaoMap.invokeSearchPortal(strSearchVal, (float)StaticValues.GPSCurLng, (float)StaticValues.GPSCurLat, true);
		return installed;
	}

	@Override
	public boolean goHome() {
		this.kakaoMap.invokeGoHome();
		return true;
	}

	@Override
	public boolean goCompany() {
		this.kakaoMap.invokeGoCompany();
		return true;
	}
}
