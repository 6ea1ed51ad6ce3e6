/*
 * Inflates each generated view binding with the app's theme and checks one view from each. Because
 * bind() throws when a required view is missing, a layout that no longer matches its binding, or
 * that cannot inflate, fails here rather than when its screen opens.
 */
package kr.co.solnelio.app;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import kr.co.solnelio.app.databinding.ActivityMainBinding;
import kr.co.solnelio.app.databinding.ActivitySetupBinding;
import kr.co.solnelio.app.databinding.BarcodeResultDialogBinding;
import kr.co.solnelio.app.databinding.DbgMainListBinding;
import kr.co.solnelio.app.databinding.ItemCorpCardBinding;
import kr.co.solnelio.app.databinding.LvBarcodeItemBinding;
import kr.co.solnelio.app.databinding.MlBarcodeCameraScanBinding;
import kr.co.solnelio.app.databinding.MlBarcodeReaderContinues1Binding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each binding's bind() throws when its layout lacks a view it needs, so a broken resource fails here. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflatesThroughItsBinding() {
        // The inflater is themed with Theme_solnelio so that theme attributes the layouts refer to
        // can be resolved.
        LayoutInflater li = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_solnelio));
        assertNotNull(ActivityMainBinding.inflate(li).webview);
        assertNotNull(ActivitySetupBinding.inflate(li).rvCorps);
        assertNotNull(BarcodeResultDialogBinding.inflate(li).tvDialogTitle);
        assertNotNull(DbgMainListBinding.inflate(li).btnBarcodeScanning);
        assertNotNull(ItemCorpCardBinding.inflate(li).cardRoot);
        assertNotNull(LvBarcodeItemBinding.inflate(li).txtTitle);
        assertNotNull(MlBarcodeCameraScanBinding.inflate(li).viewfinderView);
        assertNotNull(MlBarcodeReaderContinues1Binding.inflate(li).zxingBarcodeScanner);
    }
}
