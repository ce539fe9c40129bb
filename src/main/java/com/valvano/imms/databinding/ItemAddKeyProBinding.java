/*
 * Same shape as the plain add-key binding, but for item_add_key_pro. The root ConstraintLayout
 * doubles as the single public view, add. bind only casts, so its only failures are a null root or
 * a root that is not a ConstraintLayout.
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

public final class ItemAddKeyProBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout add;

    private ItemAddKeyProBinding(@NonNull ConstraintLayout rootView,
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
    public static ItemAddKeyProBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAddKeyProBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only shapes the root's layout params here. A true attachToParent
        // requires a non-null parent, which receives the view once through addView.
        View root = inflater.inflate(R.layout.item_add_key_pro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAddKeyProBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No lookup happens, so the binding's add field is identical to what getRoot() returns.
        ConstraintLayout add = (ConstraintLayout) rootView;

        return new ItemAddKeyProBinding((ConstraintLayout) rootView, add);
    }
}
