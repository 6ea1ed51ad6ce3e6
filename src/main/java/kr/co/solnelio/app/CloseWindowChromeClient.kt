package kr.co.solnelio.app

import android.app.Dialog
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * 팝업 WebView 에서 `window.close()` 가 호출되면
 * 팝업 다이얼로그를 닫는다.
 */
class CloseWindowChromeClient(private val dialog: Dialog) : WebChromeClient() {
    override fun onCloseWindow(window: WebView) { dialog.dismiss() }
}
