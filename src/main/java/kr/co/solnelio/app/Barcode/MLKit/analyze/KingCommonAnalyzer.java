package kr.co.solnelio.app.Barcode.MLKit.analyze;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.FrameMetadata;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.util.ImageUtils;

import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base analyzer. It converts each CameraX frame to NV21 and hands it to detectInImage, reusing one
 * pixel buffer until a result is delivered.
 */
public abstract class KingCommonAnalyzer<T> implements Analyzer<T> {

    // Queue of reusable pixel buffers
    // 픽셀정보가 저장된 대기열
    private final Queue<byte[]> queue = new ConcurrentLinkedQueue<>();

    // whether the data has been queued
    // 데이터 대기열 참여여부
    private final AtomicBoolean joinQueue = new AtomicBoolean(false);

    protected abstract Task<T> detectInImage(InputImage image);

    /**
     * Any non-null object that is not a Collection counts as a result.
     */
    private boolean isNullOrEmpty(Object object) {
        if (object == null) {
            return true;
        }

        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }

        return false;
    }


    /**
     * Set up the processing that needs to be done frame by frame
     * 프레임 단위 처리 설정
     *
     * @param imageProxy the {@link ImageProxy} received by the CameraX analyzer
     * @param listener   A listener that receives run results {@link AnalyzeResult}
     */
    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void analyze(@NonNull ImageProxy imageProxy, final @NonNull Analyzer.OnAnalyzeListener<T> listener) {

        // A new buffer is added only when none is owned by the analyzer. After a success, the flag
        // is cleared so the next frame gets a fresh buffer.
        if (!joinQueue.get()) {
            // NV21 size is a full-size luma plane plus two quarter-size chroma planes. For 640x480
            // that is 307200 + 76800*2 = 460800 bytes.
            queue.add(new byte[imageProxy.getWidth() * imageProxy.getHeight() + ((imageProxy.getWidth() * imageProxy.getHeight()) / 4) * 2]);
            joinQueue.set(true);
        }

        // Null means the buffer is still held by a pending detection. The frame is then dropped
        // with no callback.
        final byte[] bytes = queue.poll();
        if (bytes != null) {
            try {
                ImageUtils.yuv_420_888toNv21(imageProxy, bytes);
                InputImage inputImage  =  InputImage.fromByteArray(bytes, imageProxy.getWidth(), imageProxy.getHeight(), imageProxy.getImageInfo().getRotationDegrees(), ImageFormat.NV21);
                detectInImage(inputImage)
                        .addOnSuccessListener(result -> {
                            if (isNullOrEmpty(result)) {
                                // joinQueue is still false, so the buffer can be queued again for the next frame
                                // joinQueue仍然为false，可以再次入队获取该字节数组，这样可以去除flag标记字段
                                queue.add(bytes);
                                listener.onFailure(null);
                            } else {
                                FrameMetadata frameMetadata = new FrameMetadata(imageProxy.getWidth(), imageProxy.getHeight(), imageProxy.getImageInfo().getRotationDegrees());
                                // The buffer now belongs to the delivered result and must not be
                                // reused, so the next frame allocates another one.
                                joinQueue.set(false);
                                listener.onSuccess(new AnalyzeResult<T>(bytes, ImageFormat.NV21, frameMetadata, result));
                            }
                        })
                        .addOnFailureListener(e -> {
                            // On detector failure the buffer goes back for reuse.
                            queue.add(bytes);
                            listener.onFailure(e);
                        });
            } catch (Exception e) {
                e.printStackTrace();
                queue.add(bytes);
                listener.onFailure(e);
            }
        }
    }
}
