/*
 * Binds the item_ir_device layout: a ConstraintLayout root plus three TextViews and an ImageView
 * found by ID. inflate creates the tree and delegates to bind. bind resolves each child in a fixed
 * order and either returns a fully populated binding or throws a NullPointerException naming the
 * first ID it could not find. The container field is not looked up separately; it is the root view
 * itself.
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

public final class ItemIrDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, exposed under its own name; bind casts the root rather than searching
   * for it.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final TextView feature;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView preview;

  private ItemIrDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView deviceId, @NonNull TextView feature,
      @NonNull TextView name, @NonNull ImageView preview) {
    this.rootView = rootView;
    this.container = container;
    this.deviceId = deviceId;
    this.feature = feature;
    this.name = name;
    this.preview = preview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIrDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIrDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, so the addView below is the only attachment and
    // happens only on request; a true attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.item_ir_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIrDeviceBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the missing view's ID.
    int id;
    missingId: {
      // Casting before any lookup means a root of another type fails with ClassCastException
      // before any ID is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Lookups run deviceId, feature, name, preview; if both feature and name were missing, only
      // feature would be reported because the block is left at the first miss.
      id = R.id.deviceId;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      id = R.id.feature;
      TextView feature = ViewBindings.findChildViewById(rootView, id);
      if (feature == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new ItemIrDeviceBinding((ConstraintLayout) rootView, container, deviceId, feature,
          name, preview);
    }
    // id still holds the last ID tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
