/*
 * Runs a search screen whose child container first holds a SearchFragment2 controller and gains a
 * SearchFragment results page once a keyword is submitted. The IME action, a subtitle tap and the
 * controller's callback all funnel into onKeywordChanged. That method posts the keyword to an
 * activity-scoped model, adds the results fragment, hides the keyboard and hides the controller's
 * root. Clearing the input removes the results, shows the controller again and, after 500 ms, lets
 * the controller refresh if it reports a need. resultShown records whether a results fragment was
 * added and gates removal.
 */
package app.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.databinding.SearchPageBinding
import app.wallpaper.ui.BaseFragment
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.search.viewmodel.HotSearchNetModel
import app.keyword.SearchKeywordModel
import kotlinx.coroutines.launch

class SearchFragment3: BaseFragment(), OnKeywordChangeListener {
    private val binding by lazy {
        SearchPageBinding.inflate(layoutInflater)
    }
    /**
     * Scoped to the activity, so other fragments in the same activity read the same keyword
     * LiveData.
     */
    private val keywordModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchKeywordModel::class.java)
    }
    private val netModel by lazy {
        // Scoped to this fragment and used here only to save submitted keywords to history.
        ViewModelProvider(this).get(HotSearchNetModel::class.java)
    }
    /**
     * Built on first access and registers this fragment as its listener, so keywords chosen inside
     * it reach onKeywordChanged.
     */
    private val controller by lazy {
        val controller = SearchFragment2()
        controller.setListener(this)
        controller
    }
    /**
     * Set when the results fragment is added and cleared when hideResults removes it.
     */
    private var resultShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = binding.getRoot()
        initToolbar()
        initListeners()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            // Skips the add when child fragments already exist, as after recreation, so a second
            // controller is not stacked in the container.
            if (childFragmentManager.getFragments().isEmpty()) {
                TAG
                childFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, controller).commit()
            }
        }
    }

    private fun initToolbar() {
        binding.titleBar.setTitleText("")
        binding.titleBar.setIconButton({
            onBackClick(this, it)
        }, R.mipmap.ic_back)
    }

    private fun initListeners() {
        binding.searchInput.requestFocus()
        binding.searchInput.setHint("")
        binding.backImage.setOnClickListener {
            onClearClick(this, it)
        }
        binding.searchInput.setOnClickListener {
            ignoreClick(it)
        }
        binding.searchInput.setOnEditorActionListener { v, actionId, event ->
            onEditorAction("", this, v, actionId, event)
        }
        binding.subtitleText.setOnClickListener {
            onSearchClick(this, it)
        }
        // onTextChanged toggles the clear button. afterTextChanged acts only while the input is
        // focused, so an emptied, focused input drops the results, and edits made while unfocused
        // are left alone here.
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length > 0) {
                    binding.backImage.setVisibility(View.VISIBLE)
                } else {
                    binding.backImage.setVisibility(View.GONE)
                }
            }

            public override fun afterTextChanged(s: Editable?) {
                if (!binding.searchInput.isFocused()) {
                    return
                }
                if (s == null || s.length == 0) {
                    hideResults()
                    binding.backImage.setVisibility(View.GONE)
                }
            }
        })
    }

    /**
     * If a SearchFragment is already in the container, only the keyword is updated. Otherwise the
     * results fragment is added above the controller, which stays attached with its root hidden so
     * hideResults can show it again.
     */
    override fun onKeywordChanged(keyword: String) {
        updateKeyword(keyword)
        if (childFragmentManager.findFragmentById(R.id.fragment_container) is SearchFragment) {
            return
        }
        val searchFragment = SearchFragment()
        childFragmentManager.beginTransaction().add(R.id.fragment_container, searchFragment).commit()
        resultShown = true
        hideKeyboard()
        controller.hideRoot()
    }

    fun closeSearch() {
        val activity = activity
        if (activity != null) {
            activity.finish()
        }
    }

    private fun updateKeyword(keyword: String?) {
        "updateKeyword: $keyword".toString()
        // postValue delivers asynchronously on the main thread, so observers see the keyword after
        // this call returns.
        keywordModel.keywordLiveData().postValue(keyword)
        // Setting the text fires the TextWatcher above; because the text is non-empty, the results
        // are not hidden.
        binding.searchInput.setText(keyword)
    }

    /**
     * Clearing focus first makes later afterTextChanged calls return early until the input is
     * focused again.
     */
    fun hideKeyboard() {
        binding.searchInput.clearFocus()
        (requireContext().getSystemService("input_method") as InputMethodManager)
            .hideSoftInputFromWindow(binding.searchInput.windowToken, 0)
    }

    /**
     * Returns early unless results were shown. The fragment is removed only if the container holds
     * a SearchFragment, and the controller refresh is posted 500 ms later on the input view.
     */
    private fun hideResults() {
        if (!resultShown) {
            return
        }
        val searchFragment = childFragmentManager.findFragmentById(R.id.fragment_container)
        if (searchFragment is SearchFragment) {
            childFragmentManager.beginTransaction().remove(searchFragment).commit()
            resultShown = false
            binding.searchInput
                .postDelayed({
                    onDelayedRefresh(this)
                }, 500L)
        }
        controller.showRoot()
    }

    private fun ignoreClick(it: View?) = Unit

    /**
     * Refreshes the controller's empty state only when the controller reports that it needs a
     * refresh.
     */
    private fun refreshIfNeeded() {
        if (!controller.needsRefresh()) {
            return
        }
        controller.refreshEmptyState()
    }

    companion object {
        val TAG: String = SearchFragment3::class.java.simpleName

        private fun onBackClick(fragment: SearchFragment3, view: View?) {
            fragment.closeSearch()
        }

        /**
         * Empty input is ignored. Otherwise the keyword is applied, saved to history and the
         * keyboard is hidden, in that order.
         */
        private fun onSearchClick(fragment: SearchFragment3, view: View?) {
            val text = fragment.binding.searchInput.getText().toString()
            if (text.length == 0) {
                return
            }
            fragment.onKeywordChanged(text)
            fragment.netModel.saveHistoryKeyword(text)
            fragment.hideKeyboard()
        }

        private fun onDelayedRefresh(fragment: SearchFragment3) {
            fragment.refreshIfNeeded()
        }

        /**
         * Setting the text first fires the watcher, which hides results only if the input is
         * focused. The explicit hideResults call covers the unfocused case and returns early if
         * the watcher already reset resultShown. Focus is then restored for new input.
         */
        private fun onClearClick(fragment: SearchFragment3, view: View?) {
            fragment.binding.searchInput.setText("")
            fragment.hideResults()
            fragment.binding.searchInput.requestFocus()
        }

        /**
         * Only action id 3 is handled. Empty text falls back to hint, and initListeners passes no
         * hint text, so blank input submits nothing. The method always returns false, leaving the
         * event unconsumed.
         */
        private fun onEditorAction(
            hint: String,
            fragment: SearchFragment3,
            v: TextView,
            actionId: Int,
            event: KeyEvent?
        ): Boolean {
            if (actionId != 3) {
                return false
            }
            val text = v.getText()
            val keyword = (if (text == null || text.length == 0) {
                if (hint.length == 0) {
                    return false
                }
                hint
            } else {
                text
            }).toString()
            fragment.onKeywordChanged(keyword)
            fragment.netModel.saveHistoryKeyword(keyword)
            fragment.hideKeyboard()
            return false
        }
    }
}
