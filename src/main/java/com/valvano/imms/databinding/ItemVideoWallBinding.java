/*
 * Binds the item_video_wall layout, a ConstraintLayout root holding ten required views: a
 * CheckBox, three ImageViews, three TextViews, two Guidelines and a nested ConstraintLayout. Both
 * inflate overloads go through bind. bind looks up each id in a fixed sequence and stops at the
 * first miss, turning that id into its resource name for the exception. Callers reach the children
 * through the public final fields and the root through getRoot.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

/**
 * A view binding class for the layout. It provides direct views access in a modular and type-safe way.
 * <p>
 * Generated files should not be edited by hand.
 */
public final class ItemVideoWallBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; no public field holds the root.
     */
    private final ConstraintLayout rootView;

    /** Checkbox. */
    public final CheckBox cb;

    /** Image view. */
    public final ImageView iv;

    /** Left guideline. */
    public final Guideline left;

    /** Name label. */
    public final TextView name;

    /** Reverse label. */
    public final TextView reverse;

    /** Reverse icon. */
    public final ImageView reverse1;

    /** Container of the reverse label and icon. */
    public final ConstraintLayout reverseLL;

    /** Right guideline. */
    public final Guideline right;

    /** Selected RX label. */
    public final TextView selectRx;

    /** Surface image. */
    public final ImageView surface;

    private ItemVideoWallBinding(
        ConstraintLayout rootView,
        CheckBox cb,
        ImageView iv,
        Guideline left,
        TextView name,
        TextView reverse,
        ImageView reverse1,
        ConstraintLayout reverseLL,
        Guideline right,
        TextView selectRx,
        ImageView surface
    ) {
        this.rootView = rootView;
        this.cb = cb;
        this.iv = iv;
        this.left = left;
        this.name = name;
        this.reverse = reverse;
        this.reverse1 = reverse1;
        this.reverseLL = reverseLL;
        this.right = right;
        this.selectRx = selectRx;
        this.surface = surface;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemVideoWallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemVideoWallBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // The view is created unattached. addView below attaches it only on request, and passing
        // true there with a null parent fails.
        View root = inflater.inflate(R.layout.item_video_wall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemVideoWallBinding bind(View rootView) {
        int id;
        missingId: {
            // The lookups run in the order cb, iv, left, name, reverse, reverse1, reverseLL,
            // right, selectRx, surface. A layout missing both left and selectRx reports only left,
            // because the break after left skips every later check.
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

            id = R.id.left;
            // Guidelines are found by id under the root like any other view, and they must exist
            // for the binding to be built.
            Guideline left = ViewBindings.findChildViewById(rootView, id);
            if (left == null) {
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

            id = R.id.reverse1;
            ImageView reverse1 = ViewBindings.findChildViewById(rootView, id);
            if (reverse1 == null) {
                break missingId;
            }

            id = R.id.reverseLL;
            // The generic lookup casts to ConstraintLayout at this assignment, so a view with this
            // id of another class fails with a ClassCastException.
            ConstraintLayout reverseLL = ViewBindings.findChildViewById(rootView, id);
            if (reverseLL == null) {
                break missingId;
            }

            id = R.id.right;
            Guideline right = ViewBindings.findChildViewById(rootView, id);
            if (right == null) {
                break missingId;
            }

            id = R.id.selectRx;
            TextView selectRx = ViewBindings.findChildViewById(rootView, id);
            if (selectRx == null) {
                break missingId;
            }

            id = R.id.surface;
            ImageView surface = ViewBindings.findChildViewById(rootView, id);
            if (surface == null) {
                break missingId;
            }

            // The root is cast only here, after all ten lookups have succeeded.
            return new ItemVideoWallBinding((ConstraintLayout) rootView, cb, iv, left, name, reverse,
                reverse1, reverseLL, right, selectRx, surface);
        }
        // getResourceName gives the full name of the id that broke out of the block, so the
        // message points at an entry in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
