/*
 * Gives typed access to every view of the add-key layout: text labels, spinners, edit fields and
 * two ConstraintLayout groups, so callers avoid repeated id lookups. Instances come only from
 * bind, which both inflate overloads reach after inflating the layout. bind looks up each required
 * child by id in a fixed order, and if any is absent it throws a NullPointerException naming the
 * first missing id. Once a binding exists, every public field is final and non-null, and getRoot
 * returns the layout's root ConstraintLayout.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class LayoutAddKeyBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView baudrateTv;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView device;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final Spinner deviceSpinner;

  @NonNull
  public final Spinner gpio1;

  @NonNull
  public final Spinner gpio2;

  @NonNull
  public final Spinner gpio3;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility sets the visibility of
   * every view it references in the layout.
   */
  @NonNull
  public final Group ioGroup;

  @NonNull
  public final TextView ioTv1;

  @NonNull
  public final TextView ioTv2;

  @NonNull
  public final TextView ioTv3;

  @NonNull
  public final TextView learn;

  @NonNull
  public final EditText nameEt;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView ok;

  @NonNull
  public final Spinner rate;

  @NonNull
  public final EditText rs232;

  @NonNull
  public final TextView test;

  @NonNull
  public final TextView title;

  @NonNull
  public final Spinner typeSpinner;

  @NonNull
  public final TextView typeTv;

  /**
   * Like ioGroup, this carries no content and only controls the views listed for it in the layout,
   * so toggling it shows or hides them together.
   */
  @NonNull
  public final Group uartGroup;

  @NonNull
  public final TextView uartTv;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed its
   * null check there.
   */
  private LayoutAddKeyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView baudrateTv,
      @NonNull TextView cancel, @NonNull TextView device, @NonNull TextView deviceId,
      @NonNull TextView deviceName, @NonNull Spinner deviceSpinner, @NonNull Spinner gpio1,
      @NonNull Spinner gpio2, @NonNull Spinner gpio3, @NonNull Group ioGroup,
      @NonNull TextView ioTv1, @NonNull TextView ioTv2, @NonNull TextView ioTv3,
      @NonNull TextView learn, @NonNull EditText nameEt, @NonNull TextView nameTv,
      @NonNull TextView ok, @NonNull Spinner rate, @NonNull EditText rs232, @NonNull TextView test,
      @NonNull TextView title, @NonNull Spinner typeSpinner, @NonNull TextView typeTv,
      @NonNull Group uartGroup, @NonNull TextView uartTv) {
    this.rootView = rootView;
    this.baudrateTv = baudrateTv;
    this.cancel = cancel;
    this.device = device;
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    this.deviceSpinner = deviceSpinner;
    this.gpio1 = gpio1;
    this.gpio2 = gpio2;
    this.gpio3 = gpio3;
    this.ioGroup = ioGroup;
    this.ioTv1 = ioTv1;
    this.ioTv2 = ioTv2;
    this.ioTv3 = ioTv3;
    this.learn = learn;
    this.nameEt = nameEt;
    this.nameTv = nameTv;
    this.ok = ok;
    this.rate = rate;
    this.rs232 = rs232;
    this.test = test;
    this.title = title;
    this.typeSpinner = typeSpinner;
    this.typeTv = typeTv;
    this.uartGroup = uartGroup;
    this.uartTv = uartTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container turns the root's layout_ attributes into
   * LayoutParams, and the root stays detached until the caller adds getRoot somewhere.
   */
  @NonNull
  public static LayoutAddKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true LayoutInflater would return the parent
    // rather than the inflated root. The parent, when given, only supplies LayoutParams, and
    // attaching is done below.
    View root = inflater.inflate(R.layout.layout_add_key, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is added before bind runs, so if a required child is missing, the exception comes
    // after the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutAddKeyBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups run in declaration order, so when several views are absent only the earliest is
    // reported; for example, with both baudrateTv and cancel missing, the message names
    // baudrateTv. Success returns from inside the block, so the code after it runs only after a
    // break.
    missingId: {
      id = R.id.baudrateTv;
      // findChildViewById searches rootView's descendants and yields null when none has this id.
      // The result is typed by assignment, so a view of another class with this id fails with
      // ClassCastException, not null.
      TextView baudrateTv = ViewBindings.findChildViewById(rootView, id);
      if (baudrateTv == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.device;
      TextView device = ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }

      id = R.id.deviceId;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceSpinner;
      Spinner deviceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (deviceSpinner == null) {
        break missingId;
      }

      id = R.id.gpio1;
      Spinner gpio1 = ViewBindings.findChildViewById(rootView, id);
      if (gpio1 == null) {
        break missingId;
      }

      id = R.id.gpio2;
      Spinner gpio2 = ViewBindings.findChildViewById(rootView, id);
      if (gpio2 == null) {
        break missingId;
      }

      id = R.id.gpio3;
      Spinner gpio3 = ViewBindings.findChildViewById(rootView, id);
      if (gpio3 == null) {
        break missingId;
      }

      id = R.id.ioGroup;
      // A Group is looked up like any widget: it must exist in the hierarchy with this id, or bind
      // fails just as for a missing TextView.
      Group ioGroup = ViewBindings.findChildViewById(rootView, id);
      if (ioGroup == null) {
        break missingId;
      }

      id = R.id.ioTv1;
      TextView ioTv1 = ViewBindings.findChildViewById(rootView, id);
      if (ioTv1 == null) {
        break missingId;
      }

      id = R.id.ioTv2;
      TextView ioTv2 = ViewBindings.findChildViewById(rootView, id);
      if (ioTv2 == null) {
        break missingId;
      }

      id = R.id.ioTv3;
      TextView ioTv3 = ViewBindings.findChildViewById(rootView, id);
      if (ioTv3 == null) {
        break missingId;
      }

      id = R.id.learn;
      TextView learn = ViewBindings.findChildViewById(rootView, id);
      if (learn == null) {
        break missingId;
      }

      id = R.id.nameEt;
      EditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.rate;
      Spinner rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.rs232;
      EditText rs232 = ViewBindings.findChildViewById(rootView, id);
      if (rs232 == null) {
        break missingId;
      }

      id = R.id.test;
      TextView test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.typeSpinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      id = R.id.typeTv;
      TextView typeTv = ViewBindings.findChildViewById(rootView, id);
      if (typeTv == null) {
        break missingId;
      }

      id = R.id.uartGroup;
      Group uartGroup = ViewBindings.findChildViewById(rootView, id);
      if (uartGroup == null) {
        break missingId;
      }

      id = R.id.uartTv;
      TextView uartTv = ViewBindings.findChildViewById(rootView, id);
      if (uartTv == null) {
        break missingId;
      }

      // All twenty-five lookups have succeeded at this point. The cast assumes the layout's root
      // element is a ConstraintLayout and throws ClassCastException otherwise.
      return new LayoutAddKeyBinding((ConstraintLayout) rootView, baudrateTv, cancel, device,
          deviceId, deviceName, deviceSpinner, gpio1, gpio2, gpio3, ioGroup, ioTv1, ioTv2, ioTv3,
          learn, nameEt, nameTv, ok, rate, rs232, test, title, typeSpinner, typeTv, uartGroup,
          uartTv);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind yields either a fully populated binding or
    // nothing at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
