// Stand-in for com.android.facebook.ads.AdsSdkHelper (an ads SDK helper): its hook does nothing.
package com.android.facebook.ads;

import android.content.Context;

public final class AdsSdkHelper {
  private AdsSdkHelper() {}

  public static void Mod(Context context) {}
}
