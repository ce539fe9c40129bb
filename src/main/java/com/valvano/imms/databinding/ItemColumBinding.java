/*
 * Gives typed access to the item_colum layout. It holds a ConstraintLayout root, exposed again as
 * container, and one TextView, name. Both inflate overloads lead into bind, which resolves name
 * once and either returns the holder or throws with the absent id in the message.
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

public final class ItemColumBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This holds the same reference as rootView, so callers may use either.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView name;

    private ItemColumBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull TextView name) {
        this.rootView = rootView;
        this.container = container;
        this.name = name;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemColumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemColumBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself. The flag is honoured just below through addView, so
        // a true flag requires a parent.
        View root = inflater.inflate(R.layout.item_colum, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemColumBinding bind(@NonNull View rootView) {
        // Breaks out on the first missing child view, whose id is then reported.
        int id;
        missingId: {
            // Taken by cast instead of looked up, because it is the root view itself.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // If the root is not a ConstraintLayout, the earlier cast to container has already
            // thrown, before name was looked up.
            return new ItemColumBinding((ConstraintLayout) rootView, container, name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
