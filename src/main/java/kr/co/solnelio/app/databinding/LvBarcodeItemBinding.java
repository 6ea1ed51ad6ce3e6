/*
 * Gives typed access to the lv_barcode_item layout, a LinearLayout root with a title and a
 * subtitle TextView. bind requires both and throws NullPointerException naming the first missing
 * ID.
 */
package kr.co.solnelio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.solnelio.app.R;

public final class LvBarcodeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtSubTitle;

  @NonNull
  public final TextView txtTitle;

  private LvBarcodeItemBinding(@NonNull LinearLayout rootView, @NonNull TextView txtSubTitle,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LvBarcodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the view is inflated detached, without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LvBarcodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here and handled below, so the returned root is the item view itself;
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.lv_barcode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LvBarcodeItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Subtitle is checked before title, so if both are absent the error names txtSubTitle.
    missingId: {
      id = R.id.txtSubTitle;
      TextView txtSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubTitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Cast to LinearLayout only after both lookups succeed.
      return new LvBarcodeItemBinding((LinearLayout) rootView, txtSubTitle, txtTitle);
    }
    // id is the ID whose lookup failed, e.g. kr.co.solnelio.app:id/txtTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
