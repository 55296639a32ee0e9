package app.live.ui

import android.app.Activity
import app.databinding.ImageCardBinding as ItemHomeAdContentBinding
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData

internal class AdViewHolder(private val activity: Activity, binding: ItemHomeAdContentBinding) : BaseListAdapter.BaseViewHolder(binding) {

    /**
     * Null data leaves the view unchanged.
     */
    override fun bind(data: BlueskyCommonData?, position: Int) {
        data?.apply {
            val binder = binding as ItemHomeAdContentBinding
        }
    }
}
