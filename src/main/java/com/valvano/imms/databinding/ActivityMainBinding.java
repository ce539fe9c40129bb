/*
 * Binds the views of the activity_main layout to typed fields so callers can reach each one
 * without repeated id lookups. An instance comes from inflate, which builds the layout and hands
 * its top view to bind, or from bind directly on a view that is already inflated. bind looks up
 * each required child by id in a fixed order and calls the private constructor only once every
 * lookup has succeeded, so a finished binding never holds a null view. The first id that cannot be
 * found ends the work and is reported by its resource name in a NullPointerException.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;
import com.valvano.matrix.ui.RxProBack;
import com.valvano.matrix.ui.RxProView;

/**
 * Instances are immutable holders: every field is final and is set exactly once by the
 * constructor.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Top view of the inflated layout, which getRoot returns. The public root field refers to this
     * same object, because bind casts rootView for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field holds the child view whose id matches its name, except seekBar and
     * tvTitle, which come from the ids seek_bar and tv_title. Callers can use any field without a
     * null check, because bind refuses to build a binding while any of these views is missing.
     */
    @NonNull
    public final TextView addVideoWall;
    @NonNull
    public final View bar;
    @NonNull
    public final LinearLayout controlLL;
    @NonNull
    public final TextView deviceManager;
    @NonNull
    public final TextView fullSreen;
    @NonNull
    public final TextView fullSreen4;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final ImageView iv;
    @NonNull
    public final ImageView ivModeSet;
    @NonNull
    public final ImageView ivRefresh;
    @NonNull
    public final ImageView ivdeviceManager;
    @NonNull
    public final ImageView ivsetting;
    @NonNull
    public final ConstraintLayout layoutSet;
    @NonNull
    public final View line;
    @NonNull
    public final LinearLayout modeLL;
    @NonNull
    public final TextView modeSet;
    @NonNull
    public final TextView nine;
    @NonNull
    public final TextView nvr;
    @NonNull
    public final ConstraintLayout playerRoot;
    @NonNull
    public final TextView refresh;
    @NonNull
    public final LinearLayout refreshLL;
    /**
     * Not looked up by id: bind fills it with the same ConstraintLayout it receives as rootView,
     * so root and getRoot() return one object.
     */
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final View rxBack;
    @NonNull
    public final LinearLayout rxLL;
    @NonNull
    public final TextView rxName;
    @NonNull
    public final TextView rxPro;
    @NonNull
    public final RecyclerView rxProRecycle;
    /**
     * The view carrying this id in the layout must be an RxProView or a subclass of it, or bind
     * fails with a ClassCastException when the lookup result is assigned.
     */
    @NonNull
    public final RxProView rxProView;
    @NonNull
    public final RecyclerView rxTvRecycler;
    @NonNull
    public final RxProBack rxproBack;
    @NonNull
    public final ConstraintLayout rxproC;
    /**
     * Filled from the id seek_bar, not seekBar, so renaming either the id or the field means
     * updating the lookup in bind as well.
     */
    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView setting;
    @NonNull
    public final LinearLayout settingLL;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final LinearLayout txLL;
    @NonNull
    public final TextView txName;
    @NonNull
    public final RecyclerView txRecycler;
    @NonNull
    public final TextView user;
    @NonNull
    public final FrameLayout userGuide;
    @NonNull
    public final LinearLayout userLL;
    @NonNull
    public final FrameLayout videoWall;
    @NonNull
    public final ImageView volIv;

    /**
     * Private, so bind is the only way to get an instance, and that keeps the non-null guarantee.
     * Many parameters share a type (TextView, LinearLayout, ImageView), so a swapped pair in the
     * call from bind would still compile and silently bind the wrong views.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addVideoWall,
                                @NonNull View bar, @NonNull LinearLayout controlLL,
                                @NonNull TextView deviceManager, @NonNull TextView fullSreen,
                                @NonNull TextView fullSreen4, @NonNull Guideline guideline, @NonNull ImageView iv,
                                @NonNull ImageView ivModeSet, @NonNull ImageView ivRefresh,
                                @NonNull ImageView ivdeviceManager, @NonNull ImageView ivsetting,
                                @NonNull ConstraintLayout layoutSet, @NonNull View line,
                                @NonNull LinearLayout modeLL, @NonNull TextView modeSet, @NonNull TextView nine,
                                @NonNull TextView nvr, @NonNull ConstraintLayout playerRoot,
                                @NonNull TextView refresh, @NonNull LinearLayout refreshLL,
                                @NonNull ConstraintLayout root, @NonNull View rxBack,
                                @NonNull LinearLayout rxLL, @NonNull TextView rxName,
                                @NonNull TextView rxPro, @NonNull RecyclerView rxProRecycle,
                                @NonNull RxProView rxProView, @NonNull RecyclerView rxTvRecycler,
                                @NonNull RxProBack rxproBack, @NonNull ConstraintLayout rxproC,
                                @NonNull SeekBar seekBar,
                                @NonNull TextView setting, @NonNull LinearLayout settingLL,
                                @NonNull TextView tvTitle, @NonNull LinearLayout txLL, @NonNull TextView txName,
                                @NonNull RecyclerView txRecycler, @NonNull TextView user,
                                @NonNull FrameLayout userGuide, @NonNull LinearLayout userLL,
                                @NonNull FrameLayout videoWall, @NonNull ImageView volIv) {
        // Plain assignments only; no view is modified here.
        this.rootView = rootView;
        this.addVideoWall = addVideoWall;
        this.bar = bar;
        this.controlLL = controlLL;
        this.deviceManager = deviceManager;
        this.fullSreen = fullSreen;
        this.fullSreen4 = fullSreen4;
        this.guideline = guideline;
        this.iv = iv;
        this.ivModeSet = ivModeSet;
        this.ivRefresh = ivRefresh;
        this.ivdeviceManager = ivdeviceManager;
        this.ivsetting = ivsetting;
        this.layoutSet = layoutSet;
        this.line = line;
        this.modeLL = modeLL;
        this.modeSet = modeSet;
        this.nine = nine;
        this.nvr = nvr;
        this.playerRoot = playerRoot;
        this.refresh = refresh;
        this.refreshLL = refreshLL;
        this.root = root;
        this.rxBack = rxBack;
        this.rxLL = rxLL;
        this.rxName = rxName;
        this.rxPro = rxPro;
        this.rxProRecycle = rxProRecycle;
        this.rxProView = rxProView;
        this.rxTvRecycler = rxTvRecycler;
        this.rxproBack = rxproBack;
        this.rxproC = rxproC;
        this.seekBar = seekBar;
        this.setting = setting;
        this.settingLL = settingLL;
        this.tvTitle = tvTitle;
        this.txLL = txLL;
        this.txName = txName;
        this.txRecycler = txRecycler;
        this.user = user;
        this.userGuide = userGuide;
        this.userLL = userLL;
        this.videoWall = videoWall;
        this.volIv = volIv;
    }

    /**
     * Satisfies ViewBinding. The narrowed return type lets callers use the ConstraintLayout
     * directly, for example by passing it to setContentView.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflate(inflater, null, false). With no parent, the top view gets no layout
     * params from a parent and is left detached for the caller to place.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Always inflates with attachToRoot false, so a given parent only supplies layout params
        // for the top view. Attaching happens separately below, because attaching here would make
        // LayoutInflater return the parent rather than the inflated view that bind needs.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // If a required id is absent, bind throws after the view has already been added to parent
        // in the attach case.
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id always holds the id of the latest lookup, so after a break it names the view that was
        // missing. It is declared outside the labeled block so the code after the block can still
        // read it.
        int id;
        // The first failed lookup leaves this block through break missingId, which skips the
        // return and falls through to the throw. Control can reach the code after the block only
        // through such a break, because the block ends in a return.
        missingId:
        {
            id = R.id.addVideoWall;
            // findChildViewById searches the children of rootView, not rootView itself. Its
            // generic result is cast to the declared variable type, so a view with this id but of
            // another class raises ClassCastException here instead of yielding null.
            TextView addVideoWall = ViewBindings.findChildViewById(rootView, id);
            // Lookups run in this fixed order, and only the first missing view is reported. For
            // example, if both bar and volIv are absent, the break fires here at bar, and the
            // message ends in id/bar.
            if (addVideoWall == null) {
                break missingId;
            }

            id = R.id.bar;
            View bar = ViewBindings.findChildViewById(rootView, id);
            if (bar == null) {
                break missingId;
            }

            id = R.id.controlLL;
            LinearLayout controlLL = ViewBindings.findChildViewById(rootView, id);
            if (controlLL == null) {
                break missingId;
            }

            id = R.id.deviceManager;
            TextView deviceManager = ViewBindings.findChildViewById(rootView, id);
            if (deviceManager == null) {
                break missingId;
            }

            id = R.id.fullSreen;
            TextView fullSreen = ViewBindings.findChildViewById(rootView, id);
            if (fullSreen == null) {
                break missingId;
            }

            id = R.id.fullSreen4;
            TextView fullSreen4 = ViewBindings.findChildViewById(rootView, id);
            if (fullSreen4 == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.iv;
            ImageView iv = ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.ivModeSet;
            ImageView ivModeSet = ViewBindings.findChildViewById(rootView, id);
            if (ivModeSet == null) {
                break missingId;
            }

            id = R.id.ivRefresh;
            ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
            if (ivRefresh == null) {
                break missingId;
            }

            id = R.id.ivdeviceManager;
            ImageView ivdeviceManager = ViewBindings.findChildViewById(rootView, id);
            if (ivdeviceManager == null) {
                break missingId;
            }

            id = R.id.ivsetting;
            ImageView ivsetting = ViewBindings.findChildViewById(rootView, id);
            if (ivsetting == null) {
                break missingId;
            }

            id = R.id.layoutSet;
            ConstraintLayout layoutSet = ViewBindings.findChildViewById(rootView, id);
            if (layoutSet == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.modeLL;
            LinearLayout modeLL = ViewBindings.findChildViewById(rootView, id);
            if (modeLL == null) {
                break missingId;
            }

            id = R.id.modeSet;
            TextView modeSet = ViewBindings.findChildViewById(rootView, id);
            if (modeSet == null) {
                break missingId;
            }

            id = R.id.nine;
            TextView nine = ViewBindings.findChildViewById(rootView, id);
            if (nine == null) {
                break missingId;
            }

            id = R.id.nvr;
            TextView nvr = ViewBindings.findChildViewById(rootView, id);
            if (nvr == null) {
                break missingId;
            }

            id = R.id.playerRoot;
            ConstraintLayout playerRoot = ViewBindings.findChildViewById(rootView, id);
            if (playerRoot == null) {
                break missingId;
            }

            id = R.id.refresh;
            TextView refresh = ViewBindings.findChildViewById(rootView, id);
            if (refresh == null) {
                break missingId;
            }

            id = R.id.refreshLL;
            LinearLayout refreshLL = ViewBindings.findChildViewById(rootView, id);
            if (refreshLL == null) {
                break missingId;
            }

            // root is not looked up; it is rootView itself, cast here. If rootView is not a
            // ConstraintLayout, this throws ClassCastException, but only after the twenty-one
            // lookups above have succeeded. If an earlier id is missing, the NullPointerException
            // is thrown instead.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.rxBack;
            View rxBack = ViewBindings.findChildViewById(rootView, id);
            if (rxBack == null) {
                break missingId;
            }

            id = R.id.rxLL;
            LinearLayout rxLL = ViewBindings.findChildViewById(rootView, id);
            if (rxLL == null) {
                break missingId;
            }

            id = R.id.rxName;
            TextView rxName = ViewBindings.findChildViewById(rootView, id);
            if (rxName == null) {
                break missingId;
            }

            id = R.id.rxPro;
            TextView rxPro = ViewBindings.findChildViewById(rootView, id);
            if (rxPro == null) {
                break missingId;
            }

            id = R.id.rxProRecycle;
            RecyclerView rxProRecycle = ViewBindings.findChildViewById(rootView, id);
            if (rxProRecycle == null) {
                break missingId;
            }

            id = R.id.rxProView;
            RxProView rxProView = ViewBindings.findChildViewById(rootView, id);
            if (rxProView == null) {
                break missingId;
            }

            id = R.id.rxTvRecycler;
            RecyclerView rxTvRecycler = ViewBindings.findChildViewById(rootView, id);
            if (rxTvRecycler == null) {
                break missingId;
            }

            id = R.id.rxproBack;
            RxProBack rxproBack = ViewBindings.findChildViewById(rootView, id);
            if (rxproBack == null) {
                break missingId;
            }

            id = R.id.rxproC;
            ConstraintLayout rxproC = ViewBindings.findChildViewById(rootView, id);
            if (rxproC == null) {
                break missingId;
            }

            // The resource id is seek_bar while the field is seekBar, so a failure here reports
            // the resource name seek_bar.
            id = R.id.seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }



            id = R.id.setting;
            TextView setting = ViewBindings.findChildViewById(rootView, id);
            if (setting == null) {
                break missingId;
            }

            id = R.id.settingLL;
            LinearLayout settingLL = ViewBindings.findChildViewById(rootView, id);
            if (settingLL == null) {
                break missingId;
            }

            // Resource id tv_title feeds the field tvTitle, the same name split that seekBar has.
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.txLL;
            LinearLayout txLL = ViewBindings.findChildViewById(rootView, id);
            if (txLL == null) {
                break missingId;
            }

            id = R.id.txName;
            TextView txName = ViewBindings.findChildViewById(rootView, id);
            if (txName == null) {
                break missingId;
            }

            id = R.id.txRecycler;
            RecyclerView txRecycler = ViewBindings.findChildViewById(rootView, id);
            if (txRecycler == null) {
                break missingId;
            }

            id = R.id.user;
            TextView user = ViewBindings.findChildViewById(rootView, id);
            if (user == null) {
                break missingId;
            }

            id = R.id.userGuide;
            FrameLayout userGuide = ViewBindings.findChildViewById(rootView, id);
            if (userGuide == null) {
                break missingId;
            }

            id = R.id.userLL;
            LinearLayout userLL = ViewBindings.findChildViewById(rootView, id);
            if (userLL == null) {
                break missingId;
            }

            id = R.id.videoWall;
            FrameLayout videoWall = ViewBindings.findChildViewById(rootView, id);
            if (videoWall == null) {
                break missingId;
            }

            // Last required lookup; once it passes, every local above is non-null.
            id = R.id.volIv;
            ImageView volIv = ViewBindings.findChildViewById(rootView, id);
            if (volIv == null) {
                break missingId;
            }

            // rootView is cast again for the first argument, which yields the same object as root.
            // Arguments are positional, so this list must follow the constructor's parameter order
            // one to one.
            return new ActivityMainBinding((ConstraintLayout) rootView, addVideoWall, bar, controlLL,
                    deviceManager, fullSreen, fullSreen4, guideline, iv, ivModeSet, ivRefresh,
                    ivdeviceManager, ivsetting, layoutSet, line, modeLL, modeSet, nine, nvr,
                    playerRoot, refresh, refreshLL, root, rxBack, rxLL, rxName, rxPro, rxProRecycle,
                    rxProView, rxTvRecycler, rxproBack, rxproC, seekBar,
                    setting, settingLL, tvTitle, txLL, txName, txRecycler, user, userGuide, userLL,
                    videoWall, volIv);
        }
        // Reached only through a break, with id holding the id of the failed lookup.
        // getResourceName turns it into a readable name, such as one ending in id/volIv.
        String missingId = rootView.getResources().getResourceName(id);
        // No binding is returned when a view is missing, so callers never receive one with absent
        // views and instead get this exception naming the first gap.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
