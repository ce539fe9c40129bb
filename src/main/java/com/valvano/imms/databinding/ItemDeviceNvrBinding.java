/*
 * Binds the item_device_nvr layout: a LinearLayout root with two TextViews, deviceInfo and time,
 * and three Buttons, startRecord, stopRecord and videos. Either inflate overload builds the tree
 * and calls bind, which resolves the five children in field order and throws on the first absent
 * one. The holder only exposes these views as final fields; it sets no listeners and changes no
 * view.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;

public final class ItemDeviceNvrBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView deviceInfo;

    /**
     * The Button fields are resolved with the same generic lookup as the TextViews. A view under
     * one of these ids that is not a Button fails the cast at assignment.
     */
    @NonNull
    public final Button startRecord;

    @NonNull
    public final Button stopRecord;

    @NonNull
    public final TextView time;

    @NonNull
    public final Button videos;

    private ItemDeviceNvrBinding(@NonNull LinearLayout rootView, @NonNull TextView deviceInfo,
            @NonNull Button startRecord, @NonNull Button stopRecord, @NonNull TextView time,
            @NonNull Button videos) {
        this.rootView = rootView;
        this.deviceInfo = deviceInfo;
        this.startRecord = startRecord;
        this.stopRecord = stopRecord;
        this.time = time;
        this.videos = videos;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceNvrBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceNvrBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With the flag fixed at false, the parent still supplies layout params. A true
        // attachToParent requires a non-null parent, which receives the view once below.
        View root = inflater.inflate(R.layout.item_device_nvr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceNvrBinding bind(@NonNull View rootView) {
        // Breaks out on the first missing child view, whose id is then reported.
        int id;
        missingId: {
            id = R.id.deviceInfo;
            TextView deviceInfo = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfo == null) {
                break missingId;
            }

            id = R.id.startRecord;
            Button startRecord = ViewBindings.findChildViewById(rootView, id);
            if (startRecord == null) {
                break missingId;
            }

            // Reached only after deviceInfo and startRecord were found. If stopRecord is missing,
            // id equals R.id.stopRecord when the break runs, and the message names it.
            id = R.id.stopRecord;
            Button stopRecord = ViewBindings.findChildViewById(rootView, id);
            if (stopRecord == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.videos;
            Button videos = ViewBindings.findChildViewById(rootView, id);
            if (videos == null) {
                break missingId;
            }

            // The root cast runs last, after all five lookups have succeeded. A root that is not a
            // LinearLayout therefore fails only once every child exists.
            return new ItemDeviceNvrBinding((LinearLayout) rootView, deviceInfo, startRecord,
                    stopRecord, time, videos);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
