/*
 * Supplies ViewPager2 pages for a list of tabs. setTabItems replaces the backing list and
 * refreshes the pager, and getItemCount reports the list's size. createFragment builds an
 * EvviNiaFragment for each position, passes the position as an argument, and keeps a weak
 * reference to it by position.
 */
package app.home.content

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.wallpaper.ui.BaseFragment
import java.lang.ref.WeakReference

/**
 * Adapter for category ViewPager2 in static fragment.
 */
class CategoryPagerAdapter(
    activity: FragmentActivity,
    fm: FragmentManager
) : FragmentStateAdapter(fm, activity.lifecycle) {

    /**
     * Weak references leave ownership of the pages with the fragment manager. A position's entry
     * is overwritten whenever that page is recreated.
     */
    private val fragmentRefs = HashMap<Int, WeakReference<BaseFragment>>()
    private val tabItems = ArrayList<Any?>()

    override fun createFragment(position: Int): Fragment {
        val fragment = if (position == 0) {
            createTabFragment(position)
        } else {
            createTabFragment(position)
        }
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    override fun getItemCount(): Int = tabItems.size

    private fun createTabFragment(position: Int): BaseFragment {
        val fragment = EvviNiaFragment()
        val args = Bundle().apply {
            putInt("position", position)
        }
        fragment.arguments = args
        return fragment
    }

    /**
     * Copies the given list rather than keeping it, so later edits to the caller's list do not
     * change the page count until this is called again.
     */
    fun setTabItems(tabItems: List<Any?>) {
        this.tabItems.clear()
        this.tabItems.addAll(tabItems)
        notifyDataSetChanged()
    }
}
