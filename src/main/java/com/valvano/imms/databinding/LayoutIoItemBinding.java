/*
 * Binds an IO item layout: a ConstraintLayout root with two TextViews, gpio and ioTv. Both inflate
 * overloads inflate the layout detached and pass the root to bind, adding it to the parent only
 * when asked. bind checks gpio first and then ioTv, so if both are absent the exception names
 * gpio. A returned binding therefore has both text views non-null.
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

public final class LayoutIoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView gpio;

  @NonNull
  public final TextView ioTv;

  /**
   * Private: instances are built only in bind, after both lookups succeed.
   */
  private LayoutIoItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView gpio,
      @NonNull TextView ioTv) {
    this.rootView = rootView;
    this.gpio = gpio;
    this.ioTv = ioTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the root view, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.layout_io_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIoItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // id is updated before each lookup, so after a break it holds the id of the view just found
      // missing.
      id = R.id.gpio;
      TextView gpio = ViewBindings.findChildViewById(rootView, id);
      if (gpio == null) {
        break missingId;
      }

      id = R.id.ioTv;
      TextView ioTv = ViewBindings.findChildViewById(rootView, id);
      if (ioTv == null) {
        break missingId;
      }

      // Both children were found; a root that is not a ConstraintLayout makes the cast throw
      // ClassCastException.
      return new LayoutIoItemBinding((ConstraintLayout) rootView, gpio, ioTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
