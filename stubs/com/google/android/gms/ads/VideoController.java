// Stand-in for the Google Mobile Ads SDK (AdMob): the video controller of a native ad's media; the
// stand-in media has no video, so its callbacks are kept and never called.
package com.google.android.gms.ads;

public final class VideoController {
  private VideoLifecycleCallbacks videoLifecycleCallbacks;

  public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
    return videoLifecycleCallbacks;
  }

  public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    videoLifecycleCallbacks = callbacks;
  }

  /**
   * Only onVideoEnd here; the SDK's callbacks also have start, play, pause and mute hooks.
   */
  public abstract static class VideoLifecycleCallbacks {
    public void onVideoEnd() {}
  }
}
