/*
 * Shows a bottom sheet listing a game's VIP proxy regions, loads them off the main thread and
 * saves the region the user taps. It needs the two-argument constructor, because showDialog reads
 * the FragmentManager and fillContent reads gameInfo. fillContent inflates the layout and calls
 * loadLines. That load reads the regions on the io pool, builds ShowAreaBean lists, and posts
 * either the failure view or showLines back to the main thread. markSelectedLine and isLineChanged
 * read the same encrypted per-package preference key that selectLine writes. selectLine then
 * reports 0 to the result listener when the region is unchanged and 1 when it differs; a missing
 * entry reports 2.
 */
package com.galtenor.kxqp.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.app.util.LogUtil2
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.ui.adapter.LineAdapter
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.data.model.ShowAreaBean
import com.galtenor.kxqp.ui.data.model.ShowAreas
import com.galtenor.kxqp.ui.vip.VipManager
import com.galtenor.kxqp.ui.widget.NoScrollGridView
import com.galtenor.kxqp.ui.widget.ProgressWheel
import com.galtenor.kxqp.util.ProxyConfigUtil
import com.cyreno.rapid.R

class SelectGameLineDialog() : BottomDialogFragment() {

    private lateinit var gridView: NoScrollGridView
    private lateinit var fragmentManager: FragmentManager
    private lateinit var gameInfo: GameInfo
    /**
     * Set through setResultListener; while it is null, every result is dropped.
     */
    private var callback: ((SelectGameLineDialog, Int) -> Unit)? = null
    private var dismissListener: ((SelectGameLineDialog) -> Unit)? = null
    private var vipManager: VipManager? = null
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    private lateinit var pb: ProgressWheel
    private lateinit var failView: View
    private lateinit var cotent: View

    private var loadOnCreate = true

    private lateinit var adapter: LineAdapter

    private val mContext: Context get() = context

    companion object {}

    /**
     * Fills the lateinit fields that showDialog and fillContent read; the no-arg constructor
     * leaves them unset.
     */
    constructor(fm: FragmentManager, gameInfo: GameInfo) : this() {
        this.fragmentManager = fm
        this.gameInfo = gameInfo
    }

    /**
     * Returns this so the call can be chained straight into showDialog.
     */
    fun setResultListener(listener: ((SelectGameLineDialog, Int) -> Unit)): SelectGameLineDialog {
        callback = listener
        return this
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        dismissListener?.invoke(this)
    }

    fun showDialog() {
        LogUtil2.d("SelectGameLineDialog", "show, pkg=${gameInfo.packageName}")
        show(fragmentManager, "")
        BiAction.reportDialogShow(HashMap<String, String>().apply {
            put("dialog_type", "弹窗")
            put("dialog_name", "加速页_节点区域选择弹窗")
        })
    }

    override fun fillContent(content: FrameLayout?) {
        // If the fragment is recreated through the no-arg constructor, gameInfo is never set, so
        // the dialog closes rather than throw on access.
        if (!this::gameInfo.isInitialized) {
            dismiss()
            return
        }
        vipManager = VipManager.getInstance(mContext)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_game_line, null)
        pb = view.findViewById(R.id.progress_bar)
        gridView = view.findViewById(R.id.gv_high_speed)
        failView = view.findViewById(R.id.get_line_fail)
        cotent = view.findViewById(R.id.content_parent)
        // The failure view doubles as the retry button and reruns the same load.
        failView.setOnClickListener {
            onRetryClick(it)
        }
        content?.addView(view)
        loadLines()
    }

    private fun onRetryClick(it: View) {
        loadLines()
    }

    /**
     * Each call queues a separate background load, so repeated retry taps can queue several.
     */
    private fun loadLines() {
        ThreadPool.io {
            loadLinesInBackground()
        }
    }

    /**
     * Runs on the io pool and touches views only through ThreadPool.mainThread posts. A null or
     * empty result leads to the failure state.
     */
    private fun loadLinesInBackground() {
        val regionsBean =
            ProxyConfigUtil.loadRegions(mContext, gameInfo.packageName)
        if (regionsBean == null || !regionsBean.isNotEmpty()) {
            ThreadPool.mainThread {
                showFailState()
            }
        } else {
            val showAreas = ShowAreas()
            val showAreaBeans: MutableList<ShowAreaBean> = ArrayList()
            showAreas.normal = showAreaBeans
            Log.d("SelectGameLineDialog", "initGameLines: commonSize=" + regionsBean.common?.size)
            // Each entry becomes a display bean carrying region, name and recommend. For example,
            // three common entries give three beans in the same order.
            for (regionBean in regionsBean.common!!) {
                ShowAreaBean().apply {
                    region = regionBean.region
                    name = regionBean.name
                    recommend = regionBean.recommend
                }.let {
                    showAreaBeans.add(it)
                }
            }

            val showAreaVipBeans: MutableList<ShowAreaBean> = ArrayList()
            showAreas.vip = showAreaVipBeans
            Log.d("SelectGameLineDialog", "initGameLines: commonSize=" + regionsBean.vip?.size)
            for (regionBean in regionsBean.vip!!) {
                ShowAreaBean().apply {
                    region = regionBean.region
                    name = regionBean.name
                    recommend = regionBean.recommend
                }.let {
                    showAreaVipBeans.add(it)
                }
            }
            // Both lists are stored in ShowAreas, but showLines displays only the vip list.
            ThreadPool.mainThread {
                showLines(showAreas)
            }
        }
    }

    /**
     * Hides the spinner and the content and shows the retry view.
     */
    private fun showFailState() {
        failView.visibility = View.VISIBLE
        pb.visibility = View.INVISIBLE
        cotent.visibility = View.INVISIBLE
    }

    private fun showLines(showAreas: ShowAreas) {
        // The load finishes later; if the fragment has been detached by then, the views are left
        // alone.
        if (isDetached) {
            return
        }
        failView.visibility = View.INVISIBLE
        pb.visibility = View.INVISIBLE
        cotent.visibility = View.VISIBLE
        // Keeps the built lists on the shared gameInfo object.
        gameInfo.showAreas = showAreas
        adapter = LineAdapter(mContext)
        gridView.adapter = adapter
        val pkg = gameInfo.packageName
        adapter.setData(markSelectedLine(pkg, showAreas.vip))

        // The position indexes the same vip list that was given to the adapter, so grid cell n
        // maps to vip[n].
        gridView.setOnItemClickListener { parent, view, position, id ->
            val vip = showAreas.vip
            selectLine(vip?.get(position))
        }
    }

    /**
     * Clears every isChecked flag first, so flags from an earlier load do not survive. It then
     * checks the one bean whose region equals the stored region and stops at the first match. A
     * null list is replaced by an empty one.
     */
    private fun markSelectedLine(pkg: String, showAreaBeans: List<ShowAreaBean>?): List<ShowAreaBean> {
        val tmpVipAreas = showAreaBeans ?: ArrayList()
        val sp = SpUtils.getInstance(mContext, "sp_vip_related")
        for (bean in tmpVipAreas) {
            bean.isChecked = false
        }
        val lastHighSpeedName = SpUtils.getStringSPValueWithAesDecript(sp.sp,
                "SP_KEY_VIP_SELECTED_HIGH_SPEED_LINE_" + pkg, "")
        var hasChecked = false
        if (!TextUtils.isEmpty(lastHighSpeedName)) {
            for (bean in tmpVipAreas) {
                if (lastHighSpeedName == bean.region) {
                    bean.isChecked = true
                    hasChecked = true
                    break
                }
            }
        }
        // Example: the stored value is empty or names a region no longer in the list, so the first
        // entry is checked; an empty list leaves nothing checked.
        if (!hasChecked && tmpVipAreas.isNotEmpty()) {
            tmpVipAreas[0].isChecked = true
        }
        Log.d("SelectGameLineDialog", "getLastSelectedLine: tmpVipAreasSize=" + tmpVipAreas.size)
        return tmpVipAreas
    }


    private fun notifyCancelled() {
        callback?.invoke(this, 2)
    }

    /**
     * Compares the stored region with the candidate's region. A null candidate has a null region,
     * which never equals the stored string, so the result is true.
     */
    private fun isLineChanged(highSpeedLine: ShowAreaBean?): Boolean {
        val lastHighSpeedName = SpUtils.getStringSPValueWithAesDecript(SpUtils.getInstance(mContext, "sp_vip_related")
                .sp, "SP_KEY_VIP_SELECTED_HIGH_SPEED_LINE_" + gameInfo.packageName, "")
        return lastHighSpeedName != highSpeedLine?.region
    }

    private fun selectLine(highSpeedLine: ShowAreaBean?) {
        if (highSpeedLine == null) {
            LogUtil2.d("SelectGameLineDialog", "selectHighSpeedLine highSpeedLine=null error, pkg=${gameInfo.packageName}")
            dismiss()
            notifyCancelled()
            return
        }
        // Must be read before the write below; afterwards the stored value would always equal the
        // new region and the result would always be 0.
        val lineChanged = isLineChanged(highSpeedLine)

        val sp = SpUtils.getInstance(mContext, "sp_vip_related")
        SpUtils.setStringSPValueWithAesEncripty(sp.sp,
            "SP_KEY_VIP_SELECTED_HIGH_SPEED_LINE_" + gameInfo.packageName,
            highSpeedLine.region)
        // The dialog is dismissed, and the click reported, before the callback runs, so the
        // listener sees a dismissed dialog.
        dismiss()
        reportButtonClick("加速页_节点区域选择弹窗_" + highSpeedLine.name, "打开")
        if (!lineChanged) {
            callback?.invoke(this, 0)
        } else {
            callback?.invoke(this, 1)
        }
    }

    /**
     * 按钮点击上报
     * @param buttonName 按钮名称
     * @param buttonFunction 按钮作用
     */
    private fun reportButtonClick(buttonName: String, buttonFunction: String) {
        BiAction.reportClickEvent(HashMap<String, String>().apply {
            put("game_packagename", gameInfo.packageName)
            put("dialog_name", "加速页_节点区域选择弹窗")
            put("page_type", "弹窗页")
            put("button_name", buttonName)
            put("button_function", buttonFunction)
        })
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Clears viewCache whenever the view hierarchy is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
