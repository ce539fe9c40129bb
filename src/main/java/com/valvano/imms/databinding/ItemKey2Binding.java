/*
 * Binds the item_key2 layout, a RelativeLayout root holding a TextView, a CheckBox and an
 * ImageView. Both inflate overloads end in bind, which resolves the three children by ID in order
 * and returns a binding only when every one is found. Otherwise it throws a NullPointerException
 * whose message carries the missing resource name. The structure matches ItemKeyBinding field for
 * field and differs only in the layout inflated.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ItemKey2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btn;

  @NonNull
  public final CheckBox cb;

  @NonNull
  public final ImageView flag;

  private ItemKey2Binding(@NonNull RelativeLayout rootView, @NonNull TextView btn,
      @NonNull CheckBox cb, @NonNull ImageView flag) {
    this.rootView = rootView;
    this.btn = btn;
    this.cb = cb;
    this.flag = flag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKey2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKey2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false lets parent supply layout parameters without adding the view;
    // the explicit addView is the only attachment.
    View root = inflater.inflate(R.layout.item_key2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKey2Binding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the missing view's ID.
    int id;
    missingId: {
      // The order btn, cb, flag decides which ID is reported when more than one is absent.
      id = R.id.btn;
      TextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.cb;
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other type throws
      // ClassCastException here, after all three lookups succeed.
      return new ItemKey2Binding((RelativeLayout) rootView, btn, cb, flag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
