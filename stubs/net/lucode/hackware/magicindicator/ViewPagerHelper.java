// Replacement for MagicIndicator's ViewPagerHelper: joins an indicator to a ViewPager2 (the pager
// the app uses), forwarding its scroll, selection and scroll-state events.
package net.lucode.hackware.magicindicator;

import androidx.viewpager2.widget.ViewPager2;

public class ViewPagerHelper {
    /**
     * This stub's bind takes a ViewPager2 and registers an OnPageChangeCallback, unlike
     * MagicIndicator's ViewPagerHelper.bind, which takes a ViewPager and adds an
     * OnPageChangeListener to it.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager2 viewPager) {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) { magicIndicator.onPageSelected(position); }

            @Override
            public void onPageScrollStateChanged(int state) { magicIndicator.onPageScrollStateChanged(state); }
        });
    }
}
