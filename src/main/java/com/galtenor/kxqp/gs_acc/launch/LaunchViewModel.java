/*
 * Coordinates the launch screen's work for a game entry. It holds the host activity, an app
 * context, a main-thread handler and a background HandlerThread handler, and forwards launch data
 * into a LaunchDataModel that it shares with a lifecycle listener registered on an injected
 * DispatchFragment. setActivity must run first, because several methods read the mContext,
 * mAppContext or mWorkHandler fields it fills. Start requests are built as Interceptor.Request
 * objects and passed to StartClient, either directly or from a LegalAlertDialog action. RxJava
 * subscriptions are collected through onSubscribe so that onCleared can dispose them, detach the
 * listener, drop pending handler messages and quit the worker looper. A static helper also
 * assembles a LastAllProxyInfo from stored city and node settings.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.app.util.SizeFlagHolder;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.InstallResultcallBack;
import com.galtenor.kxqp.gs_acc.bean.LastAllProxyInfo;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.dialog.LegalAlertDialog;
import com.galtenor.kxqp.gs_acc.helper.AccelerateGuideHelper;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.UpdateAssistanceHelper;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.manager.AccDataManager;
import com.galtenor.kxqp.gs_acc.manager.InstallSplitManger;
import com.galtenor.kxqp.gs_acc.util.ApkUpdateUtils;
import com.galtenor.kxqp.gs_acc.util.ApkVersionInfo;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.gs_acc.util.Utils;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.dialog.LoadingDialog;
import com.galtenor.kxqp.util.AssetServiceUtils;
import com.cyreno.rapid.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ViewModel framework keeps this instance across host recreation, so setActivity ignores any
 * call after the first.
 */
public class LaunchViewModel extends ViewModel {
	private static final String TAG = "LaunchViewModel";
	/**
	 * Host activity, set once by setActivity and null until then; several methods return early
	 * while it is null.
	 */
	private Activity mContext;
	private Context mAppContext;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Handler bound to the LaunchWorkThread looper created in setActivity; it is null before that
	 * call, and onCleared quits its looper.
	 */
	private Handler mWorkHandler;
	private LaunchLifecycleListener mLaunchLifecycleListener;
	private final LaunchDataModel mLaunchDataModel = new LaunchDataModel();
	/**
	 * Holds every Disposable passed to onSubscribe; access is guarded by synchronizing on the set
	 * itself, and onCleared disposes all of them.
	 */
	private final Set<Disposable> mDisposables = new HashSet<>();
	private UpdateAssistanceHelper mUpdateAssistanceHelper;
	private DispatchFragment mDispatchFragment;
	private LegalAlertDialog mLegalAlertDialog;

	/**
	 * Initialises from the first host only, so the worker thread, fragment and listener are
	 * created once. The listener receives the shared LaunchDataModel before it is added to the
	 * fragment, and the save-instance-state flag is reset to false for the new host.
	 */
	public void setActivity(FragmentActivity activity) {
		if (mContext != null){
			return;
		}
		mContext = activity;
		mAppContext = activity.getApplicationContext();

		// Background-priority thread whose looper backs mWorkHandler;
		// selectOptimalProxyBeforeStart posts its work here.
		HandlerThread workerThread = new HandlerThread("LaunchWorkThread", Process.THREAD_PRIORITY_BACKGROUND);
		workerThread.start();
		mWorkHandler = new Handler(workerThread.getLooper());

		// onCleared removes the listener from this same fragment instance.
		mDispatchFragment = DispatchFragment.injectIfNeededIn(activity);
		mLaunchLifecycleListener = new LaunchLifecycleListener();
		mLaunchLifecycleListener.setLaunchDataModel(mLaunchDataModel);
		mDispatchFragment.addLifecycleListener(mLaunchLifecycleListener);

		mUpdateAssistanceHelper = new UpdateAssistanceHelper(mContext);
		mLaunchDataModel.setSaveInstanceState(false);
	}

	/**
	 * 获取提供小助手更新服务的类
	 */
	public UpdateAssistanceHelper getUpdateAssistanceHelper() {
		return mUpdateAssistanceHelper;
	}

	/**
	 * @see LaunchDataModel#setImportLib
	 */
	public void setImportLib(String pkg) {
		mLaunchDataModel.setImportLib(pkg);
	}

	/**
	 * @see LaunchDataModel#getImportLib
	 */
	public String getImportLib() {
		return mLaunchDataModel.getImportLib();
	}

	/**
	 * @see LaunchDataModel#setAppLaunchTime
	 */
	public void setAppLaunchTime(long appLaunchTime) {
		mLaunchDataModel.setAppLaunchTime(appLaunchTime);
	}

	/**
	 * @see LaunchDataModel#getAppLaunchTime
	 */
	public long getAppLaunchTime() {
		return mLaunchDataModel.getAppLaunchTime();
	}

	/**
	 * 获取LaunchFragment宿主
	 */
	public WeakReference<Activity> getContext() {
		// Returns a new WeakReference on each call; its referent is null before setActivity.
		return new WeakReference<>(mContext);
	}

	/**
	 * Registers a subscription so that onCleared disposes it; checkGameAttrAndStart routes its
	 * chain through here.
	 */
	public void onSubscribe(Disposable disposable) {
		synchronized (mDisposables) {
			mDisposables.add(disposable);
		}
	}

	/**
	 * 应用合规提示弹窗
	 */

	public void showLegalAlertDialog(GaltenorAppInfo galtenorAppInfo, final int alertType, final boolean isOriginFgoType) {
		// Captured once, so the listeners below use the activity that was current when the dialog
		// was built.
		final Activity context = mContext;
		boolean isNeedShowAlert = false;
		// An alert applies when GameTypeHelper reports an alert state for the package or
		// LegalAlertDialog.notPropNoSpeed matches it.
		if (GameTypeHelper.getInstance().getAlertDialogState(galtenorAppInfo.getAppPackageName(), mAppContext) ||
				LegalAlertDialog.notPropNoSpeed(galtenorAppInfo.getAppPackageName())){
			isNeedShowAlert = true;
		}
		// True for alertType 5 or whenever bit 0x10 is set. For example, 17 & 0x10 gives 16, so 17
		// counts, while 6 & 0x10 gives 0, so 6 does not.
		final boolean isInstallNativeNeeded = alertType == 5 || (alertType & 0x10) == 16;
		// When an alert applies and neither the install-native nor the origin-Fgo case holds, the
		// game starts at once with disableGame set and no dialog is shown.
		if (isNeedShowAlert && !isInstallNativeNeeded && !isOriginFgoType) {
			Interceptor.Request request = new Interceptor.Request.Builder()
					.viewModel(this)
					.appInfo(galtenorAppInfo)
					.accountAffinity(0)
					.disableGame(true)
					.build();
			StartClient.with(context).startGame(request);
			return;
		}
		// Only one legal dialog is kept; an earlier one that is still showing is dismissed before
		// the field is replaced.
		if (mLegalAlertDialog != null && mLegalAlertDialog.isShowing()) {
			mLegalAlertDialog.dismiss();
		}
		final int finalAlertType;
		// The origin-Fgo case without an install-native type is shown as type 16. For example,
		// alertType 6 with isOriginFgoType true becomes 16, while alertType 5 stays 5.
		if (!isInstallNativeNeeded && isOriginFgoType) {
			finalAlertType = 16;
		} else {
			finalAlertType = alertType;
		}
		mLegalAlertDialog = new LegalAlertDialog(context, R.style.theme_dialog_no_title2, galtenorAppInfo, finalAlertType);
		mLegalAlertDialog.setOnPositiveClickListener(new LegalAlertDialog.OnPositiveClickListener() {
			@Override
			public void onPositiveClick(int alertType, GaltenorAppInfo clickedAppInfo) {
				// The alertType here is the value the dialog passes back, which shadows the method
				// parameter. Install-native or origin-Fgo confirmations run legalExportFgo and log
				// a click. Otherwise any type except 4 starts the game from the dialog's current
				// app info, and type 6 also logs its own click.
				if (isInstallNativeNeeded || isOriginFgoType) {
					legalExportFgo(clickedAppInfo);
					BiMainJarUploadHelper.getInstance().uploadClickEvent(null, null, "弹框页", "反外挂弹框", "反外挂", galtenorAppInfo);
				} else {
					if (alertType != 4) {
						Interceptor.Request request = new Interceptor.Request.Builder()
								.viewModel(LaunchViewModel.this)
								.appInfo(mLegalAlertDialog.getGaltenorAppInfo())
								.accountAffinity(0)
								.disableGame(true)
								.build();
						StartClient.with(context).startGame(request);
						if (alertType == 6){
							BiMainJarUploadHelper.getInstance().uploadClickEvent(null, null, "弹框页", "重新检测合规性弹框", "不检测", galtenorAppInfo);
						}
					}
				}

			}
		});
		// Type 6 also offers a recheck action: it shows a loading dialog and runs
		// checkGameAttrAndStart, which hides that dialog and then enters the game.
		if (alertType == 6){
			mLegalAlertDialog.setOnRecheckListener(new LegalAlertDialog.OnPositiveClickListener() {
				@Override
				public void onPositiveClick(int alertType, GaltenorAppInfo clickedAppInfo) {
					LoadingDialog dialog = new LoadingDialog(context);
					dialog.showMessage(ConvertSource.getString(context, "requesting"));
					checkGameAttrAndStart(galtenorAppInfo, dialog);
					BiMainJarUploadHelper.getInstance().uploadClickEvent(null, null, "弹框页", "重新检测合规性弹框", "重新检测", galtenorAppInfo);
				}
			});
		}
		// For type 16, when ApkUpdateUtils reports a split APK for the package, only a wait toast
		// is shown instead of the dialog.
		if (finalAlertType == 16 && ApkUpdateUtils.hasSplitApk(galtenorAppInfo.getAppPackageName())) {
			String waitInstallToast = String.format(ConvertSource.getString(mAppContext, "app_installing_doing_wait"), galtenorAppInfo.appName);
			MainThreadToast.showToast(mAppContext, waitInstallToast, Toast.LENGTH_SHORT);
		} else {
			// The dialog is shown only if it is not already visible and the host exists and is not
			// finishing. The show event is reported for type 16, or otherwise for type 6.
			if (!mLegalAlertDialog.isShowing() && context != null && !context.isFinishing()) {
				mLegalAlertDialog.setContent(galtenorAppInfo, finalAlertType);
				mLegalAlertDialog.show();
				if (finalAlertType == 16) {
					StatisticsHelper.getInstance().reportStartGameConditionDialogShow(mAppContext, 4, galtenorAppInfo.getAppPackageName());
					BiMainJarUploadHelper.getInstance().uploadDialogShowEvent("反外挂弹框");
				}else if (alertType == 6){
					BiMainJarUploadHelper.getInstance().uploadDialogShowEvent("重新检测合规性弹框");
				}
			}
		}
	}

	/**
	 * Hops to the io scheduler and back to the main thread, hides the loading dialog, then builds
	 * a request without account or disable options and calls enterGame. Errors are only logged,
	 * and the subscription is registered through onSubscribe so that it is disposed when the
	 * ViewModel clears.
	 */
	public void checkGameAttrAndStart(final GaltenorAppInfo galtenorAppInfo, final LoadingDialog dialog) {
		onSubscribe(Observable.just(galtenorAppInfo).subscribeOn(Schedulers.io())
				.doOnNext(new Consumer<GaltenorAppInfo>() {
					@Override
					public void accept(GaltenorAppInfo galtenorAppInfo) throws Exception {
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Consumer<GaltenorAppInfo>() {
					@Override
					public void accept(GaltenorAppInfo galtenorAppInfo1) throws Exception {
						dialog.hide();
					}
				})
				.subscribe(new Consumer<GaltenorAppInfo>() {
					@Override
					public void accept(GaltenorAppInfo galtenorAppInfo) throws Exception {
						Interceptor.Request request = new Interceptor.Request.Builder()
								.viewModel(LaunchViewModel.this)
								.appInfo(galtenorAppInfo)
								.build();
						// The request's activity is checked for null before StartClient is used.
						Activity context = request.context();
						if (context != null){
							StartClient.with(context).enterGame(request);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable ex) throws Exception {
						Log.e(TAG, "accept: ex = [ "+ex+"]" );
					}
				}));
	}

	/**
	 * Runs on the IO pool and asks InstallSplitManger whether the path needs a split install; if
	 * so, it starts that install. On a successful result, the package is refreshed in
	 * GameTypeHelper's wait-for-import data with the same path.
	 */
	private void legalExportFgo(GaltenorAppInfo galtenorAppInfo) {
		ThreadPools.runIo(new Runnable() {
			@Override
			public void run() {
				final String path = galtenorAppInfo.getPath();
				final String appPackageName = galtenorAppInfo.getAppPackageName();
				LogUtil2.d(TAG,"install to native: " + path + " appPackageName: " + appPackageName);
				boolean isNeedInstall = InstallSplitManger.isNeddInstallSplitAPK(galtenorAppInfo.getAppName(), path, appPackageName, mContext);
				if (isNeedInstall) {
					LogUtil2.d(TAG,"1 need split apk install");
					ApkUpdateUtils.startInstall(mContext, path, appPackageName, galtenorAppInfo.getAppName(), new InstallResultcallBack() {
						@Override
						public void onResult(boolean result) {
							if (result) {
								//刷新waitForImport
								GameTypeHelper.getInstance().refreshWaitForImportPkg(mAppContext, appPackageName, path, false);
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void onCleared() {
		// Teardown order: detach the listener, release the update helper, dispose every registered
		// subscription, drop queued messages on both handlers, then quit the worker looper so its
		// thread can end. mDispatchFragment and mWorkHandler are set only by setActivity, so that
		// call must have happened first.
		super.onCleared();
		final String tag = "LaunchViewModel";
		Log.d(tag, String.format("LaunchViewModel/onCleared:thread(%s)", Thread.currentThread().getName()));
		mDispatchFragment.removeLifecycleListener(mLaunchLifecycleListener);
		mLaunchLifecycleListener = null;
		if (mUpdateAssistanceHelper != null) {
			mUpdateAssistanceHelper.onDestroy();
		}
		synchronized (mDisposables) {
			for (Disposable d : mDisposables) {
				d.dispose();
			}
		}
		mMainHandler.removeCallbacksAndMessages(null);
		mWorkHandler.removeCallbacksAndMessages(null);
		mWorkHandler.getLooper().quit();
	}

	/**
	 * 将应用与当前节点绑定
	 */
	private void bindProxyAndAppNoSwitchProxy(Context context, String appPackage) {
		// Copies the currently stored proxy endpoints into the last_app_bind_proxy store, keyed by
		// package, without switching proxy.
		String currentProxyId = SpUtils.getInstance(context, "sp_config_vpn_regin_id")
				.getString("sp_key_config_vpn_ip_and_port", "");
		// A value is saved only if it splits on ':' into exactly two parts. For example,
		// "host:8080" gives 2 parts and is stored, while an empty value or one with extra colons
		// is ignored.
		if (!TextUtils.isEmpty(currentProxyId) && currentProxyId.split(":").length == 2) {
			SpUtils.getInstance(context, "last_app_bind_proxy").putString(appPackage, currentProxyId);
			LogUtil2.d(TAG,"bindProxyAndAppNoSwitchProxy bind app and proxy: "+appPackage+" "+currentProxyId);
		}

		String currentProxyIdForGp = SpUtils.getInstance(context, "sp_config_vpn_regin_id").
				getString("sp_key_config_vpn_id_and_port_for_gp","");
		if (!TextUtils.isEmpty(currentProxyIdForGp) && currentProxyIdForGp.split(":").length == 2) {
			// The second endpoint is saved under the package name plus "_gp", so both bindings
			// exist side by side for one app.
			SpUtils.getInstance(context, "last_app_bind_proxy").putString(appPackage+"_gp", currentProxyIdForGp);
			LogUtil2.d(TAG, "bindProxyAndAppNoSwitchProxy bind app and proxy: "+appPackage+" "+currentProxyIdForGp);
		}
	}

	/**
	 * Posts switchOptimalProxy to the worker thread only when a city is selected for the package
	 * and GameTypeHelper does not flag its main type as illegal; without a host it does nothing.
	 */
	public void selectOptimalProxyBeforeStart(final GaltenorAppInfo appInfo) {
		if (mContext == null) {
			return;
		}

		Boolean hasSelectCity = AccDataManager.INSTANCE.getSelectCity(appInfo.getAppPackageName()) != null;
		int mainType = GameTypeHelper.getInstance().getMainType(appInfo.getAppPackageName());
		LogUtil2.d("LaunchViewModel", "NEW_GAME_ACC selectOptimalProxyBeforeStart autoConnectOptimal: " + hasSelectCity);
		if (hasSelectCity && !GameTypeHelper.getInstance().illegalType(mainType)) {
			mWorkHandler.post(new Runnable() {
				@Override
				public void run() {
					switchOptimalProxy(appInfo.getAppPackageName());
				}
			});
		}
	}

	/**
	 * Runs on the worker thread. It takes the resume path when AccelerateGuideHelper reports the
	 * package as running, and the plain switch path otherwise.
	 */
	private void switchOptimalProxy(String appPackageName) {
		LogUtil2.d(TAG,"switchOptimalProxy appPackageName:" + appPackageName);
		if (mContext == null) {
			return;
		}
		if (AccelerateGuideHelper.getInstance().showRunning(mContext, appPackageName)) {
			switchProxyResumeV2(appPackageName);
		} else {
			switchProxyV2(appPackageName);
		}
	}

	private void switchProxyResumeV2(String appPackageName) {
		Log.d("LaunchViewModel", "NEW_GAME_ACC switchProxyResumeV2  pkg = " + appPackageName);
	}

	private void switchProxyV2(String appPackageName) {
		Log.d("LaunchViewModel", "NEW_GAME_ACC switchProxyV2  pkg = " + appPackageName);
	}

	private void switchOptimalProxyResume(String appPackageName) {
		LogUtil2.d(TAG,"switchOptimalProxyResume appPackageName:" + appPackageName);
	}

	private void switchOptimalProxyAllProcess(String appPackageName) {
		LogUtil2.d(TAG,"switchOptimalProxyAllProcess appPackageName:" + appPackageName);
	}

	/**
	 * Always returns an object with gamePkg set. The other fields are filled only when the stored
	 * city list has an entry at the saved region index and the game node data has ip, port, key
	 * and pwd.
	 */
	public static LastAllProxyInfo getLastAllProxyInfo(String gamePkg, Context context) {
		LastAllProxyInfo proxyInfo = new LastAllProxyInfo();
		proxyInfo.gamePkg = gamePkg;
		String cityInfo = SpUtils.getInstance(context, "sp_city_config")
				.getString("sp_city_config", "");
		List<CityBean> cityBeanList = JsonUtil.regroup(context, JsonUtil.parserCity(cityInfo, true));
		int reginIndexTemp = GSUtil.getPreReginVpnIndex(context);

		// Index guard: with 3 cities, an index of 2 is used, while an index of 3 returns the bare
		// result.
		if (cityBeanList != null && cityBeanList.size() > reginIndexTemp) {
			CityBean city = cityBeanList.get(reginIndexTemp);
			if (city != null) {
				//城市下的所有节点信息
				String allInfo = SpUtils.getInstance(context, "sp_config_vpn_regin_id")
						.getString("sp_key_config_vpn_game_all_info", "");
				ReginBean reginBean = JsonUtil.getReginBean(allInfo);
				// Incomplete game node data ends the lookup early, so the area, region and special
				// fields stay unset.
				if (reginBean == null || TextUtils.isEmpty(reginBean.ip)
						|| TextUtils.isEmpty(reginBean.port) || TextUtils.isEmpty(reginBean.key)
						|| TextUtils.isEmpty(reginBean.pwd)) {
					return proxyInfo;
				}
				AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(gamePkg);
				// Area data from the app's extra record is optional; both parsed beans are stored
				// exactly as returned.
				if (appExtraBean != null) {
					LoginAreaBean en = JsonUtil.getDArea(appExtraBean.getDArea());
					DownloadAreaBean area = JsonUtil.getDownloadArea(appExtraBean.getXArea());
					proxyInfo.dAreaBean = en;
					proxyInfo.downloadAreaBean = area;
				}
				String reginId = city.getId();
				proxyInfo.mGameReginBean = reginBean;
				proxyInfo.cityGame = reginId;

				//城市下的所有特定节点信息
				String reginInfoSpecial = GSUtil.getPreReginSpecialAreaId(context);
				ReginBean reginBeanSpecial = JsonUtil.getReginBean(SpUtils.getInstance(context, "sp_config_vpn_regin_id")
						.getString("sp_key_config_vpn_special_all_info", ""));
				// The special node and its area id are kept only when ip, port, key and pwd are
				// all present.
				if (reginBeanSpecial != null && !TextUtils.isEmpty(reginBeanSpecial.ip) && !TextUtils.isEmpty(reginBeanSpecial.port)
						&& !TextUtils.isEmpty(reginBeanSpecial.key) && !TextUtils.isEmpty(reginBeanSpecial.pwd)) {
					proxyInfo.mSpecialReginBean = reginBeanSpecial;
					proxyInfo.citySpecial = reginInfoSpecial;
				}
				LoginAreaBean loginAreaBeanSp = JsonUtil.getDArea(SpUtils.getInstance(context, "sp_config_vpn_regin_id")
						.getString("sp_key_config_vpn_special_all_info_login", ""));
				if (loginAreaBeanSp != null && loginAreaBeanSp.common != null
						&& !TextUtils.isEmpty(loginAreaBeanSp.common.ip) && !TextUtils.isEmpty(loginAreaBeanSp.common.port)
						&& !TextUtils.isEmpty(loginAreaBeanSp.common.key) && !TextUtils.isEmpty(loginAreaBeanSp.common.up)) {
					proxyInfo.specialLoginAreaBean = loginAreaBeanSp;
				}
				// A complete special download area replaces the download area taken from the app
				// extra record above.
				DownloadAreaBean downLoadAreaBeanSp = JsonUtil.getDownloadArea(SpUtils.getInstance(context, "sp_config_vpn_regin_id")
						.getString("sp_key_config_vpn_special_all_info_download", ""));
				if (downLoadAreaBeanSp != null && downLoadAreaBeanSp.common != null
						&& !TextUtils.isEmpty(downLoadAreaBeanSp.common.ip) && !TextUtils.isEmpty(downLoadAreaBeanSp.common.port)
						&& !TextUtils.isEmpty(downLoadAreaBeanSp.common.key) && !TextUtils.isEmpty(downLoadAreaBeanSp.common.up)) {
					proxyInfo.downloadAreaBean = downLoadAreaBeanSp;
				}
			}
		}
		return proxyInfo;
	}

	/**
	 * Empty URLs are ignored; otherwise the download goes through ApkUpdateUtils.downloadForStatus
	 * with the host activity.
	 */
	public void updateApk(String url, boolean isAssistant) {
		LogUtil2.i(TAG, "LaunchViewModel/updateApk() called with: thread = 【" + Thread.currentThread() + "】, url = 【" + url + "】");
		if (TextUtil.isEmpty(url)) {
			return;
		}
		SizeFlagHolder sizeFlagHolder = ApkUpdateUtils.downloadForStatus(mContext, url, isAssistant);
		if (mContext != null && !mContext.isFinishing()) {
			if (!sizeFlagHolder.flag) {
			}
		}
	}

	public void switchDownloadStatus(GaltenorAppInfo primaryPkgInfo) {

	}

	/**
	 * While the assistant force-update dialog is visible, compares the local version code with the
	 * last known one and closes the dialog when the local code is positive and at least as large.
	 * For example, local 120 against last 118 dismisses it, while a local code of 0 never does.
	 * Exceptions are printed and leave the dialog as it is.
	 */
	public void handleAssistanceDialog() {
		if (mForceUpdateDialogOfAssistance != null && mForceUpdateDialogOfAssistance.isShowing()) {
			try {
				int localVerCode = ApkVersionInfo.getInstance(mContext).getLocalVersionCode(true);
				int lastVerCode = UpdateAssistanceHelper.getLastVer(mContext, Utils.getAssistancePkg(mContext), localVerCode);

				Log.d("LaunchViewModel", "onResume: forceUdateDialogOfAssistance " + localVerCode + "\t" + lastVerCode);
				if (localVerCode > 0 && localVerCode >= lastVerCode) {//更新成功
					mForceUpdateDialogOfAssistance.dismiss();
					mForceUpdateDialogOfAssistance = null;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Dialog read by handleAssistanceDialog, which sets it to null after dismissing it.
	 */
	private Dialog mForceUpdateDialogOfAssistance;

	/**
	 * Sends an explicit intent to the app's own CustomIntentService, with a package-prefixed
	 * action, to migrate an APK given its package, path and cpu value. The service is started
	 * through AssetServiceUtils.
	 */
	private void migrateApk(final String migrationPkg, String migrationPath, final int migrationCpu) {
		Intent migrateService = new Intent();
		migrateService.setComponent(new ComponentName(mAppContext.getPackageName(), "com.galtenor.kxqp.gs_acc.service.CustomIntentService"));
		migrateService.setAction(mAppContext.getPackageName() + ".migrate.apk");
		migrateService.putExtra("pkg", migrationPkg);
		migrateService.putExtra("path", migrationPath);
		migrateService.putExtra("cpu", migrationCpu);
		AssetServiceUtils.startServiceSafely(mAppContext, migrateService);
	}

	public void selectProxyBeforeStart(GaltenorAppInfo galtenorAppInfo) {

	}

	/**
	 * Delegates with isNeedToast set to false.
	 */
	public void checkNewVersion(boolean isAssistant,boolean isFromMain) {
		checkNewVersion(isAssistant, isFromMain,false);
	}
	/**
	 * Logs the calling thread and the isAssistant and isFromMain flags.
	 */
	public void checkNewVersion(final boolean isAssistant, final boolean isFromMain, final boolean isNeedToast) {
		final String tag = "LaunchViewModel";
		Log.d(tag, String.format("LaunchViewModel/checkNewVersion:thread(%s) isAassistant(%s) forceTake(%s)", Thread.currentThread().getName(), isAssistant, isFromMain));
	}

	private void handleVersionResult(Bundle resultBundle) {
		LogUtil2.i(TAG, "LaunchViewModel/handleVersionResult() called with: thread = 【" + Thread.currentThread() + "】, bundle = 【" + resultBundle + "】");

	}

	/**
	 * 不显示对话框，直接以选项0回调
	 */
	public boolean showGuideInstallB64Dialog(Bundle bundle, CheckAPkCpu.OnCpu64DialogClick cpu64DialogClick) {
		// A null callback is skipped, and the result is false whatever the bundle holds.
		if (cpu64DialogClick != null) {
			cpu64DialogClick.onChoose(0);
		}
		return false;
	}

	public void showNewVersionOnResume() {

	}
}
