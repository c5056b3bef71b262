/*
 * Helpers for dimension lookup, the overlay permission check, an installed-app check and APK
 * installation. startInstallApp sends a single APK file to the system installer activity. A
 * split-APK folder goes either to PlatSdkHelper's in-assistant installer or to
 * startInstallSplitApp. startInstallSplitApp runs on a ThreadPool worker: it collects the folder's
 * .apk files, streams each one into a single PackageInstaller session and commits it with a
 * PendingIntent aimed at CustomIntentService. Toasts and the InstallSplitManger entry are handled
 * on the main thread, and a failed session is abandoned and its entry removed.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galtenor.kxqp.download.bean.ApkSource;
import com.galtenor.kxqp.download.bean.DefaultApkSource;
import com.galtenor.kxqp.download.bean.FileDescriptor;
import com.galtenor.kxqp.download.bean.NormalFileDescriptor;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.manager.InstallSplitManger;
import com.galtenor.kxqp.util.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CommonUtil {
	private static final String TAG = "CommonUtil";

	/**
	 * Public request codes and receiver name exposed to callers.
	 */
	public static final int INSTALL_SPLIT_REQESUT_CODE = 111;
	public static final int INSTALL_CONFIRM_REQESUT_CODE = 222;
	public static final String INSTALL_SPLIT_RECEIVER = "SPLIT_REQUEST_RECEIVER_CALLBACK";

	/**
	 * When true, dimToPx logs each lookup at verbose level.
	 */
	private static boolean isPrint = true;
	private static PowerManager systemService;

	public static int dimToPx(Context context, String dimStr) {
		// An unknown name gives id 0, which getDimensionPixelSize rejects with
		// Resources.NotFoundException.
		int resourceId = context.getResources().getIdentifier(dimStr, "dimen", context.getPackageName());
		int px = context.getResources().getDimensionPixelSize(resourceId);
		if (isPrint) {
			LogUtil2.v(TAG, dimStr + " size:" + px);
		}
		return px;
	}
	public static boolean checkOpForWindow(Context context) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
			// AppOpsManager->OP_SYSTEM_ALERT_WINDOW= 24
			Integer op = Integer.valueOf(24);
			// Stays -1 if the reflective call fails, but that path already returns false in the
			// catch.
			int resultForWindow = -1;
			try {
				AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				Method checkOp = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
				// Binder.getCallingUid returns this process's own uid when not inside an incoming
				// binder call. The result is parsed from toString because invoke returns a boxed
				// Object.
				Object invoke = checkOp.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
				resultForWindow = Integer.parseInt(invoke.toString());
			} catch (Exception e) {
				return result;
			}
			// Only MODE_ALLOWED counts as granted; ignored, errored and default modes give false.
			if (resultForWindow == AppOpsManager.MODE_ALLOWED) {
				result = true;
			}
		} else {// 4.4以下
			// Below KITKAT no app-op check is done and permission is assumed.
			result = true;
		}
		return result;
	}

	/**
	 * 檢查app是否安裝
	 */
	public static boolean isAppInstalled(Context context, String pkgName) {
		boolean check = false;
		check = GSUtil.checkNativeInstall(context, pkgName);
		return check;
	}

	//当要安装的应用在gameAssistant下的时候引导用户安装app
	public static void startInstallApp(final Context context, String apkPath, String appName, String pkg) {
		LogUtil2.d(TAG, "apkPath:" + apkPath);
		// The cached status is written before any branch runs, including branches that later fail.
		SpUtils.putCacheAppStatus(context, 8);
		if (!TextUtil.isEmpty(apkPath) && PlatSdkHelper.isPathExists(context, apkPath) &&
			PlatSdkHelper.isDirectory(context, apkPath)) {
				// A directory is treated as a split-APK folder. It goes to startInstallSplitApp
				// when java.io.File can see it, when it is outside the assistant, or when no
				// compatibility handling is needed. Otherwise the in-assistant installer takes it
				// over.
				if (new File(apkPath).exists() || !PlatSdkHelper.isPathInAssistant(context, apkPath) ||
					!PlatSdkHelper.needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
					startInstallSplitApp(context, apkPath, appName, pkg);
					return;
				}
				PlatSdkHelper.installApkToLocalInAssistant(context, apkPath, pkg, appName);
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri apkUri;
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				LogUtil2.d(TAG, "startInstallApp");
				File apkfile = new File(apkPath);
				//7.0 之后需要使用FileProvider来访问文件
				//通过 FileProvider 创建一个 content:// 样式的 Uri
				//android7.0利用FileProvider为文件添加临时权限
				apkUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileProvider", apkfile);
				LogUtil2.d(TAG, "apkUri:" + apkUri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			} else {
				LogUtil2.d(TAG, "apkUri:" + Uri.fromFile(new File(apkPath)));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
			}
			// The refresh flag is committed before the installer starts, whether or not the user
			// finishes the install.
			com.galtenor.app.util.SpUtils.getInstance(context, "sp_installed_packages_cache")
					.commitBoolean("sp_installed_packages_cache_key_refresh", true);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//切割应用安装
	public static void startInstallSplitApp(final Context context, String sourcePath, final String appName,
											final String pkg) {
		LogUtil2.d(TAG, "startInstallSplitApp enter");
		// Runs on a computation thread because it lists the folder and copies every APK into the
		// session.
		ThreadPool.computation(new Runnable() {
			@Override
			public void run() {
				LogUtil2.d(TAG, "startInstallSplitApp enter 0");
				File[] splitApks = new File(sourcePath).listFiles();
				List<String> list = new ArrayList<>();
				for(File apk : splitApks) {
					String filePath = apk.getAbsolutePath();
					LogUtil2.d(TAG, "startInstallSplitApp filePath:" + filePath);
					// Only regular files ending in ".apk" are kept; subfolders and other files are
					// skipped.
					if(apk.isFile() && filePath.endsWith(".apk")) {
						LogUtil2.d(TAG, "startInstallSplitApp is split apk filePath:" + filePath);
						list.add(filePath);
					}
				}
				// With no APKs found, the method ends quietly, with no toast and no session.
				if(list.size() > 0) {
					ThreadPool.mainThread(new Runnable() {
						@Override
						public void run() {
							// The package is registered before the session is written, so the
							// failure path below must remove it again.
							InstallSplitManger.getInstance().putApp(pkg, appName);
							String startInstall = String.format(ConvertSource.getString(context, "app_installing_start_doing"), appName);
							Toast.makeText(context, startInstall, Toast.LENGTH_LONG).show();;
						}
					});
					PackageInstaller.Session session = null;
					try {
						final PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
						// One full-install session receives every split, so the system installs
						// them together as one package.
						final PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
						params.setInstallLocation(PackageInfo.INSTALL_LOCATION_AUTO);
						int sessionId = packageInstaller.createSession(params);
						session = packageInstaller.openSession(sessionId);
						ArrayList<FileDescriptor> fileDescriptors = new ArrayList<>(list.size());
						for(String path : list) {
							fileDescriptors.add(new NormalFileDescriptor(new File(path)));
						}
						final ApkSource apkSource = new DefaultApkSource(fileDescriptors);
						while (apkSource.nextApk()) {
							// Each split is written under its own name with its exact length.
							// try-with-resources closes both streams after each copy.
							try (InputStream inputStream = apkSource.openApkInputStream();
										 OutputStream outputStream = session.openWrite(apkSource.getApkName(), 0,
												 apkSource.getApkLength())) {
								IOUtils.copyStream(inputStream, outputStream);
								// fsync makes sure the bytes are on disk before the next split or
								// the commit.
								session.fsync(outputStream);
							}
						}
						LogUtil2.d(TAG, "startInstallSplitApp send service");
						Intent intent = new Intent();
						intent.setAction("com.mibelor.gspace.export.split.apk.and.install.action");
						intent.setComponent(new ComponentName(context.getPackageName(), "com.galtenor.kxqp.gs_acc.service.CustomIntentService"));
						// The install result is delivered to CustomIntentService through this
						// PendingIntent rather than returned here.
						PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
						session.commit(pendingIntent.getIntentSender());
					} catch (Exception err) {
						Log.w(TAG, err);
						// session is null if the failure happened before openSession, so there is
						// nothing to abandon.
						if (session != null) {
							try {
								session.abandon();
							} catch (Exception abandonErr) {
								Log.w(TAG, abandonErr);
							}
						}
						ThreadPool.mainThread(new Runnable() {
							@Override
							public void run() {
								// Undoes the putApp done before the session opened and reports
								// failure on the main thread.
								InstallSplitManger.getInstance().removeApp(pkg);
								SpUtils.getInstance(context, "sp_total_info")
										.putBoolean("sp_key_close_miui_notice", true);
								String failText = String.format(ConvertSource.getString(context, "app_installing_failure"), appName);
								ToastUtil.showToast(context, failText);
							}
						});
					} finally {
						if (session != null) {
							// Runs on success and failure alike. After commit or abandon, close
							// only releases this handle.
							session.close();
						}
					}
				}
			}
		});
	}
}
