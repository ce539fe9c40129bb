/*
 * Wraps the item_playview_1080 layout in a typed holder. inflate builds the view tree from that
 * layout and hands its root to bind, which looks up twenty-two child views by id and passes them,
 * with the root, to the private constructor. Every view reference is final and set once, so a
 * holder keeps pointing at the same views for its lifetime. bind requires the root to be a
 * ConstraintLayout and every listed id to exist below it. The first id in lookup order that is
 * absent ends the search and is reported by resource name in a NullPointerException.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;
import com.valvano.matrix.ui.MyCanvas;
import com.valvano.matrix.ui.ScalePlayerView;

/**
 * Holds the root and one final public field per required child view; instances come only from
 * bind, because the constructor is private.
 */
public final class ItemPlayview1080Binding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which meets the ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cb;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView control;

  @NonNull
  public final TextView deviceIP;

  @NonNull
  public final TextView edit;

  @NonNull
  public final EditText etId;

  @NonNull
  public final EditText etIp;

  @NonNull
  public final EditText etName;

  @NonNull
  public final TextView frature;

  @NonNull
  public final MyCanvas grid;

  @NonNull
  public final TextView info;

  @NonNull
  public final ConstraintLayout infoC;

  @NonNull
  public final TextView keyEnable;

  @NonNull
  public final RecyclerView keyRv;

  @NonNull
  public final TextView note;

  @NonNull
  public final RecyclerView remoteRv;

  @NonNull
  public final TextView save;

  @NonNull
  public final ScalePlayerView surfaceView;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvName;

  /**
   * Only stores its arguments; bind has already checked that each one is non-null before calling
   * it.
   */
  private ItemPlayview1080Binding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cb,
      @NonNull ImageView close, @NonNull ConstraintLayout container, @NonNull TextView control,
      @NonNull TextView deviceIP, @NonNull TextView edit, @NonNull EditText etId,
      @NonNull EditText etIp, @NonNull EditText etName, @NonNull TextView frature,
      @NonNull MyCanvas grid, @NonNull TextView info, @NonNull ConstraintLayout infoC,
      @NonNull TextView keyEnable, @NonNull RecyclerView keyRv, @NonNull TextView note,
      @NonNull RecyclerView remoteRv, @NonNull TextView save, @NonNull ScalePlayerView surfaceView,
      @NonNull TextView tvId, @NonNull TextView tvIp, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cb = cb;
    this.close = close;
    this.container = container;
    this.control = control;
    this.deviceIP = deviceIP;
    this.edit = edit;
    this.etId = etId;
    this.etIp = etIp;
    this.etName = etName;
    this.frature = frature;
    this.grid = grid;
    this.info = info;
    this.infoC = infoC;
    this.keyEnable = keyEnable;
    this.keyRv = keyRv;
    this.note = note;
    this.remoteRv = remoteRv;
    this.save = save;
    this.surfaceView = surfaceView;
    this.tvId = tvId;
    this.tvIp = tvIp;
    this.tvName = tvName;
  }

  /**
   * Returns the same ConstraintLayout that bind received as its root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayview1080Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is created detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayview1080Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can build layout params for parent while
    // leaving the root detached; attaching is done on the next lines instead.
    View root = inflater.inflate(R.layout.item_playview_1080, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so when a parent was given the returned holder refers to
    // views already in it.
    return bind(root);
  }

  @NonNull
  public static ItemPlayview1080Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view just
    // searched, which skips the return and reaches the throw below. Lookups run in a fixed order,
    // so if both close and note are absent, id is R.id.close and only close is reported.
    missingId: {
      id = R.id.cb;
      // findChildViewById searches the descendants of rootView rather than rootView itself, and
      // returns null when no view carries the id.
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.control;
      TextView control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }

      id = R.id.deviceIP;
      TextView deviceIP = ViewBindings.findChildViewById(rootView, id);
      if (deviceIP == null) {
        break missingId;
      }

      id = R.id.edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.etId;
      EditText etId = ViewBindings.findChildViewById(rootView, id);
      if (etId == null) {
        break missingId;
      }

      id = R.id.etIp;
      EditText etIp = ViewBindings.findChildViewById(rootView, id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.frature;
      TextView frature = ViewBindings.findChildViewById(rootView, id);
      if (frature == null) {
        break missingId;
      }

      id = R.id.grid;
      MyCanvas grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.infoC;
      ConstraintLayout infoC = ViewBindings.findChildViewById(rootView, id);
      if (infoC == null) {
        break missingId;
      }

      id = R.id.keyEnable;
      TextView keyEnable = ViewBindings.findChildViewById(rootView, id);
      if (keyEnable == null) {
        break missingId;
      }

      id = R.id.keyRv;
      RecyclerView keyRv = ViewBindings.findChildViewById(rootView, id);
      if (keyRv == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.remoteRv;
      RecyclerView remoteRv = ViewBindings.findChildViewById(rootView, id);
      if (remoteRv == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      ScalePlayerView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tvId;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tvIp;
      TextView tvIp = ViewBindings.findChildViewById(rootView, id);
      if (tvIp == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type fails here with
      // ClassCastException, and only after all lookups have succeeded.
      return new ItemPlayview1080Binding((ConstraintLayout) rootView, cb, close, container, control,
          deviceIP, edit, etId, etIp, etName, frature, grid, info, infoC, keyEnable, keyRv, note,
          remoteRv, save, surfaceView, tvId, tvIp, tvName);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, for example
    // package:id/tvName when tvName was the first missing view, and the message carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
