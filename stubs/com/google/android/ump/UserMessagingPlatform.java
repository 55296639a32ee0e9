// Stand-in for the Google User Messaging Platform (consent): consent is not required, so no form is
// shown and the form is reported dismissed with no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
  private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

  private UserMessagingPlatform() {}

  public static ConsentInformation getConsentInformation(Context context) {
    return CONSENT_INFORMATION;
  }

  public static void loadAndShowConsentFormIfRequired(Activity activity,
      ConsentForm.OnConsentFormDismissedListener listener) {
    // Never shows a form; the SDK shows one when consent is required.
    listener.onConsentFormDismissed(null);
  }
}
