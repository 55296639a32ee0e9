/*
 * Holds fifty-six int fields, each set to the number in its own name, from 2131165313 up to
 * 2131165907; no value repeats.
 */
package com.selsator.livewallpaper;

/**
 * Final, so no subclass can add or shadow fields; every member is static and needs no instance to
 * be read.
 */
public final class R$dimen {
    /**
     * As in the sibling classes, these fields are not final, so they are not compile-time
     * constants: a switch case label cannot use them, and each read goes to the field itself.
     */
    public static int dimenId2131165346= 2131165346;
    public static int dimenId2131165903= 2131165903;
    public static int dimenId2131165865= 2131165865;
    public static int dimenId2131165348= 2131165348;
    public static int dimenId2131165318= 2131165318;
    public static int dimenId2131165334= 2131165334;
    public static int dimenId2131165434= 2131165434;
    public static int dimenId2131165433= 2131165433;
    public static int dimenId2131165355= 2131165355;
    public static int dimenId2131165335= 2131165335;
    public static int dimenId2131165373= 2131165373;
    public static int dimenId2131165317= 2131165317;
    public static int dimenId2131165444= 2131165444;
    public static int dimenId2131165326= 2131165326;
    public static int dimenId2131165896= 2131165896;
    public static int dimenId2131165320= 2131165320;
    public static int dimenId2131165344= 2131165344;
    /**
     * dimenId2131165313 is the lowest value here; the list is unsorted, so finding the range means
     * scanning every field.
     */
    public static int dimenId2131165313= 2131165313;
    public static int dimenId2131165343= 2131165343;
    public static int dimenId2131165337= 2131165337;
    public static int dimenId2131165323= 2131165323;
    public static int dimenId2131165904= 2131165904;
    public static int dimenId2131165901= 2131165901;
    public static int dimenId2131165900= 2131165900;
    public static int dimenId2131165321= 2131165321;
    public static int dimenId2131165333= 2131165333;
    public static int dimenId2131165314= 2131165314;
    public static int dimenId2131165353= 2131165353;
    public static int dimenId2131165338= 2131165338;
    public static int dimenId2131165848= 2131165848;
    public static int dimenId2131165336= 2131165336;
    public static int dimenId2131165324= 2131165324;
    public static int dimenId2131165906= 2131165906;
    /**
     * dimenId2131165907 is the highest; 2131165907 minus 2131165313 gives a spread of 594, yet
     * only fifty-six values are used, so the numbers are sparse.
     */
    public static int dimenId2131165907= 2131165907;
    public static int dimenId2131165339= 2131165339;
    public static int dimenId2131165325= 2131165325;
    public static int dimenId2131165351= 2131165351;
    public static int dimenId2131165354= 2131165354;
    public static int dimenId2131165899= 2131165899;
    public static int dimenId2131165897= 2131165897;
    public static int dimenId2131165898= 2131165898;
    public static int dimenId2131165864= 2131165864;
    public static int dimenId2131165347= 2131165347;
    public static int dimenId2131165316= 2131165316;
    public static int dimenId2131165342= 2131165342;
    public static int dimenId2131165345= 2131165345;
    public static int dimenId2131165340= 2131165340;
    public static int dimenId2131165352= 2131165352;
    public static int dimenId2131165350= 2131165350;
    public static int dimenId2131165315= 2131165315;
    public static int dimenId2131165319= 2131165319;
    public static int dimenId2131165371= 2131165371;
    public static int dimenId2131165349= 2131165349;
    public static int dimenId2131165443= 2131165443;
    public static int dimenId2131165356= 2131165356;
    /**
     * Like all the others, the last field stays within int range: 2131165332 is below
     * Integer.MAX_VALUE, 2147483647.
     */
    public static int dimenId2131165332= 2131165332;
}
