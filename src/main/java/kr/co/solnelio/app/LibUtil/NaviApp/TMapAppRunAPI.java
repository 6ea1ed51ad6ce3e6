/*
 * Launches a navigation app through the TMapTapi library as a NaviAppRunAbstract subclass. The
 * constructor creates one TMapTapi, registers an authentication listener and then requests key
 * authentication. Each action checks that the instance exists and that the app is installed via
 * IsInitailzeApp before delegating to the matching invoke call. Authentication results arrive
 * later through the listener, which logs them and, on failure, posts a toast to the main thread.
 */
package kr.co.solnelio.app.LibUtil.NaviApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.skt.Tmap.TMapTapi;

public class TMapAppRunAPI extends NaviAppRunAbstract {
	final String _TAG_ = "DSKIM.NaviApp.TmapAPI";
	/**
	 * Created once in _Initailze; null means setup did not run, and every action returns early.
	 */
	TMapTapi tmapAPI = null;

	public TMapAppRunAPI(Context ctx)
	{
		super(ctx, enumNaviAppRunType.SDK_LIB);
		this._ctx = ctx;
		_AppRunType = enumNaviAppRunType.SDK_LIB;
		IsSupportSearch = true;
		IsSupportGoHome = true;
		IsSupportGoCompany = true;
		_Initailze(ctx);
	}


	private void _Initailze(Context ctx)
	{
		if(this.tmapAPI  == null)
		{
			this.tmapAPI = new TMapTapi(ctx);
			// The failure callback posts its toast through the main-looper handler, so the toast
			// is shown from the main thread whatever thread the callback runs on.
			this.tmapAPI.setOnAuthenticationListener(new TMapTapi.OnAuthenticationListenerCallback() {
				@Override
				public void SKTMapApikeySucceed() {
					_LOG_I(_TAG_,"SKT MAP API KEY Authentication OK...[TAPI]");
				}
				@Override
				public void SKTMapApikeyFailed(String s) {
					_LOG_E_TOAST(_TAG_,"SKT MAP API KEY Authentication Failed...[TAPI]", false);
					handler.postDelayed(
							new Runnable() {
								@Override public void run() {
									Toast.makeText(_ctx, "SKT MAP API KEY Authentication Failed...[TAPI]", Toast.LENGTH_LONG).show();
								}
							}, 0 );

				}
			});
			// Authentication is requested only after the listener is set, so its outcome reaches
			// the listener.
			this.tmapAPI.setSKTMapAuthentication("YOUR_TMAP_API_KEY");
		}
	}

	@Override
	public boolean IsInitailzeApp() {
		if( this.tmapAPI == null) {
			_LOG_E_TOAST("에러", "Can't init varialbe", false);
			return false;
		}

		/* 설치 여부 확인 */
		if( !this.tmapAPI.isTmapApplicationInstalled())
		{
			_LOG_E("에러", "Tmap 앱이 설치 되어 있지 않습니다.");
			return false;
		}
		// A null download URL only logs, and the method still returns true.
		if( this.tmapAPI.getTMapDownUrl() == null) {
			_LOG_E("에러", "미개통된 단말기 입니다.");
		}

		return true;
	}


	/** 네비게이션 앱 다운로드 실행 */
	public void GoDownLoading()
	{
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets a non-Activity context open the store listing; any failure is only
			// printed.
			i.setData(Uri.parse("market://details?id=com.skt.tmap.ku"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this._ctx.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 네비게이션 실행 */
	@Override
	public void OpenApp() {
		if( this.tmapAPI == null) {
			_LOG_E_TOAST("에러", "Can't init varialbe", false);
			return ;
		}

		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
		{
			return ;
		}


		this.tmapAPI.invokeTmap();
	}

	@Override
	public boolean ViewLocationApp(String locName, double longitude, double latitude) {
		if( this.tmapAPI == null)
			return false;

		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
		{
			return false;
		}
		// Coordinates are narrowed from double to float, keeping about seven significant digits;
		// e.g. 127.123456789 becomes roughly 127.12346.
		this.tmapAPI.invokeSetLocation(locName, (float)longitude,(float)latitude);
		return true;
	}


	@Override
	public boolean Router(String locName, double longitude, double latitude, boolean isGotoStore) {
		if( this.tmapAPI == null)
			return false;
		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
			return false;
		// Passes 0 as the fourth argument and forwards isGotoStore to the library.
		this.tmapAPI.invokeNavigate(locName, (float)longitude,(float)latitude,  0,  isGotoStore);
		return true;
	}




	@Override
	protected boolean SearchLocation(String strSearchVal) {
		if( this.tmapAPI == null)
			return false;
		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
			return false;
		// An unsupported flag only logs, and the search is still delegated.
		if(!IsSupportSearch)
		{
			_LOG_E(_TAG_, "Search - Not Support.");
		}
		this.tmapAPI.invokeSearchPortal(strSearchVal);
		return true;
	}


	@Override
	public boolean goHome()
	{
		if( this.tmapAPI == null)
			return false;
		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
			return false;

		// As with search, an unsupported flag only logs before the library call is made.
		if(!IsSupportGoHome)
		{
			_LOG_E(_TAG_, "goHome - Not Support.");
		}
		this.tmapAPI.invokeGoHome();
		return true;
	}

	@Override
	public boolean goCompany()
	{
		if( this.tmapAPI == null)
			return false;
		/* 설치 여부 확인 */
		if( !IsInitailzeApp())
			return false;

		if(!IsSupportGoCompany)
		{
			_LOG_E(_TAG_, "goCompany - Not Support.");
		}
		this.tmapAPI.invokeGoCompany();
		return true;
	}
}
