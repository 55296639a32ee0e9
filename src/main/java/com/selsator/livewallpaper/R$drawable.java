/*
 * Holds ninety-five int fields whose values match the digits in their names, from 2131230954 to
 * 2131231385, each distinct; other code reads them by name.
 */
package com.selsator.livewallpaper;

/**
 * A final top-level class whose name contains a dollar sign, so source code names it R$drawable
 * directly rather than as a nested R.drawable.
 */
public final class R$drawable {
    /**
     * Every field is public, static and non-final: it is readable without an instance and writable
     * by any class, and any write is seen by later reads because the value is not inlined.
     */
    public static int drawableId2131231115= 2131231115;
    public static int drawableId2131231116= 2131231116;
    /**
     * drawableId2131231066 holds 2131231066; name and value agree digit for digit in every field
     * here, so either can be derived from the other.
     */
    public static int drawableId2131231066= 2131231066;
    public static int drawableId2131231383= 2131231383;
    public static int drawableId2131231099= 2131231099;
    public static int drawableId2131231090= 2131231090;
    public static int drawableId2131231069= 2131231069;
    public static int drawableId2131231036= 2131231036;
    public static int drawableId2131231382= 2131231382;
    public static int drawableId2131231380= 2131231380;
    public static int drawableId2131231146= 2131231146;
    public static int drawableId2131231050= 2131231050;
    public static int drawableId2131231144= 2131231144;
    public static int drawableId2131231150= 2131231150;
    public static int drawableId2131231083= 2131231083;
    /**
     * drawableId2131231377 starts a run of nine consecutive values, 2131231377 through 2131231385,
     * whose fields are scattered through the class rather than grouped.
     */
    public static int drawableId2131231377= 2131231377;
    public static int drawableId2131231082= 2131231082;
    public static int drawableId2131231076= 2131231076;
    public static int drawableId2131231257= 2131231257;
    public static int drawableId2131231051= 2131231051;
    public static int drawableId2131231151= 2131231151;
    public static int drawableId2131231276= 2131231276;
    public static int drawableId2131231080= 2131231080;
    public static int drawableId2131231148= 2131231148;
    public static int drawableId2131231013= 2131231013;
    public static int drawableId2131231085= 2131231085;
    public static int drawableId2131231046= 2131231046;
    public static int drawableId2131231091= 2131231091;
    public static int drawableId2131231176= 2131231176;
    /**
     * drawableId2131231117 forms, with 2131231115, 2131231116, 2131231118, 2131231119 and
     * 2131231120, a run of six consecutive values split across the class.
     */
    public static int drawableId2131231117= 2131231117;
    public static int drawableId2131231118= 2131231118;
    public static int drawableId2131231378= 2131231378;
    public static int drawableId2131231039= 2131231039;
    public static int drawableId2131231063= 2131231063;
    /**
     * drawableId2131230954 holds the smallest value; the next lowest, 2131230974, is twenty
     * higher, so gaps between neighbouring values are normal.
     */
    public static int drawableId2131230954= 2131230954;
    public static int drawableId2131231062= 2131231062;
    public static int drawableId2131231054= 2131231054;
    public static int drawableId2131231041= 2131231041;
    public static int drawableId2131231189= 2131231189;
    public static int drawableId2131231101= 2131231101;
    public static int drawableId2131231098= 2131231098;
    public static int drawableId2131231096= 2131231096;
    public static int drawableId2131231040= 2131231040;
    public static int drawableId2131231049= 2131231049;
    /**
     * 2131230974 lies between the minimum and the next value, 2131231003; declaration order does
     * not follow value order.
     */
    public static int drawableId2131230974= 2131230974;
    public static int drawableId2131231074= 2131231074;
    public static int drawableId2131231277= 2131231277;
    public static int drawableId2131231056= 2131231056;
    public static int drawableId2131231088= 2131231088;
    public static int drawableId2131231053= 2131231053;
    public static int drawableId2131231188= 2131231188;
    public static int drawableId2131231327= 2131231327;
    public static int drawableId2131231042= 2131231042;
    public static int drawableId2131231103= 2131231103;
    public static int drawableId2131231278= 2131231278;
    public static int drawableId2131231057= 2131231057;
    public static int drawableId2131231381= 2131231381;
    public static int drawableId2131231045= 2131231045;
    public static int drawableId2131231075= 2131231075;
    public static int drawableId2131231095= 2131231095;
    public static int drawableId2131231384= 2131231384;
    public static int drawableId2131231092= 2131231092;
    public static int drawableId2131231093= 2131231093;
    public static int drawableId2131231379= 2131231379;
    public static int drawableId2131231068= 2131231068;
    public static int drawableId2131231011= 2131231011;
    public static int drawableId2131231060= 2131231060;
    public static int drawableId2131231065= 2131231065;
    public static int drawableId2131231119= 2131231119;
    public static int drawableId2131231059= 2131231059;
    public static int drawableId2131231120= 2131231120;
    public static int drawableId2131231073= 2131231073;
    public static int drawableId2131231275= 2131231275;
    public static int drawableId2131231104= 2131231104;
    public static int drawableId2131231258= 2131231258;
    public static int drawableId2131231261= 2131231261;
    public static int drawableId2131231003= 2131231003;
    public static int drawableId2131231209= 2131231209;
    public static int drawableId2131231037= 2131231037;
    /**
     * drawableId2131231385 is the largest value; 2131231385 minus 2131230954 is 431, a span far
     * wider than the ninety-five fields within it.
     */
    public static int drawableId2131231385= 2131231385;
    public static int drawableId2131231225= 2131231225;
    public static int drawableId2131231079= 2131231079;
    public static int drawableId2131231070= 2131231070;
    public static int drawableId2131231147= 2131231147;
    public static int drawableId2131231084= 2131231084;
    public static int drawableId2131231077= 2131231077;
    public static int drawableId2131231048= 2131231048;
    public static int drawableId2131231102= 2131231102;
    public static int drawableId2131231072= 2131231072;
    public static int drawableId2131231089= 2131231089;
    public static int drawableId2131231145= 2131231145;
    public static int drawableId2131231143= 2131231143;
    public static int drawableId2131231260= 2131231260;
    public static int drawableId2131231149= 2131231149;
    /**
     * All values stay under Integer.MAX_VALUE, 2147483647, by about sixteen million, so adding
     * small offsets to them cannot overflow an int.
     */
    public static int drawableId2131231071= 2131231071;
}
