/*
 * Wraps an inflated layout_add tree and exposes its RelativeLayout root and its ImageView with id
 * add as final fields. Both inflate overloads end in bind, which looks up the child and throws a
 * NullPointerException naming the id if it is absent, so every returned instance holds non-null
 * views.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class LayoutAddBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView add;

    private LayoutAddBinding(@NonNull RelativeLayout rootView, @NonNull ImageView add) {
        this.rootView = rootView;
        this.add = add;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the inflater can derive the root's layout params from it, but
        // attaching is left to the check below. Because of that, attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.layout_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAddBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.add;
            ImageView add = ViewBindings.findChildViewById(rootView, id);
            if (add == null) {
                break missingId;
            }

            // The cast assumes the bound view is the layout's RelativeLayout root. Any other view
            // type throws ClassCastException.
            return new LayoutAddBinding((RelativeLayout) rootView, add);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
