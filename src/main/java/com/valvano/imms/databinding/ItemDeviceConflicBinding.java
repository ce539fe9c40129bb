/*
 * Wraps the item_device_conflic layout, holding its ConstraintLayout root and four TextViews:
 * deviceIP, deviceId, name and newId. Inflation leads into bind, which finds the four children in
 * that order and stops at the first absent one. No public field holds the root; it is reachable
 * only through getRoot.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ItemDeviceConflicBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * deviceIP and deviceId are separate ids that differ only in letter case, and each is resolved
     * by its own lookup.
     */
    @NonNull
    public final TextView deviceIP;

    @NonNull
    public final TextView deviceId;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView newId;

    private ItemDeviceConflicBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView deviceIP, @NonNull TextView deviceId, @NonNull TextView name,
            @NonNull TextView newId) {
        this.rootView = rootView;
        this.deviceIP = deviceIP;
        this.deviceId = deviceId;
        this.name = name;
        this.newId = newId;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceConflicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceConflicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_device_conflic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceConflicBinding bind(@NonNull View rootView) {
        // Breaks out on the first missing child view, whose id is then reported.
        int id;
        missingId: {
            // Suppose deviceIP is present but deviceId is absent. Then id holds R.id.deviceId when
            // the break runs, so the message names deviceId, and name and newId are never tried.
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

            id = R.id.newId;
            TextView newId = ViewBindings.findChildViewById(rootView, id);
            if (newId == null) {
                break missingId;
            }

            // The root cast comes last, after all four lookups. A wrong root type therefore
            // surfaces only once every child exists.
            return new ItemDeviceConflicBinding((ConstraintLayout) rootView, deviceIP, deviceId,
                    name, newId);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
