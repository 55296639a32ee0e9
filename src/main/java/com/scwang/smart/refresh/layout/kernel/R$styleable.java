/*
 * Holds two public integer arrays and a run of public int fields valued 0 through 36. These values
 * are exactly the positions of the first array, which has 37 entries. None of the fields are
 * final, so any code can reassign them.
 */
package com.scwang.smart.refresh.layout.kernel;

public final class R$styleable {

    /**
     * Has thirty-seven entries, so valid positions run from 0 to 36; inserting or removing an
     * entry shifts what each index field points at.
     */
    public static int[] styleableAttrIds = {
        16842986, 16842987, 2130969577, 2130969579, 2130969580, 2130969581,
        2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593,
        2130969594, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600,
        2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969607,
        2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613,
        2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619,
        2130969620
    };

    /**
     * Has only two entries, so only positions 0 and 1 are in range here.
     */
    public static int[] styleableExtraAttrIds = {
        2130969290, 2130969291
    };

    /**
     * Each index field's value equals its numeric suffix.
     */
    public static int attrIndex0 = 0;
    /**
     * Shares value 0 with attrIndex0, but the two fields are separate and diverge if one is
     * reassigned.
     */
    public static int attrIndex0Alt = 0;
    public static int attrIndex1 = 1;
    public static int attrIndex1Alt = 1;
    public static int attrIndex2 = 2;
    public static int attrIndex3 = 3;
    public static int attrIndex4 = 4;
    public static int attrIndex5 = 5;
    public static int attrIndex6 = 6;
    public static int attrIndex7 = 7;
    public static int attrIndex8 = 8;
    public static int attrIndex9 = 9;
    public static int attrIndex10 = 10;
    public static int attrIndex11 = 11;
    public static int attrIndex12 = 12;
    public static int attrIndex13 = 13;
    public static int attrIndex14 = 14;
    public static int attrIndex15 = 15;
    public static int attrIndex16 = 16;
    public static int attrIndex17 = 17;
    public static int attrIndex18 = 18;
    public static int attrIndex19 = 19;
    public static int attrIndex20 = 20;
    public static int attrIndex21 = 21;
    public static int attrIndex22 = 22;
    public static int attrIndex23 = 23;
    public static int attrIndex24 = 24;
    public static int attrIndex25 = 25;
    public static int attrIndex26 = 26;
    public static int attrIndex27 = 27;
    public static int attrIndex28 = 28;
    public static int attrIndex29 = 29;
    public static int attrIndex30 = 30;
    public static int attrIndex31 = 31;
    public static int attrIndex32 = 32;
    public static int attrIndex33 = 33;
    public static int attrIndex34 = 34;
    public static int attrIndex35 = 35;
    /**
     * Highest valid position in styleableAttrIds, whose length is 37.
     */
    public static int attrIndex36 = 36;

}
