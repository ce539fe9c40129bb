/*
 * Binds the item_key_test layout, a RelativeLayout root holding one Button with ID btn.
 * ItemKeyProBinding shares that ID, but here the lookup is typed as Button rather than TextView.
 * inflate delegates to bind, which returns a binding or throws a NullPointerException naming the
 * missing ID.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ItemKeyTestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btn;

  private ItemKeyTestBinding(@NonNull RelativeLayout rootView, @NonNull Button btn) {
    this.rootView = rootView;
    this.btn = btn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKeyTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKeyTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent for layout parameters only; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_key_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKeyTestBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so that the code after the labelled block can name it in the
    // error.
    int id;
    missingId: {
      id = R.id.btn;
      Button btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      return new ItemKeyTestBinding((RelativeLayout) rootView, btn);
    }
    // Reached only via break, when btn was not found below the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
