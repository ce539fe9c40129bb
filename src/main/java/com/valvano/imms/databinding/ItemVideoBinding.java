/*
 * Binds the item_video layout, a ConstraintLayout root with an ImageView with id iv and a TextView
 * with id name. bind looks up iv, then name, and casts the root once both are found. The returned
 * binding's root field and getRoot both refer to the inflated root view.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
public final class ItemVideoBinding implements ViewBinding {
  /**
   * The object getRoot returns; bind passes the same cast view as root, so the two are
   * interchangeable.
   */
  private final ConstraintLayout rootView;

  /** Image view. */
  public final ImageView iv;

  /** Name label. */
  public final TextView name;

  /** The main/root container. */
  public final ConstraintLayout root;

  private ItemVideoBinding(
      ConstraintLayout rootView,
      ImageView iv, TextView name,
      ConstraintLayout root
  ) {
    this.rootView = rootView;
    this.iv = iv;
    this.name = name;
    this.root = root;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemVideoBinding inflate(LayoutInflater inflater) {
    // Convenience form with no parent; the returned root is not attached to anything.
    return inflate(inflater, null, false);
  }

  public static ItemVideoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemVideoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast happens only after both lookups succeed, so a layout missing iv or name reports
      // the missing id even if its root is not a ConstraintLayout.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new ItemVideoBinding((ConstraintLayout) rootView, iv, name, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
