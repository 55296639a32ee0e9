/*
 * Feeds a RecyclerView with wallpaper preview pages and feed ads. The list is replaced only
 * through submitItems, which diffs it against the previous contents. A wallpaper item's view type
 * comes from the scene held by the activity-scoped WallpaperPreviewViewModel, and
 * onCreateViewHolder maps that type back to a PreviewHolder or an AdHolder. Clicks from preview
 * holders are forwarded to itemClickListener, and bound holders are kept in a set until they are
 * recycled.
 */
package wfit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.common.list_data_adapter.ItemType
import com.selsator.livewallpaper.component.previewlist.WallpaperScene
import app.databinding.LoadingBinding
import app.databinding.PreviewItemBinding
import app.wallpaper.item.ListItem
import app.wallpaper.preview2.AdHolder
import app.wallpaper.preview2.BaseViewHolder
import app.wallpaper.preview2.PreviewHolder

class WallpaperListAdapter(private val hostActivity: AppCompatActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The PreviewHolder callback reads this at click time, so a listener set after holders exist
     * still receives clicks.
     */
    var itemClickListener: ((Int, ListItem, View, View) -> Unit)? = null
    private var items = mutableListOf<ListItem>()
    /**
     * Scoped to hostActivity, so the adapter and every PreviewHolder share one instance and the
     * same currentScene.
     */
    private val viewModel by lazy {
        ViewModelProvider(hostActivity)[WallpaperPreviewViewModel::class.java]
    }
    /**
     * Pixel dimension truncated to Int, applied as the bottom padding of each PreviewHolder on
     * bind.
     */
    private var itemSpacing: Int =
        hostActivity.resources.getDimension(R.dimen.item_spacing).toInt()
    /**
     * Holds each holder from bind until onViewRecycled.
     */
    private val boundHolders = HashSet<RecyclerView.ViewHolder>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val itemType = item?.itemType
        // Wallpaper items get a scene-dependent type; other items use their ItemType ordinal, and
        // an out-of-range position falls back to the wallpaper ordinal.
        return when (itemType) {
            ItemType.WALLPAPER -> getWallpaperViewType(
                viewModel.currentScene,
            )

            else -> {
                itemType?.ordinal ?: ItemType.WALLPAPER.ordinal
            }
        }
    }

    fun setOnItemClickListener(listener: (Int, ListItem, View, View) -> Unit) {
        itemClickListener = listener
    }

    fun getItem(position: Int): ListItem? {
        // Returns null instead of throwing for any position outside 0 until itemCount.
        if (itemCount == 0) {
            return null
        }
        if (position < 0 || position >= itemCount) {
            return null
        }
        return items[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position with no item binds nothing.
        val itemData = getItem(position) ?: return
        val baseHolder = holder as BaseViewHolder
        baseHolder.bind(itemData, position)
        boundHolders.add(baseHolder)
        if (baseHolder is PreviewHolder) {
            baseHolder.setBottomPadding(itemSpacing)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(hostActivity)
        // Only the FEED_AD type maps to an ad holder; any other type, including the scene-offset
        // wallpaper types, builds a preview holder.
        return when (viewType) {
            ItemType.FEED_AD.ordinal -> AdHolder(
                hostActivity,
                LoadingBinding.inflate(layoutInflater)
            )

            else -> createWallpaperHolder(hostActivity, viewModel, layoutInflater)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as BaseViewHolder).onDetach()
    }

    /**
     * The holder's onRecycle runs whenever its view leaves the window, not only when RecyclerView
     * recycles it.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as BaseViewHolder).onRecycle()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        boundHolders.remove(holder)
    }

    /**
     * The WALLPAPER scene keeps the plain ordinal; any other scene is offset by its from value
     * plus 100, so with base b and from 3 the type is b + 103. Each scene therefore gets its own
     * view type, and holders are not reused across scenes.
     */
    private fun getWallpaperViewType(scene: WallpaperScene): Int {
        val base = ItemType.WALLPAPER.ordinal
        return when (scene) {
            WallpaperScene.WALLPAPER -> base
            else -> base + scene.from + 100
        }
    }

    private fun createWallpaperHolder(
        hostActivity: AppCompatActivity,
        viewModel: WallpaperPreviewViewModel,
        inflater: LayoutInflater,
    ): RecyclerView.ViewHolder {
        // The scene is checked when a holder is created: SKIN and TEXT_LOCK throw, so those scenes
        // cannot show wallpaper items.
        if (viewModel.currentScene == WallpaperScene.SKIN) {
            throw Exception("not support WallpaperScene SKIN")
        }
        if (viewModel.currentScene == WallpaperScene.TEXT_LOCK) {
            throw Exception("not support  WallpaperScene TEXT_LOCK")
        }
        return PreviewHolder(
            hostActivity,
            PreviewItemBinding.inflate(inflater),
            viewModel,
        ) { position, item, view, viewHolder ->
            itemClickListener?.invoke(position, item, view, viewHolder)
        }
    }

    /**
     * Order matters: the callback holds the same items list object, so the diff must finish before
     * clear and addAll replace its contents, and dispatch comes last so notifications match the
     * new size. Move detection is on, and any exception is printed and swallowed.
     */
    fun submitItems(newItemDataAdapters: List<ListItem>) {
        try {
            val diffCallback = WallpaperDiffCallback(items, newItemDataAdapters)
            val diffResult = DiffUtil.calculateDiff(diffCallback, true)
            items.clear()
            items.addAll(newItemDataAdapters)
            diffResult.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
