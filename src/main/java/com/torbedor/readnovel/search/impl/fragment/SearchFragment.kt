/*
 * Drives a three-page search screen on a tabbed pager with its tabs hidden: page 0 is the guide,
 * page 1 suggestions and page 2 results. A search box sits above the pager content. Typing moves
 * to suggestions, clearing the box returns to the guide, and the search action or button runs a
 * query and jumps to results. The view model does the work and receives each child page looked up
 * by its tag. Swiping is disabled, so only setCurrentItem calls change the page.
 */
package com.torbedor.readnovel.search.impl.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.ui.binding.SearchInputBinding
import com.torbedor.utils.Util
import app.config3.withDebounceClick
import app.pagertabs.TabViewPagerFragment
import res.ViewIds
import com.gyf.immersionbar.ImmersionBar
import app.config3.ViewUtils
import search.viewmodel.SearchHostViewModel

class SearchFragment : TabViewPagerFragment(), View.OnClickListener {

    /**
     * Scoped to this fragment, so the view model lives as long as the fragment does and survives
     * configuration changes with it.
     */
    val viewModel by viewModels<SearchHostViewModel>()

    /**
     * Assigned in createContentView; because it is lateinit, reading it before then throws.
     */
    private lateinit var searchBoxBinding: SearchInputBinding

    companion object {
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }

    override val viewPagerFragmentCount: Int get() {
        return 3
    }

    /**
     * Any position other than 0, 1 or 2 falls back to a new guide page.
     */
    override fun createViewPagerFragment(position: Int): Fragment {
        when (position) {
            0 -> return SearchGuideFragment.newInstance()
            1 -> return SearchSugFragment.newInstance()
            2 -> return SearchResultFragment.newInstance()
        }
        return SearchGuideFragment.newInstance()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        // Wraps the base content in a vertical layout whose top padding equals the status bar
        // height, so the search box clears the status bar.
        val rootView = super.createContentView(inflater, container, savedInstanceState)

        val inputLayout = LinearLayout(context)
        inputLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        inputLayout.orientation = LinearLayout.VERTICAL
        // attachToRoot is true, so the search box is added to inputLayout first and sits above the
        // pager content added next.
        searchBoxBinding = SearchInputBinding.inflate(inflater, inputLayout, true)

        inputLayout.addView(rootView)
        return inputLayout
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.back -> {
                requireActivity().onBackPressed()
            }
            ViewIds.clearIv -> {
                // The page is set to the guide before the text is emptied; the empty text then
                // reaches afterTextChanged, which sets page 0 again and hides the clear icon.
                viewModel.setCurrentItem(viewPager, 0)
                searchBoxBinding.searchEditTv.setText("")
            }
            ViewIds.searchSrcText -> {
                var keyWord = ""
                if (searchBoxBinding.searchEditTv.text != null) {
                    keyWord = searchBoxBinding.searchEditTv.text.toString()
                }
                requestSearchData(keyWord, 0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager.isUserInputEnabled = false
        // With three pages, a limit of two keeps every page in range of the current one, so each
        // page stays available to the tag lookups.
        viewPager.offscreenPageLimit = 2
        viewModel.setCurrentItem(viewPager, 0)
        searchBoxBinding.back.withDebounceClick(this)
        searchBoxBinding.searchSrcText.withDebounceClick(this)
        searchBoxBinding.clearIv.withDebounceClick(this)
        // Posted so that the keyboard is requested only after the edit text has been attached and
        // laid out.
        searchBoxBinding.searchEditTv.post {
            showKeyboard()
        }
        searchBoxBinding.searchEditTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs for every edit, including programmatic setText calls, so each keystroke that
            // leaves text issues a new suggestion request.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    requestSugData(s.toString())
                    ViewUtils.showView(searchBoxBinding.clearIv)
                } else {
                    viewModel.setCurrentItem(viewPager, 0)
                    ViewUtils.goneView(searchBoxBinding.clearIv)
                }
            }

        })
        searchBoxBinding.searchEditTv.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener onEditorAction(v, actionId, event)
        }
        searchBoxBinding.searchEditTv.setOnFocusChangeListener { v, hasFocus ->
            onSearchFocusChange(v, hasFocus)
        }
    }

    fun showTabLayout(): Boolean {
        return false
    }

    /**
     * For example, with an empty box and the hint "abc", the search uses "abc" with source type 4
     * instead of fromType; with no hint the method returns without doing anything.
     */
    fun requestSearchData(word: String, fromType: Int) {
        var keyWord = word
        var sourceType = fromType
        // An empty input searches for the hint text instead
        if (TextUtils.isEmpty(word)) {
            if (searchBoxBinding.searchEditTv.hint == null || searchBoxBinding.searchEditTv.hint.isEmpty()) {
                return
            }
            keyWord = searchBoxBinding.searchEditTv.hint.toString()
            sourceType = 4
        }

        // The keyboard is hidden first. The query is then sent with the results page, and the
        // pager moves to page 2. Finally the guide page goes to pullLocalHistoryLabel; either
        // lookup passes null if that page does not exist.
        viewModel.hideKeyBoard(searchBoxBinding.searchEditTv, requireActivity())
        // Pager pages are tagged "f" + position
        viewModel.requestSearchData(
            keyWord,
            sourceType,
            searchBoxBinding.searchEditTv,
            childFragmentManager.findFragmentByTag("f2")
        )
        viewModel.setCurrentItem(viewPager, 2)
        ViewUtils.goneView(searchBoxBinding.clearIv)
        viewModel.pullLocalHistoryLabel(childFragmentManager.findFragmentByTag("f0"))
    }

    fun requestSugData(word: String) {
        // Switches to the suggestion page before making the request, so suggestions for each
        // keystroke are shown on page 1.
        viewModel.setCurrentItem(viewPager, 1)
        viewModel.requestSugData(word, childFragmentManager.findFragmentByTag("f1"))
    }

    private fun onSearchFocusChange(view: View, hasFocus: Boolean) {
        // When the box regains focus and already holds text, it reopens suggestions and shows the
        // clear icon without sending a new request; losing focus changes nothing.
        if (hasFocus) {
            searchBoxBinding.searchEditTv.text?.let {
                if (it.toString().isNotEmpty()) {
                    viewModel.setCurrentItem(viewPager, 1)
                    ViewUtils.showView(searchBoxBinding.clearIv)
                }
            }
        }
    }

    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // IME_ACTION_UNSPECIFIED is accepted as well as the search action. Returning true consumes
        // the event; any other action is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                return true
            }
            var keyWord = ""
            if (searchBoxBinding.searchEditTv.text != null) {
                keyWord = searchBoxBinding.searchEditTv.text.toString()
            }
            requestSearchData(keyWord, 0)
            return true
        }
        return false
    }


    /**
     * This hint is the text searched when the user submits an empty box.
     */
    fun updateEditHint(hint: String) {
        searchBoxBinding.searchEditTv.hint = hint
    }

    private fun showKeyboard() {
        Util.showVirtualKeyboard(context, searchBoxBinding.searchEditTv)
    }
}
