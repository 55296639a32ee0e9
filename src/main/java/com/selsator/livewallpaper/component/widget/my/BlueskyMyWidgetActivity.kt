/*
 * Shows a titled list of the user's saved widgets. onCreate sets the content view, then attaches
 * the RecyclerView (which starts loading at once) and sets up the title bar. loadApps turns every
 * entry of WidgetDataManager.getAllData() into a MyWidgetItem and drops the invalid ones. Through
 * nested k8h6j.u91zvk calls that end on lifecycleScope, it then shows the extras view when the
 * list is empty and passes the items to the adapter.
 */
package com.selsator.livewallpaper.component.widget.my

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.wallpaper.ui.BaseActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.ThreadUtils
import app.databinding.TitledListBinding
import app.widget.my.MyWidgetAdapter
import app.widget.my.MyWidgetItem as WidgetItem
import tmu5kp4hro8.fun0zy1hbl_2
import tmu5kp4hro8.k8h6j
import app.widget.store.WidgetDataManager

/**
 * 我的widget
 */
class BlueskyMyWidgetActivity : BaseActivity() {

    /**
     * Inflated on first access, in setContentView, so every later setup step reads views of this
     * same instance.
     */
    private val binding by lazy { TitledListBinding.inflate(layoutInflater) }
    private val adapter by lazy { MyWidgetAdapter(this) }

    private fun setupRecyclerView() {
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        // Loading starts only after the adapter is attached, so arriving items always have a list
        // to land in.
        loadApps()
    }

    private fun setupToolbar() {
        binding.titleBar.setTitleRes(R.string.my_widget_title)
        binding.titleBar.setIconButton({ onBackClicked() }, R.mipmap.ic_back)
    }

    private fun onBackClicked() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setupRecyclerView()
        setupToolbar()
    }

    private fun loadApps() {
        k8h6j.u91zvk(ThreadUtils.backgroundScope) {
            val items = mutableListOf<WidgetItem>()
            // Each map entry becomes one item, keyed by the entry's key with its value as payload.
            WidgetDataManager.getAllData().entries.forEach {
                val item = WidgetItem(it.key, it.value)
                if (item.isValid) {
                    items.add(item)
                }
            }

            k8h6j.u91zvk(fun0zy1hbl_2.nswf17vu()) {
                k8h6j.u91zvk(lifecycleScope) {
                    // extras is visible only when nothing valid was found, e.g. zero entries or
                    // three entries that all fail isValid.
                    binding.extras.visibility =
                        if (items.isEmpty()) View.VISIBLE else View.GONE
                    adapter.setItems(items)
                }
            }
        }
    }

}
