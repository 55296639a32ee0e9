// Stand-in for the AppLovin MAX SDK: the native ad view, a plain FrameLayout holding the binder's
// layout; it shows no ad assets.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
  private final ViewGroup mediaContentViewGroup;

  public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
    super(context);
    if (binder.layoutId != 0) {
      LayoutInflater.from(context).inflate(binder.layoutId, this, true);
    }
    mediaContentViewGroup = binder.mediaContentViewGroupId != 0
        ? (ViewGroup) findViewById(binder.mediaContentViewGroupId) : null;
  }

  public ViewGroup getMediaContentViewGroup() {
    return mediaContentViewGroup;
  }
}
