// Stand-in for the Google Mobile Ads SDK (AdMob): the value of a paid event; the stand-in pays none and the callers read nothing from it.
package com.google.android.gms.ads;

/**
 * Holds no value, currency or precision, unlike the real AdValue.
 */
public final class AdValue {}
