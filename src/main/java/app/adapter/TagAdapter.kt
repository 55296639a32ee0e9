/*
 * Shows a list of BlueskyWallpaperTag chips with each tag's name and icon, and gives the selected
 * background to the chip whose tid equals the index the IndexSupplier reports. The supplier is
 * asked on every bind, so a change of selection shows only on rows that are bound again.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperTag

import app.databinding.TagItemBinding
import app.ui.base.BaseListAdapter
import image.ImageLoader

class TagAdapter(
    val context: Context, type: Int,
    iTagSubCategoryListener: IndexSupplier
) : BaseListAdapter<Any>(context) {
    val tagListener: IndexSupplier
    val viewType: Int

    init {
        this.tagListener = iTagSubCategoryListener
        this.viewType = type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TagViewHolder(TagItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    inner class TagViewHolder(binding: TagItemBinding) : BaseViewHolder(binding) {
        public override fun bind(item: Any?, position: Int) {
            // The cast expects every list item to be a BlueskyWallpaperTag or null; any other type
            // throws ClassCastException.
            bindTag(item as BlueskyWallpaperTag?, position)
        }

        fun bindTag(tag: BlueskyWallpaperTag?, position: Int) {
            // A null item leaves a recycled row showing its previous tag.
            if (tag == null) return

            val tagBinding = binding as TagItemBinding
            tagBinding.descriptionText.setText(tag.tname)

            val tagId = tag.tid
            if (tagId == tagListener.index()) {
                tagBinding.descriptionText.setBackgroundResource(R.drawable.bg_tag_selected)
            } else {
                tagBinding.descriptionText.setBackgroundResource(R.drawable.bg_tag_unselected)
            }

            ImageLoader.loadImage(tag.tag_icon, tagBinding.ivCover);
        }
    }
}
