package kr.co.solnelio.app.Barcode.MLKit.analyze;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.analyze.Analyzer;

import java.util.ArrayList;
import java.util.List;

/**
 * 바코드 분석 및 지정된 스캔 영역 내 바코드 필터링을 위한 Analyzer
 */
public class KingBarcodeScanningAnalyzer extends KingCommonAnalyzer<List<Barcode>> {

    private final BarcodeScanner mDetector;
    /**
     * Computed once from the first frame. Later frames reuse it even if their size or rotation
     * differs.
     */
    private Rect scanRegion; // 화면 중앙 스캔 영역
    private int frameWidth;
    private int frameHeight;

    public KingBarcodeScanningAnalyzer() {
        this.mDetector = BarcodeScanning.getClient();
    }

    public KingBarcodeScanningAnalyzer(int barcodeFormat, int... moreBarcodeFormat) {
        this(new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(barcodeFormat, moreBarcodeFormat)
                .build());
    }

    /**
     * Null options fall back to the default client, which scans all formats.
     */
    public KingBarcodeScanningAnalyzer(BarcodeScannerOptions options) {
        if(options!=null){
            mDetector = BarcodeScanning.getClient(options);
        }else{
            mDetector = BarcodeScanning.getClient();
        }
    }

    @Override
    public void analyze(@NonNull ImageProxy imageProxy, @NonNull Analyzer.OnAnalyzeListener<List<Barcode>> listener) {
        // 이미지 프레임 크기 계산
        frameWidth = imageProxy.getWidth();
        frameHeight = imageProxy.getHeight();

        // 스캔 영역 계산 (최초 1회)
        if (scanRegion == null) {
            // The first frame's size and rotation fix the region for the life of this analyzer.
            scanRegion = calculateScanRegion(frameWidth, frameHeight, imageProxy.getImageInfo().getRotationDegrees());
        }

        // 기존 분석 실행
        super.analyze(imageProxy, new Analyzer.OnAnalyzeListener<List<Barcode>>() {
            // The base result is passed on unfiltered. Filtering only decides success or failure,
            // so out-of-region barcodes can still be in a successful result.
            @Override
            public void onSuccess(@NonNull AnalyzeResult<List<Barcode>> result) {
                // 스캔 영역 내 바코드만 필터링
                List<Barcode> filteredBarcodes = filterBarcodesByRegion(result.getResult());

                // 바코드가 없거나 모두 영역 밖에 있으면 실패로 처리
                if (filteredBarcodes.isEmpty()) {
                    // A null exception marks "nothing inside the region", which sets it apart from
                    // detector errors that carry an exception.
                    listener.onFailure(null);
                } else {
                    // 원본 결과로 성공 콜백 호출
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(@Nullable Exception e) {
                listener.onFailure(e);
            }
        });
    }

    /**
     * 화면 중앙 스캔 영역 계산 (경계 15% 확장 포함)
     */
    private Rect calculateScanRegion(int width, int height, int rotation) {

        // 회전에 따라 너비와 높이 비율 교환 (세로 모드에서는 화면과 카메라 방향이 다름)
        float widthRatio = 0.70f;
        float heightRatio = 0.50f;
        // Frame dimensions follow the sensor. At 90 or 270 degrees, frame width runs along screen
        // height, so the ratios are swapped.
        if (rotation == 90 || rotation == 270) {
            widthRatio = 0.50f;
            heightRatio = 0.70f;
        }

        // 비율에 따른 영역 계산
        int regionWidth = (int) (width * widthRatio);
        int regionHeight = (int) (height * heightRatio);

        // 중앙으로 계산
        int left = (width - regionWidth) / 2;
        int top = (height - regionHeight) / 2;

        Rect baseRegion = new Rect(left, top, left + regionWidth, top + regionHeight);

        // 경계를 15% 확장
        int expandWidth = (int) (regionWidth * 0.15f);
        int expandHeight = (int) (regionHeight * 0.15f);
        // A negative inset grows the rect. Example: a 1280x720 frame at rotation 90 gives a
        // 640x504 base at (320,108). Growing it by 96 and 75 gives Rect(224,33,1056,687). The
        // region's side is at most 0.7 x 1.3 = 0.91 of the frame, so it stays inside the frame.
        baseRegion.inset(-expandWidth, -expandHeight);

        return baseRegion;
    }

    /**
     * 스캔 영역 내부의 바코드만 필터링
     */
    private List<Barcode> filterBarcodesByRegion(List<Barcode> barcodes) {
        List<Barcode> filteredList = new ArrayList<>();
        
        for (Barcode barcode : barcodes) {
            Rect bounds = barcode.getBoundingBox();
            // Barcodes without a bounding box are dropped.
            if (bounds != null) {
                // 바코드가 영역과 전혀 겹치지 않으면 무시
                if (!Rect.intersects(scanRegion, bounds)) {
                    continue;
                }
                
                filteredList.add(barcode);
            }
        }
        
        return filteredList;
    }

    @Override
    protected Task<List<Barcode>> detectInImage(InputImage image) {
        return mDetector.process(image);
    }
}
