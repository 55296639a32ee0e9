// Stand-in for the AppLovin MAX SDK: the configuration handed to the init listener; it holds nothing.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {}
