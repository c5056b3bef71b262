/*
 * Shows the user's profile header, two lists of feature cards, a horizontal strip of acceleration
 * time items and an app update flow, all fed by LiveData from MineViewModel. onCreate adds a login
 * listener and onDestroy removes it. onViewCreated starts the observers, attaches the adapters to
 * the freshly found RecyclerViews, registers this fragment as the view model's update callback,
 * fetches a token in the background and logs a page-open event. onResume and setUserVisibleHint
 * refresh the data and sync the "checkUpdate" item with a stored flag. Update-check callbacks are
 * posted to the main thread, which shows a loading dialog and then a toast or an update dialog.
 */
package com.galtenor.kxqp.ui.fragment.me

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.app.util.resource.ResourceUtil
import com.bumptech.glide.Glide
import com.galtenor.kxqp.acctime.VipTimeManager
import com.galtenor.app.util.LogUtil2
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.gs_acc.LiveDataBus
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.ui.data.model.UpdateInfo
import com.galtenor.kxqp.ui.decoration.ItemDividerDecoration
import com.galtenor.kxqp.ui.dialog.LoadingDialog
import com.galtenor.kxqp.util.ApkUpdateUtils2
import com.galtenor.kxqp.util.AppUtils
import com.galtenor.kxqp.util.UpdateDialogManager
import com.galtenor.kxqp.util.UserManager
import com.galtenor.user.account.api.AccountServiceHolder
import com.galtenor.user.account.ui.login.LoginUiManager
import com.cyreno.bytedancebi.bean.BiEventPageOpen
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.R
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The UpdateCallback methods onRequestStart and onUpdateInfoReceived may be called off the main
 * thread, so both post their UI work through ThreadPools.runOnMainThread.
 */
class MeFragment : Fragment(), MineViewModel.UpdateCallback {

    /**
     * Looked up in the current view on every access, so they follow the view when it is recreated;
     * access must come after onCreateView has returned the view.
     */
    private val userIcon: ShapeableImageView?
        get() = view?.findViewById(R.id.me_user_info_icon)

    private val userTitle: TextView?
        get() = view?.findViewById(R.id.me_user_info_title)

    private val userInfoContainer: View?
        get() = view?.findViewById(R.id.user_info_container)

    private val featureRecycler: RecyclerView?
        get() = view?.findViewById(R.id.fragment_me_recycler_view)

    private val orderRecycler: RecyclerView?
        get() = view?.findViewById(R.id.fragment_me_recycler_order)

    private val accelerationTimeRecycler: RecyclerView?
        get() = view?.findViewById(R.id.rv_acceleration_time)

    private val accelerationTimeContainer: View?
        get() = view?.findViewById(R.id.acceleration_time_container)

    /**
     * Scoped to this fragment, and built on first access, which happens in onViewCreated or in the
     * login listener.
     */
    private val viewModel: MineViewModel by lazy {
        ViewModelProvider(this).get(MineViewModel::class.java)
    }

    /**
     * The adapters are created with the fragment, not with its view, so they outlive a destroyed
     * view and are attached again to the new RecyclerViews in onViewCreated. Both lists pass the
     * clicked item's key to viewModel.onItemClick.
     */
    private val featureAdapter = ContentCardAdapter { item ->
        onFeatureItemClick(item)
    }
    private val orderFeatureAdapter = ContentCardAdapter { item ->
        onOrderFeatureItemClick(item)
    }
    private val accelerationTimeAdapter = AccelerationTimeAdapter()
    /**
     * requireActivity throws if no activity is attached, so the first use, in showUpdateChecking,
     * must happen while the fragment is attached.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(requireActivity())
    }

    private val TAG = "MineFragment"

    // Fires after a login, refreshing both the page and the VIP time for the user who is now
    // stored. Added once per fragment and removed in onDestroy.
    private val loginListener = LoginUiManager.LoginListener {
        viewModel.refresh(activity)
        UserManager.getUser()?.let { info -> activity?.let { VipTimeManager.refreshTimeFromServer(it, info) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added in onCreate rather than onViewCreated, so a login that happens while the view is
        // destroyed still refreshes the view model.
        LoginUiManager.getInstance().addLoginListener(loginListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to viewLifecycleOwner, so they detach when the view is
        // destroyed. Values are delivered only once the view lifecycle has started, which comes
        // after the adapters below are attached.
        observeLiveData()

        featureRecycler?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The divider is added only when the drawable resolves. If it doesn't, the list shows
            // without separators.
            AppUtils.getDrawable(R.drawable.item_decoration, requireContext())?.let {
                addItemDecoration(
                    ItemDividerDecoration(requireContext()).apply {
                        setDrawable(it)
                    }
                )
            }
            adapter = featureAdapter
            // Nested scrolling is turned off, so this list does not take part in nested scrolling
            // with a scrolling parent.
            isNestedScrollingEnabled = false
        }

        orderRecycler?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            AppUtils.getDrawable(R.drawable.item_decoration, requireContext())?.let {
                addItemDecoration(
                    ItemDividerDecoration(requireContext()).apply {
                        setDrawable(it)
                    }
                )
            }
            adapter = orderFeatureAdapter
            isNestedScrollingEnabled = false
        }

        accelerationTimeRecycler?.apply {
            // The time items are laid out horizontally, unlike the two vertical feature lists.
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = accelerationTimeAdapter
            isNestedScrollingEnabled = false
        }

        userInfoContainer?.setOnClickListener { onUserInfoClick(it) }
        // The callback is registered before any update check can start from a list click, so the
        // check's start and result reach this fragment.
        viewModel.setCallback(this)
        checkLoginAndFetchToken()
        logPageOpen()
    }

    private fun onUserInfoClick(view: View) {
        viewModel.onItemClick(requireActivity(), "userInfo")
    }

    private fun logPageOpen() {
        val biHelper = BiUploadHelper.getInstance()
        val biEventPageOpen = BiEventPageOpen().apply {
            this.current_page = "我的页面"
            // The last started app's package name fills game_packagename and is also passed to
            // addBiItemGameInfo.
            this.game_packagename = GSUtil.getLastStartApp()
            GSUtil.addBiItemGameInfo(this, GSUtil.getLastStartApp())
        }
        biHelper.uploadPageOpenEvent(biEventPageOpen)
    }

    private fun observeLiveData() {
        viewModel.userInfo.observe(viewLifecycleOwner) { userInfo ->
            renderUserInfo(userInfo)
        }

        viewModel.commonFunctions.observe(viewLifecycleOwner) { list ->
            submitFeatureList(list)
        }

        viewModel.orderFunctions.observe(viewLifecycleOwner) { list ->
            submitOrderFeatureList(list)
        }

        viewModel.timeItems.observe(viewLifecycleOwner) { list ->
            submitAccelerationTimeList(list)
        }

        // Any VIP-consume event triggers a full refresh. The event's payload is ignored by
        // onVipConsumeStateChanged.
        LiveDataBus.get().with("EVENT_VIP_CONSUME_STATE_CHANGED")
            .observeNoReplay(viewLifecycleOwner) { event ->
                onVipConsumeStateChanged(event)
            }
    }

    private fun renderUserInfo(userInfo: MeUserInfo) {
        // There are three icon cases. An empty value shows the default head. A value starting with
        // "http", which includes https, is loaded by Glide with the default as placeholder and
        // error image. Any other value is looked up as a resource by name, falling back to the
        // default if that returns null.
        if (TextUtils.isEmpty(userInfo.icon)) {
            userIcon?.setImageResource(R.drawable.icon_head)
        } else if (userInfo.icon.startsWith("http")) {
            Glide.with(requireContext())
                .load(userInfo.icon)
                .placeholder(R.drawable.icon_head)
                .error(R.drawable.icon_head)
                .into(userIcon!!)
        } else {
            val drawable = ResourceUtil.getDrawable(context, userInfo.icon)
                ?: AppUtils.getDrawable(R.drawable.icon_head, requireContext())
            userIcon?.setImageDrawable(drawable)
        }

        // The title depends on UserManager's login state, not on the userInfo value, so a
        // logged-out user sees the login prompt whatever name the view model sends.
        if (!UserManager.isLoggedIn()) {
            userTitle?.text = getString(R.string.loginorregister)
        } else {
            userTitle?.text = userInfo.name
        }

        viewModel.loadData(activity)
    }

    private fun submitFeatureList(list: List<ContentCardItem>) {
        Log.d(TAG, "mFeatureAdapter submitList size=${list.size} ")
        featureAdapter.submitList(list)
    }

    private fun submitOrderFeatureList(list: List<ContentCardItem>) {
        Log.d(TAG, "mOrderFeatureAdapter submitList size=${list.size} ")
        orderFeatureAdapter.submitList(list)
    }

    private fun submitAccelerationTimeList(list: List<AccelerationTimeItem>) {
        Log.d(TAG, "accelerationTimeItems size=${list.size}")
        accelerationTimeAdapter.submitList(list)
        // The whole container is hidden when the list is empty, not just the RecyclerView.
        accelerationTimeContainer?.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun onVipConsumeStateChanged(event: Any?) {
        viewModel.refresh(activity)
    }

    private fun checkLoginAndFetchToken() {
        if (UserManager.isLoggedIn()) {
            // This coroutine runs on the IO dispatcher in a new scope that is not tied to the
            // fragment's lifecycle. A thrown exception or a null body is logged or ignored, and
            // the coroutine ends without touching the stored user.
            CoroutineScope(Dispatchers.IO).launch {
                val response = try {
                    AccountServiceHolder.getService().fetchToken().execute().body()
                } catch (e: Exception) {
                    Log.w(TAG, "fetchToken failed", e)
                    null
                } ?: return@launch
                if (response.isSuccessful()) {
                    response.data()?.let {
                        // An empty token is dropped, so the stored token is never replaced with an
                        // empty one. Otherwise token and expire are copied onto the current user
                        // and saved through setUser.
                        if (it.token.isEmpty()) {
                            return@launch
                        }
                        UserManager.getUser()?.apply {
                            token = it.token
                            expire = it.expire
                            UserManager.setUser(this)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh runs on every resume. The update-flag check also runs here because
        // setUserVisibleHint may not be called.
        viewModel.refresh(activity)
        checkApkUpdate()
    }

    /**
     * Guards loadPageData so it loads at most once. The flag is set only when a context existed,
     * so a call made before attach is retried on the next visible hint.
     */
    private var pageDataLoaded = false;
    /**
     * This can be called before the fragment is attached. In that case context is null and
     * loadPageData does nothing yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadPageData()
            checkApkUpdate()
        }
    }

    private fun loadPageData() {
        if (pageDataLoaded) {
            return
        }
        LogUtil2.d(TAG, "loadPageData")
        context?.let { viewModel.loadData(it) }
        pageDataLoaded = context != null
    }

    /**
     * Caches the flag last pushed to the adapter, so setItemChecked runs only on a change. For
     * example, the cache starts false; a stored true pushes true; a later call that still reads
     * true does nothing.
     */
    private var updateChecked = false
    private fun checkApkUpdate() {
        val ctx = context ?: return
        val sp = SpUtils.getInstance(ctx, "sp_apk_update_")
        val checked = sp.getBoolean("sp_key_apk_update_", false)
        // 更新标记变化时刷新“检查更新”条目
        if (updateChecked != checked) {
            updateChecked = checked
            featureAdapter.setItemChecked("checkUpdate", checked)
        }
    }

    private fun onFeatureItemClick(item: ContentCardItem) {
        Log.d(TAG, "onFeatureItemClick: id=${item.key}")
        viewModel.onItemClick(requireActivity(), item.key)
    }

    private fun onOrderFeatureItemClick(item: ContentCardItem) {
        Log.d(TAG, "onOrderFeatureItemClick: id=${item.key}")
        viewModel.onItemClick(requireActivity(), item.key)
    }

    /**
     * Posts to the main thread because the view model may call this from a worker thread.
     */
    override fun onRequestStart() {
        ThreadPools.runOnMainThread {
            showUpdateChecking()
        }
    }

    private fun showUpdateChecking() {
        loadingDialog.showMessage(getString(R.string.check_update))
    }

    override fun onUpdateInfoReceived(updateInfo: UpdateInfo?) {
        Log.d(TAG, "endCheck: updateInfo=$updateInfo")
        ThreadPools.runOnMainThread {
            handleUpdateInfo(updateInfo)
        }
    }

    private fun handleUpdateInfo(updateInfo: UpdateInfo?) {
        loadingDialog.dismiss()
        // A null info means the network was unusable. An info with an empty vername means the app
        // is already the newest version. Any other info opens the update dialog.
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.vername)) {
            val msgRes = if (updateInfo == null) R.string.net_unusable else R.string.this_is_new_version
            Toast.makeText(activity, msgRes, Toast.LENGTH_LONG).show()
        } else {
            UpdateDialogManager.getInstance().showUpdateDialog(activity, updateInfo)
            // The listener is set after the dialog is shown. When the user accepts, the chosen
            // info is passed to downloadUpdate.
            UpdateDialogManager.getInstance().setUpdateListener { info ->
                downloadUpdate(info)
            }
        }
    }

    private fun downloadUpdate(info: UpdateInfo?) {
        // The download starts only when an MD5 is present. The MD5 is saved under "MD5" in
        // "download_sp" before startOrResumeDownload receives the link.
        if (info != null && !TextUtils.isEmpty(info.md5)) {
            SpUtils.getInstance(activity, "download_sp").putString("MD5", info.md5)
            ApkUpdateUtils2.startOrResumeDownload(activity, info.link)
        }
    }

    override fun onDestroyView() {
        // 释放Adapter资源
        accelerationTimeAdapter.releaseAll()

        super.onDestroyView()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate, so the listener lives exactly as long as the
        // fragment.
        LoginUiManager.getInstance().removeLoginListener(loginListener)
        super.onDestroy()
    }
}
