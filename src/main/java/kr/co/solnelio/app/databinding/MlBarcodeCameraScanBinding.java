/*
 * Wraps the barcode camera-scan layout, whose root is a FrameLayout, and holds typed references to
 * its camera preview, flashlight switch and viewfinder overlay. Both inflate overloads end in
 * bind, and callers that already have an inflated root can call bind directly. bind throws
 * NullPointerException if any of the three child ids is absent. All fields are final and set once
 * in the private constructor.
 */
package kr.co.solnelio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.king.view.viewfinderview.ViewfinderView;

import kr.co.solnelio.app.R;

public final class MlBarcodeCameraScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final SwitchCompat switchFlashlightOnoff;

  @NonNull
  public final ViewfinderView viewfinderView;

  private MlBarcodeCameraScanBinding(@NonNull FrameLayout rootView,
      @NonNull PreviewView previewView, @NonNull SwitchCompat switchFlashlightOnoff,
      @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.switchFlashlightOnoff = switchFlashlightOnoff;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlBarcodeCameraScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without layout params from any
    // parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlBarcodeCameraScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the addView below is the only attach step;
    // when attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.ml_barcode_camera_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlBarcodeCameraScanBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    missingId: {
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

      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new MlBarcodeCameraScanBinding((FrameLayout) rootView, previewView,
          switchFlashlightOnoff, viewfinderView);
    }
    // id still holds the last id that was looked up, which is the one whose lookup returned null
    // before the break jumped here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
