/*
 * Keeps a view clear of the status and navigation bars when the window draws edge-to-edge, by
 * turning the system bar insets into the view's margins on API 35 and later.
 */
package kr.co.solnelio.app.LibUtil;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class UIUtil {


    /**
     * EdgeToEdge 설정된 화면에서 시스템 바 영역만큼 View에 margin을 적용
     *
     * @param window  window 정보
     * @param applyView  window 적용 VIEW
     */
    public static void fixPaddingAndroid15(Window window, View applyView) {
        //EdgeToEdge 에 대해 적용(window 와 컨텐츠 충동방지)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;

        final View view = window.getDecorView();
        // Posting waits until the decor view is attached, because root insets can be null before
        // then.
        view.post(() -> {
            try {
                WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(view);
                // When insets are still null the margins stay unchanged, and nothing retries.
                if (windowInsets != null) {
                    // The cast needs MarginLayoutParams; other or null layout params throw and end
                    // up in the catch below.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) applyView.getLayoutParams();
                    // Insets replace the existing margins rather than adding to them; for example,
                    // a 63px status bar gives topMargin 63.
                    marginLayoutParams.topMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    marginLayoutParams.bottomMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                    marginLayoutParams.leftMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).left;
                    marginLayoutParams.rightMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).right;
                    applyView.setLayoutParams(marginLayoutParams);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        });

    }
}
