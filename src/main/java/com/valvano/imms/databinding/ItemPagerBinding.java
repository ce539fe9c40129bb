/*
 * Binds the item_pager layout, whose root is itself an ImageView, so no child lookup is needed and
 * the single field iv is the root view. inflate builds the view and passes it to bind, which only
 * checks for null and casts.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valvano.imms.R;

public final class ItemPagerBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final ImageView iv;

  private ItemPagerBinding(@NonNull ImageView rootView, @NonNull ImageView iv) {
    this.rootView = rootView;
    this.iv = iv;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPagerBinding bind(@NonNull View rootView) {
    // With no lookups there is no missing-ID path; null is rejected explicitly and a wrong type
    // fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not an ImageView.
    ImageView iv = (ImageView) rootView;

    return new ItemPagerBinding((ImageView) rootView, iv);
  }
}
