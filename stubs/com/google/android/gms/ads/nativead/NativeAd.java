// Stand-in for the Google Mobile Ads SDK (AdMob): a loaded native ad, as plain values: no headline,
// body, call to action or icon; an image media of ratio 1.91 (1200x628) without video.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
  private final MediaContent mediaContent = new MediaContent(1200f / 628f);
  private final ResponseInfo responseInfo =
      new ResponseInfo(new AdapterResponseInfo("AdMob", "default"));

  public NativeAd() {}

  /**
   * The text and icon getters give null here; the SDK's give the loaded ad's assets.
   */
  public String getHeadline() {
    return null;
  }

  public String getBody() {
    return null;
  }

  public String getCallToAction() {
    return null;
  }

  public Image getIcon() {
    return null;
  }

  public MediaContent getMediaContent() {
    return mediaContent;
  }

  public ResponseInfo getResponseInfo() {
    return responseInfo;
  }

  public void destroy() {}

  public abstract static class Image {
    public abstract Drawable getDrawable();
  }

  public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd nativeAd);
  }
}
