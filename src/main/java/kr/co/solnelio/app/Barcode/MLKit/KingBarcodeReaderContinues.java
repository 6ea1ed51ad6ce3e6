/*
 * Runs a continuous barcode scanning screen: it shows the camera preview, collects each newly read
 * code into an on-screen list, and hands the whole list back to JavaScript in a shared WebView as
 * a JSON string. onCreate reads options from an intent JSON extra, builds the list and buttons,
 * then creates, configures and starts the CameraScan, asking for camera permission if needed. Each
 * analysis result pauses analysis, draws the first code's bounding box on the frame, filters
 * repeats against the last read value and the list, and then resumes analysis after a configured
 * delay. Confirm, and back when the option allows it, send the list to the WebView callback and
 * finish. A static instance reference lets the shared back callback reach the live activity.
 */
package kr.co.solnelio.app.Barcode.MLKit;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.BaseCameraScan;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.util.PermissionUtils;
import com.king.view.viewfinderview.ViewfinderView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.solnelio.app.AppCfg.StaticAppCfg;
import kr.co.solnelio.app.Barcode.ActBarcodeReaderOption;
import kr.co.solnelio.app.Barcode.ListViewBarCodeAdapter;
import kr.co.solnelio.app.Barcode.ListViewBarCodeItems;
import kr.co.solnelio.app.Barcode.MLKit.analyze.KingBarcodeScanningAnalyzer;
import kr.co.solnelio.app.Barcode.MLKit.ext.Func;
import kr.co.solnelio.app.LibUtil.UIUtil;
import kr.co.solnelio.app.R;
import kr.co.solnelio.app.StaticValues;
import kr.co.solnelio.app.Util;

/**
 * Implements the scan result callback so that the CameraScan configured in initCameraScan delivers
 * every analysis result to onScanResultCallback on this activity.
 */
public class KingBarcodeReaderContinues extends AppCompatActivity implements CameraScan.OnScanResultCallback<List<Barcode>> {

    /**
     * Request code passed to requestPermission and matched in onRequestPermissionsResult; results
     * with any other code go only to the superclass.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0x86;
    protected ViewfinderView viewfinderView;
    protected PreviewView previewView;
    private CameraScan<List<Barcode>> mCameraScan;
    private SwitchCompat switchFlashLightOnOff;
    private final String _TAG_ = "KingBarcodeReaderContinues";

    /**
     * Set in onCreate after the base UI is built and cleared in onDestroy; the shared back
     * callback goes through it, so a back press while it is null does nothing.
     */
    public static KingBarcodeReaderContinues _Instance = null;
    /**
     * When true, each result opens a dialog and analysis resumes only when the user confirms; when
     * false, analysis resumes on a timer.
     */
    boolean IsShowResultDialog = false;

    private TextView txtScaneListTitle;

    private String _lbl_scan_list_title = "스캔 리스트";


    final Context _cur_ctx = this;
    /**
     * Defaults stay in force when the intent has no option JSON or the JSON fails to parse.
     */
    private ActBarcodeReaderOption _opt = new ActBarcodeReaderOption();
    /**
     * Cleared at the start of onCreate and set again in onResume; _onBackpressed ignores back
     * presses while it is false.
     */
    private boolean _IsBackEnable = true;

    /**
     * Last accepted display value. A result equal to it is skipped, so a code held in front of the
     * camera is recorded once until a different code is read.
     */
    String ReadBarcode = "";
    /**
     * Delay before analysis resumes after a result. onCreate overwrites it from app config; values
     * below 1 resume at once and values from 1 to 99 are raised to 100.
     */
    private int ReCaptureWaitTimeMesc = 1000;
    /**
     * Time in milliseconds of the latest accepted read; it becomes the item's formatted subtitle
     * and its stored timestamp.
     */
    private long lastTimeStamp;
    private String lastText;


    private RecyclerView barcodeListView;
    private ListViewBarCodeAdapter barcodeListViewAdp = null;
    private ImageView prevScanimageView;


    /**
     * Registered in initContentViewBaseUI on every API level and routed through _Instance, so it
     * reaches _onBackpressed only while the activity is alive.
     */
    private OnBackPressedCallback _onBackPressedCallBack = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {

            if (_Instance != null) {
                _Instance._onBackpressed();
            }
        }
    };


    /**
     * 创建分析器，可自定义，如果要识别二维码以外的码，请使用{@link KingBarcodeScanningAnalyzer}
     */
    public Analyzer<List<Barcode>> createAnalyzer() {
        // FORMAT_ALL_FORMATS makes the analyzer report every barcode format ML Kit supports, not
        // only QR codes.
        return new KingBarcodeScanningAnalyzer(Barcode.FORMAT_ALL_FORMATS);
    }

    /**
     * 创建CameraScan，CameraScan是一个接口，其实现类为{@link BaseCameraScan}，实现了相机的通用功能，
     * 如果您想要自定义CameraScan，只要自定义类实现{@link CameraScan}接口即可
     */
    public CameraScan<List<Barcode>> createCameraScan(PreviewView previewView) {
        return new BaseCameraScan<>(this, previewView);
    }
    /**

     * 获取CameraScan，用于控制相机的操作

     */

    public CameraScan<List<Barcode>> getCameraScan() {

        return mCameraScan;

    }
    /**

     * 初始化 CameraScan

     * 可自定义配置，如：设置分析器（{@link com.king.camera.scan.CameraScan#setAnalyzer}）

     * 设置是否播放音效（{@link CameraScan#setPlayBeep(boolean)}）

     */

    public void initCameraScan(@NonNull CameraScan<List<Barcode>> cameraScan) {
        // The analyzer and callback must be set before startCamera; without them frames would be
        // previewed but no results would reach this activity.
        cameraScan.setAnalyzer(createAnalyzer())
                .setOnScanResultCallback(this);

        // 设置是否扫码成功后播放音效，如：android.permission.VIBRATE权限，没有则不会震动
        cameraScan.setPlayBeep(true)
                .setVibrate(true);

        // Clearing the last value lets the first code after initialization be accepted even if it
        // equals an earlier read.
        ReadBarcode = "";
    }

    /**

     * 开始相机预览并分析图片

     */

    public void startCamera() {

        // Calling this before InitUICamera has created mCameraScan only logs a warning.
        if(mCameraScan != null) {
            if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {

                mCameraScan.startCamera();

            } else {

                // The answer arrives in onRequestPermissionsResult, which calls startCamera again
                // once permission is granted.
                PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_CODE);

            }
        }else{
            Log.w(_TAG_, "Not iniailze Camera ..... ");
        }

    }

    /**

     * 释放相机

     */

    private void releaseCamera() {

        if (mCameraScan != null) {

            mCameraScan.release();
        }

    }


    @Override

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {

            requestCameraPermissionResult(permissions, grantResults);

        }

    }


    /**

     * 相机权限请求结果

     */

    public void requestCameraPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {

        // If the camera permission is denied, the screen closes, because it has no use without the
        // camera.
        if (PermissionUtils.requestPermissionsResult(Manifest.permission.CAMERA, permissions, grantResults)) {

            //开启预览并分析图片

            startCamera();

        } else {

            finish();

        }

    }
    /**

     * 判断设备是否有闪光灯

     */

    private boolean hasFlash() {

        // Before InitUICamera runs, mCameraScan is null and the device is treated as having no
        // flash.
        if (mCameraScan != null) {

            return mCameraScan.hasFlashUnit();
        }

        return false;
    }


    private void initContentViewBaseUI(){

        // The title view must exist in the layout; it is used without a null check here and in
        // _InsertBarCodeData.
        txtScaneListTitle = findViewById(R.id.txtScanListTitle);
        txtScaneListTitle.setText(_lbl_scan_list_title);

        barcodeListView = findViewById(R.id.barcodeRcListView);
        if(barcodeListView != null) {
            barcodeListViewAdp = new ListViewBarCodeAdapter(this);
            barcodeListView.setAdapter(barcodeListViewAdp);
            barcodeListView.setLayoutManager(new LinearLayoutManager(this));
            // The list starts empty each time the activity is created.
            barcodeListViewAdp.ClearList();
        }

        prevScanimageView = findViewById(R.id.barcodeScanPreview);
        // The thumbnail is hidden when the option is off; onScanResultCallback sets the image only
        // while the view is visible.
        if(_opt.IsUILastCaptureVisiable == false)
            prevScanimageView.setVisibility(View.GONE);

        //buttons
        Button btnOk = findViewById(R.id.btnConfirm);

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //result

                // ReturnResult only posts work to the WebView, so the JavaScript runs after finish
                // has returned, using the adapter data that is still referenced.
                Toast.makeText(_cur_ctx, "바코드 읽기 완료",Toast.LENGTH_SHORT).show();
                ReturnResult();
                finish();
            }
        });
        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only the positive button finishes the screen, and it does so without returning
                // results; the neutral button just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(_cur_ctx);
                builder.setTitle("알 림");
                builder.setMessage("스캔을 취소 하시겠습니까?");
                //noinspection deprecation
                builder.setIcon(R.drawable.ic_launcher);
                builder.setCancelable(false);
                DialogInterface.OnClickListener _dlg_click = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                finish();
                                break;
                        }
                    }
                };
                builder.setPositiveButton("예", _dlg_click);
                builder.setNeutralButton("아니오",_dlg_click);
                builder.show();
            }
        });

        // The dispatcher gives a back press to the enabled callback that was added most recently,
        // so the callback added below handles it; both end in _onBackpressed.
        if (Build.VERSION.SDK_INT >= 33) {
            //안드로이드 13+ 버전 이상
            try {
                this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        _onBackpressed();
                    }
                });
            }catch (Exception _ex2){
                _ex2.printStackTrace();
            }
        }

        this.getOnBackPressedDispatcher().addCallback(this, _onBackPressedCallBack);
    }



    private void InitUICamera(){

        //////camera
        int viewfinderId = getViewfinderViewId();

        // Returning View.NO_ID or 0 from getViewfinderViewId leaves viewfinderView null.
        if (viewfinderId != View.NO_ID && viewfinderId != 0) {
            this.viewfinderView = findViewById(viewfinderId);
        }


        previewView = findViewById(R.id.previewView);
        // The order matters: create the scan on the preview view, attach the analyzer and
        // callback, and only then start the camera.
        mCameraScan = createCameraScan(previewView);
        initCameraScan(mCameraScan);
        startCamera();
        ///////////////camera view end
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    // 메인
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        UIUtil.fixPaddingAndroid15(this.getWindow(), this.findViewById(R.id.laymulBarcodeAct));

        // Back presses are ignored from here until onResume, covering the time while options, UI
        // and camera are set up.
        _IsBackEnable = false;
        Intent _i = getIntent();
        if(_i != null){
            _i.getStringExtra("ExtOpt");
            String _Def_opt = _i.getStringExtra("OptionJsonStr");
            // Jackson maps the option JSON onto ActBarcodeReaderOption; on any parse error the
            // options fall back to a new default instance.
            if(Util.StrUtil.isNullOrWhitespace(_Def_opt) == false){
                Log.d(_TAG_, "SET OPTION VALUE : " + _Def_opt);
                ObjectMapper mapper = new ObjectMapper();
                try {
                    _opt = mapper.readValue(_Def_opt, ActBarcodeReaderOption.class);
                }catch (Exception _ex1){
                    _ex1.printStackTrace();
                    _opt = new ActBarcodeReaderOption();
                }
            }else{
                Log.w(_TAG_, "Recive Intetent :Option Data.... Empty ..");
            }
        }else{
            Log.w(_TAG_, "Recive Intetent .... Empty ..");
        }
        ReCaptureWaitTimeMesc = StaticAppCfg.APP_RUN_BARCODE.MLKitSetting.ReScanWaitMesc;
        initContentViewBaseUI();
        // Set before the camera starts, so results and back presses can reach the activity through
        // the static reference.
        _Instance = this;
        InitUICamera();

        switchFlashLightOnOff = findViewById(R.id.switch_flashlight_onoff);

        // Must run after InitUICamera, because hasFlash asks mCameraScan; the switch is hidden on
        // devices without a flash unit.
        if (!hasFlash()) {

            switchFlashLightOnOff.setVisibility(View.GONE);

        } else {

            // The torch is switched only when its state differs from the switch, so the toast
            // appears only on a real change.
            switchFlashLightOnOff.setOnCheckedChangeListener(((button, isChecked) -> {

                if (isChecked) {

                    if(getCameraScan() != null && getCameraScan().hasFlashUnit()) {
                        if (!getCameraScan().isTorchEnabled()) {
                            getCameraScan().enableTorch(true);
                            Toast.makeText(this, "손전등 켜짐", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    if(getCameraScan() != null && getCameraScan().hasFlashUnit()) {
                        if (getCameraScan().isTorchEnabled()) {

                            getCameraScan().enableTorch(false);

                            Toast.makeText(this, "손전등 꺼짐", Toast.LENGTH_SHORT).show();

                        }
                    }

                }

            }));

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        _IsBackEnable = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The camera is released before the static reference is cleared and the superclass is
        // destroyed.
        releaseCamera();
        _Instance = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    protected void _onBackpressed(){
        // The checks run in order: still initializing, back disabled by option, then optional
        // result return before finishing.
        if(_IsBackEnable == false){
            Log.i(_TAG_, "Waiting.. Intiilase....");
            return;
        }

        if(_opt.DisableBackKeyButton){
            Log.w(_TAG_, "Diable Back Button...");
            return;
        }

        // With this option, back works like Confirm, minus the toast; without it, the scanned list
        // is discarded.
        if(_opt.BackPressActForceResult){
            ReturnResult();
        }

        finish();
    }

    @Override
    public void onBackPressed() {

        _onBackpressed();
    }

    private void _InsertBarCodeData(String title, String subtitle, long timestamp){
        if(barcodeListViewAdp != null){

            // InsertFirst puts new reads at the top of the list; otherwise they are appended.
            if(_opt.InsertFirst){
                barcodeListViewAdp.pushItem(title, subtitle,timestamp);
            }else{
                barcodeListViewAdp.addItem(title, subtitle,timestamp);
            }
            barcodeListViewAdp.notifyDataSetChanged();
            // For example, with three items the title becomes the base label followed by " (총 : 3
            // 건 ) ".
            txtScaneListTitle.setText(_lbl_scan_list_title + " (총 : "+ barcodeListViewAdp.getItemCount()  +" 건 ) ");
        }else{
            Log.w(_TAG_, "Not Insert Item. : Adapter Is NULL");
        }
    }



    private void _barcodeResult(Barcode barcode) {
        // Results without a display value are ignored and leave ReadBarcode unchanged.
        if (barcode.getDisplayValue() == null) {
            return;
        }

        // Only the last accepted value is compared here. For reads A, B, A, the second A passes
        // this check and is then caught by the list lookup below.
        if (barcode.getDisplayValue().equals(ReadBarcode) == false) {


            ReadBarcode = barcode.getDisplayValue();
            lastText = ReadBarcode;

            lastTimeStamp = new Date().getTime();
            String _sub_title = "";
            // If formatting throws, the subtitle is built again from the current time, so it may
            // differ slightly from lastTimeStamp.
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                _sub_title = format.format(new Date(lastTimeStamp));
            } catch (Exception _ex) {
                Log.w(_TAG_, _ex.toString());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                _sub_title = format.format(new java.util.Date());
            }

            if (barcodeListViewAdp != null) {

                // A non-null item means this value is already in the list.
                ListViewBarCodeItems _fv_item = barcodeListViewAdp.FindIndexItem(ReadBarcode);
                if (_fv_item != null) {
                    //중복
                    if (_opt.EnabledAddDuplication) {

                        if (_opt.EnabledAddDuplicationNoAlert == false) {
                            // Values are copied into locals for the dialog because analysis may
                            // resume, and the fields may change, before the user answers.
                            String _t = ReadBarcode;
                            long _time_stamp = lastTimeStamp;
                            String _txt = "[" + lastText + "] 바코드는 중복입니다.";
                            final String _sub_title1 = _sub_title;
                            AlertDialog.Builder builder = new AlertDialog.Builder(_cur_ctx);
                            builder.setTitle("알 림");
                            builder.setMessage("추가 하시겠습니까?");
                            //noinspection deprecation
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setCancelable(false);
                            DialogInterface.OnClickListener _dlg_click = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            _InsertBarCodeData(_t,  _sub_title1, _time_stamp);
                                            break;
                                        // Both buttons are set as positive and neutral, so "아니오"
                                        // sends the neutral code; neither case matches it, and
                                        // nothing is inserted.
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            Log.i(_TAG_, "Not Insert Barcode");
                                            break;
                                    }
                                }
                            };
                            builder.setPositiveButton("예", _dlg_click);
                            builder.setNeutralButton("아니오", _dlg_click);
                            builder.show();
                        } else {
                            // In no-alert mode, a duplicate is added straight away and the user
                            // only gets a toast.
                            Toast.makeText(_cur_ctx, " [" + lastText + "] 바코드는 중복으로 추가되었습니다.", Toast.LENGTH_SHORT).show();
                            _InsertBarCodeData(ReadBarcode, _sub_title, lastTimeStamp);
                        }
                    }
                } else {
                    //신규 입력
                    _InsertBarCodeData(ReadBarcode, _sub_title, lastTimeStamp);
                }
            }
        }
    }


    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<List<Barcode>> result) {
        final CameraScan<List<Barcode>> _cam = getCameraScan();
        // Analysis is paused first so no new result arrives while this one is handled; it is
        // turned back on by the timer, immediately, or by the dialog's confirm button.
        _cam.setAnalyzeImage(false);
        StringBuilder sb = new StringBuilder();
        Bitmap bitmap = result.getBitmap();
        if (bitmap != null) {

            // 将二维码部分的图片绘制到Bitmap上
            bitmap = Func.drawRect(bitmap,  new Func.DrawBlock(){

                @Override
                public void draw(@NonNull Canvas canvas, @NonNull Paint paint) {
                    // 有可能扫码扫出多个码，这里只处理第一个码的位置
                    List<Barcode> results = result.getResult();
                    // When one frame holds several codes, only the first is drawn and recorded;
                    // the rest are ignored.
                    if (results != null && results.size() > 0) {
                        Barcode barcode = results.get(0);
                        Rect rect = barcode.getBoundingBox();
                        if (rect != null) {
                            canvas.drawRect(rect, paint);
                        }
                    }
                }
            });

            if (prevScanimageView != null) {

                if(prevScanimageView.getVisibility() == View.VISIBLE) {
                    try {
                        prevScanimageView.setImageBitmap(bitmap);
                    }catch (Exception _ex1) {
                        Log.e(_TAG_, _ex1.toString());
                        _ex1.printStackTrace();
                    }
                }
            }
        }

        List<Barcode> results = result.getResult();
        if (results != null && results.size() > 0) {
            Barcode barcode = results.get(0);
            // The text is always "[0] value" plus a newline, and it is used only as the result
            // dialog's content.
            sb.append("[")
                    .append(0)
                    .append("] ")
                    .append(barcode.getDisplayValue())
                    .append("\n");
            _barcodeResult(barcode);
        }

        // Shows the last accepted value, which is the previous code when this result was skipped
        // as a repeat.
        Toast.makeText(this, "Barcode : " + ReadBarcode, Toast.LENGTH_SHORT).show();

        if(IsShowResultDialog) {
            AppDialogConfig config = new AppDialogConfig(this, R.layout.barcode_result_dialog);
            config.setContent(sb)
                    .setOnClickConfirm(new View.OnClickListener() {
                        public void onClick(View v) {
                            AppDialog.INSTANCE.dismissDialog();
                            _cam.setAnalyzeImage(true);
                        }
                    })
                    .setOnClickCancel(new View.OnClickListener() {
                        public void onClick(View v) {
                            AppDialog.INSTANCE.dismissDialog();
                            finish();
                            ReturnResult();
                        }
                    });
            ((ImageView) config.getView(R.id.ivDialogContent)).setImageBitmap(bitmap);
            AppDialog.INSTANCE.showDialog(config, false);

        }else{


            // For example, a setting of 0 resumes at once, 50 becomes 100 ms, and 1000 waits one
            // second.
            int mesc = ReCaptureWaitTimeMesc;
            if (mesc < 1){
                Log.d(_TAG_, "Restart Timer : (now) ");
                _cam.setAnalyzeImage(true);
            }else {
                if (mesc < 100)
                    mesc = 100;

                final int _wait_mesc = mesc;
                // A new Timer is made for each result; the task runs on the Timer's own thread and
                // cancels the Timer after its single run so that thread ends.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Log.d(_TAG_, "Restart Timer : " + _wait_mesc);
                        _cam.setAnalyzeImage(true);
                        timer.cancel();

                    }
                };
                timer.schedule(timerTask, _wait_mesc);
            }
        }
    }

    @Override
    public void onScanResultFailure() {
    }

    public void ReturnResult() {
        // The shared WebView set elsewhere in the app; when it is null, nothing is returned and a
        // toast is shown.
        final WebView _wb = StaticValues.webView;

        if(_wb != null){
            // The adapter is used without a null check, so this relies on the list view having
            // been found in initContentViewBaseUI.
            String _res_full = barcodeListViewAdp.getResultJsonArrayStringData(_opt.IsOnlyBarcodeName); //json
            // escape for use inside a single-quoted JS string literal
            final String _res_js = _res_full == null ? null : _res_full
                    .replace("\\", "\\\\")
                    .replace("'", "\\'")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r");
            // A blank callback name only shows a toast, and the screen still finishes on the
            // calling paths.
            if(Util.StrUtil.isNullOrWhitespace(_opt.JSCallBackFunctionName)){
                Toast.makeText(_cur_ctx, "콜백 함수명이 잘못되었습니다." ,Toast.LENGTH_SHORT).show();
            }else{
                try {
                    // The outer runnable queues the inner one, so the script runs on the WebView's
                    // thread after messages that were already pending.
                    _wb.post(new Runnable() {
                        @Override
                        public void run() {
                            _wb.post(new Runnable() {
                                @Override
                                public void run() {
                                    // For example, with callback name onScan and two items, the
                                    // URL is javascript:onScan('<escaped json>',2), with the count
                                    // taken when the script runs.
                                    final String _js_code = "javascript:"+ _opt.JSCallBackFunctionName + "('"+ _res_js + "',"+ Integer.toString(barcodeListViewAdp.getItemCount()) +")";
                                    Log.d(_TAG_,"Result Return JS Run : " + _js_code);
                                    _wb.loadUrl(_js_code);
                                }
                            });
                        }
                    });
                }catch (Exception _ex1){
                    _ex1.printStackTrace();
                }
            }
        }else{
            Toast.makeText(_cur_ctx, "웹뷰에 이상이 있습니다." ,Toast.LENGTH_SHORT).show();
        }
    }

    /**

     * Layout resource of this activity.

     */

    public int getLayoutId() {

        return R.layout.ml_barcode_reader_continues1;
    }

    /**

     * View id of the viewfinder; {@link View#NO_ID} or 0 means no viewfinder is used.

     */

    public int getViewfinderViewId() {

        // Overriding this to return View.NO_ID or 0 makes InitUICamera skip the viewfinder lookup.
        return R.id.viewfinderView;

    }


}
