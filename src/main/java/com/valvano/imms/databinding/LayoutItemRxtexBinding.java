/*
 * Binds an rxtex item layout: a ConstraintLayout root with two ImageViews, audio and iv, and two
 * TextViews, tvInfo and tvName. The inflate overloads inflate the layout unattached, optionally
 * add it to a parent, and finish in bind. bind resolves the four children in the order audio, iv,
 * tvInfo, tvName. The first one absent ends the lookup with a NullPointerException naming it, so a
 * returned binding has all four views non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class LayoutItemRxtexBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * audio and iv are both ImageViews, so swapping their ids in the layout would still bind without
   * error and only change which image each field controls.
   */
  @NonNull
  public final ImageView audio;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  /**
   * Private, leaving bind as the single way to build an instance from checked views.
   */
  private LayoutItemRxtexBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView audio,
      @NonNull ImageView iv, @NonNull TextView tvInfo, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.audio = audio;
    this.iv = iv;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemRxtexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemRxtexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's root, which bind needs
    // for its lookups and cast.
    View root = inflater.inflate(R.layout.layout_item_rxtex, parent, false);
    if (attachToParent) {
      // Called on parent directly, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemRxtexBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // A break leaves id at the failing lookup; for example, if only tvInfo is missing, audio and
    // iv are found first and the message names tvInfo.
    missingId: {
      id = R.id.audio;
      ImageView audio = ViewBindings.findChildViewById(rootView, id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new LayoutItemRxtexBinding((ConstraintLayout) rootView, audio, iv, tvInfo, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
