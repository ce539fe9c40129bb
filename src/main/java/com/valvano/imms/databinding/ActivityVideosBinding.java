/*
 * Binds R.layout.activity_videos, exposing a FrameLayout container, an ImageView picker, a
 * ProgressBar, two RecyclerViews, a ScaleView from com.valvano.nvr.view and two TextViews under a
 * ConstraintLayout root. Either inflate overload builds the tree and passes it to bind, which
 * constructs the binding only after every one of the eight ids resolves.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;
import com.valvano.nvr.view.ScaleView;

public final class ActivityVideosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView picker;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView recyclerTx;

  /**
   * ScaleView is a class from another package; the binding only holds the reference found by id.
   */
  @NonNull
  public final ScaleView scaleView;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView titleTv;

  private ActivityVideosBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView picker, @NonNull ProgressBar progress, @NonNull RecyclerView recycler,
      @NonNull RecyclerView recyclerTx, @NonNull ScaleView scaleView, @NonNull TextView time,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.container = container;
    this.picker = picker;
    this.progress = progress;
    this.recycler = recycler;
    this.recyclerTx = recyclerTx;
    this.scaleView = scaleView;
    this.time = time;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes layout params only; attaching is deferred to the next check, which
    // requires parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.activity_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideosBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Order matters only for the error: the first null in this sequence, container through
    // titleTv, decides the reported id.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.picker;
      ImageView picker = ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.recyclerTx;
      RecyclerView recyclerTx = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTx == null) {
        break missingId;
      }

      id = R.id.scaleView;
      // The lookup result is cast to ScaleView; a matching id on another view class throws
      // ClassCastException rather than reaching the null check.
      ScaleView scaleView = ViewBindings.findChildViewById(rootView, id);
      if (scaleView == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // All eight children are non-null here, so the binding's fields meet their @NonNull
      // annotations.
      return new ActivityVideosBinding((ConstraintLayout) rootView, container, picker, progress,
          recycler, recyclerTx, scaleView, time, titleTv);
    }
    // For example, with progress missing, container and picker pass, id becomes R.id.progress, and
    // the remaining five lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
