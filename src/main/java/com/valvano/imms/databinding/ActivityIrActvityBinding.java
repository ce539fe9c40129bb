/*
 * Binds R.layout.activity_ir_actvity, exposing its backTv and tips TextViews beside the root
 * ConstraintLayout. Both inflate overloads end in bind, which resolves each child by id and builds
 * the binding only once all are found, so a binding never holds a missing view. The one-argument
 * inflate creates a detached tree for the caller to place.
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

public final class ActivityIrActvityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backTv;

  @NonNull
  public final TextView tips;

  private ActivityIrActvityBinding(@NonNull ConstraintLayout rootView, @NonNull TextView backTv,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.backTv = backTv;
    this.tips = tips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIrActvityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIrActvityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ir_actvity, parent, false);
    // The view is added here rather than by the inflater so the root is attached at most once;
    // parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIrActvityBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backTv;
      TextView backTv = ViewBindings.findChildViewById(rootView, id);
      if (backTv == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new ActivityIrActvityBinding((ConstraintLayout) rootView, backTv, tips);
    }
    // getResourceName turns the numeric id into its package:type/name form, so if both views are
    // absent the message names only backTv, the first one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
