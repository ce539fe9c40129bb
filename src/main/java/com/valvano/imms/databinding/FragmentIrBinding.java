/*
 * Gives typed, final access to the fragment_ir layout: one guideline, three RecyclerViews and one
 * title TextView. inflate inflates the layout and hands the root to bind, which requires all five
 * views and throws for the first one it cannot find. The private constructor stores them once, so
 * the fields never change after binding.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class FragmentIrBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the inflated root, so the layout's root element has to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  /**
   * keyRv, recyclerDevice and remoteRv are three separate RecyclerViews, each found by its own id.
   */
  @NonNull
  public final RecyclerView keyRv;

  @NonNull
  public final RecyclerView recyclerDevice;

  @NonNull
  public final RecyclerView remoteRv;

  @NonNull
  public final TextView tvDeviceTitle;

  /**
   * Called only from bind, with every argument already checked against null.
   */
  private FragmentIrBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull RecyclerView keyRv, @NonNull RecyclerView recyclerDevice,
      @NonNull RecyclerView remoteRv, @NonNull TextView tvDeviceTitle) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.keyRv = keyRv;
    this.recyclerDevice = recyclerDevice;
    this.remoteRv = remoteRv;
    this.tvDeviceTitle = tvDeviceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attaching is a separate step below, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIrBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run from guideline to tvDeviceTitle, so with keyRv and remoteRv both absent, keyRv
    // is the one reported.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.keyRv;
      RecyclerView keyRv = ViewBindings.findChildViewById(rootView, id);
      if (keyRv == null) {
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

      id = R.id.tvDeviceTitle;
      TextView tvDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceTitle == null) {
        break missingId;
      }

      return new FragmentIrBinding((ConstraintLayout) rootView, guideline, keyRv, recyclerDevice,
          remoteRv, tvDeviceTitle);
    }
    // getResourceName turns the failed numeric id back into its package:type/entry name, so a
    // missing keyRv gives a message ending in :id/keyRv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
