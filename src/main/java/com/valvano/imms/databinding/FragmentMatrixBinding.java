/*
 * Binds R.layout.fragment_matrix, exposing two RecyclerViews, recycler and txRecycler, and two
 * TextViews, save and selectAll, under a ConstraintLayout root. inflate builds the tree and calls
 * bind, which checks the four ids in field order and constructs the binding only when none is
 * missing.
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

public final class FragmentMatrixBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView save;

  @NonNull
  public final TextView selectAll;

  @NonNull
  public final RecyclerView txRecycler;

  /**
   * Private constructor; bind is the only path to it, so all four references are non-null in every
   * instance.
   */
  private FragmentMatrixBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recycler,
      @NonNull TextView save, @NonNull TextView selectAll, @NonNull RecyclerView txRecycler) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.save = save;
    this.selectAll = selectAll;
    this.txRecycler = txRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatrixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation; attachment follows below, once, and
    // requires parent non-null when requested.
    View root = inflater.inflate(R.layout.fragment_matrix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatrixBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.selectAll;
      TextView selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      // Last of the four checks; reaching it means recycler, save and selectAll were already
      // found.
      id = R.id.txRecycler;
      RecyclerView txRecycler = ViewBindings.findChildViewById(rootView, id);
      if (txRecycler == null) {
        break missingId;
      }

      return new FragmentMatrixBinding((ConstraintLayout) rootView, recycler, save, selectAll,
          txRecycler);
    }
    // If recycler itself is missing, the first check fails, id stays R.id.recycler and no other
    // lookup runs before the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
