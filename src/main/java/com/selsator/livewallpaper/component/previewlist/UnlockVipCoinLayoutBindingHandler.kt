/*
 * Shows one of two panels for the current list item: the left panel when UnlockRecords reports the
 * item as unlocked, and the right panel otherwise. Clicks on either panel go to the optional
 * ActionListener. Two event-bus observers re-run this check when a wallpaper unlock succeeds or
 * the VIP state changes. registerObservers ties them to the activity's lifecycle, and
 * unregisterObservers removes them. showStatus sets the panels from a given status without looking
 * up the records.
 */
package com.selsator.livewallpaper.component.previewlist

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.databinding.DualPanelBinding
import com.jeremyliao.liveeventbus.LiveEventBus
import records.UnlockRecords
import app.wallpaper.item.ListItem

/**
 * @desc: 按钮用 binding
 */
class UnlockVipCoinLayoutBindingHandler(
    private val bindingHandler: DualPanelBinding,
    private val activity: AppCompatActivity
) {
    /**
     * Optional, so panel clicks made before setListener are ignored.
     */
    private var listener: ActionListener? = null
    private var adapter: ListItem? = null

    /**
     * In showStatus, Null and PayByVip both leave the two panels hidden.
     */
    enum class ItemStatus {
        Null,
        Unlocked,
        PayByVip,
        PayByAd
    }

    interface ActionListener {
        fun onUnlock(view: View)
        fun onPayByAd(view: View)
        fun onVipChanged() {}
    }

    init {
        bindingHandler.rightPanel.setOnClickListener { listener?.onPayByAd(it) }
        bindingHandler.leftPanel.setOnClickListener { listener?.onUnlock(it) }
    }

    /**
     * Does nothing until setAdapter has run. After that it hides both panels and shows exactly
     * one, so the left and right panels are never visible together.
     */
    fun updateButtons() {
        adapter ?: return
        bindingHandler.rightPanel.isVisible = false
        bindingHandler.leftPanel.isVisible = false

        val adapter = this.adapter!!
        if(UnlockRecords.isUnlocked(adapter.id(), adapter.type)){
            bindingHandler.leftPanel.isVisible = true
        }else{
            bindingHandler.rightPanel.isVisible = true
        }
    }

    /**
     * Sets the item and refreshes the buttons at once, so the panels match the new item without
     * waiting for an event.
     */
    fun setAdapter(adapter: ListItem) {
        this.adapter = adapter
        updateButtons()
    }

    fun getAdapter(): ListItem? {
        return adapter
    }

    fun setListener(listener: ActionListener?) {
        this.listener = listener
    }

    // 监听壁纸解锁成功，当前壁纸被解锁时刷新按钮状态.
    private val unlockObserver = object : Observer<Pair<*, *>> {
        override fun onChanged(it: Pair<*, *>) {
            adapter ?: return
            // The event payload must be a Pair of numbers (id, type), or the cast throws. The
            // buttons refresh only when both values match the current item, so unlocks of other
            // wallpapers are ignored.
            if (adapter!!.id() == (it.first as Number).toInt() && adapter!!.type == (it.second as Number).toInt()) {
                updateButtons()
            }
        }
    }

    // 监听 VIP 变化，变化时刷新按钮状态.
    private val vipObserver = object : Observer<Any> {
        override fun onChanged(it: Any) {
            // Refreshes the buttons before notifying the listener, so the listener sees the panels
            // already updated.
            updateButtons()
            listener?.onVipChanged()
        }
    }

    fun registerObservers() {
        // Observers follow the activity's lifecycle.
        LiveEventBus.get("blsk_unlock_wallpaper_success", Pair::class.java).observe(activity, unlockObserver)
        LiveEventBus.get("blsk_event_vip_changed", Any::class.java).observe(activity, vipObserver)
    }

    fun unregisterObservers() {
        LiveEventBus.get("blsk_unlock_wallpaper_success", Pair::class.java).removeObserver(unlockObserver)
        LiveEventBus.get("blsk_event_vip_changed", Any::class.java).removeObserver(vipObserver)
    }

    /**
     * Unlike updateButtons, this does not check UnlockRecords. For example, PayByAd shows only the
     * right panel, even for an unlocked item.
     */
    fun showStatus(itemStatus: ItemStatus) {
        bindingHandler.rightPanel.isVisible = false
        bindingHandler.leftPanel.isVisible = false
        when (itemStatus) {
            ItemStatus.Unlocked -> {
                bindingHandler.leftPanel.isVisible = true
            }
            ItemStatus.PayByAd -> {
                bindingHandler.rightPanel.isVisible = true
            }
            else -> {}
        }
    }
}
