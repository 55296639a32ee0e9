// Stand-in for the Google Mobile Ads SDK (AdMob): the media of a native ad, as plain values (an image
// of the given aspect ratio, no video).
package com.google.android.gms.ads;

public final class MediaContent {
  private final float aspectRatio;
  private final VideoController videoController = new VideoController();

  public MediaContent(float aspectRatio) {
    this.aspectRatio = aspectRatio;
  }

  public float getAspectRatio() {
    return aspectRatio;
  }

  /**
   * Always false; a real ad with video answers true.
   */
  public boolean hasVideoContent() {
    return false;
  }

  public VideoController getVideoController() {
    return videoController;
  }
}
