/*
 * Gives typed access to the dbg_main_list layout: a ConstraintLayout root with top and bottom
 * LinearLayout menus, a ScrollView list and two barcode scanning buttons. bind looks up the five
 * children in field order and throws NullPointerException naming the first missing one. The
 * inflate overloads create the view and pass it to bind.
 */
package kr.co.solnelio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.solnelio.app.R;

public final class DbgMainListBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout only once every child has been found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBarcodeScanning;

  @NonNull
  public final Button btnMultipleBarcodeCodeScanning;

  @NonNull
  public final LinearLayout dbgBottomMenu;

  @NonNull
  public final ScrollView dbgList;

  @NonNull
  public final LinearLayout dbgTopMenu;

  private DbgMainListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBarcodeScanning, @NonNull Button btnMultipleBarcodeCodeScanning,
      @NonNull LinearLayout dbgBottomMenu, @NonNull ScrollView dbgList,
      @NonNull LinearLayout dbgTopMenu) {
    this.rootView = rootView;
    this.btnBarcodeScanning = btnBarcodeScanning;
    this.btnMultipleBarcodeCodeScanning = btnMultipleBarcodeCodeScanning;
    this.dbgBottomMenu = dbgBottomMenu;
    this.dbgList = dbgList;
    this.dbgTopMenu = dbgTopMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DbgMainListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DbgMainListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps the inflated view, not the parent,
    // as the binding's root. Passing true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dbg_main_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DbgMainListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each null lookup leaves this labeled block early with id naming the failing view; falling
    // out of it means the layout lacks that child.
    missingId: {
      id = R.id.btnBarcodeScanning;
      Button btnBarcodeScanning = ViewBindings.findChildViewById(rootView, id);
      if (btnBarcodeScanning == null) {
        break missingId;
      }

      id = R.id.btnMultipleBarcodeCodeScanning;
      Button btnMultipleBarcodeCodeScanning = ViewBindings.findChildViewById(rootView, id);
      if (btnMultipleBarcodeCodeScanning == null) {
        break missingId;
      }

      id = R.id.dbgBottomMenu;
      LinearLayout dbgBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (dbgBottomMenu == null) {
        break missingId;
      }

      id = R.id.dbgList;
      ScrollView dbgList = ViewBindings.findChildViewById(rootView, id);
      if (dbgList == null) {
        break missingId;
      }

      id = R.id.dbgTopMenu;
      LinearLayout dbgTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (dbgTopMenu == null) {
        break missingId;
      }

      // All five found: the ConstraintLayout cast throws ClassCastException if the layout's root
      // has another type.
      return new DbgMainListBinding((ConstraintLayout) rootView, btnBarcodeScanning,
          btnMultipleBarcodeCodeScanning, dbgBottomMenu, dbgList, dbgTopMenu);
    }
    // Resource name in package:type/entry form, e.g. kr.co.solnelio.app:id/dbgList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
