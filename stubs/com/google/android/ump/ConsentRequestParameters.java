// Stand-in for the Google User Messaging Platform (consent): the parameters of a consent info update;
// consent is not required, so they change nothing.
package com.google.android.ump;

public class ConsentRequestParameters {
  public static class Builder {
    /**
     * Argument ignored; the SDK's sends it with the request.
     */
    public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
      return this;
    }

    public ConsentRequestParameters build() {
      return new ConsentRequestParameters();
    }
  }
}
