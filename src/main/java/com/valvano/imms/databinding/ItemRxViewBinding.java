/*
 * Wraps the item_rx_view layout. inflate builds the view tree and passes it to bind, which looks
 * up six ImageViews and one TextView by id and passes them, with the root, to the private
 * constructor. The root must be a ConstraintLayout and every id must be present below it. The
 * first missing id, in lookup order, is reported by name in a NullPointerException.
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

public final class ItemRxViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottom;

  @NonNull
  public final TextView info;

  @NonNull
  public final ImageView left;

  @NonNull
  public final ImageView right;

  /**
   * surfaceView here is an ImageView, so the view under this id in item_rx_view must be an
   * ImageView or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final ImageView surfaceView;

  @NonNull
  public final ImageView top;

  @NonNull
  public final ImageView vol;

  private ItemRxViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bottom,
      @NonNull TextView info, @NonNull ImageView left, @NonNull ImageView right,
      @NonNull ImageView surfaceView, @NonNull ImageView top, @NonNull ImageView vol) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.info = info;
    this.left = left;
    this.right = right;
    this.surfaceView = surfaceView;
    this.top = top;
    this.vol = vol;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRxViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRxViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params; attaching is done afterwards and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_rx_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRxViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A null from any lookup breaks out with id left at that view. For example, with bottom and
    // info present but left missing, id stays at R.id.left and the throw below names left.
    missingId: {
      id = R.id.bottom;
      ImageView bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.left;
      ImageView left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.right;
      ImageView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      ImageView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.top;
      ImageView top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.vol;
      ImageView vol = ViewBindings.findChildViewById(rootView, id);
      if (vol == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout and runs only after all seven lookups pass.
      return new ItemRxViewBinding((ConstraintLayout) rootView, bottom, info, left, right,
          surfaceView, top, vol);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
