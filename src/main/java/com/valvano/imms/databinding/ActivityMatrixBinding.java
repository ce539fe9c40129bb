/*
 * Gives typed access to the views of the activity_matrix layout, with one final field for each
 * view that has an id. Callers start with inflate, which inflates the layout resource and passes
 * its root to bind. bind looks up each child id in a fixed order and builds the binding only if
 * every lookup returns a view. The first id with no matching view ends the search, and bind throws
 * a NullPointerException naming that id, so a caller never gets a partly filled binding. The
 * layout root must be a ConstraintLayout, because bind casts it to that type for both rootView and
 * root.
 */
package com.valvano.imms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvano.imms.R;
import com.valvano.matrix.ui.RxProBack;
import com.valvano.matrix.ui.RxProView;

/**
 * Every field is final and set once by the private constructor, so an instance always points at
 * the views found when bind ran. If views are later removed from or swapped into the tree, the
 * fields still refer to the old objects.
 */
public final class ActivityMatrixBinding implements ViewBinding {
  /**
   * The outer view of the layout, returned by getRoot. The public root field below refers to the
   * same object, because bind passes the cast rootView for both constructor arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addVideoWall;

  @NonNull
  public final LinearLayout cancelVideoWall;

  @NonNull
  public final ImageView changeOrient;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView deviceManager;

  @NonNull
  public final View deviceManagerClick;

  @NonNull
  public final TextView fullSreen;

  @NonNull
  public final TextView fullSreen4;

  /**
   * Guideline fields are ConstraintLayout helpers that other views are positioned against, not
   * visible content. They are bound like any other view with an id.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guidelineTitle;

  @NonNull
  public final Guideline guidelineTitle1;

  @NonNull
  public final ImageView help;

  /**
   * A ConstraintLayout Group applies visibility and elevation changes to every view it references.
   * Changing highGroup visibility therefore affects several views at once, not just one.
   */
  @NonNull
  public final Group highGroup;

  @NonNull
  public final FrameLayout ir;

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
  public final LinearLayout layoutVideoWall;

  /**
   * Bound from the resource id ll_source. Generated field names drop each underscore and
   * capitalise the next letter, so the name here differs from the XML id.
   */
  @NonNull
  public final LinearLayout llSource;

  @NonNull
  public final TextView managerDevice;

  @NonNull
  public final TextView modeSet;

  @NonNull
  public final View modeSetClick;

  @NonNull
  public final TextView nine;

  @NonNull
  public final TextView nvr;

  @NonNull
  public final TextView nvrTip;

  @NonNull
  public final ConstraintLayout playerRoot;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView recyclerNvr;

  @NonNull
  public final TextView refresh;

  @NonNull
  public final View refreshClick;

  /**
   * The same object as rootView, exposed publicly under the name of the root layout's own id
   * rather than found by a lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView rxName;

  @NonNull
  public final RecyclerView rxProRecycle;

  @NonNull
  public final TextView rxProTv;

  /**
   * Typed with a custom class from com.valvano.matrix.ui. If the layout declares a different class
   * for this id, the typed assignment in bind fails with a ClassCastException instead of returning
   * null.
   */
  @NonNull
  public final RxProBack rxproBack;

  @NonNull
  public final RxProView rxproView;

  /**
   * Bound from the resource id seek_bar. The field name is the camel-cased form of that id.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView setting;

  @NonNull
  public final View settingClick;

  @NonNull
  public final View titleBack;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView txRecycler;

  /**
   * Bound from the resource id type2_2. Once the underscore is removed the digits run together,
   * giving type22; type33 and type44 follow the same rule.
   */
  @NonNull
  public final TextView type22;

  @NonNull
  public final TextView type33;

  @NonNull
  public final TextView type44;

  @NonNull
  public final TextView typeMore;

  @NonNull
  public final TextView user;

  @NonNull
  public final View userClick;

  @NonNull
  public final FrameLayout userGuide;

  @NonNull
  public final View v2;

  @NonNull
  public final FrameLayout videoWall;

  /**
   * videoWallback is declared as a plain View, so the binding only guarantees the base View API
   * for it. The same holds for the click fields.
   */
  @NonNull
  public final View videoWallback;

  @NonNull
  public final ImageView volIv;

  @NonNull
  public final Group warnGroup;

  @NonNull
  public final ImageView warnIv;

  @NonNull
  public final Guideline warnIvGuide;

  @NonNull
  public final TextView warnTv;

  @NonNull
  public final TextView warnTvTitle;

  /**
   * Only bind calls this constructor, and only after every lookup has returned a non-null view.
   * The parameter order must match the argument list in that call exactly, since many arguments
   * share a type and a swap would still compile.
   */
  private ActivityMatrixBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addVideoWall,
      @NonNull LinearLayout cancelVideoWall, @NonNull ImageView changeOrient,
      @NonNull ConstraintLayout container, @NonNull TextView deviceManager,
      @NonNull View deviceManagerClick, @NonNull TextView fullSreen, @NonNull TextView fullSreen4,
      @NonNull Guideline guideline, @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull Guideline guidelineTitle, @NonNull Guideline guidelineTitle1,
      @NonNull ImageView help, @NonNull Group highGroup, @NonNull FrameLayout ir,
      @NonNull ImageView iv, @NonNull ImageView ivModeSet, @NonNull ImageView ivRefresh,
      @NonNull ImageView ivdeviceManager, @NonNull ImageView ivsetting,
      @NonNull ConstraintLayout layoutSet, @NonNull LinearLayout layoutVideoWall,
      @NonNull LinearLayout llSource, @NonNull TextView managerDevice, @NonNull TextView modeSet,
      @NonNull View modeSetClick, @NonNull TextView nine, @NonNull TextView nvr,
      @NonNull TextView nvrTip, @NonNull ConstraintLayout playerRoot, @NonNull ProgressBar progress,
      @NonNull RecyclerView recycler, @NonNull RecyclerView recyclerNvr, @NonNull TextView refresh,
      @NonNull View refreshClick, @NonNull ConstraintLayout root, @NonNull TextView rxName,
      @NonNull RecyclerView rxProRecycle, @NonNull TextView rxProTv,
      @NonNull RxProBack rxproBack, @NonNull RxProView rxproView, @NonNull SeekBar seekBar,
      @NonNull TextView setting, @NonNull View settingClick, @NonNull View titleBack,
      @NonNull TextView tv, @NonNull TextView tvSource, @NonNull TextView tvTitle,
      @NonNull RecyclerView txRecycler, @NonNull TextView type22, @NonNull TextView type33,
      @NonNull TextView type44, @NonNull TextView typeMore, @NonNull TextView user,
      @NonNull View userClick, @NonNull FrameLayout userGuide, @NonNull View v2,
      @NonNull FrameLayout videoWall, @NonNull View videoWallback, @NonNull ImageView volIv,
      @NonNull Group warnGroup, @NonNull ImageView warnIv, @NonNull Guideline warnIvGuide,
      @NonNull TextView warnTv, @NonNull TextView warnTvTitle) {
    // Assignments only; no view is checked or changed here, so the @NonNull promise rests entirely
    // on the checks in bind.
    this.rootView = rootView;
    this.addVideoWall = addVideoWall;
    this.cancelVideoWall = cancelVideoWall;
    this.changeOrient = changeOrient;
    this.container = container;
    this.deviceManager = deviceManager;
    this.deviceManagerClick = deviceManagerClick;
    this.fullSreen = fullSreen;
    this.fullSreen4 = fullSreen4;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guidelineTitle = guidelineTitle;
    this.guidelineTitle1 = guidelineTitle1;
    this.help = help;
    this.highGroup = highGroup;
    this.ir = ir;
    this.iv = iv;
    this.ivModeSet = ivModeSet;
    this.ivRefresh = ivRefresh;
    this.ivdeviceManager = ivdeviceManager;
    this.ivsetting = ivsetting;
    this.layoutSet = layoutSet;
    this.layoutVideoWall = layoutVideoWall;
    this.llSource = llSource;
    this.managerDevice = managerDevice;
    this.modeSet = modeSet;
    this.modeSetClick = modeSetClick;
    this.nine = nine;
    this.nvr = nvr;
    this.nvrTip = nvrTip;
    this.playerRoot = playerRoot;
    this.progress = progress;
    this.recycler = recycler;
    this.recyclerNvr = recyclerNvr;
    this.refresh = refresh;
    this.refreshClick = refreshClick;
    this.root = root;
    this.rxName = rxName;
    this.rxProRecycle = rxProRecycle;
    this.rxProTv = rxProTv;
    this.rxproBack = rxproBack;
    this.rxproView = rxproView;
    this.seekBar = seekBar;
    this.setting = setting;
    this.settingClick = settingClick;
    this.titleBack = titleBack;
    this.tv = tv;
    this.tvSource = tvSource;
    this.tvTitle = tvTitle;
    this.txRecycler = txRecycler;
    this.type22 = type22;
    this.type33 = type33;
    this.type44 = type44;
    this.typeMore = typeMore;
    this.user = user;
    this.userClick = userClick;
    this.userGuide = userGuide;
    this.v2 = v2;
    this.videoWall = videoWall;
    this.videoWallback = videoWallback;
    this.volIv = volIv;
    this.warnGroup = warnGroup;
    this.warnIv = warnIv;
    this.warnIvGuide = warnIvGuide;
    this.warnTv = warnTv;
    this.warnTvTitle = warnTvTitle;
  }

  /**
   * Returns rootView, the outer ConstraintLayout of the inflated or bound layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. A null parent means LayoutInflater has no parent to
   * build the root's layout params from its XML layout attributes.
   */
  @NonNull
  public static ActivityMatrixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_matrix and binds it in one step. When attachToParent is true, the new root
   * is also added to parent as its last child.
   */
  @NonNull
  public static ActivityMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, then adds the view by hand. With attachToRoot true,
    // LayoutInflater would return parent instead of the layout root, and bind would then search
    // the wrong view.
    View root = inflater.inflate(R.layout.activity_matrix, parent, false);
    // A true attachToParent with a null parent reaches parent.addView and throws a
    // NullPointerException. Callers that pass true must also pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Adding the view before binding does not affect the lookups, because they search only below
    // root.
    return bind(root);
  }

  /**
   * Walks the ids one at a time and returns a binding only when every expected view exists.
   * Otherwise it reports the first id with no matching view.
   */
  @NonNull
  public static ActivityMatrixBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break the error path knows which id failed.
    int id;
    // Labeled block used as a single failure exit. Each break skips the rest of the lookups and
    // the return, landing on the code that builds the error message.
    missingId: {
      id = R.id.addVideoWall;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // nothing has this id. Its generic return type is cast to the local variable's type, so a
      // view of another class causes a ClassCastException at this point.
      TextView addVideoWall = ViewBindings.findChildViewById(rootView, id);
      if (addVideoWall == null) {
        break missingId;
      }

      id = R.id.cancelVideoWall;
      LinearLayout cancelVideoWall = ViewBindings.findChildViewById(rootView, id);
      if (cancelVideoWall == null) {
        break missingId;
      }

      id = R.id.changeOrient;
      ImageView changeOrient = ViewBindings.findChildViewById(rootView, id);
      if (changeOrient == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.deviceManager;
      TextView deviceManager = ViewBindings.findChildViewById(rootView, id);
      if (deviceManager == null) {
        break missingId;
      }

      id = R.id.deviceManagerClick;
      View deviceManagerClick = ViewBindings.findChildViewById(rootView, id);
      if (deviceManagerClick == null) {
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

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guidelineTitle;
      Guideline guidelineTitle = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTitle == null) {
        break missingId;
      }

      id = R.id.guidelineTitle1;
      Guideline guidelineTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTitle1 == null) {
        break missingId;
      }

      id = R.id.help;
      ImageView help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.highGroup;
      Group highGroup = ViewBindings.findChildViewById(rootView, id);
      if (highGroup == null) {
        break missingId;
      }

      id = R.id.ir;
      FrameLayout ir = ViewBindings.findChildViewById(rootView, id);
      if (ir == null) {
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

      id = R.id.layoutVideoWall;
      LinearLayout layoutVideoWall = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoWall == null) {
        break missingId;
      }

      id = R.id.ll_source;
      LinearLayout llSource = ViewBindings.findChildViewById(rootView, id);
      if (llSource == null) {
        break missingId;
      }

      id = R.id.managerDevice;
      TextView managerDevice = ViewBindings.findChildViewById(rootView, id);
      if (managerDevice == null) {
        break missingId;
      }

      id = R.id.modeSet;
      TextView modeSet = ViewBindings.findChildViewById(rootView, id);
      if (modeSet == null) {
        break missingId;
      }

      id = R.id.modeSetClick;
      View modeSetClick = ViewBindings.findChildViewById(rootView, id);
      if (modeSetClick == null) {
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

      id = R.id.nvrTip;
      TextView nvrTip = ViewBindings.findChildViewById(rootView, id);
      if (nvrTip == null) {
        break missingId;
      }

      id = R.id.playerRoot;
      ConstraintLayout playerRoot = ViewBindings.findChildViewById(rootView, id);
      if (playerRoot == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.recyclerNvr;
      RecyclerView recyclerNvr = ViewBindings.findChildViewById(rootView, id);
      if (recyclerNvr == null) {
        break missingId;
      }

      id = R.id.refresh;
      TextView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.refreshClick;
      View refreshClick = ViewBindings.findChildViewById(rootView, id);
      if (refreshClick == null) {
        break missingId;
      }

      // Not a lookup: the root is rootView itself, cast to ConstraintLayout. If the root is some
      // other type, the ClassCastException happens here, after the earlier ids were already
      // checked, so a missing earlier id is reported first.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.rxName;
      TextView rxName = ViewBindings.findChildViewById(rootView, id);
      if (rxName == null) {
        break missingId;
      }

      id = R.id.rxProRecycle;
      RecyclerView rxProRecycle = ViewBindings.findChildViewById(rootView, id);
      if (rxProRecycle == null) {
        break missingId;
      }

      id = R.id.rxProTv;
      TextView rxProTv = ViewBindings.findChildViewById(rootView, id);
      if (rxProTv == null) {
        break missingId;
      }

      id = R.id.rxproBack;
      RxProBack rxproBack = ViewBindings.findChildViewById(rootView, id);
      if (rxproBack == null) {
        break missingId;
      }

      id = R.id.rxproView;
      RxProView rxproView = ViewBindings.findChildViewById(rootView, id);
      if (rxproView == null) {
        break missingId;
      }

      // The resource id is seek_bar while the variable is seekBar. Renaming the id in XML changes
      // the generated R constant this line depends on.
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

      id = R.id.settingClick;
      View settingClick = ViewBindings.findChildViewById(rootView, id);
      if (settingClick == null) {
        break missingId;
      }

      id = R.id.titleBack;
      View titleBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.txRecycler;
      RecyclerView txRecycler = ViewBindings.findChildViewById(rootView, id);
      if (txRecycler == null) {
        break missingId;
      }

      // The XML ids type2_2, type3_3 and type4_4 become type22, type33 and type44. A break at any
      // of these three reports the XML name, not the field name.
      id = R.id.type2_2;
      TextView type22 = ViewBindings.findChildViewById(rootView, id);
      if (type22 == null) {
        break missingId;
      }

      id = R.id.type3_3;
      TextView type33 = ViewBindings.findChildViewById(rootView, id);
      if (type33 == null) {
        break missingId;
      }

      id = R.id.type4_4;
      TextView type44 = ViewBindings.findChildViewById(rootView, id);
      if (type44 == null) {
        break missingId;
      }

      id = R.id.typeMore;
      TextView typeMore = ViewBindings.findChildViewById(rootView, id);
      if (typeMore == null) {
        break missingId;
      }

      id = R.id.user;
      TextView user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      id = R.id.userClick;
      View userClick = ViewBindings.findChildViewById(rootView, id);
      if (userClick == null) {
        break missingId;
      }

      id = R.id.userGuide;
      FrameLayout userGuide = ViewBindings.findChildViewById(rootView, id);
      if (userGuide == null) {
        break missingId;
      }

      id = R.id.v2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.videoWall;
      FrameLayout videoWall = ViewBindings.findChildViewById(rootView, id);
      if (videoWall == null) {
        break missingId;
      }

      id = R.id.videoWallback;
      View videoWallback = ViewBindings.findChildViewById(rootView, id);
      if (videoWallback == null) {
        break missingId;
      }

      id = R.id.volIv;
      ImageView volIv = ViewBindings.findChildViewById(rootView, id);
      if (volIv == null) {
        break missingId;
      }

      id = R.id.warnGroup;
      Group warnGroup = ViewBindings.findChildViewById(rootView, id);
      if (warnGroup == null) {
        break missingId;
      }

      id = R.id.warnIv;
      ImageView warnIv = ViewBindings.findChildViewById(rootView, id);
      if (warnIv == null) {
        break missingId;
      }

      id = R.id.warnIvGuide;
      Guideline warnIvGuide = ViewBindings.findChildViewById(rootView, id);
      if (warnIvGuide == null) {
        break missingId;
      }

      id = R.id.warnTv;
      TextView warnTv = ViewBindings.findChildViewById(rootView, id);
      if (warnTv == null) {
        break missingId;
      }

      id = R.id.warnTvTitle;
      TextView warnTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (warnTvTitle == null) {
        break missingId;
      }

      // Reached only when no break happened, so every argument is non-null. rootView is cast again
      // because the local root from the earlier cast is passed separately as its own constructor
      // argument.
      return new ActivityMatrixBinding((ConstraintLayout) rootView, addVideoWall, cancelVideoWall,
          changeOrient, container, deviceManager, deviceManagerClick, fullSreen, fullSreen4,
          guideline, guideline2, guideline3, guidelineTitle, guidelineTitle1, help, highGroup, ir,
          iv, ivModeSet, ivRefresh, ivdeviceManager, ivsetting, layoutSet, layoutVideoWall,
          llSource, managerDevice, modeSet, modeSetClick, nine, nvr, nvrTip, playerRoot, progress,
          recycler, recyclerNvr, refresh, refreshClick, root, rxName, rxProRecycle, rxProTv,
          rxproBack, rxproView, seekBar, setting, settingClick, titleBack, tv, tvSource, tvTitle,
          txRecycler, type22, type33, type44, typeMore, user, userClick, userGuide, v2, videoWall,
          videoWallback, volIv, warnGroup, warnIv, warnIvGuide, warnTv, warnTvTitle);
    }
    // Converts the failing int id into its full resource name. For example, a missing seek_bar id
    // yields a name ending in id/seek_bar. Resources.getResourceName throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no code ever receives a binding with a missing view.
    // The message carries the resource name, which points directly at the id absent from the
    // inflated layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
