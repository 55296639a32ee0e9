// Stand-in for the AppLovin MAX SDK: initialization completes at once.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
  private static final AppLovinSdk INSTANCE = new AppLovinSdk();

  private AppLovinSdk() {}

  public static AppLovinSdk getInstance(Context context) {
    return INSTANCE;
  }

  public void setMediationProvider(String mediationProvider) {}

  /**
   * Answers inside this call; the real SDK calls back later, on the main thread.
   */
  public static void initializeSdk(Context context, SdkInitializationListener listener) {
    if (listener != null) {
      listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
  }

  public interface SdkInitializationListener {
    void onSdkInitialized(AppLovinSdkConfiguration configuration);
  }
}
