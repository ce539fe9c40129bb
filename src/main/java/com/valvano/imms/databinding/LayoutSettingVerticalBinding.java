/*
 * Binds the layout_setting_vertical layout, a ConstraintLayout root with five required TextViews,
 * to public final fields. inflate builds the tree and hands the root to bind. bind looks up
 * feedback, hlepCenter, policy, quit and version in that order and builds the binding only when
 * all five are found.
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

public final class LayoutSettingVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final TextView hlepCenter;

  @NonNull
  public final TextView policy;

  @NonNull
  public final TextView quit;

  @NonNull
  public final TextView version;

  /**
   * Private, so bind is the only source of instances, and every argument has already passed a null
   * check.
   */
  private LayoutSettingVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView feedback, @NonNull TextView hlepCenter, @NonNull TextView policy,
      @NonNull TextView quit, @NonNull TextView version) {
    this.rootView = rootView;
    this.feedback = feedback;
    this.hlepCenter = hlepCenter;
    this.policy = policy;
    this.quit = quit;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters to the inflated root. Attaching happens through
    // addView, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.layout_setting_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingVerticalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If the first three lookups succeed and quit is missing, break leaves id at R.id.quit.
    // version is never looked up, so the exception reports quit alone.
    missingId: {
      id = R.id.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.hlepCenter;
      TextView hlepCenter = ViewBindings.findChildViewById(rootView, id);
      if (hlepCenter == null) {
        break missingId;
      }

      id = R.id.policy;
      TextView policy = ViewBindings.findChildViewById(rootView, id);
      if (policy == null) {
        break missingId;
      }

      id = R.id.quit;
      TextView quit = ViewBindings.findChildViewById(rootView, id);
      if (quit == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout, even
      // when all five children exist.
      return new LayoutSettingVerticalBinding((ConstraintLayout) rootView, feedback, hlepCenter,
          policy, quit, version);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
