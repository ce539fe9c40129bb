/*
 * Binds an IO value layout: a ConstraintLayout root holding three TextViews, io0, io1 and ioNal.
 * Inflation always happens detached, and the root is added to the parent only when attachToParent
 * is set. bind then resolves the three children in that order, and on the first absent one it
 * throws a NullPointerException carrying that view's resource name. A binding exists only when all
 * three were found.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class LayoutIoValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView io0;

  @NonNull
  public final TextView io1;

  @NonNull
  public final TextView ioNal;

  /**
   * Private; bind supplies the arguments, each already checked for null.
   */
  private LayoutIoValueBinding(@NonNull ConstraintLayout rootView, @NonNull TextView io0,
      @NonNull TextView io1, @NonNull TextView ioNal) {
    this.rootView = rootView;
    this.io0 = io0;
    this.io1 = io1;
    this.ioNal = ioNal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIoValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIoValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the return value; the parent only shapes its
    // LayoutParams.
    View root = inflater.inflate(R.layout.layout_io_value, parent, false);
    // The parent must be non-null here, as addView is invoked on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIoValueBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The lookup order io0, io1, ioNal decides which id is reported: with io1 and ioNal both
    // missing, the message names io1.
    missingId: {
      id = R.id.io0;
      TextView io0 = ViewBindings.findChildViewById(rootView, id);
      if (io0 == null) {
        break missingId;
      }

      id = R.id.io1;
      TextView io1 = ViewBindings.findChildViewById(rootView, id);
      if (io1 == null) {
        break missingId;
      }

      id = R.id.ioNal;
      TextView ioNal = ViewBindings.findChildViewById(rootView, id);
      if (ioNal == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException for any other
      // type.
      return new LayoutIoValueBinding((ConstraintLayout) rootView, io0, io1, ioNal);
    }
    // getResourceName maps the stored id to its full resource name, so the message identifies the
    // view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
