// Stand-in for the AppLovin MAX SDK: an error with a code and a message (the stand-in reports none).
package com.applovin.mediation;

public interface MaxError {
  int getCode();

  String getMessage();
}
