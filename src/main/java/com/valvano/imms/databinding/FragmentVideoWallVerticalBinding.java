/*
 * Binds R.layout.fragment_video_wall_vertical, exposing two RecyclerViews, recycler and
 * rxRecycler, and eight TextViews, among them cancel, delete, save, type22, type33, type44 and
 * typeMore, under a ConstraintLayout root. inflate builds the tree and calls bind; bind looks up
 * all ten ids in order and constructs the binding only if each resolves. Because fields are final,
 * a rebuilt layout needs a new binding.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class FragmentVideoWallVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView descrip;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView rxRecycler;

  @NonNull
  public final TextView save;

  /**
   * Field type22 is bound to the id type2_2; the same underscore-free naming applies to type33 and
   * type44.
   */
  @NonNull
  public final TextView type22;

  @NonNull
  public final TextView type33;

  @NonNull
  public final TextView type44;

  @NonNull
  public final TextView typeMore;

  /**
   * Private, so only bind creates instances, after confirming each reference is non-null.
   */
  private FragmentVideoWallVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancel, @NonNull TextView delete, @NonNull TextView descrip,
      @NonNull RecyclerView recycler, @NonNull RecyclerView rxRecycler, @NonNull TextView save,
      @NonNull TextView type22, @NonNull TextView type33, @NonNull TextView type44,
      @NonNull TextView typeMore) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.delete = delete;
    this.descrip = descrip;
    this.recycler = recycler;
    this.rxRecycler = rxRecycler;
    this.save = save;
    this.type22 = type22;
    this.type33 = type33;
    this.type44 = type44;
    this.typeMore = typeMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoWallVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoWallVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens in the branch below, once, and needs
    // parent non-null when the flag is true.
    View root = inflater.inflate(R.layout.fragment_video_wall_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoWallVerticalBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The ten lookups run cancel first and typeMore last, matching the constructor's parameter
    // order.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.descrip;
      TextView descrip = ViewBindings.findChildViewById(rootView, id);
      if (descrip == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // rxRecycler is checked after recycler, so a layout missing both reports recycler.
      id = R.id.rxRecycler;
      RecyclerView rxRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rxRecycler == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.type2_2;
      TextView type22 = ViewBindings.findChildViewById(rootView, id);
      if (type22 == null) {
        break missingId;
      }

      id = R.id.type3_3;
      TextView type33 = ViewBindings.findChildViewById(rootView, id);
      if (type33 == null) {
        break missingId;
      }

      id = R.id.type4_4;
      TextView type44 = ViewBindings.findChildViewById(rootView, id);
      if (type44 == null) {
        break missingId;
      }

      id = R.id.typeMore;
      TextView typeMore = ViewBindings.findChildViewById(rootView, id);
      if (typeMore == null) {
        break missingId;
      }

      // All ten children are present; the ConstraintLayout cast throws ClassCastException if the
      // root has a different class.
      return new FragmentVideoWallVerticalBinding((ConstraintLayout) rootView, cancel, delete,
          descrip, recycler, rxRecycler, save, type22, type33, type44, typeMore);
    }
    // For a layout lacking only typeMore, nine lookups succeed, id is R.id.typeMore, and the
    // NullPointerException message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
