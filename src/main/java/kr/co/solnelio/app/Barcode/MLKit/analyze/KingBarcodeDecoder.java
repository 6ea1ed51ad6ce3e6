package kr.co.solnelio.app.Barcode.MLKit.analyze;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static helpers that wrap ML Kit barcode scanning. The class holds no state and cannot be
 * instantiated.
 */
public class KingBarcodeDecoder {

    private KingBarcodeDecoder() {
        // Throwing here also blocks instantiation through reflection, not only from outside code.
        throw new AssertionError();
    }

    /**
     * Creates an {@link InputImage} from the image a {@link Uri} points to.
     *
     * @param imageUri An Android {@link Uri} pointing to the image to process.
     * @return the decoded {@link InputImage}
     */
    public static InputImage fromFilePath(Context context, Uri imageUri) throws IOException {
        return InputImage.fromFilePath(context, imageUri);
    }

    /**
     * Converts an {@link android.graphics.Bitmap} to an {@link InputImage} representing
     * an image in upright direction.
     *
     * @param bitmap  An {@link android.graphics.Bitmap} object holding the image.
     * @return the decoded {@link InputImage}
     */
    public static InputImage fromBitmap(Bitmap bitmap) {
        // A rotation of 0 means the bitmap is treated as already upright.
        return fromBitmap(bitmap, 0);
    }

    /**
     * Converts an {@link android.graphics.Bitmap} to an {@link InputImage} representing
     * an image.
     *
     * @param bitmap           An {@link android.graphics.Bitmap} object holding the image.
     * @param rotationDegrees  the rotation to apply before processing.
     * @return the decoded {@link InputImage}
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return InputImage.fromBitmap(bitmap, rotationDegrees);
    }

    /**
     * Processes a {@link Bitmap} image.
     *
     * @param bitmap the bitmap object holding an image.
     * @return the results of bitmap
     */
    public static Task<List<Barcode>> process(Bitmap bitmap) {
        return process(fromBitmap(bitmap));
    }

    /**
     * Processes a {@link Bitmap} image.
     *
     * @param bitmap the bitmap object holding an image.
     * @param options the configuration object that provides configuration other than default.
     * @return the results of bitmap
     */
    public static Task<List<Barcode>> process(Bitmap bitmap, BarcodeScannerOptions options) {
        return process(fromBitmap(bitmap), options);
    }

    /**
     * Processes a {@link Bitmap} image.
     *
     * @param bitmap the bitmap object holding an image.
     * @param barcodeFormat     A {@code BarcodeFormat}.
     * @param moreBarcodeFormat Additional {@code BarcodeFormat}s.
     * @return the results of bitmap
     */
    public static Task<List<Barcode>> process(Bitmap bitmap, int barcodeFormat, int... moreBarcodeFormat) {
        return process(fromBitmap(bitmap), barcodeFormat, moreBarcodeFormat);
    }

    public static Task<List<Barcode>> process(InputImage image) {
        // Scans for every supported type.
        return process(image, Barcode.FORMAT_ALL_FORMATS);
    }

    public static Task<List<Barcode>> process(InputImage image, int barcodeFormat, int... moreBarcodeFormat) {
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(barcodeFormat, moreBarcodeFormat).build();
        return process(image, options);
    }

    public static Task<List<Barcode>> process(InputImage image, BarcodeScannerOptions options) {
        // Each call gets its own scanner client, closed once its Task completes. The Task completes
        // asynchronously, so results arrive only through its listeners.
        BarcodeScanner barcodeScanner  = BarcodeScanning.getClient(options);
        Task<List<Barcode>> task = barcodeScanner.process(image);
        task.addOnCompleteListener(t -> barcodeScanner.close());
        return task;
    }

    //Returns Barcode by matching regex string with the barcode raw value.
    // If no such Barcode is found and useDefaultResult is true, return the first Barcode in the results.
    // If useDefaultResult is false, return null.
    public static Barcode getBarcode(List<Barcode> barcodeResults, String regex, boolean useDefaultResult) {
        // Null or empty results always give null, even when useDefaultResult is true.
        if (barcodeResults == null || barcodeResults.isEmpty()) {
            return null;
        }

        // A null or empty regex skips matching, so only useDefaultResult decides the outcome.
        if (!TextUtils.isEmpty(regex)) {
            for (Barcode barcode : barcodeResults) {
                // Pattern.matches needs the whole raw value to match, not a substring. The first
                // match in list order wins.
                if (barcode.getRawValue() != null && Pattern.matches(regex, barcode.getRawValue())) {
                    return barcode;
                }
            }
        }

        if (useDefaultResult) {
            // The fallback is the first barcode in the list, whatever its value.
            return barcodeResults.get(0);
        }
        return null;

    }
}
