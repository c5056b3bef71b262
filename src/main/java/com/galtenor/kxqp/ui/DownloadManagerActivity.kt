/*
 * Shows the games supplied by DownloadManagerPresenter in a pull-to-refresh list, with a loading
 * view and an empty-state view. The presenter loads data on every resume and every refresh, and
 * hands results back through setLoading and showGameList. On pause, the activity records every
 * listed game in the sp_download_tips sets. DownloadTipsManager reads those sets and no longer
 * reports a tip for a game once it is in them.
 */
package com.galtenor.kxqp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.ui.adapter.GameListAdapter
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.presenter.DownloadManagerPresenter
import com.galtenor.kxqp.util.AppInfoUtils
import com.cyreno.rapid.R
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter

class DownloadManagerActivity : BaseStorageActivity(), DownloadManagerPresenter.DownloadManagerView {

    /**
     * These views resolve on first use, so they are valid only after setContentView in onCreate.
     */
    val listView by lazy { findViewById<LRecyclerView>(com.cyreno.rapid.R.id.list_item) }
    val backView by lazy { findViewById<View>(R.id.iv_back) }
    val noDataView by lazy { findViewById<View>(R.id.tv_no_data) }
    val loadingView by lazy { findViewById<View>(R.id.loading_view) }

    lateinit var adapter: GameListAdapter
    lateinit var wrapAdapter: LRecyclerViewAdapter
    lateinit var presenter: DownloadManagerPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_down_load_manager)
        initViews()
        // Must run after initViews, which assigns the lateinit wrapAdapter and presenter that the
        // listeners use.
        bindListeners()

        val map: HashMap<String, String> = HashMap()
        map["current_page"] = ""
        map["page_function_name"] = "允许直接下载"
        BiAction.reportPageOpen(map)
    }

    private fun bindListeners() {
        backView.setOnClickListener {
            finish()
        }
        wrapAdapter.setOnItemClickListener { view, position ->
            val intent = Intent(this, GameDetailsActivity::class.java)
            // The clicked position indexes the adapter's data list, giving the package name and
            // button status passed to the details screen.
            intent.putExtra(GameDetailsActivity.getPkgExtraKey(), adapter.getDataList()[position].packageName)
            intent.putExtra(GameDetailsActivity.getBtnStatusExtraKey(), adapter.getDataList()[position].getButtonStatus())
            startActivity(intent)
        }
        listView.setOnRefreshListener {
            // Each pull-to-refresh queries installed packages again before the presenter reloads
            // the list.
            AppInfoUtils.getInstalledPackages(packageManager, activityContext, true)
            presenter.loadData()
        }
    }

    private fun initViews() {
        listView.layoutManager = LinearLayoutManager(this)
        adapter = GameListAdapter(this, this, supportFragmentManager, 4, false)
        wrapAdapter = LRecyclerViewAdapter(adapter)
        listView.adapter = wrapAdapter
        presenter = DownloadManagerPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        // Because the list is reloaded on every resume, it is rebuilt after returning from the
        // details screen.
        presenter.loadData()
        BiAction.setCurrentPage("")
    }

    override fun showGameList(list: List<GameInfo>) {
        // refreshComplete receives the new item count, which ends the refresh state. The old items
        // are cleared before either the empty view or the new items are shown.
        listView.refreshComplete(list.size)
        adapter.clear()
        if (list.isEmpty()) {
            noDataView.visibility = View.VISIBLE
            listView.visibility = View.INVISIBLE
        } else {
            listView.visibility = View.VISIBLE
            noDataView.visibility = View.INVISIBLE
            adapter.addAll(list)
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun setLoading(load: Boolean) {
        // Ending a load only hides the loading view; showGameList decides whether the list or the
        // empty view becomes visible.
        if (load) {
            listView.visibility = View.INVISIBLE
            noDataView.visibility = View.INVISIBLE
        }
        loadingView.visibility = if (load) View.VISIBLE else View.INVISIBLE
    }

    override fun onPause() {
        super.onPause()
        // 保存更新提示状态
        val context: Context = this
        val updateSet = SpUtils.getInstance(context, "sp_download_tips")
            .getSet("sp_key_download_tips_update", linkedSetOf<String>())
        val installSet = SpUtils.getInstance(context, "sp_download_tips")
            .getSet("sp_key_download_tips_install", linkedSetOf<String>())

        // Each listed game goes into exactly one set. An installable game that is not installed
        // goes to the install set. A game needing an update goes to the install set if the update
        // can be installed, and to the update set otherwise. Every other game goes to the update
        // set. For example, a game whose update cannot be installed ends up in the update set,
        // which is the set DownloadTipsManager checks for it.
        adapter.getDataList().forEach {
            when {
                it.canInstalled(context) && !it.isInstalled() -> installSet.add(
                    it.packageName
                )
                it.needAndCanUpdate(context) ->
                    if (it.isUpdateCanInstalled(context)) installSet.add(it.packageName)
                    else updateSet.add(it.packageName)
                else -> updateSet.add(it.packageName)
            }
        }
        // An empty set is not written, so the stored key keeps its previous value.
        if (updateSet.isNotEmpty()) {
            SpUtils.getInstance(context, "sp_download_tips").putSet("sp_key_download_tips_update", updateSet)
        }
        if (installSet.isNotEmpty()) {
            SpUtils.getInstance(context, "sp_download_tips").putSet("sp_key_download_tips_install", installSet)
        }
    }
}
