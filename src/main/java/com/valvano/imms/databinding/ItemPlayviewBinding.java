/*
 * Wraps the item_playview layout in a typed holder. inflate builds the view tree and hands its
 * root to bind, which finds twenty-three required child views by id in a fixed order and passes
 * them, with the root, to the private constructor. Besides the text, edit and image views, the
 * holder keeps two Guideline references, leftLine and topLine, and a CheckBox named dhcp. All of
 * these are final and fixed for the holder's lifetime. The root must be a ConstraintLayout and
 * every id must exist below it; otherwise bind throws, naming the first absent id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;
import com.valvano.matrix.ui.MyCanvas;
import com.valvano.matrix.ui.ScalePlayerView;

/**
 * Only bind creates instances, because the constructor is private; the public fields are set once
 * and never reassigned.
 */
public final class ItemPlayviewBinding implements ViewBinding {
  /**
   * Returned by getRoot and kept private, so the root is reached only through the ViewBinding
   * interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView audio;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView control;

  @NonNull
  public final CheckBox dhcp;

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
  public final TextView kvm;

  /**
   * Guideline references are bound like any other view, so dropping leftLine or topLine from the
   * layout makes bind throw, even though Guidelines only serve as constraint anchors.
   */
  @NonNull
  public final Guideline leftLine;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView orient;

  @NonNull
  public final TextView save;

  @NonNull
  public final ScalePlayerView surfaceView;

  @NonNull
  public final Guideline topLine;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvVer;

  @NonNull
  public final TextView version;

  /**
   * Stores the arguments as given; bind has checked that each one is non-null.
   */
  private ItemPlayviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView audio,
      @NonNull ImageView close, @NonNull TextView control, @NonNull CheckBox dhcp,
      @NonNull EditText etId, @NonNull EditText etIp, @NonNull EditText etName,
      @NonNull TextView frature, @NonNull MyCanvas grid, @NonNull TextView info,
      @NonNull ConstraintLayout infoC, @NonNull TextView kvm, @NonNull Guideline leftLine,
      @NonNull TextView note, @NonNull TextView orient, @NonNull TextView save,
      @NonNull ScalePlayerView surfaceView, @NonNull Guideline topLine, @NonNull TextView tvId,
      @NonNull TextView tvIp, @NonNull TextView tvName, @NonNull TextView tvVer,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.audio = audio;
    this.close = close;
    this.control = control;
    this.dhcp = dhcp;
    this.etId = etId;
    this.etIp = etIp;
    this.etName = etName;
    this.frature = frature;
    this.grid = grid;
    this.info = info;
    this.infoC = infoC;
    this.kvm = kvm;
    this.leftLine = leftLine;
    this.note = note;
    this.orient = orient;
    this.save = save;
    this.surfaceView = surfaceView;
    this.topLine = topLine;
    this.tvId = tvId;
    this.tvIp = tvIp;
    this.tvName = tvName;
    this.tvVer = tvVer;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is created detached and gets no layout
    // params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The inflater only uses parent to create layout
    // params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_playview, parent, false);
    // A true flag with a null parent reaches addView on null, so callers that attach must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Every failed lookup breaks out of this block with id naming the view just searched, which
    // skips the return and falls through to the throw. Lookups run top to bottom, so with audio
    // and version both missing, id stays R.id.audio and version is never checked.
    missingId: {
      id = R.id.audio;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view has the id.
      ImageView audio = ViewBindings.findChildViewById(rootView, id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.control;
      TextView control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }

      id = R.id.dhcp;
      CheckBox dhcp = ViewBindings.findChildViewById(rootView, id);
      if (dhcp == null) {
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

      id = R.id.kvm;
      TextView kvm = ViewBindings.findChildViewById(rootView, id);
      if (kvm == null) {
        break missingId;
      }

      id = R.id.leftLine;
      Guideline leftLine = ViewBindings.findChildViewById(rootView, id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.orient;
      TextView orient = ViewBindings.findChildViewById(rootView, id);
      if (orient == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      // The field type is ScalePlayerView, so the view under this id must be that class or a
      // subclass; any other class fails the assignment with ClassCastException.
      ScalePlayerView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.topLine;
      Guideline topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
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

      id = R.id.tvVer;
      TextView tvVer = ViewBindings.findChildViewById(rootView, id);
      if (tvVer == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Casting rootView requires a ConstraintLayout root, and that cast runs only once all
      // twenty-three lookups have succeeded.
      return new ItemPlayviewBinding((ConstraintLayout) rootView, audio, close, control, dhcp, etId,
          etIp, etName, frature, grid, info, infoC, kvm, leftLine, note, orient, save, surfaceView,
          topLine, tvId, tvIp, tvName, tvVer, version);
    }
    // getResourceName yields a name of the form package:id/entry, for example package:id/kvm if
    // kvm was the first missing view, and concat appends it to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
