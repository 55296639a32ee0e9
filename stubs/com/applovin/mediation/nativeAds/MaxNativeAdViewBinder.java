// Stand-in for the AppLovin MAX SDK: names the layout of a native ad view and its media container;
// the stand-in fills no other asset view, so the other ids are accepted and not kept.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {
  public final int layoutId;
  public final int mediaContentViewGroupId;

  MaxNativeAdViewBinder(int layoutId, int mediaContentViewGroupId) {
    this.layoutId = layoutId;
    this.mediaContentViewGroupId = mediaContentViewGroupId;
  }

  public static class Builder {
    private final int layoutId;
    private int mediaContentViewGroupId;

    public Builder(int layoutId) {
      this.layoutId = layoutId;
    }

    public Builder setTitleTextViewId(int id) {
      return this;
    }

    public Builder setBodyTextViewId(int id) {
      return this;
    }

    public Builder setIconImageViewId(int id) {
      return this;
    }

    public Builder setMediaContentViewGroupId(int id) {
      mediaContentViewGroupId = id;
      return this;
    }

    public Builder setCallToActionButtonId(int id) {
      return this;
    }

    public Builder setStarRatingContentViewGroupId(int id) {
      return this;
    }

    public Builder setOptionsContentViewGroupId(int id) {
      return this;
    }

    public MaxNativeAdViewBinder build() {
      return new MaxNativeAdViewBinder(layoutId, mediaContentViewGroupId);
    }
  }
}
