/*
 * Reports each grid item to a callback once it becomes visible enough, and reports it again only
 * after it has left view and come back. trackExposure takes the positions from getVisiblePositions
 * and makes them the stored visible list. It then calls exposePosition for each position not yet
 * in notifiedList, and pruneNotified drops notified positions that are no longer visible.
 * exposePosition turns a position into a row and column of a two-column grid and adds baseIndex,
 * so row numbers keep growing across rounds; startRound moves baseIndex past the highest row
 * reported so far. The RecyclerView must use a GridLayoutManager, or the cast in
 * getVisiblePositions throws.
 */
package app.sort

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ExposureTracker (
    private val recyclerView: RecyclerView,
    private val exposeCallBack: (position: Int, row: Int, column: Int) -> Unit
) {
    /**
     * Column of the position last passed to exposePosition, always 0 or 1 while SPAN_COUNT is 2.
     */
    var column = 0
    /**
     * Positions already sent to the callback; an entry stays only while its position is still in
     * visibleList.
     */
    private val notifiedList: MutableList<Int> = mutableListOf()
    /**
     * Result of the last trackExposure pass; getVisiblePositions accepts these positions again
     * without measuring them.
     */
    private val visibleList: MutableList<Int> = mutableListOf()
    /**
     * Row offset added to every reported row; only startRound changes it.
     */
    private var baseIndex = 0
    var row = 0
    /**
     * Highest offset row reported so far, which startRound uses to start the next round's
     * numbering.
     */
    var maxIndex = 0
    companion object {
        const val SPAN_COUNT = 2
    }

    /**
     * 清理过滤掉不可见的list
     */
    fun pruneNotified() {
        // Once a position is dropped here, it is exposed again on the next pass where it is
        // visible.
        val iterator = notifiedList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!visibleList.contains(item)) {
                iterator.remove() // 安全地删除当前迭代的元素
            }
        }
    }

    fun startRound() {
        // Example: if the rows reported so far reach 4, maxIndex is 4 and baseIndex becomes 5, so
        // position 0 is then reported as row 5.
        baseIndex = maxIndex + 1
        row = 0
        clearLists()
    }

    /**
     * 拿到可见的list
     */
    fun getVisiblePositions(): MutableList<Int> {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        var startPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()
        "firstVisibleViewIndex = $startPos lastVisibleViewIndex = $lastPos"

        // This local list shadows the field, so this.visibleList below still means the previous
        // pass's result.
        val visibleList = mutableListOf<Int>()
        while (startPos <= lastPos) {
            // A position accepted on the last pass is kept without measuring it again, as long as
            // it is still between the first and last visible positions.
            if ( this.visibleList.contains(startPos)) {
                visibleList.add(startPos)
            } else {
                // A position with no laid-out view yields null and is left out.
                val view = layoutManager.findViewByPosition(startPos)
                view?.let { v ->
                    val topVisibilityPercentage = v.y.toInt()
                    // The view's height is passed as the bottom argument, and v.y as its top edge
                    // inside the parent.
                    val bottomVisibilityPercentage = v.height
                    val parentHeight = recyclerView.height
                    val isEnough = isEnoughExposed(topVisibilityPercentage, bottomVisibilityPercentage, parentHeight)
                    if (isEnough) {
                        visibleList.add(startPos)
                    }
                }
            }
            startPos++
        }
        return visibleList
    }

    fun clearLists() {
        visibleList.clear()
        notifiedList.clear()
    }
    /**
     * position越小在越上面
     */
    fun exposePosition(position:Int) {
        // Negative positions, such as -1 for no position, are ignored.
        if (position < 0) return
        // Example: position 5 gives row 2 and column 1; with baseIndex 3 the callback gets row 5.
        row = position / SPAN_COUNT
        column = position % SPAN_COUNT

        val item = baseIndex + row
        if (item > maxIndex) {
            maxIndex = item
        }

        exposeCallBack(position, item, column)
    }

    /**
     * 是否超过60%曝光
     */
    fun isEnoughExposed(top: Int, bottom: Int, parentHeight: Int): Boolean {
        // 计算超出顶部 40% 和底部 60% 的阈值
        val topThreshold = -0.4 * bottom // 40% 超出顶部
        // Example: view height 100 and parent 1000 give thresholds of -40 and 940, so a top of -30
        // passes and a top of 950 fails. Both comparisons are strict.
        val bottomThreshold = parentHeight - 0.6 * bottom // 60% 超出底部

        // top 未超出顶部 40% 且未超出底部 60% 时返回 true
        return top > topThreshold && top < bottomThreshold
    }

    /**
     * 曝光
     */
    fun trackExposure() {
        val visibleList = getVisiblePositions()
        // The stored list is replaced before notifying, so the next call to getVisiblePositions
        // sees this pass's result.
        this.visibleList.clear()
        this.visibleList.addAll(visibleList)
        for (item in this.visibleList) {
            if (!notifiedList.contains(item)) {
                exposePosition(item)
                notifiedList.add(item)
            }
        }
        // This must run after the loop, so that positions notified just now stay and only those
        // that scrolled out are dropped.
        pruneNotified()
    }
}
