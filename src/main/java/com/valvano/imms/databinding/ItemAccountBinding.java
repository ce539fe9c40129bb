/*
 * Wraps the item_account layout and exposes its LinearLayout root and four TextViews, so callers
 * avoid repeated id lookups. The short inflate overload forwards to the long one with no parent.
 * The long one inflates, optionally attaches, and ends in bind, which resolves every child once
 * and builds the holder. Fields are final and set only in the private constructor, so a binding
 * keeps the views that were present when bind ran.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ItemAccountBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the same object as rootView, exposed to callers under a second name.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView delete;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView pwd;

    @NonNull
    public final TextView setDeivce;

    private ItemAccountBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
            @NonNull TextView delete, @NonNull TextView name, @NonNull TextView pwd,
            @NonNull TextView setDeivce) {
        this.rootView = rootView;
        this.container = container;
        this.delete = delete;
        this.name = name;
        this.pwd = pwd;
        this.setDeivce = setDeivce;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAccountBinding bind(@NonNull View rootView) {
        // Breaks out on the first missing child view, whose id is then reported.
        int id;
        missingId: {
            // The container is the root view itself, so it is taken by cast rather than looked up
            // among the children.
            LinearLayout container = (LinearLayout) rootView;

            // Lookups run in a fixed order, and id keeps the last one tried, so the error names
            // the first gap. If name and pwd are both absent, the block breaks at name and the
            // message reports name.
            id = R.id.delete;
            TextView delete = ViewBindings.findChildViewById(rootView, id);
            if (delete == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.pwd;
            TextView pwd = ViewBindings.findChildViewById(rootView, id);
            if (pwd == null) {
                break missingId;
            }

            id = R.id.setDeivce;
            TextView setDeivce = ViewBindings.findChildViewById(rootView, id);
            if (setDeivce == null) {
                break missingId;
            }

            return new ItemAccountBinding((LinearLayout) rootView, container, delete, name, pwd,
                    setDeivce);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
