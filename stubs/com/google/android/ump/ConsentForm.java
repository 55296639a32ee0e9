// Stand-in for the Google User Messaging Platform (consent): holds the form's dismiss listener; the
// stand-in has no form to show.
package com.google.android.ump;

/**
 * The SDK's form also has show(activity, listener).
 */
public interface ConsentForm {
  interface OnConsentFormDismissedListener {
    void onConsentFormDismissed(FormError formError);
  }
}
