/*
 * Supplies a two-page ViewPager2 with LiveTabFragment pages and their tab titles. Both pages
 * receive the current mode as their tab type. Page 0 is single-column and page 1 is two-column,
 * and getTitleRes maps each position to a string resource.
 */
package app.feed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.selsator.livewallpaper.R

class MinePagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {
    /**
     * Read only inside createFragment, so it reaches only pages created after it is set.
     */
    var mode: Int = 1

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            MINE_PAGE_LIKES -> LiveTabFragment().apply {
                setTabType(mode)
                setTwoColumn(false)
            }

            MINE_PAGE_DOWNLOADS -> LiveTabFragment().apply {
                setTabType(mode)
                setTwoColumn(true)
            }

            else -> LiveTabFragment()
        }
    }

    override fun getItemCount(): Int {
        return MAX_PAGES
    }

    fun getTitleRes(position: Int): Int {
        return when (position) {
            MINE_PAGE_LIKES -> R.string.mine_tab_first_title
            MINE_PAGE_DOWNLOADS -> R.string.mine_tab_second_title
            else -> R.string.mine_tab_second_title
        }
    }

    companion object {
        private const val MINE_PAGE_LIKES = 0
        private const val MINE_PAGE_DOWNLOADS = 1
        private const val MAX_PAGES = 2
    }
}
