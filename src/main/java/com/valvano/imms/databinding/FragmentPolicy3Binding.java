/*
 * Binds R.layout.fragment_policy3, exposing four TextViews, back, content, quickAcces and
 * userGuide, beside its ConstraintLayout root. Callers inflate a new tree or bind an existing one;
 * bind resolves each id in turn and builds the binding only when all four are present.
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

public final class FragmentPolicy3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView quickAcces;

  @NonNull
  public final TextView userGuide;

  private FragmentPolicy3Binding(@NonNull ConstraintLayout rootView, @NonNull TextView back,
      @NonNull TextView content, @NonNull TextView quickAcces, @NonNull TextView userGuide) {
    this.rootView = rootView;
    this.back = back;
    this.content = content;
    this.quickAcces = quickAcces;
    this.userGuide = userGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPolicy3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPolicy3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached with parent for layout params; the following branch attaches
    // it once and requires parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_policy3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPolicy3Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The id and field are both spelled quickAcces, so code referring to either must use that
      // exact spelling.
      id = R.id.quickAcces;
      TextView quickAcces = ViewBindings.findChildViewById(rootView, id);
      if (quickAcces == null) {
        break missingId;
      }

      id = R.id.userGuide;
      TextView userGuide = ViewBindings.findChildViewById(rootView, id);
      if (userGuide == null) {
        break missingId;
      }

      // Every lookup passed; a root of any class other than ConstraintLayout throws
      // ClassCastException at this cast.
      return new FragmentPolicy3Binding((ConstraintLayout) rootView, back, content, quickAcces,
          userGuide);
    }
    // If both content and userGuide are missing, content is checked first, so id is R.id.content
    // and only it is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
