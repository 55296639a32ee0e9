// Stand-in for the Google Mobile Ads SDK (AdMob): the media view of a native ad, a plain FrameLayout
// that keeps its media content and draws nothing.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
  private MediaContent mediaContent;

  public MediaView(Context context) {
    super(context);
  }

  public MediaView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setMediaContent(MediaContent mediaContent) {
    this.mediaContent = mediaContent;
  }

  /**
   * Ignored here; in the SDK it sets how image media is scaled.
   */
  public void setImageScaleType(ImageView.ScaleType scaleType) {}
}
