/*
 * Gives typed access to the activity_setup layout: a LinearLayout root with confirm and search
 * buttons, a text field, a progress bar, a RecyclerView, a Spinner and two TextViews. bind
 * resolves all eight children in a fixed order and builds the binding only once every one is
 * found; the first missing ID is named in a NullPointerException. The inflate overloads create the
 * view and delegate to bind.
 */
package kr.co.solnelio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.solnelio.app.R;

public final class ActivitySetupBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns the LinearLayout type rather than a
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final EditText etBizNo;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvCorps;

  @NonNull
  public final Spinner spScanner;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvSetupTitle;

  private ActivitySetupBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
      @NonNull Button btnSearch, @NonNull EditText etBizNo, @NonNull ProgressBar progress,
      @NonNull RecyclerView rvCorps, @NonNull Spinner spScanner, @NonNull TextView tvHint,
      @NonNull TextView tvSetupTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnSearch = btnSearch;
    this.etBizNo = etBizNo;
    this.progress = progress;
    this.rvCorps = rvCorps;
    this.spScanner = spScanner;
    this.tvHint = tvHint;
    this.tvSetupTitle = tvSetupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root-level layout_* attributes have no container to build
    // params from, and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach false so LayoutInflater can build matching layout params; the
    // view is added by hand below.
    View root = inflater.inflate(R.layout.activity_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order; a break skips the rest and lands on the error below with id
    // still set to the failing ID.
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.etBizNo;
      EditText etBizNo = ViewBindings.findChildViewById(rootView, id);
      if (etBizNo == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rvCorps;
      RecyclerView rvCorps = ViewBindings.findChildViewById(rootView, id);
      if (rvCorps == null) {
        break missingId;
      }

      id = R.id.spScanner;
      Spinner spScanner = ViewBindings.findChildViewById(rootView, id);
      if (spScanner == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvSetupTitle;
      TextView tvSetupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSetupTitle == null) {
        break missingId;
      }

      // The root cast runs only after all children are found, so a root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-view error.
      return new ActivitySetupBinding((LinearLayout) rootView, btnConfirm, btnSearch, etBizNo,
          progress, rvCorps, spScanner, tvHint, tvSetupTitle);
    }
    // getResourceName returns the package:type/entry form, e.g. kr.co.solnelio.app:id/etBizNo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
