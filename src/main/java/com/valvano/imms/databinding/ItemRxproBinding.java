/*
 * Binds the item_rxpro layout, whose ConstraintLayout root has a single required TextView with id
 * name. The inflate overloads build the view tree and hand the root to bind, which checks for name
 * and either returns the binding or throws.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public final class ItemRxproBinding implements ViewBinding {
    /**
     * Holds the inflated root; container refers to this same object.
     */
    private final ConstraintLayout rootView;

    /** The main/root container. */
    public final ConstraintLayout container;

    /** Name label. */
    public final TextView name;

    private ItemRxproBinding(
        ConstraintLayout rootView,
        ConstraintLayout container,
        TextView name
    ) {
        this.rootView = rootView;
        this.container = container;
        this.name = name;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemRxproBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and no attach, so the root gets no parent layout params and stays
        // detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    public static ItemRxproBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_rxpro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemRxproBinding bind(View rootView) {
        int id;
        missingId: {
            // The root must be a ConstraintLayout; a root of any other type fails this cast before
            // the name lookup runs.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            return new ItemRxproBinding((ConstraintLayout) rootView, container, name);
        }
        // Only the break above reaches this line, so id is always R.id.name here and the message
        // ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
