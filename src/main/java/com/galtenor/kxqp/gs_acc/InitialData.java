package com.galtenor.kxqp.gs_acc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.GameDetail;
import com.galtenor.kxqp.gs_acc.consts.GameJNI;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.ConvertUtils;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.Reflecting;
import com.galtenor.kxqp.ui.data.model.ResponseData;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitialData {
	private static final String TAG = "InitialData";
	protected static final int MSG_REINSTALL_FOR_NEW = 12;
	private Context mContext;
	private Activity activity;
	private final Gson mGson;
	List<GameDetail> autoList = null;

	/**
	 * 变量上加了 volatile 虽然性能会受影响
	 */
	private static volatile InitialData initialData;
	private boolean mSdkInited = false;
	private static boolean mFirstStart = true;
	private boolean mEmptyDownloadedList = true;
	private long createTime = 0;
	private boolean reinstalling = false;
	private int mUids;
	public static InitialData getInstance(Context context) {
		
		if (initialData == null) {
			synchronized (InitialData.class) {
				if (initialData == null) {
					initialData = new InitialData(context);
				}
			}
		}

		return initialData;
	}

	private InitialData(Context context) {
		mContext = ((context instanceof Application) ? context : context.getApplicationContext());

		mGson = new Gson();
		GameUtil.getIntance().setContext(mContext);

		if (activity != null) {
			mFirstStart = mContext.getSharedPreferences("extractInfo",
					Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).getBoolean("gameCenterFirstStart", true);
		}
		createTime = System.currentTimeMillis();
		parseAppDetails();
	}

	public static String getAppRootDir(Context mContext) {
		String dir;
		String pkgName = mContext.getPackageName();

		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory().toString() + "/." +
					ApkRepairHelper.getInstance().getFolderName() + "/";
		} else {
			dir = GSUtil.getDataPkgPath(mContext) + "/";
		}

		return dir;
	}

	// 将字符串的第一个字母变为大写
	public static String capitalize(String str) {
		char cs[] = str.toCharArray();
		cs[0] -= 32;
		Log.v(TAG, "capitalize:" + String.valueOf(cs));
		return String.valueOf(cs);
	}

	// 拖拽应用图标后更改初始list
	public boolean onChangeAppList(int srcPosition, int targetPosition, int tabPosition) {
		ArrayList<GaltenorAppInfo> mDownloadedAppLists;
		ArrayList<GaltenorAppInfo> mOffLineList = null;
		ArrayList<GaltenorAppInfo> mAddedList = null;
		if (tabPosition == 0) {
			mDownloadedAppLists = getMDownloadedAppList();
			mOffLineList = getOffLineAppList();
			mAddedList = getMDownloadedAppList(1);
		} else {
			mDownloadedAppLists = getMDownloadedAppList(-1, tabPosition);
		}

		if (mDownloadedAppLists == null || mDownloadedAppLists.size() <= 0) {
			return false;
		}

		GaltenorAppInfo temp_info = mDownloadedAppLists.get(srcPosition);// 取得拖拽的对象

		if (srcPosition < targetPosition) {
			mDownloadedAppLists.add(targetPosition + 1, temp_info);
			mDownloadedAppLists.remove(srcPosition);
		} else {
			mDownloadedAppLists.add(targetPosition, temp_info);
			mDownloadedAppLists.remove(srcPosition + 1);
		}
		if (mOffLineList != null && mOffLineList.size() > 0) {
			mDownloadedAppLists.addAll(mOffLineList);
		}
		if (mAddedList != null && mAddedList.size() > 0) {
			mDownloadedAppLists.addAll(mAddedList);
		}
		List<GameDetail> changeList = ConvertUtils.galtenorAppInfoToGameDetail(mDownloadedAppLists);
		return changeList != null && changeList.size() > 0;
	}

	public GaltenorAppInfo getGaltenorAppInfo(int classify, int position, String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			return null;
		}
		List<GaltenorAppInfo> galtenorAppInfos = getAppInfoImpl(pkg);
		return !CollectionUtil.isEmpty(galtenorAppInfos) ? galtenorAppInfos.get(0) : null;
	}

	/**
	 * 得到所有的app
	 */
	public ArrayList<GaltenorAppInfo> getMDownloadedAppList() {
		return getAppInfoImpl(null);
	}

	/**
	 * 得到所有的app
	 */
	public ArrayList<GaltenorAppInfo> getMDownloadedAppList(int flag) {
		return getAppInfoImpl(null);
	}

	/**
	 * 得到所有的app
	 */
	public ArrayList<GaltenorAppInfo> getMDownloadedAppList(int flag, int classify) {
		return getAppInfoImpl(null);
	}

	public ArrayList<GaltenorAppInfo> getOffLineAppList() {
		return new ArrayList<>();
	}

	/**
	 * 单例信息读取
	 */
	private ArrayList<GaltenorAppInfo> getAppInfoImpl(String pkg) {
		ApkRepairHelper repairHelper = ApkRepairHelper.getInstance();
		repairHelper.init(mContext);
		boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
		return isMainThread ? getAppInfoASync(pkg) : getAppInfoSync(pkg);
	}

	/**
	 * 主线程异步调用
	 */
	private ArrayList<GaltenorAppInfo> getAppInfoASync(String pkg) {
		Callable<ArrayList<GaltenorAppInfo>> callable = new Callable<ArrayList<GaltenorAppInfo>>() {
			@Override
			public ArrayList<GaltenorAppInfo> call() throws Exception {
				return getAppInfoSync(pkg);
			}
		};
		FutureTask<ArrayList<GaltenorAppInfo>> futureTask = new FutureTask<>(callable);
		ThreadPool.io(futureTask);
		ArrayList<GaltenorAppInfo> galtenorAppInfos = null;
		try {
			galtenorAppInfos = futureTask.get();
		} catch (Exception e) {
			Log.e(TAG, "failed getAppInfoASync : " + e.getMessage());
		}

		return galtenorAppInfos == null ? new ArrayList<GaltenorAppInfo>() : galtenorAppInfos;
	}

	/**
	 * 主线程下调用会引起anr，不要在主线程下调用！！！
	 */
	private ArrayList<GaltenorAppInfo> getAppInfoSync(String pkg) {
		ArrayList<GaltenorAppInfo> galtenorAppInfos;
		if (TextUtils.isEmpty(pkg)) {
			List<GaltenorAppInfo> allApps = AppRepository.getInstance(mContext).getApps();
			galtenorAppInfos = allApps instanceof ArrayList ? (ArrayList<GaltenorAppInfo>) allApps : new ArrayList<>(allApps);
		} else {
			List<GaltenorAppInfo> appInfos = Arrays.asList(AppRepository.getInstance(mContext).getApp(pkg));
			galtenorAppInfos = new ArrayList<>(appInfos);
		}
		return galtenorAppInfos;
	}

	/**
	 * 获取BaiduJar
	 */
	public void loadBaiduJar() {
		loadDynamicJar("bd", "com.galtenor.kxqp.ads.baidu.BdFactory");
	}

	public void loadAlJar() {
		loadDynamicJar("al", "com.galtenor.kxqp.ads.alimama.AliFactory");
	}

	/**
	 * 初始化分享组件
	 */
	private void loadShareJar() {
		loadDynamicJar("share", "com.galtenor.kxqp.share.exec.ShareExcute");
	}

	/**
	 * 动态加载jar
	 */
	public void loadDynamicJar(String packageName, String className) {
		loadDynamicJar(packageName, className, null);
	}

	public void loadDynamicJar(String packageName, String className, Confuseable decoder) {
		loadDynamicJar(packageName, className, decoder, true);
	}

	public void loadDynamicJar(String packageName, String className, Confuseable decoder, boolean commonPaySDK) {
		if (Reflecting.getClass(className) != null) {
			Log.v(TAG, packageName + " jar is loaded");
			return;
		}

		if (mContext == null)
			return;
		File cacheDir = new File(getDownLoadApkPath());
		if (!cacheDir.exists() || !cacheDir.isDirectory()) {
			cacheDir.mkdirs();
		}

		SharedPreferences platformdata = mContext.getSharedPreferences("platform", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
		String dir = GSUtil.getDataPkgPath(mContext) + "platformcache";
		String tmpDir = GSUtil.getDataPkgPath(mContext) + "platformcache"
				+ File.separatorChar + "tmp" + File.separatorChar + packageName;
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}

		GameUtil util = GameUtil.getIntance();
		util.setContext(mContext);
		// 当前相应jar的最新版本号，用于update时候更新版本号
		int current_jarversion = Integer.parseInt(util.getCurrentVersionByKey(packageName));
		String jarName = packageName + ".jar";
		String filepath = dir + File.separatorChar + jarName;
		File jarfile = new File(filepath);
		String versionname = packageName + "_version";
		int version = Integer.parseInt(platformdata.getString(versionname, "-1"));
		// 初始版本号
		int jarversion = getJarVersion(packageName);

		InputStream in = null;
		boolean jarExistFlag = true;
		// 判断jar文件是否存在
		try {
			if (commonPaySDK) {
				in = mContext.getAssets().open(mappingFileName(jarName));
			} else {
				in = new FileInputStream(new File(PathUtil.getPluginDownloadPath(mContext, packageName)));
			}
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			jarExistFlag = false;
			Log.e(TAG, packageName + ".jar not exist");
		}

		// 版本号不同，说明更新过jar包，需要重新拷贝
		if (jarfile.exists()) {
			if (version < jarversion) {
				jarfile.delete();
				Log.e("delete", "版本号改变，删除已存在文件");
			} else {
				if (!jarExistFlag || version == jarversion) {
					// 若assert路径没有相应jar文件时，要删除对应jar文件
					jarfile.delete();
					Log.e("delete", "版本号改变，删除已存在文件");
				}
			}

			if (!jarExistFlag) {
				if (version <= jarversion) {
					platformdata.edit()
							.putString(versionname, String.valueOf(jarversion)).commit();
					version = jarversion;
				}
			}
		}

		if (!jarfile.exists() && jarversion > 0 && jarExistFlag) { // 若本地没有jar包，或版本更新
			try {
				// 从assert目录读入相应jar文件
				if (commonPaySDK) {
					in = mContext.getAssets().open(mappingFileName(jarName));
				} else {
					in = new FileInputStream(new File(PathUtil.getPluginDownloadPath(mContext, packageName)));
				}
				OutputStream out = new FileOutputStream(jarfile);
				int length = 1024;
				byte buf[] = new byte[length];
				int jarlength = length;
				// 跳过加密jar包头部，读取长度信息
				boolean isCommonPaySdk = packageName != null && packageName.equals("plugin");
				if (isCommonPaySdk) {
					in.skip(926);
					byte bts[] = new byte[4];
					in.read(bts);
					jarlength = GameUtil.byteArraytoInt(bts);
				}
				int hasReadLen = 0;

				// 从assert目录读入相应jar文件，并写入本地
				int readlen = in.read(buf);
				byte[] key = "{&$%!5(h^#$<!#c*?@6@".getBytes();
				int index = 0;
				int maxIndex = key.length;

				while (readlen > 0) {
					// 对plugin做special处理
					if (isCommonPaySdk) {
						for (int i = 0; i < readlen; i++) {
							buf[i] ^= key[index];
							index += 1;
							if (index >= maxIndex) {
								index = 0;
							}
						}
					}
					out.write(buf, 0, readlen);
					// 对jar加入特殊处理
					if (isCommonPaySdk) {
						hasReadLen += readlen;
						int remainingLen = jarlength - hasReadLen;
						if (remainingLen <= 1024) {
							byte[] bts = new byte[remainingLen];
							int loopLen = in.read(bts);
							for (int i = 0; i < loopLen; i++) {
								bts[i] ^= key[index];
								index += 1;
								if (index >= maxIndex) {
									index = 0;
								}
							}
							out.write(bts, 0, loopLen);
							break;
						}
					}
					readlen = in.read(buf);
				}

				out.flush();
				in.close();
				out.close();
				if (decoder != null) {
					decoder.decode(jarfile.getPath(), jarfile.getPath());
				}

				String cmd = "chmod 755 " + jarfile;
				changeAttr(cmd);

				// 修改其他文件读写权限
				PlatSdkHelper.setCanReadOfFile(new File(filepath));
				// 更新版本号信息
				platformdata.edit()
						.putString(versionname, String.valueOf(jarversion)).commit();

				if (packageName != null && packageName.equals("plugin")) {
					SharedPreferences platformdata1 = mContext.getSharedPreferences("feature_all", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
					String saveStr = platformdata1.getString("current_plugin_path", "");
					if (saveStr.length() == 0 || jarversion > current_jarversion) {
						platformdata1.edit()
								.putString("current_plugin_path", filepath).commit();
						if (current_jarversion <= 0) {
							GameUtil.saveVersionToFileByKey(mContext, String.valueOf(jarversion), "plugin");
						}
					}
				}
				// 复制到助手
				if (isCommonPaySdk) {
					String assistPkg = PlatSdkHelper.getAssistantPackageName(mContext);
					LogUtil2.d(TAG, "loadDynamicJar: assistPkg = " + assistPkg);

					if (!TextUtils.isEmpty(assistPkg)) {
						String dstPath = filepath.replace(mContext.getPackageName(), assistPkg);
						String srcPath = commonPaySDK ? filepath :
								PathUtil.getPluginDownloadPath(mContext, packageName);
						ResponseData responseData = PlatSdkHelper.copyFileToAssistant(mContext, 0, srcPath,
								dstPath);
						if (responseData != null && responseData.code != 1) {
							Log.e(TAG, "loadDynamicJar: cp to assistant failed responseData = " + responseData);
						}
					}
				}
				version = jarversion;
			} catch (IOException e) {
				Log.v(TAG, "IOException: " + packageName + " don't exit in assets");
			}
		}
		if (version < jarversion) {
			version = jarversion;
		}
		Log.v(TAG, packageName + "Version:" + jarversion + "    "
				+ packageName + "_version:" + version + "    current_" + packageName
				+ "_version:" + current_jarversion);
		if (version < current_jarversion) {// 正在更新中
			// 更新中的jar文件，该文件是在tmp路径存在的一个临时文件。
			String tmpFilePath = tmpDir + File.separatorChar + jarName;
			File tmpFile = new File(tmpFilePath);
			cleanJarUpdateFlag();
		}

	}

	private void changeAttr(String cmd) {
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
		}
	}

	private String mappingFileName(String fileName) {
		Log.d("dev", "file:" + fileName + "   pay.jar");
		return ("pay.jar".equalsIgnoreCase(fileName)) ? "yap.cfg" : fileName;
	}

	/**
	 * 将jar包加入classloader中
	 */
	private void addJarToClassLoaderList(String packageName, String classPath,
										 File libfile) {
		if (libfile.exists()) {
			// 放到libpath下
			String libdexPath = libfile.getParent();
			String libPath = libdexPath + "/lib_" + packageName;
			File libfilePath = new File(libPath);
			// 创建相应lib_目录
			if (!libfilePath.exists() || !libfilePath.isDirectory()) {
				libfilePath.mkdirs();
			}

			ClassLoader classLoader = mContext.getClassLoader();
			LogUtil2.d(TAG, "mClassLoader = " + Reflecting.mClassLoader);
			if (Reflecting.mClassLoader == null) {
				Reflecting.mClassLoader = classLoader;
			}
			boolean jde = false;
			// 父加载器能找到该类时说明是jde环境
			Class<?> hackUtilClazz = Reflecting.getClass("com.galtenor.kxqp.pay.util.HackUtil");
			if (classLoader != null) {
				ClassLoader parent = classLoader.getParent();
				if (parent != null) {
					try {
						Class.forName("com.galtenor.kxqp.util.ImageLoaderUtil", false, parent);
						jde = true;
					} catch (Exception e) {
						Log.i(TAG, "app mode");
					}
				}
			}

			if (jde) {
				Reflecting.invokeMethod(new Class[]{String.class, String.class, String.class, ClassLoader.class, boolean.class, boolean.class}
						, new Object[]{classPath, libdexPath, libPath, classLoader, false, true}, "addJarToClassLoaderList", hackUtilClazz);
			} else {
				Reflecting.invokeMethod(new Class[]{String.class, String.class, String.class, ClassLoader.class, boolean.class},
						new Object[]{classPath, libdexPath, libPath, classLoader, false}, "addJarToClassLoaderRaw", hackUtilClazz);
			}
		}
	}

	public int getShareVersion() {
		return getJarVersion("share");
	}

	/**
	 * 获取文件版本号
	 */
	public int getJarVersion(String packageName) {
		int jarversion = 0;
		String pkgName = capitalize(packageName);
		try {
			PackageManagerHelper pm = PackageManagerHelper.getInstance(mContext);
			ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			jarversion = info.metaData.getInt(pkgName + "Version");
		} catch (Exception e) {
			Log.d(TAG, "getCompVersion e:" + e);
		}
		return jarversion;
	}

	public void handleTaskLoadShare() {

		new Thread() {
			@Override
			public void run() {
				super.run();
				loadShareJar();
			}
		}.start();

	}

	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]+");
		if (!pattern.matcher(str).matches()) {
			return false;
		} else {
			return true;
		}
	}

	private String getDownLoadApkPath() {
		String sdPath = GameJNI.getExternalStorageDirectory();
		if ((GameUtil.getFreeSpace(sdPath) >> 20) > 20) {
			sdPath = new StringBuffer(
					sdPath).append(File.separator).append(".")
					.append(mContext.getPackageName())
					.append(File.separator).append("apk").toString();
		} else {
			sdPath = new StringBuffer().append(
					GSUtil.getDataPkgPath(mContext)).append(File.separator)
					.append("apk").toString();
		}

		return sdPath;
	}

	private void cleanJarUpdateFlag() {
		// 消除更新标志。
		SharedPreferences ps = mContext.getSharedPreferences("platform",
				Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
		int updateInfo = Integer.parseInt(ps.getString("update_info", "0"));
		if ((updateInfo & 8) != 0) {
			SharedPreferences.Editor editor = ps.edit();
			updateInfo &= ~8;
			editor.putString("update_info", String.valueOf(updateInfo));
			editor.commit();
		}
	}

	class CachedAppInfo {
		public String gameLib;
		public String gameName;
		public int verCode;
		public String verName;
		public String icon;
		public int flags;

		public CachedAppInfo(String gameLib, String gameName, int verCode,
							 String verName, String icon, int flags) {
			this.gameLib = gameLib;
			this.gameName = gameName;
			this.verCode = verCode;
			this.verName = verName;
			this.icon = icon;
			this.flags = flags;
		}
	}

	private Map<String, CachedAppInfo> cachedAppMap = new HashMap<String, CachedAppInfo>();

	/**
	 * 是否正在解析缓存配置
	 */
	private boolean parsingCache = false;

	private void parseAppDetails() {
		if (parsingCache) {
			return;
		}

		ApkRepairHelper repairHelper = ApkRepairHelper.getInstance();
		repairHelper.init(mContext);
		String xmlPath = repairHelper.getBasePath()
				+ "game_res/3rd/config/cache_list.config";

		File xmlFile = new File(xmlPath);

		if (cachedAppMap.size() > 0) {
			return;
		}

		parsingCache = true;
		if (xmlFile.exists()) {
			String xmlString = "";
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(xmlFile), "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String mimeTypeLine = null;
				while ((mimeTypeLine = br.readLine()) != null) {
					xmlString += mimeTypeLine;
				}
				isr.close();
			} catch (Exception e) {
				Log.d(TAG, "e=" + e);
			}
			PackageManager pm = mContext.getPackageManager();

			if (xmlString == null || xmlString.trim().equals("")) {
				parsingCache = false;
				return;
			}
			ByteArrayInputStream inStream = null;
			try {
				inStream = new ByteArrayInputStream(xmlString.getBytes());
			} catch (Exception e) {
				Log.d(TAG, "parseAppDetails e" + e);
				e.printStackTrace();
				parsingCache = false;
				return;
			}
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inStream, "UTF-8");

				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if (parser.getName().equalsIgnoreCase("glist")) {

								String gid = parser.getAttributeValue(null,
										"gver");
								String name = parser.getAttributeValue(null,
										"gvname");
								String gname = parser.getAttributeValue(null,
										"gname");
								String lib = parser.getAttributeValue(null,
										"glib");
								String path = parser.getAttributeValue(null,
										"savepath");
								String ppath = parser.getAttributeValue(null,
										"ppath");
								String sFlag = parser.getAttributeValue(null,
										"flag");
								int iGid = 0;
								int iFlag = 0;
								try {
									iGid = Integer.parseInt(gid);
									try {
										iFlag = Integer.parseInt(sFlag);
									} catch (Exception e) {
										iFlag = 0;
									}
								} catch (Exception e) {
									iGid = 0;
									iFlag = 0;
								}

								CachedAppInfo appInfo = new CachedAppInfo(lib,
										gname, iGid, name, ppath, iFlag);
								cachedAppMap.put(lib, appInfo);
							}
							break;

						case XmlPullParser.END_TAG:
							break;
					}
					eventType = parser.next();
				}
				inStream.close();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		parsingCache = false;
	}

	private String fetchGIdFromGList(String result) {
		int secPos = result.indexOf(" gid");
		if (secPos >= 0) {
			secPos = result.indexOf("\"", secPos) + 1;
			int endPos = result.indexOf("\"", secPos);
			return result.substring(secPos, endPos);
		} else {
			return null;
		}
	}
}
