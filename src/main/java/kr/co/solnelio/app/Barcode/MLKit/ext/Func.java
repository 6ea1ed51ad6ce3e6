/*
 * Produces bitmaps for display. drawRect copies an image onto a new ARGB_8888 bitmap and passes a
 * red, 6-pixel stroke paint to a caller-supplied DrawBlock. getBitmapFromUri loads a bitmap from a
 * content Uri, using ImageDecoder on API 28 and later and MediaStore below that.
 */
package kr.co.solnelio.app.Barcode.MLKit.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

public class Func {

    public static Bitmap drawRect(Bitmap original, DrawBlock doWith) {
        // Drawing happens on this same-size copy, so the caller's original bitmap is left as it
        // was.
        Bitmap bitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(original, 0, 0, null);
            Paint paint = new Paint();
            paint.setStrokeWidth(6);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            // With a null DrawBlock the result is a plain copy of the original.
            if(doWith != null) doWith.draw(canvas, paint);
            canvas.save();
            canvas.restore();
        }
        catch (Exception e) {
            // Errors are only logged; the bitmap is still returned with whatever was drawn before
            // the failure.
            Log.w("staticMethod" , e.getMessage() );
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromUri(Context context,@NonNull Uri uri) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), uri);

            // copy with mutable set to true gives an ARGB_8888 bitmap that a Canvas can draw on,
            // such as the input drawRect expects.
            return ImageDecoder.decodeBitmap(source).copy(Bitmap.Config.ARGB_8888, true);
        } else {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        }
    }

    public interface DrawBlock {
        void draw(Canvas canvas , Paint paint);
    }
}
