/*
 * Binds the layout_surface21 layout, a ConstraintLayout root with a Guideline and two TextureViews
 * with ids surfaceView1 and surfaceView2. inflate builds the tree and passes its root to bind.
 * bind looks up guideline, then surfaceView1, then surfaceView2, and returns a binding only when
 * all three exist. Its fields match LayoutSurface2Binding; the two differ in the layout resource
 * that inflate reads.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class LayoutSurface21Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextureView surfaceView1;

  @NonNull
  public final TextureView surfaceView2;

  private LayoutSurface21Binding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull TextureView surfaceView1, @NonNull TextureView surfaceView2) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.surfaceView1 = surfaceView1;
    this.surfaceView2 = surfaceView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSurface21Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSurface21Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters during inflation. The root joins it through
    // addView, and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_surface21, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSurface21Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If guideline is found but surfaceView1 is not, id stays at R.id.surfaceView1 and
    // surfaceView2 is never looked up.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.surfaceView1;
      TextureView surfaceView1 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView1 == null) {
        break missingId;
      }

      id = R.id.surfaceView2;
      TextureView surfaceView2 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a ConstraintLayout.
      return new LayoutSurface21Binding((ConstraintLayout) rootView, guideline, surfaceView1,
          surfaceView2);
    }
    // The message carries the resource name of the first id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
