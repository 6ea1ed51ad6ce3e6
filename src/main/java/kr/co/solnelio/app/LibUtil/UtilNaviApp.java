/*
 * Process-wide singleton that controls one navigation-app launcher at a time. Initailze picks the
 * NaviAppRunAbstract implementation for the requested enumNaviAppType, creates it only the first
 * time and keeps it in _naviCache, so switching back to a type reuses the same object. The public
 * actions forward to the selected launcher and do nothing, or return false, until _isinit holds.
 * Release clears the selection and context but not the cache. The static helpers obtain the app's
 * signing key hash through the Kakao SDK Utility.
 */
package kr.co.solnelio.app.LibUtil;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.kakao.sdk.common.util.Utility;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.solnelio.app.LibUtil.NaviApp.KakaoAppRunAPI;
import kr.co.solnelio.app.LibUtil.NaviApp.KakaoMapAppRunURL;
import kr.co.solnelio.app.LibUtil.NaviApp.NaverMapAppRunAPI;
import kr.co.solnelio.app.LibUtil.NaviApp.NaviAppRunAbstract;
import kr.co.solnelio.app.LibUtil.NaviApp.TMapAppRunAPI;
import kr.co.solnelio.app.Util;

public class UtilNaviApp
{
    /**
     * Context passed to the latest Initailze, used for toasts; Release sets it to null.
     */
    Context _ctx;
    NaviAppRunAbstract _naviapp;
    final String _TAG_ = "DEVLOG.UtilNaviApp";
    /**
     * Type chosen by the latest Initailze, compared there to decide whether the current launcher
     * can be kept.
     */
    enumNaviAppType _enumNaviAppType = enumNaviAppType.NONE;
    boolean _init = false;

    public enum enumNaviAppType
    {
        NONE("none"),
        TMAP("tmap"),
        KAKAO("kakao"),
        KAKAO_MAP("kakao_map"),
        NAVER("naver");


        private final String _val;

        public String getVal()
        {
            return this._val;
        }

        enumNaviAppType(String val)
        {
            this._val = val;
        }

        /**
         * Matches getVal exactly and case-sensitively, e.g. "kakao_map" gives KAKAO_MAP; an
         * unknown string or null gives null.
         */
        public static enumNaviAppType findEnum(String val)
        {
            return Arrays.stream(enumNaviAppType.values()).filter(p->p.getVal().equals(val)).findAny().orElse(null);
        }
    }

    /**
     * Cached launchers keep the Context they were created with; a later Initailze only updates
     * _ctx.
     */
    private final HashMap<enumNaviAppType, NaviAppRunAbstract> _naviCache = new HashMap<>();

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, during class
     * initialization, which the JVM runs only once.
     */
    private static class UtilNaviAppSingleInstanceHolder
    {
        private static final UtilNaviApp INSTANCE = new UtilNaviApp();
    }

    private UtilNaviApp()
    {
    }

    public static UtilNaviApp getInstance()
    {
        return UtilNaviAppSingleInstanceHolder.INSTANCE;
    }

    void _LOG_E(String mtd, String msg)
    {
        // The message gets a "[mtd] " prefix when mtd is not blank, and a blank message is
        // replaced by a fixed placeholder.
        String mtd_txt = (Util.StrUtil.isNullOrWhitespace(mtd)) ? "" : "[" + mtd + "] ";
        msg = mtd_txt + ((Util.StrUtil.isNullOrWhitespace(msg)) ? "~UKOWN~": msg);
        // A toast is shown only while a context is set; the error is logged in every case.
        if(_ctx != null)
        {
            android.widget.Toast.makeText(_ctx, msg, Toast.LENGTH_LONG).show();
        }

        android.util.Log.e(_TAG_, msg);
    }

    void _LOG_E_TOAST(String mtd, String msg, boolean toast)
    {
        String mtd_txt = (Util.StrUtil.isNullOrWhitespace(mtd)) ? "" : "[" + mtd + "] ";
        msg = mtd_txt + ((Util.StrUtil.isNullOrWhitespace(msg)) ? "~UKOWN~": msg);
        // Same formatting as _LOG_E, but the toast is short and only appears when toast is true.
        if(_ctx != null && toast)
        {
            android.widget.Toast.makeText(_ctx, msg, Toast.LENGTH_SHORT).show();
        }

        android.util.Log.e(_TAG_, msg);
    }

    void _LOG_I(String mtd, String msg)
    {
        String mtd_txt = (Util.StrUtil.isNullOrWhitespace(mtd)) ? "" : "[" + mtd + "] ";
        msg = mtd_txt + ((Util.StrUtil.isNullOrWhitespace(msg)) ? "~UKOWN~": msg);

        android.util.Log.i(_TAG_, msg);
    }


    private boolean _isinit()
    {
        // Requires all three: Initailze succeeded, Release has not run since, and a launcher is
        // selected.
        return _init && _ctx != null && _naviapp != null;
    }


    public void Initailze(Context ctx, enumNaviAppType naviAppType)
    {
        java.util.Objects.requireNonNull(ctx);

        // ✅ 같은 타입이면 그대로 유지
        if (_init && _naviapp != null && _enumNaviAppType == naviAppType)
        {
            _ctx = ctx; // 필요 시 컨텍스트만 최신화
            Log.i(_TAG_, "NaviApp keep (same type): " + naviAppType);
            return;
        }

        // 공통 변수 세팅
        _ctx = ctx;
        _enumNaviAppType = naviAppType;

        // ✅ 캐시 히트 시 재사용
        NaviAppRunAbstract cached = _naviCache.get(naviAppType);
        // Reusing the cached launcher keeps its Context from creation; only _ctx is updated.
        if (cached != null)
        {
            _naviapp = cached;
            _init = true;
            Log.i(_TAG_, "NaviApp reuse cached -> " + naviAppType);
            return;
        }

        // ✅ 최초 생성 + 캐시 저장
        switch (naviAppType)
        {
            case TMAP:
                _naviapp = new TMapAppRunAPI(ctx);
                break;
            case KAKAO:
                _naviapp = new KakaoAppRunAPI(ctx);
                break;
            case KAKAO_MAP:
                _naviapp = new KakaoMapAppRunURL(ctx);
                break;
            case NAVER:
                _naviapp = new NaverMapAppRunAPI(ctx);
                break;
            // NONE ends here with _init false; _ctx and _enumNaviAppType are already updated, so
            // every action is skipped until a valid type is given.
            default:
                Log.w(_TAG_, "Unknown naviAppType: " + naviAppType);
                _init = false;
                return;
        }
        _naviCache.put(naviAppType, _naviapp);

        // Each branch that reaches this line has just created a launcher, so _init becomes true.
        _init = (_naviapp != null);
        Log.i(_TAG_, "NaviApp new+cache -> " + naviAppType + " (init=" + _init + ")");
    }

    public void Release()
    {
        // The cache is left intact, so a later Initailze of a cached type restores its old
        // instance.
        _ctx = null;
        _naviapp = null;
        _init = false;
    }

    public boolean IsInitilze()
    {
        if(!_isinit()) return false;

        // Beyond the local checks, the launcher itself must report that it is ready.
        return _naviapp.IsInitailzeApp();
    }

    private String GetDownLink()
    {
        if(!_isinit()) return null;

        return _naviapp.GetNaviAppDownLink();
    }

    public void GoDownloading()
    {
        if(!_isinit()) return;

        _naviapp.GoDownLoading();
    }

    public void OpenApp()
    {
        if(!_isinit()) return;

        _naviapp.OpenApp();
    }

    public void OpenAppNaviMode()
    {
        if(!_isinit()) return;
        _naviapp.OpenAppNaviMode();
    }



    /**
     * 지정된 위경도 View
     *
     * @param title
     * @param latMap
     * @param lonMap
     * @return
     */
    public boolean ShowLocationOnAppMap(String title, double latMap, double lonMap)
    {
        // Returns true once the call has been forwarded, whatever the launcher does with it.
        if(!_isinit()) return false;

        //길찾기메세지 or 지도화면에 표시
        _naviapp.ViewLocationApp(title, latMap, lonMap);
        return true;
    }

    public boolean Router(String title, double latMap, double lonMap, boolean bShowSearchFail)
    {
        if(!_isinit()) return false;

        //길찾기메세지
        _naviapp.Router(title, latMap, lonMap, bShowSearchFail);
        return true;
    }


    private boolean RouterList()
    {
        if(!_isinit()) return false;


        return false;
    }


    private boolean SeachLocation(String keyword)
    {
        if(!_isinit()) return false;


        return false;
    }

    public boolean goHome()
    {
        if(!_isinit()) return false;

        _naviapp.goHome();
        return true;
    }


    public boolean goCompany()
    {
        if(!_isinit()) return false;

        _naviapp.goCompany();
        return true;
    }


    public void RunNaviAction(String actionName, String jobj)
    {
        if(!_isinit()) return;

        _naviapp.RunNaviAction(actionName, jobj);
    }


    public static final void  GetAPP_KEY_HASH(Context ctx )
    {
        // Only logs the hash; GetStringAPP_KEY_HASH returns the same value instead.
        String appkeyHash = Utility.INSTANCE.getKeyHash(ctx);

        Log.i("DEVLOG.INFO", ">> App Builder Vers : Release ");
        Log.i("DEVLOG.INFO", ">> hash > \n" + appkeyHash);
    }

    public static final String  GetStringAPP_KEY_HASH(Context ctx )
    {
        String appkeyHash = Utility.INSTANCE.getKeyHash(ctx);
        return appkeyHash;
    }
}
