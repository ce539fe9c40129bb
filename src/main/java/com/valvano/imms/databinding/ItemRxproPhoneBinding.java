/*
 * Binds the item_rxpro_phone layout: a ConstraintLayout root and one required TextView with id
 * rxName. Inflation goes through bind, which looks up rxName under the root and either returns the
 * binding or throws an exception naming the missing id.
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
public final class ItemRxproPhoneBinding implements ViewBinding {
    /**
     * Backs getRoot; bind stores the same cast root in container, so both fields refer to one
     * view.
     */
    private final ConstraintLayout rootView;

    /** The main/root container. */
    public final ConstraintLayout container;

    /** RX name / label. */
    public final TextView rxName;

    private ItemRxproPhoneBinding(
        ConstraintLayout rootView,
        ConstraintLayout container,
        TextView rxName
    ) {
        this.rootView = rootView;
        this.container = container;
        this.rxName = rxName;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemRxproPhoneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemRxproPhoneBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // A given parent only shapes the layout params here. The view is attached by addView below
        // only if attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.item_rxpro_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemRxproPhoneBinding bind(View rootView) {
        int id;
        missingId: {
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.rxName;
            TextView rxName = ViewBindings.findChildViewById(rootView, id);
            if (rxName == null) {
                break missingId;
            }

            return new ItemRxproPhoneBinding((ConstraintLayout) rootView, container,
                rxName);
        }
        // Turns the numeric id into its resource name so the exception text names rxName rather
        // than an opaque integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
