/*
 * Binds the layout_setting layout, a ConstraintLayout root with twelve required TextViews, to
 * public final fields. inflate builds the tree from R.layout.layout_setting and passes the root to
 * bind, and callers that already hold a root call bind directly. bind looks up the twelve ids one
 * at a time in a fixed order. It constructs the binding only after every lookup succeeds, so no
 * field is null on a returned instance.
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

public final class LayoutSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView admin;

  @NonNull
  public final TextView control;

  @NonNull
  public final TextView deviceManager;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final TextView hlepCenter;

  @NonNull
  public final TextView keyStaus;

  @NonNull
  public final TextView kvmStaus;

  @NonNull
  public final TextView language;

  @NonNull
  public final TextView login;

  @NonNull
  public final TextView policy;

  @NonNull
  public final TextView quit;

  @NonNull
  public final TextView version;

  /**
   * Private, so instances come only from bind, which supplies each argument after checking it is
   * not null. The argument order must match the call in bind.
   */
  private LayoutSettingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView admin,
      @NonNull TextView control, @NonNull TextView deviceManager, @NonNull TextView feedback,
      @NonNull TextView hlepCenter, @NonNull TextView keyStaus, @NonNull TextView kvmStaus,
      @NonNull TextView language, @NonNull TextView login, @NonNull TextView policy,
      @NonNull TextView quit, @NonNull TextView version) {
    this.rootView = rootView;
    this.admin = admin;
    this.control = control;
    this.deviceManager = deviceManager;
    this.feedback = feedback;
    this.hlepCenter = hlepCenter;
    this.keyStaus = keyStaus;
    this.kvmStaus = kvmStaus;
    this.language = language;
    this.login = login;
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
  public static LayoutSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here. The root is attached by addView
    // below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the throw below, with id left on
    // the view that was missing. For example, if admin, control and deviceManager are found but
    // feedback is not, id holds R.id.feedback. The later ids are then never checked.
    missingId: {
      id = R.id.admin;
      TextView admin = ViewBindings.findChildViewById(rootView, id);
      if (admin == null) {
        break missingId;
      }

      id = R.id.control;
      TextView control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }

      id = R.id.deviceManager;
      TextView deviceManager = ViewBindings.findChildViewById(rootView, id);
      if (deviceManager == null) {
        break missingId;
      }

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

      id = R.id.keyStaus;
      TextView keyStaus = ViewBindings.findChildViewById(rootView, id);
      if (keyStaus == null) {
        break missingId;
      }

      id = R.id.kvmStaus;
      TextView kvmStaus = ViewBindings.findChildViewById(rootView, id);
      if (kvmStaus == null) {
        break missingId;
      }

      id = R.id.language;
      TextView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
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

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here even if every child was found.
      return new LayoutSettingBinding((ConstraintLayout) rootView, admin, control, deviceManager,
          feedback, hlepCenter, keyStaus, kvmStaus, language, login, policy, quit, version);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
