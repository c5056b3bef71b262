/*
 * Drives the accelerate tab: a pull-to-refresh game list with a banner header and VIP status
 * header, plus the permission prompts that gate reading the installed-app list. GameListPresenter
 * loads data through loadData(type) and calls back into showGames, showMessage and showBanners,
 * which update the adapter, the empty layout and the banner. LiveDataBus events for GMS download
 * and import update the matching game's gmsStatus and downloadProgress, located through the shared
 * static ObjectVar.pkgDownGMS, and redraw that row with a "gms" payload. A broadcast receiver and
 * the AutoAccHelper are registered in onViewCreated and released in onDestroy, and onViewCreated
 * relies on views already assigned by initView. Banner exposure is reported at most once per
 * position while the fragment is visible and BiAction reports the current page as "加速页".
 */
package com.galtenor.kxqp.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.android.spush.SPushUtils;
import com.bumptech.glide.Glide;
import com.galtenor.kxqp.acctime.AccTimeManager;
import com.galtenor.kxqp.data.ObjectVar;
import com.galtenor.kxqp.download.plugin.GameDecorate;
import com.galtenor.app.util.DialogHelper2;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.gs.util.permission.PermissionUtil2;
import com.galtenor.kxqp.gs_acc.GoogleServiceViewModel;
import com.galtenor.kxqp.gs_acc.LiveDataBus;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.helper.BiContentHelper;
import com.galtenor.kxqp.gs_acc.helper.GmsProgressReceiverHelper;
import com.galtenor.kxqp.gs_acc.launch.GmsState;
import com.galtenor.kxqp.gs_acc.main.PLTObserver;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.helper.DualChanUiHelper;
import com.galtenor.kxqp.helper.WeComFriendHelper;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.statistics.EventReporter;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.ApplyForAccelerateActivity;
import com.galtenor.kxqp.ui.CommonWebActivity;
import com.galtenor.kxqp.ui.GameDetailsActivity;
import com.galtenor.kxqp.ui.activity.WatchVideoActivity;
import com.galtenor.kxqp.ui.adapter.AccelerateAdapter;
import com.galtenor.kxqp.ui.data.model.BannerInfo;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.data.model.PayloadData;
import com.galtenor.kxqp.ui.data.model.PreVipBean;
import com.galtenor.kxqp.ui.dialog.ConfirmDialog;
import com.galtenor.kxqp.ui.fragment.base.BaseFragment2;
import com.galtenor.kxqp.ui.presenter.GameListPresenter;
import com.galtenor.kxqp.ui.presenter.GooglePluginPresenter;
import com.galtenor.kxqp.ui.presenter.base.BasePresenter;
import com.galtenor.kxqp.ui.vip.VipManager;
import com.galtenor.kxqp.ui.vip2.VipActivity;
import com.galtenor.kxqp.ui.widget.ClickGuard;
import com.galtenor.kxqp.ui.widget.SearchBar;
import com.galtenor.kxqp.ui.widget.VipStatusView;
import com.galtenor.kxqp.ui.widget.banner.XBanner;
import com.galtenor.kxqp.util.AppInfoUtils;
import com.galtenor.kxqp.util.AppViewUtil;
import com.galtenor.kxqp.util.AutoAccHelper;
import com.galtenor.kxqp.util.DevicesUtil;
import com.galtenor.kxqp.util.DimensionUtils;
import com.galtenor.kxqp.util.GameImporter;
import com.galtenor.kxqp.util.NetworkUtil;
import com.galtenor.kxqp.util.ToastUtil;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.kxqp.wxjump.SiyuOpenedCache;
import com.galtenor.kxqp.wxjump.WxAssistantJump;
import com.cyreno.bytedancebi.manager.BiManager;
import com.cyreno.rapid.R;
import com.github.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.SimpleViewSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Implements GameListPresenter.ListView2 so the presenter can push the game list, the loading
 * state and the banner list back into this fragment.
 */
public class AccelerateFragment extends BaseFragment2 implements GameListPresenter.ListView2 {
    private SimpleViewSwitcher progressSwitcher;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private ViewGroup emptyLayout;
    private AccelerateAdapter adapter;
    private SearchBar searchBar;
    private TextView emptyText;
    private View loadButton;
    private GooglePluginPresenter presenter;

    private GoogleServiceViewModel googleViewModel;

    // 双通道显示助手
    private DualChanUiHelper dualChanHelper;

    // 扫描相关视图
    private View scanContainer;
    private View scanCloseView;
    private TextView scanText;

    private View bannerHeader;
    private XBanner banner;
    /**
     * Set to true only at the end of a full renderBanners pass; once true, renderBanners does
     * nothing, so later banner lists only replace the banners field used by the observers and the
     * exposure reporting.
     */
    private boolean bannerLoaded = false;
    /**
     * Last unfiltered banner list received by showBanners; the observers below re-run the filter
     * on it, and onBannerPageSelected indexes into it when reporting exposure.
     */
    private List<BannerInfo> banners = new ArrayList<>();

    /**
     * Makes the first onResume skip loadData(3); every later resume reloads the list with type 3.
     */
    private boolean firstResume = true;

    /**
     * Both fields are assigned in onAttach and stay null before it, so any code that uses them
     * must run after the fragment is attached.
     */
    Context context;
    FragmentActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.accelerate_fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        // Delegates to newPresenter; other code here casts mPresenter to GameListPresenter, so the
        // presenter must keep that type.
        return newPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("AccelerateFragment", "onResume: AppProfile");
        if (!firstResume) {
            // Type 3 is the same reload that the install and uninstall broadcasts request.
            loadData(3);
        } else {
            firstResume = false;
        }

        searchBar.onResume();

        // The flag is cleared before it is checked so that a single return from the settings
        // screen resumes the pending acceleration at most once; because of the else-if, only one
        // of the two flags is handled per resume.
        if (ObjectVar.checkUnknownPermission) {
            ObjectVar.checkUnknownPermission = false;
            // canRequestPackageInstalls is checked only on API 30 and above; on older versions the
            // flag is cleared and nothing resumes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.getPackageManager().canRequestPackageInstalls()) {
                if (installPermissionHelper != null) {
                    // 已获得安装权限，继续等待中的加速
                    installPermissionHelper.startPendingAcc(true);
                }
            }
        } else if (ObjectVar.manageStoragePermissionRequested) {
            ObjectVar.manageStoragePermissionRequested = false;
            // Environment.isExternalStorageManager reports whether all-files access is now
            // granted; only then does the pending acceleration continue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                // 已获得存储管理权限，继续等待中的加速
                if (installPermissionHelper != null) {
                    installPermissionHelper.startPendingAcc(true);
                }
            }
        }

        AccTimeManager.INSTANCE.showBeforeLaunchDialog(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        searchBar.onPause();
    }

    @Override
    protected void initView() {
        // UI初始化
        emptyLayout = (ViewGroup) AppViewUtil.findViewById(R.id.layout_empty, rootView);
        loadButton = AppViewUtil.findViewById(R.id.btn_load, rootView);
        recyclerView = (LRecyclerView) AppViewUtil.findViewById(R.id.listView, rootView);
        scanContainer = AppViewUtil.findViewById(R.id.scan_container, rootView);
        scanCloseView = AppViewUtil.findViewById(R.id.iv_scan_close, rootView);
        scanText = (TextView) AppViewUtil.findViewById(R.id.tv_scan, rootView);
        emptyText = (TextView) AppViewUtil.findViewById(R.id.empty_tv, rootView);
        // setOnclick stores the flag string as a view tag; onViewClick reads it back and switches
        // on it, so the flags here must match the case labels there.
        AppViewUtil.setOnclick(loadButton, this, "refresh");
        AppViewUtil.setOnclick(AppViewUtil.findViewById(R.id.add_game, rootView), this, "addGame");

        // 初始化扫描视图
        refreshScanView();

        searchBar = (SearchBar) rootView.findViewById(R.id.game_library_top);
        // The page name passed here is the same string that onBannerPageSelected compares against
        // BiAction.getCurrentPage.
        searchBar.setHint(0, "加速页");

        // 设置适配器
        adapter = new AccelerateAdapter(context, activity, getFragmentManager());
        // 包装适配器，以便添加头部布局
        wrapperAdapter = new LRecyclerViewAdapter(adapter);

        // 添加顶部Banner布局
        bannerHeader = LayoutInflater.from(activity).inflate(R.layout.layout_banner_header, searchBar, false);

        // 添加Vip状态布局
        vipStatusView = new VipStatusView(activity);
        vipStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 添加在Banner的下方
        wrapperAdapter.addHeaderView(bannerHeader);
        wrapperAdapter.addHeaderView(vipStatusView);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.setLScrollListener(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setLoadMoreEnabled(false);

        // 分割线
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.transparent)
                .build();

        // 加载动画
        progressSwitcher = (SimpleViewSwitcher) rootView.findViewById(R.id.empty_progressbar);
        // Passes 22 through to setIndicatorId in createLoadingView to choose the indicator.
        progressSwitcher.setView(createLoadingView(22));
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With isClick true a refused or hidden permission dialog can still appear here;
                // if the check fails, refreshComplete(0) stops the refresh spinner at once instead
                // of waiting for the presenter.
                if (checkInstalledAppsPermission(getContext(), true)) {
                    // Type 2 marks a reload started by pull-to-refresh.
                    AccelerateFragment.this.loadData(2);
                } else {
                    //立即停止刷新
                    recyclerView.refreshComplete(0);
                }
                // 手动刷新时，触发一次推送拉取
                SPushUtils.startPushInfoForce(context);
            }
        });
        recyclerView.addItemDecoration(divider);

        observeBannerSources();

        observeVipState();

        // 双通道显示初始化
        dualChanHelper = new DualChanUiHelper(activity);
        // Registered on the activity lifecycle, so the helper follows the activity rather than
        // this fragment.
        getActivity().getLifecycle().addObserver(dualChanHelper);
        dualChanHelper.bindView(rootView.findViewById(R.id.rl_dual_chan_display));
        dualChanHelper.init();

        // The ViewModel is scoped to this fragment and shared with the presenter created on the
        // next line.
        googleViewModel = new ViewModelProvider(this).get(GoogleServiceViewModel.class);
        presenter = new GooglePluginPresenter(this, googleViewModel);
        getLifecycle().addObserver(new GmsProgressReceiverHelper(this));

        // 订阅LiveDataBus事件，监听加速开关和GMS相关事件
        observeLiveDataBus();

        // 初始化PLTObserver
        initPltObserver();

        // Google service info is only fetched when GmsState reports completion; otherwise the GMS
        // events below drive the state.
        if (GmsState.getInstance().isCompleted(context.getApplicationContext())) {
            googleViewModel.getGoogleServiceInfo();
        }
    }

    private PLTObserver pltObserver;

    /**
     * 初始化PLTObserver
     */
    private void initPltObserver() {
        // 延迟3秒初始化游戏属性
        ThreadPools.scheduleDelayed(this::initGameAttributes, 3000);
        // 初始化PLT Observer
        pltObserver = new PLTObserver(context);
        pltObserver.initPLT();
    }

    private void initGameAttributes() {
        GameAttributesHelper.getInstance().initAttrs(context, true);
        PlatSdk.removeAllVirtualSdDir(context.getApplicationContext());
    }

    /**
     * 订阅LiveDataBus中的事件
     */
    private void observeLiveDataBus() {
        // 监听加速开关事件
        LiveDataBus.get().with("EVENT_SWITCH_GAME_ACC")
                .observe(this, value -> onSwitchGameAccChanged(value));

        // 监听应该导入的游戏应用
        LiveDataBus.get().with("EVENT_SHOULD_IMPORT_GAME_APP")
                .observe(this, value -> onShouldImportGameApp(value));

        // 监听下载GMS
        LiveDataBus.get().with("EVENT_DOWNLOAD_GMS")
                .observe(this, value -> onDownloadGms(value));

        // 监听下载GMS更新
        LiveDataBus.get().with("EVENT_DOWNLOAD_GMS_UPDATE")
                .observe(this, value -> onDownloadGmsUpdate(value));

        // 监听导入游戏应用
        LiveDataBus.get().with("EVENT_IMPORT_GAME_APP")
                .observe(this, value -> onImportGameApp(value));

        // 监听导入游戏应用完成
        LiveDataBus.get().with("EVENT_IMPORT_GAME_APP_COMPLETE")
                .observe(this, value -> onImportGameAppComplete(value));

        // 监听下载GMS进度
        LiveDataBus.get().with("EVENT_DOWNLOAD_GMS_PROGRESS")
                .observe(this, value -> onDownloadGmsProgress(value));

        // 监听下载GMS错误
        LiveDataBus.get().with("EVENT_DOWNLOAD_GMS_ERROR")
                .observe(this, value -> onDownloadGmsError(value));

        // 监听加速停止
        LiveDataBus.get().with("EVENT_ACCELERATION_STOPPED")
                .observeNoReplay(this, value -> onAccelerationStopped(value));
    }

    /**
     * 处理加速开关事件
     */
    private void onSwitchGameAccChanged(Object value) {
        // The event value must be an Integer adapter position; any other type throws a
        // ClassCastException here.
        adapter.notifyItemChangedAsync((Integer) value);
    }

    /**
     * 处理应该导入的游戏应用
     */
    private void onShouldImportGameApp(Object value) {
        // Ignores the event value and imports the package stored in ObjectVar.pkgDownGMS.
        GameImporter.startGameImport(context, ObjectVar.pkgDownGMS, true);
        LogUtil2.i("AccelerateFragment", "EVENT_SHOULD_IMPORT_GAME_APP, pkg=" + ObjectVar.pkgDownGMS);
    }

    /**
     * 处理下载GMS
     */
    private void onDownloadGms(Object value) {
        // Status 1 with progress 0 marks the start of a download; onDownloadGmsProgress reuses
        // status 1 with the real percentage.
        ObjectVar.isGmsDeploying = true;
        updateGmsStatus(1, 0);
        LogUtil2.i("AccelerateFragment", "EVENT_DOWNLOAD_GMS, pkg=" + ObjectVar.pkgDownGMS);
    }

    /**
     * 处理下载GMS更新
     */
    private void onDownloadGmsUpdate(Object value) {
        ObjectVar.isGmsDeploying = true;
        updateGmsStatus(1, 0);
        LogUtil2.i("AccelerateFragment", "EVENT_DOWNLOAD_GMS_UPDATE, pkg=" + ObjectVar.pkgDownGMS);
    }

    /**
     * 处理导入游戏应用
     */
    private void onImportGameApp(Object value) {
        // Status 2 is set while the game is being imported after the download.
        updateGmsStatus(2, 0);
        LogUtil2.i("AccelerateFragment", "EVENT_IMPORT_GAME_APP, pkg=" + ObjectVar.pkgDownGMS);
    }


    /**
     * 处理导入游戏应用完成
     */
    private void onImportGameAppComplete(Object value) {
        // Clears the deploying flag before marking status 3, then resumes any acceleration that
        // waited for deployment.
        ObjectVar.isGmsDeploying = false;
        updateGmsStatus(3, 0);
        LogUtil2.i("AccelerateFragment", "EVENT_IMPORT_GAME_APP_COMPLETE, pkg=" + ObjectVar.pkgDownGMS);
        // installPermissionHelper is created in onViewCreated, so this event must not arrive
        // before that.
        installPermissionHelper.startPendingAcc(true);
    }

    /**
     * 处理下载GMS进度
     */
    private void onDownloadGmsProgress(Object value) {
        // The event value is the progress as an Integer and is stored unchanged as
        // downloadProgress.
        updateGmsStatus(1, (Integer) value);
    }

    /**
     * 处理下载GMS错误
     */
    private void onDownloadGmsError(Object value) {
        ObjectVar.isGmsDeploying = false;
        // Status 0 resets the row; the toast appears only when the error event carries a non-null
        // value.
        updateGmsStatus(0, 0);
        if (value != null) {
            ToastUtil.showToast(context, "虚拟环境下载失败，请重试");
        }
    }

    /**
     * 处理加速停止事件，刷新列表
     */
    private void onAccelerationStopped(Object value) {
        // Only String values trigger the full list refresh; other values are ignored.
        if (value instanceof String) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Created and registered in onViewCreated and unregistered in onDestroy; null before
     * onViewCreated.
     */
    private AutoAccHelper installPermissionHelper;

    /**
     * 更新GMS状态的公共方法
     */
    private void updateGmsStatus(int gmsStatus, int downloadProgress) {
        // Looks up the row by ObjectVar.pkgDownGMS; if that package is not in the current list
        // nothing changes.
        GameInfo gameInfo = adapter.getGameInfoByPackage(ObjectVar.pkgDownGMS);
        if (gameInfo != null) {
            gameInfo.gmsStatus = gmsStatus;
            gameInfo.downloadProgress = downloadProgress;
            // The "gms" payload lets the adapter rebind only the GMS part of that row instead of
            // the whole item.
            adapter.notifyPayloadChanged(ObjectVar.pkgDownGMS, new PayloadData("gms"));
        }
    }

    /**
     * 检查是否已能获取已安装应用列表
     */
    private boolean hasInstalledAppsPermission() {
        // True only when no runtime permission is needed and AppInfoUtils.needVivoPermissionDialog
        // returns true; updateEmptyPrompt and checkInstalledAppsPermission test the same
        // expression inline.
        return !PermissionUtil2.needsInstalledAppsPermission(context) && AppInfoUtils.needVivoPermissionDialog(context);
    }

    /**
     * 刷新扫描视图显示状态
     */
    private void refreshScanView() {
        // The scan bar is shown only while the installed-app list cannot be read; this runs again
        // after a grant and on the ab-info broadcast.
        boolean hasPermission = hasInstalledAppsPermission();
        if (hasPermission) {
            // 有权限，隐藏扫描视图
            scanContainer.setVisibility(View.GONE);
        } else {
            // 没权限，显示扫描视图
            scanContainer.setVisibility(View.VISIBLE);
        }

        // 设置关闭按钮点击事件
        scanCloseView.setOnClickListener(this::onScanCloseClick);

        // 设置扫描按钮点击事件
        scanText.setOnClickListener(this::onScanClick);
    }

    /**
     * 处理扫描关闭按钮点击事件
     */
    private void onScanCloseClick(View v) {
        scanContainer.setVisibility(View.GONE);
    }

    /**
     * 处理扫描按钮点击事件
     */
    private void onScanClick(View v) {
        // Ignores repeated taps that ClickGuard counts as too fast, so one burst opens one dialog
        // and sends one report.
        if (ClickGuard.isFastClick(v)) {
            return;
        }
        // 调用已有的list权限请求接口
        checkInstalledAppsPermission(context, true);

        HashMap<String, String> bd = new HashMap<>();
        bd.put("page_type", "主页");
        bd.put("button_name", "扫描按钮");
        bd.put("button_function", "扫描本机更多游戏");

        BiAction.reportClickEvent(bd);
    }

    private View vipStatusView;

    private void observeBannerSources() {
        // Observed with the activity as lifecycle owner; a change re-filters the stored banners,
        // but once bannerLoaded is true renderBanners leaves the banner untouched.
        WeComFriendHelper.getFriendStatus().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LogUtil2.d("AccelerateFragment", "LuckyDrawState onChanged, check banners");
                if (banners != null && !banners.isEmpty()) {
                    showBanners(banners);
                }
            }
        });

        // Same re-check when the opened-entries set changes, since filterBanners asks that cache
        // whether the "banner" entry is available.
        SiyuOpenedCache.Companion.getInstance(context).getOpenedEntriesLiveData()
                .observe(getActivity(), strings -> {
                    LogUtil2.d("AccelerateFragment", "SiYuOpenedEntries onChanged, check banners");
                    if (banners != null && !banners.isEmpty()) {
                        showBanners(banners);
                    }
                });
    }

    private void observeVipState() {
        VipManager.Companion.getInstance(context).getPreVipStateLiveData().observe(getActivity(),
                preVipBean -> {
                    // A dialog appears only for the pre-VIP state and shows its VIP day count.
                    if (preVipBean.isPreVip()) {
                        DialogHelper2.showPreVipNotActivateDialog(getActivity(), preVipBean.getVipDays(), vipDays -> onVipDaysConfirmed(vipDays));
                    }
                });
    }

    private static Unit onVipDaysConfirmed(Integer vipDays) {
        return null;
    }

    /**
     * 按指定类型加载游戏列表
     *
     * @param type
     */
    private void loadData(int type) {
        // Types used here are 0 after a permission grant, 1 from the refresh button, 2 from
        // pull-to-refresh and 3 on resume or install changes; nothing happens while mPresenter is
        // null.
        if (mPresenter != null) {
            LogUtil2.d("AccelerateFragment", "loadData: " + type);
            ((GameListPresenter) mPresenter).refreshGames(type);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.d("AccelerateFragment", "onDestroy()");

        // Pairs with registerReceiver in onViewCreated; both use getContext().
        getContext().unregisterReceiver(actionReceiver);

        // 注销安装权限广播监听器
        installPermissionHelper.unregister(context);

        if (mPresenter instanceof GameListPresenter) {
            ((GameListPresenter) mPresenter).release();
        }
    }

    private View createLoadingView(int id) {
        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_indicator_view, null);
        // The id chooses the indicator drawn by AVLoadingIndicatorView; the color is fixed to
        // gray.
        loadingView.setIndicatorId(id);
        loadingView.setIndicatorColor(Color.GRAY);

        return loadingView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 没有数据时，暂时显示空布局
        emptyLayout.setVisibility(View.VISIBLE);

        //监听安装、卸载、登录等广播
        IntentFilter installFilter = new IntentFilter();
        // Action names come from GameDecorate.buildActionName, and the receiver compares against
        // the same builder so both sides agree.
        installFilter.addAction(GameDecorate.buildActionName(context, ".act.installed"));
        installFilter.addAction(GameDecorate.buildActionName(context, ".act.uninstalled"));
        installFilter.addAction("broadcast_action_login");
        installFilter.addAction("broadcast_action_logout");
        installFilter.addAction("broadcast_action_auto_acc");
        // Prefixed with this app's package name; the receiver builds the same string to recognize
        // it.
        installFilter.addAction(getContext().getPackageName() + "action_ab_info_change");
        getContext().registerReceiver(actionReceiver, installFilter);

        // 初始化安装权限广播监听器
        installPermissionHelper = new AutoAccHelper(requireActivity());
        // Passes 100, the same value held by installRequestCode.
        installPermissionHelper.register(context, 100);
    }

    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is dropped before getAction is read.
            if (intent == null) {
                return;
            }
            LogUtil2.d("AccelerateFragment", "receive broadcast action: " + intent.getAction());
            if (GameDecorate.buildActionName(AccelerateFragment.this.context, ".act.installed").equals(intent.getAction())
                    || GameDecorate.buildActionName(AccelerateFragment.this.context, ".act.uninstalled").equals(intent.getAction())) {
                // Installs and uninstalls both trigger a type 3 reload of the game list.
                loadData(3);
            } else if (TextUtils.equals("broadcast_action_login", intent.getAction())
                    || TextUtils.equals("broadcast_action_logout", intent.getAction())) {
                // Login and logout both reload the real-name state, check vouchers and refresh the
                // public statistics properties.
                if (mPresenter != null) {
                    ((GameListPresenter) mPresenter).loadRealNameState(true);
                }
                // 检查券信息
                GSUtil.checkVoucher();
                // 登录后检查是否触发新用户加时对话框
                if (TextUtils.equals("broadcast_action_login", intent.getAction())) {
                    // Only login checks the new-user extra-time dialog.
                    AccTimeManager.INSTANCE.checkNewUserDialog(getActivity());
                }

                // 登录/退出后更新公共埋点属性
                ThreadPools.runStatistic(new Runnable() {
                    @Override
                    public void run() {
                        BiManager.setPublicPresetParam("and_has_accetime", UserManager.hasActiveTime() ? "是" : "否");
                        BiManager.setPublicPresetParam("and_current_accetype", GSUtil.getLatestAccType());
                        BiManager.setPublicPresetParam("and_remain_acceduration", UserManager.getRemainingMinutes()
                        );
                        BiManager.setPublicPresetParam("and_last_activation_time", GSUtil.getFirstInstallTIme(getActivity()));
                        BiManager.setPublicPresetParam("and_acc_status", UserManager.getStatusText());
                    }
                });
                //实名认证保存本地
                boolean accountRealName = SpUtils.getInstance(context, "sp_total_info").getBoolean
                        ("SP_KEY_ACCOUNT_REAL_NAME_STATE", false);
                boolean devRealName = SpUtils.getInstance(context, "sp_total_info")
                        .getBoolean("SP_KEY_DEV_REAL_NAME_STATE", false);

                // If either real-name flag is set: on login, an age below 18 stores "未成年人", and a
                // missing age reads as 0 and counts as below 18; on login with age 18 or more
                // nothing is written; on logout "成年人" is written. With neither flag set "未实名" is
                // written.
                if (accountRealName || devRealName) {

                    if (TextUtils.equals("broadcast_action_login", intent.getAction())) {
                        int realNameAge = SpUtils.getInstance
                                (context, "sp_total_info").getInt("SP_KEY_ACCOUNT_REAL_NAME_AGE", 0);
                        if (realNameAge < 18) {
                            //未成年
                            SpUtils.getInstance(context, "sp_config")
                                    .commitString("sp_key_real_name_auth_status", "未成年人");
                        }
                    } else {
                        SpUtils.getInstance(context, "sp_config")
                                .commitString("sp_key_real_name_auth_status", "成年人");
                    }
                } else {
                    //未实名
                    SpUtils.getInstance(context, "sp_config")
                            .commitString("sp_key_real_name_auth_status", "未实名");
                }
                // Only login posts EVENT_AFTER_LOGIN, and it posts a null value.
                if (TextUtils.equals("broadcast_action_login", intent.getAction())) {
                    // 登录后发送事件
                    LiveDataBus.get().with("EVENT_AFTER_LOGIN").postValue(null);
                }
            } else if (TextUtils.equals(intent.getAction(), context.getPackageName() + "action_ab_info_change")) {
                // dualChanHelper is set in initView, so the null check skips the refresh if the
                // broadcast arrives before it.
                if (dualChanHelper != null) {
                    // 刷新扫描视图
                    refreshScanView();
                    dualChanHelper.refresh(true);
                }
            }
        }
    };

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // The tag holds the flag stored by AppViewUtil.setOnclick in initView or
        // updateEmptyPrompt.
        String flag = (String) view.getTag(AppViewUtil.getKeyOnClick());
        switch (flag) {
            case "addGame":
                // When the check fails the permission dialog may be open instead; the activity
                // does not start until permission is granted.
                if (!checkInstalledAppsPermission(getContext(), true)) {
                    break;
                }
                if (null != getActivity()) {
                    Intent intent = new Intent(getActivity(), ApplyForAccelerateActivity.class);
                    getActivity().startActivity(intent);
                }

                // 申请加速页展示
                EventReporter.getInstance(context).reportAccelPageOpen();

                HashMap<String, String> bd = new HashMap<>();
                bd.put("page_type", "主页");
                bd.put("button_name", "加速页申请加速按钮");
                bd.put("button_function", "跳转申请加速页");

                BiAction.reportClickEvent(bd);
                break;
            case "refresh":
                // Ignores taps while showMessage has marked a load in progress.
                if (isLoading) {
                    return;
                }
                // Stored before the checks so it is recorded even when the load below does not
                // run.
                SpUtils.getInstance(context, "sp_config")
                        .putBoolean("SP_KEY_VIVO_CHANNEL_SHOW_PERMISSION_DIALOG", true);
                // Loads with type 1 only when the network is up, a presenter exists and the app
                // list can be read.
                if (NetworkUtil.isNetworkAvailable(context) && mPresenter != null && checkInstalledAppsPermission(context, true)) {
                    loadData(1);
                }
                break;
            case "vivoPermission":
                // Reached when updateEmptyPrompt switched the button flag to "vivoPermission".
                CommonWebActivity.start(context, CommonWebActivity.VIVO_PERMISSION_PAGE);
                break;
        }
    }

    /**
     * 请求码
     */
    private final int installRequestCode = 100;

    /**
     * 创建Presenter
     *
     * @return
     */
    public GameListPresenter newPresenter() {
        // Passes this fragment as the ListView2 that receives the presenter callbacks.
        return new GameListPresenter(getContext(), this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (banner != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // Real metrics cover the full display size, so the banner tracks the new width after
            // rotation.
            requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int realMetricsWidth = dm.widthPixels;
            // 减去左右边距
            int width = (int) (realMetricsWidth - DimensionUtils.dipToPx(16 * 2f));
            banner.getLayoutParams().width = width;
            banner.getLayoutParams().height = (int) (width / 18.0f) * 5;
        }
        Log.i("AccelerateFragment", "onConfigurationChanged: " + orientation);
    }

    //接口实现
    @Override
    public void showGames(List<GameInfo> list) {
        // A null or empty list shows the empty layout; any item hides it.
        if (list == null || list.size() == 0) {
            // 显示空布局
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // 有内容，隐藏空布局
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.replaceGames(list);
        // Passes the adapter's item count so the list view can end its refresh state.
        recyclerView.refreshComplete(adapter.getGames().size());
    }

    @Override
    public void showMessage(int type) {
        // A positive type means loading finished: the spinner hides and the empty prompt is
        // rebuilt; zero or negative means loading started.
        if (type > 0) {
            isLoading = false;
            updateEmptyPrompt();
            progressSwitcher.setVisibility(View.GONE);
        } else {
            isLoading = true;
            progressSwitcher.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.prompt_searching);
        }
    }

    /**
     * 根据网络和应用列表刷新空布局的文本
     */
    private void updateEmptyPrompt() {
        boolean hasNet = NetworkUtil.isNetworkAvailable(context);
        // 点击刷新按钮重置监听器为刷新功能
        AppViewUtil.setOnclick(loadButton, this, "refresh");
        // 判断是否已能获取已安装应用列表
        boolean hasPermission = !PermissionUtil2.needsInstalledAppsPermission(context) && AppInfoUtils.needVivoPermissionDialog(context);
        if (hasPermission) {
            // 权限OK，根据网络状态显示
            if (!hasNet) {
                emptyText.setText(R.string.prompt_net_error_empty);
            } else {
                // VIVO 有权限但列表为空时，提示手动授权以获取完整列表
                if (DevicesUtil.isVivo() && !PermissionUtil2.hasManyInstalledApps(context)) {
                    emptyText.setText(R.string.prompt_click_to_get_vivo_permission);
                    // 点击按钮打开vivo权限说明页
                    AppViewUtil.setOnclick(loadButton, this, "vivoPermission");
                } else {
                    emptyText.setText(R.string.prompt_acc_empty);
                }
            }
        } else {
            // 未获得权限，显示提示点击并配置
            emptyText.setText(R.string.prompt_click_to_get_acc_game_permission);
        }
    }

    /**
     * 在主线程过滤并展示banner
     */
    @Override
    public void showBanners(List<BannerInfo> areaBanners) {
        // The presenter may call from any thread, so storing the list and rendering are posted to
        // the main thread.
        ThreadPools.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                banners = areaBanners;
                List<BannerInfo> showBanners = filterBanners(areaBanners);
                renderBanners(showBanners);
            }
        });
    }

    private List<BannerInfo> filterBanners(List<BannerInfo> areaBanners) {
        List<BannerInfo> showBanners = new ArrayList<>();
        // A null or empty list yields an empty list, which renderBanners then hides.
        if (areaBanners == null || areaBanners.isEmpty()) {
            return showBanners;
        }
        LogUtil2.d("AccelerateFragment", "checkLuckyDrawBanner(), origin list size=" + areaBanners.size());
        // With no activity the entry counts as unavailable, so the draw banners are filtered out.
        boolean luckyDrawOpened = getActivity() != null && SiyuOpenedCache.Companion.getInstance(getActivity()).isEntryAvailable("banner");
        if (luckyDrawOpened) {
            LogUtil2.d("AccelerateFragment", "checkLuckyDrawBanner(), LuckyDrawOpened");
            showBanners.addAll(areaBanners);
        } else {
            //去掉带抽奖链接的卡片
            for (BannerInfo info : areaBanners) {
                // Drops only items with redirect_type 2 whose redirect equals "banner"; for
                // example, from three items where one matches, two are shown.
                if (info.redirect_type == 2 && "banner".equals(info.redirect)) {
                    continue;
                }
                showBanners.add(info);
            }
        }
        LogUtil2.d("AccelerateFragment", "checkLuckyDrawBanner(), show list size=" + showBanners.size());
        return showBanners;
    }

    /**
     * 显示
     *
     * @param areaBanners
     */
    private void renderBanners(List<BannerInfo> areaBanners) {
        // Builds the banner once; wrapperAdapter must exist because the banner view lives in its
        // header.
        if (!bannerLoaded && wrapperAdapter != null) {
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() == null) {
                // Returns before bannerLoaded is set, so a later showBanners call can retry.
                return;
            }

            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int screenWidth = dm.widthPixels;
            banner = (XBanner) bannerHeader.findViewById(R.id.acc_banner);

            adjustBannerSize(screenWidth);

            if (wrapperAdapter != null) {
                // 通知包装适配器刷新
                wrapperAdapter.notifyDataSetChanged();
            }
            // Data is set even for an empty list; an empty list hides the banner and returns
            // without setting bannerLoaded, so the next non-empty list still renders.
            banner.setBannerData(R.layout.layout_banner_item, areaBanners);
            if (areaBanners.isEmpty()) {
                banner.setVisibility(View.GONE);
                return;
            } else {
                banner.setVisibility(View.VISIBLE);
            }
            // A single banner never changes page, so autoScrollTask is scheduled 3000 ms later to
            // report exposure for position 0.
            if (areaBanners.size() == 1) {
                currentBannerPosition = 0;
                ThreadPools.runOnMainThreadDelayed(autoScrollTask, 3000);
            }

            banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object item, View view, int position) {
                    ImageView bannerImage = (ImageView) view.findViewById(R.id.banner_item_iv);
                    BannerInfo bannerInfo = BannerInfo.class.cast(item);
                    // An empty img leaves the item's image untouched; otherwise Glide loads it
                    // with acc_empty as placeholder and error image.
                    if (!TextUtils.isEmpty(bannerInfo.img)) {
                        Glide.with(context)
                                .load(bannerInfo.img)
                                .placeholder(R.drawable.acc_empty)
                                .error(R.drawable.acc_empty)
                                .into(bannerImage);
                    }
                }
            });

            banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object item, View view, int position) {
                    BannerInfo bannerInfo = BannerInfo.class.cast(item);
                    String bannerUrl = bannerInfo.redirect;
                    if (!TextUtils.isEmpty(bannerUrl)) {
                        Intent intent = null;
                        // redirect_type 1 opens the link through ACTION_VIEW, 0 opens web links or
                        // in-app routes, 2 goes through WxAssistantJump and 3 opens the game
                        // details page.
                        if (bannerInfo.redirect_type == 1) {
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(bannerUrl));
                        } else if (bannerInfo.redirect_type == 0) {
                            if (bannerUrl.startsWith("http://") || bannerUrl.startsWith("https://")) {
                                intent = new Intent(context, CommonWebActivity.class);
                                intent.putExtra("src", 3);
                                intent.putExtra("url", bannerUrl);
                            } else if (bannerUrl.startsWith("na99://activity/vip")) {
                                VipActivity.start(context);
                            } else if (bannerUrl.startsWith("na99://activity/watchVideo")) {
                                WatchVideoActivity.start(context);
                            }
                        } else if (bannerInfo.redirect_type == 2) {
                            WxAssistantJump.INSTANCE.openWithJumpDialog(AccelerateFragment.this.getActivity(), bannerUrl, null);
                        } else if (bannerInfo.redirect_type == 3) {
                            // Looks up the game by the package stored in redirect to fill the
                            // details page extras.
                            GameInfo gameInfo = GameInfoCache.Companion.getGameInfo(AccelerateFragment.this.getActivity(), bannerUrl);
                            intent = new Intent(AccelerateFragment.this.getActivity(), GameDetailsActivity.class);
                            intent.putExtra(GameDetailsActivity.getPkgExtraKey(), gameInfo.packageName);
                            intent.putExtra(GameDetailsActivity.getBtnStatusExtraKey(), gameInfo.getButtonStatus());
                        }
                        // The click is reported before the activity starts, even when intent stays
                        // null.
                        EventReporter.getInstance(context).reportBannerClick(bannerInfo.id);
                        if (intent != null) {
                            context.startActivity(intent);
                        }

                        //广告点击事件
                        HashMap<String, String> bd = new HashMap<>();
                        bd.put("content_type", "网页链接");
                        // Stored as a 1-based order: position 0 is reported as "1".
                        bd.put("expose_banner_order", "" + (position + 1));
                        bd.put("link_address", bannerUrl);
                        bd.put("link_mapping_name", bannerInfo.title);
                        bd.put("expose_banner_area", "banner");
                        // content_type starts as web link and is overwritten for types 2 and 3;
                        // any other type, including 0, is reported as the built-in browser.
                        if (bannerInfo.redirect_type == 1) {
                            bd.put("link_open_way", "外部浏览器");
                        } else if (bannerInfo.redirect_type == 2) {
                            bd.put("content_type", "导流微信小程序");
                            bd.put("link_open_way", "微信小程序");
                        } else if (bannerInfo.redirect_type == 3) {
                            bd.put("content_type", "游戏详情页");
                            bd.put("link_open_way", "Activity");
                        } else {
                            bd.put("link_open_way", "内置浏览器");
                        }

                        BiAction.reportContentClick(bd);
                        HashMap<String, String> bdChannel = new HashMap<>();
                        bdChannel.put("page_type", "主页");
                        bdChannel.put("expose_banner_area", "banner");
                        bdChannel.put("button_name", "加速页banner点击");
                        bdChannel.put("button_function", "跳转banner链接");
                        BiAction.reportClickEvent(bdChannel);
                        // 首页 banner 内容点击
                        BiContentHelper.reportContentClick("首页", "主页_banner");
                    }
                }
            });
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int pos) {
                    // Page selection feeds the exposure tracking below.
                    onBannerPageSelected(pos);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Reached only after a non-empty list was rendered with an activity present.
            bannerLoaded = true;
        }
    }

    /**
     * Same width and height formula as onConfigurationChanged, applied on first render.
     */
    private void adjustBannerSize(int screenWidth) {
        // 减去左右边距
        int width = (int) (screenWidth - DimensionUtils.dipToPx(16 * 2f));
        banner.getLayoutParams().width = width;
        banner.getLayoutParams().height = (int) (width / 18.0f) * 5;
    }

    /**
     * Positions whose exposure was already reported, so each is sent at most once.
     */
    private HashSet<Integer> shownBannerPositions = new HashSet<>();
    // 标志变量，用于跟踪所有广告是否都已显示过
    private boolean allBannersShown = false;
    /**
     * -1 means no page has been recorded yet; the first selection only records its position.
     */
    private int currentBannerPosition = -1;
    /**
     * Set from outside through setVisibleToUser; exposure is reported only while it is true.
     */
    private boolean visibleToUser = false;

    public void setVisibleToUser(boolean isVisible) {
        visibleToUser = isVisible;
        if (visibleToUser) {
            // When the tab becomes visible with one banner not yet reported, the delayed task
            // reports it because no page change will occur.
            if (banners.size() == 1 && wrapperAdapter != null && !allBannersShown) {
                ThreadPools.runOnMainThreadDelayed(autoScrollTask, 3000);
            }
        }
    }

    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Calls onBannerPageSelected with 0, the only position when there is one banner.
            onBannerPageSelected(0);
        }
    };

    /**
     * Reports the previously current page, then records the new one. Trace with three banners:
     * select 0 with current -1 only records 0; select 1 reports 0 and records 1. With one banner
     * current is 0, the task reports it, and 1 == 1 sets allBannersShown.
     */
    private void onBannerPageSelected(int position) {
        if (visibleToUser && !banners.isEmpty() && !allBannersShown) {
            // Exposure is reported only while the accelerate page is the current BiAction page.
            if (!TextUtils.equals("加速页", BiAction.getCurrentPage())) {
                return;
            }
            if (currentBannerPosition != -1 && !shownBannerPositions.contains(currentBannerPosition)) {
                if (currentBannerPosition >= 0 && currentBannerPosition < banners.size()) {
                    BannerInfo info = banners.get(currentBannerPosition);
                    // banner曝光上报
                    HashMap<String, String> bd = new HashMap<>();
                    bd.put("current_page", "首页");
                    bd.put("content_type", "网页链接");
                    bd.put("expose_banner_order", "" + (currentBannerPosition + 1));
                    bd.put("link_address", info.redirect);
                    bd.put("link_mapping_name", info.title);
                    bd.put("expose_banner_area", "首页_banner");
                    if (info.redirect_type == 1) {
                        bd.put("link_open_way", "外部浏览器");
                    } else if (info.redirect_type == 2) {
                        bd.put("content_type", "导流微信小程序");
                        bd.put("link_open_way", "微信小程序");
                    } else {
                        bd.put("link_open_way", "内置浏览器");
                    }
                    BiAction.reportContentExposure(bd);
                    shownBannerPositions.add(currentBannerPosition);
                    // Recomputed after each report; the set can only grow, so the flag stays true
                    // once set.
                    allBannersShown = (shownBannerPositions.size() == banners.size()); // 每次广告展示后更新标志
                    currentBannerPosition = position;
                }
            } else {
                currentBannerPosition = position;
            }
        }
    }

    /**
     * 检查获取已安装应用列表的权限，未获得时按情况弹出申请弹窗
     *
     * @return true 已获得权限且列表正常  false 需要处理
     */
    public boolean checkInstalledAppsPermission(Context context, boolean isClick) {
        // A null context returns false without showing a dialog.
        if (context == null) {
            return false;
        }
        // When the list can be read, any open dialog is dismissed, the first grant is reported
        // once and true is returned.
        if (!PermissionUtil2.needsInstalledAppsPermission(this.context) && AppInfoUtils.needVivoPermissionDialog(context)) {
            if (permissionDialog != null && permissionDialog.isVisible()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            LogUtil2.d("AccelerateFragment", "getInstalledAppsPermission granted");
            reportPermissionGrant(isClick);
            return true;
        } else if (permissionDialog != null) {
            //正在展示权限弹窗
        } else if (SpUtils.getInstance(this.context,
                "sp_config").getBoolean("SP_KEY_GET_INSTALLED_APPS_PERMISSION_HAS_REFUSED", false)
                && !isClick) {
            // 用户拒绝过(非点击事件)
        } else if (AppInfoUtils.isVivoPermissionDialogHidden(context) && !isClick) {
            // 权限弹窗已隐藏(非点击事件)
        } else {
            // The dialog reference is kept in permissionDialog until cancel or confirm clears it.
            permissionDialog = new ConfirmDialog(getChildFragmentManager());
            String reson = getResources().getString(R.string.get_installed_apps_permission_rationale);
            permissionDialog.setConfirmText(getResources().getString(R.string.enabled))
                    .setMessage(reson)
                    .setOnCancelListener(new Function1<ConfirmDialog, Unit>() {
                        @Override
                        public Unit invoke(ConfirmDialog confirmDialog) {
                            confirmDialog.dismiss();
                            permissionDialog = null;
                            // Records the refusal so later non-click checks stay silent.
                            SpUtils.getInstance(AccelerateFragment.this.context, "sp_config").putBoolean("SP_KEY_GET_INSTALLED_APPS_PERMISSION_HAS_REFUSED", true);
                            return null;
                        }
                    })
                    .setOnConfirmListener(new Function1<ConfirmDialog, Unit>() {
                        @Override
                        public Unit invoke(ConfirmDialog confirmDialog) {
                            SpUtils.getInstance(AccelerateFragment.this.context, "sp_config")
                                    .putBoolean("SP_KEY_VIVO_CHANNEL_SHOW_PERMISSION_DIALOG", true);
                            try {
                                // 需要动态申请时请求 GET_INSTALLED_APPS 权限
                                if (PermissionUtil2.needsInstalledAppsPermission(AccelerateFragment.this.context)) {
                                    // The result arrives in onRequestPermissionsResult under
                                    // REQUEST_GET_INSTALLED_APPS.
                                    requestPermissions(new String[]{"com.android.permission.GET_INSTALLED_APPS"}, REQUEST_GET_INSTALLED_APPS);
                                } else {
                                    // 无需动态申请，刷新应用列表和游戏列表
                                    refreshScanView();
                                    // Without a runtime request, the package list is re-read and
                                    // the game list reloaded with type 0 at once.
                                    AppInfoUtils.getInstalledPackages(AccelerateFragment.this.context.getPackageManager(), AccelerateFragment.this.context, true);
                                    loadData(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The dialog is dismissed and cleared even if the request or reload
                            // above threw.
                            confirmDialog.dismiss();
                            permissionDialog = null;
                            return null;
                        }
                    }).show2();
        }
        // False covers every path without the permission, including one that just opened the
        // dialog; a later grant reloads the list itself.
        return false;
    }

    /**
     * 首次获得应用列表权限时上报一次
     *
     * @param isManual true=手动授权，false=自动授权
     */
    private void reportPermissionGrant(boolean isManual) {
        // Persisted flag that limits the grant report to one per install of the preferences.
        final String SP_KEY_GRANT_REPORTED = "SP_KEY_GRANT_GET_APP_PERMISSION";
        if (SpUtils.getInstance(context, "sp_config")
                .getBoolean(SP_KEY_GRANT_REPORTED, false)) {
            return;
        }
        SpUtils.getInstance(context, "sp_config")
                .putBoolean(SP_KEY_GRANT_REPORTED, true);

        HashMap<String, String> bd = new HashMap<>();
        bd.put("content_type", isManual ? "手动授权" : "自动授权");
        BiAction.reportGetAccList(bd);
    }

    // 类变量：缓存弹窗，防止快速点击时重复展示多个弹窗
    private ConfirmDialog permissionDialog;
    // 请求码
    private static final int REQUEST_GET_INSTALLED_APPS = 15678;

    // 权限请求结果回调处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, is ignored.
        if (requestCode == REQUEST_GET_INSTALLED_APPS && grantResults.length > 0) {
            // 检查权限是否获得
            boolean granted = grantResults.length > 0;
            // Any entry that is not PERMISSION_GRANTED makes the whole result a refusal.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // After a denial, a false rationale means the system will no longer show the prompt,
            // so the settings page is opened instead.
            boolean hasRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    "com.android.permission.GET_INSTALLED_APPS");
            LogUtil2.d("AccelerateFragment", "onRequestPermissionsResult: REQUEST_GET_INSTALLED_APPS granted=" + granted + ", rationale=" + hasRationale);
            // Stores the refusal as !granted, so a grant clears an earlier refusal.
            SpUtils.getInstance(context, "sp_config")
                    .putBoolean("SP_KEY_GET_INSTALLED_APPS_PERMISSION_HAS_REFUSED", !granted);

            // 如果权限被授予，刷新视图
            if (granted) {
                SpUtils.getInstance(context, "sp_config")
                        .putBoolean("SP_KEY_VIVO_CHANNEL_SHOW_PERMISSION_DIALOG", true);
                ObjectVar.GET_INSTALLED_APPS_PERMISSION_GRANTED = true;
                refreshScanView();
                AppInfoUtils.getInstalledPackages(context.getPackageManager(), context, true);
                loadData(0);
            } else if (!granted && !hasRationale) {
                // 权限未被授予，并且永久禁止展开权限申请框，直接跳转系统设置界面手动打开
                try {
                    // Opens this app's details page in system settings; failures are only logged.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil2.e(TAG, "startActivity Settings/ex:" + e);
                }
            }
        } else if (requestCode == 15679 && grantResults.length > 0) {
            // 检查权限是否获得
            boolean granted = grantResults.length > 0;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // Only a full grant resumes the waiting acceleration; a denial leaves it pending.
            if (granted) {
                if (installPermissionHelper != null) {
                    // 权限已授予，继续等待中的加速
                    installPermissionHelper.startPendingAcc(true);
                }
            }
        }
    }
}
