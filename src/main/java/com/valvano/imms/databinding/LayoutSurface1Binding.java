/*
 * Binds the layout_surface1 layout, a ConstraintLayout root holding one TextureView with id
 * surfaceView1. inflate builds the view tree and passes its root to bind, which finds that view
 * and returns a binding only when it exists.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class LayoutSurface1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextureView surfaceView1;

  private LayoutSurface1Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextureView surfaceView1) {
    this.rootView = rootView;
    this.surfaceView1 = surfaceView1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSurface1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSurface1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout parameters without attaching.
    // addView then attaches only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_surface1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSurface1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.surfaceView1;
      TextureView surfaceView1 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutSurface1Binding((ConstraintLayout) rootView, surfaceView1);
    }
    // Reached only when the surfaceView1 lookup fails. The exception names that id's resource
    // rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
