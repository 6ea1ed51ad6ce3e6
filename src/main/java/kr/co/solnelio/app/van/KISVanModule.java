/*
 * Runs card, cash, point and cancel requests through an external app and reports each outcome back
 * to the host. A public call validates a VanCallInfo, copies its fields into an implicit Intent
 * with the kisMobileAction action and starts that Intent. The answer arrives later as a broadcast
 * whose "result" extra is a string map. The pending request is held in vanCallInfo, with
 * _bak_callType and _bak_callMode recording its type and mode. The receiver matches the answer by
 * UUID, turns it into a VanResultInfo and passes it to infResultModule; Activity_onCreate must
 * have registered that receiver for any answer to arrive.
 */
package kr.co.solnelio.app.van;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import kr.co.solnelio.app.Util;

/**
 * Holds a single pending request per instance, so starting a new call gives it a fresh UUID, and a
 * successful answer to an earlier call then fails the UUID check in the receiver.
 */
public class KISVanModule {

    /**
     * Tag used by _LOG_E and _LOG_I, while the broadcast receiver logs under TAG instead.
     */
    private final String  _TAG_              = "KISVanModule";
    private final boolean _CFG_DBG_PAY       = false;
    /**
     * FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so these
     * flags start the target in a cleared task of its own.
     */
    private final int     _cfg_Intent_flag   = (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    /**
     * Action of the implicit Intent every request is sent with; whichever installed app handles it
     * performs the payment.
     */
    private       String  kisMobileAction    = "com.kismobile.pay";
    private       String  TAG                = "DSKIM.KISMOBILE";
    /**
     * Type and mode of the last request that passed validation, set before the Intent is built;
     * the receiver checks them alongside vanCallInfo when it decides how to read a successful
     * answer.
     */
    private       String  _bak_callType      = "";
    private       String  _bak_callMode      = "";
    /**
     * Set only through SetWebView.
     */
    private WebView          _webview  = null;
    private Context          _ctx     = null;
    private Activity         _act     = null;
    /**
     * Gets every outcome: successful pays, cancels, failures and errors; the constructor refuses
     * to run without it.
     */
    private infResultModule  infResult;
    /**
     * Request currently awaiting an answer: cleared at the start of each KIS_Mobile* call, set
     * again when its Intent is built, and read by the receiver and every result builder.
     */
    private VanCallInfo      vanCallInfo                            = null;


    /**
     * The fields are assigned first and then checked, so a null activity, context or callback
     * interface throws NullPointerException and construction fails.
     */
    public KISVanModule(final Context ctx, final Activity objActivity, final infResultModule _infResult) {
        super();
        this._act = objActivity;
        this._ctx = ctx;
        if (_act == null || _ctx == null) throw new NullPointerException();
        if (_infResult != null) {
            infResult = _infResult;
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * The field is assigned before the null check, so passing null leaves it null and also throws.
     */
    public void SetWebView(WebView webview) {
        this._webview = webview;
        if (_webview == null) throw new NullPointerException();
    }

    /**
     * Must run before any request is made, since answers only arrive through this receiver;
     * calling it twice registers the same receiver twice.
     */
    public void Activity_onCreate() {
        if (_act == null || _ctx == null) {
            _LOG_E("Can't Initailze");
            return;
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // From API 33 (TIRAMISU) a receiver for broadcasts that are not from the system must
        // declare whether it is exported; it is exported so the broadcast sent by the other app
        // can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            _act.registerReceiver(this.broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            _act.registerReceiver(this.broadcastReceiver, filter);
        }
    }


    /**
     * Pairs with Activity_onCreate; the platform throws IllegalArgumentException when asked to
     * unregister a receiver that is not registered.
     */
    public void Activity_onDestroy() {
        if (_act == null || _ctx == null) {
            _LOG_E("Can't Initailze");
            return;
        }
        _act.unregisterReceiver(this.broadcastReceiver);
    }


    /**
     * Turns one broadcast into exactly one callback: "0000" goes to a pay or cancel success, any
     * other or missing reply code goes to callBackResultFailed, and any exception goes to
     * callBackResultError with -29999.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "Broadcast Receiving....................." + intent.hashCode() + " /// " + intent.toUri(0));
            VanResultInfo createdResult;
            try {
                // A broadcast without a "result" extra gives null here, the loop below then
                // throws, and the catch reports it as an exception error.
                HashMap<String, String> result = (HashMap<String, String>) intent.getSerializableExtra("result");


                // Trimming only changes the logged copy; every later lookup reads the untrimmed
                // map values.
                for (String k : result.keySet()) {
                    String  _v     = result.get(k);
                    if (_v != null) {
                        _v = _v.trim();
                    }
                    Log.e(TAG, "RECEIVER key = " + k + ",   value = " + _v);
                }

                Log.e(TAG, result.toString());

                // Processing goes on without a pending request: a success then stops at the UUID
                // check below, while a failure is still reported.
                if (vanCallInfo == null) {
                    _LOG_E("Not Set VanCall Info...");
                }

                String outReplyCode = result.get("outReplyCode");

                // Only the exact reply code "0000" counts as success; a different code or a
                // missing key takes the failure branch.
                if (outReplyCode != null && outReplyCode.equals("0000")) {
                    // -- 결제 성공시
                    String inUUID = result.get("UUID");
                    // Only the answer to the pending request counts: it carries the UUID sent with it.
                    if (vanCallInfo == null || !vanCallInfo.UUID.equals(inUUID)) {
                        Log.e(TAG, "UUID mismatch: " + inUUID);
                        return;
                    }

                    final String outAuthNo   = result.get("outAuthNo");
                    final String outAuthDate = result.get("outAuthDate");

                    final String outAccepterName = result.get("outAccepterName");
                    final String cardBinNo = result.get("cardBinNo");
                    String janCardNo = cardBinNo;

                    // Pads the BIN with '*' to 16 characters, for example "123456" becomes
                    // "123456" followed by ten asterisks; null stays null and 16 or more
                    // characters stay unchanged. The result object gets its own padded copy in
                    // _CreateCardResultInfo.
                    if (janCardNo != null && janCardNo.length() < 16) {
                        for (int i = janCardNo.length(); i < 16; i++) {
                            janCardNo = janCardNo + "*";
                        }
                    }

                    final String outIssuerName    = result.get("outIssuerName");

                    final String outJanAmt        = result.get("outJanAmt");

                    if (TextUtils.isEmpty(outJanAmt) == false) {

                    }

                    String strCmdTemp = result.toString();

                    // Mode is read case-insensitively from the pending request or from
                    // _bak_callMode, with "pay" tested before "cancel"; if neither names one, cmd
                    // keeps its placeholder and the answer is reported as error -21001.
                    String cmd = "UKOWN";
                    if ((vanCallInfo != null && vanCallInfo.callMode.equalsIgnoreCase("pay")) || _bak_callMode.equalsIgnoreCase("pay")) {
                        cmd = "pay";
                    } else if ((vanCallInfo != null && vanCallInfo.callMode.equalsIgnoreCase("cancel")) || _bak_callMode.equalsIgnoreCase("cancel")) {
                        cmd = "cancel";
                    }


                    if (cmd.equalsIgnoreCase("pay")) {
                        // Starts as "card_", so a pay whose type is none of cash, card or point
                        // still falls through to the card builder below.
                        String paytyp = "card_";
                        if ((vanCallInfo != null && vanCallInfo.payType.equalsIgnoreCase("cash")) || _bak_callType.equalsIgnoreCase("cash")) {
                            paytyp = "cash";
                        } else if ((vanCallInfo != null && vanCallInfo.payType.equalsIgnoreCase("card")) || _bak_callType.equalsIgnoreCase("card")) {
                            paytyp = "card";
                        } else if ((vanCallInfo != null && vanCallInfo.payType.equalsIgnoreCase("point")) || _bak_callType.equalsIgnoreCase("point")) {
                            paytyp = "point";
                        }

                        createdResult = null;
                        // Every value paytyp can take here has a case, so the default branch is
                        // not reached from the assignments above.
                        switch (paytyp) {
                            case "card":
                                createdResult = _CreateCardResultInfo(result);
                                break;
                            case "cash":
                                createdResult = _CreateCashResultInfo(result);
                                break;
                            case "point":
                                createdResult = _CreatePointResultInfo(result);
                                break;
                            case "card_":
                                createdResult = _CreateCardResultInfo(result);
                                break;
                            default:
                                createdResult = null;
                                break;
                        }

                        // The builders return Result -99999 as a placeholder; a built result is
                        // overwritten to 0 and "OK" here, and a null result from a failed build is
                        // only logged, with no callback.
                        if (createdResult != null) {
                            createdResult.Result = 0;
                            createdResult.ResultMsg = "OK";
                            if (infResult != null) {
                                infResult.callBackResultPayment(createdResult);
                            } else {
                                _LOG_E("KIS VAN 인터페이스 에러 : 성공 ");
                            }
                        } else {
                            _LOG_E("KIS VAN 리턴데이터 에러 : 성공 ");
                        }
                    } else if (cmd.equalsIgnoreCase("cancel")) {
                        // Cancels are built the same way whatever the original pay type was, since
                        // the cancel request carries no type.
                        createdResult = _CreateCancelResultInfo(result);

                        if (createdResult != null) {
                            createdResult.Result = 0;
                            createdResult.ResultMsg = "OK";
                            if (infResult != null) {
                                infResult.callBackResultCancel(createdResult);
                            } else {
                                _LOG_E("KIS VAN 인터페이스 에러(취소) : 성공 ");
                            }
                        } else {
                            _LOG_E("KIS VAN 리턴데이터 에러(취소) : 성공 ");
                        }

                    } else {
                        // Success code with an unrecognised mode is reported through the error
                        // callback, not the failure callback.
                        createdResult = _CreateErrorResultInfo(-21001, "CM-Failed : " + cmd);
                        if (infResult != null) {
                            infResult.callBackResultError(createdResult);
                        } else {
                            _LOG_E("Can't Interface KIS VAN : CM-Failed :" + cmd);
                        }

                    }


                } else {
                    // -- 결제 실패시
                    if (outReplyCode == null) outReplyCode = "UKNOWN";
                    String outDisplayMsg = result.get("outDisplayMsg");

                    // The failure result carries the external reply code in ResultCode, or
                    // "UKNOWN" when the key was absent, while Result holds -29000.
                    createdResult = _CreateErrorResultInfo(-29000, "");
                    createdResult.ResultCode = outReplyCode;
                    createdResult.outReplyMsg1 = outDisplayMsg;
                    // The regex matches each line-break character, and the replacement writes a
                    // literal backslash followed by n, so "A" + line break + "B" becomes the
                    // two-line-free text A\nB.
                    if (!Util.StrUtil.isNullOrWhitespace(createdResult.outReplyMsg1)) {
                        createdResult.outReplyMsg1 = createdResult.outReplyMsg1.replaceAll("\\n", "\\\\n");

                    }

                    if (infResult != null) {
                        infResult.callBackResultFailed(createdResult);
                    } else {
                        _LOG_E("Can't Interface KIS VAN : FAILED");
                    }

                    if (vanCallInfo != null) {
                        if (vanCallInfo._DBG_alterFlag) {
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception anywhere above, including a missing extra or a null field in the
                // pending request, ends here with code -29999 and ResultCode "EXCEPTION".
                ex.printStackTrace();
                createdResult = _CreateErrorResultInfo(-29999, "EX ERROR");
                createdResult.ResultCode = "EXCEPTION";
                if (infResult != null) {
                    infResult.callBackResultError(createdResult);
                }
            }
        }
    };


    /**
     * Logs at error level and also shows the message to the user as a long toast through the
     * stored context.
     */
    private void _LOG_E(String msg) {
        Log.e(_TAG_, msg);
        if (_ctx != null) {
            Toast.makeText(_ctx, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as _LOG_E but logs at info level.
     */
    private void _LOG_I(String msg) {
        Log.i(_TAG_, msg);

        if (_ctx != null) {
            Toast.makeText(_ctx, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Accepts a point request only if the terminal settings are present, the mode is exactly
     * "pay", the type is exactly "point" and Point is at least 1; the first failing group shows
     * its message and the rest are skipped.
     */
    private boolean validationPointParameterCheck(VanCallInfo paramInfo) {
        boolean rVal = true;
        // The do-while(false) block lets each failed check break straight out to the single
        // return.
        do {
            if (paramInfo == null ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.TaxCode) ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.SerialNo) ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.DownPassWord)) {
                _LOG_E("[E] 단말기 셋팅 값에 이상이 있습니다. 확인해주세요.(POINT)");
                rVal = false;
                break;
            }
            if (Util.StrUtil.isNullOrWhitespace(paramInfo.callMode) ||
                    !paramInfo.callMode.equals("pay") ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.payType) ||
                    !paramInfo.payType.equals("point")) {

                _LOG_E("[E] 호출 모드값에 이상이 있습니다. 확인해주세요.(POINT)");
                rVal = false;
                break;
            }

            // Zero or negative points are rejected; for example Point = 0 returns false.
            if (paramInfo.Point < 1) {
                _LOG_E("[E] 요청값에 이상이 있습니다. 확인해주세요. (POINT)");
                rVal = false;
                break;
            }
        } while (false);

        return rVal;
    }

    /**
     * Stamps the request with a UUID taken from the current time in milliseconds, sends it along
     * with the request fields and stores the request as pending; the receiver later needs that
     * UUID to accept the answer.
     */
    private int _kis_mobile_point_call(final VanCallInfo _callInfo) {
        int rVal = 0;

        try {
            Intent intent = new Intent(kisMobileAction);

            vanCallInfo                 = _callInfo;
            // The UUID is written into the caller's VanCallInfo object itself, so the caller sees
            // the new value too.
            vanCallInfo.UUID            = String.valueOf(System.currentTimeMillis());
            intent.putExtra("uuid", vanCallInfo.UUID);

            intent.putExtra("bizNo"             , vanCallInfo.TaxCode);
            intent.putExtra("serialNo"          , vanCallInfo.SerialNo);
            intent.putExtra("downPasswordNo"    , vanCallInfo.DownPassWord);
            intent.putExtra("type"              , vanCallInfo.payType);
            intent.putExtra("mode"              , vanCallInfo.callMode);


            intent.putExtra("point"             , vanCallInfo.Point);
            intent.putExtra("pointType"         , vanCallInfo.pointType);
            vanCallInfo = _callInfo;

            // Any failure while starting the activity, for example when no app handles the action,
            // is caught below and returned as -99997.
            intent.addFlags(_cfg_Intent_flag);
            _act.startActivity(intent);
            rVal = 0;

        } catch (Exception ex) {
            _LOG_E("[E] exeption : " + ex.getMessage());
            rVal = -99997;
        }

        return rVal;
    }

    /**
     * Returns -20009 when validation fails; otherwise it either sends the request at once or, when
     * pointType is blank, asks the user to pick one first.
     */
    private int KIS_MobilePoint(final VanCallInfo _callInfo) {

        // Clearing the pending request first means that, until the new Intent is built, no earlier
        // answer can pass the UUID check.
        vanCallInfo = null;

        if (this._act == null || this._ctx == null) throw new NullPointerException();

        String qntNo = Integer.toString(_callInfo.Point);

        if (validationPointParameterCheck(_callInfo) == false) return -20009;

        // Recorded only after validation passes, so a rejected request leaves the previous type
        // and mode in place.
        _bak_callType = "point";
        _bak_callMode = "pay";

        VanCallInfo callInfo= _callInfo;
        do {
            // With no pointType the method returns 0 after showing the dialog; the request is sent
            // only when the user picks an item, and dismissing the dialog sends nothing.
            if (Util.StrUtil.isNullOrWhitespace(_callInfo.pointType)) {

                final CharSequence[] item = {"OK캐시백", "SKT멤버십", "KT멤버십", "LGU+멤버십"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(_act, android.R.style.Theme_Dialog));

                builder.setTitle("포인트/맴버십 선택");
                builder.setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int position) {

                        // The four labels map by list position to the pointType codes in the
                        // switch; position 0, or any position without a case, keeps the first
                        // code.
                        String v = "ok";
                        switch (position) {
                            case 0: v = "ok"; break;
                            case 1: v = "skt"; break;
                            case 2: v = "kt"; break;
                            case 3: v = "lgt"; break;
                        }


                        // Writes the choice into the caller's object before sending, so pointType
                        // stays set on it afterwards.
                        final VanCallInfo _i = _callInfo;
                        _i.pointType = v;
                        _kis_mobile_point_call(_i);
                    }
                });
                builder.show();
                return 0;
            }
        } while (false);


        return _kis_mobile_point_call(callInfo);
    }

    /**
     * Same structure as the point check, but it needs type "cash", a non-blank ReceiptType and
     * ReceiptNo, and ChargeTotal of at least 1.
     */
    private boolean validationCashParameterCheck(VanCallInfo paramInfo) {
        boolean rVal = true;
        do {
            if (paramInfo == null ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.TaxCode) ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.SerialNo) ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.DownPassWord)) {
                _LOG_E("[E] 단말기 셋팅 값에 이상이 있습니다. 확인해주세요.(CASH)");
                rVal = false;
                break;
            }
            if (Util.StrUtil.isNullOrWhitespace(paramInfo.callMode) ||
                    !paramInfo.callMode.equals("pay") ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.payType) ||
                    !paramInfo.payType.equals("cash")) {

                _LOG_E("[E] 호출 모드값에 이상이 있습니다. 확인해주세요.(CASH)");
                rVal = false;
                break;
            }

            if (Util.StrUtil.isNullOrWhitespace(paramInfo.ReceiptType) ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.ReceiptNo) ||
                    paramInfo.ChargeTotal < 1) {
                _LOG_E("[E] 요청값에 이상이 있습니다. 확인해주세요. (CASH)");
                rVal = false;
                break;
            }
        } while (false);

        return rVal;
    }

    /**
     * Builds the cash Intent with the amount, tax-free and fee values plus the receipt type and
     * number, then marks the request pending under a fresh UUID exactly as the point call does.
     */
    private int _kis_mobile_cash(final VanCallInfo _callInfo) {
        int rVal = 0;

        try {
            Intent intent = new Intent(kisMobileAction);

            vanCallInfo                 = _callInfo;
            vanCallInfo.UUID            = String.valueOf(System.currentTimeMillis());
            intent.putExtra("uuid", vanCallInfo.UUID);

            intent.putExtra("bizNo"             , vanCallInfo.TaxCode);
            intent.putExtra("serialNo"          , vanCallInfo.SerialNo);
            intent.putExtra("downPasswordNo"    , vanCallInfo.DownPassWord);
            intent.putExtra("type"              , vanCallInfo.payType);
            intent.putExtra("mode"              , vanCallInfo.callMode);

            intent.putExtra("amount"          , vanCallInfo.ChargeTotal);
            intent.putExtra("taxFree"       , vanCallInfo.TaxExemption);
            intent.putExtra("fee"           , vanCallInfo.Fee);

            intent.putExtra("cashReceiptType", vanCallInfo.ReceiptType);
            intent.putExtra("cashReceiptNo" , (vanCallInfo.ReceiptNo));

            vanCallInfo = _callInfo;

            intent.addFlags(_cfg_Intent_flag);
            _act.startActivity(intent);
            rVal = 0;

        } catch (Exception ex) {
            _LOG_E("[E] exeption : " + ex.getMessage());
            rVal = -99997;
        }

        return rVal;
    }

    /**
     * Returns -20009 on invalid input, otherwise the result of starting the cash Intent.
     */
    private int KIS_MobileCash(final VanCallInfo _callInfo) {

        vanCallInfo = null;
        if (this._act == null || this._ctx == null) throw new NullPointerException();

        if (validationCashParameterCheck(_callInfo) == false) return -20009;

        _bak_callType = "cash";
        _bak_callMode = "pay";

        VanCallInfo tmps = _callInfo;

        // With _DBG_TestFlag equal to 1 the caller's amounts and receipt fields are replaced by
        // fixed test values before sending, and this happens after validation has checked the
        // original values.
        if (tmps._DBG_TestFlag == 1) {
            Toast.makeText(_ctx, "Test Cash Data...", Toast.LENGTH_LONG).show();
            tmps.ChargeTotal     = 1004;
            tmps.TaxExemption    = 0;
            tmps.Tax             = 0;
            tmps.Fee             = 0;
            tmps.ReceiptType     = "personal";
            tmps.ReceiptNo       = "01011111111";
        }

        return _kis_mobile_cash(tmps);
    }

    /**
     * Needs the terminal settings, mode "pay", type "card" and ChargeTotal of at least 1;
     * ReceiptType and ReceiptNo are not checked for cards.
     */
    private boolean validationCardParameterCheck(VanCallInfo paramInfo) {
        boolean rVal = true;
        do {
            if (paramInfo == null ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.TaxCode) ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.SerialNo) ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.DownPassWord)) {
                _LOG_E("[E] 단말기 셋팅 값에 이상이 있습니다. 확인해주세요.(CARD)");
                rVal = false;
                break;
            }
            if (Util.StrUtil.isNullOrWhitespace(paramInfo.callMode) ||
                    !paramInfo.callMode.equals("pay") ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.payType) ||
                    !paramInfo.payType.equals("card")) {

                _LOG_E("[E] 호출 모드값에 이상이 있습니다. 확인해주세요.(CARD)");
                rVal = false;
                break;
            }

            if (paramInfo.ChargeTotal < 1) {
                _LOG_E("[E] 요청값에 이상이 있습니다. 확인해주세요. (CARD)");
                rVal = false;
                break;
            }
        } while (false);

        return rVal;
    }

    /**
     * Same flow as the cash call, but it sends the installment months from intMonth instead of
     * receipt data.
     */
    private int _kis_mobile_card(final VanCallInfo _callInfo) {
        int rVal = 0;

        try {
            Intent intent = new Intent(kisMobileAction);

            vanCallInfo                 = _callInfo;
            vanCallInfo.UUID            = String.valueOf(System.currentTimeMillis());
            intent.putExtra("uuid", vanCallInfo.UUID);
            intent.putExtra("bizNo"             , vanCallInfo.TaxCode);
            intent.putExtra("serialNo"          , vanCallInfo.SerialNo);
            intent.putExtra("downPasswordNo"    , vanCallInfo.DownPassWord);
            intent.putExtra("type"              , vanCallInfo.payType);
            intent.putExtra("mode"              , vanCallInfo.callMode);




            intent.putExtra("amount"            , vanCallInfo.ChargeTotal);
            intent.putExtra("taxFree"           , vanCallInfo.TaxExemption);
            intent.putExtra("fee"               , vanCallInfo.Fee);
            intent.putExtra("installment"       , vanCallInfo.intMonth);



            vanCallInfo = _callInfo;

            intent.addFlags(_cfg_Intent_flag);
            _act.startActivity(intent);
            rVal = 0;

        } catch (Exception ex) {
            _LOG_E("[E] exeption : " + ex.getMessage());
            rVal = -99997;
        }

        return rVal;
    }

    /**
     * The test-flag block sets the receipt fields as well, but only the amount, tax-free and fee
     * values reach the card Intent.
     */
    private int KIS_MobileCard(final VanCallInfo _callInfo) {
        vanCallInfo = null;

        if (this._act == null || this._ctx == null) throw new NullPointerException();

        if (validationCardParameterCheck(_callInfo) == false) return -20009;

        _bak_callType = "card";
        _bak_callMode = "pay";

        final VanCallInfo tmps = _callInfo;
        if (tmps._DBG_TestFlag == 1) {
            Toast.makeText(_ctx, "Test Cash Data...", Toast.LENGTH_LONG).show();
            tmps.ChargeTotal     = 1004;
            tmps.TaxExemption    = 0;
            tmps.Tax             = 0;
            tmps.Fee             = 0;
            tmps.ReceiptType     = "personal";
            tmps.ReceiptNo       = "01011111111";
        }

        return _kis_mobile_card(tmps);
    }

    /**
     * A cancel must have mode exactly "cancel" and a blank payType, plus an approval number and
     * date that identify the transaction to reverse.
     */
    private boolean validationCancelParameterCheck(VanCallInfo paramInfo) {
        boolean rVal = true;
        do {
            if (paramInfo == null ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.TaxCode) ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.SerialNo) ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.DownPassWord)) {
                _LOG_E("[E] 단말기 셋팅 값에 이상이 있습니다. 확인해주세요.(CANCEL)");
                rVal = false;
                break;
            }
            if (Util.StrUtil.isNullOrWhitespace(paramInfo.callMode) ||
                    !paramInfo.callMode.equals("cancel") ||
                    !Util.StrUtil.isNullOrWhitespace(paramInfo.payType)) {

                _LOG_E("[E] 호출 모드값에 이상이 있습니다. 확인해주세요.(CANCEL)");
                rVal = false;
                break;
            }

            if (Util.StrUtil.isNullOrWhitespace(paramInfo.AppNo) ||
                    Util.StrUtil.isNullOrWhitespace(paramInfo.AppDate)){
                _LOG_E("[E] 요청값에 이상이 있습니다. 확인해주세요. (CANCEL)");
                rVal = false;
                break;

            }
        } while (false);

        return rVal;
    }

    /**
     * Sends the approval number and date together with the terminal settings; the type extra is
     * whatever blank value payType holds.
     */
    private int _kis_mobile_cancel(final VanCallInfo _callInfo) {
        int rVal = 0;

        try {
            Intent intent = new Intent(kisMobileAction);

            vanCallInfo                 = _callInfo;
            vanCallInfo.UUID            = String.valueOf(System.currentTimeMillis());
            intent.putExtra("uuid"              , vanCallInfo.UUID);

            intent.putExtra("bizNo"             ,  vanCallInfo.TaxCode);
            intent.putExtra("serialNo"          ,  vanCallInfo.SerialNo);
            intent.putExtra("downPasswordNo"    ,  vanCallInfo.DownPassWord);
            intent.putExtra("type"              ,  vanCallInfo.payType);
            intent.putExtra("mode"              ,  vanCallInfo.callMode);

            intent.putExtra("approvalNo"        ,  vanCallInfo.AppNo);
            intent.putExtra("approvalDate"      ,  vanCallInfo.AppDate);




            vanCallInfo = _callInfo;

            intent.addFlags(_cfg_Intent_flag);
            _act.startActivity(intent);
            rVal = 0;

        } catch (Exception ex) {
            _LOG_E("[E] exeption : " + ex.getMessage());
            rVal = -99997;
        }

        return rVal;
    }

    /**
     * Clears _bak_callType along with setting the mode, since a cancel answer is built the same
     * way whatever type was paid.
     */
    private int KIS_MobileCancel(final VanCallInfo _callInfo) {
        vanCallInfo = null;
        if (this._act == null || this._ctx == null) throw new NullPointerException();

        if (validationCancelParameterCheck(_callInfo) == false) return -20009;

        _bak_callType = "";
        _bak_callMode = "cancel";

        return _kis_mobile_cancel(_callInfo);
    }

    /**
     * Entry point: returns -20002 if VanType is not exactly "KIS", -20003 for an unknown callMode,
     * -20004 for an unknown payType and -20010 for unsupported point use; otherwise it returns
     * whatever the chosen KIS_Mobile* call returns.
     */
    public int MobileKIS_PayMentCall(final Context context, final VanCallInfo paramInfo) {

        try {

            if (paramInfo.VanType.equals("KIS")) {

            } else {
                _LOG_E("Van Type Failed : " + paramInfo.VanType);
                return -20002;
            }

            String callMode = paramInfo.callMode;
            // These comparisons are case-sensitive, unlike the case-insensitive ones in the
            // receiver, so "PAY" is rejected here with -20003.
            if (callMode.equals("pay")) {
                String type = paramInfo.payType;

                // A null payType makes the String switch throw NullPointerException, which the
                // catch below turns into -99997.
                switch (type) {
                    case "card":
                        return KIS_MobileCard(paramInfo);
                    case "cash":
                        return KIS_MobileCash(paramInfo);
                    case "point":
                        // -- 포인트 결제 지원여부 ...
                        if (Util.StrUtil.isNullOrWhitespace(paramInfo.CorpCode) || paramInfo.CorpCode.equals("10001")) {
                            _LOG_E("Not Support Point Pay ");
                            return -20010;
                        }
                        return KIS_MobilePoint(paramInfo);
                    default:
                        _LOG_E("Not Support PayType: " + paramInfo.payType);
                        return -20004;
                }
            } else if (callMode.equals("cancel")) {
                return KIS_MobileCancel(paramInfo);
            } else {
                _LOG_E("Pay Type Failed : " + paramInfo.callMode);
                return -20003;
            }

        } catch (Exception ex) {
            // Any exception thrown by validation or dispatch lands here, and the method falls
            // through to -99997.
            _LOG_E("KIS Exception Error. : ");
            ex.printStackTrace();
        }


        return -99997;

    }


    /**
     * Combines the pending request's context fields with the card answer's out* and in* keys. It
     * returns null if building throws, and the receiver then skips the callback.
     */
    private VanResultInfo _CreateCardResultInfo(final HashMap<String, String> result) {
        VanResultInfo result_info = new VanResultInfo();

        try {
            // Placeholder values that the receiver overwrites with 0 and "OK" on success.
            result_info.Result  = -99999;
            result_info.ResultMsg = "UKONWN";

            // Without a pending request the text fields fall back to "" and the type fields to
            // "~UKOWN~".
            result_info.WebUUID          = (vanCallInfo != null && vanCallInfo.WebUUID != null) ? vanCallInfo.WebUUID  : "";
            result_info.CustomerText     = (vanCallInfo         != null    ) ? vanCallInfo.CustomerText : "";
            result_info.VanType          = (vanCallInfo         != null    ) ? vanCallInfo.VanType : "~UKOWN~";
            result_info.callMode         = (vanCallInfo         != null    ) ? vanCallInfo.callMode : "~UKOWN~";
            result_info.payType          = (vanCallInfo         != null    ) ? vanCallInfo.payType : "~UKOWN~";
            result_info.ExtInfo          = (vanCallInfo         != null    ) ? vanCallInfo.ExtInfo : "";
            result_info.ExtInfo0         = "";
            result_info.ExtInfo1         = "";

            result_info.ResultCode    = result.get("outReplyCode");
            result_info.UUID          = result.get("UUID");
            result_info.AppNo         = result.get("outAuthNo");
            result_info.AppDate       = result.get("outAuthDate");
            result_info.FullResposeMsg = result.toString();
            result_info.MerchantRegNo = result.get("outMerchantRegNo");
            result_info.DisplayMsg    = result.get("outDisplayMsg");
            result_info.outReplyMsg1  = result.get("outReplyMsg1");
            result_info.AccepterCode  = result.get("outAccepterCode");
            result_info.AccepterName  = result.get("outAccepterName");
            String cardBinNo = result.get("cardBinNo");
            // Same 16-character '*' padding as in the receiver: a 6-digit BIN gains ten asterisks.
            if (cardBinNo != null && cardBinNo.length() < 16) {
                for (int i = cardBinNo.length(); i < 16; i++) {
                    cardBinNo = cardBinNo + "*";
                }
            }
            result_info.ResCardNo     = cardBinNo;

            result_info.IssuerCode    = result.get("outIssuerCode");
            result_info.IssuerName    = result.get("outIssuerName");

            // CardGubun stays "0" unless the answer carries a non-blank outJanAmt, which turns it
            // to "2".
            result_info.CardGubun     = "0";

            final String outJanAmt    = result.get("outJanAmt");

            if (Util.StrUtil.isNullOrWhitespace(outJanAmt) == false) {
                result_info.CardGubun = "2";
            }
            result_info.JanAmt        = outJanAmt;

            // These keys echo the amounts and terminal id as sent back by the external app, not
            // the values of the pending request.
            result_info.CatID         = result.get("inCatId");
            result_info.TranAmt       = result.get("inTranAmt");
            result_info.SvcAmt        = result.get("inSvcAmt");
            result_info.VatAmt        = result.get("inVatAmt");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result_info = null;
        }

        return result_info;
    }
    /**
     * Same context fields as the card builder; the answer part adds the cash receipt number and
     * type and leaves out the card data.
     */
    private VanResultInfo _CreateCashResultInfo(final HashMap<String, String> result) {
        VanResultInfo result_info = new VanResultInfo();

        try {
            result_info.Result  = -99999;
            result_info.ResultMsg = "UKONWN";

            result_info.WebUUID         = (vanCallInfo != null && vanCallInfo.WebUUID != null) ?  vanCallInfo.WebUUID       : "";
            result_info.CustomerText    = (vanCallInfo         != null   ) ?  vanCallInfo.CustomerText  : "";
            result_info.VanType         = (vanCallInfo         != null   ) ?  vanCallInfo.VanType : "~UKOWN~";
            result_info.callMode        = (vanCallInfo         != null   ) ?  vanCallInfo.callMode : "~UKOWN~";
            result_info.payType         = (vanCallInfo         != null   ) ?  vanCallInfo.payType : "~UKOWN~";
            result_info.ExtInfo         = (vanCallInfo         != null   ) ?  vanCallInfo.ExtInfo : "";
            result_info.ExtInfo0        = "";
            result_info.ExtInfo1        = "";

            result_info.ResultCode    = result.get("outReplyCode");
            result_info.UUID          = result.get("UUID");
            result_info.AppNo         = result.get("outAuthNo");
            result_info.AppDate       = result.get("outAuthDate");
            result_info.FullResposeMsg= result.toString();

            result_info.MerchantRegNo = result.get("outMerchantRegNo");
            result_info.DisplayMsg    = result.get("outDisplayMsg");

            result_info.CashReceiptNo   = result.get("outCashReceiptNo");
            result_info.CashReceiptType = result.get("outCashReceiptType");
        } catch (Exception ex) {
            ex.printStackTrace();
            result_info = null;
        }

        return result_info;
    }
    /**
     * Same context fields as the other builders; the answer part adds acquirer and issuer data
     * plus the three point balances.
     */
    private VanResultInfo _CreatePointResultInfo(final HashMap<String, String> result) {
        VanResultInfo result_info = new VanResultInfo();

        try {
            result_info.Result = -99999;
            result_info.ResultMsg = "UKONWN";

            result_info.WebUUID = (vanCallInfo != null && vanCallInfo.WebUUID != null) ? vanCallInfo.WebUUID : "";
            result_info.CustomerText = (vanCallInfo != null) ? vanCallInfo.CustomerText : "";
            result_info.VanType = (vanCallInfo != null) ? vanCallInfo.VanType : "~UKOWN~";
            result_info.callMode = (vanCallInfo != null) ? vanCallInfo.callMode : "~UKOWN~";
            result_info.payType = (vanCallInfo != null) ? vanCallInfo.payType : "~UKOWN~";
            result_info.ExtInfo = (vanCallInfo != null) ? vanCallInfo.ExtInfo : "";
            result_info.ExtInfo0 = "";
            result_info.ExtInfo1 = "";

            result_info.ResultCode = result.get("outReplyCode");
            result_info.UUID = result.get("UUID");
            result_info.AppNo = result.get("outAuthNo");
            result_info.AppDate = result.get("outAuthDate");
            result_info.FullResposeMsg = result.toString();

            result_info.MerchantRegNo = result.get("outMerchantRegNo");
            result_info.DisplayMsg = result.get("outDisplayMsg");

            result_info.AccepterCode = result.get("outAccepterCode");
            result_info.AccepterName = result.get("outAccepterName");

            result_info.IssuerCode = result.get("outIssuerCode");
            result_info.IssuerName = result.get("outIssuerName");

            // Point balances are kept as the strings received, with no parsing.
            result_info.AddedPoint = result.get("outAddedPoint");
            result_info.UsablePoint = result.get("outUsablePoint");
            result_info.TotalPoint = result.get("outTotalPoint");
        } catch (Exception ex) {
            ex.printStackTrace();
            result_info = null;
        }

        return result_info;
    }

    /**
     * Fills the same context fields from the pending request; the answer part carries approval,
     * merchant, acquirer and issuer data but no amounts.
     */
    private VanResultInfo _CreateCancelResultInfo(final HashMap<String, String> result) {
        VanResultInfo result_info = new VanResultInfo();

        try {
            result_info.Result      = -99999;
            result_info.ResultMsg     = "UKONWN";

            result_info.WebUUID            =  (vanCallInfo != null && vanCallInfo.WebUUID != null) ?  vanCallInfo.WebUUID : "";
            result_info.CustomerText       =  (vanCallInfo               != null    ) ?  vanCallInfo.CustomerText: "";
            result_info.VanType            =  (vanCallInfo               != null    ) ?  vanCallInfo.VanType: "~UKOWN~";
            result_info.callMode           =  (vanCallInfo               != null    ) ?  vanCallInfo.callMode: "~UKOWN~";
            result_info.payType            =  (vanCallInfo               != null    ) ?  vanCallInfo.payType : "~UKOWN~";

            result_info.ResultCode    = result.get("outReplyCode");
            result_info.UUID          = result.get("UUID");
            result_info.AppNo         = result.get("outAuthNo");
            result_info.AppDate       = result.get("outAuthDate");
            result_info.FullResposeMsg= result.toString();

            result_info.ExtInfo       = (vanCallInfo                  != null      )  ? vanCallInfo.ExtInfo  : "";
            result_info.ExtInfo0      = "";
            result_info.ExtInfo1      = "";

            result_info.MerchantRegNo = result.get("outMerchantRegNo");
            result_info.DisplayMsg    = result.get("outDisplayMsg");
            result_info.AccepterCode  = result.get("outAccepterCode");
            result_info.AccepterName  = result.get("outAccepterName");
            result_info.IssuerCode    = result.get("outIssuerCode");
            result_info.IssuerName    = result.get("outIssuerName");

        } catch (Exception ex) {
            ex.printStackTrace();
            result_info = null;
        }

        return result_info;
    }

    /**
     * Builds results that carry only a code and message together with the pending request's
     * context; the receiver then sets ResultCode itself where it needs one.
     */
    private VanResultInfo _CreateErrorResultInfo(final int resultCode, final String errMsg) {
        VanResultInfo result_info = new VanResultInfo();

        try {
            result_info.Result = resultCode;
            result_info.ResultMsg = errMsg;

            result_info.WebUUID = (vanCallInfo != null && vanCallInfo.WebUUID != null) ? vanCallInfo.WebUUID : "";
            result_info.CustomerText = (vanCallInfo != null) ? vanCallInfo.CustomerText : "";
            result_info.VanType = (vanCallInfo != null) ? vanCallInfo.VanType : "~UKOWN~";
            result_info.callMode = (vanCallInfo != null) ? vanCallInfo.callMode : "~UKOWN~";
            result_info.payType = (vanCallInfo != null) ? vanCallInfo.payType : "~UKOWN~";
            result_info.ExtInfo    = (vanCallInfo != null) ? vanCallInfo.ExtInfo : "";

            result_info.ExtInfo0 = "";
            result_info.ExtInfo1 = "";
        } catch (Exception ex) {
            ex.printStackTrace();
            result_info = null;
        }

        return result_info;
    }


}
