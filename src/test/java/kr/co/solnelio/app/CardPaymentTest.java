/*
 * Exercises card, cash, point and cancel requests from the page through JSReqVanPayMentCall,
 * checks the intent started for the KIS payment app, and answers with a broadcast carrying a
 * "result" map, as that app would. What the page gets is read from the WebView's last loaded URL,
 * which must match CB, javascript:AppVanTermCBVal.<name>('<json>');, and callback() unescapes that
 * JSON before parsing it. TERM supplies the terminal fields that a valid KIS request carries, and
 * requests lacking them are refused. setUp clears VanModule's static _init_van by reflection
 * before building MainActivity, so each test's activity is the one VanModule binds to.
 */
package kr.co.solnelio.app;

import static kr.co.solnelio.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.solnelio.app.setup.DeviceSetup;
import kr.co.solnelio.app.van.VanModule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Card payment: the page's JSReqVanPayMentCall, the KIS payment app's intent, and its answer back to the page. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    /**
     * Ends with a comma, so the request-specific fields follow it inside the braces, as in "{" +
     * TERM + "\"callMode\":...}".
     */
    private static final String TERM = "\"VanType\":\"KIS\",\"TaxCode\":\"1234567890\",\"SerialNo\":\"S-01\",\"DownPassWord\":\"2580\",\"WebUUID\":\"w-1\",";
    /**
     * Group 1 is the callback name; group 2 is the single-quoted argument, still
     * backslash-escaped.
     */
    private static final Pattern CB = Pattern.compile("javascript:AppVanTermCBVal\\.(\\w+)\\('(.*)'\\);");
    private Application app;
    private AndroidBridge page;
    private WebView wv;

    @Before
    public void setUp() throws Exception {
        // VanModule binds to the first MainActivity of the process; each test starts as a fresh process does.
        Field init = VanModule.class.getDeclaredField("_init_van");
        init.setAccessible(true);
        // The field is static, so the target object is null; without this reset a later test's
        // activity would not be bound.
        init.setBoolean(null, false);
        app = RuntimeEnvironment.getApplication();
        // The page is loaded from the local server's base URL, which AppTestSupport.server() has
        // cleared for this test.
        AppTestSupport.setUpDone(AppTestSupport.server().baseUrl() + "/pda/SOLNL", DeviceSetup.SCANNER_PHONE);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        wv = a.findViewById(R.id.webview);
        await(() -> shadowOf(wv).getLastLoadedUrl() != null);
        page = a.getBridge();
    }

    /**
     * Returns the activity started by the request, or null when none was started, which the tests
     * use to show that the KIS app was not called. With flag 1, error callbacks carry details in
     * ExtInfo0; with 0, the truncated-JSON case leaves it null.
     */
    private Intent pay(String json, int flag) {
        page.JSReqVanPayMentCall(json, flag);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The KIS payment app's answer: a broadcast carrying its result map. */
    private void answer(String... kv) {
        HashMap<String, String> result = new HashMap<>();
        // Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) result.put(kv[i], kv[i + 1]);
        // The map's "UUID" has to equal the request's "uuid" extra, or the answer is ignored, as
        // shown at the end of the first test.
        app.sendBroadcast(new Intent(Intent.ACTION_MAIN).putExtra("result", result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page callback last run: its name and the result JSON as the page reads it. */
    private JSONObject callback(String name) throws Exception {
        Matcher m = CB.matcher(shadowOf(wv).getLastLoadedUrl());
        assertTrue(shadowOf(wv).getLastLoadedUrl(), m.matches());
        assertEquals(name, m.group(1));
        StringBuilder js = new StringBuilder();
        for (int i = 0; i < m.group(2).length(); i++) {
            char c = m.group(2).charAt(i);
            // A backslash is dropped and the character after it is kept as is, e.g. O\'Neil
            // becomes O'Neil.
            js.append(c == '\\' ? m.group(2).charAt(++i) : c);
        }
        return new JSONObject(js.toString());
    }

    @Test
    public void cardPaymentIsSentWithItsAmountsAndTheApprovalReachesPaymentOK() throws Exception {
        // The apostrophe in CustomerText checks that it survives the single-quoted JavaScript
        // argument.
        Intent kis = pay("{" + TERM + "\"callMode\":\"pay\",\"payType\":\"card\",\"ChargeTotal\":11000,\"TaxExemption\":1000,\"Fee\":500,\"intMonth\":3,\"CustomerText\":\"O'Neil\"}", 0);
        assertEquals("com.kismobile.pay", kis.getAction());
        assertEquals(11000, kis.getIntExtra("amount", -1));
        assertEquals(1000, kis.getIntExtra("taxFree", -1));
        assertEquals(500, kis.getIntExtra("fee", -1));
        assertEquals(3, kis.getIntExtra("installment", -1));
        assertEquals("card", kis.getStringExtra("type"));
        assertEquals("pay", kis.getStringExtra("mode"));
        assertEquals("1234567890", kis.getStringExtra("bizNo"));
        assertEquals("S-01", kis.getStringExtra("serialNo"));
        assertEquals("2580", kis.getStringExtra("downPasswordNo"));

        // The answer echoes the request's uuid, which is what ties it to this payment.
        answer("outReplyCode", "0000", "UUID", kis.getStringExtra("uuid"), "outAuthNo", "30012345", "outAuthDate", "261217",
                "cardBinNo", "53123456", "outIssuerName", "KB국민", "outAccepterName", "KB매입", "inTranAmt", "11000");
        JSONObject ok = callback("PaymentOK");
        assertEquals(0, ok.getInt("Result"));
        assertEquals("card", ok.getString("payType"));
        assertEquals("w-1", ok.getString("WebUUID"));
        assertEquals("O'Neil", ok.getString("CustomerText"));
        assertEquals(kis.getStringExtra("uuid"), ok.getString("UUID"));
        assertEquals("30012345", ok.getString("AppNo"));
        // The returned card number is the eight-digit bin from cardBinNo padded with eight
        // asterisks to sixteen characters.
        assertEquals("53123456********", ok.getString("ResCardNo"));
        assertEquals("KB국민", ok.getString("IssuerName"));
        assertEquals("KB매입", ok.getString("AccepterName"));
        assertEquals("11000", ok.getString("TranAmt"));

        // Blanking the page first means that any callback would replace about:blank; a UUID of "1"
        // leaves it in place.
        wv.loadUrl("about:blank");
        answer("outReplyCode", "0000", "UUID", "1", "outAuthNo", "1");
        assertEquals("an answer without the request's UUID is not the KIS app's", "about:blank", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void cancelReachesCancelOK() throws Exception {
        Intent kis = pay("{" + TERM + "\"callMode\":\"cancel\",\"AppNo\":\"30012345\",\"AppDate\":\"261217\"}", 0);
        assertEquals("cancel", kis.getStringExtra("mode"));
        assertEquals("30012345", kis.getStringExtra("approvalNo"));
        assertEquals("261217", kis.getStringExtra("approvalDate"));
        answer("outReplyCode", "0000", "UUID", kis.getStringExtra("uuid"), "outAuthNo", "30012345", "outAuthDate", "261217", "outIssuerName", "KB국민");
        JSONObject ok = callback("CancelOK");
        assertEquals(0, ok.getInt("Result"));
        assertEquals("cancel", ok.getString("callMode"));
        assertEquals("30012345", ok.getString("AppNo"));
    }

    @Test
    public void aDeclinedOrEmptyAnswerReachesThePageAsAFailure() throws Exception {
        pay("{" + TERM + "\"callMode\":\"pay\",\"payType\":\"card\",\"ChargeTotal\":11000}", 0);
        // Reply code 8035 arrives as Failed with Result -29000 and the code in ResultCode; the
        // newline in the display message reaches the page as a backslash followed by n.
        answer("outReplyCode", "8035", "outDisplayMsg", "한도 초과\n다른 카드");
        JSONObject failed = callback("Failed");
        assertEquals(-29000, failed.getInt("Result"));
        assertEquals("8035", failed.getString("ResultCode"));
        assertEquals("한도 초과\\n다른 카드", failed.getString("outReplyMsg1"));
        assertEquals("w-1", failed.getString("WebUUID"));

        // A broadcast without a result map reaches the page as Error, Result -29999, ResultCode
        // "EXCEPTION".
        app.sendBroadcast(new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject error = callback("Error");
        assertEquals(-29999, error.getInt("Result"));
        assertEquals("EXCEPTION", error.getString("ResultCode"));
    }

    @Test
    public void cashAndPointPayments() throws Exception {
        // A cash payment passes the receipt type and number through as cashReceiptType and
        // cashReceiptNo.
        Intent kis = pay("{" + TERM + "\"callMode\":\"pay\",\"payType\":\"cash\",\"ChargeTotal\":5000,\"ReceiptType\":\"personal\",\"ReceiptNo\":\"01012345678\"}", 0);
        assertEquals("cash", kis.getStringExtra("type"));
        assertEquals(5000, kis.getIntExtra("amount", -1));
        assertEquals("personal", kis.getStringExtra("cashReceiptType"));
        assertEquals("01012345678", kis.getStringExtra("cashReceiptNo"));
        answer("outReplyCode", "0000", "UUID", kis.getStringExtra("uuid"), "outAuthNo", "C-77", "outCashReceiptNo", "01012345678", "outCashReceiptType", "personal");
        JSONObject cash = callback("PaymentOK");
        assertEquals("cash", cash.getString("payType"));
        assertEquals("C-77", cash.getString("AppNo"));
        assertEquals("01012345678", cash.getString("CashReceiptNo"));

        // Left without its closing brace so that the two calls below can either add pointType or
        // close it without one.
        String point = "{" + TERM + "\"CorpCode\":\"20001\",\"callMode\":\"pay\",\"payType\":\"point\",\"Point\":300";
        kis = pay(point + ",\"pointType\":\"ok\"}", 0);
        assertEquals("point", kis.getStringExtra("type"));
        assertEquals(300, kis.getIntExtra("point", -1));
        assertEquals("ok", kis.getStringExtra("pointType"));
        answer("outReplyCode", "0000", "UUID", kis.getStringExtra("uuid"), "outAuthNo", "P-1", "outAddedPoint", "30", "outTotalPoint", "1330");
        JSONObject ok = callback("PaymentOK");
        assertEquals("point", ok.getString("payType"));
        assertEquals("30", ok.getString("AddedPoint"));
        assertEquals("1330", ok.getString("TotalPoint"));

        // Without pointType no intent is started; instead a four-item list dialog appears, and
        // picking position 1 starts the request with "skt".
        assertNull("no point type: the user picks one first", pay(point + "}", 0));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, items.getAdapter().getCount());
        items.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("skt", shadowOf(app).getNextStartedActivity().getStringExtra("pointType"));
    }

    @Test
    public void unreadableUnsupportedAndFaultyRequestsReachThePageWithTheirCodes() throws Exception {
        // Truncated JSON returns Result -100, and payType falls back to "pay".
        pay("{\"VanType\":\"KIS\",", 0);
        JSONObject e = callback("Error");
        assertEquals(-100, e.getInt("Result"));
        assertEquals("pay", e.getString("payType"));
        assertTrue(e.isNull("ExtInfo0"));
        // With flag 1 the unknown field's name shows up in ExtInfo0.
        pay("{\"VanType\":\"KIS\",\"NoSuchField\":1}", 1);
        assertTrue(callback("Error").getString("ExtInfo0").contains("NoSuchField"));

        // KICC gets Error with Result -10000 and keeps the request's WebUUID.
        pay("{\"VanType\":\"KICC\",\"WebUUID\":\"w-2\",\"callMode\":\"pay\",\"payType\":\"card\",\"ChargeTotal\":100}", 0);
        e = callback("Error");
        assertEquals(-10000, e.getInt("Result"));
        assertEquals("w-2", e.getString("WebUUID"));

        // NICE starts nothing and calls fn_PaymentFailed instead of an AppVanTermCBVal callback.
        assertNull(pay("{\"VanType\":\"NICE\",\"callMode\":\"pay\",\"payType\":\"card\",\"ChargeTotal\":100}", 0));
        assertEquals("javascript:fn_PaymentFailed('pay', ' ~ 미지원 VAN ~ ', '');", shadowOf(wv).getLastLoadedUrl());

        // With no VanType at all the request fails with a NullPointerException, reported as -99997
        // with its text in ExtInfo0 under flag 1.
        pay("{\"callMode\":\"pay\",\"payType\":\"card\"}", 1);
        e = callback("Error");
        assertEquals(-99997, e.getInt("Result"));
        assertTrue(e.getString("ExtInfo0"), e.getString("ExtInfo0").contains("NullPointerException"));
    }

    @Test
    public void requestsTheKisModuleRejectsAreShownAndReportedWithoutCallingTheApp() throws Exception {
        // Each row holds a request body and the toast it must show: missing terminal fields, zero
        // amounts, a cash request without ReceiptNo, an unsupported point CorpCode, cancel with a
        // payType, cancel without AppNo, and unknown payType or callMode.
        String[][] cases = {
                {"\"VanType\":\"KIS\",\"callMode\":\"pay\",\"payType\":\"card\",\"ChargeTotal\":100", "[E] 단말기 셋팅 값에 이상이 있습니다. 확인해주세요.(CARD)"},
                {TERM + "\"callMode\":\"pay\",\"payType\":\"card\",\"ChargeTotal\":0", "[E] 요청값에 이상이 있습니다. 확인해주세요. (CARD)"},
                {TERM + "\"callMode\":\"pay\",\"payType\":\"cash\",\"ChargeTotal\":100,\"ReceiptType\":\"personal\"", "[E] 요청값에 이상이 있습니다. 확인해주세요. (CASH)"},
                {TERM + "\"callMode\":\"pay\",\"payType\":\"point\",\"CorpCode\":\"20001\",\"Point\":0", "[E] 요청값에 이상이 있습니다. 확인해주세요. (POINT)"},
                {TERM + "\"callMode\":\"pay\",\"payType\":\"point\",\"CorpCode\":\"10001\",\"Point\":10", "Not Support Point Pay "},
                {TERM + "\"callMode\":\"cancel\",\"payType\":\"card\",\"AppNo\":\"1\",\"AppDate\":\"261217\"", "[E] 호출 모드값에 이상이 있습니다. 확인해주세요.(CANCEL)"},
                {TERM + "\"callMode\":\"cancel\",\"AppDate\":\"261217\"", "[E] 요청값에 이상이 있습니다. 확인해주세요. (CANCEL)"},
                {TERM + "\"callMode\":\"pay\",\"payType\":\"gift\"", "Not Support PayType: gift"},
                {TERM + "\"callMode\":\"refund\"", "Pay Type Failed : refund"},
        };
        for (String[] c : cases) {
            // Toasts and the page are cleared for each case, so every check sees only that case's
            // output.
            ShadowToast.reset();
            wv.loadUrl("about:blank");
            assertNull(c[1], pay("{" + c[0] + "}", 0));
            assertTrue(c[1], ShadowToast.showedToast(c[1]));
            // The specific message is followed by "CALL ERROR " as the last toast, and the page
            // gets Error with Result -99998.
            assertEquals("CALL ERROR ", ShadowToast.getTextOfLatestToast());
            JSONObject e = callback("Error");
            assertEquals(c[1], -99998, e.getInt("Result"));
        }
    }
}
