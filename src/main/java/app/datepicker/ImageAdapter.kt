/*
 * Grid adapter whose items are asset names; each row resolves its name to a file path through
 * WidgetAssetCache and loads that path as an image URI.
 */
package app.datepicker

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseListAdapter
import app.databinding.ImageGridBinding
import app.widget3.WidgetAssetCache

class ImageAdapter(val context: Context) : BaseListAdapter<Any?>(context) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val binding = ImageGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageViewHolder(binding)
    }

    inner class ImageViewHolder(val itemBinding: ImageGridBinding) : BaseViewHolder(itemBinding) {
        fun bind(
            asset: String?,
            i: Int,
        ) {
            // A null item leaves the row unchanged.
            asset?.apply {
                try {
                    val path = WidgetAssetCache.getAssetPath(this)
                    itemBinding.secondImage.setImageURI(Uri.parse(path))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun bind(
            item: Any?,
            i: Int,
        ) {
            // A non-null item that is not a String makes this cast throw.
            return bind(item as String?, i)
        }
    }
}
