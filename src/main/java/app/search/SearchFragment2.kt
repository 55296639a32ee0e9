/*
 * Builds a search screen with a hot keyword list and a search history list, both fed by
 * HotSearchNetModel. onCreateView inflates the binding, wires the adapters and click handlers,
 * fills the history list and starts the hot keyword load. Methods that touch the binding need that
 * step to have run first, which needsRefresh reports. Saving or clearing history goes through the
 * view model, and then refreshEmptyState reloads the history list.
 */
package app.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.RecyclerScreenBinding
import app.wallpaper.ui.BaseFragment
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import com.selsator.livewallpaper.component.search.viewmodel.HotSearchNetModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchFragment2 : BaseFragment() {

    /**
     * Created lazily, on first use, so the fragment-scoped provider is only asked once this
     * fragment exists.
     */
    private val viewModel: HotSearchNetModel by lazy { ViewModelProvider(this).get(HotSearchNetModel::class.java) }
    /**
     * requireContext needs the fragment to be attached, so these adapters are first touched in
     * setupRecyclerViews during onCreateView.
     */
    private val hotAdapter: HotAdapter by lazy { HotAdapter(requireContext()) }
    private val historyAdapter: HistoryAdapter by lazy { HistoryAdapter(requireContext()) }

    private lateinit var binding: RecyclerScreenBinding

    /**
     * Set through setListener. While it is null, keyword clicks still update history but nobody
     * else is told.
     */
    private var listener: OnKeywordChangeListener? = null
    private var adObject: NativeAdObject? = null

    private fun setupRecyclerViews() {
        binding.mainRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.mainRecycler.adapter = hotAdapter
        binding.headerAppRecycler.adapter = historyAdapter

        hotAdapter.setOnItemClickListener { itemView, position, data -> onHotItemClick(itemView, position, data) }
        binding.iconIv.setOnClickListener { view -> onClearHistoryClick(view) }
        historyAdapter.setOnItemClickListener { itemView, position, data -> onHistoryItemClick(itemView, position, data) }

        // Fills the history list as soon as the view is built, before any search has happened.
        refreshEmptyState()
    }

    private fun onHotItemClick(view: View, position: Int, data: String) {
        listener?.onKeywordChanged(data)
        // Reads the keyword from the adapter at the clicked position and saves it into history. A
        // history click, by contrast, only notifies the listener.
        performSearch(hotAdapter.items[position] as String)
    }

    private fun onHistoryItemClick(view: View, position: Int, data: String) {
        listener?.onKeywordChanged(data)
    }

    private fun onClearHistoryClick(view: View) {
        clearHistory()
    }

    /** Load hot keywords asynchronously */
    fun loadHotKeywords() {
        // The view model call runs off the main thread, and the adapter and visibility updates are
        // switched back to Main.
        GlobalScope.launch {
            val hotList = viewModel.loadHotKeywords(false)
            withContext(Dispatchers.Main) {
                // An empty result hides the whole main content area rather than showing an empty
                // list.
                if (hotList.isNotEmpty()) {
                    hotAdapter.setItems(hotList)
                    binding.mainContent.visibility = View.VISIBLE
                } else {
                    binding.mainContent.visibility = View.GONE
                }
            }
        }
    }

    /** True once the view exists, so the history list can be redrawn. */
    fun needsRefresh(): Boolean = ::binding.isInitialized

    /** Refresh search history UI */
    fun refreshEmptyState() {
        val historyData = viewModel.getHistoryKeywords()
        historyAdapter.setItems(historyData)
        binding.emptyView.visibility = if (historyData.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /** Add new keyword to history */
    fun performSearch(keyword: String) {
        viewModel.saveHistoryKeyword(keyword)
        refreshEmptyState()
    }

    fun clearHistory() {
        viewModel.clearHistoryKeywords()
        refreshEmptyState()
    }

    fun showRoot() {
        binding.root.visibility = View.VISIBLE
    }

    fun hideRoot() {
        // INVISIBLE hides the screen but keeps its layout space, unlike GONE.
        binding.root.visibility = View.INVISIBLE
    }

    fun setListener(keywordListener: OnKeywordChangeListener) {
        listener = keywordListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is assigned first because setupRecyclerViews and refreshEmptyState both read
        // it.
        binding = RecyclerScreenBinding.inflate(inflater, container, false)
        setupRecyclerViews()
        loadHotKeywords()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // When the view goes away, listeners on any held ad object are cleared and the reference
        // is dropped.
        adObject?.clearListeners()
        adObject = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchActivity()
    }

    /** Reads the host activity; the result is not used. */
    fun fetchActivity() {
        activity
    }
}
