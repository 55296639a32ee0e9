// Stand-in for the Google User Messaging Platform (consent): consent is not required; an info update
// succeeds at once.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
  /** The status value for "consent not required". */
  public static final int CONSENT_STATUS_NOT_REQUIRED = 1;

  ConsentInformation() {}

  public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
      OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
    // Succeeds synchronously; the SDK fetches consent status asynchronously and may call
    // onFailure.
    onSuccess.onConsentInfoUpdateSuccess();
  }

  public int getConsentStatus() {
    return CONSENT_STATUS_NOT_REQUIRED;
  }

  public interface OnConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  public interface OnConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormError formError);
  }
}
