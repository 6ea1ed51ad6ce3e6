/*
 * Handles an incoming VIEW intent's URI as a deep link. RecvedDeeplink checks the scheme and host
 * against SchemeLists and HostList, then Proc_JbgPDADeepLink and _Proc_JangPDA route by scheme and
 * host down to __Proc_JangPDA_calldata. Only the solnelio scheme with the calldata host reaches a
 * handler that does more than report an error: it Base64-decodes the dataXXXX parameter, rejects
 * it unless its embedded timestamp is at most ten seconds old, and stores a page path in the
 * shared static G_URL_PATH. Most failures log, show a dialog through StaticValues.mContext, close
 * the app once the dialog is clicked, and return a nonzero code.
 */
package kr.co.solnelio.app.LibUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import kr.co.solnelio.app.StaticValues;
import kr.co.solnelio.app.Util;

public class UtilDeepLink {

    public static final String _TAG_LBL_ = "DEEPLINK";
    public static final String _TAG_ = UtilDeepLink.class.getSimpleName();

    private static final String _EXCLUDE_BASE_ = "url,auth,methodlink,method,appmethod";

    /**
     * Cleared at the start of each RecvedDeeplink call and set only by __Proc_JangPDA_calldata on
     * success, so after a call it is either empty or a relative page path with its query string.
     */
    public static String G_URL_PATH = "";

    /**
     * First gate in RecvedDeeplink: a URI whose scheme is not in this list is rejected with -201.
     */
    public static List<String> SchemeLists = new ArrayList<>(Arrays.asList(
            "solnelio",
            "iregenpda"
    ));

    /**
     * Maps each accepted scheme to its allowed hosts; a missing scheme key or an unlisted host
     * gives -202. Passing this check does not mean the pair is handled, since only solnelio with
     * calldata gets past the later routing.
     */
    public static HashMap<String, List<String>> HostList = new HashMap<String, List<String>>() {{
        put("solnelio", new ArrayList<>(Arrays.asList("calldata", "host")));
        put("iregenpda", new ArrayList<>(Arrays.asList("deeplink")));
    }};

    public interface infDeeplinkCallBak {
        int CallWebMethod(String UrlPath, Map<String, String> _Q, Object sender);
        int CallAppMethod(String MethodName, Map<String, String> _Q, Object sender);
        int CalledWebMethodLink(String LinkUrl, Map<String, String> _Q, Object sender);

        void CallErrorMethod(int ecode, String ErrMsg, Object sender);
    }


    /**
     * Returns null only for null input; any text before the first '?' is dropped, so both a full
     * URI and a bare query string work.
     */
    public static Map<String, String> getQueryMap(String queryString) {
        if (queryString == null) {
            return null;
        }

        int begin = queryString.indexOf("?");
        if (begin >= 0) {
            queryString = queryString.substring(begin + 1);
        }

        // An empty input still yields one empty element, so the result is never empty for a
        // non-null string: "" becomes {"": ""}.
        String[] params = queryString.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            // Splitting at the first '=' keeps later '=' in the value and does no URL decoding;
            // e.g. "a=1&b=x=y&c" gives a→1, b→x=y, c→"", and a repeated key keeps its last value.
            String name = param.split("=", 2)[0];
            String value = param.split("=", 2).length > 1 ? param.split("=", 2)[1] : "";
            map.put(name, value);
        }
        return map;
    }


    /**
     * Returns null for an empty source map, otherwise a new map holding the entries whose keys are
     * not matched by _noclonemethod.
     */
    public static Map<String, String> CloneQueryMap(Map<String, String> _oriMap, String _noclonemethod) {

        if (_oriMap.size() < 1) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        // Exclusion is a substring test on the whole list string, so with "url,auth,method" the
        // key "method" is dropped, and so are "meth" or "th"; the list is not split on commas.
        for (Map.Entry<String, String> entry : _oriMap.entrySet()) {

            // Without an exclusion list nothing is cloned
            if (_noclonemethod != null && !_noclonemethod.contains(entry.getKey())) {
                map.put(entry.getKey(), entry.getValue());
                continue;
            }

            Log.i(_TAG_ + ".Clone", "Exclude : " + entry.getKey());
        }

        return map;
    }

    /**
     * Shows the dialog on StaticValues.mContext rather than on sender; with IsClosed the app is
     * closed through StaticValues.mActivity when the dialog is clicked.
     */
    private static void _ERR_MSG_(Activity sender, String ErrorMsg, boolean IsClosed) {
        _E(ErrorMsg);
        Util.ShowDialog(StaticValues.mContext, "에러", ErrorMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (IsClosed) {
                    Log.e(_TAG_, "[ERROR] CLOSED APP...");
                    Util.AppClose(StaticValues.mActivity, true);
                }
            }
        });
    }

    /**
     * Same as the void overload, but clicking also clears StaticValues.DeepLink_TargetURLPath
     * before closing, and ErrorCode is returned right away so callers can write return
     * _ERR_MSG_(...).
     */
    private static int _ERR_MSG_(Activity sender, int ErrorCode, String ErrorMsg, boolean IsClosed) {
        _E(ErrorMsg);
        Util.ShowDialog(StaticValues.mContext, "에러", ErrorMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (IsClosed) {
                    StaticValues.DeepLink_TargetURLPath = "";
                    Log.e(_TAG_, "[ERROR] CLOSED APP...");
                    Util.AppClose(StaticValues.mActivity, true);
                }
            }
        });
        return ErrorCode;
    }


    private static void _I(String Msg) {
        Log.i(_TAG_, _TAG_LBL_ + " :: " + Msg);
    }

    private static void _E(String Msg) {
        Log.e(_TAG_, _TAG_LBL_ + " :: " + Msg);
    }

    private static void _D(String Msg) {
        Log.d(_TAG_, Msg);
    }

    private static void _D_L(String Msg) {
        Log.d(_TAG_, _TAG_LBL_ + " :: " + Msg);
    }


    public static void DBG_QueryLog(Map<String, String> sender) {
        if (sender == null || sender.isEmpty()) {
            _D_L("Empty Query List...");
            return;
        }

        _D_L("--- Query List Contents ---");
        for (Map.Entry<String, String> entry : sender.entrySet()) {
            _D("Key: " + entry.getKey() + ", Value: " + entry.getValue());
        }

        _D_L("----------------------");
    }


    /**
     * Routes by scheme: iregenpda goes to _Proc_SolnelioPda and solnelio to _Proc_JangPDA; any
     * other scheme gives -9000.
     */
    private static int Proc_JbgPDADeepLink(Activity sender, String SCHEME, String HOST, String QUERY) {

        if (Util.isEmptyString(SCHEME)) {
            return _ERR_MSG_(sender, -203, " 스키마가 잘못되었습니다.", true);
        }

        if (Util.isEmptyString(QUERY)) {
            return _ERR_MSG_(sender, -210, "요청 쿼리가 잘못되었습니다.", true);
        }

        switch (SCHEME) {
            case "iregenpda":
                return _Proc_SolnelioPda(sender, SCHEME, HOST, QUERY);

            case "solnelio":
                return _Proc_JangPDA(sender, SCHEME, HOST, QUERY);
        }

        return _ERR_MSG_(sender, -9000, "스키마가 잘못되었습니다.", true);
    }


    /**
     * Routes solnelio links by host; "host" and "calldata" each have a handler, and any other host
     * gives -9000.
     */
    private static int _Proc_JangPDA(Activity sender, String SCHEME, String HOST, String QUERY) {

        if (Util.isEmptyString(HOST)) {
            return _ERR_MSG_(sender, -203, " 호스트가 잘못되었습니다.", true);
        }

        if (!SCHEME.equals("solnelio")) {
            return _ERR_MSG_(sender, -204, " 호스트가 잘못되었습니다. (2)", true);
        }

        if (Util.isEmptyString(QUERY)) {
            return _ERR_MSG_(sender, -210, "요청 쿼리가 잘못되었습니다.", true);
        }

        switch (HOST) {

            case "host":
                return __Proc_JangPDA_host(sender, SCHEME, HOST, QUERY);

            case "calldata":
                return __Proc_JangPDA_calldata(sender, SCHEME, HOST, QUERY);
        }

        return _ERR_MSG_(sender, -9000, "호스트가 잘못되었습니다.", true);
    }


    private static int __Proc_JangPDA_host(Activity sender, String SCHEME, String HOST, String QUERY) {
        return _ERR_MSG_(sender, -9000, "형식은 지원하지 않습니다.", true);
    }



    /**
     * Repeats the scheme, host and query checks, so it can be called without the routing above.
     */
    private static int __Proc_JangPDA_calldata(Activity sender, String SCHEME, String HOST, String QUERY) {
        if (Util.isEmptyString(HOST)) {
            return _ERR_MSG_(sender, -203, " 호스트가 잘못되었습니다.", true);
        }

        if (!SCHEME.equals("solnelio")) {
            return _ERR_MSG_(sender, -204, " 스키마가 잘못되었습니다. (2)", true);
        }

        if (Util.isEmptyString(QUERY)) {
            return _ERR_MSG_(sender, -210, "요청 쿼리가 잘못되었습니다.", true);
        }

        Map<String, String> queryMap = getQueryMap(QUERY);
        if (queryMap == null || queryMap.size() == 0)
        {
            return _ERR_MSG_(sender, -1000, "요청 쿼리 파서가 잘못되었습니다.", true);
        }

        // DEBUG...
        DBG_QueryLog(queryMap);

        // The key must be present; an empty value is rejected separately below with 1101.
        if ( !queryMap.containsKey("dataXXXX")) {
            return _ERR_MSG_(sender, 1100, "요청 쿼리가 잘못되었습니다.(3)", true);
        }

        String ENCODE_DATA = "";
        String DECODE_DATA = "";
        String FINAL_METHOD = "";
        Map<String, String> payloadQueryMap = null;
        try
        {
            ENCODE_DATA = queryMap.get("dataXXXX");
            if ( Util.isEmptyString(ENCODE_DATA))
            {
                return _ERR_MSG_(sender, 1101, "요청 쿼리가 잘못되었습니다.(4)", true);
            }

            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into
            // -9999.
            DECODE_DATA = new String(Base64.decode(ENCODE_DATA, Base64.DEFAULT));

            _D_L(DECODE_DATA);

            // Decoded payload: "<epoch millis>?<query>"
            String[] tmp = DECODE_DATA.split("\\?");

            // The first segment is epoch milliseconds; both ends are taken as local date-times in
            // the default zone, so the zone cancels out of the difference.
            Instant instant = Instant.ofEpochMilli(Long.parseLong(tmp[0]));
            LocalDateTime from = LocalDateTime.ofInstant(instant, TimeZone.getDefault().toZoneId());
            LocalDateTime to = LocalDateTime.now();
            Duration span = Duration.between(from, to);
            _I("DiffSec: " + span.getSeconds());

            // Accepts only a timestamp from 0 up to 10 whole seconds old; getSeconds truncates, so
            // 10.9 s passes, 11 s fails, and any future timestamp is negative and fails.
            if ( span.isNegative() || span.getSeconds() > 10 )
            {
                return _ERR_MSG_(sender, -5, "타임스탬프가 만료 되었습니다.", true);
            }

            // A payload with no '?' leaves tmp with one element, so tmp[1] throws; a payload with
            // no method key makes the switch on null throw. Both end in the catch with -9999.
            payloadQueryMap = getQueryMap(tmp[1]);

            FINAL_METHOD = payloadQueryMap.get("method");
            // Each known method needs its own key, whose value is appended to the page path as-is,
            // without encoding; an unknown method gives -8000.
            switch (FINAL_METHOD)
            {
                case "DevProd":
                    if ( !payloadQueryMap.containsKey("smcode"))
                    {
                        return _ERR_MSG_(sender, 1100, "요청 쿼리가 잘못되었습니다.(4)", true);
                    }
                    G_URL_PATH = "Modules/Sale/Delivery/frmDeliveryProduct.html?deeplinkCall=&smCode=" + payloadQueryMap.get("smcode");
                    break;
                case "Credit":
                    if ( !payloadQueryMap.containsKey("ctcode"))
                    {
                        return _ERR_MSG_(sender, 1100, "요청 쿼리가 잘못되었습니다.(4)", true);
                    }
                    G_URL_PATH = "Modules/Sale/Receive/frmSaleAccountsReceivable.html?deeplinkCall=&Key=YOUR_KEY_HERE&CtCode=" + payloadQueryMap.get("ctcode");
                    break;
                case "ReturnProd":
                    if ( !payloadQueryMap.containsKey("ctcode"))
                    {
                        return _ERR_MSG_(sender, 1100, "요청 쿼리가 잘못되었습니다.(4)", true);
                    }
                    G_URL_PATH = "Modules/Sale/Delivery/frmDeliveryReturnProd.html?deeplinkCall=&CtCode=" + payloadQueryMap.get("ctcode");
                    break;
                default:
                    return _ERR_MSG_(sender, -8000, "알수없는 에러.", true);
            }

        } catch (Exception e) {
            // Catches any runtime failure from decoding, number parsing, indexing or routing and
            // reports it as -9999 with the closing dialog.
            e.printStackTrace();
            return _ERR_MSG_(sender, -9999, "알수없는 에러.", true);
        }

        // Success; G_URL_PATH now holds the path chosen by the method switch.
        return 0;
    }




    private static int _Proc_SolnelioPda(Activity sender, String SCHEME, String HOST, String QUERY) {
         return _ERR_MSG_(sender, -9000, "구 PDA에서 형식은 지원하지 않습니다.", true);
    }

    /**
     * Entry point for an incoming intent. It returns 0 when the link was handled or when the
     * intent is not ACTION_VIEW, and a nonzero code otherwise.
     */
    public static int RecvedDeeplink(Intent sender, Activity callSender) {

        int iRet = 0;
        G_URL_PATH = "";

        // These three early exits return without a dialog or app close, unlike the checks further
        // down.
        if (sender == null) {
            return -9999;
        }


        if ((callSender == null)) {
            return -9999;
        }

        if ((StaticValues.mContext == null)) {
            return  -1000;
        }

        // An intent with any other action skips all checks and returns 0 with G_URL_PATH left
        // empty.
        if (Intent.ACTION_VIEW.equals(sender.getAction())) {

            Uri _uri = sender.getData();

            if (_uri == null) {
                _ERR_MSG_(callSender, "요청 데이터가 잘못되었습니다.", true);
                return  -100;
            }


            String URI_STR = _uri.toString();
            String URI_SCHEME = _uri.getScheme();
            String URI_HOST = _uri.getHost();
            String URI_QUERY = _uri.getQuery();

            _I("URI_STR : " + Util.StrUtil.STR_VAL(URI_STR," - "));
            if ( Util.isEmptyString(URI_STR)) {
                _ERR_MSG_(callSender, "요청된 URI가 존재하지 않습니다." + Util.StrUtil.STR_VAL(URI_STR," - "), true);
                return -200;
            }


            _I("URI_SCHEME : " + Util.StrUtil.STR_VAL(URI_SCHEME," - "));
            _I("URI_HOST : " + Util.StrUtil.STR_VAL(URI_HOST," - "));
            _I("URI_QUERY : " + Util.StrUtil.STR_VAL(URI_QUERY," - "));


            try {

                if (!SchemeLists.contains(URI_SCHEME)) {
                    return _ERR_MSG_(callSender, -201, "지원하지 않는 스키마 입니다." + Util.StrUtil.STR_VAL(URI_SCHEME," - "), true);
                }


                if (!HostList.containsKey(URI_SCHEME) || !HostList.get(URI_SCHEME).contains(URI_HOST)) {
                    return _ERR_MSG_(callSender, -202, "지원하지 않는 호스트 입니다." + Util.STR_VAL(URI_SCHEME," - ") + Util.STR_VAL(URI_HOST," - "), true);
                }

                // Nonzero results have already shown their dialog inside the handlers, so they are
                // passed straight back.
                iRet = Proc_JbgPDADeepLink(callSender, URI_SCHEME, URI_HOST, URI_QUERY);

                if ( iRet != 0)
                    return iRet;

            } catch (Exception e) {
                // Catches runtime failures from the list checks or the handlers and reports them
                // as -9999 with the closing dialog.
                e.printStackTrace();
                return _ERR_MSG_(callSender, -9999, "알수없는 에러.", true);
            }

        }


        return iRet;
    }

}
