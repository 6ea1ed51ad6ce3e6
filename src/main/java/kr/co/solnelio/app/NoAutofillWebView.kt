package kr.co.solnelio.app

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.SparseArray
import android.view.ViewStructure
import android.view.autofill.AutofillValue
import android.webkit.WebView

/**
 * Android Autofill が WebView に介入しないよう、autofill 関連コールバックを no-op にする WebView サブクラス。
 */
class NoAutofillWebView : WebView {

  /**
   * The standard View constructors are all kept so the view can be inflated from XML or built in
   * code. The autofill overrides below are only called from API 26 on.
   */
  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  /**
   * autofill 用の仮想構造を提供しない。
   */
  @TargetApi(Build.VERSION_CODES.O)
  override fun onProvideAutofillVirtualStructure(structure: ViewStructure?, flags: Int) {
    // no-op — 構造自体を提供しない
  }

  /**
   * autofill の値を WebView に適用しない。
   */
  @TargetApi(Build.VERSION_CODES.O)
  override fun autofill(values: SparseArray<AutofillValue>) {
    // no-op — autofill の値を適用しない
  }

}
