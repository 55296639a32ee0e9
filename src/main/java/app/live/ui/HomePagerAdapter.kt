/*
 * Supplies ViewPager2 pages. The tab list only sets the page count, and each page is a new
 * HomeLiveFragment that receives its position through its arguments.
 */
package app.live.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.wallpaper.ui.BaseFragment
import java.lang.ref.WeakReference

class HomePagerAdapter(activity: FragmentActivity, fm: FragmentManager) : FragmentStateAdapter(fm, activity.lifecycle) {

    private var items = ArrayList<Any>()
    /**
     * Weak references keyed by position let callers reach created pages without keeping them alive
     * after the pager drops them.
     */
    var fragmentRefs = HashMap<Int, WeakReference<BaseFragment>>()

    override fun createFragment(position: Int): Fragment {
        val fragment: BaseFragment = if (position == 0) {
            createPageFragment(position)
        } else {
            createPageFragment(position)
        }
        val key = position
        fragmentRefs[key] = WeakReference(fragment)
        return fragment
    }

    override fun getItemCount() = items.size

    fun setTabItems(tabItems: List<Any>) {
        this.items.clear()
        this.items.addAll(tabItems)
        // The whole list is replaced, so every page is treated as changed.
        notifyDataSetChanged()
    }

    fun createPageFragment(position: Int): BaseFragment {
        val fragment = HomeLiveFragment()
        val bundle = Bundle()
        bundle.putInt("position", position)
        fragment.arguments = bundle
        return fragment
    }
}
