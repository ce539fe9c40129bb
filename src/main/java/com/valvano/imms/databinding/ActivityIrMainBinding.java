/*
 * Binds R.layout.activity_ir_main, exposing a RecyclerView keyRv, an ImageView set and a TextView
 * tvTitle under a ConstraintLayout root. inflate builds the tree and passes it to bind; bind
 * returns a binding only when all three children exist.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ActivityIrMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView keyRv;

  @NonNull
  public final ImageView set;

  @NonNull
  public final TextView tvTitle;

  private ActivityIrMainBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView keyRv,
      @NonNull ImageView set, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.keyRv = keyRv;
    this.set = set;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIrMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIrMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only lends layout params here; attachment happens in the next step and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_ir_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIrMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.keyRv;
      RecyclerView keyRv = ViewBindings.findChildViewById(rootView, id);
      if (keyRv == null) {
        break missingId;
      }

      id = R.id.set;
      ImageView set = ViewBindings.findChildViewById(rootView, id);
      if (set == null) {
        break missingId;
      }

      // The id is spelled tv_title while the field is tvTitle, so a search for one name will not
      // find the other.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityIrMainBinding((ConstraintLayout) rootView, keyRv, set, tvTitle);
    }
    // If keyRv and set are present but tv_title is not, id holds R.id.tv_title here and the
    // NullPointerException message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
