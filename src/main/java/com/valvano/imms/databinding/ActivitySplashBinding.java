/*
 * Binds R.layout.activity_splash, exposing a ViewPager, an ImageView, two TextViews, a
 * LinearLayout indicates and five plain Views indicate1 to indicate5 beside the ConstraintLayout
 * root. inflate produces the tree and calls bind, which resolves every id before constructing, so
 * all ten fields are non-null once a binding exists.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.valvano.imms.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descrip;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup; the same holds
   * for indicate2 to indicate5.
   */
  @NonNull
  public final View indicate1;

  @NonNull
  public final View indicate2;

  @NonNull
  public final View indicate3;

  @NonNull
  public final View indicate4;

  @NonNull
  public final View indicate5;

  @NonNull
  public final LinearLayout indicates;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView title;

  @NonNull
  public final ViewPager viewpager;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView descrip,
      @NonNull View indicate1, @NonNull View indicate2, @NonNull View indicate3,
      @NonNull View indicate4, @NonNull View indicate5, @NonNull LinearLayout indicates,
      @NonNull ImageView iv, @NonNull TextView title, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.descrip = descrip;
    this.indicate1 = indicate1;
    this.indicate2 = indicate2;
    this.indicate3 = indicate3;
    this.indicate4 = indicate4;
    this.indicate5 = indicate5;
    this.indicates = indicates;
    this.iv = iv;
    this.title = title;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params during inflation; the root is attached afterwards, at
    // most once, and only if attachToParent is true with a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups follow the constructor's argument order, so descrip is checked first and viewpager
    // last.
    missingId: {
      id = R.id.descrip;
      TextView descrip = ViewBindings.findChildViewById(rootView, id);
      if (descrip == null) {
        break missingId;
      }

      id = R.id.indicate1;
      // Because the local is a View, no class check can fail here, unlike the typed lookups around
      // it.
      View indicate1 = ViewBindings.findChildViewById(rootView, id);
      if (indicate1 == null) {
        break missingId;
      }

      id = R.id.indicate2;
      View indicate2 = ViewBindings.findChildViewById(rootView, id);
      if (indicate2 == null) {
        break missingId;
      }

      id = R.id.indicate3;
      View indicate3 = ViewBindings.findChildViewById(rootView, id);
      if (indicate3 == null) {
        break missingId;
      }

      id = R.id.indicate4;
      View indicate4 = ViewBindings.findChildViewById(rootView, id);
      if (indicate4 == null) {
        break missingId;
      }

      id = R.id.indicate5;
      View indicate5 = ViewBindings.findChildViewById(rootView, id);
      if (indicate5 == null) {
        break missingId;
      }

      id = R.id.indicates;
      LinearLayout indicates = ViewBindings.findChildViewById(rootView, id);
      if (indicates == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewpager;
      // ViewPager comes from androidx.viewpager; a view with this id but another class fails the
      // implicit cast with ClassCastException.
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException at the cast.
      return new ActivitySplashBinding((ConstraintLayout) rootView, descrip, indicate1, indicate2,
          indicate3, indicate4, indicate5, indicates, iv, title, viewpager);
    }
    // If the five indicators are all absent, the first missing is indicate1, so id is
    // R.id.indicate1 and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
