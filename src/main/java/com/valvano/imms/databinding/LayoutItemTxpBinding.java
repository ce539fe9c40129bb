/*
 * Binds a txp item layout: a ConstraintLayout root with two ImageViews, audio and iv, and a
 * TextView, tv. The inflate overloads inflate the layout detached, attach it to a parent only on
 * request, and hand the root to bind. bind looks up audio, iv and tv in that order, and throws a
 * NullPointerException with the first missing view's resource name instead of returning a partial
 * binding.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class LayoutItemTxpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView audio;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tv;

  /**
   * Private; bind calls it once every child has been found.
   */
  private LayoutItemTxpBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView audio,
      @NonNull ImageView iv, @NonNull TextView tv) {
    this.rootView = rootView;
    this.audio = audio;
    this.iv = iv;
    this.tv = tv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemTxpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemTxpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root, not the parent, must come back from inflate for bind to search it, so attachToRoot
    // is fixed at false.
    View root = inflater.inflate(R.layout.layout_item_txp, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, so callers must pass both or neither.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemTxpBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Reaching the end of this block without returning means a lookup failed, and id names the
    // view that was not found.
    missingId: {
      id = R.id.audio;
      ImageView audio = ViewBindings.findChildViewById(rootView, id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // All three children were found; the cast throws ClassCastException if the layout's root is
      // not a ConstraintLayout.
      return new LayoutItemTxpBinding((ConstraintLayout) rootView, audio, iv, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
