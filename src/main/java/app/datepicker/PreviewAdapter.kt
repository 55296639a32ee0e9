/*
 * Shows a list of apps, each row with the app's label and the icon that AppIconLoader gives for
 * the app's package name.
 */
package app.datepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ConstraintItemBinding
import app.icons.AppIconLoader
import app.ui.base.BaseListAdapter

class PreviewAdapter(context: Context): BaseListAdapter<AppIconLoader.PlatformAppInfo>(context) {

    inner class PreviewViewHolder(val itemBinding: ConstraintItemBinding) :
        BaseViewHolder(itemBinding) {
        override fun bind(item: AppIconLoader.PlatformAppInfo?, position: Int) {
            bindItem(item as AppIconLoader.PlatformAppInfo?, position)
        }

        fun bindItem(item: AppIconLoader.PlatformAppInfo?, position: Int) {
            item?.let {
                itemBinding.apply {
                    // The icon is looked up on every bind rather than stored with the item, using
                    // the row's own context.
                    iconImage.setImageDrawable(
                        drawableProvider.getIconDrawable(
                            root.context,
                            it.pkgName
                        )
                    )
                    valueText.setText(it.label)
                }
            }
        }
    }

    /**
     * This is declared after the holder class but is a property of the adapter, set when the
     * adapter is built, so it exists before any row binds.
     */
    private val drawableProvider = AppIconLoader()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PreviewViewHolder(
            ConstraintItemBinding.inflate(LayoutInflater.from(parent.context),
        parent, false))
    }
}
