/*
 * Binds the item_kvm layout: a LinearLayout root with three CheckBox and RelativeLayout pairs, two
 * TextViews and an inner LinearLayout, all found by ID. inflate creates the tree and delegates to
 * bind, which resolves the nine views in a fixed order and returns a binding only when each one is
 * present. The first lookup that comes back null ends the block, and its ID becomes the resource
 * name in the NullPointerException message.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ItemKvmBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot, distinct from the root field below.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox audioCb;

  @NonNull
  public final RelativeLayout audioRl;

  @NonNull
  public final CheckBox cameraCb;

  @NonNull
  public final RelativeLayout cameraRl;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final TextView name;

  /**
   * A descendant found by R.id.root, not the layout root; findChildViewById searches the root's
   * children, so this ID on the root element itself would not match and bind would throw.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final CheckBox storageCb;

  @NonNull
  public final RelativeLayout storageRl;

  private ItemKvmBinding(@NonNull LinearLayout rootView, @NonNull CheckBox audioCb,
      @NonNull RelativeLayout audioRl, @NonNull CheckBox cameraCb,
      @NonNull RelativeLayout cameraRl, @NonNull TextView deviceId, @NonNull TextView name,
      @NonNull LinearLayout root, @NonNull CheckBox storageCb, @NonNull RelativeLayout storageRl) {
    this.rootView = rootView;
    this.audioCb = audioCb;
    this.audioRl = audioRl;
    this.cameraCb = cameraCb;
    this.cameraRl = cameraRl;
    this.deviceId = deviceId;
    this.name = name;
    this.root = root;
    this.storageCb = storageCb;
    this.storageRl = storageRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKvmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKvmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false means the inflater never attaches; the explicit addView below is the only
    // attachment and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_kvm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKvmBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the missing view's ID.
    int id;
    missingId: {
      // Lookups run audioCb, audioRl, cameraCb, cameraRl, deviceId, name, root, storageCb,
      // storageRl; with several views missing, the earliest in this order is the one reported.
      id = R.id.audioCb;
      CheckBox audioCb = ViewBindings.findChildViewById(rootView, id);
      if (audioCb == null) {
        break missingId;
      }

      id = R.id.audioRl;
      RelativeLayout audioRl = ViewBindings.findChildViewById(rootView, id);
      if (audioRl == null) {
        break missingId;
      }

      id = R.id.cameraCb;
      CheckBox cameraCb = ViewBindings.findChildViewById(rootView, id);
      if (cameraCb == null) {
        break missingId;
      }

      id = R.id.cameraRl;
      RelativeLayout cameraRl = ViewBindings.findChildViewById(rootView, id);
      if (cameraRl == null) {
        break missingId;
      }

      id = R.id.deviceId;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.root;
      // The local is typed LinearLayout, so a view with this ID of another class fails with
      // ClassCastException on assignment instead of taking the null path.
      LinearLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.storageCb;
      CheckBox storageCb = ViewBindings.findChildViewById(rootView, id);
      if (storageCb == null) {
        break missingId;
      }

      id = R.id.storageRl;
      RelativeLayout storageRl = ViewBindings.findChildViewById(rootView, id);
      if (storageRl == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast also requires the layout root to be
      // a LinearLayout.
      return new ItemKvmBinding((LinearLayout) rootView, audioCb, audioRl, cameraCb, cameraRl,
          deviceId, name, root, storageCb, storageRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
