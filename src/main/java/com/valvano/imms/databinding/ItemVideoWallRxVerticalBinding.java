/*
 * Binds the item_video_wall_rx_vertical layout, which has the same five required children as the
 * item_video_wall_rx binding: CheckBox cb, ImageViews iv and surface, and TextViews name and
 * reverse. bind looks them up as cb, iv, name, reverse, surface under the ConstraintLayout root.
 * It returns the binding, or throws naming the first id it could not find.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

/**
 * A view binding class for the layout. It provides direct views access in a modular and type-safe way.
 * <p>
 * Generated files should not be edited by hand.
 */
public final class ItemVideoWallRxVerticalBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot; only the five children have public fields.
     */
    private final ConstraintLayout rootView;

    /** Checkbox. */
    public final CheckBox cb;

    /** Image view. */
    public final ImageView iv;

    /** RX name / label. */
    public final TextView name;

    /** Reverse label. */
    public final TextView reverse;

    /** Surface image. */
    public final ImageView surface;

    private ItemVideoWallRxVerticalBinding(
        ConstraintLayout rootView,
        CheckBox cb,
        ImageView iv,
        TextView name,
        TextView reverse,
        ImageView surface
    ) {
        this.rootView = rootView;
        this.cb = cb;
        this.iv = iv;
        this.name = name;
        this.reverse = reverse;
        this.surface = surface;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemVideoWallRxVerticalBinding inflate(LayoutInflater inflater) {
        // Calls the three-argument form with no parent; attachToParent is false, so addView is
        // never reached with null.
        return inflate(inflater, null, false);
    }

    public static ItemVideoWallRxVerticalBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // attachToParent is false here, so inflate returns the layout's own root, the view bind
        // expects, rather than the parent.
        View root = inflater.inflate(R.layout.item_video_wall_rx_vertical, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemVideoWallRxVerticalBinding bind(View rootView) {
        int id;
        missingId: {
            // A missing cb stops the lookups at once, so a layout missing both cb and surface
            // reports only cb.
            id = R.id.cb;
            CheckBox cb = ViewBindings.findChildViewById(rootView, id);
            if (cb == null) {
                break missingId;
            }

            id = R.id.iv;
            ImageView iv = ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.reverse;
            TextView reverse = ViewBindings.findChildViewById(rootView, id);
            if (reverse == null) {
                break missingId;
            }

            id = R.id.surface;
            ImageView surface = ViewBindings.findChildViewById(rootView, id);
            if (surface == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout after every lookup, so missing children are
            // reported before a root of another type could fail the cast.
            return new ItemVideoWallRxVerticalBinding((ConstraintLayout) rootView, cb, iv, name,
                reverse, surface);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
