package kr.co.solnelio.app.LibUtil.NaviApp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.solnelio.app.LibUtil.UtilAppInfo;
import kr.co.solnelio.app.Util;

public class NaverMapAppRunAPI extends NaviAppRunAbstract {
	final String _TAG_ = "DSKIM.NaviApp.NaverMap";
	final String URLSheme = "nmap://";
	final String NAVER_PACKAGE = "com.nhn.android.nmap";
	final String DownLoadURL = "market://details?id=com.nhn.android.nmap";
	final String InetntURL = "nmap://actionPath?parameter=value&appname=";
	/**
	 * Non-null marker set once by _Initailze; the action methods treat null as not initialised and
	 * return early.
	 */
	Object NaverMapAPI = null;
	/**
	 * Host app package name, appended as appname to every scheme URI.
	 */
	String appName = "";

	public NaverMapAppRunAPI(Context ctx)
	{
		super(ctx, enumNaviAppRunType.URL_SCHEME);
		this._ctx = ctx;
		_AppRunType = enumNaviAppRunType.URL_SCHEME;

		// Capability flags read by SearchLocation, goHome and goCompany; all set true here.
		IsSupportSearch = true;
		IsSupportGoHome = true;
		IsSupportGoCompany = true;

		_Initailze(ctx);
	}

	boolean _isNaverMapApplicationInstalled() {
		boolean isInstall = false;
		try {
			// Flags 0 because only existence matters. A NameNotFoundException quietly leaves
			// isInstall false, while any other exception is also logged and toasted by _LOG_E.
			_ctx.getPackageManager().getPackageInfo(NAVER_PACKAGE, 0);
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
			/* 미설치 시 NameNotFoundException 발생 */
		} catch (Exception e) {
			e.printStackTrace();
			_LOG_E(_TAG_, "[ERR] 설치 확인 중 예외");
		}
		return isInstall;
	}

	/**
	 * The install button calls GoDownLoading. If building or showing the dialog throws, a long
	 * toast is shown instead.
	 */
	void _showNotInstalledDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(_ctx);
			builder.setTitle("네이버 지도 미설치");
			builder.setMessage("네이버 지도 앱이 설치되어 있지 않습니다.\n설치 후 다시 시도해 주세요.");

			// 설치 버튼
			builder.setPositiveButton("설치하기", (dialog, which) -> this.GoDownLoading());

			builder.setNegativeButton("취소", null);
			builder.show();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(_ctx,
					"네이버 지도 앱이 설치되어 있지 않습니다.",
					Toast.LENGTH_LONG).show();
		}
	}

	void _AppRunCommand(String cmd, String parameters) {
		try {
			StringBuilder sb_url = new StringBuilder(50);
			sb_url.append(URLSheme);
			sb_url.append(cmd);
			sb_url.append('?');
			sb_url.append(parameters);
			sb_url.append("&appname=");
			sb_url.append(this.appName);

			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse(sb_url.toString()));
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			_ctx.startActivity(i);

		} catch (Exception e) {
			e.printStackTrace();
			_LOG_E(_TAG_, "[ERR][EX] 실행에 실패 했습니다.");
		}
	}



	private void _Initailze(Context ctx) {
		// Runs only while the marker is null, so repeated calls keep the first appName.
		if(this.NaverMapAPI  == null)
		{
			this.appName = UtilAppInfo.getPackageName(ctx);
			this.NaverMapAPI = new Object();
		}
	}


	@Override
	public boolean IsInitailzeApp()
	{
		// isToast is false here, so this failure is only logged.
		if( this.NaverMapAPI == null) {
			_LOG_E_TOAST("에러", "Can't init varialbe", false);
			return false;
		}

		/* 설치 여부 확인 */
		if( !_isNaverMapApplicationInstalled())
		{
			// _LOG_E also toasts, so the user sees a toast together with the install dialog.
			_LOG_E("에러", "NaverMap 앱이 설치 되어 있지 않습니다.");
			_showNotInstalledDialog();
			return false;
		}

		return true;
	}


	@Override
	public void GoDownLoading() {
		try {
			StringBuilder sb = new StringBuilder(100);
			sb.append(DownLoadURL);
			sb.append(this.appName);
			String marketURL = sb.toString();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
			i.addCategory(Intent.CATEGORY_BROWSABLE);

			// Opens the store details page for NAVER_PACKAGE; any failure is caught and logged.
			i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + NAVER_PACKAGE));
			_ctx.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			_LOG_E(_TAG_, "[ERR] Excqption 에러 발생[2].");
		}
	}


	@Override
	public void OpenApp() {

		// Each action guards first on the marker and then on installation, and stops without
		// launching if either check fails.
		if( this.NaverMapAPI == null) {
			this._LOG_E_TOAST("에러", "Can't init varialbe", false);
			return ;
		}

		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
		{
			return ;
		}


		// nmap://map?appname=[appname]
		/* 네이버 지도 앱 열깅 */
		this._AppRunCommand("map", "");
	}

	@Override
	public void OpenAppNaviMode() {
		if( this.NaverMapAPI == null) {
			this._LOG_E_TOAST("에러", "Can't init varialbe", false);
			return ;
		}

		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
		{
			return ;
		}

		this._AppRunCommand("navigation", "");
	}


	@Override
	public boolean ViewLocationApp(String locName,  double longitude, double latitude) {
		if( this.NaverMapAPI == null) {
			return false;
		}

		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
		{
			return false;
		}

		// Builds lat and lng from Double.toString and adds an encoded name only when locName has
		// visible text; e.g. "Seoul Station" becomes name=Seoul+Station, because URLEncoder turns
		// spaces into +.
		StringBuilder sb_params = new StringBuilder(200);

		/* 위치 변경 */
		sb_params.append("lat=");
		sb_params.append(Double.toString(latitude));
		sb_params.append("&lng=");
		sb_params.append(Double.toString(longitude));

		if (!Util.StrUtil.isNullOrWhitespace(locName)) {
			/* 장소 이름 */
			try {
				sb_params.append("&name=");
				sb_params.append(URLEncoder.encode(locName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		this._AppRunCommand("place", sb_params.toString());
		// Returns true once the launch is requested, even if _AppRunCommand caught a failure.
		return true;
	}



	@Override
	public boolean Router(String locName, double longitude, double latitude, boolean isGotoStore) {
		if( this.NaverMapAPI == null)
			return false;

		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
		{
			return false;
		}

		/*
		nmap://navigation?dlat={위도}&dlng={경도}&dname={목적지이름}&appname=[appname]
		 */
		StringBuilder sb_params = new StringBuilder(200);
		/* 위치 변경 */
		sb_params.append("dlat=");
		// Same shape as ViewLocationApp but with the d-prefixed destination keys; a null or
		// whitespace-only name is left out.
		sb_params.append(Double.toString(latitude));
		sb_params.append("&dlng=");
		sb_params.append(Double.toString(longitude));
		if (!Util.StrUtil.isNullOrWhitespace(locName)) {
			try {
				sb_params.append("&dname=");
				sb_params.append(URLEncoder.encode(locName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		this._AppRunCommand("navigation", sb_params.toString());

		return true;
	}



	@Override
	protected boolean SearchLocation(String strSearchVal) {
		if( this.NaverMapAPI == null) {
			return false;
		}
		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
		{
			return false;
		}

		// An unsupported flag only logs, and the search still runs.
		if(!IsSupportSearch)
			this._LOG_E(_TAG_, "Search - Not Support.");

		String szQuery = "";
		if( !Util.StrUtil.isNullOrWhitespace(strSearchVal) ) {
			try {
				StringBuilder sb_params = new StringBuilder(100);
				sb_params.append("&query=");
				sb_params.append(URLEncoder.encode(strSearchVal, "UTF-8"));
				szQuery = sb_params.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A null or blank query returns false before anything is launched.
		if( Util.StrUtil.isNullOrWhitespace(strSearchVal)) {
			return false;
		}
		this._AppRunCommand("navigation",
				szQuery);

		return true;
	}






	@Override
	public boolean goHome()
	{
		if( this.NaverMapAPI == null) {
			return false;
		}
		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
		{
			return false;
		}
		// Neither branch starts an intent; both return true after either a log or a short toast.
		if(!IsSupportGoHome)
		{
			this._LOG_E(_TAG_, "goHome - Not Support.");
			return true;
		}

		Toast.makeText(this._ctx, "Not Support Home..", Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public boolean goCompany()
	{
		if( this.NaverMapAPI == null) {
			return false;
		}
		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
		{
			return false;
		}
		if(!IsSupportGoCompany)
		{
			this._LOG_E(_TAG_, "goCompany - Not Support.");
			return true;
		}

		Toast.makeText(this._ctx, "Not Support Company..", Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public void RunNaviAction(String actionName, String params) {
		if( this.NaverMapAPI == null) {
			return;
		}

		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
		{
			return ;
		}
		// actionName becomes the scheme path, and params is passed unchanged to _AppRunCommand.
		if( Util.StrUtil.isNullOrWhitespace(actionName)) {
			_LOG_E_TOAST(_TAG_, "액션 값이 없습니다.",true);
			return;
		}
		this._AppRunCommand(actionName, params);
	}
}
