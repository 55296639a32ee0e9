// Replacement for MagicIndicator's IPagerIndicator: a view drawn over the titles that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * This stub has no onPositionDataProvide, unlike MagicIndicator's IPagerIndicator, whose navigator
 * passes it each title's bounds after layout, so an indicator here is never told where the titles
 * lie.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
