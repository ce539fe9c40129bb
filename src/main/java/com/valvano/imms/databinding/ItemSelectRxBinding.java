/*
 * Binds the item_select_rx layout, a ConstraintLayout root with a plain View with id line and a
 * TextView with id name. bind checks line first and name second. It returns the binding when both
 * exist and otherwise throws, naming the first missing id.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

/**
 * A view binding class for the layout. It provides direct views access in a modular and type-safe way.
 * <p>
 * Generated files should not be edited by hand.
 */
public final class ItemSelectRxBinding implements ViewBinding {
  /**
   * Same object as container; getRoot returns it typed as ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  /** The main/root container. */
  public final ConstraintLayout container;

  /** Divider line. */
  public final View line;

  /** RX name / label. */
  public final TextView name;

  private ItemSelectRxBinding(
      ConstraintLayout rootView,
      ConstraintLayout container,
      View line, TextView name
  ) {
    this.rootView = rootView;
    this.container = container;
    this.line = line;
    this.name = name;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemSelectRxBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemSelectRxBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_select_rx, parent, false);
    // The one-argument overload passes a null parent with false, so it never reaches this call;
    // passing true with a null parent fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemSelectRxBinding bind(View rootView) {
    int id;
    missingId: {
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.line;
      // line is looked up as a plain View, so a widget of any type with this id satisfies the
      // binding.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // Overwriting id before the lookup lets the exception report name rather than line when only
      // name is absent.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemSelectRxBinding((ConstraintLayout) rootView, container, line,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
