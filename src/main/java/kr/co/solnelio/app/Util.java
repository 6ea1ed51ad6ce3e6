/*
 * Static helpers shared across the app: encoding bitmaps and streams to byte arrays, reading byte
 * ranges from files, building size-limited thumbnails, lenient parsing of numbers, dates and
 * strings, storage path lookup, great-circle distance, simple dialogs, and running JavaScript
 * callbacks in a WebView. Most helpers catch their own failures and report them through a fallback
 * return value, such as null, a default, the current date, negative infinity or a negative status
 * code, so callers must test those results. makeJSCallText builds the "javascript:name( data )"
 * text that RunCallBackJsCallWithMake posts to a WebView, while RunCallBackJS posts text the
 * caller built already. No mutable state is kept, and the outer methods also use the nested
 * ConvUtil and StrUtil helpers.
 */
package kr.co.solnelio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

import junit.framework.Assert;

public class Util
{
    private static final String TAG = "SDK_Sample.Util";

    /**
     * Encodes the bitmap as PNG in memory. PNG is lossless, so the quality argument 100 has no
     * effect. With needRecycle true the bitmap is recycled right after encoding, so the caller
     * must not draw or reuse it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the URL with the default GET method and returns the body bytes only for HTTP 200.
     * For any other status, a malformed URL or an I/O failure, inStream stays null, reading it
     * inside inputStreamToByte throws, and that exception is caught there, so null is the single
     * failure result. Call it from a background thread, because Android throws a runtime exception
     * for network I/O on the main thread, and these catch blocks do not catch it.
     */
    public static byte[] getHtmlByteArray(final String url) {
        URL htmlUrl = null;
        InputStream inStream = null;
        try {
            htmlUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) htmlUrl.openConnection();
            if (connection.getResponseCode() == 200) {
                inStream = connection.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStreamToByte(inStream);
    }

    /**
     * Copies the stream one byte at a time until read returns -1 (end of stream) and returns
     * everything it read. A null stream or any read error returns null. The stream is not closed
     * here.
     */
    public static byte[] inputStreamToByte(InputStream is) {
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns len bytes starting at offset, or the whole file when len is -1. Returns null for a
     * null name, a missing file, a negative offset, a non-positive len (so an empty file with len
     * -1 also gives null) or a range that runs past the end. For example, a 100-byte file allows
     * offset 90 with len 10 but rejects len 11.
     */
    public static byte[] readFromFile(String fileName, int offset, int len) {

        if (fileName == null) { return null; }

        File file = new File(fileName);
        if (!file.exists()) {
            Log.i(TAG, "readFromFile: file not found");
            return null;
        }

        if (len == -1) { len = (int) file.length(); }

        Log.d(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

        if (offset < 0) {
            Log.e(TAG, "readFromFile invalid offset:" + offset);
            return null;
        }
        if (len <= 0) {
            Log.e(TAG, "readFromFile invalid len:" + len);
            return null;
        }
        if ((offset + len) > (int) file.length()) {
            Log.e(TAG, "readFromFile invalid file len:" + file.length());
            return null;
        }

        byte[] b = null;
        try {
            RandomAccessFile in = new RandomAccessFile(fileName, "r");
            b = new byte[len]; // read len bytes
            in.seek(offset);
            in.readFully(b);
            in.close();

        } catch (Exception e) {
            Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 이미지 썸네일 생성
     * @param imagePath  이미지 위치
     * @param targetHeight  세로 크기
     * @param targetWidth  가로 크기
     * @param isCrop crop or fit
     * @return 성공시 비트맵,  아니면 null
     */
    public static Bitmap extractThumbNail(String imagePath, int targetHeight, int targetWidth, boolean isCrop)
    {
        // Rejects a null or empty path and non-positive target sizes before any decoding. The
        // JUnit assertion throws AssertionFailedError, an Error that the OutOfMemoryError catch
        // below does not intercept.
        Assert.assertTrue(imagePath != null && !imagePath.equals("") && targetHeight > 0 && targetWidth > 0);

        Bitmap dstImage = null;
        Bitmap dstTempImage = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            // 이미지 사이즈만 확인한다.
            // 실데이터는 읽지 않도록 한다.
            options.inJustDecodeBounds = true;
            // In bounds-only mode the decoder returns no pixels and only fills outWidth and
            // outHeight, which the ratios below use.
            dstTempImage = BitmapFactory.decodeFile(imagePath, options);
            if (dstTempImage != null) { dstTempImage.recycle(); }

            Log.d(TAG, "extractThumbNail: round=" + (targetWidth) + "x" + (targetHeight) + ", crop=" + isCrop);
            // beY and beX say how many times larger the source is than the target on each axis.
            double beY = options.outHeight * 1.0 / targetHeight;
            double beX = options.outWidth * 1.0 / targetWidth;
            Log.d(TAG, "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
            // Crop takes the smaller ratio, so the decoded image still covers the target on both
            // axes before it is cut. Fit takes the larger ratio, so the whole image fits inside
            // the target. The cast truncates, so a ratio of 2.9 gives 2. The decoder also rounds
            // sample sizes down to a power of two.
            if (isCrop) {
                options.inSampleSize = (int) ((beY > beX) ? beX : beY);
            } else {
                options.inSampleSize = (int) ((beY < beX) ? beX : beY);
            }
            // A source smaller than the target gives a ratio below 1, which truncates to 0, so the
            // value is clamped to 1, meaning full resolution.
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // Raises the sample size until the source pixel count divided by it fits
            // MAX_DECODE_PICTURE_SIZE. For example, a 4000x3000 source (12,000,000 pixels) needs
            // at least 5, since 12,000,000 / 4 = 3,000,000 is still above 2,764,800.
            while (options.outHeight * options.outWidth / options.inSampleSize > MAX_DECODE_PICTURE_SIZE) {
                options.inSampleSize++;
            }

            // calculate size
            int newHeight = targetHeight;
            int newWidth = targetWidth;
            // Keeps the source aspect ratio: one side stays at its target and the other is scaled
            // from it. Crop example: a 1000x500 source with a 100x100 target has beY 5 and beX 10,
            // so the width becomes 100 x 1000 / 500 = 200, giving 200x100. Fit mode gives 100x50
            // instead.
            if (isCrop) {
                if (beY > beX) {
                    newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
                } else {
                    newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
                }
            } else {
                if (beY < beX) {
                    newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
                } else {
                    newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
                }
            }
            // Switches to a real pixel decode that uses the sample size computed above.
            options.inJustDecodeBounds = false;
            Log.i(TAG, "bitmap required size=" + newWidth + "x" + newHeight
                    + ", orig=" + options.outWidth + "x" + options.outHeight + ", sample=" + options.inSampleSize);
            dstTempImage = BitmapFactory.decodeFile(imagePath, options);
            if (dstTempImage == null) {
                Log.e(TAG, "bitmap decode failed");
                return null;
            }

            Log.i(TAG, "bitmap decoded size=" + dstTempImage.getWidth() + "x" + dstTempImage.getHeight());
            // Sampling only shrinks the image coarsely, so filtered scaling brings it to the exact
            // size computed above.
            dstImage = Bitmap.createScaledBitmap(dstTempImage, newWidth, newHeight, true);
            // createScaledBitmap returns its source when the size is already right; that one stays.
            if (dstImage != null && dstImage != dstTempImage) {
                dstTempImage.recycle();
                dstTempImage = dstImage;
            }

            if (isCrop) {
                // Cuts a targetWidth x targetHeight window from the center. In the 200x100 example
                // the left edge is (200 - 100) >> 1 = 50 and the top edge is 0.
                dstImage = Bitmap.createBitmap(dstTempImage,
                        (dstTempImage.getWidth() - targetWidth) >> 1,
                        (dstTempImage.getHeight() - targetHeight) >> 1,
                        targetWidth, targetHeight);
                if (dstImage != null && dstImage != dstTempImage) {
                    dstTempImage.recycle();
                    dstTempImage = dstImage;

                    Log.i(TAG, "bitmap croped size=" + dstTempImage.getWidth() + "x" + dstTempImage.getHeight());
                }
            }

            return dstTempImage;
        } catch(OutOfMemoryError e){
            Log.e(TAG, "decode bitmap failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Integer.parseInt throws on surrounding spaces, decimals or values outside the int range, so
     * inputs such as " 5" or "3.0" both yield default_return.
     */
    public static int parseInt(String str, int default_return )
    {
        try {

            if (!(str == null || str.length() <= 0)) {
                return Integer.parseInt(str);
            }

        } catch (Exception ex) {
        }


        // null, empty or parse error.
        return default_return;

    }



    /**
     * Upper bound of 2,764,800 pixels, against which extractThumbNail's sample-size loop checks
     * the source pixel count divided by the sample size.
     */
    private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;



    public static class DeviceInfo {

    }


    /**
     * True when StaticValues.DeepLink_TargetURLPath holds any non-whitespace text. The boxed
     * result is never null.
     */
    public static Boolean IsAppToApp(){

        return StrUtil.isNullOrWhitespace(StaticValues.DeepLink_TargetURLPath) == false;
    } /* IsAppToApp */

    /**
     * A null activity does nothing. isAppToApp is a boxed Boolean, so passing null throws
     * NullPointerException when it is unboxed in the test below.
     */
    public static void AppClose(Activity curActivity, Boolean isAppToApp){

        if(curActivity != null)
        {
            if(isAppToApp){
                // Temp DeepLink Path Clear...
                Intent intent = curActivity.getIntent();
                intent.setData(null);
            }
            curActivity.finish();
        }
    } /* AppClose */


    /**
     * Lenient converters that return fallback values instead of throwing.
     */
    public static class ConvUtil
    {
        /**
         * SimpleDateFormat.parse stops at the end of the pattern and ignores any trailing text. A
         * full date-time string passed here therefore yields midnight of that day in the default
         * time zone.
         */
        public static Date ConvDate(String strDtIf09YYYYMMDD){
            return ConvDate(strDtIf09YYYYMMDD, "yyyy-MM-dd");
        } // ConvDate


        /**
         * Reads the same layout that GetNowDateTimeYYYYMMdd_HHmmss writes.
         */
        public static Date ConvDateTime(String strDtIf23YYYYMMDDHHmmss){
            return ConvDate(strDtIf23YYYYMMDDHHmmss, "yyyy-MM-dd HH:mm:ss");
        } // ConvDateTime

        /* 값을 못 읽은 경우 현재 일시로 리턴한다. */
        public static Date ConvDate(String strDate, String strFormat){

            SimpleDateFormat f;

            // Null input is the one failure that returns null instead of the current date.
            if(strDate == null)
                return null;


            try{

                // SimpleDateFormat is lenient by default, so an out-of-range field such as month
                // 13 rolls into the next year instead of failing. An invalid pattern string also
                // ends in the catch below.
                f = new SimpleDateFormat(strFormat);
                return f.parse(strDate);
            }
            catch(Exception e){

                e.printStackTrace();
                return new Date();
            }

        } // ConvDate


        /**
         * Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3" or
         * "NaN". Null or unparsable text returns negative infinity, which callers must check for
         * as the failure value.
         */
        public static Double ConvDouble(String value){

            try {

                return Double.parseDouble(value);
            }
            catch ( Exception ex) {

                ex.printStackTrace();
                return Double.NEGATIVE_INFINITY;
            }

        } /* ConvDouble */
    } /* ConvUtil */



    /**
     * Unlike StrUtil.isNullOrWhitespace, a string of only spaces counts as non-empty here.
     */
    public static boolean isEmptyString(String strData){
        if(strData == null || strData.isEmpty()){
            return true;
        }
        else{
            return false;
        }
    }


    /**
     * Because StrUtil.STR_VAL tests for whitespace, blank text such as "   " is also replaced by
     * default_value.
     */
    public static String STR_VAL(String value, String default_value)
    {
        return StrUtil.STR_VAL(value, default_value);
    } // STR_VAL


    public static String DBG_GetPathInfo(Context curContext)
    {
        return "";
    }

    /**
     * Root of shared external storage. The two Public methods below return the shared Download and
     * Documents folders.
     */
    public static String GetSDPath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String GetPublicDownloadPath()
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static String GetPublicDocumentsPath()
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
    }

    /**
     * Returns a folder inside the app's own external files area rather than the shared folder, and
     * the system removes it when the app is uninstalled.
     */
    public static String GetDownloadPath(Context curContext)
    {
        return curContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static String GetDocumentsPath(Context curContext)
    {
        return curContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
    }



    /**
     * Blank here means null, empty, or made only of characters that Character.isWhitespace
     * accepts.
     */
    public static class StrUtil
    {
        public static String STR_VAL(String value, String default_value )
        {
            if( isNullOrWhitespace(value) ){
                return default_value;
            }
            else{
                return value;
            }

        } // STR_VAL

        /**
         * Only null or zero length count, so "  " is not empty here.
         */
        public static boolean isNullOrEmpty(String _str){
            if(_str == null || _str.length() == 0){

                return true;
            }
            else{

                return false;
            }
        } /* isNullOrEmpty */



        /**
         * Indicates whether a specified string is null, empty, or consists only of white-space characters.
         *
         * @param value The string to test.
         *
         * @return true if the value parameter is null or string.empty...  White-space characters.
         *
         */
        public static boolean isNullOrWhitespace(String value){
            return ((value) == null || isWhitespace(value)) ? true : false;
        } // isNullOrWhiteSpace


        /**
         * Returns true for the empty string because the loop never runs. Character.isWhitespace
         * rejects the non-breaking space U+00A0, so text made of those characters is not blank.
         */
        private static boolean isWhitespace(String s) {
            final int length = s.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (!Character.isWhitespace(s.charAt(i))) {
                        return false;
                    }
                }
            }
            return true;
        }  // isWhiteSpace


    } /* StrUtil */

    /**
     * Great-circle distance by the spherical law of cosines: acos gives the central angle, which
     * is converted to degrees, multiplied by 60 nautical miles per degree and then by 1.1515 to
     * get statute miles. Unit "K" converts to kilometres, "N" converts to nautical miles, and any
     * other string leaves miles. For example, (0,0) to (0,1) is 1 degree, about 69.09 miles or
     * 111.19 km.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        // Exactly equal points return 0 directly. For such points the acos argument can round
        // slightly above 1, where acos returns NaN.
        if ((lat1 == lat2) && (lon1 == lon2)) {
            return 0;
        }

        double dlongitude = lon1 - lon2;

        double dist = Math.toDegrees(Math.acos(Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2)) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(dlongitude)))) * 60 * 1.1515;
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    /**
     * Same formula and units as distance, with the result rounded to one decimal at the end.
     */
    private static double distance2(double lat1, double lon1, double lat2, double lon2, String unit) {

        if ((lat1 == lat2) && (lon1 == lon2)) {
            return 0;
        }

        double dlongitude = lon1 - lon2;

        double dist = Math.toDegrees(Math.acos(Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2)) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(dlongitude)))) * 60 * 1.1515;
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }

        // Rounds to one decimal: 69.09 becomes Math.round(690.9) / 10.0 = 69.1.
        double fResult = Math.round((dist * 10.0)) / 10.0;

        return (fResult);
    }

    public static String GetNowDateTimeYYYYMMdd_HHmmss(){

        // Uses the device's default time zone.
        LocalDateTime cur = LocalDateTime.now();
        // The layout ConvDateTime reads back: "yyyy-MM-dd HH:mm:ss".
        return cur.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static boolean isValidDate(String format) {
        DateTimeFormatter.ofPattern(format);
        try {
            // The argument itself is parsed as an ISO date: a four-digit year, two-digit month and
            // two-digit day joined by dashes. Parsing is strict, so a day that does not exist,
            // such as the 30th of February, returns false.
            LocalDate.parse(format);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }


    /**
     * Shows a title, a message and one confirm button wired to listener. With a null listener the
     * button only dismisses the dialog. ctx must be able to host a window, such as an Activity.
     */
    public static void ShowDialog(Context ctx, String title, String body, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title)
               .setMessage(body)
               .setPositiveButton("확인", listener);
        builder.show(); }


    public static void GetAppAndDeviceInfo() {
    }

    public  static String DBG_Appinfo(Context curContext)
    {
        StringBuilder sb_setting = new StringBuilder(4096);

        return sb_setting.toString();

    } /* DBG_Appinfo */

    public void SetDownloadFolderSetting(Context c, String setting_kyes) {
    }



    /**
     * Builds "javascript:" + name + "( " + data + " )" and inserts data as raw script text, so
     * string arguments must arrive already quoted. For example, name "onDone" with data "'ok'"
     * gives "javascript:onDone( 'ok' )", and blank data gives "javascript:onDone(  )". A blank
     * name shows a toast and returns null.
     */
    public static String makeJSCallText(Context cObj , String cb_fn_name, String cb_cddata) {

        try
        {
            if(StrUtil.isNullOrWhitespace(cb_fn_name)){
                Toast.makeText(cObj, "콜백 함수명이 잘못되었습니다.", Toast.LENGTH_SHORT).show();
            }
            else {

                String cb_fn_make = "javascript:" + cb_fn_name + "( ";

                if( StrUtil.isNullOrWhitespace(cb_cddata) == false ){

                    cb_fn_make += cb_cddata;
                }

                cb_fn_make += " )";
                return cb_fn_make;

            }

        }
        catch(Exception ex)
        {

            ex.printStackTrace();
            Toast.makeText(cObj, "콜백 함수생성에 실패 했습니다. [EX].", Toast.LENGTH_SHORT).show();
        }
        return null;

    } /* makeJSCallText */

    /**
     연동페이지에 콜백함수 호출 하기   **/
    public static int RunCallBackJsCallWithMake(Context cObj, WebView _wv, String cb_fn_name, String cb_cddata) {

        // Status codes: 0 queued, -10 no script text, -15 blank script text, -100 null WebView,
        // -9999 exception. Each failure also shows a toast.
        try
        {


            if(_wv != null)
            {

                String _cb_fn_text = makeJSCallText(cObj, cb_fn_name, cb_cddata );

                // Null means the name was blank or building failed, and makeJSCallText has already
                // shown a toast.
                if(_cb_fn_text == null){
                    return -10;
                }

                if(StrUtil.isNullOrWhitespace(_cb_fn_text)){

                    Toast.makeText(cObj, "웹뷰에서 실행할 부분이 잘못되었습니다. ", Toast.LENGTH_SHORT).show();
                    return -15;
                }

                // The outer post runs on the UI thread and queues a second post, so loadUrl runs
                // on a later pass of the message queue, after any work queued in between.
                _wv.post(() -> _wv.post(new Runnable() {
                    @Override
                    public void run() {
                        _wv.loadUrl(_cb_fn_text);
                    }
                }));

                // 0 means the call was queued, not that the script ran or succeeded.
                return 0; // OK
            }
            else
            {
                Toast.makeText(cObj, "웹뷰에 이상이 있습니다. ", Toast.LENGTH_SHORT).show();
                return -100;

            }

        }
        catch(Exception ex)
        {
            String exception = ex.toString();

            Toast.makeText(cObj, "콜백 함수 실행에 실패 했습니다. [EX]." , Toast.LENGTH_SHORT).show();

            return -9999;

        }


    } /* RunCallBackJsCallWithMake */


    /**
     연동페이지에 콜백함수 호출 하기   **/
    public static int RunCallBackJS(Context cObj, WebView _wv, String run_script) {
        try
        {


            if(_wv == null)
            {
                Toast.makeText(cObj, "웹뷰에 이상이 있습니다.(2) " , Toast.LENGTH_SHORT).show();

                return -100;
            }
            if(StrUtil.isNullOrWhitespace(run_script))
            {

                Toast.makeText(cObj, "웹뷰에서 실행할 부분이 잘못되었습니다.(2) ", Toast.LENGTH_SHORT).show();
                return -15;
            }

            // run_script goes to loadUrl unchanged. It needs the javascript: scheme, as
            // makeJSCallText produces, to run in the current page; any other URL makes the WebView
            // navigate. The double post delays loadUrl the same way as in
            // RunCallBackJsCallWithMake.
            _wv.post( () -> _wv.post(new Runnable() {
                @Override
                public void run() {
                    _wv.loadUrl(run_script);
                }

            }));

            // Uses the same codes as RunCallBackJsCallWithMake, except -10.
            return 0; // OK
        }
        catch(Exception ex)
        {
            // The exception falls through to the shared toast and -9999 below.
            String exception = ex.toString();

        }

        Toast.makeText(cObj, "콜백 함수 실행에 실패 했습니다.(2) [EX]." , Toast.LENGTH_SHORT).show();
        return -9999;

    } /* RunCallBackJS */



} /* My Util Class */
