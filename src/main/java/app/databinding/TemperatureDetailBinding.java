/*
 * Binds a detail screen layout to twenty-seven typed references. The screen holds many text and
 * image views, a refresh button, a temperature line chart, two lists and two system-window-fitting
 * frames inside a plain FrameLayout root. inflate creates the tree from its layout resource and
 * always hands the root to bind. bind performs twenty-six lookups in a fixed order, passes the
 * results positionally to the constructor and aborts at the first absent view. The constructor
 * stores each argument in the field of the same name, so the holder is complete as soon as it
 * exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;
import com.selsator.livewallpaper.common.ui.TempLineChartView;

public final class TemperatureDetailBinding implements ViewBinding {
  /**
   * Unlike the other bindings, the root here is a plain FrameLayout. The window-fitting layouts
   * are the inner firstFrame and secondFrame.
   */
  public final FrameLayout rootView;

  public final TextView firstTv;

  public final TextView secondTv;

  public final ImageView firstIv;

  public final ImageView secondIv;

  public final TextView thirdTv;

  /**
   * The only Button in the binding. bind checks only that it exists and attaches no listener, so
   * click handling must be wired by whoever uses the binding.
   */
  public final Button refreshBtn;

  public final TextView fourthTv;

  public final TextView fifthTv;

  public final TextView sixthTv;

  /**
   * The chart is a required view like any other, so a layout without it cannot be bound at all.
   */
  public final TempLineChartView chartView;

  public final LinearLayout firstLayout;

  public final ImageView thirdIv;

  public final FitSystemWindowFrameLayout firstFrame;

  public final ImageView fourthIv;

  public final TextView seventhTv;

  public final TextView eighthTv;

  public final TextView ninthTv;

  public final TextView tenthTv;

  public final FitSystemWindowFrameLayout secondFrame;

  public final RecyclerView firstList;

  public final ImageView fifthIv;

  public final TextView eleventhTv;

  public final RecyclerView secondList;

  public final LinearLayout secondLayout;

  public final TextView twelfthTv;

  public final TextView thirteenthTv;

  /**
   * Parameters follow bind's lookup order, not a grouping by type. Because thirteen parameters are
   * TextView, swapping two of them still compiles but silently binds the wrong views, so callers
   * must keep this order.
   */
  public TemperatureDetailBinding(FrameLayout rootView,
      TextView firstTv, TextView secondTv, ImageView firstIv, ImageView secondIv,
      TextView thirdTv, Button refreshBtn, TextView fourthTv, TextView fifthTv,
      TextView sixthTv, TempLineChartView chartView, LinearLayout firstLayout,
      ImageView thirdIv, FitSystemWindowFrameLayout firstFrame, ImageView fourthIv,
      TextView seventhTv, TextView eighthTv, TextView ninthTv, TextView tenthTv,
      FitSystemWindowFrameLayout secondFrame, RecyclerView firstList, ImageView fifthIv,
      TextView eleventhTv, RecyclerView secondList, LinearLayout secondLayout,
      TextView twelfthTv, TextView thirteenthTv) {
    this.rootView = rootView;
    this.firstTv = firstTv;
    this.secondTv = secondTv;
    this.firstIv = firstIv;
    this.secondIv = secondIv;
    this.thirdTv = thirdTv;
    this.refreshBtn = refreshBtn;
    this.fourthTv = fourthTv;
    this.fifthTv = fifthTv;
    this.sixthTv = sixthTv;
    this.chartView = chartView;
    this.firstLayout = firstLayout;
    this.thirdIv = thirdIv;
    this.firstFrame = firstFrame;
    this.fourthIv = fourthIv;
    this.seventhTv = seventhTv;
    this.eighthTv = eighthTv;
    this.ninthTv = ninthTv;
    this.tenthTv = tenthTv;
    this.secondFrame = secondFrame;
    this.firstList = firstList;
    this.fifthIv = fifthIv;
    this.eleventhTv = eleventhTv;
    this.secondList = secondList;
    this.secondLayout = secondLayout;
    this.twelfthTv = twelfthTv;
    this.thirteenthTv = thirteenthTv;
  }

  /**
   * Narrows the return type to FrameLayout, the actual root class of this layout.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for an unattached tree with no parent, leaving placement and layout
   * params to the caller.
   */
  public static TemperatureDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TemperatureDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root. Attaching afterwards by
    // addView requires parent to be non-null.
    View root = inflater.inflate(R.layout.ngci, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TemperatureDetailBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Every one of the twenty-six steps overwrites id before searching, so on a break id
    // identifies the first missing view in this order. Views later in the list are never searched
    // once one is missing.
    missingId: {
      id = R.id.qvw1ihfgut0;
      // findChildViewById infers its result type from the variable it is assigned to. A view found
      // under this id that is not a TextView throws ClassCastException here rather than being
      // reported as missing.
      TextView firstTv = ViewBindings.findChildViewById(rootView, id);
      if (firstTv == null) {
        break missingId;
      }

      id = R.id.i25;
      TextView secondTv = ViewBindings.findChildViewById(rootView, id);
      if (secondTv == null) {
        break missingId;
      }

      id = R.id.t0;
      ImageView firstIv = ViewBindings.findChildViewById(rootView, id);
      if (firstIv == null) {
        break missingId;
      }

      id = R.id.t7skxu523;
      ImageView secondIv = ViewBindings.findChildViewById(rootView, id);
      if (secondIv == null) {
        break missingId;
      }

      id = R.id.s1hwv3q5ufy;
      TextView thirdTv = ViewBindings.findChildViewById(rootView, id);
      if (thirdTv == null) {
        break missingId;
      }

      id = R.id.eoq6vi;
      Button refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.Zn8lav;
      TextView fourthTv = ViewBindings.findChildViewById(rootView, id);
      if (fourthTv == null) {
        break missingId;
      }

      id = R.id.d4jr0k5bqu;
      TextView fifthTv = ViewBindings.findChildViewById(rootView, id);
      if (fifthTv == null) {
        break missingId;
      }

      id = R.id.Zpzdxw1rf8jy;
      TextView sixthTv = ViewBindings.findChildViewById(rootView, id);
      if (sixthTv == null) {
        break missingId;
      }

      id = R.id.itj7sevdZz;
      // The chart is looked up through the same generic search, so only its presence under this id
      // is checked, not its state.
      TempLineChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.xtmi;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.y3a6;
      ImageView thirdIv = ViewBindings.findChildViewById(rootView, id);
      if (thirdIv == null) {
        break missingId;
      }

      id = R.id.y9g01o75xin3;
      // A FitSystemWindowFrameLayout nested below the root. Both frames are found by id,
      // independently of the root's own type.
      FitSystemWindowFrameLayout firstFrame = ViewBindings.findChildViewById(rootView, id);
      if (firstFrame == null) {
        break missingId;
      }

      id = R.id.auhs9tbiq82;
      ImageView fourthIv = ViewBindings.findChildViewById(rootView, id);
      if (fourthIv == null) {
        break missingId;
      }

      id = R.id.tq;
      TextView seventhTv = ViewBindings.findChildViewById(rootView, id);
      if (seventhTv == null) {
        break missingId;
      }

      id = R.id.ub98d4neZj;
      TextView eighthTv = ViewBindings.findChildViewById(rootView, id);
      if (eighthTv == null) {
        break missingId;
      }

      id = R.id.ya;
      TextView ninthTv = ViewBindings.findChildViewById(rootView, id);
      if (ninthTv == null) {
        break missingId;
      }

      id = R.id.fji;
      TextView tenthTv = ViewBindings.findChildViewById(rootView, id);
      if (tenthTv == null) {
        break missingId;
      }

      id = R.id.i0u3za72t8;
      FitSystemWindowFrameLayout secondFrame = ViewBindings.findChildViewById(rootView, id);
      if (secondFrame == null) {
        break missingId;
      }

      id = R.id.h5lzam2etwji;
      // The first of the two lists. Neither list gets an adapter or a layout manager here.
      RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = R.id.ija;
      ImageView fifthIv = ViewBindings.findChildViewById(rootView, id);
      if (fifthIv == null) {
        break missingId;
      }

      id = R.id.crg8s26obdt;
      TextView eleventhTv = ViewBindings.findChildViewById(rootView, id);
      if (eleventhTv == null) {
        break missingId;
      }

      id = R.id.m9qta;
      // The second list, which must also be present before the binding can be created.
      RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.i38pd9;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.xf52udlpey1Z;
      TextView twelfthTv = ViewBindings.findChildViewById(rootView, id);
      if (twelfthTv == null) {
        break missingId;
      }

      id = R.id.mfbg;
      TextView thirteenthTv = ViewBindings.findChildViewById(rootView, id);
      if (thirteenthTv == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups succeeded, so every public field is non-null. The
      // root is cast to FrameLayout, so a different root type fails here.
      return new TemperatureDetailBinding((FrameLayout) rootView, firstTv, secondTv,
          firstIv, secondIv, thirdTv, refreshBtn, fourthTv, fifthTv, sixthTv, chartView,
          firstLayout, thirdIv, firstFrame, fourthIv, seventhTv, eighthTv, ninthTv, tenthTv,
          secondFrame, firstList, fifthIv, eleventhTv, secondList, secondLayout, twelfthTv,
          thirteenthTv);
    }
    // Builds a readable message from the resource name of the first missing id, then throws
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
