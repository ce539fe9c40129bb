/*
 * Binds the item_rxmode layout, a ConstraintLayout root holding an ImageView with id edit and a
 * TextView with id name, to typed fields. Both inflate overloads pass the root to bind. bind looks
 * up each child once and either builds the binding or throws, naming the first id it could not
 * find.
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
public final class ItemRxmodeBinding implements ViewBinding {
    /**
     * The same object as container, since bind passes the cast root for both; getRoot returns it
     * to satisfy the ViewBinding contract.
     */
    private final ConstraintLayout rootView;

    /** The main/root container. */
    public final ConstraintLayout container;

    /** Edit icon. */
    public final ImageView edit;

    /** Name label. */
    public final TextView name;

    private ItemRxmodeBinding(
        ConstraintLayout rootView,
        ConstraintLayout container, ImageView edit,
        TextView name
    ) {
        this.rootView = rootView;
        this.container = container;
        this.edit = edit;
        this.name = name;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemRxmodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemRxmodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // attachToParent is false here, so the parent only supplies layout params. Attaching
        // happens below through addView, which needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_rxmode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemRxmodeBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it holding the id that failed. For
        // example, a layout lacking edit reports edit's resource name even when name is present,
        // because the lookups stop at the first miss.
        missingId: {
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.edit;
            ImageView edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            return new ItemRxmodeBinding((ConstraintLayout) rootView, container, edit,
                name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
