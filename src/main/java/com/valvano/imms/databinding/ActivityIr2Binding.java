/*
 * Gives typed access to the root ConstraintLayout of R.layout.activity_ir2, which has no
 * id-bearing child views to expose. The inflate overloads build the tree and hand it to bind,
 * while bind alone wraps a tree built elsewhere.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valvano.imms.R;

public final class ActivityIr2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityIr2Binding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIr2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIr2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout params; a true flag with a
    // null parent would fail at addView below.
    View root = inflater.inflate(R.layout.activity_ir2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIr2Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityIr2Binding((ConstraintLayout) rootView);
  }
}
