/*
 * View holder for ad card rows, built from an activity and a card binding.
 */
package app.live.ui

import android.app.Activity
import app.databinding.ImageCardBinding as ItemHomeAdContentBinding
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData

internal class AdViewHolder(private val activity: Activity, binding: ItemHomeAdContentBinding) : BaseListAdapter.ItemHolder(binding) {

    override fun bind(data: Any?, position: Int) {
        (data as BlueskyCommonData?)?.apply {
            val binder = binding as ItemHomeAdContentBinding
        }
    }
}
