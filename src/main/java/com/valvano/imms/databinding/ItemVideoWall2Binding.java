/*
 * Binds the item_video_wall2 layout, whose ConstraintLayout root holds four required children: an
 * ImageView iv, the TextViews name and reverse, and a View surface. The inflate overloads inflate
 * the layout and pass its root to bind. bind looks up the children in that order and throws,
 * naming the first one that is absent.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public final class ItemVideoWall2Binding implements ViewBinding {
    /**
     * Reached only through getRoot; no public field refers to the root.
     */
    private final ConstraintLayout rootView;

    /** Image view. */
    public final ImageView iv;

    /** Name label. */
    public final TextView name;

    /** Reverse label. */
    public final TextView reverse;

    /** Surface view. */
    public final View surface;

    private ItemVideoWall2Binding(
        ConstraintLayout rootView,
        ImageView iv,
        TextView name,
        TextView reverse,
        View surface
    ) {
        this.rootView = rootView;
        this.iv = iv;
        this.name = name;
        this.reverse = reverse;
        this.surface = surface;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemVideoWall2Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemVideoWall2Binding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_video_wall2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemVideoWall2Binding bind(View rootView) {
        int id;
        missingId: {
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

            // surface is typed as a plain View, so this binding does not check its concrete widget
            // class in the layout.
            id = R.id.surface;
            View surface = ViewBindings.findChildViewById(rootView, id);
            if (surface == null) {
                break missingId;
            }

            // The root cast comes last, after all four lookups, so a missing child is reported
            // before a wrong root type could fail the cast.
            return new ItemVideoWall2Binding((ConstraintLayout) rootView, iv, name, reverse, surface);
        }
        // For example, if iv, name and reverse are found but surface is not, id still holds
        // R.id.surface and the message ends with surface's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
