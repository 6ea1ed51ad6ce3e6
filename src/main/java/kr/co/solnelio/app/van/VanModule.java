/*
 * Bridges a WebView payment page and a card-terminal module. The page's JSON request enters
 * VanPayMentCall, is parsed into a VanCallInfo and is dispatched by VanType, with only KIS
 * actually forwarded to KISVanModule. Results come back through the _infKisVanResult callbacks,
 * are serialized to VanResultInfo JSON, and are pushed into the page by loading a javascript: URL
 * that calls a function on AppVanTermCBVal. All state is static, so Initialize must run before any
 * call. Request failures found here go back through the same Error path with negative codes.
 */
package kr.co.solnelio.app.van;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import kr.co.solnelio.app.Util;

public class VanModule {

    private final static String _TAG_ = "DSKIM.VAN";
    private static Activity _act = null;
    private static Context _ctx = null;
    private static WebView _webview = null;
    private static boolean _init_van = false;
    /**
     * Created once in Initialize with the callback adapter below; lifecycle forwarding is skipped
     * while it is null.
     */
    private static KISVanModule kisVan = null;


    /**
     * Adapter handed to KISVanModule: each of the four outcomes is forwarded to the matching
     * JS_RET_* method, and every callback returns 0.
     */
    private static infResultModule _infKisVanResult = new infResultModule() {
        @Override
        public int callBackResultPayment(VanResultInfo resultInfo) {
            JS_RET_PAYMENT(resultInfo);
            return 0;
        }

        @Override
        public int callBackResultCancel(VanResultInfo resultInfo) {
            JS_RET_PAYMENT_CANCEL(resultInfo);
            return 0;
        }

        @Override
        public int callBackResultFailed(VanResultInfo resultInfo) {
            JS_RET_PAYMENT_FAILED(resultInfo);
            return 0;
        }

        @Override
        public int callBackResultError(VanResultInfo resultInfo) {
            JS_RET_PAYMENT_ERROR(resultInfo);
            return 0;
        }
    };


    /**
     * Guarded by _init_van, so only the first call's context and WebView are kept, and the WebView
     * is also handed to KISVanModule; a later call with a new WebView changes nothing.
     */
    public static void Initialize(Context ctx, Activity mainActivity, WebView webview) {
        if(!_init_van) {
            _webview = webview;
            _ctx = ctx;
            kisVan = new KISVanModule(ctx, mainActivity, _infKisVanResult);
            kisVan.SetWebView(webview);


            _init_van = true;
            Log.i(_TAG_, "Van Initailze....");
        }
    }


    /**
     * Does nothing until Initialize has run.
     */
    public static void Activity_onCreate() {
        if(_init_van && kisVan != null) {
            kisVan.Activity_onCreate();
        }
    }

    public static void Activity_onDestroy() {
        if(_init_van && kisVan != null) {
            kisVan.Activity_onDestroy();
        }
    }

    /**
     * Logs with the optional header as a prefix, so header "X" and message "m" give "X : m", and
     * shows the message as a long toast once a context is known.
     */
    private static void _LOG_E(String header_msg, String msg) {
        if(!Util.StrUtil.isNullOrWhitespace(header_msg)) {
            Log.e(_TAG_, (header_msg + " : " + msg));
        } else {
            Log.e(_TAG_, msg);
        }

        if(_ctx != null) Toast.makeText(_ctx, msg, Toast.LENGTH_LONG).show();
    }

    // Escapes the JSON text so it stays inside a single-quoted JavaScript string literal
    private static String _JS_STR_ESC(String s) {
        // A null input returns null, which the callers' concatenation writes into the script as
        // the text null. Backslashes are doubled before quotes are escaped, so the backslashes
        // added for quotes are not doubled again: it's becomes it\'s, and a\b becomes a\\b.
        if(s == null) return null;
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }


    /**
     * Serializes the result and calls PaymentOK in the page. If serialization yields null or
     * blank, for example for a null resultInfo, a fresh result with code -99999 and a
     * PAYMENT-tagged message is sent instead. Without a WebView the result is dropped and only
     * logged and toasted.
     */
    public static void JS_RET_PAYMENT(VanResultInfo resultInfo) {

        if(_webview != null) {
            String result_json = VanResultInfo.GetJsonString(resultInfo);

            if(Util.StrUtil.isNullOrWhitespace(result_json)) {
                resultInfo = new VanResultInfo();
                resultInfo.Result = -99999;
                resultInfo.ResultMsg = "EMPTY ERROR RESULT (PAYMENT)";
                result_json = VanResultInfo.GetJsonString(resultInfo);
            }
            String _js_cmd = "javascript:AppVanTermCBVal.PaymentOK('" + _JS_STR_ESC(result_json) + "');";
            _webview.loadUrl(_js_cmd);
        } else {
            _LOG_E("VanPayMentCall", "_webview Is NULL : JS PAYMENT PAYMENT ...");
        }
    }

    /**
     * Same flow as JS_RET_PAYMENT, but calls CancelOK and uses a CANCEL-tagged fallback message.
     */
    public static void JS_RET_PAYMENT_CANCEL(VanResultInfo resultInfo) {

        if(_webview != null) {
            String result_json = VanResultInfo.GetJsonString(resultInfo);

            if(Util.StrUtil.isNullOrWhitespace(result_json)) {
                resultInfo = new VanResultInfo();
                resultInfo.Result = -99999;
                resultInfo.ResultMsg = "EMPTY ERROR RESULT (CANCEL)";
                result_json = VanResultInfo.GetJsonString(resultInfo);
            }
            String _js_cmd = "javascript:AppVanTermCBVal.CancelOK('" + _JS_STR_ESC(result_json) + "');";
            _webview.loadUrl(_js_cmd);
        } else {
            _LOG_E("VanPayMentCall", "_webview Is NULL : JS PAYMENT CANCEL ...");
        }
    }

    /**
     * Same flow, calling Failed with a FAILED-tagged fallback.
     */
    public static void JS_RET_PAYMENT_FAILED(VanResultInfo resultInfo) {

        if(_webview != null) {
            String result_json = VanResultInfo.GetJsonString(resultInfo);

            if(Util.StrUtil.isNullOrWhitespace(result_json)) {
                resultInfo = new VanResultInfo();
                resultInfo.Result = -99999;
                resultInfo.ResultMsg = "EMPTY ERROR RESULT (FAILED)";
                result_json = VanResultInfo.GetJsonString(resultInfo);
            }
            String _js_cmd = "javascript:AppVanTermCBVal.Failed('" + _JS_STR_ESC(result_json) + "');";
            _webview.loadUrl(_js_cmd);
        } else {
            _LOG_E("VanPayMentCall", "_webview Is NULL : JS PAYMENT FAILED ...");
        }
    }

    /**
     * Same flow, calling Error with an ERROR-tagged fallback.
     */
    public static void JS_RET_PAYMENT_ERROR(VanResultInfo resultInfo) {

        if(_webview != null) {
            String result_json = VanResultInfo.GetJsonString(resultInfo);

            if(Util.StrUtil.isNullOrWhitespace(result_json)) {
                resultInfo = new VanResultInfo();
                resultInfo.Result = -99999;
                resultInfo.ResultMsg = "EMPTY ERROR RESULT (ERROR)";
                result_json = VanResultInfo.GetJsonString(resultInfo);
            }
            String _js_cmd = "javascript:AppVanTermCBVal.Error('" + _JS_STR_ESC(result_json) + "');";
            _webview.loadUrl(_js_cmd);
        } else {
            _LOG_E("VanPayMentCall", "_webview Is NULL : JS PAYMANT FAILED ...");
        }
    }

    /**
     * Builds an error result from the request instead of receiving one. _CrateBasicResultInfo
     * copies the request's identifiers, or gives bare defaults when callInfo is null, and then the
     * code, message and payType are overwritten. A blank payType becomes a placeholder, and a null
     * or blank errMsg becomes empty.
     */
    public static void JS_RET_PAYMENT_ERROR(String payType, int ErrCode, String errMsg, VanCallInfo callInfo) {
        if(_webview != null) {

            if(Util.StrUtil.isNullOrWhitespace(payType)) payType = "~UKOWN~";
            if(Util.StrUtil.isNullOrWhitespace(errMsg))  errMsg = "";

            VanResultInfo resultInfo = VanResultInfo._CrateBasicResultInfo(callInfo);

            resultInfo.Result = ErrCode;
            resultInfo.ResultMsg = errMsg;
            resultInfo.payType = payType;

            String result_json = VanResultInfo.GetJsonString(resultInfo);
            String _js_cmd = "javascript:AppVanTermCBVal.Error('" + _JS_STR_ESC(result_json) + "');";
            _webview.loadUrl(_js_cmd);
        } else {
            _LOG_E("VanPayMentCall", "_webview Is NULL : JS PAYMANT FAILED ...");
        }
    }

    /**
     * Same as the four-argument error report, except that extInfo is placed in ExtInfo0 when it is
     * not blank; otherwise ExtInfo0 keeps the value from _CrateBasicResultInfo.
     */
    public static void JS_RET_PAYMENT_ERROR_EXTINFO(String payType, int ErrCode, String errMsg, VanCallInfo callInfo, String extInfo) {
        if(_webview != null) {

            if(Util.StrUtil.isNullOrWhitespace(payType)) payType = "~UKOWN~";
            if(Util.StrUtil.isNullOrWhitespace(errMsg))  errMsg = "";

            VanResultInfo resultInfo = VanResultInfo._CrateBasicResultInfo(callInfo);

            resultInfo.Result = ErrCode;
            resultInfo.ResultMsg = errMsg;
            resultInfo.payType = payType;
            if(!Util.StrUtil.isNullOrWhitespace(extInfo)) {
                resultInfo.ExtInfo0 = extInfo;
            }

            String result_json = VanResultInfo.GetJsonString(resultInfo);
            String _js_cmd = "javascript:AppVanTermCBVal.Error('" + _JS_STR_ESC(result_json) + "');";
            _webview.loadUrl(_js_cmd);
        } else {
            _LOG_E("VanPayMentCall", "_webview Is NULL : JS PAYMANT FAILED ...");
        }
    }


    /**
     * Entry point for a JSON request from the page. Bit 0 of mode decides whether parse or
     * exception details travel back in ExtInfo0: mode 3 gives 3 & 1 = 1 and uses the extended
     * report, while mode 2 gives 0 and uses the plain one. Before initialization nothing reaches
     * the page; the problem is only logged.
     */
    public static void VanPayMentCall(String reqCallInfoJson, int mode) {
        if(!_init_van) {
            _LOG_E(_TAG_ + ".VanPayMentCall", "Not Initailze VAN Type...");
            return;
        }

        try {
            VanCallInfo reqCallInfo = VanCallInfo.GetJsonParser(reqCallInfoJson);
            // reqCallInfo is null here, so the error result carries only defaults plus code -100;
            // in the extended mode the parser's reason from _ERR_MSG_ is attached.
            if(reqCallInfo == null) {
                _LOG_E(_TAG_, "요청데이터가 잘못되었습니다.");
                if((mode & 1) == 1) {
                    JS_RET_PAYMENT_ERROR_EXTINFO("pay",
                            -100, "~ 요청 데이터가 잘못되었습니다. ~ ",
                            reqCallInfo, VanCallInfo._ERR_MSG_);
                } else {
                    JS_RET_PAYMENT_ERROR("pay",
                            -100, "~ 요청 데이터가 잘못되었습니다. ~ ",
                            reqCallInfo);
                }
                return;
            }



            boolean isSend = false;

            // A request without VanType makes this switch on a null String throw
            // NullPointerException, which the catch below turns into code -99997.
            switch (reqCallInfo.VanType) {
                case "KIS":
                    isSend = true;
                    break;
                case "KICC":
                    isSend = true;
                    break;
                default:
                    isSend = false;
                    break;
            }




            if(isSend) {
                switch(reqCallInfo.VanType){
                    case "KIS" :
                        if (VanModule.kisVan != null) {


                            int result_code = kisVan.MobileKIS_PayMentCall(_ctx, reqCallInfo);
                            // On zero, nothing is sent to the page from this method; any other
                            // value is reported as -99998.
                            if(result_code == 0) {
                                Log.i(_TAG_, "CALL OK");
                            } else {
                                _LOG_E(_TAG_,"CALL ERROR ");
                                JS_RET_PAYMENT_ERROR("pay",
                                        -99998, "~ KIS VAN CALL 문제 발생. ~  ", reqCallInfo);
                            }

                        } else {

                            _LOG_E(_TAG_ + ".VanPayMentCall","VAN Type(KIS) Problem.");
                            JS_RET_PAYMENT_ERROR("pay",
                                    -20001, "~ KIS VAN 초기화 문제  ~  ", reqCallInfo);
                        }
                        break;
                    // KICC passes the first switch but is answered with code -10000 instead of
                    // being dispatched.
                    case "KICC" :
                        _LOG_E(_TAG_ + ".VanPayMentCall","Not Support VAN Type(KICC)");
                        JS_RET_PAYMENT_ERROR("pay",
                                -10000, "~ KIS 미지원 초기화 문제  ~ ", reqCallInfo);
                        break;
                }
            } else {
                // Any other VanType skips AppVanTermCBVal and calls fn_PaymentFailed with fixed
                // arguments.
                _webview.loadUrl("javascript:fn_PaymentFailed('pay'," +
                        " ' ~ 미지원 VAN ~ ', '');");
            }

        } catch (Exception e) {
            // Any runtime failure in parsing or dispatch ends here with code -99997 and no request
            // data; the extended mode adds the exception text.
            e.printStackTrace();
            if((mode & 1) == 1) {
                JS_RET_PAYMENT_ERROR_EXTINFO("pay",
                        -99997, "~ 에러 EX ~  ", null, e.toString());
            } else {
                JS_RET_PAYMENT_ERROR("pay",
                        -99997, "~ 에러 EX ~  ", null);
            }
        }
    }
}
