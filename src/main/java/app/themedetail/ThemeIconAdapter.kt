/*
 * Shows app cards in a RecyclerView. Each card gets a rounded icon through ImageLoader, a launcher
 * icon looked up in PackageManager and cached per package, and either an open area or an unlock
 * area depending on ItemAccess.isUnlocked. Check state is kept in checkedPackages by package name
 * rather than by position, so it survives view recycling. setItems and selectAll mark every
 * package checked, and getCheckedItems maps the checked keys back to the current items. Clicks,
 * unlocks and selection changes are reported through an optional Listener set with setListener.
 */
package app.themedetail

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CardItemBinding
import app.ui.base.BaseListAdapter
import app.theme.item.AppInfoItem
import app.wallpaper.ui.BaseFragment
import records.UnlockRecords as ItemAccess
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.theme.data.AppInfo
import com.selsator.livewallpaper.utils.DensityUtils
import image.ImageLoader
import kotlinx.coroutines.launch
import unlock.UnlockManager

class ThemeIconAdapter(var ownerFragment: BaseFragment, val selectMode: Boolean) : BaseListAdapter<AppInfoItem>(ownerFragment.requireContext()) {
    /**
     * A package with no entry binds as unchecked. mutableMapOf keeps keys in insertion order,
     * which fixes the order of getCheckedItems.
     */
    private val checkedPackages = mutableMapOf<String, Boolean>()
    private var listener: Listener? = null
    /**
     * Entries are read and written only inside synchronized blocks on this map.
     */
    private val iconCache = HashMap<String, Drawable>()

    fun setListener(listener: Listener) {
        this.listener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(val viewBinding: CardItemBinding) : BaseViewHolder(viewBinding) {
        override fun bind(item: AppInfoItem?, position: Int) {
            if (item == null) return
            val appInfo = item.originData

            // 应用图标
            ImageLoader.loadWithCorners(
                appInfo.icon,
                viewBinding.iconStart,
                R.drawable.icon_default,
                R.drawable.icon_default,
                DensityUtils.dpToPx(8f)
            )

            viewBinding.topContainer.setOnClickListener {
                onThemeClick(item,it)
            }

            viewBinding.bottomContainer.setOnClickListener {
                unlockWithReward(item,position,it)
            }

            val iconMore = viewBinding.iconMore
            iconMore.setImageDrawable(getCachedIcon(viewBinding.root.context, appInfo.pkgName))


            val unlocked = ItemAccess.isUnlocked(item.id(), item.type)
            // Exactly one of the two containers is visible: the open area for unlocked items, the
            // unlock area otherwise.
            viewBinding.topContainer.visibility = if (unlocked) View.VISIBLE else View.GONE
            viewBinding.bottomContainer.visibility = if (unlocked) View.GONE else View.VISIBLE
            // Removing the old listener first stops a recycled view's previous lambda from writing
            // this package's programmatic check state into the map.
            viewBinding.checkBox.setOnCheckedChangeListener(null)
            viewBinding.checkBox.isChecked = checkedPackages[appInfo.pkgName] ?: false
            viewBinding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                // 只在用户手动点击时处理
                if (buttonView.isPressed) {
                    checkedPackages[appInfo.pkgName] = isChecked
                    listener?.onSelectionChanged()
                }
            }
        }

        private fun onThemeClick(item: AppInfoItem, view: View) {
            listener?.onItemClicked()
            listener?.onThemeSelected(item)
        }

        private fun unlockWithReward(item: AppInfoItem, position: Int, view: View) {
            listener?.onUnlockRequested()
            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when that
            // lifecycle is destroyed. On success, notifyItemChanged rebinds the captured position
            // so the unlocked state can show.
            ownerFragment.lifecycleScope.launch {
                val unlockManager = UnlockManager(ownerFragment.activity)
                unlockManager.setScene("reward_video_unlock_theme_icon")
                val success = unlockManager.canUnlock(item)
                if (success) {
                    notifyItemChanged(position)
                    listener?.onUnlocked()
                    listener?.onThemeSelected(item)
                }
            }
        }

    }

    /**
     * Returns null for a null or empty name. The lookup and the insert lock separately, so two
     * threads may both load the same icon, and the later put wins.
     */
    private fun getCachedIcon(context: Context, packageName: String?): Drawable? {
        if (packageName.isNullOrEmpty()) return null
        synchronized(iconCache) {
            val cached = iconCache[packageName]
            if (cached != null) return cached
        }
        val drawable = loadAppIcon(context, packageName)
        // 只缓存有效的图标
        if (drawable != null) {
            synchronized(iconCache) {
                iconCache[packageName] = drawable
            }
        }
        return drawable
    }

    fun loadAppIcon(context: Context, packageName: String): Drawable? {
        context.packageManager.getLaunchIntentForPackage(packageName)
        val pm = context.packageManager
        val info = try {
            pm.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        return info.loadIcon(pm)
    }

    /**
     * Replacing the list resets selection: every new package starts checked, and packages not in
     * the new list are dropped.
     */
    override fun setItems(newItems: List<AppInfoItem>) {
        super.setItems(newItems)
        newItems?.let { items ->
            checkedPackages.clear()
            items.forEach {
                checkedPackages[it.originData.pkgName] = true
            }
        }
    }

    fun selectAll() {
        checkedPackages.clear()
        items.forEach {
            checkedPackages[it.originData.pkgName] = true
        }
        notifyDataSetChanged()
    }

    fun isNoneChecked(): Boolean {
        return getCheckedItems().isEmpty()
    }

    /**
     * Example: with items A, B, C and B unchecked, the map {A:true, B:false, C:true} yields [A,
     * C]. Items sharing a package name are all added.
     */
    fun getCheckedItems(): List<AppInfoItem> {
        val selected = ArrayList<AppInfoItem>()
        for ((pkgName, checked) in checkedPackages) {
            if (checked) {
                items.forEach {
                    if (it.originData.pkgName == pkgName) {
                        selected.add(it)
                    }
                }
            }
        }
        return selected
    }

    /**
     * Keeps only the checked items whose isTracked flag is true.
     */
    fun getSelectedItems(): List<AppInfoItem> {
        return getCheckedItems().filter { it.isTracked }
    }

    /**
     * After this, every row rebinds unchecked until the user taps it or selectAll runs.
     */
    fun clearChecked() {
        checkedPackages.clear()
        notifyDataSetChanged()
    }

    interface Listener {
        fun onThemeSelected(item: AppInfoItem)
        fun onUnlockRequested()
        fun onUnlocked()
        fun onSelectionChanged()
        fun onItemClicked()
    }
}
