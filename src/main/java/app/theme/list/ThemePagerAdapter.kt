/*
 * Backs a ViewPager2 with one ThemeListFragment per theme category, passing the category to it as
 * a serializable argument. Category ids serve as the stable item ids, so when setCategories
 * replaces the list, pages whose id is still present can keep their fragment and pages whose id is
 * gone are removed.
 */
package app.theme.list

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.selsator.livewallpaper.component.theme.data.BlueskyThemeCategory

class ThemePagerAdapter(activity: FragmentActivity, fm: FragmentManager) :
    FragmentStateAdapter(fm, activity.lifecycle) {

    private val items = mutableListOf<BlueskyThemeCategory>()

    /**
     * Ids must be unique across categories; two categories with the same id would share one
     * fragment key.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return items.any { it.id.toLong() == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        return createCategoryFragment(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun createCategoryFragment(category: BlueskyThemeCategory): Fragment {
        val result = ThemeListFragment()
        val args = Bundle()
        args.putSerializable("fragment_args", category)
        result.arguments = args
        return result
    }

    fun setCategories(dataList: List<BlueskyThemeCategory>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }
}
