/*
 * Runs a game search screen that shows a hot-search fragment first and stacks a keyword-result
 * fragment over it when a search runs. Both the keyboard search action and a hot-search pick end
 * in performSearch, which checks the input and network, reports to BiAction, then adds or reuses
 * the result fragment. The result fragment goes on the back stack, so back navigation, or clearing
 * the input, pops it and returns to the hot list. currentPage is pushed to BiAction by
 * setCurrentPage and sent by reportPageView.
 */
package com.galtenor.kxqp.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.ui.fragment.HotSearchFragment
import com.galtenor.kxqp.ui.fragment.KeywordSearchFragment
import com.galtenor.user.account.util.NetworkUtil
import com.cyreno.rapid.R

class GameSearchActivity : BaseStorageActivity(), View.OnClickListener {

    /**
     * Created in initFragments but attached to the container only on the first performSearch,
     * which may swap this reference for the instance found under its tag.
     */
    private lateinit var resultFragment: KeywordSearchFragment
    /**
     * The lookup is deferred to first use, after setContentView has inflated the layout.
     */
    private val searchInputLazy = lazy { findViewById<EditText>(R.id.search_input_txt) }
    private var currentPage = ""
    private lateinit var hotSearchFragment: HotSearchFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_search)
        findViewById<View>(R.id.back_btn).setOnClickListener(this)
        // initFragments must run before setupSearchListeners, which registers a callback on
        // hotSearchFragment and would throw on the unassigned lateinit property otherwise.
        initFragments()
        setupSearchListeners()
        reportPageView()
    }

    private fun setupSearchListeners() {
        val activity = this
        getSearchInput().setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard path hands the result fragment a fixed value, whereas the
                // hot-search callback hands it the picked item's id.
                activity.resultFragment.setKeyword("")
                activity.performSearch()
            }
            false
        }
        getSearchInput().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clearing the input while results are attached pops the result fragment. The
                // isInitialized check stops an early text change from reading the unassigned
                // property.
                if (s.isNullOrEmpty() && this@GameSearchActivity::resultFragment.isInitialized) {
                    if (resultFragment.isAdded) {
                        onBackPressed()
                    }
                }
            }
        })

        hotSearchFragment.setSearchCallback { keyword, id ->
            getSearchInput().setText(keyword)
            getSearchInput().setSelection(keyword.length)
            resultFragment.setKeyword(id)
            performSearch()
        }
    }

    private fun initFragments() {
        // Lookup by tag reuses a fragment the FragmentManager restored after recreation instead of
        // adding a second one.
        val existingHotFragment = supportFragmentManager.findFragmentByTag("HotSearchFragment")
        hotSearchFragment = if (existingHotFragment != null) {
            existingHotFragment as HotSearchFragment
        } else {
            HotSearchFragment.newInstance().also {
                supportFragmentManager.beginTransaction()
                    .add(R.id.container, it, "HotSearchFragment")
                    .commit()
            }
        }
        val existingFragment = supportFragmentManager.findFragmentByTag("GameSearchResultFragment")
        resultFragment = if (existingFragment != null) {
            existingFragment as KeywordSearchFragment
        } else {
            KeywordSearchFragment.newInstance()
        }
    }

    private fun getSearchInput(): EditText = searchInputLazy.value

    override fun onResume() {
        super.onResume()
        hotSearchFragment.reload()
        // Passing null keeps the stored page and only re-sends it to BiAction.
        setCurrentPage(null)
    }

    fun performSearch() {
        hideInputkeyBoard(getSearchInput())
        val keyword = getSearchInput().text.toString()
        // Whitespace-only input such as "   " trims to empty and stops with a toast. Otherwise the
        // untrimmed text is used, so " abc " is searched as " abc ".
        if (keyword.trim().isEmpty()) {
            Toast.makeText(this, resources.getString(R.string.err_no_search_keyword), Toast.LENGTH_SHORT).show()
            return
        }
        // This runs before the network check, so the hot-search fragment still receives the
        // keyword when the search is then abandoned offline.
        showKeyword(keyword)
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(applicationContext, resources.getString(R.string.net_unusable), Toast.LENGTH_SHORT).show()
            return
        }

        val paramForStatic: HashMap<String, String> = HashMap()
        paramForStatic["keyword_search"] = keyword
        paramForStatic["search_way"] = resultFragment.getSearchWay()
        paramForStatic["is_succeed"] = ""
        paramForStatic["is_research_result"] = ""
        BiAction.reportSearch(paramForStatic)

        // Flushes earlier asynchronous commits so the tag lookup and isAdded below see the
        // fragment left by a previous search.
        supportFragmentManager.executePendingTransactions()
        val existingFragment = supportFragmentManager.findFragmentByTag("GameSearchResultFragment")
        if (existingFragment is KeywordSearchFragment) {
            resultFragment = existingFragment
        }
        // 检查 fragment 是否已经被添加到 FragmentManager，避免重复事务导致异常。
        if (!resultFragment.isAdded) {
            // A failed transaction is only logged, and search below still runs on the fragment.
            try {
                supportFragmentManager.beginTransaction()
                    .add(R.id.container, resultFragment, "GameSearchResultFragment")
                    .addToBackStack("GameSearchResultFragment")
                    .commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        resultFragment.search(keyword)
        setCurrentPage("")
        BiAction.setExposeArea("")
        reportPageView()
    }

    fun showKeyword(keyword: String) {
        hotSearchFragment.search(keyword)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.back_btn) {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Clearing the text fires the TextWatcher, which calls onBackPressed again only if the
        // result fragment is still added after the pop above.
        getSearchInput().setText("")
        if ("" != currentPage) {
            setCurrentPage("")
            reportPageView()
            resultFragment.reset()
        }
    }

    /**
     * A null argument leaves currentPage unchanged, and either way the current value is pushed to
     * BiAction.
     */
    private fun setCurrentPage(currentPage: String?) {
        if (currentPage != null) {
            this.currentPage = currentPage
        }
        BiAction.setCurrentPage(this.currentPage)
    }

    private fun reportPageView() {
        val paramForStatic: HashMap<String, String> = HashMap()
        paramForStatic["current_page"] = currentPage
        paramForStatic["page_function_name"] = ""
        BiAction.reportPageOpen(paramForStatic)
    }
}
