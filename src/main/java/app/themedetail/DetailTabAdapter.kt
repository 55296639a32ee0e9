/*
 * Pages through a list of detail ids, creating one ThemeDetailFragment per id. Each fragment gets
 * its id, its position, the icon-type flag and the preview string at the same index. setTabItems
 * sets the page count and setListPreviews supplies the matching previews; both notify the pager.
 * Each created fragment is kept weakly by position.
 */
package app.themedetail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.wallpaper.ui.BaseFragment
import com.selsator.livewallpaper.component.theme.detail.ThemeDetailFragment
import java.lang.ref.WeakReference

class DetailTabAdapter(activity: FragmentActivity, fm: FragmentManager, private val isIconType: Boolean) :
    FragmentStateAdapter(fm, activity.lifecycle) {

    /**
     * Weak references let the fragments be collected once the pager releases them. The entry for a
     * position is replaced whenever that page is created again.
     */
    private val fragmentRefs = HashMap<Int, WeakReference<BaseFragment>>()

    private val tabItems = mutableListOf<Int>()

    private val listPreviews = mutableListOf<String>()

    override fun createFragment(position: Int): Fragment {
        val fragment = createDetailFragment(position)
        fragmentRefs[position] = WeakReference(fragment)
        return fragment
    }

    override fun getItemCount(): Int {
        return tabItems.size
    }

    fun createDetailFragment(position: Int): BaseFragment {
        val fragment = ThemeDetailFragment()
        fragment.arguments = Bundle().apply {
            putInt("detail_id", tabItems[position])
            putInt("position", position)
            putBoolean("is_icon_type", isIconType)
            // listPreviews is read by the same index as tabItems, so it needs at least as many
            // entries, or this throws IndexOutOfBoundsException.
            putString("list_preview", listPreviews[position])
        }
        return fragment
    }

    fun setListPreviews(listPreview: ArrayList<String>) {
        listPreviews.clear()
        listPreviews.addAll(listPreview)
        notifyDataSetChanged()
    }

    fun setTabItems(tabItems: List<Int>) {
        this.tabItems.clear()
        this.tabItems.addAll(tabItems)
        notifyDataSetChanged()
    }
}
