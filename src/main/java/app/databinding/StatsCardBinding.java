/*
 * Binds the stats_card layout: inflate builds it, and bind finds five text views and one image
 * view by id, casts the root to ConstraintLayout and stores them in public final fields. The
 * lookups run in a fixed order, and the first one that returns null ends bind with an exception
 * naming that id, so bind calls the constructor only after all six were found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class StatsCardBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView batteryCapacity;

  public final TextView batteryCapacityNum;

  public final TextView batteryState;

  public final TextView batteryTemp;

  public final ImageView batteryTempIcon;

  public final TextView cpuTemp;

  /**
   * batteryTempIcon is the third argument although it is declared fifth among the fields, so
   * direct callers must follow this signature.
   */
  public StatsCardBinding(ConstraintLayout rootView,
      TextView batteryCapacity, ImageView batteryTempIcon,
      TextView batteryCapacityNum, TextView batteryState,
      TextView batteryTemp, TextView cpuTemp) {
    this.rootView = rootView;
    this.batteryCapacity = batteryCapacity;
    this.batteryCapacityNum = batteryCapacityNum;
    this.batteryState = batteryState;
    this.batteryTemp = batteryTemp;
    this.batteryTempIcon = batteryTempIcon;
    this.cpuTemp = cpuTemp;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static StatsCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Only this three-argument inflate exists here; a null parent works only with attachToParent
    // false, because addView is called on parent.
    View root = inflater.inflate(R.layout.stats_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StatsCardBinding bind(View rootView) {
    int id;
    // Leaving this block early reports the id of the first missing view.
    missingId: {
      // The check order is battery_capacity, battery_temp_icon, battery_capacity_num,
      // battery_state, battery_temp, cpu_temp; if two are missing, only the earlier one is
      // reported.
      id = R.id.battery_capacity;
      TextView batteryCapacity = ViewBindings.findChildViewById(rootView, id);
      if (batteryCapacity == null) {
        break missingId;
      }

      id = R.id.battery_temp_icon;
      ImageView batteryTempIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryTempIcon == null) {
        break missingId;
      }

      id = R.id.battery_capacity_num;
      TextView batteryCapacityNum = ViewBindings.findChildViewById(rootView, id);
      if (batteryCapacityNum == null) {
        break missingId;
      }

      id = R.id.battery_state;
      TextView batteryState = ViewBindings.findChildViewById(rootView, id);
      if (batteryState == null) {
        break missingId;
      }

      id = R.id.battery_temp;
      TextView batteryTemp = ViewBindings.findChildViewById(rootView, id);
      if (batteryTemp == null) {
        break missingId;
      }

      id = R.id.cpu_temp;
      TextView cpuTemp = ViewBindings.findChildViewById(rootView, id);
      if (cpuTemp == null) {
        break missingId;
      }

      return new StatsCardBinding((ConstraintLayout) rootView, batteryCapacity, batteryTempIcon,
          batteryCapacityNum, batteryState, batteryTemp, cpuTemp);
    }
    // With the first four views present and battery_temp absent, id holds battery_temp here and
    // the message ends "package:id/battery_temp".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
