/*
 * Supplies three ViewPager2 pages of search results, pairing each position with a fragment in
 * createFragment and a title in getTabTitle. Fragments are managed through the given
 * FragmentManager and the activity's lifecycle.
 */
package app.search

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.selsator.livewallpaper.R

/**
 * 搜索结果分页适配器
 */
class SearchPagerAdapter(
    activity: FragmentActivity,
    fm: FragmentManager
) : FragmentStateAdapter(fm, activity.lifecycle) {

    override fun getItemCount(): Int = 3

    /**
     * Positions outside 0 to 2 fall back to another LiveTabFragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> LiveTabFragment()
            1 -> TextDayWidget()
            2 -> ThemeListFragment()
            else -> LiveTabFragment()
        }
    }

    /**
     * Uses the same position order as createFragment; any other position gets no title text.
     */
    fun getTabTitle(context: Context, position: Int): String {
        return when (position) {
            0 -> context.getString(R.string.tab_live)
            1 -> context.getString(R.string.tab_wallpaper)
            2 -> context.getString(R.string.tab_theme)
            else -> ""
        }
    }
}
