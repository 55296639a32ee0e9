/*
 * Holds five int fields, each set to the number spelled in its own name, for other code to read by
 * name.
 */
package com.selsator.livewallpaper;

public final class R$anim {
    public static int animId2130772010= 2130772010;
    public static int animId2130771981= 2130771981;
    public static int animId2130771982= 2130771982;
    public static int animId2130772000= 2130772000;
    public static int animId2130771999= 2130771999;
}
