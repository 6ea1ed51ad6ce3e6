package kr.co.solnelio.app.Barcode.MLKit;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.king.camera.scan.BaseCameraScanActivity;
import com.king.camera.scan.analyze.Analyzer;

import java.util.List;

import kr.co.solnelio.app.Barcode.MLKit.analyze.KingBarcodeScanningAnalyzer;
import kr.co.solnelio.app.R;

/**
 * Camera scan screen for ML Kit barcodes (ml_barcode_camera_scan).
 * BaseCameraScanActivity's onCreate sets the layout, creates the CameraScan on the previewView and
 * calls initCameraScan (analyzer from createAnalyzer, results to this activity's
 * onScanResultCallback), so getCameraScan() is ready right after super.onCreate. It also asks for
 * the camera permission before starting the camera (finishing when refused) and releases the
 * camera in onDestroy.
 */
public abstract class KingBarCodeCameraScanActivity extends BaseCameraScanActivity<List<Barcode>> {

    /**
     * Analyzer for every barcode format.
     */
    @Override
    public Analyzer<List<Barcode>> createAnalyzer() {
        return new KingBarcodeScanningAnalyzer(Barcode.FORMAT_ALL_FORMATS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ml_barcode_camera_scan;
    }

    /**
     * View id of the viewfinder in the layout.
     */
    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }
}
