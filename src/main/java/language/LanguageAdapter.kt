/*
 * Shows a fixed list of fifteen languages in a RecyclerView, with a checkbox per row and exactly
 * one row marked selected. populate() builds the list at construction and moves the language from
 * LanguageManager.detectSystemLanguage to the top. It then selects that first row. A click on
 * another row moves the selection, notifies the adapter's listener and redraws every row, and
 * getSelectedItem() reads the current choice back.
 */
package language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CheckableItemBinding
import app.language.LanguageManager
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.R

class LanguageAdapter constructor(private val context: Context) : BaseListAdapter<LanguageData>(context) {
    init {
        // Runs at construction, so items already exist and one row is selected before the first
        // bind.
        this.populate(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val bindingView = CheckableItemBinding.inflate(inflater, parent, false)
        return LanguageViewHolder(bindingView)
    }

    /**
     * Linear scan that returns the first selected item, or null if no item is selected.
     */
    fun getSelectedItem(): LanguageData? {
        for (item in items) {
            if (item.isSelected) {
                return item
            }
        }
        return null
    }

    fun populate(context: Context) {
        val items = arrayListOf(
            LanguageData("en", R.string.language_en, R.mipmap.ic_language_en),
            LanguageData("fr", R.string.language_fr, R.mipmap.ic_language_fr),
            LanguageData("es", R.string.language_es, R.mipmap.ic_language_es),
            LanguageData("ar", R.string.language_ar, R.mipmap.ic_language_ar),
            LanguageData("pt", R.string.language_pt, R.mipmap.ic_language_pt),
            LanguageData("de", R.string.language_de, R.mipmap.ic_language_de),
            LanguageData("it", R.string.language_it, R.mipmap.ic_language_it),
            LanguageData("ja", R.string.language_ja, R.mipmap.ic_language_ja),
            LanguageData("ko", R.string.language_ko, R.mipmap.ic_language_ko),
            LanguageData("in", R.string.language_in, R.mipmap.ic_language_in),
            LanguageData("ms", R.string.language_ms, R.mipmap.ic_language_ms),
            LanguageData("th", R.string.language_th, R.mipmap.ic_language_th),
            LanguageData("fil", R.string.language_fil, R.mipmap.ic_language_fil),
            LanguageData("vi", R.string.language_vi, R.mipmap.ic_language_vi),
            LanguageData("zh", R.string.language_zh, R.mipmap.ic_language_zh)
        )

        var curLang: String = LanguageManager.detectSystemLanguage(context)
        // Keep only the language part of codes such as "en_US"
        if (curLang.contains("_")) {
            curLang = curLang.substring(0, curLang.indexOf("_"))
        }

        // Move the current language to the top of the list
        if (items.size > 1) {
            // compareValues orders false before true, so an item matching curLang sorts ahead of
            // one that does not. The sort is stable, so the other languages keep their listed
            // order. For example, with "de" German moves to index 0 and English follows. With "ru"
            // nothing matches, the order is unchanged and English stays first.
            items.sortWith { i1, i2 ->
                compareValues(i2.code == curLang, i1.code == curLang)
            }
        }

        // The list is never empty, so index 0 is always present, and it holds the matched language
        // or else English.
        items[0].isSelected = true
        this.items = items
    }

    inner class LanguageViewHolder(viewBinding: CheckableItemBinding) :
        BaseViewHolder(viewBinding) {

        var bindingView: CheckableItemBinding = viewBinding

        override fun bind(item: LanguageData?, position: Int) {
            if (item == null) return
            bindingView.captionView.text = context.getString(item.textResId)
            bindingView.iconView.setImageResource(item.imgResId)
            bindingView.checkBox.isChecked = item.isSelected
            // Rebinding replaces the previous listener, so the captured position always matches
            // the current bind.
            itemView.setOnClickListener { v ->
                onItemClick(
                    item, this@LanguageAdapter, position, v
                )
            }
            // Hides the divider under the last row only.
            if (position == items.size - 1) {
                bindingView.divider.visibility = View.GONE
            } else {
                bindingView.divider.visibility = View.VISIBLE
            }
        }

        private fun onItemClick(
            item: LanguageData, adapter: LanguageAdapter,
            position: Int, view: View,
        ) {
            // Clicking the row that is already selected does nothing: there is no listener call
            // and no redraw.
            if (item.isSelected) return
            var itm: LanguageData?
            for (i in adapter.items) {
                itm = i
                // Sets every item's flag from a code comparison, so only the clicked language
                // stays selected.
                itm.isSelected = itm.code == item.code
            }
            // Called after the flags change, so the listener sees the new selection through
            // getSelectedItem().
            if (adapter.onItemClickListener != null) {
                adapter.onItemClickListener!!.onItemClick(view, position, item)
            }
            // A full refresh redraws both the old and the new selected rows.
            adapter.notifyDataSetChanged()
        }
    }
}
