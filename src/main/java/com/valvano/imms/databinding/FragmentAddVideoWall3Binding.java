/*
 * Gives typed, final access to the views of the fragment_add_video_wall3 layout so callers need no
 * repeated id lookups. Both inflate methods end in bind, and bind can also take a root that was
 * inflated elsewhere. bind looks up nineteen child views by id in a fixed order and builds the
 * object only when every one is found; otherwise it throws, naming the first id that was not
 * found. The private constructor sets all fields once, so an instance always refers to the views
 * of a single inflated tree.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class FragmentAddVideoWall3Binding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot as the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView descrip;

  /**
   * All five Guideline fields are required like every visible view, so a layout that lacks any one
   * of them fails in bind.
   */
  @NonNull
  public final Guideline guidelineDescrip;

  @NonNull
  public final Guideline guidelineL1;

  @NonNull
  public final Guideline guidelineM;

  @NonNull
  public final Guideline guidelineRxV;

  @NonNull
  public final Guideline guidelineVB;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final View rxBack;

  @NonNull
  public final RecyclerView rxRecycler;

  @NonNull
  public final TextView save;

  @NonNull
  public final TextView title;

  /**
   * The ids type1_1, type1_4, type2_2 and type3_3 become type11, type14, type22 and type33,
   * because the underscore is dropped when the id is turned into a field name.
   */
  @NonNull
  public final TextView type11;

  @NonNull
  public final TextView type14;

  @NonNull
  public final TextView type22;

  @NonNull
  public final TextView type33;

  @NonNull
  public final View wallBack;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every
   * argument has been found non-null.
   */
  private FragmentAddVideoWall3Binding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull TextView delete, @NonNull TextView descrip, @NonNull Guideline guidelineDescrip,
      @NonNull Guideline guidelineL1, @NonNull Guideline guidelineM,
      @NonNull Guideline guidelineRxV, @NonNull Guideline guidelineVB, @NonNull ImageView iv,
      @NonNull RecyclerView recycler, @NonNull View rxBack, @NonNull RecyclerView rxRecycler,
      @NonNull TextView save, @NonNull TextView title, @NonNull TextView type11,
      @NonNull TextView type14, @NonNull TextView type22, @NonNull TextView type33,
      @NonNull View wallBack) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.delete = delete;
    this.descrip = descrip;
    this.guidelineDescrip = guidelineDescrip;
    this.guidelineL1 = guidelineL1;
    this.guidelineM = guidelineM;
    this.guidelineRxV = guidelineRxV;
    this.guidelineVB = guidelineVB;
    this.iv = iv;
    this.recycler = recycler;
    this.rxBack = rxBack;
    this.rxRecycler = rxRecycler;
    this.save = save;
    this.title = title;
    this.type11 = type11;
    this.type14 = type14;
    this.type22 = type22;
    this.type33 = type33;
    this.wallBack = wallBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the root's layout_ attributes have nothing to be resolved against; use
   * the three-argument form when the container is known.
   */
  @NonNull
  public static FragmentAddVideoWall3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddVideoWall3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters here.
    // Attaching is done on the next line instead, and attachToParent true requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.fragment_add_video_wall3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so the root is already inside parent when a missing id is
    // reported.
    return bind(root);
  }

  @NonNull
  public static FragmentAddVideoWall3Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id always holds the last id tried, so after a break it names the view that was not found. If
    // both cancel and save were absent, cancel is tried first and is the one reported.
    missingId: {
      id = R.id.cancel;
      // The result is assigned to the declared type, so a view with this id but another class
      // throws ClassCastException here rather than being treated as missing.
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

      id = R.id.guideline_descrip;
      Guideline guidelineDescrip = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDescrip == null) {
        break missingId;
      }

      id = R.id.guideline_l1;
      Guideline guidelineL1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineL1 == null) {
        break missingId;
      }

      id = R.id.guideline_m;
      Guideline guidelineM = ViewBindings.findChildViewById(rootView, id);
      if (guidelineM == null) {
        break missingId;
      }

      id = R.id.guideline_rx_v;
      Guideline guidelineRxV = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRxV == null) {
        break missingId;
      }

      id = R.id.guideline_v_b;
      Guideline guidelineVB = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVB == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.rxBack;
      View rxBack = ViewBindings.findChildViewById(rootView, id);
      if (rxBack == null) {
        break missingId;
      }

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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.type1_1;
      TextView type11 = ViewBindings.findChildViewById(rootView, id);
      if (type11 == null) {
        break missingId;
      }

      id = R.id.type1_4;
      TextView type14 = ViewBindings.findChildViewById(rootView, id);
      if (type14 == null) {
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

      id = R.id.wallBack;
      View wallBack = ViewBindings.findChildViewById(rootView, id);
      if (wallBack == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout, even when all
      // nineteen children are present.
      return new FragmentAddVideoWall3Binding((ConstraintLayout) rootView, cancel, delete, descrip,
          guidelineDescrip, guidelineL1, guidelineM, guidelineRxV, guidelineVB, iv, recycler,
          rxBack, rxRecycler, save, title, type11, type14, type22, type33, wallBack);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so a missing
    // delete view produces a message ending in :id/delete.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract on bind and on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
