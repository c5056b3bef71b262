/*
 * Shows the detail page for a single game, identified by a package name read from either a VIEW
 * deep link's query or an intent extra. onCreate parses that name and asks GameDetailsPresenter to
 * load details. The presenter reads the name back through getPkgName and answers with
 * onDetailsInfoLoaded, which fills every view, attaches the adapters and sets up the video player
 * or the layout without it. The shared gameInfo object is attached to the presenter on load and on
 * resume, and detached on pause. The download and install callbacks keep it current for the
 * download button while the page stays open.
 */
package com.galtenor.kxqp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.support.GameAccelerator
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.ui.adapter.GameListAdapter2
import com.galtenor.kxqp.ui.data.model.GameDetailsInfo
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.decoration.LeftOffsetDecoration
import com.galtenor.kxqp.ui.presenter.GameDetailsPresenter
import com.galtenor.kxqp.ui.widget.DownloadProgressButton
import com.galtenor.kxqp.ui.widget.GameInfoProgressView
import com.galtenor.kxqp.ui.widget.video.NiceVideoPlayer
import com.galtenor.kxqp.ui.widget.video.VideoController
import com.galtenor.kxqp.ui.widget.video.VideoPlayerManager
import com.galtenor.kxqp.util.AutoAccHelper
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.kxqp.wxjump.WxAssistantJump
import com.cyreno.rapid.R
import com.google.android.material.tabs.TabLayout

class GameDetailsActivity : BaseStorageActivity(), View.OnClickListener, GameAccelerator.DownloadStateListener,
    GameDetailsPresenter.PresenterCallback {
    /**
     * Every view is resolved lazily on first access, so none of these may be read before
     * setContentView runs in onCreate.
     */
    val contentView: View by lazy { findViewById(R.id.content) }
    val loadingView: View by lazy { findViewById(R.id.loading) }
    val backButton: View by lazy { findViewById(R.id.iv_back) }
    val actionRootView : View by lazy{ findViewById(R.id.ll_action_root)}
    val nameView: TextView by lazy { findViewById(R.id.tv_name) } //游戏name
    private val titleDownloadButton: DownloadProgressButton by lazy { findViewById(R.id.title_download) }
    val nestedScrollView: NestedScrollView by lazy { findViewById(R.id.nested) }
    val feGroupView: View  by lazy { findViewById(R.id.fe_group) }//视频控制器整体
    val gameImageView: View  by lazy { findViewById(R.id.iv_game) } //游戏图片
    val videoPlayer: NiceVideoPlayer by lazy { findViewById(R.id.videoPlayer) }
    val gameIconView: ImageView by lazy { findViewById(R.id.game_icon) }
    val gameNameView: TextView by lazy { findViewById(R.id.game_name) }
    val gamePublisherView: TextView by lazy { findViewById(R.id.game_publisher) }
    val shareButton: TextView by lazy { findViewById(R.id.btn_share) }
    val gpRatingView: TextView by lazy { findViewById(R.id.gp_rating_content) }
    val downloadButton: GameInfoProgressView by lazy { findViewById(R.id.btn_download) }
    private val tabsView: TabLayout  by lazy { findViewById(R.id.tabs) }
    val gameTagList: RecyclerView by lazy { findViewById(R.id.game_tag) }
    val gameImgList: RecyclerView by lazy { findViewById(R.id.game_img) }
    val wechatAssistantView: TextView  by lazy { findViewById(R.id.tv_wechat_assistant) }
    val wechatGroupView: TextView  by lazy { findViewById(R.id.tv_wechat_group) }
    val gameCdkView: TextView  by lazy { findViewById(R.id.tv_game_cdk) }
    val gameDescView: TextView  by lazy { findViewById(R.id.game_desc) }
    val collapseButton: TextView  by lazy { findViewById(R.id.btn_collapse) }
    val compatibleTitleView: TextView by lazy { findViewById(R.id.compatible) }//手机兼容  name
    val compatibleContentView: TextView by lazy { findViewById(R.id.compatible_content) } //手机兼容   内容
    val downloadCountTitleView: TextView by lazy {findViewById(R.id.download_count_title)}
    val downloadCountContentView: TextView by lazy {findViewById(R.id.download_count_content)}
    val currentVersionTitleView: TextView by lazy {findViewById(R.id.current_version_title)}
    val currentVersionContentView: TextView by lazy {findViewById(R.id.current_version_content)}
    val apkSizeTitleView: TextView by lazy {findViewById(R.id.apk_size)}
    val apkSizeContentView: TextView by lazy {findViewById(R.id.apk_size_content)}
    val publisherTitleView: TextView by lazy {findViewById(R.id.publisher_title)}
    val publisherContentView: TextView by lazy {findViewById(R.id.publisher_content)}
    val developTitleView: TextView by lazy {findViewById(R.id.develop_title)}
    val developContentView: TextView by lazy {findViewById(R.id.develop_content)}
    val detailsInfoTitleView: TextView by lazy {findViewById(R.id.details_info_title)}

    /**
     * Becomes true only when a VIEW intent carries a non-null data URI.
     */
    private var hasIntentData = false
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so both must see the same
     * instance.
     */
    private lateinit var lifecycleHelper : AutoAccHelper

    /**
     * Stays empty until parseIntent runs; getPkgName hands this value to the presenter, so
     * loadDetails must come after parsing.
     */
    private var gamePkgName: String = ""
    lateinit var detailsInfo: GameDetailsInfo
    /**
     * Built during construction with this activity as its callback, before onCreate and before any
     * view exists.
     */
    private val presenter = createPresenter()

    //标签列表
    private val tagAdapter: GameListAdapter2 = GameListAdapter2(GameListAdapter2.ListMode.tagMode())
    //图片列表
    private val imgAdapter: GameListAdapter2 = GameListAdapter2(GameListAdapter2.ListMode.imgMode())
    /**
     * Assigned either by onDetailsInfoLoaded from the cache or by any matching download callback.
     * Every reader checks isInitialized first, because a page whose details never loaded leaves it
     * unset.
     */
    lateinit var gameInfo : GameInfo
    /**
     * Reset in initRecyclerViews, so the reported page duration counts from view setup rather than
     * from object construction.
     */
    private var startTime = System.currentTimeMillis()
    /**
     * Passed to AutoAccHelper.register as its delay argument.
     */
    private val delayMillis = 300
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_details)
        initRecyclerViews()
        refresh()
        bindClickListeners()
        lifecycleHelper = AutoAccHelper(this)
        // Both lists are set up before refresh, so the adapters can be attached later without
        // redoing layout managers or decorations.
        lifecycleHelper.register(this ,delayMillis)
        //bi
        val biMap = hashMapOf<String,String>()
        biMap["current_page"] = ""
        // A btn_status extra of 1 gets its own page_function_name label. A missing extra defaults
        // to 0 and falls into the else branch, like every value other than 1 and 3.
        when(intent?.getIntExtra(BTN_STATUS_EXTRA_KEY,0)){
            3 -> {
                biMap["page_function_name"] = ""
            }
            1 -> {
                biMap["page_function_name"] = "允许直接下载"
            }
            else -> {
                biMap["page_function_name"] = ""
            }
        }
        // Holds whatever parseIntent produced, which may be empty when a deep link had no pkg
        // query parameter.
        biMap["game_packagename"] = gamePkgName
        BiAction.reportPageOpen(biMap)
        BiAction.reportEnterGamePage()
    }


    /**
     * 初始化
     */
    private fun initRecyclerViews(){
        startTime = System.currentTimeMillis()
        // Nested scrolling is switched off so these horizontal lists inside the NestedScrollView
        // do not take over its vertical scroll.
        gameTagList.isNestedScrollingEnabled = false
        gameTagList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        gameTagList.addItemDecoration(LeftOffsetDecoration(2f))
        gameImgList.isNestedScrollingEnabled = false
        gameImgList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        gameImgList.addItemDecoration(LeftOffsetDecoration(4f))
    }
    /**
     * Parses the intent before loading, because the presenter fetches details for the package name
     * returned by getPkgName.
     */
    fun refresh(){
        parseIntent()
        presenter.loadDetails()
        bindClickListeners()

    }

    private fun parseIntent() {
        // A deep link takes the name from the URI's pkg query parameter and never finishes the
        // page, even when the parameter is absent. An explicit launch takes it from the extra and
        // closes with a toast when that is empty.
        if (Intent.ACTION_VIEW == intent?.action) {
            val uri = intent.data
            if (uri != null) {
                gamePkgName = uri.getQueryParameter(Companion.PKG_EXTRA_KEY) ?: ""
                hasIntentData = true
            }
        } else {
            gamePkgName = intent?.getStringExtra(Companion.PKG_EXTRA_KEY) ?: ""
            if (TextUtils.isEmpty(gamePkgName)) {
                ToastUtil.showToast(applicationContext, resources.getString(R.string.game_details_no_pkg))
                // finish only schedules the close, so refresh still goes on to call loadDetails
                // with the empty name.
                finish()
            }
        }
    }

    /**
     * Every listed view routes to onClick below, which dispatches on the view id.
     */
    fun bindClickListeners() {
        backButton.setOnClickListener(this)
        shareButton.setOnClickListener(this)
        wechatAssistantView.setOnClickListener(this)
        wechatGroupView.setOnClickListener(this)
        gameCdkView.setOnClickListener(this)
        collapseButton.setOnClickListener(this)
        downloadButton.setOnClickListener(this)
    }

    override fun onDetailsInfoLoaded(info: GameDetailsInfo) {
        detailsInfo = info
        // The !! throws if the loaded details carry no pkgname. The cached GameInfo is attached to
        // the presenter, then takes the server's button status and text before the download button
        // is bound.
        gameInfo = GameInfoCache.getOrLoadGameInfo(this,info.pkgname!! )
        presenter.attachGameInfo(gameInfo)
        gameInfo.buttonStatus = info.buttonStatus
        gameInfo.buttonText = info.buttonText
        nameView.text = info.name
        // Posted so the check runs after the title has been laid out and its Layout exists.
        nameView.post { adjustTitlePadding() }
        Glide.with(this).load(info.icon).placeholder(R.drawable.icon)
            .into(gameIconView)
        gameNameView.text=info.name
        if(!info.publisher.isNullOrEmpty()){
            gamePublisherView.visibility = View.VISIBLE
            gamePublisherView.text=String.format(resources.getString(R.string.game_publisher),info.publisher)
        }else{
            gamePublisherView.visibility = View.GONE
        }
        if(!info.star.isNullOrEmpty()){
            // star must parse as a number; a non-numeric string would make toFloat throw
            // NumberFormatException.
            gpRatingView.text = String.format(resources.getString(R.string.gp_rating_content), info.star!!.toFloat())
        }

        // Gives the download button the fresh gameInfo, then binds it to this activity and the
        // fragment manager.
        refreshGameInfo()
        bindProgressView()
        gameDescView.text =info.content
        // Adapters are attached only once, so a second load only pushes new data into the same
        // instances.
        if(gameTagList.adapter == null){
            gameTagList.adapter  = tagAdapter
        }
        tagAdapter.setData(info)
        if(gameImgList.adapter == null){
            gameImgList.adapter  = imgAdapter
        }
        imgAdapter.setData(info)
        //内容介绍
        updateCompatibility(info.compatibility)
        // The download-count row is always hidden here, so it never makes the section title below
        // visible.
        downloadCountTitleView.visibility = View.GONE
        downloadCountContentView.visibility = View.GONE
        if(!info.version.isNullOrEmpty()){
            currentVersionTitleView.visibility = View.VISIBLE
            currentVersionContentView.visibility = View.VISIBLE
            currentVersionContentView.text = info.version
        }else{
            currentVersionContentView.visibility = View.GONE
            currentVersionTitleView.visibility = View.GONE
        }
        if(!info.apksize.isNullOrEmpty()){
            apkSizeTitleView.visibility = View.VISIBLE
            apkSizeContentView.visibility = View.VISIBLE
            apkSizeContentView.text = info.apksize
        }else{
            apkSizeContentView.visibility = View.GONE
            apkSizeTitleView.visibility = View.GONE
        }
        if(!info.publisher.isNullOrEmpty()){
            publisherTitleView.visibility = View.VISIBLE
            publisherContentView.visibility = View.VISIBLE
            publisherContentView.text = info.publisher
        }else{
            publisherContentView.visibility = View.GONE
            publisherTitleView.visibility = View.GONE
        }
        if(!info.developer.isNullOrEmpty()){
            developTitleView.visibility = View.VISIBLE
            developContentView.visibility = View.VISIBLE
            developContentView.text = info.developer
        }else{
            developTitleView.visibility = View.GONE
            developContentView.visibility = View.GONE
        }
        // The details section title is shown only if at least one of its rows is visible. For
        // example, with version "1.2" set and every other field empty, the title stays visible.
        if(downloadCountTitleView.visibility == View.VISIBLE || currentVersionTitleView.visibility == View.VISIBLE
            || apkSizeTitleView.visibility == View.VISIBLE || publisherTitleView.visibility == View.VISIBLE
            ||developTitleView.visibility == View.VISIBLE
        ){
            detailsInfoTitleView.visibility = View.VISIBLE
        }else{
            detailsInfoTitleView.visibility = View.GONE
        }
        // The loading view is swapped for the content only after every field has been filled, so a
        // partly bound page is never shown.
        loadingView.visibility = View.GONE
        contentView.visibility = View.VISIBLE

        if(!info.video.isNullOrEmpty()){
            feGroupView.visibility = View.VISIBLE
            gameImageView.visibility = View.GONE
            videoPlayer.visibility = View.VISIBLE
            // 控制器
            val controller = VideoController(this)
            videoPlayer.setController(controller)
            controller.setVideoSource(info.video)
        }else{
            feGroupView.visibility = View.GONE
            // Without a video, the scroll view's top margin is set to the action bar's measured
            // height so content starts below it. If the bar has not been measured yet, this height
            // is 0.
            val height = actionRootView.measuredHeight
            val params = nestedScrollView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = height
            nestedScrollView.layoutParams =params
        }
    }

    private fun updateCompatibility(text: String?){
        // A null, empty or whitespace-only string hides both compatibility views; for example, "
        // " trims to length 0.
        if(text.isNullOrEmpty() || text.trim().length <=0){
            compatibleContentView.visibility = View.GONE
            compatibleTitleView.visibility = View.GONE
        }else{
            compatibleContentView.visibility = View.VISIBLE
            compatibleTitleView.visibility = View.VISIBLE
            compatibleContentView.text = text
        }
    }

    private fun refreshGameInfo() {

        // Download callbacks and onResume can arrive before details load, so this guard skips the
        // button until gameInfo exists.
        if(!this::gameInfo.isInitialized) return
        downloadButton.gameInfo = gameInfo
    }

    private fun bindProgressView() {
        downloadButton.bindActivity(this, supportFragmentManager)
    }

    private fun toggleDescription() {
        // Only an exact value of 5 counts as collapsed. Any other starting maxLines, such as one
        // set in the layout, makes the first tap collapse the text to 5 lines instead of expanding
        // it.
        if(gameDescView.maxLines == 5){
            gameDescView.maxLines = 500
            collapseButton.text = resources.getString(R.string.collapse_true)
        }else{
            gameDescView.maxLines = 5
            collapseButton.text = resources.getString(R.string.collapse_false)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_wechat_assistant -> {
                WxAssistantJump.openFaq(this)
                reportButtonClick("", "")
            }
            R.id.tv_wechat_group ->{
                // The group and CDK actions need the loaded details id, so a tap before loading
                // finishes is ignored silently.
                if(!this::detailsInfo.isInitialized) return
                WxAssistantJump.joinGroupFromDetail(this,gamePkgName,
                    detailsInfo.id)
                reportButtonClick("", "")
            }
            R.id.tv_game_cdk ->{
                if(!this::detailsInfo.isInitialized) return
                WxAssistantJump.openGameGiftCdk(this,gamePkgName,
                    detailsInfo.id)
                // The CDK view's current text is reported as the button name.
                reportButtonClick("" + gameCdkView.text, "")
            }
            R.id.btn_share ->  ToastUtil.showToast(this, "")
            R.id.btn_collapse ->  toggleDescription()
            R.id.iv_back -> finish()
        }
    }

    fun createPresenter(): GameDetailsPresenter {
        return GameDetailsPresenter(this)
    }

    override fun getContext(): Context {
        return this
    }

    override fun getPkgName(): String {
        return gamePkgName
    }

    override fun onPause() {
        super.onPause()
        // Only a playing video is suspended, so onResume can tell a paused player apart from one
        // that never started.
        if (videoPlayer.isPlaying()) {
            VideoPlayerManager.getInstance().suspendPlayer(videoPlayer)
        }
        // Detaching here pairs with the attach in onResume, so the presenter holds gameInfo only
        // while the page is in the foreground.
        if(this::gameInfo.isInitialized){
            presenter.detachGameInfo(gameInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        // The player resumes only if it is paused and reports itself resumable.
        if (videoPlayer.isPaused() && videoPlayer.isResumable()) {
            VideoPlayerManager.getInstance().resumePlayer(videoPlayer)
        }
        if(this::gameInfo.isInitialized){
            presenter.attachGameInfo(gameInfo)

        }
        // The state checker runs on every resume, then the button is refreshed in case the
        // download state changed while the page was hidden.
        presenter.getStateChecker().check(this)
        refreshGameInfo()
        BiAction.setCurrentPage("")
        BiAction.setExposeArea("")
    }

    override fun onDetailsInfoChanged(info: GameInfo) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player before reporting, then unregisters the helper that was registered in
        // onCreate.
        VideoPlayerManager.getInstance().releasePlayer(videoPlayer)
        reportPageDuration(System.currentTimeMillis() - startTime)
        lifecycleHelper.unregister(this)
    }

    override fun onBackPressed() {
        // Back first leaves full-screen video; only a second press reaches the default handling
        // that closes the activity.
        if (videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen()
        } else {
            super.onBackPressed()
        }
    }


    override fun onDownloadStart(info: GameInfo) {
        // Events for other packages are ignored. A matching event replaces gameInfo with the
        // object it carries, so the button shows that instance's state.
        if (!TextUtils.equals(gamePkgName,info.packageName)) return
        gameInfo = info
        refreshGameInfo()
    }

    override fun onDownloadPaused(info: GameInfo) {
        if (!TextUtils.equals(gamePkgName,info.packageName)) return
        gameInfo = info
        refreshGameInfo()
    }

    override fun onDownloadCompleted(info: GameInfo) {
        if (!TextUtils.equals(gamePkgName,info.packageName)) return
        gameInfo = info
        refreshGameInfo()
    }

    override fun onInstallStart(info: GameInfo) {
        if (!TextUtils.equals(gamePkgName,info.packageName)) return
        gameInfo = info
        refreshGameInfo()
    }

    override fun onInstallCompleted(info: GameInfo) {
        if (!TextUtils.equals(gamePkgName,info.packageName)) return
        gameInfo = info
        refreshGameInfo()
    }

    override fun onUpdateStart(info: GameInfo) {
        if (!TextUtils.equals(gamePkgName,info.packageName)) return
        gameInfo = info
        refreshGameInfo()
    }

    override fun onUpdateCompleted(info: GameInfo) {
        if (!TextUtils.equals(gamePkgName,info.packageName)) return
        gameInfo = info
        refreshGameInfo()
    }

    override fun onDownloadFailed(info: GameInfo) {
        if (!TextUtils.equals(gamePkgName,info.packageName)) return
        gameInfo = info
        refreshGameInfo()
    }

    /**
     * The by-package events carry no GameInfo, so they only redraw the button from the gameInfo
     * already held.
     */
    override fun onDownloadStartByPackage(pkgName: String) {
        if (!TextUtils.equals(gamePkgName,pkgName)) return
        refreshGameInfo()
    }

    override fun onDownloadPausedByPackage(pkgName: String) {
        if (!TextUtils.equals(gamePkgName,pkgName)) return
        refreshGameInfo()
    }

    override fun onInstallStartByPackage(pkgName: String) {
        if (!TextUtils.equals(gamePkgName,pkgName)) return
        refreshGameInfo()
    }

    override fun onDownloadCompletedByPackage(pkgName: String) {
        if (!TextUtils.equals(gamePkgName,pkgName)) return
        refreshGameInfo()
    }


    private fun reportPageDuration(duration: Long){
        val biMap = hashMapOf<String,String>()
        biMap["current_page"] = ""
        // Package and version are added only when gameInfo is set. For example, a page open for
        // 4200 ms whose details never loaded reports just the empty current_page and
        // pageview_duration "4200".
        if(this::gameInfo.isInitialized ){
            biMap["game_packagename"] = gameInfo.packageName
            biMap["game_version"] = "${gameInfo.versionCode}"
        }
        biMap["pageview_duration"] = "$duration"
        BiAction.reportPageView(biMap)
    }

    private fun reportButtonClick(
        buttonName: String,
        function: String
    ){
        val biMap = hashMapOf<String, String>()
        biMap["page_type"] = ""
        biMap["button_name"] = buttonName
        biMap["button_function"] = function
        BiAction.reportClickEvent(biMap)
    }

    /**
     * 标题文字被省略时去掉右侧 padding
     */
    private fun adjustTitlePadding() {
        // layout is null until the TextView has been measured, so run is skipped in that case.
        // getEllipsisCount on the last line above 0 means the title was cut short, and only then
        // is the right padding set to 0.
        nameView.layout?.run {
            if (getEllipsisCount(lineCount - 1) > 0) {
                nameView.setPadding(
                    nameView.paddingLeft, nameView.paddingTop,
                    0, nameView.paddingBottom
                )
            }
        }
    }

    companion object {
        /**
         * Private keys are exposed through the JvmStatic getters below, so Java callers can build
         * launch intents with the same names that parseIntent and onCreate read.
         */
        private val PKG_EXTRA_KEY = "pkg"
        private val BTN_STATUS_EXTRA_KEY = "btn_status"
        @JvmStatic
        fun getPkgExtraKey(): String {
            return PKG_EXTRA_KEY
        }
        @JvmStatic
        fun getBtnStatusExtraKey(): String {
            return BTN_STATUS_EXTRA_KEY
        }

    }
}
