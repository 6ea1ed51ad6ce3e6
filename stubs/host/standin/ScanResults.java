// Stand-in for the camera's decoded result (not app code): the camera and ML Kit's native decoder
// do not run on this host, so this builds what ML Kit's analyzer hands a scan screen's
// onScanResultCallback: one decoded Barcode carrying the text, in a blank NV21 frame's AnalyzeResult.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.FrameMetadata;

import java.util.List;

public final class ScanResults {
    private static final int W = 64, H = 48;

    private ScanResults() {
    }

    /** A CODE 128 barcode decoded as the text. */
    public static Barcode barcode(String text) {
        return new Barcode(new BarcodeSource() {
            public int getFormat() { return Barcode.FORMAT_CODE_128; }
            public int getValueType() { return Barcode.TYPE_TEXT; }
            public Rect getBoundingBox() { return new Rect(8, 16, 56, 32); }
            public Barcode.CalendarEvent getCalendarEvent() { return null; }
            public Barcode.ContactInfo getContactInfo() { return null; }
            public Barcode.DriverLicense getDriverLicense() { return null; }
            public Barcode.Email getEmail() { return null; }
            public Barcode.GeoPoint getGeoPoint() { return null; }
            public Barcode.Phone getPhone() { return null; }
            public Barcode.Sms getSms() { return null; }
            public Barcode.UrlBookmark getUrl() { return null; }
            public Barcode.WiFi getWifi() { return null; }
            public String getDisplayValue() { return text; }
            public String getRawValue() { return text; }
            public byte[] getRawBytes() { return text.getBytes(UTF_8); }
            public Point[] getCornerPoints() { return null; }
        });
    }

    /** One analysed frame in which the text was decoded. */
    public static AnalyzeResult<List<Barcode>> of(String text) {
        return new AnalyzeResult<>(new byte[W * H * 3 / 2], ImageFormat.NV21, new FrameMetadata(W, H, 0), List.of(barcode(text)));
    }
}
