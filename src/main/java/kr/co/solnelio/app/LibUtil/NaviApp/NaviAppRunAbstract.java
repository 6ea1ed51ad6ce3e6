/*
 * Defines the shared contract for launching a navigation app: install check, open, show a
 * location, route, search and home/company shortcuts. Subclasses implement the abstract methods
 * and override the optional ones. The defaults here only report "Not Support." through the logging
 * helpers and return false or a placeholder. The helpers format messages as "[header] msg" and
 * write them to the error log. _LOG_E also toasts whenever a context exists, _LOG_E_TOAST toasts
 * only when asked, and _LOG_I never toasts.
 */
package kr.co.solnelio.app.LibUtil.NaviApp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import kr.co.solnelio.app.Util;

public abstract class NaviAppRunAbstract {
	/**
	 * Tags how a subclass reaches its app, either through a bundled SDK or a URL scheme; getVal
	 * exposes the numeric code.
	 */
	public enum enumNaviAppRunType {
		NOT_DEFINE(0),
		SDK_LIB(100),
		URL_SCHEME(200)
		;
		private final int _val;
		private enumNaviAppRunType(int val) {
			_val = val;
		}
		public int getVal() {
			return this._val;
		}
	};


	/**
	 * Capability flags that subclasses set in their constructors; all default to false.
	 */
	protected boolean IsOpenAppNaviMode = false;
	protected boolean IsSupportSearch = false;
	protected boolean IsSupportGoHome = false;
	protected boolean IsSupportGoCompany = false;

	final String _TAG_ = "DSKIM.NaviApp";
	/**
	 * A null context suppresses the toasts in the log helpers but not the log line.
	 */
	Context _ctx = null;
	enumNaviAppRunType _AppRunType = enumNaviAppRunType.NOT_DEFINE;
	String _AppURL;

	/**
	 * Bound to the main looper so subclasses can post UI work, such as a toast raised from a
	 * callback.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	public NaviAppRunAbstract(Context ctx)
	{
		this._ctx = ctx;
	}
	public NaviAppRunAbstract( Context ctx, enumNaviAppRunType appTpe)
	{
		this._ctx = ctx;
		this._AppRunType = appTpe;
	}


	void _LOG_E(String debugHeader, String msg) {
		// Example: header "DownloadLink" and msg "Not Support." give "[DownloadLink] Not
		// Support."; a blank header drops the brackets, and a blank msg becomes ~UKOWN~.
		StringBuilder stringBuilder = new StringBuilder(100);
		if (!Util.StrUtil.isNullOrWhitespace(debugHeader)) {
			stringBuilder.append('[');
			stringBuilder.append(debugHeader);
			stringBuilder.append(']');
			stringBuilder.append(' ');
		}

		if( Util.StrUtil.isNullOrWhitespace(msg))
			msg  = "~UKOWN~";

		stringBuilder.append(msg);
		String result = stringBuilder.toString();

		if (_ctx != null) {
			Toast.makeText(this._ctx, result, Toast.LENGTH_LONG).show();
		}

		Log.e(_TAG_, result);
	}

	void _LOG_E_TOAST(String debugHeader, String msg, boolean isToast) {
		StringBuilder stringBuilder = new StringBuilder(100);
		if (!Util.StrUtil.isNullOrWhitespace(debugHeader)) {
			stringBuilder.append('[');
			stringBuilder.append(debugHeader);
			stringBuilder.append(']');
			stringBuilder.append(' ');
		}

		if( Util.StrUtil.isNullOrWhitespace(msg))
			msg  = "~UKOWN~";

		stringBuilder.append(msg);
		String result = stringBuilder.toString();

		// Toasts only when isToast is true and a context exists; the log line is always written.
		if (_ctx != null && isToast) {
			Toast.makeText(this._ctx, result, Toast.LENGTH_SHORT).show();
		}

		Log.e(_TAG_, result);
	}


	/**
	 * Same formatting as _LOG_E but without any toast.
	 */
	void _LOG_I(String debugHeader, String msg) {
		StringBuilder stringBuilder = new StringBuilder(100);
		if (!Util.StrUtil.isNullOrWhitespace(debugHeader)) {
			stringBuilder.append('[');
			stringBuilder.append(debugHeader);
			stringBuilder.append(']');
			stringBuilder.append(' ');
		}

		if( Util.StrUtil.isNullOrWhitespace(msg))
			msg  = "~UKOWN~";

		stringBuilder.append(msg);
		String result = stringBuilder.toString();
		Log.e(_TAG_, result);
	}




	/** 네비게이션 앱 설치 여부 */
	public abstract boolean IsInitailzeApp();
	/** 네비게이션 앱 다운로드 링크 */
	public String GetNaviAppDownLink()
	{
		this._LOG_E("DownloadLink", "Not Support.");
		// The default returns the placeholder "~~" after a toasted log.
		return "~~";
	}
	/** 네비게이션 앱 다운로드 실행 */
	public void GoDownLoading() {
		this._LOG_E("DownLoading.", "Not Support.");
	}
	/** 네비게이션 실행 */
	public abstract void OpenApp();
	/** 위치 표시 */
	public abstract boolean ViewLocationApp(String locName,  double longitude, double latitude);
	/** 네비게이션 App 네비 상태로 실행 */
	public void OpenAppNaviMode() {
		this._LOG_E("OpenAppNavi", "Not Support.");
	}

	
	/** 길찾기 실행 */
	public abstract boolean Router(String locName, double longitude, double latitude, boolean isGotoStore);
	/** 길찾기 리스트 - 사용하지 말것 - 미구현 */
	protected  boolean RouterList() throws Exception {
		// Always throws, so any caller must catch the exception.
		throw new Exception("Not Support Router List");
	}


	/** POI 이름 검색 */
	protected boolean SearchLocation(String strSearchVal) {
		this._LOG_E("SearchPortal", "NotImplments..");
		return false;
	}

	/**  Application Navigate */
	public boolean goHome()
	{
		_LOG_E("goHome", "Not Support.");
		return false;
	}
	public boolean goCompany()
	{
		// Unlike goHome, this default shows a short toast through _LOG_E_TOAST.
		_LOG_E_TOAST("goHome", "Not Support.",true);
		return false;
	}


	public void RunNaviAction(String actionName, String params)
	{
		_LOG_E_TOAST("RunNaviAction.", "Not Support.(>= V19)",true);
	}
}
