/*
 * Gives typed, final access to the five child views of the fragment_help layout: three TextViews,
 * one Guideline and one RecyclerView. inflate always finishes in bind, which looks up each id in
 * order and either builds the object or throws, naming the first missing id.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class FragmentHelpBinding implements ViewBinding {
  /**
   * Exposed through getRoot; the cast in bind requires the layout's root element to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final Guideline guideLine;

  /**
   * The field name follows the quickAcces id exactly as it is spelled.
   */
  @NonNull
  public final TextView quickAcces;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView userGuide;

  /**
   * Reached only from bind, once all five views are known to be non-null.
   */
  private FragmentHelpBinding(@NonNull ConstraintLayout rootView, @NonNull TextView back,
      @NonNull Guideline guideLine, @NonNull TextView quickAcces, @NonNull RecyclerView recycler,
      @NonNull TextView userGuide) {
    this.rootView = rootView;
    this.back = back;
    this.guideLine = guideLine;
    this.quickAcces = quickAcces;
    this.recycler = recycler;
    this.userGuide = userGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here; attaching happens below, and attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If both back and userGuide were absent, back is checked first and would be the id reported.
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.guideLine;
      Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.quickAcces;
      TextView quickAcces = ViewBindings.findChildViewById(rootView, id);
      if (quickAcces == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.userGuide;
      TextView userGuide = ViewBindings.findChildViewById(rootView, id);
      if (userGuide == null) {
        break missingId;
      }

      return new FragmentHelpBinding((ConstraintLayout) rootView, back, guideLine, quickAcces,
          recycler, userGuide);
    }
    // Converts the id that failed back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
