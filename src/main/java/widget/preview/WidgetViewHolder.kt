/*
 * Shows a live preview of one widget config inside a card. A renderer comes from the registry and
 * is kept across binds of the same type. Each bind renders the config's preview JSON into the card
 * and registers that same render step as the renderer's refresh callback, so a later refresh
 * redraws the current config. The card root's tag points back to the holder.
 */
package widget.preview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig.Companion.toWidgetType
import app.databinding.CardItemBinding3 as CardItemBinding
import app.factory.AdmobNativeHelper as WidgetRegistry
import app.factory.WidgetRenderer

class WidgetViewHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root) {

    private var previewWidget: WidgetRenderer? = null
    private var previewType: String? = null

    /**
     * 0 until a renderer has been created.
     */
    val widgetId: Int
        get() = previewWidget?.getLayoutId13() ?: 0

    fun getPreviewContainer(): View {
        return binding.root.findViewById(R.id.preview_container)
    }

    fun bind(
            context: Context, config: BlueskyWidgetLocalConfig,
            position: Int, itemClick: (Int) -> Unit
    ) {
        // A config with no type or size is not bound, leaving the holder's earlier content in
        // place; a missing local id becomes an empty string in the renderer key.
        val widgetType = config.type ?: return
        val widgetSize = config.size ?: return
        val widgetId = config.local_widget_id ?: ""
        // Created on the first bind, and again when a recycled holder is bound to another type.
        if (previewWidget == null || previewType != widgetType) {
            // The replaced renderer's late refresh would draw the earlier config.
            previewWidget?.setOnRefreshCallback(null)
            // The key joins local id, position and context hash, e.g. "w1_3_" followed by the
            // hash. If the registry returns null, bind stops and the previous renderer stays, with
            // its refresh callback already cleared.
            previewWidget = WidgetRegistry.createWidget(
                    context, widgetSize.toWidgetType(), widgetType,
                    "${widgetId}_${position}_${context.hashCode()}"
            ) ?: return
            previewType = widgetType
        }
        // Lets code holding only the card root reach this holder.
        binding.root.tag = this
        previewWidget?.onSelect = itemClick
        // Wrapped in a lambda so the first render and every refresh do the same work: the rendered
        // view is centred and replaces the content's children. It expects FrameLayout params on
        // that view, otherwise the cast throws.
        val renderView = {
            previewRendView()?.renderJsonInto(config.previewData, binding.root) {
                // A null result leaves the current content unchanged.
                if (it == null) return@renderJsonInto
                it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.CENTER
                }
                binding.content.apply {
                    removeAllViews()
                    addView(it)
                }
            }
        }
        previewWidget?.setOnRefreshCallback {
            renderView.invoke()
        }
        renderView.invoke()
    }

    fun previewRendView(): WidgetRenderer? {
        return previewWidget
    }

}
