/*
 * Binds R.layout.activity_play, whose root is a RelativeLayout rather than a ConstraintLayout,
 * exposing thirteen child views including a TextureView, a SeekBar, a ProgressBar, a LinearLayout
 * named tools and several ImageViews and TextViews. Both inflate overloads funnel into bind, which
 * checks every id in turn and constructs the binding only after all succeed. Fields are final and
 * public, so callers reach views directly without further lookups.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ActivityPlayBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as RelativeLayout to match the layout's
   * root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backward;

  @NonNull
  public final ImageView forward;

  @NonNull
  public final ImageView fullSreen;

  @NonNull
  public final TextView noVideoTip;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SeekBar seek;

  @NonNull
  public final ImageView speedDown;

  @NonNull
  public final TextView speedTv;

  @NonNull
  public final ImageView speedUp;

  @NonNull
  public final ImageView start;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView time;

  @NonNull
  public final LinearLayout tools;

  private ActivityPlayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backward,
      @NonNull ImageView forward, @NonNull ImageView fullSreen, @NonNull TextView noVideoTip,
      @NonNull ProgressBar progress, @NonNull SeekBar seek, @NonNull ImageView speedDown,
      @NonNull TextView speedTv, @NonNull ImageView speedUp, @NonNull ImageView start,
      @NonNull TextureView textureView, @NonNull TextView time, @NonNull LinearLayout tools) {
    this.rootView = rootView;
    this.backward = backward;
    this.forward = forward;
    this.fullSreen = fullSreen;
    this.noVideoTip = noVideoTip;
    this.progress = progress;
    this.seek = seek;
    this.speedDown = speedDown;
    this.speedTv = speedTv;
    this.speedUp = speedUp;
    this.start = start;
    this.textureView = textureView;
    this.time = time;
    this.tools = tools;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; parent supplies layout params only, and attaching is handled once by the
    // branch below, which needs parent non-null.
    View root = inflater.inflate(R.layout.activity_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Thirteen lookups run in field order; each assigns id before searching so the error path
    // knows which view was missing first.
    missingId: {
      id = R.id.backward;
      ImageView backward = ViewBindings.findChildViewById(rootView, id);
      if (backward == null) {
        break missingId;
      }

      id = R.id.forward;
      ImageView forward = ViewBindings.findChildViewById(rootView, id);
      if (forward == null) {
        break missingId;
      }

      id = R.id.fullSreen;
      ImageView fullSreen = ViewBindings.findChildViewById(rootView, id);
      if (fullSreen == null) {
        break missingId;
      }

      id = R.id.noVideoTip;
      TextView noVideoTip = ViewBindings.findChildViewById(rootView, id);
      if (noVideoTip == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.seek;
      SeekBar seek = ViewBindings.findChildViewById(rootView, id);
      if (seek == null) {
        break missingId;
      }

      id = R.id.speedDown;
      ImageView speedDown = ViewBindings.findChildViewById(rootView, id);
      if (speedDown == null) {
        break missingId;
      }

      id = R.id.speedTv;
      TextView speedTv = ViewBindings.findChildViewById(rootView, id);
      if (speedTv == null) {
        break missingId;
      }

      id = R.id.speedUp;
      ImageView speedUp = ViewBindings.findChildViewById(rootView, id);
      if (speedUp == null) {
        break missingId;
      }

      id = R.id.start;
      ImageView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      // findChildViewById is generic, so each result is cast to its local variable's type; a view
      // with the right id but another class fails with ClassCastException here instead of reaching
      // the null check.
      id = R.id.textureView;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tools;
      LinearLayout tools = ViewBindings.findChildViewById(rootView, id);
      if (tools == null) {
        break missingId;
      }

      // Only reachable with every view found; the RelativeLayout cast throws ClassCastException if
      // the layout's root changes type.
      return new ActivityPlayBinding((RelativeLayout) rootView, backward, forward, fullSreen,
          noVideoTip, progress, seek, speedDown, speedTv, speedUp, start, textureView, time, tools);
    }
    // If only tools is missing, all twelve earlier lookups pass and id is R.id.tools, so the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
