/*
 * Wraps the item_playview2 layout, whose ConstraintLayout root must contain an info TextView and a
 * platform SurfaceView. inflate builds the tree, and bind checks and stores both views, throwing
 * with the missing view's resource name if either is absent.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ItemPlayview2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView info;

  @NonNull
  public final SurfaceView surfaceView;

  private ItemPlayview2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView info,
      @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.info = info;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayview2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayview2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to create layout params; attaching, if asked, happens
    // separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_playview2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayview2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // info is looked up first. If info is present but surfaceView is not, id is left at
    // R.id.surfaceView and the message names surfaceView.
    missingId: {
      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout and runs only after both lookups succeed.
      return new ItemPlayview2Binding((ConstraintLayout) rootView, info, surfaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
