/*
 * Gives typed access to the item_corp_card layout: a LinearLayout root, also exposed as cardRoot,
 * and three TextViews for the company code, name and URL. bind finds the three texts by ID and
 * throws NullPointerException naming the first missing one.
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

public final class ItemCorpCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind takes it by casting the root view rather than by lookup, so the
   * root must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout cardRoot;

  @NonNull
  public final TextView tvCorpCode;

  @NonNull
  public final TextView tvCorpName;

  @NonNull
  public final TextView tvCorpUrl;

  private ItemCorpCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardRoot,
      @NonNull TextView tvCorpCode, @NonNull TextView tvCorpName, @NonNull TextView tvCorpUrl) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.tvCorpCode = tvCorpCode;
    this.tvCorpName = tvCorpName;
    this.tvCorpUrl = tvCorpUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCorpCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCorpCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given, the item gets layout params matching that parent even though it is not
    // attached here; it is added below only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_corp_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCorpCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    LinearLayout cardRoot = (LinearLayout) rootView;

    // The cardRoot cast above runs before any lookup, so a wrong root type throws
    // ClassCastException before a missing child would be reported.
    int id;
    missingId: {
      id = R.id.tvCorpCode;
      TextView tvCorpCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCorpCode == null) {
        break missingId;
      }

      id = R.id.tvCorpName;
      TextView tvCorpName = ViewBindings.findChildViewById(rootView, id);
      if (tvCorpName == null) {
        break missingId;
      }

      id = R.id.tvCorpUrl;
      TextView tvCorpUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvCorpUrl == null) {
        break missingId;
      }

      return new ItemCorpCardBinding((LinearLayout) rootView, cardRoot, tvCorpCode, tvCorpName,
          tvCorpUrl);
    }
    // Names the ID that broke out, e.g. kr.co.solnelio.app:id/tvCorpUrl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
