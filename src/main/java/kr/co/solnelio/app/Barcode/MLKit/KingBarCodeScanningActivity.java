/*
 * Scans barcodes with the camera and returns the first decoded value two ways: to a shared WebView
 * by calling a JavaScript function, and to the caller as an activity result. onCreate reads
 * options from the OptionJsonStr extra and sets up a flashlight switch, and initCameraScan applies
 * the beep and vibrate options. Each analysis result pauses image analysis and records the first
 * barcode. It then either returns at once or shows a dialog with the marked capture, where confirm
 * returns and cancel resumes scanning. ReadBarcode is the state these steps share.
 */
package kr.co.solnelio.app.Barcode.MLKit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.view.viewfinderview.ViewfinderView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.solnelio.app.AppCfg.StaticAppCfg;
import kr.co.solnelio.app.Barcode.ActBarcodeReaderOption;
import kr.co.solnelio.app.Barcode.MLKit.ext.Func;
import kr.co.solnelio.app.R;
import kr.co.solnelio.app.StaticValues;
import kr.co.solnelio.app.Util;

public class KingBarCodeScanningActivity extends KingBarCodeCameraScanActivity {

    /**
     * Callers must compare the result code with these constants. They are the platform's
     * RESULT_OK (-1) and RESULT_CANCELED (0), so leaving with the back key reads as a failure.
     */
    public final static int RES_FAILED = 0;
    public final static int RES_OK = -1;

    private final String _TAG_ = "KingBarCodeScanningActivity";
    private SwitchCompat switchFlashLightOnOff;
    /**
     * Copied from the options in onCreate; it chooses between returning at once and asking in a
     * dialog.
     */
    boolean IsShowResultDialog = false;
    private CameraScan<List<Barcode>> mCameraScan;

    /**
     * Holds defaults until onCreate replaces it with parsed options.
     */
    private ActBarcodeReaderOption _opt = new ActBarcodeReaderOption();
    /**
     * Last accepted value; empty means none yet. _barcodeResult skips a value equal to it, and the
     * dialog's cancel clears it.
     */
    String ReadBarcode = "";
    private long lastTimeStamp;
    /**
     * Takes the JavaScript callback name from the app config, or uses barcodeScanResult when that
     * name is null or blank. With ReadBarcode 12345 the script becomes
     * javascript:barcodeScanResult("12345", true). The activity result is set and the activity
     * finished whether or not a WebView exists.
     */
    private void ReturnResult(){
        ////////////////// 웹뷰를 사용해서 결과 전달 시작
        WebView _wb = StaticValues.webView ;

        if(_wb != null){

            String barcodeScanSingleResultCbName = null;
            if(Util.StrUtil.isNullOrWhitespace(StaticAppCfg.APP_RUN_BARCODE.barcodeScanSingleResultCbName)==false){
                barcodeScanSingleResultCbName = StaticAppCfg.APP_RUN_BARCODE.barcodeScanSingleResultCbName;
            }
            else{
                barcodeScanSingleResultCbName = "barcodeScanResult";
            }
            Log.d(_TAG_, "Result FnName :" + barcodeScanSingleResultCbName);
            try{
                String RetWebURLCBName = barcodeScanSingleResultCbName;
                // Both posts go through the WebView's message queue, so the script runs on the
                // WebView's thread after two queued turns.
                _wb.post(new Runnable() {
                    @Override
                    public void run() {
                        _wb.post(new Runnable() {
                            public void run() {

                                // The scanned text is passed as an escaped JS string literal
                                String script = "javascript:"+RetWebURLCBName+"("+ JSONObject.quote(ReadBarcode) +", true)";
                                Log.d(_TAG_ , "Result Return JS Run : " + script);
                                // evaluateJavascript does not URL-decode the script; "javascript:" is read as a label
                                _wb.evaluateJavascript(script, null);
                            }
                        });
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            // With no WebView only a toast is shown; the activity result below is still sent.
            Toast.makeText(this, "웹뷰에 이상이 있습니다.",  Toast.LENGTH_SHORT).show();
        }
        ////////////////// 웹뷰를 사용해서 결과 전달 종료

        Intent resultIntent = new Intent();
        resultIntent.putExtra("barcode", ReadBarcode);
        setResult(RES_OK, resultIntent);
        finish();

    }


    /**
     * Sends RES_FAILED with an empty barcode extra and closes the activity.
     */
    private void ReturnFaileResult(){
        Intent resultIntent = new Intent();
        resultIntent.putExtra("barcode", "");
        setResult(RES_FAILED, resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
         if(intent != null){
             intent.getStringExtra("ExtOpt");
            String OptionjsonStr = intent.getStringExtra("OptionJsonStr");
            if(Util.StrUtil.isNullOrWhitespace(OptionjsonStr) == false){
                Log.d(_TAG_, "SET OPTION VALUE : " +OptionjsonStr);
                ObjectMapper mapper = new ObjectMapper();
                try {
                    // Jackson fills only the keys present and leaves the rest at defaults. On a
                    // parse error, _opt becomes a fresh default object.
                    this._opt = mapper.readValue(OptionjsonStr, ActBarcodeReaderOption.class);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    this._opt = new ActBarcodeReaderOption();
                }
            }
            else{
                // Without the extra, _opt keeps its defaults.
                Log.w(_TAG_,"Recive Intetent :Option Data.... Empty ..");
            }
        }
        else {
            Log.w(_TAG_,"Recive Intetent .... Empty ..");
        }

        ViewfinderView viewfinderView = findViewById(getViewfinderViewId());
        if(viewfinderView != null) {
            viewfinderView.setFramePadding(3, 3,3,3);

        }

        this.IsShowResultDialog = this._opt.IsUILastCaptureVisiable;

        mCameraScan = getCameraScan();
        switchFlashLightOnOff = findViewById(R.id.switch_flashlight_onoff);

        // mCameraScan was just fetched; when it is null or has no flash unit, the switch is
        // hidden.
        if (!hasFlash()) {
            switchFlashLightOnOff.setVisibility(View.GONE);
        } else {
            // The torch is switched only when its state differs from the one requested, and each
            // change shows a toast.
            switchFlashLightOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (getCameraScan() != null && getCameraScan().hasFlashUnit() && !getCameraScan().isTorchEnabled()) {
                        getCameraScan().enableTorch(true);
                        Toast.makeText(this, "손전등 켜짐", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (getCameraScan() != null && getCameraScan().hasFlashUnit() && getCameraScan().isTorchEnabled()) {
                        getCameraScan().enableTorch(false);
                        Toast.makeText(this, "손전등 꺼짐", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }



    }


    private boolean hasFlash() {
        if (mCameraScan != null) {
            return mCameraScan.hasFlashUnit();
        }
        return false;
    }

    @Override
    public void initCameraScan(CameraScan<List<Barcode>> cameraScan) {
        super.initCameraScan(cameraScan);
        // 根据需要设置CameraScan相关配置

        cameraScan.setPlayBeep(_opt.EnableBeep).setVibrate(_opt.EnableVibrate);

        // Clears the last value so the first scan is not taken for a repeat.
        this.ReadBarcode = "";


    }




    /**
     * Accepts a barcode only when its display value is non-null and differs from ReadBarcode. For
     * example, after 123 is read, another 123 returns here without changing ReadBarcode or
     * lastTimeStamp.
     */
    private void _barcodeResult(Barcode barcode){
        if(barcode.getDisplayValue() == null) return;
        if(barcode.getDisplayValue().equals(this.ReadBarcode))return;
        this.ReadBarcode = barcode.getDisplayValue();
        lastTimeStamp = new Date().getTime();
        try {
            String strStamp = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date(lastTimeStamp)));
        }catch (Exception iex){
            Log.w(_TAG_, iex.toString());
            String strStamp  = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date()));
        }
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<List<Barcode>> result) {

        // 停止分析
        final CameraScan _cam = getCameraScan();
        // Analysis stays off while this result is handled; only the dialog buttons turn it back
        // on.
        _cam.setAnalyzeImage(false);
        StringBuilder content = new StringBuilder();
        Bitmap bitmap = result.getBitmap();
        if (bitmap != null) {
            // 绘制识别到的二维码的矩形框
            bitmap = Func.drawRect(bitmap, new Func.DrawBlock() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    List<Barcode> barCodes = result.getResult();
                    if (barCodes != null && barCodes.size() > 0) {
                        Rect rect = barCodes.get(0).getBoundingBox();
                        if (rect != null) {
                            canvas.drawRect(rect, paint);
                        }
                    }
                }
            });


        }

        List<Barcode> barcodes = result.getResult();
        // Only the first barcode is used, even when several are found.
        if (barcodes != null && barcodes.size() > 0) {
            // 二维码的信息
            Barcode barcode = barcodes.get(0);

            content.append("[0] ").append(barcode.getDisplayValue()).append("\n");
            _barcodeResult(barcode);

        }

        // If the list was empty, ReadBarcode keeps its earlier value, and that value is shown here
        // and returned below.
        Toast.makeText(this,"Barcode : " + this.ReadBarcode, Toast.LENGTH_SHORT).show();

        // 弹出扫描结果
        if(this.IsShowResultDialog){
            AppDialogConfig config = new AppDialogConfig(this, R.layout.barcode_result_dialog);
            config.setContent(content)
                    .setOnClickConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppDialog.INSTANCE.dismissDialog();
                            // 重新开始分析
                            _cam.setAnalyzeImage(true);
                            ReturnResult();
                        }
                    })
                    .setOnClickCancel(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppDialog.INSTANCE.dismissDialog();
                            _cam.setAnalyzeImage(true);
                            // Clearing it lets the same code be accepted again on the next scan.
                            ReadBarcode = "";
                        }
                    });


            ((ImageView) config.getView(R.id.ivDialogContent)).setImageBitmap(bitmap);
            AppDialog.INSTANCE.showDialog(config, false);
        }
        else{
            // Without the dialog, the result goes back at once.
            ReturnResult();

        }
    }

    @Override
    public void onScanResultFailure() {
    }
}
