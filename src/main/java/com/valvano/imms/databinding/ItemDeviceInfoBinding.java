/*
 * Binds the item_device_info layout: a ConstraintLayout root holding a CheckBox, two TextViews and
 * a ScalePlayerView. The inflate overloads produce the tree, and bind resolves the four children
 * in field order, throwing on the first absent id. The holder keeps those references unchanged, so
 * callers reach each view through its field without searching again.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;
import com.valvano.matrix.ui.ScalePlayerView;

public final class ItemDeviceInfoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox cb;

    @NonNull
    public final TextView info;

    @NonNull
    public final TextView note;

    /**
     * Typed as ScalePlayerView. The generic lookup in bind is cast to this type when its result is
     * assigned.
     */
    @NonNull
    public final ScalePlayerView surfaceView;

    private ItemDeviceInfoBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cb,
            @NonNull TextView info, @NonNull TextView note,
            @NonNull ScalePlayerView surfaceView) {
        this.rootView = rootView;
        this.cb = cb;
        this.info = info;
        this.note = note;
        this.surfaceView = surfaceView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation builds every view in the layout, including the ScalePlayerView, before bind
        // checks that any child exists.
        View root = inflater.inflate(R.layout.item_device_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceInfoBinding bind(@NonNull View rootView) {
        // Breaks out on the first missing child view, whose id is then reported.
        int id;
        missingId: {
            id = R.id.cb;
            CheckBox cb = ViewBindings.findChildViewById(rootView, id);
            if (cb == null) {
                break missingId;
            }

            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.note;
            TextView note = ViewBindings.findChildViewById(rootView, id);
            if (note == null) {
                break missingId;
            }

            id = R.id.surfaceView;
            // The lookup is generic, so a view with this id but of another class fails with a
            // ClassCastException at this assignment, instead of reaching the null check.
            ScalePlayerView surfaceView = ViewBindings.findChildViewById(rootView, id);
            if (surfaceView == null) {
                break missingId;
            }

            return new ItemDeviceInfoBinding((ConstraintLayout) rootView, cb, info, note,
                    surfaceView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
