/*
 * Builds one widget from a primary renderer and from sub renderers keyed by the layout id their
 * output fills. View readiness and onSelect go to all of them, but selections go only to the
 * primary. renderWidget waits for every sub renderer, then runs the primary render, nests each sub
 * result into its slot and reports the smallest delay.
 */
package app.widget.render

import android.content.Context
import android.view.View
import android.widget.RemoteViews

import app.factory.WidgetRenderer as IWidgetRenderer

/**
 * Base class for widget renderers composed of a primary renderer and optional sub renderers
 */
abstract class WidgetRenderer(context: Context, tag: String) :
    IWidgetRenderer(context, tag) {
    private val primaryRenderer: IWidgetRenderer by lazy { createPrimaryRenderer() }

    // 子渲染器，key 为其渲染结果要放入的布局 id
    private val subRenderers: Map<Int, IWidgetRenderer>? by lazy { createSubRenderers() }

    // region ---------> abstract functions

    /**
     * 返回 widget 主体的渲染器
     */
    protected abstract fun createPrimaryRenderer(): IWidgetRenderer

    /**
     * 返回子层级渲染部分的渲染器
     */
    protected abstract fun createSubRenderers(): Map<Int, IWidgetRenderer>?

    // endregion

    // region ---------> public override functions

    override fun onViewReady(view: View?) {
        // onSelect is copied before onViewReady so each renderer already holds the callback while
        // its view is set up.
        primaryRenderer.onSelect = onSelect
        primaryRenderer.onViewReady(view)
        subRenderers?.values?.forEach {
            it.onSelect = onSelect
            it.onViewReady(view)
        }
    }

    override fun onItemSelected(position: Int, isAutoClick: Boolean?) {
        primaryRenderer.onItemSelected(position, isAutoClick)
    }

    // endregion

    override fun renderWidget(widgetRenderData: WidgetRenderData, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        // Sub renderers run first so their views are ready to nest into the primary result.
        renderSubWidgets(widgetRenderData) { subWidgetResults ->
            primaryRenderer.renderWidget(widgetRenderData) { layoutId, renderDelayMs, views ->
                // 有子组件结果时取最小的渲染延迟
                val delayMs = if (subWidgetResults.isEmpty()) {
                    renderDelayMs
                } else {
                    // For example, sub delays of 300 and 500 with a primary delay of 1000 give
                    // 300.
                    minOf(
                        (minDelayOf(subWidgetResults)),
                        renderDelayMs
                    )
                }

                subWidgetResults.forEach { result ->
                    result.views?.also {
                        // Clearing the slot first replaces what the primary layout put there; a
                        // null sub view leaves the slot as it was.
                        views?.removeAllViews(result.layoutId)
                        views?.addView(result.layoutId, it)
                    }
                }

                onComplete(layoutId, delayMs, views)
            }
        }
    }

    /**
     * 渲染全部子渲染器，全部完成后回调结果
     */
    fun renderSubWidgets(data: WidgetRenderData, onComplete: (List<SubWidgetResult>) -> Unit) {
        val subRenderers = createSubRenderers()?.entries
        if (subRenderers == null || subRenderers.isEmpty()) {
            onComplete(emptyList())
            return
        }

        val total = subRenderers.size
        val results = ArrayList<SubWidgetResult>(total)
        // Counts down once per callback; results arrive in completion order, not map order.
        var remaining = total

        for ((layoutId, renderer) in subRenderers) {
            // The map key, not the child's reported layout id, picks the slot.
            renderer.renderWidget(data) { childLayoutId, renderDelayMs, rv ->
                results.add(
                    SubWidgetResult(
                        layoutId = layoutId,
                        renderDelayMs = renderDelayMs,
                        views = rv
                    )
                )
                // onComplete fires only when remaining reaches zero, so one sub renderer that
                // never calls back stalls the whole render.
                if (--remaining <= 0) {
                    onComplete(results)
                }
            }
        }
    }

    companion object {

        private fun minDelayOf(subResults: List<SubWidgetResult>): Long {
            // Only reached with a non-empty list, so minOrNull yields a value.
            return subResults.map { it.renderDelayMs }.minOrNull()!!
        }
    }
}
