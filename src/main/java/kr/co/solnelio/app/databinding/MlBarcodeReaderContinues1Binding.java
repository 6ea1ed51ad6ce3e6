/*
 * Wraps the continuous barcode-reader layout, whose root is a RelativeLayout, and holds twelve
 * typed view references. These are the scan result list, a preview image, bottom and button
 * containers with Cancel and Confirm buttons, a list title, the camera preview with its flashlight
 * switch and viewfinder overlay, and a frame container. Both inflate overloads inflate without
 * attaching, optionally add the root to the parent, then call bind. bind resolves eleven views by
 * id under the root and reuses the root itself for the twelfth. It throws NullPointerException
 * naming the first id it cannot find, so a layout edit that drops or renames any of these ids
 * fails at bind time.
 */
package kr.co.solnelio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.king.view.viewfinderview.ViewfinderView;

import kr.co.solnelio.app.R;

public final class MlBarcodeReaderContinues1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView barcodeRcListView;

  @NonNull
  public final ImageView barcodeScanPreview;

  @NonNull
  public final LinearLayout btmlayer;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final LinearLayout buttonsLayout;

  /**
   * The same object as rootView; bind takes it from the root cast instead of an id lookup.
   */
  @NonNull
  public final RelativeLayout laymulBarcodeAct;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final SwitchCompat switchFlashlightOnoff;

  @NonNull
  public final TextView txtScanListTitle;

  @NonNull
  public final ViewfinderView viewfinderView;

  @NonNull
  public final FrameLayout zxingBarcodeScanner;

  private MlBarcodeReaderContinues1Binding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView barcodeRcListView, @NonNull ImageView barcodeScanPreview,
      @NonNull LinearLayout btmlayer, @NonNull Button btnCancel, @NonNull Button btnConfirm,
      @NonNull LinearLayout buttonsLayout, @NonNull RelativeLayout laymulBarcodeAct,
      @NonNull PreviewView previewView, @NonNull SwitchCompat switchFlashlightOnoff,
      @NonNull TextView txtScanListTitle, @NonNull ViewfinderView viewfinderView,
      @NonNull FrameLayout zxingBarcodeScanner) {
    this.rootView = rootView;
    this.barcodeRcListView = barcodeRcListView;
    this.barcodeScanPreview = barcodeScanPreview;
    this.btmlayer = btmlayer;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.buttonsLayout = buttonsLayout;
    this.laymulBarcodeAct = laymulBarcodeAct;
    this.previewView = previewView;
    this.switchFlashlightOnoff = switchFlashlightOnoff;
    this.txtScanListTitle = txtScanListTitle;
    this.viewfinderView = viewfinderView;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlBarcodeReaderContinues1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlBarcodeReaderContinues1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. Attaching is deferred to
    // addView, which throws NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.ml_barcode_reader_continues1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlBarcodeReaderContinues1Binding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below. The return inside
    // runs only when all eleven lookups succeed, so no partly filled binding is ever built.
    missingId: {
      id = R.id.barcodeRcListView;
      RecyclerView barcodeRcListView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeRcListView == null) {
        break missingId;
      }

      id = R.id.barcodeScanPreview;
      ImageView barcodeScanPreview = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanPreview == null) {
        break missingId;
      }

      id = R.id.btmlayer;
      LinearLayout btmlayer = ViewBindings.findChildViewById(rootView, id);
      if (btmlayer == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // The root's own id would not be found by a lookup among its children, so the root is cast
      // directly. id is not updated here, and a root of another type throws ClassCastException
      // instead of reaching the missing-id message.
      RelativeLayout laymulBarcodeAct = (RelativeLayout) rootView;

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.switch_flashlight_onoff;
      SwitchCompat switchFlashlightOnoff = ViewBindings.findChildViewById(rootView, id);
      if (switchFlashlightOnoff == null) {
        break missingId;
      }

      id = R.id.txtScanListTitle;
      TextView txtScanListTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtScanListTitle == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_scanner;
      FrameLayout zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; rootView appears twice, as the
      // root and as laymulBarcodeAct.
      return new MlBarcodeReaderContinues1Binding((RelativeLayout) rootView, barcodeRcListView,
          barcodeScanPreview, btmlayer, btnCancel, btnConfirm, buttonsLayout, laymulBarcodeAct,
          previewView, switchFlashlightOnoff, txtScanListTitle, viewfinderView, zxingBarcodeScanner);
    }
    // getResourceName returns the full "package:type/name" form, e.g.
    // "kr.co.solnelio.app:id/btnCancel", and that text goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
