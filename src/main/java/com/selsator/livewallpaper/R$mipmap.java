/*
 * Holds 86 public static int fields. Each is set to the number that appears in its own name, and
 * all values are unique and lie between 2131689520 and 2131689666. Nothing here reads or changes
 * them; the class only exposes them as named values that other code looks up by field name.
 */
package com.selsator.livewallpaper;

/**
 * The class is final, so it cannot be subclassed, but it keeps the implicit public no-argument
 * constructor; every member is static, so no instance is needed to read a value.
 */
public final class R$mipmap {
    /**
     * The fields are not final, so they are not compile-time constants: code that uses one reads
     * the current field at run time, sees any reassignment, and on first access triggers this
     * class's static initialisation, which assigns all 86 values at once.
     */
    public static int mipmapIcon2131689617 = 2131689617;
    public static int mipmapIcon2131689618 = 2131689618;
    public static int mipmapIcon2131689569 = 2131689569;
    public static int mipmapIcon2131689612 = 2131689612;
    public static int mipmapIcon2131689600 = 2131689600;
    public static int mipmapIcon2131689583 = 2131689583;
    public static int mipmapIcon2131689534 = 2131689534;
    public static int mipmapIcon2131689636 = 2131689636;
    public static int mipmapIcon2131689553 = 2131689553;
    public static int mipmapIcon2131689625 = 2131689625;
    public static int mipmapIcon2131689650 = 2131689650;
    public static int mipmapIcon2131689595 = 2131689595;
    public static int mipmapIcon2131689594 = 2131689594;
    public static int mipmapIcon2131689590 = 2131689590;
    public static int mipmapIcon2131689657 = 2131689657;
    public static int mipmapIcon2131689555 = 2131689555;
    public static int mipmapIcon2131689651 = 2131689651;
    public static int mipmapIcon2131689662 = 2131689662;
    public static int mipmapIcon2131689593 = 2131689593;
    public static int mipmapIcon2131689638 = 2131689638;
    public static int mipmapIcon2131689533 = 2131689533;
    public static int mipmapIcon2131689597 = 2131689597;
    public static int mipmapIcon2131689550 = 2131689550;
    public static int mipmapIcon2131689601 = 2131689601;
    public static int mipmapIcon2131689652 = 2131689652;
    public static int mipmapIcon2131689619 = 2131689619;
    public static int mipmapIcon2131689620 = 2131689620;
    public static int mipmapIcon2131689539 = 2131689539;
    public static int mipmapIcon2131689567 = 2131689567;
    /**
     * This is the smallest value in the class, 2131689520; the values are unordered and leave gaps
     * (2131689523 through 2131689530 have no field), so neither a field's position nor a
     * neighbouring value tells anything about its own.
     */
    public static int mipmapIcon2131689520 = 2131689520;
    public static int mipmapIcon2131689566 = 2131689566;
    public static int mipmapIcon2131689561 = 2131689561;
    public static int mipmapIcon2131689541 = 2131689541;
    public static int mipmapIcon2131689654 = 2131689654;
    public static int mipmapIcon2131689613 = 2131689613;
    public static int mipmapIcon2131689609 = 2131689609;
    public static int mipmapIcon2131689608 = 2131689608;
    public static int mipmapIcon2131689540 = 2131689540;
    public static int mipmapIcon2131689552 = 2131689552;
    public static int mipmapIcon2131689521 = 2131689521;
    public static int mipmapIcon2131689588 = 2131689588;
    public static int mipmapIcon2131689663 = 2131689663;
    public static int mipmapIcon2131689562 = 2131689562;
    public static int mipmapIcon2131689598 = 2131689598;
    public static int mipmapIcon2131689556 = 2131689556;
    public static int mipmapIcon2131689653 = 2131689653;
    /**
     * This is the largest value, 2131689666, which is 146 above the smallest; the 86 fields
     * therefore cover only part of that span of 147 numbers.
     */
    public static int mipmapIcon2131689666 = 2131689666;
    public static int mipmapIcon2131689544 = 2131689544;
    public static int mipmapIcon2131689614 = 2131689614;
    public static int mipmapIcon2131689615 = 2131689615;
    public static int mipmapIcon2131689665 = 2131689665;
    public static int mipmapIcon2131689563 = 2131689563;
    public static int mipmapIcon2131689545 = 2131689545;
    public static int mipmapIcon2131689586 = 2131689586;
    public static int mipmapIcon2131689589 = 2131689589;
    public static int mipmapIcon2131689607 = 2131689607;
    public static int mipmapIcon2131689634 = 2131689634;
    public static int mipmapIcon2131689602 = 2131689602;
    public static int mipmapIcon2131689606 = 2131689606;
    public static int mipmapIcon2131689599 = 2131689599;
    public static int mipmapIcon2131689624 = 2131689624;
    public static int mipmapIcon2131689582 = 2131689582;
    public static int mipmapIcon2131689531 = 2131689531;
    public static int mipmapIcon2131689659 = 2131689659;
    public static int mipmapIcon2131689565 = 2131689565;
    public static int mipmapIcon2131689568 = 2131689568;
    public static int mipmapIcon2131689622 = 2131689622;
    public static int mipmapIcon2131689564 = 2131689564;
    public static int mipmapIcon2131689623 = 2131689623;
    public static int mipmapIcon2131689587 = 2131689587;
    public static int mipmapIcon2131689661 = 2131689661;
    public static int mipmapIcon2131689616 = 2131689616;
    public static int mipmapIcon2131689649 = 2131689649;
    public static int mipmapIcon2131689658 = 2131689658;
    public static int mipmapIcon2131689585 = 2131689585;
    public static int mipmapIcon2131689660 = 2131689660;
    public static int mipmapIcon2131689522 = 2131689522;
    public static int mipmapIcon2131689655 = 2131689655;
    public static int mipmapIcon2131689538 = 2131689538;
    public static int mipmapIcon2131689656 = 2131689656;
    public static int mipmapIcon2131689592 = 2131689592;
    public static int mipmapIcon2131689584 = 2131689584;
    public static int mipmapIcon2131689637 = 2131689637;
    public static int mipmapIcon2131689596 = 2131689596;
    public static int mipmapIcon2131689591 = 2131689591;
    /**
     * This is the last of the 86 declarations; static initialisation assigns the fields in source
     * order, but each takes a literal, so the order has no effect on any value.
     */
    public static int mipmapIcon2131689551 = 2131689551;
}
