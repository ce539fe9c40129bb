/*
 * Binds the item_add_key layout, whose root ConstraintLayout is also the only exposed view, add.
 * Inflating follows the usual path into bind. Because bind needs no child lookups, it cannot fail
 * on a missing id.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valvano.imms.R;

public final class ItemAddKeyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout add;

    private ItemAddKeyBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout add) {
        this.rootView = rootView;
        this.add = add;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAddKeyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAddKeyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_add_key, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAddKeyBinding bind(@NonNull View rootView) {
        // An explicit check replaces the missing-id path. A null root gives a NullPointerException
        // whose message is "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // add and rootView refer to the same view. A root of any type other than ConstraintLayout
        // fails this cast.
        ConstraintLayout add = (ConstraintLayout) rootView;

        return new ItemAddKeyBinding((ConstraintLayout) rootView, add);
    }
}
