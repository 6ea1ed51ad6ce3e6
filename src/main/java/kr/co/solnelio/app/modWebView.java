/*
 * Wipes a WebView's browsing data. Cache, back-forward history and form data are always cleared;
 * cookies, DOM storage, two database files and the cache mode change only when their flags ask.
 * Returns false when the WebView is null or any step throws, and true otherwise.
 */
package kr.co.solnelio.app;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class modWebView {

    static final String _TAG_ = "APPDEV.webView";

    private modWebView() {

    } /* modWebView */

    public static boolean ClearCacheEx(Context c , WebView webview, boolean bCookie
            ,boolean bStorageDom, boolean bHistory, boolean bFormData) {

        if( webview == null ){

            return false;
        }

        try {

            // clear cache / history / form data
            webview.clearCache(true);
            webview.clearHistory();
            webview.clearFormData();

            if(bCookie){
                // removeAllCookies runs asynchronously, and its callback logs whether any cookies
                // were removed. flush writes the cookie store to persistent storage.
                CookieManager.getInstance()
                        .removeAllCookies(new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean value) {
                                Log.d("onReceiveValue", value.toString());
                            } });

                CookieManager.getInstance().flush();
            }

            if(bStorageDom){
                WebStorage.getInstance().deleteAllData();
            }

            if(bHistory){

                // Deletes these named databases of the given context. deleteDatabase returns false
                // when a file is absent, and that result is ignored.
                c.deleteDatabase("webview.db");

                c.deleteDatabase("webviewCache.db");

            }
            if(bFormData){
                // Form data was already cleared above regardless of the flags. This flag only
                // makes later loads in this WebView bypass the cache.
                webview.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
            }


        } catch (Exception ex) {
            Log.e(_TAG_, "Clear cash Error.....");
            ex.printStackTrace();

            return false;
        }
        return true;

    } /* ClearCacheEx */


} /* modWebView */
