/*
 * Provides typed access to the item_device_key layout, a LinearLayout root with ten looked-up
 * views. These are a CheckBox, a RelativeLayout, six TextViews, a plain View and an inner
 * LinearLayout. Inflation passes the tree to bind, which runs ten lookups in a fixed order and
 * builds the holder only when all succeed. The rootView and root fields hold different views,
 * which matters when changing either.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ItemDeviceKeyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox cb;

    /**
     * Typed as RelativeLayout, not CheckBox. The lookup result is cast to this type, so the view
     * under R.id.cb2 must be a RelativeLayout or a subclass of it.
     */
    @NonNull
    public final RelativeLayout cb2;

    @NonNull
    public final TextView deviceIP;

    @NonNull
    public final TextView deviceId;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView reboot;

    /**
     * Declared as a plain View, so a view of any class under rebootLine satisfies bind.
     */
    @NonNull
    public final View rebootLine;

    /**
     * Unlike rootView, this is a child found by R.id.root. getRoot() returns rootView, not this
     * field.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView rxId;

    @NonNull
    public final TextView type;

    private ItemDeviceKeyBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cb,
            @NonNull RelativeLayout cb2, @NonNull TextView deviceIP, @NonNull TextView deviceId,
            @NonNull TextView name, @NonNull TextView reboot, @NonNull View rebootLine,
            @NonNull LinearLayout root, @NonNull TextView rxId, @NonNull TextView type) {
        this.rootView = rootView;
        this.cb = cb;
        this.cb2 = cb2;
        this.deviceIP = deviceIP;
        this.deviceId = deviceId;
        this.name = name;
        this.reboot = reboot;
        this.rebootLine = rebootLine;
        this.root = root;
        this.rxId = rxId;
        this.type = type;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceKeyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceKeyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation. Attaching happens afterwards,
        // once, and only when asked, so a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.item_device_key, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceKeyBinding bind(@NonNull View rootView) {
        // Breaks out on the first missing child view, whose id is then reported.
        int id;
        missingId: {
            id = R.id.cb;
            CheckBox cb = ViewBindings.findChildViewById(rootView, id);
            if (cb == null) {
                break missingId;
            }

            id = R.id.cb2;
            RelativeLayout cb2 = ViewBindings.findChildViewById(rootView, id);
            if (cb2 == null) {
                break missingId;
            }

            id = R.id.deviceIP;
            TextView deviceIP = ViewBindings.findChildViewById(rootView, id);
            if (deviceIP == null) {
                break missingId;
            }

            id = R.id.deviceId;
            TextView deviceId = ViewBindings.findChildViewById(rootView, id);
            if (deviceId == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.reboot;
            TextView reboot = ViewBindings.findChildViewById(rootView, id);
            if (reboot == null) {
                break missingId;
            }

            id = R.id.rebootLine;
            View rebootLine = ViewBindings.findChildViewById(rootView, id);
            if (rebootLine == null) {
                break missingId;
            }

            // Resolved by id like the other children. When no child carries R.id.root, bind
            // reports R.id.root as the missing id.
            id = R.id.root;
            LinearLayout root = ViewBindings.findChildViewById(rootView, id);
            if (root == null) {
                break missingId;
            }

            id = R.id.rxId;
            TextView rxId = ViewBindings.findChildViewById(rootView, id);
            if (rxId == null) {
                break missingId;
            }

            id = R.id.type;
            TextView type = ViewBindings.findChildViewById(rootView, id);
            if (type == null) {
                break missingId;
            }

            // Ten lookups precede this cast. If cb2 is absent, the break happens at the second
            // step, and the message names cb2 even when later ids are also absent.
            return new ItemDeviceKeyBinding((LinearLayout) rootView, cb, cb2, deviceIP, deviceId,
                    name, reboot, rebootLine, root, rxId, type);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
