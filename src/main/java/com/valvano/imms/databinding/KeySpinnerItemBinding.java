package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.valvano.imms.R;

/**
 * A view binding class for the layout. It provides direct views access in a modular and type-safe way.
 * <p>
 * Generated files should not be edited by hand.
 */
public final class KeySpinnerItemBinding implements ViewBinding {
  /**
   * The root view is the only view; rootView and tv are the same TextView.
   */
  private final TextView rootView;

  public final TextView tv;

  private KeySpinnerItemBinding(
      TextView rootView,
      TextView tv
  ) {
    this.rootView = rootView;
    this.tv = tv;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static KeySpinnerItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KeySpinnerItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.key_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KeySpinnerItemBinding bind(View rootView) {
    // Casting null would succeed, so without this check a null root would yield a binding holding
    // nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root other than a TextView throws ClassCastException.
    TextView textView = (TextView) rootView;

    return new KeySpinnerItemBinding((TextView) rootView, textView);
  }
}
