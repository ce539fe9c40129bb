/*
 * Binds R.layout.activity_ir, exposing ten child views under a ConstraintLayout root: four
 * ImageViews, two TextViews, a CheckBox and three RecyclerViews. Callers inflate a fresh tree or
 * bind an existing one; either way bind checks every id before constructing, so each public field
 * is non-null for the binding's lifetime. The fields are final, so a binding reflects the tree it
 * was built from and must be rebuilt if that tree is replaced.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ActivityIrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addKey;

  @NonNull
  public final ImageView addRemote;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView controlName;

  @NonNull
  public final ImageView ivControlName;

  @NonNull
  public final RecyclerView keyRv;

  @NonNull
  public final CheckBox mainScreenCheck;

  @NonNull
  public final RecyclerView recyclerDevice;

  @NonNull
  public final RecyclerView remoteRv;

  @NonNull
  public final TextView save;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private ActivityIrBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addKey,
      @NonNull ImageView addRemote, @NonNull ImageView back, @NonNull TextView controlName,
      @NonNull ImageView ivControlName, @NonNull RecyclerView keyRv,
      @NonNull CheckBox mainScreenCheck, @NonNull RecyclerView recyclerDevice,
      @NonNull RecyclerView remoteRv, @NonNull TextView save) {
    this.rootView = rootView;
    this.addKey = addKey;
    this.addRemote = addRemote;
    this.back = back;
    this.controlName = controlName;
    this.ivControlName = ivControlName;
    this.keyRv = keyRv;
    this.mainScreenCheck = mainScreenCheck;
    this.recyclerDevice = recyclerDevice;
    this.remoteRv = remoteRv;
    this.save = save;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent for layout params but never attaches; the flag below decides,
    // and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIrBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in the constructor's argument order; the first null skips straight past the
    // return to the error code below, leaving id set to that view's id.
    missingId: {
      id = R.id.addKey;
      ImageView addKey = ViewBindings.findChildViewById(rootView, id);
      if (addKey == null) {
        break missingId;
      }

      id = R.id.addRemote;
      ImageView addRemote = ViewBindings.findChildViewById(rootView, id);
      if (addRemote == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.controlName;
      TextView controlName = ViewBindings.findChildViewById(rootView, id);
      if (controlName == null) {
        break missingId;
      }

      id = R.id.ivControlName;
      ImageView ivControlName = ViewBindings.findChildViewById(rootView, id);
      if (ivControlName == null) {
        break missingId;
      }

      id = R.id.keyRv;
      RecyclerView keyRv = ViewBindings.findChildViewById(rootView, id);
      if (keyRv == null) {
        break missingId;
      }

      id = R.id.mainScreenCheck;
      CheckBox mainScreenCheck = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenCheck == null) {
        break missingId;
      }

      id = R.id.recyclerDevice;
      RecyclerView recyclerDevice = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDevice == null) {
        break missingId;
      }

      id = R.id.remoteRv;
      RecyclerView remoteRv = ViewBindings.findChildViewById(rootView, id);
      if (remoteRv == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new ActivityIrBinding((ConstraintLayout) rootView, addKey, addRemote, back,
          controlName, ivControlName, keyRv, mainScreenCheck, recyclerDevice, remoteRv, save);
    }
    // For example, a layout without save but with the nine others reaches here with id equal to
    // R.id.save, and the message ends in the resource name resolved for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
