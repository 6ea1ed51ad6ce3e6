/*
 * Gives typed access to the activity_main layout: the root ConstraintLayout, an inner
 * webViewLayout container and a NoAutofillWebView. Both inflate overloads build the layout and
 * hand it to bind. bind looks up each required child by ID and throws NullPointerException naming
 * the first one it cannot find.
 */
package kr.co.solnelio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.solnelio.app.NoAutofillWebView;
import kr.co.solnelio.app.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root view itself instead of looking it up.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout webViewLayout;

  @NonNull
  public final NoAutofillWebView webview;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout root,
      @NonNull ConstraintLayout webViewLayout, @NonNull NoAutofillWebView webview) {
    this.rootView = rootView;
    this.root = root;
    this.webViewLayout = webViewLayout;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, so the binding's root is the inflated
    // view and not the parent. Passing true with a null parent fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    ConstraintLayout root = (ConstraintLayout) rootView;

    // Holds the ID under lookup so the error after a break can name it, e.g.
    // kr.co.solnelio.app:id/webview.
    int id;
    missingId: {
      id = R.id.webViewLayout;
      ConstraintLayout webViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewLayout == null) {
        break missingId;
      }

      id = R.id.webview;
      NoAutofillWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, root, webViewLayout, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
