/*
 * Holds twenty-seven int fields whose values repeat the digits in their names, from 2131099715 up
 * to 2131100540, with no two alike.
 */
package com.selsator.livewallpaper;

public final class R$color {
    /**
     * The fields are static but not final, so they are not compile-time constants: each read
     * fetches the current value, and an assignment anywhere changes it for every later reader.
     */
    public static int colorId2131100540= 2131100540;
    public static int colorId2131099805= 2131099805;
    public static int colorId2131099815= 2131099815;
    public static int colorId2131099821= 2131099821;
    public static int colorId2131099804= 2131099804;
    public static int colorId2131099812= 2131099812;
    public static int colorId2131099807= 2131099807;
    public static int colorId2131100450= 2131100450;
    /**
     * colorId2131099715 holds the smallest value here; declaration order is not numeric, so code
     * must not rely on field order for sorting.
     */
    public static int colorId2131099715= 2131099715;
    public static int colorId2131100393= 2131100393;
    public static int colorId2131099847= 2131099847;
    public static int colorId2131099809= 2131099809;
    public static int colorId2131099808= 2131099808;
    public static int colorId2131099814= 2131099814;
    public static int colorId2131099716= 2131099716;
    public static int colorId2131099914= 2131099914;
    public static int colorId2131099844= 2131099844;
    public static int colorId2131099810= 2131099810;
    public static int colorId2131100231= 2131100231;
    public static int colorId2131099811= 2131099811;
    public static int colorId2131099803= 2131099803;
    public static int colorId2131100392= 2131100392;
    public static int colorId2131100478= 2131100478;
    public static int colorId2131100232= 2131100232;
    public static int colorId2131099771= 2131099771;
    public static int colorId2131099806= 2131099806;
    public static int colorId2131099813= 2131099813;
}
