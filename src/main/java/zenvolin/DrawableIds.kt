/*
 * Picks a random drawable resource id from one of two fixed lists of nine ids each. The lists and
 * pickers sit in the companion, so callers need no instance of the abstract class.
 */
package zenvolin

import com.selsator.livewallpaper.R

abstract class DrawableIds {
    companion object {
        /**
         * Both lists are fixed and non-empty, so random() always has an element to return.
         */
        private val primaryDrawableIds: List<Int> = listOf(R.drawable.drawableId2131231377, R.drawable.drawableId2131231378, R.drawable.drawableId2131231379, R.drawable.drawableId2131231380, R.drawable.drawableId2131231381, R.drawable.drawableId2131231382, R.drawable.drawableId2131231383, R.drawable.drawableId2131231384, R.drawable.drawableId2131231385)
        private val secondaryDrawableIds: List<Int> = listOf(R.drawable.drawableIdSecondary1, R.drawable.drawableId2131231144, R.drawable.drawableIdSecondary3, R.drawable.drawableId2131231146, R.drawable.drawableId2131231147, R.drawable.drawableId2131231148, R.drawable.drawableIdSecondary7, R.drawable.drawableId2131231150, R.drawable.drawableId2131231151)

        /**
         * Uses Kotlin's default random source, so repeated calls may return the same id.
         */
        fun randomPrimaryDrawableId(): Int {
            return primaryDrawableIds.random()
        }

        fun randomSecondaryDrawableId(): Int {
            return secondaryDrawableIds.random()
        }
    }
}
