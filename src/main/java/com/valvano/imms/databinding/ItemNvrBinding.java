/*
 * Binds the item_nvr layout, a ConstraintLayout root with seven required children: five TextViews,
 * an ImageView and a status view of plain View type. inflate builds the tree and passes it to
 * bind, which looks each child up by ID in a fixed order and returns a binding only when all seven
 * are present. Any miss ends the labelled block early, and the failing ID's resource name goes
 * into a NullPointerException.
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

public final class ItemNvrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView info;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView review;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View status;

  @NonNull
  public final TextView stop;

  @NonNull
  public final TextView tvPaused;

  @NonNull
  public final TextView txId;

  private ItemNvrBinding(@NonNull ConstraintLayout rootView, @NonNull TextView info,
      @NonNull ImageView iv, @NonNull TextView review, @NonNull View status,
      @NonNull TextView stop, @NonNull TextView tvPaused, @NonNull TextView txId) {
    this.rootView = rootView;
    this.info = info;
    this.iv = iv;
    this.review = review;
    this.status = status;
    this.stop = stop;
    this.tvPaused = tvPaused;
    this.txId = txId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNvrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNvrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here; attachment happens only through the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_nvr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNvrBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the missing view's ID.
    int id;
    missingId: {
      // Order is info, iv, review, status, stop, tvPaused, txId; with both review and txId absent,
      // the message names review.
      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.review;
      TextView review = ViewBindings.findChildViewById(rootView, id);
      if (review == null) {
        break missingId;
      }

      id = R.id.status;
      View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.stop;
      TextView stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      id = R.id.tvPaused;
      TextView tvPaused = ViewBindings.findChildViewById(rootView, id);
      if (tvPaused == null) {
        break missingId;
      }

      id = R.id.txId;
      TextView txId = ViewBindings.findChildViewById(rootView, id);
      if (txId == null) {
        break missingId;
      }

      // Runs only after all seven lookups returned views; the cast then requires the layout root
      // to be a ConstraintLayout.
      return new ItemNvrBinding((ConstraintLayout) rootView, info, iv, review, status, stop,
          tvPaused, txId);
    }
    // id holds the ID of the lookup that broke out, since each step assigns it just before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
