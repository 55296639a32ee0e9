/*
 * Shows widget items as rows with a title, a rendered preview, a save-and-pin button and a remove
 * icon. Rendered previews are cached by widgetId in viewCache, so a rebound holder reuses the view
 * instead of rendering again. setItems clears the cache and removeItem drops its entry. Config
 * saving and widget refreshes run on ThreadUtils.backgroundScope.
 */
package app.widget.my

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import app.databinding.ButtonRowBinding
import app.widget2.PendingWidgetManager

import com.selsator.livewallpaper.component.widget.my.BlueskyMyWidgetActivity
import com.selsator.livewallpaper.utils.ThreadUtils

import kotlinx.coroutines.launch

class MyWidgetAdapter(val mActivity: BlueskyMyWidgetActivity) :
    RecyclerView.Adapter<MyWidgetAdapter.MyWidgetViewHolder>() {

    private val mDataList = ArrayList<MyWidgetItem>()
    /**
     * Maps a widgetId to its rendered preview. A view can have only one parent, which is why bind
     * detaches a cached view first.
     */
    private val viewCache = HashMap<Int, View>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyWidgetViewHolder {
        val binding = ButtonRowBinding.inflate(mActivity.layoutInflater, parent, false)
        return MyWidgetViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyWidgetViewHolder, position: Int) {
        holder.bind(mDataList[position])
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    fun setItems(dataList: List<MyWidgetItem>) {
        viewCache.clear()
        mDataList.clear()
        mDataList.addAll(dataList)
        // The cache is cleared first so previews rendered for the old list are not reused for the
        // new one.
        notifyDataSetChanged()
    }

    private fun removeItem(item: MyWidgetItem) {
        // The index is read before removal because notifyItemRemoved needs the old position. An
        // absent item makes remove return false, and then nothing else happens.
        val index = mDataList.indexOf(item)
        if (!mDataList.remove(item)) {
            return
        }
        viewCache.remove(item.widgetId)
        notifyItemRemoved(index)
        // Items without a config only leave the list. Otherwise the widget is refreshed in the
        // background, and exceptions are printed, not rethrown.
        item.config?.let { config ->
            ThreadUtils.backgroundScope.launch {
                try {
                    PendingWidgetManager.refreshWidget(item.localId, config)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    private fun saveWidgetConfig(item: MyWidgetItem) {
        ThreadUtils.backgroundScope.launch {
            // local_widget_id is set on the config before pinning, so pinWidgetAsync sees the
            // saved id.
            val config = item.config ?: return@launch
            config.local_widget_id = PendingWidgetManager.saveConfigAndGetId(config)
            PendingWidgetManager.pinWidgetAsync(config, null)
        }
    }

    inner class MyWidgetViewHolder(private val itemBinding: ButtonRowBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        private var item: MyWidgetItem? = null

        fun bind(item: MyWidgetItem) {
            this.item = item

            itemBinding.subText.text = item.title

            itemBinding.actionText.setOnClickListener {
                saveWidgetConfig(item)
            }

            itemBinding.startIcon.setOnClickListener { view ->
                view.post { removeItem(item) }
            }

            // Reuse an already rendered preview for this widget if one is cached
            val cachedView = viewCache[item.widgetId]
            if (cachedView != null) {
                // The cached view may still sit in another holder's frame, and addView throws if
                // the child already has a parent.
                if (cachedView.parent != null) {
                    (cachedView.parent as ViewGroup).removeView(cachedView)
                }
                itemBinding.frameLayout3.removeAllViews()
                itemBinding.frameLayout3.addView(cachedView)
            } else {
                val widgetControl = item.createRenderer(mActivity)
                if (widgetControl != null) {
                    val renderData = item.renderData
                    val jsonString = renderData?.jsonString ?: ""
                    widgetControl.renderJsonSimple(jsonString, itemBinding.frameLayout3) { liveView ->
                        if (liveView == null) {
                            return@renderJsonSimple
                        }
                        val layoutParams = liveView.layoutParams as FrameLayout.LayoutParams
                        layoutParams.gravity = Gravity.CENTER
                        liveView.layoutParams = layoutParams

                        viewCache[item.widgetId] = liveView

                        // The render callback can arrive after this holder was rebound to another
                        // item. The view is cached either way, but it is shown only while the
                        // holder still shows this item.
                        if (this.item == item) {
                            itemBinding.frameLayout3.removeAllViews()
                            itemBinding.frameLayout3.addView(liveView)
                        }
                    }
                }
            }
        }
    }
}
