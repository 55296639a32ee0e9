/*
 * Builds the pages of a theme detail screen from one BlueskyDetail. setDetail records which of
 * three content kinds are present (wallpaper, icon, widgets) and counts them. getTabTitle and
 * createFragment both rebuild the list of present kinds in that fixed order, so a pager position
 * maps to the same kind in both. Every created page gets the whole detail as JSON.
 */
package app.themedetail

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.theme.item.DetailChecks
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.tool.commonlib.utils.GsonUtils

class DetailPagerAdapter(activity : FragmentActivity, fm: FragmentManager) :
    FragmentStateAdapter(fm, activity.lifecycle) {
    /**
     * Stays null until setDetail runs; the page count is zero until then.
     */
    private var detail: BlueskyDetail? = null

    private var hasFirstTab = false

    private var hasSecondTab = false

    private var hasThirdTab = false

    /**
     * Number of present content kinds, reported to the pager by getItemCount.
     */
    private var tabCount = 0

    // One tab for each kind of content the detail provides
    fun setDetail(detail: BlueskyDetail) {
        this.detail = detail
        if (DetailChecks.hasBackgroundWallpaper(detail)) {
            tabCount++
            hasFirstTab = true
        }
        if (DetailChecks.hasIcon(detail)) {
            tabCount++
            hasSecondTab = true
        }
        if (DetailChecks.hasWidgets(detail)) {
            tabCount++
            hasThirdTab = true
        }
        // Makes the pager query getItemCount again and rebuild its pages with the new tabs.
        notifyDataSetChanged()
    }

    fun getTabTitle(context: Context, position: Int): String {
        // A single tab, or none, gets no title at all.
        if (tabCount <= 1) return ""
        // Titles are collected in the same order as the fragments in createFragment. For example,
        // with only wallpaper and widgets the list is [wallpaper, widget], so position 1 gets the
        // widget title.
        val tabTitles: MutableList<String> = ArrayList()
        if (hasFirstTab) {
            tabTitles.add(context.getString(R.string.theme_tab_wallpaper))
        }
        if (hasSecondTab) {
            tabTitles.add(context.getString(R.string.theme_tab_icon))
        }
        if (hasThirdTab) {
            tabTitles.add(context.getString(R.string.theme_tab_widget))
        }
        return when (position) {
            1 -> tabTitles[1]
            2 -> tabTitles[2]
            0 -> tabTitles[0]
            else -> tabTitles[0]
        }
    }

    override fun createFragment(position: Int): Fragment {
        // Used only when position is not 0, 1 or 2; it still receives the arguments below.
        var fragment: Fragment = Fragment()
        val tabFragments: MutableList<Fragment> = ArrayList()
        if (hasFirstTab) {
            tabFragments.add(ThemeDetailFragment())
        }
        if (hasSecondTab) {
            tabFragments.add(ThemeIconFragment())
        }
        if (hasThirdTab) {
            tabFragments.add(ThemeDetailFragment2())
        }
        when (position) {
            1 -> {
                fragment = tabFragments[1]
            }

            2 -> {
                fragment = tabFragments[2]
            }

            0 -> {
                fragment = tabFragments[0]
            }
        }
        val args = Bundle()
        // Every page gets the full detail under the same key, serialized with GsonUtils.
        args.putString("detail_setting", GsonUtils.toJsonString(detail))
        fragment.setArguments(args)
        return fragment
    }

    override fun getItemCount(): Int {
        return tabCount
    }

    companion object
}
