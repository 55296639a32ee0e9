/*
 * Binds one full-page wallpaper preview in a RecyclerView and reacts to its playback, touch and
 * display-mode events. bind resets the views and loads the thumbnail. It then asks the view model
 * to resolve the item, and only a non-null result binds the high-res cover, actions, title,
 * favorite state, tags and unlock handler. Two shared states drive the holder: the view model's
 * uiMode, which onClick toggles and which shows or hides the cover and bottom info, and a bus
 * event that refreshes the favorite mark. Observers for both are added in onDetach and removed in
 * onRecycle.
 */
package app.wallpaper.preview2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import app.databinding.PreviewItemBinding
import app.databinding.TwoTextRowBinding
import app.wallpaper.item.ListItem
import wfit.PreviewLauncher
import wfit.WallpaperPreviewViewModel
import zenvolin.DrawableIds
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.imageloader.ScaleType
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperTag
import com.selsator.livewallpaper.component.previewlist.PreviewUIMode
import com.selsator.livewallpaper.component.previewlist.UnlockVipCoinLayoutBindingHandler
import com.selsator.livewallpaper.component.previewlist.view.PlayTextureView
import com.selsator.livewallpaper.component.previewlist.view.VideoTouchView
import image.ImageLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * listener receives every action click with the holder's position, the resolved item, the clicked
 * view and the page root.
 */
class PreviewHolder(
    private val activity: AppCompatActivity,
    val binding: PreviewItemBinding,
    private val viewModel: WallpaperPreviewViewModel,
    val listener: (index: Int, item: ListItem, view: View, pageView: RelativeLayout) -> Unit,

    ) :
    BasePlayHolder(binding.root), VideoTouchView.TouchSlideListener {
    companion object {
        const val maxItems = 8
    }

    /**
     * Holds the id() of the last resolved item, not an adapter position.
     */
    private var selectedIndex: Int? = null
    /**
     * Set only from a non-null resolveSelection result; while it is null, onCoverClick retries the
     * resolution.
     */
    private var currentItem: ListItem? = null
    /**
     * The raw item passed to bind, kept so bindItem can resolve it again later.
     */
    private var boundItem: ListItem? = null
    private val bottomInfo: View = binding.root.findViewById(R.id.viewId2131362039)

    /**
     * Drives the unlock layout inside the header search bar. Its observers follow the bus
     * observer's registration, and bindItem gives it the resolved item.
     */
    private val vipCoinHandler = UnlockVipCoinLayoutBindingHandler(binding.header.searchBar, activity)

    class TagViewHolder(private val binding: TwoTextRowBinding) : RecyclerView.ViewHolder(binding.root) {
        // Only the tag's tname is shown; the item argument is not read.
        fun bind(data: BlueskyWallpaperTag, itemDataAdapter: ListItem) {
            binding.subtitleView.text = data.tname
        }
    }

    private val tagAdapter = object : RecyclerView.Adapter<TagViewHolder>() {
        private val tags = ArrayList<BlueskyWallpaperTag>()
        private lateinit var itemDataAdapter: ListItem

        // onBindViewHolder reads the lateinit itemDataAdapter, so no row may bind before setTags
        // has run once.
        fun setTags(newTags: List<BlueskyWallpaperTag>, itemDataAdapter: ListItem) {
            tags.clear()
            tags.addAll(newTags)
            notifyDataSetChanged()
            this.itemDataAdapter = itemDataAdapter
        }

        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
            var tag = tags[position]
            holder.bind(tag, itemDataAdapter)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            // Inflated without a parent, so layout_* attributes on the row's root view are not
            // applied.
            var binding = TwoTextRowBinding.inflate(LayoutInflater.from(activity))
            return TagViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return tags.size
        }

    }

    private val stateObserver = object : Observer<Any?> {
        // The event payload is ignored; the favorite state is queried again from the view model
        // for currentItem.
        override fun onChanged(o: Any?) {
            var itemData = currentItem;
            if (itemData != null) {
                // Only refreshes the favorite state while the activity window is not visible
                if (activity.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                    return
                }
                var currentData = currentItem
                if (currentData != null && itemData.id() == currentData.id()) {
                    bindFavorite(itemData)
                }

            }
        }
    }

    /**
     * Each mode change re-evaluates the cover with isInit false, so the page at the current index
     * animates the switch.
     */
    private val uiModeObserver = object : Observer<PreviewUIMode> {
        override fun onChanged(it: PreviewUIMode) {
            updateBottomInfo(false)
        }
    }

    private fun setupViews() {
        binding.touchView.setOnTouchSlideListener(this)
        binding.overlay.visibility = View.VISIBLE
        binding.progress.visibility = View.VISIBLE
        binding.loading.visibility = View.GONE
        binding.thumbnail.setImageResource(0)
        binding.playButton.setImageResource(0)
        updateBottomInfo(true)
        bottomInfo.setOnClickListener {
            onCoverClick()
        }
    }

    /**
     * Cover and bottom info are VISIBLE only in PREVIEW_NORMAL. Example: the current index is 3
     * and the mode turns fullscreen. The holder at position 3 hides both views with the second
     * animation, while the holder at position 4 just hides them.
     */
    private fun updateBottomInfo(isInit: Boolean) {
        var visible = View.GONE
        val isNormal = viewModel.uiMode.getValue() == PreviewUIMode.PREVIEW_NORMAL
        if (isNormal) {
            visible = View.VISIBLE
        }
        val playIndex = viewModel.currentIndex.getValue()
        // Only the page at the view model's current index animates, and never during setupViews,
        // which passes isInit true.
        var reQuest = playIndex != null && this.adapterPosition == playIndex && !isInit
        // Nothing happens when the cover already has the wanted visibility; bottomInfo is only
        // updated together with it.
        if (visible != binding.cover.visibility) {
            bottomInfo.visibility = visible
            binding.cover.visibility = visible
            if (reQuest) {
                val animationId: Int = when (isNormal) {
                    true -> {
                        R.anim.animId2130771981
                    }

                    else -> {
                        R.anim.animId2130771982
                    }
                }
                bottomInfo.startAnimation(
                    AnimationUtils.loadAnimation(
                        activity, animationId
                    )
                )
                binding.cover.startAnimation(
                    AnimationUtils.loadAnimation(
                        activity, animationId
                    )
                )
            }

        }
    }

    private fun storeSelectedIndex(data: ListItem) {
        selectedIndex = data.id()
    }

    private fun switchToNormal() {
        viewModel.setUiMode(PreviewUIMode.PREVIEW_NORMAL)
    }

    private fun switchToFullscreen() {
        viewModel.setUiMode(PreviewUIMode.PREVIEW_FULLSCREEN)
    }


    fun setBottomPadding(bottom: Int) {
        binding.container.setPadding(
            binding.container.paddingLeft, binding.container.paddingTop, binding.container.paddingRight, bottom
        )
    }

    /**
     * Both action views and both unlock callbacks forward to listener with the same position and
     * item, so the receiver tells them apart by the view.
     */
    private fun bindActions(position: Int, data: ListItem) {
        setClickListeners(
            intArrayOf(
                R.id.viewId2131362886, R.id.secondaryAction
            ),
            View.OnClickListener { v ->
                listener(position, data, v, binding.root)
            },
        )
        // Passing null removes any click listener left on this view.
        setClickListeners(intArrayOf(R.id.viewId2131362956), null)
        vipCoinHandler.setListener(object : UnlockVipCoinLayoutBindingHandler.ActionListener {
            override fun onPayByAd(view: View) {
                listener(position, data, view, binding.root)
            }

            override fun onUnlock(view: View) {
                listener(position, data, view, binding.root)
            }

        })

    }

    private fun bindTitle(data: ListItem) {
        val titleTextView = binding.root.findViewById<TextView>(R.id.viewId2131363899)
        titleTextView.text = data.name()
    }

    private fun bindFavorite(data: ListItem) {
        // The favorite icon shares its id with an action target in bindActions; its selected state
        // is set when checkLike calls back.
        viewModel.checkLike(data) { isFavorite ->
            binding.root.findViewById<ImageView>(R.id.viewId2131362886).isSelected = isFavorite

        }
    }

    private fun hideCaption(data: ListItem) {
        val caption = binding.root.findViewById<TextView>(R.id.viewId2131363820)
        caption.visibility = View.GONE
    }

    private fun setClickListeners(viewIds: IntArray, listener: View.OnClickListener?) {
        viewIds.forEach { id ->
            binding.root.findViewById<View>(id).setOnClickListener(listener)
        }
    }

    private fun applyTagList(data: ListItem) {
        // Keeps only BlueskyWallpaperTag entries. A null or empty result returns early and leaves
        // the adapter's previous tags in place.
        val tagConfigs = data.getTags2()?.filterIsInstance<BlueskyWallpaperTag>()
        if (tagConfigs.isNullOrEmpty()) {
            return
        }
        tagAdapter.setTags(tagConfigs, data)
    }

    private fun stopObserving() {
        // Removal runs in a GlobalScope coroutine, so it may finish after this method returns,
        // while the uiMode observer is removed at once.
        GlobalScope.launch {
            LiveEventBus.get("blsk_event_collect_state_changed", Any::class.java)
                .removeObserver(stateObserver)

            vipCoinHandler.unregisterObservers()
        }
        viewModel.uiMode.removeObserver(uiModeObserver)
    }

    override fun onDetach() {
        PreviewLauncher.log("onViewAttachedToWindow")

        // Adds the observers that stopObserving later removes; calls are meant to alternate with
        // onRecycle.
        observeState()
    }

    /**
     * Observers are tied to the activity's lifecycle, so they also end when the activity is
     * destroyed.
     */
    private fun observeState() {
        GlobalScope.launch {
            LiveEventBus.get("blsk_event_collect_state_changed", Any::class.java)
                .observe(activity, stateObserver)
            vipCoinHandler.registerObservers()

        }
        viewModel.uiMode.observe(activity, uiModeObserver)
    }

    override fun bind(item: ListItem, position: Int) {
        // boundItem must be set before setupViews, because the bottom-info click may call
        // bindItem.
        boundItem = item
        setupViews()
        // The pause button gets a drawable picked by DrawableIds on every bind.
        binding.pauseButton.setImageResource(DrawableIds.randomPrimaryDrawableId())
        loadSmallCover(item)
        bindItem()
    }

    private fun loadSmallCover(data: ListItem) {
        // With no thumbnail URL, the image stays cleared by setupViews.
        if (data.thumbnailUrl != null) {
            ImageLoader.loadImage(
                data.thumbnailUrl, binding.thumbnail, ScaleType.CENTER_CROP
            )
        }
    }

    /**
     * Resolution is asynchronous. A null result leaves currentItem and every bound view unchanged,
     * which lets onCoverClick try again.
     */
    private fun bindItem() {
        var data = boundItem
        if (data != null) {
            viewModel.resolveSelection(data) {
                if (it == null) {
                    return@resolveSelection
                }
                currentItem = it
                PreviewLauncher.log("bindView position: ${position} detailPreviewUrl: ${it?.highResUrl}")
                // The high-res cover goes into playButton, not into thumbnail.
                loadCover(it!!)

                bindActions(position, it)

                bindTitle(it)
                bindFavorite(it)
                hideCaption(it)
                applyTagList(it)
                storeSelectedIndex(it)
                vipCoinHandler.setAdapter(it)
            }
        }

    }

    private fun loadCover(data: ListItem) {
        // With no high-res URL, playButton keeps the empty image set in setupViews.
        if (data.highResUrl != null) {
            ImageLoader.loadImage(
                data.highResUrl, binding.playButton, ScaleType.CENTER_CROP
            )
        }
    }

    init {
        // Each holder fills its parent, so one preview takes the whole page.
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * The player callbacks only toggle loading, overlay and progress visibility. Starting and
     * pausing hide the loading view; resetting and releasing show it.
     */
    override fun startPlayback() {
        binding.loading.visibility = View.GONE
    }

    override fun resetPlayer() {
        binding.loading.visibility = View.VISIBLE
    }

    override fun onHorizontalSliding(v: Float) {
        PreviewLauncher.log("onHorizonSliding")

    }

    override fun onSlideUp(up: Boolean) {
        PreviewLauncher.log("onUp onHorizonSlideUp: ${up}")

    }

    override fun getTextureView(): PlayTextureView {
        return binding.textureView
    }

    override fun pausePlayback() {
        binding.overlay.visibility = View.GONE
        binding.loading.visibility = View.GONE
    }

    override fun releaseTexture() {
        binding.loading.visibility = View.VISIBLE
        binding.progress.visibility = View.GONE

    }

    /**
     * Any mode other than PREVIEW_NORMAL, including no value yet, switches back to normal. The
     * uiMode observer then updates the cover.
     */
    override fun onClick() {
        PreviewLauncher.log("onClick")
        if (viewModel.uiMode.getValue() == PreviewUIMode.PREVIEW_NORMAL) {
            switchToFullscreen()
        } else {
            switchToNormal()
        }
    }

    private fun onCoverClick() {
        // Retries resolution only if no item has been resolved yet; after that the click does
        // nothing.
        if (currentItem == null) {
            bindItem()
        }
    }

    override fun updateContent() {
        // 1. 释放之前的 TextureView 资源
        binding.textureView.release()

        // 2. 重置 UI 状态为加载中
        binding.overlay.visibility = View.VISIBLE
        // Restores the same overlay, progress and loading states that setupViews sets on bind.
        binding.progress.visibility = View.VISIBLE
        binding.loading.visibility = View.GONE

    }

    override fun onRecycle() {
        PreviewLauncher.log("onViewDetachedFromWindow")
        // Stops the observers that onDetach started, so a recycled holder no longer reacts to bus
        // or mode changes.
        stopObserving()

    }
}
