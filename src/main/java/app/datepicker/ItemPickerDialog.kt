/*
 * Shows a bottom dialog that lists platform apps and reports the tapped one to the caller. The
 * list fills asynchronously. createContentView attaches the adapter, starts the background load
 * and registers the click listener. The main-thread part of the load then switches which views are
 * visible and hands the apps to the adapter. Tapping a row passes its PlatformAppInfo to callback
 * and then closes the dialog.
 */
package app.datepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.RecyclerListBinding
import app.icons.AppIconLoader
import app.rating.BaseDialog as BottomDialog
import dranotia.DensityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ItemPickerDialog(
    private val activity: Context,
    private val callback: (AppIconLoader.PlatformAppInfo) -> Unit
) : BottomDialog(activity) {

    init {
        // The window attributes are read, given a height of 453 dp converted to pixels, and
        // assigned back, since the assignment applies the change; with no window, nothing happens.
        val params = window?.attributes
        params?.height = DensityUtils.dpToPx(context, 453f)
        window?.attributes = params
    }

    /**
     * Inflated on first access, which happens in createContentView.
     */
    private val binding: RecyclerListBinding by lazy {
        RecyclerListBinding.inflate(LayoutInflater.from(context))
    }
    private val adapter = PreviewAdapter(context)

    override fun createContentView(): View {
        setupRecyclerView()
        return binding.root
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            adapter = this@ItemPickerDialog.adapter
            layoutManager = LinearLayoutManager(this@ItemPickerDialog.context)
        }

        // Runs after the adapter is attached, so the results land in the list that is already
        // shown.
        loadItems()

        adapter.setOnItemClickListener { view, position, itemData ->
            onItemClick(view, position, itemData)
        }
    }

    fun loadItems() {
        // Load the app list off the main thread, then update the views on the main thread
        GlobalScope.launch {
            val appIcons = AppIconLoader().getCachedAppInfos(context)

            withContext(Dispatchers.Main) {
                // The footer is shown and the included view hidden even when no app list came
                // back; a null list leaves the adapter as it was.
                binding.footerLayout.visibility = View.VISIBLE
                binding.included.root.visibility = View.GONE

                appIcons?.let {
                    adapter.setItems(it)
                }
            }
        }
    }

    private fun onItemClick(view: View, position: Int, itemData: AppIconLoader.PlatformAppInfo) {
        // The callback runs before dismiss, so the caller receives the choice while the dialog is
        // still open.
        callback(itemData)
        dismiss()
    }
}
