package com.selsator.livewallpaper.utils

/**
 * 密度转换
 */
abstract class DensityUtils {

    companion object {
        /**
         * Density is read once on first use, so later density changes are not picked up.
         */
        private val densityLazy = lazy { ScreenUtils.getSystemDensity() }

        /** This converter, for callers that write DensityUtils.helper.x or getHelper().x. */
        val helper: Companion
            get() = this

        @JvmName("helperOf")
        fun getHelper(): Companion = this

        fun getDensity(): Float {
            return densityLazy.value
        }

        /**
         * convert dp to its equivalent px
         */
        fun dpToPx(dp: Float): Int {
            // Adding 0.5 before truncating rounds non-negative values to nearest, e.g. 10dp at
            // density 2.75 gives 27.5 + 0.5 = 28px.
            return (dp * getDensity() + 0.5f).toInt()
        }

        /**
         * convert px to its equivalent dp
         */
        fun pxToDp(px: Float): Int {
            return (px / getDensity() + 0.5f).toInt()
        }

        /**
         * convert sp to its equivalent px
         */
        fun spToPx(sp: Float): Float {
            // Read on every call, so font scale changes apply; the result keeps the 0.5 offset
            // without truncation.
            val scaledDensity = ScreenUtils.getSystemDisplayMetrics().scaledDensity
            return sp * scaledDensity + 0.5f
        }
    }

}
