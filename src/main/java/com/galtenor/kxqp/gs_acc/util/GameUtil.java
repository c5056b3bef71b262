/*
 * Gathers static and singleton helpers for a host that installs other apps into a plugin manager.
 * They read versions from shared preferences and manifest meta-data, draw rounded icons and
 * numeric badges, find the foreground app, detect launcher shortcuts, parse `ps` output to find or
 * kill processes, locate installed APK files, import login-helper and store packages, and build
 * device-info JSON. Static methods take a Context on each call. Instance methods read mContext, so
 * setContext must run on the object from getIntance before they are used. Shared state sits in
 * static fields: the bitmap LruCache, the uid-badge map, the permission-to-authority index, the
 * reinstalling-package map and two boolean flags.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.collection.LruCache;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.AppVersionBean;
import com.galtenor.kxqp.gs_acc.bean.DualaidApkInfoUser;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.GameDetail;
import com.galtenor.kxqp.gs_acc.bean.PhoneInfoUser;
import com.galtenor.kxqp.gs_acc.database.appdao.AppVersionNameDBUtil;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.manager.AssistantAppManager;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.pay.identity.DeviceIdentity;
import com.galtenor.kxqp.util.Md5Util;

import dalvik.system.DexFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一些游戏相关的信息，或者游戏中会用到的一些公共方法
 */
public class GameUtil {
	private static final String TAG = "GameUtil";
	public static final String PLATFORM_DIR = "tmp";

	/**
	 * Application context set by setContext. getSDKDataParam and getSurveyData return an empty
	 * string while it is null. Other instance methods that read it (getGameId, remoteRunningPid,
	 * the APK path lookups, loginActivityExists, getCqID's file fallback) expect setContext to
	 * have run first.
	 */
	private Context mContext = null;
	private String logid = null;
	private String sUuid = null;
	private int screenWidth, screenHeight;
	/**
	 * Fetched once in the private constructor; setContext calls its init with each new context.
	 */
	private ApkRepairHelper apkRepairHelper = null;

	/**
	 * Uid badge bitmaps keyed by String.valueOf(count), filled and read by generatorUidIcon. It is
	 * a plain map, separate from mMemoryCache, so these badges are not subject to LRU eviction.
	 */
	public static Map<String, Bitmap> mUidMap = new HashMap<String, Bitmap>();
	/**
	 * Plain flag with a static getter and setter; nothing in this class reads it for its own
	 * decisions.
	 */
	public static boolean mPtLoaded = false;
	public static boolean registerReady = false;

	public static final boolean DEBUG = true;

	/**
	 * Meta-data key whose presence appInfoMeta and appInfoMetaByApk report.
	 */
	private static final String META_DATA_KEY = "com.google.android.gms.version";

	/**
	 * Index from a content provider's read or write permission name to the authorities guarded by
	 * it. getAuthorityFromPermission builds it lazily from installed packages and reuses it while
	 * it is non-empty.
	 */
	private static Map<String, List<String>> mPermissonMap = new HashMap<String, List<String>>();

	//正在重新安装的包
	private static Map<String, Boolean> mReinstallingList = null;

	/**
	 * Private so instances come only from getIntance.
	 */
	private GameUtil(){
		apkRepairHelper = ApkRepairHelper.getInstance();
	}

	public static long getFreeSpace(String fileName) {
		File f = new File(fileName);

		return getFreeSpace(f);
	}

	/**
	 * A path that is not a directory, including one that does not exist yet, is measured through
	 * its parent. For example, "/sdcard/x/a.apk" reports the free space of "/sdcard/x". A
	 * non-directory path needs a parent component for this to work.
	 */
	public static long getFreeSpace(File f) {
		if (!f.isDirectory()) {
			f = f.getParentFile();
		}

		return f.getFreeSpace();
	}

	/**
	 * Same parent fallback as getFreeSpace, but returns the partition's total size.
	 */
	public static long getTotalSpace(File f) {
		if (!f.isDirectory()) {
			f = f.getParentFile();
		}

		return f.getTotalSpace();
	}

	public static String getVersionName(Context context) {
		return DualaidApkInfoUser.getVersionName(context);
	}

	public static int getMainChId(Context context) {
		return ChannelUtil.getLastChannel(context);
	}

	public static int getSubChId(Context context) {
		return ChannelUtil.getLastSubChannel(context);
	}

	public static int getApkVersion(Context context) {
		return DualaidApkInfoUser.getApkVersion(context);
	}

	public static String getApkVersionName(Context context) {
		return DualaidApkInfoUser.getApkVersionName(context);
	}

	/**
	 * Returns 0 when the package is missing, not visible to PackageManagerHelper, or any step
	 * throws, because the exception is swallowed.
	 */
	public static int getApkVersion(Context context, String pkgName) {
		int apkVersion = 0;
		try {
			apkVersion = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(pkgName, 0).versionCode;
		} catch (Exception e) {
		}
		return apkVersion;
	}

	/**
	 * Reconciles a version stored in the "platform" preferences under xmlKey with the manifest
	 * meta-data entry named by key, and returns the larger. If the stored value is positive and
	 * meta-data is higher, the meta-data value is returned and persisted. For example, stored "3"
	 * and meta-data 5 give "5", while stored "7" and meta-data 5 give "7". If nothing positive is
	 * stored, the meta-data value is used and saved, even when it is -1. A non-numeric stored
	 * string makes parseInt throw; the catch then returns that raw string.
	 */
	public static String getCurrentVersionByKey(Context context,String capitalizeKey,String xmlKey,String key){
		String currentVersion = "-1";
		Log.v(TAG, "getCurrentVersionByKey : " + capitalizeKey + "\t" + xmlKey + "\t" + key);
		try {
			// MODE_MULTI_PROCESS is chosen from API 11 on, so other processes of the app re-read
			// the file instead of a stale in-memory copy.
			SharedPreferences dbPrefs = context.getSharedPreferences("platform", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE
					: Context.MODE_MULTI_PROCESS);
			currentVersion = dbPrefs.getString(xmlKey, "-1");
			if(Integer.parseInt(currentVersion) > 0){
				//已保存的版本与 meta-data 中的版本取较大者
				int inner = getVersionByKey(context,key);
				if(Integer.parseInt(currentVersion) < inner){
					currentVersion = String.valueOf(inner);
					saveVersionToFileByKey(context, currentVersion, capitalizeKey);
				}
			}else{
				//从 meta-data 中拿到对应的版本号
				int version = getVersionByKey(context,key);
				currentVersion = String.valueOf(version);
				// saveVersionToFileByKey writes "current_" + capitalizeKey + "_version". The next
				// read only sees this value when the caller's xmlKey has that same form, as the
				// instance wrapper getCurrentVersionByKey(String) arranges.
				saveVersionToFileByKey(context, currentVersion, capitalizeKey);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentVersion;
	}

	/**
	 * Reads an int from this app's own manifest meta-data. It returns -1 when the key is absent,
	 * when metaData is null (the resulting exception is caught), or when the lookup fails.
	 */
	public static int getVersionByKey(Context context,String key) {
		int version = -1;
		try {
			ApplicationInfo info = PackageManagerHelper.getInstance(context).getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			version = info.metaData.getInt(key, -1);
		} catch (Exception e) {
			Log.d(TAG, "" + key + " e:" + e);
		}
		return version;
	}

	/**
	 * The key is built as "current_" + xml_key + "_version". commit() writes synchronously, so the
	 * value is on disk before this returns.
	 */
	public static void saveVersionToFileByKey(Context context,String result,String xml_key){
		Log.v(TAG, "saveVersionToFileByKey  xml_key :" + xml_key + "  result:" + result);
		SharedPreferences dbPrefs = context.getSharedPreferences("platform", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE
				: Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = dbPrefs.edit();
		editor.putString("current_" + xml_key + "_version", result);
		editor.commit();
	}

	public static void getAllInfos(Context context, boolean which) {
		DualaidApkInfoUser.getAllInfos(context, which);
	}
	public static String getDefaultPayPlatform(Context context){
		return DualaidApkInfoUser.getDefaultPayPlatform(context);
	}

	/**
	 * Uses the package name held by ApkRepairHelper, running its init first if that name is still
	 * empty. With external storage mounted, the result is "<external>/.<pkg>/", a hidden folder;
	 * otherwise it is the data path from GSUtil. Both forms end with "/", so callers append
	 * relative names directly.
	 */
	public static String getAppRootDir(Context context) {
		ApkRepairHelper sapk = ApkRepairHelper.getInstance();
		String pkg = sapk.getPackageName();
		if (pkg.length() == 0) {
			sapk.init(context);
			pkg = sapk.getPackageName();
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString() + "/." + pkg + "/";
		} else {
			return GSUtil.getDataPkgPath(context) + "/";
		}
	}

	/**
	 * 本应用的根目录：有外部存储时为外部存储下的"/.包名/"，否则为应用数据目录
	 *
	 * @param context
	 * @return
	 */
	public static String getOwnAppRootDir(Context context) {
		// Unlike getAppRootDir, the name comes straight from the context, so no helper init is
		// needed. getInfoFromFile builds its path on this result.
		String pkg = context.getPackageName();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString() + "/." + pkg + "/";
		} else {
			return GSUtil.getDataPkgPath(context) + "/";
		}
	}

	public static PackageInfo getPackageInfo(Context context, String apkFilePath) {
		PackageInfo appInfo = null;
		try {
			// Failures are printed and turn into a null result, which getAppIcon and getAppVerCode
			// treat as "no package".
			appInfo = GSUtil.getPackageInfoFromApk(context, apkFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	public static Drawable getAppIcon(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo mPackageInfo = getPackageInfo(context, path);
		if (mPackageInfo == null) {
			return null;
		}
		// Pointing sourceDir and publicSourceDir at the archive makes PackageManager load the icon
		// from that file rather than from an installed copy. Without these two assignments, an APK
		// that is not installed would not yield its own icon.
		ApplicationInfo appInfo = mPackageInfo.applicationInfo;
		if (Build.VERSION.SDK_INT >= 8) {
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
		}
		return pm.getApplicationIcon(appInfo);

	}

	public static int getAppVerCode(Context context, String path) {
		PackageInfo mPackageInfo = getPackageInfo(context, path);
		// 如果路径的包信息获取不到,则返回0
		if (mPackageInfo == null) {
			return 0;
		}
		return mPackageInfo.versionCode;

	}

	/**
	 * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at its intrinsic
	 * size onto a new ARGB_8888 bitmap. Drawables reporting a negative intrinsic size, which means
	 * they have none, return null.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) return null;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w < 0 || h < 0) return null;
		Bitmap bitmap = Bitmap
				.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;

	}

	/**
	 * One LRU shared by two kinds of entry. Rounded icons use keys like "<pkg>_<count>", and count
	 * badges use the bare decimal count. Whichever of drawableToRoundBitmap(Drawable, String, int)
	 * or generatorCountIcon runs first creates it.
	 */
	public static LruCache<String, Bitmap> mMemoryCache;

	public static Bitmap drawableToRoundBitmap(Drawable drawable, String pkgName, int count) {
		if (drawable == null) return null;
		if (mMemoryCache == null) {
			// The budget is in kilobytes: an eighth of the maximum heap. A 256 MB heap gives
			// 262144 KB, so the cache holds about 32768 KB of bitmaps.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			int cacheSize = maxMemory / 8;
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Entry cost is in kilobytes to match the budget. For example, a 504x504
					// ARGB_8888 bitmap has 2016 row bytes, and 2016 * 504 / 1024 gives 992.
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}

				@Override
				protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
					// Only defers to the default behaviour; evicted bitmaps are simply dropped
					// from the cache.
					super.entryRemoved(evicted, key, oldValue, newValue);
				}
			};
		}

		Bitmap bitmap;
		// With a null pkgName the lookup is skipped, but the put below still stores under
		// "null_<count>".
		if (pkgName != null) {
			bitmap = mMemoryCache.get(pkgName + "_" +  count);
			if (bitmap != null) {
				return bitmap;
			}
		}

		bitmap = drawableToRoundBitmap(drawable);
		if (bitmap != null) mMemoryCache.put(pkgName + "_" +  count, bitmap);
		return bitmap;
	}

	/**
	 * Turns any drawable into a bitmap, scales it about three times, then clips it to a rounded
	 * rectangle. The cast attempt catches ClassCastException, so non-bitmap drawables fall through
	 * to drawableToBitmap.
	 */
	public static Bitmap drawableToRoundBitmap(Drawable drawable) {
		if (drawable == null) return null;

		BitmapDrawable bdrawable = null;
		try {
			bdrawable = (BitmapDrawable) drawable;
		} catch (Exception e) {
		}
		Bitmap bitmap = bdrawable == null ? drawableToBitmap(drawable) : bdrawable.getBitmap();
		if (bitmap == null) return null;
		Matrix matrix = new Matrix();

		// Caps each side before the threefold enlargement, so the output is at most 504 pixels per
		// side.
		int screenNumShorter = 168;
		int leftW = bitmap.getWidth();
		int leftH = bitmap.getHeight();
		if (leftW > screenNumShorter) {
			leftW = screenNumShorter;
			// The scale is taken from the width alone and applied to both axes. A 200-pixel-wide
			// source gets 504 / 200 = 2.52, ending 504 wide. A 100-pixel-wide source uses the
			// fixed factor 3 below and ends 300 wide.
			float scaleW = 3 * screenNumShorter / (float) bitmap.getWidth();
			matrix.postScale(scaleW, scaleW); // 长和宽放大缩小的比例
		} else {
			matrix.postScale(3f, 3f); // 长和宽放大缩小的比例
		}

		if (leftH > screenNumShorter) {
			leftH = screenNumShorter;
		}

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		// Output size is three times the capped sides. A 100x100 source gives 300x300, and a
		// 200x200 source gives 504x504.
		int w = 3 * leftW, h = 3 * leftH;
		if (w < 0 || h < 0) return null;

		Rect rectDst = new Rect(0, 0, w, h);
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Clears the fresh bitmap to fully transparent, so corners outside the rounded rectangle
		// stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		RectF rectF = new RectF(new Rect(0, 0, w, h));
		// Corner radius is a fifth of the width with integer division. A 300-wide icon gets
		// 60-pixel corners.
		canvas.drawRoundRect(rectF, w / 5, w / 5, paint);

		// With SRC_IN, the bitmap drawn next keeps only the pixels where the black rounded
		// rectangle was painted. That mask is what produces the rounded corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Copies the top-left w by h region of the scaled bitmap 1:1 into the output.
		canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), rectDst, paint);
		return output;

	}

	public static Bitmap generatorCountIcon(Bitmap bitmap, int count, Context mContext) {
		// Draws with the default badge radius factor of 1.
		return generatorCountIcon(bitmap, count, mContext, 1.0f);
	}
	/**
	 * Draws a red circular count badge in the top-right corner of a transparent icon-sized bitmap.
	 * The cache key is only the count. The first radius and size drawn for a count is what later
	 * calls get back, whatever their arguments.
	 */
	public static Bitmap generatorCountIcon(Bitmap bitmap, int count, Context mContext, float radius) {
		if (mMemoryCache == null) {
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			int cacheSize = maxMemory / 8;
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}

				@Override
				protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
					super.entryRemoved(evicted, key, oldValue, newValue);
				}
			};
		}

		Bitmap bitmap1 = mMemoryCache.get(String.valueOf(count));
		if (bitmap1 != null) {
			return bitmap1;
		}

		int size = 72;
		try {
			// Uses the platform launcher icon size in pixels; 72 is kept if the lookup throws.
			size = (int) mContext.getResources().getDimension(android.R.dimen.app_icon_size);
		} catch (Exception e) {

		}
		Bitmap canvasBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		// 角标半径与边距按图标尺寸比例计算
		float rRadius = size * 64 / 432 * radius;
		float offsetR = size * 64 * 0.375f / 432f;
		Paint vPaint = new Paint(257);
		vPaint.setColor(Color.RED);
		vPaint.setStyle(Paint.Style.FILL);
		// centerx equals size minus centery, so size - textX below puts the text start at centerx
		// minus a per-digit-count offset.
		float centerx = size - rRadius - offsetR;
		float centery = rRadius + offsetR;
		canvas.drawCircle(centerx, centery, rRadius, vPaint);
		vPaint.setColor(Color.WHITE);
		float textSize = 3*rRadius/2;
		float offset = rRadius/2;
		String countStr = String.valueOf(count);
		// 文字横向位置以图标右边缘为基准
		float textX;
		float textY;
		if (count < 10) {
			// A single digit starts 2r/5 left of the circle centre. With r = 21 and centre 29 on a
			// 144 icon, textX is 37.4 and the text is drawn at x = 106.6, baseline y = 39.5, at
			// text size 31.5.
			textX = 2*rRadius/5 + centery;
			textY = centery + offset;
		} else if (count < 100) {
			textSize = 6*rRadius/5;
			textX = 7*rRadius/10 + centery;
			textY = centery + 2*rRadius/5;
		} else if (count < 1000) {
			textSize = 9*rRadius/10;
			textY = centery + 1*rRadius/3;
			textX = 4*rRadius/5 + centery;
		} else {
			// Counts of 1000 or more show "..." instead of digits. Negative counts take the first
			// branch and print their minus sign.
			textX = centery + 6*rRadius/10;
			textY = centery + 2*rRadius/10;
			countStr = "...";
		}
		vPaint.setTextSize(textSize);
		vPaint.setTypeface(Typeface.DEFAULT_BOLD);
		canvas.drawText(countStr, size-textX, textY, vPaint);
		mMemoryCache.put(String.valueOf(count), canvasBitmap);
		return canvasBitmap;
	}

	/**
	 * Same layout as generatorCountIcon with a smaller radius factor (56/432) and no radius
	 * argument. It draws a coloured disc 3 pixels larger, a white disc on top and the count in the
	 * outer colour, which leaves a ring. Results are cached in mUidMap by count. With size 144,
	 * the radius truncates to 18 and offsetR is 7.0.
	 */
	public static Bitmap generatorUidIcon(Bitmap bitmap, int count, Context mContext) {
		int size = 72;
		Bitmap bitmap1 = mUidMap.get(String.valueOf(count));
		if (bitmap1 != null) {
			return bitmap1;
		}

		try {
			size = (int) mContext.getResources().getDimension(android.R.dimen.app_icon_size);
		} catch (Exception e) {

		}
		Bitmap canvasBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		float rRadius = size * 56 / 432;
		float offsetR = size * 56 * 0.375f / 432f;
		Paint vPaint = new Paint(257);
		vPaint.setColor(-9027600);
		vPaint.setStyle(Paint.Style.FILL);
		float centerx = size - rRadius - offsetR;
		float centery = rRadius + offsetR;
		canvas.drawCircle(centerx, centery, rRadius + 3, vPaint);
		vPaint.setColor(Color.WHITE);
		canvas.drawCircle(centerx, centery, rRadius, vPaint);

		vPaint.setColor(-9027600);


		float textSize = 3*rRadius/2;
		float offset = rRadius/2;
		String countStr = String.valueOf(count);
		// 文字横向位置以图标右边缘为基准
		float textX;
		float textY;
		if (count < 10) {
			textX = 2*rRadius/5 + centery;
			textY = centery + offset;
		} else if (count < 100) {
			textSize = 6*rRadius/5;
			textX = 7*rRadius/10 + centery;
			textY = centery + 2*rRadius/5;
		} else if (count < 1000) {
			textSize = 9*rRadius/10;
			textY = centery + 1*rRadius/3;
			textX = 4*rRadius/5 + centery;
		} else {
			textX = centery + 6*rRadius/10;
			textY = centery + 2*rRadius/10;
			countStr = "...";
		}
		vPaint.setTextSize(textSize);
		vPaint.setTypeface(Typeface.DEFAULT_BOLD);
		canvas.drawText(countStr, size-textX, textY, vPaint);
		mUidMap.put(String.valueOf(count), canvasBitmap);
		return canvasBitmap;
	}

	public static boolean isPtLoaded() {
		return mPtLoaded;
	}

	public static void setPtLoaded(boolean mPtLoaded) {
		GameUtil.mPtLoaded = mPtLoaded;
	}

	/**
	 * A null key is ignored. Passing true records the package and false removes it, so the map
	 * never holds a false value.
	 */
	public static void setInstallingPkg(String key, boolean value) {
		if (key == null) {
			return ;
		}
		if (mReinstallingList == null) {
			mReinstallingList = new HashMap<String, Boolean>();
		}
		if (value) {
			mReinstallingList.put(key, value);
		} else {
			mReinstallingList.remove(key);
		}
	}

	/**
	 * Unknown packages, a null name and a map that was never created all read as false.
	 */
	public static boolean isReinstalling(String group) {
		if (mReinstallingList != null && group != null) {
			Boolean value = mReinstallingList.get(group);
			if (value != null) {
				return value;
			}
		}
		return false;
	}

    /**
     * Below API 21, takes the package of the top running task. From API 21 on, it reads usage
     * events from the last 10 seconds, and the last MOVE_TO_FOREGROUND event read decides the
     * result. It returns null when no such event falls in the window, or when the query throws
     * (for example without usage-access permission).
     */
    @SuppressWarnings("deprecation")
    public static String getTopApp(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            if (taskInfos != null && !taskInfos.isEmpty()) {
                return taskInfos.get(0).topActivity.getPackageName();
            }
        } else {
            long ts = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) context
                    .getSystemService("usagestats");
            String result = "";
            UsageEvents.Event mEvent = new UsageEvents.Event();
            try {
                UsageEvents usageEvents = usageStatsManager.queryEvents(ts - 1000 * 10, ts);
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(mEvent);
                    if (mEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        result = mEvent.getPackageName();
                    }
                }
            } catch(Exception e) {

            }
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the class name of the foreground activity. Below API 21, that comes from the top
     * running task, or null when there is none. From API 21, the last MOVE_TO_FOREGROUND event in
     * a 10-second usage window is used. When that finds nothing, API 21 exactly falls back to
     * process inspection and other levels to getRunningTasks(1), which yields an empty string when
     * nothing is found.
     */
    public static String getTopActivity(Context context){
        String topActivity;
        if (Build.VERSION.SDK_INT < 21){
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            if(runningTaskInfos != null && !runningTaskInfos.isEmpty()){
                topActivity = runningTaskInfos.get(0).topActivity.getClassName();
            }else{
                topActivity = null;
            }
        }else{
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
            long time = System.currentTimeMillis();
            topActivity = "";
            UsageEvents.Event event = new UsageEvents.Event();
            try {
                UsageEvents usageEvents = usageStatsManager.queryEvents(time - 1000*10,time);
                while (usageEvents.hasNextEvent()){
                    usageEvents.getNextEvent(event);
                    if(event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND){
                        topActivity = event.getClassName();
                    }
                }
            }catch (Exception e){

            }
            if(!TextUtils.isEmpty(topActivity)){
                return topActivity;
            }
            //处理5.0 上取不到的情况
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                topActivity = null;
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Field field = null;
                try {
                    // processState is read reflectively; if the field cannot be found the method
                    // returns null.
                    field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                }catch (Exception e){
                    return topActivity;
                }
                List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                if (processInfos == null || processInfos.isEmpty()) {
                    return topActivity;
                }

                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;
                for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                    if (appProcess == null) {
                        continue;
                    }

                    // Takes the first process that has foreground importance and whose
                    // processState value is 2.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Integer state = null;
                        try {
                            state = field.getInt(appProcess);
                        } catch (Exception e) {
                            return null;
                        }
                        if (state != null && state == 2) {
                            runningAppProcessInfo = appProcess;
                            break;
                        }
                    }
                }
                if (runningAppProcessInfo != null) {
                    // In this fallback the result is a process name, not an activity class. Text
                    // from the last ":" on is removed, so "com.example.game:remote" becomes
                    // "com.example.game". The pos > 0 test leaves a name that starts with ":"
                    // unchanged.
                    topActivity = runningAppProcessInfo.processName;
                    if (topActivity != null) {
                        int pos = topActivity.lastIndexOf(":");
                        if (pos > 0) {
                            topActivity = topActivity.substring(0, pos);
                        }
                    }
                }
                return topActivity;
            }else{
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
                try {
                    runningTaskInfos = manager.getRunningTasks(1);
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(runningTaskInfos != null && !runningTaskInfos.isEmpty() && runningTaskInfos.get(0).topActivity != null){
                    topActivity = runningTaskInfos.get(0).topActivity.getClassName();
                }else{
                    topActivity = "";
                }
            }
        }
        return topActivity;
    }


	@SuppressWarnings({"deprecation", "unchecked"})
    public static String[] getTopInfo(Context context) {
        String[]result = new String[2];
        if (Build.VERSION.SDK_INT < 21){
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            if(runningTaskInfos != null && !runningTaskInfos.isEmpty()){
                result[0] = runningTaskInfos.get(0).topActivity.getPackageName();
                result[1] = runningTaskInfos.get(0).topActivity.getClassName();
            }
        }else{
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
            long time = System.currentTimeMillis();
            UsageEvents.Event event = new UsageEvents.Event();
            try {
                UsageEvents usageEvents = usageStatsManager.queryEvents(time - 1000*10,time);
                while (usageEvents.hasNextEvent()){
                    usageEvents.getNextEvent(event);
                    if(event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND){
                        event.getClassName();

                        result[0] = event.getPackageName();
                        result[1] = event.getClassName();

                    }
                }
            }catch (Exception e){

            }
            //处理5.0 上取不到的情况
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && ((result[0] == null || result[0].length() == 0))) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Field field = null;
                try {
                    field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                }catch (Exception e){
                    return result;
                }
                List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                if(processInfos != null && !processInfos.isEmpty()) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;
                    for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                        if (appProcess == null) {
                            continue;
                        }

                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            Integer state = null;
                            try {
                                state = field.getInt(appProcess);
                            } catch (Exception e) {
                                return result;
                            }
                            if (state != null && state == 2) {
                                runningAppProcessInfo = appProcess;
                                break;
                            }
                        }
                    }
                    if (runningAppProcessInfo != null) {
                        String pkg = runningAppProcessInfo.processName;
                        if (pkg != null) {
                            int pos = pkg.lastIndexOf(":");
                            if (pos > 0) {
                                pkg = pkg.substring(0, pos);
                            }
                        }
                        // The process fallback knows only a process name, so the trimmed name is
                        // stored in both slots.
                        result[1] = pkg;
                        result[0] = pkg;
                    }
                }
            }
        }

        return result;
    }


	/**
	 * Derives the optimised-output path from oatFile plus the dex file's name, then has
	 * DexFile.loadDex produce it. From API 14, the extension after the last dot is replaced with
	 * ".dex". For example, dexFile "/data/x/plugin.apk" with oatFile "/data/oat/" gives
	 * "/data/oat/plugin.dex". Below API 14, ".odex" is appended to the whole name instead, as in
	 * "plugin.apk.odex". Exceptions are printed, not thrown.
	 */
	public static void doDexOpt(String dexFile, String oatFile, String libPath){
		try{
			String optFile;
			int offset = 0;
			// When oatFile already ends with "/", skipping one extra character drops the dex
			// file's own leading slash. Without a trailing slash, that slash is kept as the
			// separator, as in "/data/oat" + "/plugin.apk".
			if(oatFile.endsWith("/")){
				offset = 1;
			}else{
				offset = 0;
			}
			if(Build.VERSION.SDK_INT < 14){
				optFile = oatFile +dexFile.substring(dexFile.lastIndexOf("/") + offset) + ".odex";
			}else{
				optFile = oatFile + dexFile.substring(dexFile.lastIndexOf("/") + offset);
				if(!optFile.endsWith(".dex")){
					int index = optFile.lastIndexOf(".");
					if(index < 0){
						optFile = optFile + ".dex";
					}else{
						// Capacity index + 4 exactly fits the kept prefix plus ".dex".
						optFile = new StringBuilder(index + 4)
								.append(optFile, 0, index)
								.append(".dex")
								.toString();
					}
				}
			}

			DexFile.loadDex(dexFile, optFile, 0);
		}catch (Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * Returns "" when nothing is stored, and null only when reading the preferences throws.
	 */
	public static String getSpareDomain(Context context){
		String spareDomain = null;
		try{
			SharedPreferences sp = context.getSharedPreferences("domain", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE
					: Context.MODE_MULTI_PROCESS);
			spareDomain = sp.getString("spareDomain", "");

		}catch (Exception e){
			Log.d(TAG, "getSpareDomain e:" +e);
		}
		return spareDomain;
	}

	/**
	 * 获取权限对应的authority
	 * @param permission
	 * @return
	 */
	private static List<String> getAuthorityFromPermission(Context ctx, String permission) {
		// A null permission gives null without building the index.
		if (permission == null)
			return null;

		// The index is rebuilt whenever it is empty. If no readable provider declares a
		// permission, or the app list is not readable, every call rescans installed packages and
		// returns null.
		if (mPermissonMap == null || mPermissonMap.size() == 0) {
			mPermissonMap = new HashMap<String, List<String>>();

			List<PackageInfo> packInfos = null;
			// Without PermissionUtil's app-list permission, no packages are scanned and every
			// lookup returns null.
			if (PermissionUtil.canReadAppList(ctx)) {
				packInfos = ctx.getPackageManager().getInstalledPackages(
						PackageManager.GET_PROVIDERS);
			}
			if (packInfos != null) {
				for (PackageInfo pkgInfo : packInfos) {
					ProviderInfo[] providers = pkgInfo.providers;
					if (providers != null) {
						for (ProviderInfo provider : providers) {
							if (provider != null) {
								// The authority is recorded under both its read and write
								// permission. A provider whose two permissions are the same string
								// therefore appears twice in that list.
								if (provider.readPermission != null) {
									if (!mPermissonMap.containsKey(provider.readPermission)) {
										List<String> listAuth = new ArrayList<String>();
										listAuth.add(provider.authority);
										mPermissonMap.put(provider.readPermission, listAuth);
									} else {
										List<String> listAuth = mPermissonMap.get(provider.readPermission);
										if (listAuth != null) {
											listAuth.add(provider.authority);
											mPermissonMap.put(provider.readPermission, listAuth);
										}
									}
								}
								if (provider.writePermission != null) {
									if (!mPermissonMap.containsKey(provider.writePermission)) {
										List<String> listAuth = new ArrayList<String>();
										listAuth.add(provider.authority);
										mPermissonMap.put(provider.writePermission, listAuth);
									} else {
										List<String> listAuth = mPermissonMap.get(provider.writePermission);
										listAuth.add(provider.authority);
										mPermissonMap.put(provider.writePermission, listAuth);
									}
								}
							}
						}
					}
				}
			}
		}

		if (mPermissonMap != null) {
			if (mPermissonMap.containsKey(permission)) {
				// Returns the shared list held in the index itself, so changes by a caller show up
				// in later lookups.
				return mPermissonMap.get(permission);
			}
		}

		return null;
	}

	/**
	 * 获取其他桌面相关的权限名称
	 * @param context
	 * @return
	 */
	public static List<String> checkOtherLaunchPermissionName(Context context) {
		// Tries a fixed sequence of launcher settings permissions, read then write for each
		// launcher, and stops at the first that maps to at least one authority. The order sets
		// which launcher wins when several are installed. Names repeated in the sequence only
		// repeat a lookup that already failed. Returns null when none match.
		List<String> authority = null;
			authority = getAuthorityFromPermission(context, "com.huawei.launcher2.permission.READ_SETTINGS");
			if(authority == null){
				authority = getAuthorityFromPermission(context, "com.huawei.launcher2.permission.WRITE_SETTINGS");
			}
			if(authority == null){
				authority = getAuthorityFromPermission(context, "com.huawei.launcher3.permission.READ_SETTINGS");
			}
			if(authority == null){
				authority = getAuthorityFromPermission(context, "com.huawei.launcher3.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.htc.launcher.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.htc.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.sonyericsson.homescreen.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.sonyericsson.homescreen.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.motorola.dlauncher.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.motorola.dlauncher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.motorola.mmsp.motoswitch.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.motorola.mmsp.motoswitch.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.motorola.dock.DesktopDock.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.motorola.dock.DesktopDock.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.oppo.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.oppo.launcher.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.qihoo360.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.qihoo360.launcher.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.aspire.mm.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.aspire.mm.permission.WRITE_SETTINGS");
			}
			// LG桌面
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.lge.launcher.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.lge.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.thunderst.launcher.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.thunderst.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.ty.launcher.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.ty.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.mediatek.launcherplus.permission.READ_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.mediatek.launcherplus.permission.WRITE_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.baiqi.weather.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.baiqi.weather.permission.WRITE_SETTINGS");
			}
			///////////////FedeLauncher桌面///////////////////////////////
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.fede.launcher.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.fede.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "mobi.SyndicateApps.ICS.launcher.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "mobi.SyndicateApps.ICS.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.s.launcher.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.s.launcher.permission.WRITE_SETTINGS");
			}
			///////////////LenovoLauncher桌面///////////////////////////////
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.lenovo.launcher.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.lenovo.launcher.permission.WRITE_SETTINGS");
			}
			///////////////HuaweiLauncher桌面///////////////////////////////
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.huawei.android.launcher.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.huawei.android.launcher.permission.WRITE_SETTINGS");
			}
			///////////////BbkLauncher桌面///////////////////////////////
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.bbk.launcher2.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.bbk.launcher2.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.teslacoilsw.launcher" +
						".permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.teslacoilsw.launcher.permission.WRITE_SETTINGS");
			}

			///////////////NubiaLauncher桌面///////////////////////////////
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "cn.nubia.launcher.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "cn.nubia.launcher.permission.WRITE_SETTINGS");
			}

			///////////////MXLauncher桌面///////////////////////////////
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.mx.launcher.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.mx.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.apusapps.launcher.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.apusapps.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.apusapps.launcher.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.apusapps.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.tsf.shell.permission.READ_SETTINGS");
			}

			if (authority == null) {
				authority = getAuthorityFromPermission(context, "com.tsf.shell.permission.WRITE_SETTINGS");
			}
		// Stock platform launcher permissions are tried only after all vendor-specific ones above.
		if(authority == null){
			authority = getAuthorityFromPermission(context, "com.android.launcher2.permission.READ_SETTINGS");
		}
		if(authority == null){
			authority = getAuthorityFromPermission(context, "com.android.launcher2.permission.WRITE_SETTINGS");
		}
		if(authority == null){
			authority = getAuthorityFromPermission(context, "com.android.launcher3.permission.READ_SETTINGS");
		}
		if(authority == null){
			authority = getAuthorityFromPermission(context, "com.android.launcher3.permission.WRITE_SETTINGS");
		}
		if(authority == null){
			authority = getAuthorityFromPermission(context, "com.google.android.launcher.permission.READ_SETTINGS");
		}
		if(authority == null){
			authority = getAuthorityFromPermission(context, "com.google.android.launcher.permission.WRITE_SETTINGS");
		}
		return authority;
	}


	/**
	 * 判断快捷方式是否已经添加过
	 * @param context
	 * @param name
	 * @return
	 */
	public static boolean isAddShortCut(Context context, String name) {
		// From API 26 (O), the answer comes only from pinned shortcuts, matched by short label
		// equal to name. Below that, the launcher's favorites table is queried through each
		// authority found by permission. A row matches when its title equals name and its intent
		// string contains "lbExtra" past index 0.
		Log.d(TAG, "isAddShortCut enter");
		ContentResolver cr = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
			List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
			// With no pinned shortcuts the answer is false straight away.
			if (pinnedShortcuts.size() < 1) return false;
			for (int i = 0; i < pinnedShortcuts.size(); i++) {
				Log.d(TAG, "shortcutStatus: shortcut" + i + "  " + pinnedShortcuts.get(i).getShortLabel());
				if (pinnedShortcuts.get(i).getShortLabel().toString().equals(name)) {
					return true;
				}
			}
			return false;
		}

		cr = context.getContentResolver();


		List<String> authority = null;
		authority = getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
		if(authority == null){
			authority = getAuthorityFromPermission(context, "com.android.launcher.permission.WRITE_SETTINGS");
		}

		if (authority == null) {
			authority = checkOtherLaunchPermissionName(context);
		}

		if (authority == null) {
			Log.d(TAG, "isAddShortCut no authority");
			return isAddedBefore(context, name);
		}
		Log.d(TAG, "isAddShortCut authority:" + authority);

		// Starts at the number of authorities and drops by one per failing query. It reaches 0
		// only if every query threw.
		int exceptionCount = authority.size();
		for(String auth : authority){
			String AUTHORITY = "content://" + auth + "/favorites?notify=true";
			Uri CONTENT_URI = Uri.parse(AUTHORITY);
			try {
			    Cursor c = cr.query(CONTENT_URI, null, null, null, null);
			    if (c != null) {
			        try {
			        while (c.moveToNext()) {
						// A missing column gives index -1, and getString then throws. That is
						// counted as a failed query for this authority.
						String tempName = c.getString(c.getColumnIndex("title"));
						String intent = c.getString(c.getColumnIndex("intent"));
						if(tempName != null && intent != null && tempName.equals(name) && intent.indexOf("lbExtra") > 0){
							Log.d(TAG, "isAddShortCut found our shortcut");
							return true;
						}
			        }
			        } finally {
			            // The cursor is closed in finally, so it is released on the early return
			            // as well.
			            c.close();
			        }
			    }
			}catch (Exception e) {
				exceptionCount--;
				Log.d(TAG, "isAddShortCut Exception:" + exceptionCount);
			}
		}

		// 只有全部 authority 都查询失败时才使用本地记录判断
		if (exceptionCount > 0) {
			return false;
		}

		return isAddedBefore(context, name);

	}


	/**
	 * 判断快捷方式是否已经添加过
	 * @param context
	 * @param name
	 * @return 0:add; 1:can't understand; 2:not added
	 */
	public static int shortcutStatus(Context context, String name) {
		// Returns 0 when found, 2 when at least one source was readable without a match, and 1
		// when the answer is unknown. The lookup steps are the same as isAddShortCut, but nothing
		// is recorded in preferences on the way.
		Log.d(TAG, "shortcutStatus enter");
		ContentResolver cr = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
			List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
			// An empty pinned list gives 1 (unknown) here, whereas isAddShortCut answers false.
			if (pinnedShortcuts.size() < 1) return 1;
			for (int i = 0; i < pinnedShortcuts.size(); i++) {
				Log.d(TAG, "shortcutStatus: shortcut" + i + "  " + pinnedShortcuts.get(i).getShortLabel());
				if (pinnedShortcuts.get(i).getShortLabel().toString().equals(name)) {
					return 0;
				}
			}
			return 2;
		}

		// ret becomes 1 only when every query threw; otherwise every path without a matching row
		// returns 2.
		int ret = 2;
		cr = context.getContentResolver();

		List<String> authority = null;
		authority = getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
		if(authority == null){
			authority = getAuthorityFromPermission(context, "com.android.launcher.permission.WRITE_SETTINGS");
		}

		if (authority == null) {
			authority = checkOtherLaunchPermissionName(context);
		}

		if (authority == null) {
			Log.d(TAG, "shortcutStatus no authority");
			// With no authority at all the status is unknown (1), unlike isAddShortCut, which
			// falls back to its stored record.
			return 1;
		}
		Log.d(TAG, "shortcutStatus authority:" + authority);

		int exceptionCount = authority.size();
		for(String auth : authority){
			try {
				String AUTHORITY = "content://" + auth + "/favorites?notify=true";
				Uri CONTENT_URI = Uri.parse(AUTHORITY);

			    Cursor c = cr.query(CONTENT_URI, null, null, null, null);
			    if (c != null) {
			        try {
			        while (c.moveToNext()) {
						String tempName = c.getString(c.getColumnIndex("title"));
						String intent = c.getString(c.getColumnIndex("intent"));

						if(tempName != null && intent != null && tempName.equals(name) && intent.indexOf("lbExtra") > 0){
							Log.d(TAG, "shortcutStatus found our shortcut");
							return 0;
						}
			        }
			        } finally {
			            c.close();
			        }
			    }
			}catch (Exception e) {
				exceptionCount--;
				Log.d(TAG, "shortcutStatus Exception:" + exceptionCount);
			}
		}

		if (exceptionCount <= 0) {
			ret = 1;
		}
		return ret;

	}

	/**
	 * Records the first request for a name and reports it on later calls. The first call for a
	 * name stores the current time under "shortcut" + name and returns false; every later call
	 * with that name returns true. Calling it is therefore a write, not just a check.
	 */
	public static boolean isAddedBefore(Context context, String name) {
		SharedPreferences preferences = context.getSharedPreferences("platform", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE
				: Context.MODE_MULTI_PROCESS);

		long hadExist = preferences.getLong("shortcut" + name, 0);
		long curTime = System.currentTimeMillis();
		if (hadExist != 0) { // 已记录过
			return true;
		} else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("shortcut" + name, curTime);
			editor.commit();
		}
		return false;
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel. 10 dp at density 2.75 gives 27.5 +
	 * 0.5, so 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * A null context is ignored and the previous one is kept.
	 */
	public void setContext(Context ctx) {
		if (ctx == null)
			return;

		// Keeping only the application context stops the singleton from holding an Activity.
		// apkRepairHelper is still initialised with the caller's ctx.
		mContext = ctx instanceof Application? ctx: ctx.getApplicationContext();
		apkRepairHelper.init(ctx);
	}

	public Context getContext() {
		return mContext;
	}

	public String getAndroidId(Context ctx) {
		return PhoneInfoUser.getAndroidId(ctx);
	}


	/**
	 * Reads the first line of /proc/meminfo, e.g. "MemTotal:  3881424 kB", and takes the second
	 * whitespace-separated field as kilobytes. Values under 1024 are shown in KB, under 1048576 as
	 * whole MB by integer division, otherwise as GB with two decimals. 3881424 KB becomes
	 * "3.70GB". Any read or parse failure leaves 0, which is shown as "0KB".
	 */
	public String getTotalMemory() {
		long mTotalMemory = 0;
		String memInfoPath = "/proc/meminfo";
		String firstLine;
		String[] fields;
		FileReader localFileReader = null;
		BufferedReader localBufferedReader = null;
		try {
            localFileReader = new FileReader(memInfoPath);
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            firstLine = localBufferedReader.readLine();
            fields = firstLine.split("\\s+");
            mTotalMemory = Long.valueOf(fields[1]).longValue();
            localBufferedReader.close();
        } catch (Exception e) {
        }
        String memstr;
        if (mTotalMemory < 1024)
            memstr = String.valueOf(mTotalMemory) + "KB";
        else if(mTotalMemory < 1024 * 1024) {
            memstr = String.valueOf(mTotalMemory / 1024) + "MB";
        }else{
            // Locale.ENGLISH keeps "." as the decimal separator whatever the device locale.
            memstr = String.format(Locale.ENGLISH, "%.2fGB", mTotalMemory / 1024f / 1024f);
        }
        return memstr;
	}

	public static boolean isNetworkConnected(Context context) {
		return PhoneInfoUser.isNetworkConnected(context);
	}


	public boolean hasExternalStorage() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Streams the file through MD5 in 1 KB chunks and returns the 32-character lowercase hex
	 * digest. Returns null for a null or empty name, a missing file, or any read error.
	 */
	public String computeFileMd5(String filename) {
		try {
			if (filename == null || filename.length() == 0)
				return null;

			byte[] buffer = new byte[1024];
			File file = new File(filename);

			if (!file.exists())
				return null;

			MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);

			for (int n = 0; (n = in.read(buffer, 0, 1024)) != -1;) {
				localMessageDigest.update(buffer, 0, n);
			}

			in.close();

			buffer = localMessageDigest.digest();

			StringBuffer md5 = new StringBuffer();
			for (int i = 0; i < buffer.length; i++) {
				// Adding 256 forces a three-digit hex number whose first digit is then dropped,
				// which keeps the leading zero. Byte 0x0a becomes 266, "10a", then "0a".
				md5.append(Integer.toString(256 + (buffer[i] & 0xFF), 16).substring(1));
			}

			return md5.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * SDK data参数，包含SDK相关信息(如SDK版本等等)及设备信息，编码后返回
	 * @return String SDK data 值
	 */
	public String getSDKDataParam() {
		//mContext 可能尚未设置，此时返回空串
		if (mContext == null)
			return "";
		// Collects device and app fields into JSON, omitting any that are null or empty. cqid and
		// uqid are an exception: they are added even when empty and left out only when null. The
		// JSON text goes through Md5Util.encode and is then URL-encoded as UTF-8. Returns "" when
		// mContext is unset or encoding throws.
		String sdkVersion = getSDKVersion();
		String androidVersion = getAndroidVersion();
		String pkg = mContext.getPackageName();
		String model = getModel();
		String imei = getIMEI(mContext);
		String imsi = getIMSI(mContext);
		String screen = getScreenDensity(mContext);
		String nettype = getNetType(mContext);
		String sign = getSignature(mContext);
		String totalmem = getTotalMemory();
		String aid = getAndroidId(mContext);
		String fp = DeviceIdentity.getDeviceIdentity(mContext);
		String cqid = getCqID(mContext);
		String uqid = getUqID(mContext);

		Log.d(TAG, "getSDKDataParam totalmem:" + totalmem);

		JSONObject jb = new JSONObject();
		try {
			if (sdkVersion != null && sdkVersion.length() > 0)
				jb.put("sdkver", sdkVersion);
			if(androidVersion != null && androidVersion.length() > 0)
				jb.put("andver", androidVersion);
			if(pkg != null && pkg.length() > 0)
				jb.put("pkg", pkg);
			if(model != null && model.length() > 0)
				jb.put("model", model);
			if(screen != null && screen.length() > 0)
				jb.put("screen", screen);
			if(nettype != null && nettype.length() > 0)
				jb.put("nettype", nettype);
			if(imei != null && imei.length() > 0)
				jb.put("imei", imei);
			if(imsi != null && imsi.length() > 0)
				jb.put("imsi", imsi);
			if(totalmem != null && totalmem.length() > 0)
				jb.put("meminfo", totalmem);
			if(aid != null && aid.length() > 0)
				jb.put("aid", aid);
			if(fp != null && fp.length() > 0)
				jb.put("fp", fp);
			if(cqid != null)
				jb.put("cqid", cqid);
			if(uqid != null)
				jb.put("uqid", uqid);

			if(sign != null && sign.length() > 0)
				jb.put("sign", sign);

			return URLEncoder.encode(Md5Util.encode(jb.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Smaller JSON with only SDK, OS, model and identifier fields, Base64-encoded with DEFAULT
	 * flags and then URL-encoded. getIMSI returns "", so the imsi key is never added. getBytes
	 * uses the platform default charset.
	 */
	public String getSurveyData() {
		//mContext 可能尚未设置，此时返回空串
		if (mContext == null)
			return "";
		String sdkVersion = getSDKVersion();
		String androidVersion = getAndroidVersion();
		String model = getModel();
		String imei = getIMEI(mContext);
		String imsi = getIMSI(mContext);

		JSONObject jb = new JSONObject();
		try {
			if (sdkVersion != null && sdkVersion.length() > 0)
				jb.put("sdkver", sdkVersion);
			if(androidVersion != null && androidVersion.length() > 0)
				jb.put("andver", androidVersion);
			if(model != null && model.length() > 0)
				jb.put("model", model);
			if(imei != null && imei.length() > 0)
				jb.put("imei", imei);
			if(imsi != null && imsi.length() > 0)
				jb.put("imsi", imsi);

			// Base64.DEFAULT inserts line breaks in long output; URL encoding turns them into %0A.
			return URLEncoder.encode(Base64.encodeToString(jb.toString().getBytes(), Base64.DEFAULT), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 返回SDK 主渠道ID
	 * @return
	 */
	public int getApkMainCh() {
		// Reads the channel through mContext, so setContext must have been called.
		return getMainChId(mContext);
	}

	/**
	 * 返回SDK 子渠道ID
	 * @return
	 */
	public int getApkSubCh() {
		return getSubChId(mContext);
	}

	/**
	 * 返回组件接口的版本
	 */
	public int getCompVersion(Context context) {
		return DualaidApkInfoUser.getCompVersion(context);
	}

	public String getCurrentCompVersion(Context context) {
		return DualaidApkInfoUser.getCurrentCompVersion(context);
	}

	public String getCurrentVersionByKey(String key){
		// Maps one key to the three names the static overload needs. The preference key is
		// "current_" + key + "_version", both when read and when written back. The meta-data key
		// is InitialData.capitalize(key) + "Version".
		String currentCompVersion = getCurrentVersionByKey(mContext, key,"current_" + key + "_version",InitialData.capitalize(key) + "Version");
		Log.v(TAG,"getCurrentVersionByKey  " + key + ":" + currentCompVersion);
		return currentCompVersion;
	}

	/**
	 * Returns the stored "gid" from the "extractInfo" preferences, or "20000" when absent. It is
	 * null only if reading throws, for example when mContext is unset.
	 */
	public String getGameId() {
		String gameId = null;
		try{
			SharedPreferences sp = mContext.getSharedPreferences("extractInfo", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE
					: Context.MODE_MULTI_PROCESS);
			gameId = sp.getString("gid", "20000");

		}catch (Exception e){
			Log.d(TAG, "getApkSubCh e:" +e);
		}
		return gameId;
	}

	/**
	 * 返回Android系统sdk版本
	 * @return
	 */
	public String getSDKVersion() {
		return PhoneInfoUser.getSDKVersion();
	}


	public String getAndroidVersion() {
		return PhoneInfoUser.getOsVersion();
	}


	public String getModel() {
		return PhoneInfoUser.getModel();
	}


	public String getIMEI(Context ctx) {
		return PhoneInfoUser.getIMEI(ctx);
	}


	public String getIMSI(Context ctx) {
		return "";
	}


	public String getScreenDensity(Context ctx) {
		return PhoneInfoUser.getScreenDensity(ctx);
	}


	public String getNetType(Context ctx) {
		return PhoneInfoUser.getNetType(ctx);
	}


	/**
	 * Little-endian: byte i is shifted left by 8 * i and summed. {0x01, 0x02} gives 0x0201 = 513,
	 * and four 0xFF bytes give -1. Java masks int shift distances to 5 bits, so a fifth byte
	 * shifts by 0 and is added into the lowest byte.
	 */
	public static int byteArraytoInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length; i++) {
			int shift = i * 8;  //低位字节在前
			value += (b[i] & 0xFF) << shift;
		}
		return value;
	}


	/**
	 * Takes the first signing certificate of this package in its character form and truncates it
	 * to 128 characters. Returns "" if the lookup fails or no signature is present.
	 */
	public String getSignature(Context ctx) {
		String sig = "";
		try {
			PackageInfo packageInfo = PackageManagerHelper.getInstance(ctx).getPackageInfoIfAllowed(ctx.getPackageName(),
					PackageManager.GET_SIGNATURES);

			sig = packageInfo.signatures[0].toCharsString();

			if (sig != null && sig.length() > 128)
				sig = sig.substring(0, 128);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sig;
	}


	/**
	 * Despite the name, returns this app's own package name; a null context throws
	 * NullPointerException with the given message.
	 */
	public String getLauncherPackageName(Context ctx) {
		Objects.requireNonNull(ctx, "getLauncherPackageName() context is null!");
		return ctx.getPackageName();
	}

	/**
	 * Same as the static getPackageInfo but parses through mContext.
	 */
	public PackageInfo getPackageInfo(String apkFilePath) {
		PackageInfo appInfo = null;
		try {
			appInfo = GSUtil.getPackageInfoFromApk(mContext, apkFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * Copies with buffered streams in 8 KB blocks, overwriting df. Identical paths return at once,
	 * so a file is not truncated onto itself. The destination is opened before the source, so a
	 * missing source leaves df created and empty before the exception is thrown. A failure closing
	 * the input is ignored; a failure closing the output propagates.
	 */
	public void copyFile(File sf, File df) throws Exception {

		Log.d(TAG, "copyFile " + sf.getPath()+" to "+df.getPath());
		if (sf.getPath().equals(df.getPath()))
			return;

		OutputStream out = null;
		InputStream in = null;

		try {
		out = new BufferedOutputStream(new FileOutputStream(df));

		in = new BufferedInputStream(new FileInputStream(sf));

		byte[] data = new byte[8*1024];
		int len;
		while ((len = in.read(data)) != -1) {
			out.write(data, 0, len);
		}
		out.flush();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Mirrors the tree under inPath into outPath, recursing into subdirectories. isCopy chooses
	 * copyFile over renameTo. Each target is outPath plus the part of the child's absolute path
	 * after inPath. With inPath "/a/src" and outPath "/b", "/a/src/x/y.txt" goes to "/b/x/y.txt".
	 * This relies on inPath having the same form as the absolute paths listFiles returns, without
	 * a trailing slash. outPath is created even when inPath does not exist.
	 */
	public void moveDir(String inPath, String outPath, boolean isCopy) {

		Log.d(TAG, "moveDir " + inPath+" to "+outPath);
		if (inPath == null || outPath == null)
			return;

		File fin = new File(inPath);
		File fout = new File(outPath);
		File df = null;
		if (!fout.exists() || !fout.isDirectory())
			fout.mkdirs();

		if (!fin.exists()) {
			return;
		}

		File[] files = fin.listFiles();
		if (files == null) {
			return;
		}

		String tmp = null;
		for (int i = 0; i < files.length; i++) {
			tmp = files[i].getAbsolutePath();
			if (files[i].isDirectory()) {
				if (tmp.equals(inPath) || tmp.equals(inPath + "/")) {
					continue;
				}

				moveDir(tmp, outPath + tmp.substring(inPath.length()), isCopy);

			} else {
				// renameTo's result is not checked, so a file that cannot be moved stays where it
				// was. Emptied source directories are not removed.
				if (!isCopy) {
					files[i].renameTo(new File(outPath + tmp.substring(inPath.length())));
				} else {
					try {
						df = new File(outPath + tmp.substring(inPath.length()));
						copyFile(files[i], df);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	/**
	 * Finds this app's process whose name ends with "<package>:lbcore" and returns its pid, or -1
	 * when it is not listed.
	 */
	public int remoteRunningPid() {
		int pid = -1;
		ActivityManager mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = mAm.getRunningAppProcesses();
		if (lists == null)
			return -1;

		for (ActivityManager.RunningAppProcessInfo r : lists) {
			if (r.processName.endsWith(mContext.getPackageName() + ":lbcore")) {
				return r.pid;
			}
		}
		return pid;
	}

	/**
	 * Matches the process named exactly like the package, which is the app's default process, and
	 * returns -1 when it is not listed.
	 */
	public int mainRunningPid() {
		int pid = -1;

		ActivityManager mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = mAm.getRunningAppProcesses();
		if (lists == null)
			return -1;

		for (ActivityManager.RunningAppProcessInfo r : lists) {
			if (r.processName.equals(mContext.getPackageName())) {
				return r.pid;
			}
		}

		return pid;
	}

	/**
	 * True only when the top running task belongs to this package. Any exception, including an
	 * empty or unavailable task list, gives false.
	 */
	public boolean isTop(Context ctx) {
		ActivityManager mAm = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			List<ActivityManager.RunningTaskInfo> tasks = mAm.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				String top = tasks.get(0).topActivity.getPackageName();
				if(top != null && top.equals(ctx.getPackageName()))
					return true;
			}

		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 切记，切记 ，消耗资源的，请注意内存释放
	 * 通过 ps 输出查找进程所属的用户名，先用 "ps -A"，读不到内容时再用 "ps"
	 * @param ctx
	 * @param pkgName
	 * @return
	 */
	private String getUserName(Context ctx, String pkgName) {
		// Finds the user column of the `ps` row whose last non-empty column equals this app's
		// package, or else pkgName. It reads "ps -A" first. Whenever that output ends without a
		// pkgName match, it runs plain "ps" and scans again, so the fallback also runs when "ps
		// -A" printed rows that did not match. A row for the app's own package wins at once. A
		// pkgName row is remembered, but scanning goes on so that a later own-package row can
		// replace it.
		BufferedReader in = null;
		String name = null;
		boolean done = false;
		try {
			Runtime rt = Runtime.getRuntime();
			String target = "ps -A";
			Process process = rt.exec(target);
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// The loop also continues on a null line while the "ps -A" pass is unfinished, so the
			// branch below can switch commands.
			while ((line = in.readLine()) != null || (done == false && target.equals("ps -A"))) {
				LogUtil.d(TAG, "getUserName line = " + line);

				if (line == null && (done == false && target.equals("ps -A"))) {
					in.close();
					target = "ps";
					process = rt.exec(target);
					in = new BufferedReader(new InputStreamReader(process.getInputStream()));
					continue;
				}

				// Splitting on single spaces yields empty strings between aligned columns; the
				// backward scan below skips them to reach the last real column.
				String[] parts = line.split(" ");
				int index = line.indexOf(ctx.getPackageName());
				if (index < 0 && !TextUtils.isEmpty(pkgName)) {
					index = line.indexOf(pkgName);
				}
				if (index >= 0) {
					if (parts.length > 0) {
						String str = null;
						for (int i = parts.length - 1; i >= 0; i--) {
							String tmpStr = parts[i];
							if (tmpStr == null)
								continue;

							str = tmpStr.replaceAll(" ", "");
							if (str.length() > 0)
								break;
						}
						LogUtil.d("GameUtil", "getUserName name = " + str);
						if (str != null && str.equals(ctx.getPackageName())) {
							// The first field of the row is the user column of `ps` output.
							name = parts[0];
							name.replaceAll(" ", "");
							break;
						}

						if (!TextUtils.isEmpty(pkgName) && str != null && str.equals(pkgName)) {
							name = parts[0];
							name.replaceAll(" ", "");
							done = true;
						}
					}
				}
			}
		} catch (Exception ex) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}

			}
		}

		return name;
	}

	/**
	 * 结束指定包名的残留进程
	 * @param pkgName
	 * @param forceKill 强制杀死进程
	 */
	public void killZombieProcess(String pkgName, boolean forceKill) {
		// Scans `ps` rows that contain pkgName anywhere, so "com.a.b" also matches "com.a.bc". The
		// second non-empty column is taken as the PID and the third as the parent PID. A row whose
		// parent is 1 (the init process) is killed. With forceKill, any other matching row is
		// killed too, except this process itself. android.os.Process.killProcess only takes effect
		// on processes this app is allowed to kill.
		if (pkgName == null || pkgName.length() == 0)
			return;

		BufferedReader reader = null;
		try {
			ArrayList<Integer> pidList = new ArrayList<Integer>();
			Process process = Runtime.getRuntime().exec("/system/bin/sh -c ps");
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;

			while ((line = reader.readLine()) != null) {
				String[] infos = line.split(" ");
				int index = line.indexOf(pkgName);
				if (index >= 0) {
					String pid = "-1";
					int k = 0;
					for (int i = 0; i < infos.length; i++) {
						if (k >= 3)
							break;

						String tmpStr = infos[i];
						if (tmpStr.length() > 0) {
							if (k == 1) {
								pid = tmpStr;
							}
							if (k == 2) { //ppid
								if (tmpStr.equals("1")) {
									android.os.Process.killProcess(Integer.parseInt(pid));
									break;
								} else if (forceKill) {
									if (Integer.parseInt(pid) != android.os.Process.myPid()) {
										android.os.Process.killProcess(Integer.parseInt(pid));
										break;
									}
								}
							}
							k++;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }


			}
		}
	}

	/**
	 * 返回指定包名进程的 pid，找不到返回 -1
	 * @param ctx
	 * @param pkgName
	 * @return
	 */
	public int getRunningProcess(Context ctx, String pkgName) {
		// Returns the PID of a `ps` row that has a column equal to pkgName, as found by the user
		// lookup below. It gives -1 when nothing is found.
		int pid = -1;
		if (pkgName == null || pkgName.length() == 0)
			return -1;

		// getUserName runs `ps` itself, so this method starts at least two shell processes.
		String process_name = getUserName(ctx, pkgName);
		BufferedReader reader = null;
		int foundPid = -1;
		try {
			ArrayList<Integer> pidList = new ArrayList<Integer>();
			Process process = Runtime.getRuntime().exec("/system/bin/sh -c ps");
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			boolean done = false;

			while (!done && (line = reader.readLine()) != null) {
				String[] infos = line.split(" ");
				int index = line.indexOf(pkgName);
				if (index >= 0) {
					String user = null;
					int k = 0;
					for (int i = 0; i < infos.length; i++) {

						String tmpStr = infos[i];

						if (tmpStr.length() > 0) {
							if (k == 0) {
								user = tmpStr.replaceAll(" ", "");
							}
							// A PID is taken only from a row whose first column matches the user
							// name found above. For example, from "u0_a123  4567  321 ...
							// com.example.game" it takes 4567 when the user is u0_a123.
							if (k == 1 && user != null && user.equals(process_name)) {
								foundPid = Integer.parseInt(tmpStr);
							}
							k++;
							// The search stops once a PID has been taken and some column equals
							// pkgName exactly.
							if (foundPid > 0 && tmpStr.equals(pkgName)) {
								done = true;
								break;
							}
						}
					}//endfor
				}
			}//endwhile

			if (done) {
				pid = foundPid;
			}
		} catch (Exception e) {
			// If parsing throws, whatever PID had been found so far is returned instead of -1.
			pid = foundPid;
			e.printStackTrace();
		} finally {
			if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }


			}
		}

		return pid;
	}

	/**
	 * 返回指定包名下的所有进程
	 * @param ctx
	 * @param pkgName
	 * @return
	 */
	public ArrayList<Integer> getRunningProcesses(Context ctx, String pkgName) {
		// Like getRunningProcess, but it reads "ps -A" first and collects PIDs into a list instead
		// of stopping at the first. It switches to plain "ps" when the "ps -A" output ends with
		// nothing found, or has a line containing "bad" as tested by StringUtils.contains. A PID
		// is added when a line has a column equal to pkgName after a PID was taken from a row
		// whose user column matched. An empty pkgName gives an empty list.
		if (pkgName == null || pkgName.length() == 0)
			return new ArrayList<Integer>();

		ArrayList<Integer> pidList = new ArrayList<Integer>();
		int pid = -1;
		String process_name = getUserName(ctx, pkgName);
		BufferedReader reader = null;
		try {
			Runtime rt = Runtime.getRuntime();
			String targetProcess = "ps -A";
			Process process = rt.exec(targetProcess);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			boolean done = false;

			while ((line = reader.readLine()) != null || (done == false && targetProcess.equals("ps -A"))) {
				Log.d("GameUtil", "getRunningProcesses line = " + line);

				if ((line == null || StringUtils.contains(line, "bad", true)) && (done == false && targetProcess.equals("ps -A"))) {
					reader.close();
					targetProcess = "ps";
					process = rt.exec(targetProcess);
					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					continue;
				}

				String[] infos = line.split(" ");
				int index = line.indexOf(pkgName);
				if (index >= 0) {
					String user = null;
					int k = 0;
					for (int i = 0; i < infos.length; i++) {

						String tmpStr = infos[i];
						LogUtil.d("GameUtil", "getRunningProcesses infos["+i+"], tmpStr = " + tmpStr);

						if (tmpStr.length() > 0) {
							if (k == 0) {
								user = tmpStr.replaceAll(" ", "");
							}
							if (k == 1 && user != null && user.equals(process_name)) {
								pid = Integer.parseInt(tmpStr);
							}
							k++;
							if (pid > 0 && tmpStr.equals(pkgName)) {
								pidList.add(pid);
								done = true;
								break;
							}
						}
					}//endfor
				}
			}//endwhile
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }


			}
		}

		return pidList;
	}


	/**
	 * 把已安装应用的 apk 复制到本应用的目录
	 * @param pkgName
	 */
	public boolean copyInstalledApk(String pkgName) {
		// Copies the installed APK of pkgName to the path ApkRepairHelper.getApkPath gives. If
		// that file already exists, the copy is written to "<path>.tmp" and then renamed over it.
		// The old copy therefore stays in place until the new one is fully written. Returns true
		// once the copy finishes; the rename result is not checked.
		if (pkgName == null || pkgName.length() == 0)
			return false;

		String outPut = ApkRepairHelper.getInstance().getApkPath(pkgName);
		File tmp = new File(outPut);
		boolean replace = false;

		if (tmp.exists()) {
			outPut = outPut + ".tmp";
			replace = true;
		}

		String inPut = "data/app/" + pkgName;
		File fin = new File(inPut);

		File fout = new File(outPut);

		try {
			// The real source path comes from sourceDir, asking PackageManager directly when the
			// helper's value is empty. If both lookups fail, the "data/app/<pkg>" guess above is
			// kept.
			String result = PackageManagerHelper.getInstance(mContext).getApplicationInfo(pkgName, 0).sourceDir;
			if (TextUtils.isEmpty(result)) {
				result = mContext.getPackageManager().getApplicationInfo(pkgName, 0).sourceDir;
			}
			fin = new File(result);
			inPut = fin.getAbsolutePath();
		} catch (Exception e) {
			Log.d(TAG, "copyInstalledApk getApplicationInfo NameNotFound");
			e.printStackTrace();
		}

		if (!new File(outPut).getParentFile().exists())
			new File(outPut).getParentFile().mkdirs();

		boolean needGuess = !fin.exists();
		Log.d(TAG, "copyInstalledApk needGuess = " + needGuess);

		// When the chosen path is missing, it tries "<path>.apk" and then "<path>-1.apk" up to
		// "<path>-99.apk", taking the first that exists.
		if (needGuess) {
			File f = null;
			f = new File(inPut + ".apk");
			if (!f.exists()) {
				for (int i = 1; i < 100; i++) {
					f = new File(inPut + "-" + i + ".apk");
					if (f.exists()) {
						inPut = inPut + "-" + i + ".apk";
						break;
					}
				}
			} else {
				inPut = inPut + ".apk";
			}
		}

		File f2 = new File(inPut);
		if (!f2.exists()) {
			Log.d(TAG, "copyInstalledApk not find");
			return false;
		}

		Log.d(TAG, "copyInstalledApk in:" + inPut);
		Log.d(TAG, "copyInstalledApk out:" + outPut);

		try {
			copyFile(f2, fout);
			if (replace == true) {
				fout.renameTo(new File(outPut.substring(0, outPut.lastIndexOf(".tmp"))));
			}
			return true;
		} catch (Exception e) {
			Log.d(TAG, "copyInstalledApk copy error");
			e.printStackTrace();
		}
		return false;
	}

	@Deprecated
	public String getInstalledApkPath(String pkgName) {
		// Resolves the installed base APK path. It tries sourceDir first and then a default layout
		// guess: "/data/app/<pkg>.apk" below API 21, or "/data/app/<pkg>-1/base.apk" from API 21.
		// After that it tries suffixes -1 to -99 in the matching layout. Returns null if none
		// exists. For example, on API 23 with no lookup result, it checks "/data/app/<pkg>", then
		// "/data/app/<pkg>-1/base.apk", then "-1/base.apk" to "-99/base.apk".
		if (pkgName == null || pkgName.length() == 0)
			return null;

		String path2 = "/data/app/" + pkgName;
		boolean useSplitApk = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			useSplitApk = true;
		}

		String path3 = "/data/app/" + pkgName + ".apk";
		if (useSplitApk) {
			path3 = "/data/app/" + pkgName + "-1/base.apk";
		}

		File f = null;
		try {
			String result = null;
			result = PackageManagerHelper.getInstance(mContext).getApplicationInfo(pkgName, 0).sourceDir;
			if (TextUtils.isEmpty(result)) {
				result = mContext.getPackageManager().getApplicationInfo(pkgName, 0).sourceDir;
			}

			f = new File(result);
			path2 = f.getAbsolutePath();
			// Once sourceDir is known, the default guess is replaced too, so suffix guessing
			// starts from the real path.
			path3 = path2;

		} catch (Exception e) {
			e.printStackTrace();
		}

		f = new File(path2);
		if (!f.exists()) {
			f = new File(path3);
			if (!f.exists()) {
				for (int i = 1; i < 100; i++) {
					if (useSplitApk == false) {
						f = new File(path2 + "-" + i + ".apk");
						if (f.exists()) {
							path2 = path2 + "-" + i + ".apk";
							break;
						}

					} else {
						f = new File(path2 + "-" + i + "/base.apk");
						if (f.exists()) {
							path2 = path2 + "-" + i + "/base.apk";
							break;
						}
					}
				}

				path3 = path2;
			}
			if(!(new File(path3)).exists()){
				Log.d(TAG, "getInstalledApkPath not find");
				return null;
			}
			return path3;
		}

		return path2;
	}

	/**
	 * 获取已安装的splitApk路径
	 * @param pkgName
	 * @return
	 */
	public String getInstalledSplitApkPathStr(String pkgName) {
		// Returns the folder holding the base APK when the package has split APKs, otherwise the
		// single base APK path. Example: base "/data/app/com.x-abc/base.apk" with one split gives
		// "/data/app/com.x-abc". If the resolved path is missing, the same suffix guesses as
		// getInstalledApkPath apply. A guessed file is returned on its own, without splits.
		// Returns null for an empty name or when nothing is found.
		if (pkgName == null || pkgName.length() == 0)
			return null;

		String basePath = "/data/app/" + pkgName;
		boolean useSplitApk = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			useSplitApk = true;
		}

		String basePath2 = "/data/app/" + pkgName + ".apk";
		if (useSplitApk) {
			basePath2 = "/data/app/" + pkgName + "-1/base.apk";
		}

		File f = null;
		String[] installedPath = null;
		try {
			ApplicationInfo pkgInfo = PackageManagerHelper.getInstance(mContext).getApplicationInfo(pkgName, 0);
			// A missing result, an empty sourceDir or a sourceDir that no longer exists triggers a
			// helper reload (when there was a result) and then a direct PackageManager lookup.
			if (pkgInfo == null || TextUtils.isEmpty(pkgInfo.sourceDir) || !new File(pkgInfo.sourceDir).exists()) {
				if (pkgInfo != null) {
					PackageManagerHelper.getInstance(mContext).loadApplicationInfo(pkgName, 0);
				}
				pkgInfo = mContext.getPackageManager().getApplicationInfo(pkgName, 0);
			}
			File baseFile = f = new File(pkgInfo.sourceDir);

			if (useSplitApk) {
				if (pkgInfo.splitSourceDirs != null && pkgInfo.splitSourceDirs.length > 0) {
					installedPath = new String[1 + pkgInfo.splitSourceDirs.length];
					installedPath[0] = baseFile.getAbsolutePath();
					for (int i = 0; i < pkgInfo.splitSourceDirs.length; i++) {
						installedPath[i + 1] = new File(pkgInfo.splitSourceDirs[i]).getAbsolutePath();
					}
					basePath2 = installedPath[0];
				} else {
					installedPath = new String[]{baseFile.getAbsolutePath()};
					basePath2 = installedPath[0];
				}
			} else {
				installedPath = new String[]{baseFile.getAbsolutePath()};
				basePath2 = installedPath[0];
			}

		} catch (Exception e) {
			// On any lookup failure the default layout guess is used as a single-entry list.
			installedPath = new String[]{basePath2};
			e.printStackTrace();
		}

		// "/data/app/<pkg>" is tested first; when it is absent, basePath2 (by now the resolved
		// base path if the lookup succeeded) is checked before any guessing.
		f = new File(basePath);
		if (!f.exists()) {
			f = new File(basePath2);
			if (f.exists()) {
				basePath = basePath2;
			} else {
				for (int i = 1; i < 100; i++) {
					if (useSplitApk == false) {
						f = new File(basePath + "-" + i + ".apk");
						if (f.exists()) {
							installedPath = new String[]{basePath + "-" + i + ".apk"};
							basePath = installedPath[0];
							break;
						}

					} else {
						f = new File(basePath + "-" + i + "/base.apk");
						if (f.exists()) {
							installedPath = new String[]{basePath + "-" + i + "/base.apk"};
							basePath = installedPath[0];
							break;
						}
					}
				}
			}
			if(!(new File(basePath)).exists()){
				LogUtil.d(TAG, "getInstalledSplitApkPath not find,path="+basePath);
				return null;
			}
		}

		// More than one entry means splits exist, so the caller gets their common folder instead
		// of one file.
		if(installedPath.length > 1){
			return new File(installedPath[0]).getParent();
		}else{
			return installedPath[0];
		}
	}

	public String getInstalledSplitApkPathStr(Context context, String pkgName){
		// Replaces the singleton's mContext before resolving, which affects later instance calls
		// too.
		setContext(context);
		return getInstalledSplitApkPathStr(pkgName);
	}



	/**
	 * 获取已安装的 base apk 及 split apk 路径
	 * @param pkgName
	 * @return
	 */
	public String[] getInstalledSplitApkPath(String pkgName) {
		// Array form of getInstalledSplitApkPathStr: base APK first, then each split. No direct
		// PackageManager retry is made. Any failure in the helper lookup, including a null result,
		// drops to the one-entry default guess, and the usual suffix guessing applies. Returns
		// null when nothing exists.
		if (pkgName == null || pkgName.length() == 0)
			return null;

		String basePath = "/data/app/" + pkgName;
		boolean useSplitApk = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			useSplitApk = true;
		}

		String basePath2 = "/data/app/" + pkgName + ".apk";
		if (useSplitApk) {
			basePath2 = "/data/app/" + pkgName + "-1/base.apk";
		}

		File f = null;
		String[] installedPath = null;
		try {
			ApplicationInfo pkgInfo = PackageManagerHelper.getInstance(mContext).getApplicationInfo(pkgName, 0);
			File baseFile = f = new File(pkgInfo.sourceDir);

			if (useSplitApk) {
				if (pkgInfo.splitSourceDirs != null && pkgInfo.splitSourceDirs.length > 0) {
					installedPath = new String[1 + pkgInfo.splitSourceDirs.length];
					installedPath[0] = baseFile.getAbsolutePath();
					LogUtil.d(TAG, "getInstalledSplitApkPath base:" + installedPath[0]);
					for (int i = 0; i < pkgInfo.splitSourceDirs.length; i++) {
						installedPath[i + 1] = new File(pkgInfo.splitSourceDirs[i]).getAbsolutePath();
					}
					basePath2 = installedPath[0];
				} else {
					installedPath = new String[]{baseFile.getAbsolutePath()};
					basePath2 = installedPath[0];
				}
			} else {
				installedPath = new String[]{baseFile.getAbsolutePath()};
				basePath2 = installedPath[0];
			}

		} catch (Exception e) {
			installedPath = new String[]{basePath2};
			e.printStackTrace();
		}

		f = new File(basePath);
		if (!f.exists()) {
			f = new File(basePath2);
			if (f.exists()) {
				basePath = basePath2;
			} else {
				for (int i = 1; i < 100; i++) {
					if (useSplitApk == false) {
						f = new File(basePath + "-" + i + ".apk");
						if (f.exists()) {
							installedPath = new String[]{basePath + "-" + i + ".apk"};
							basePath = installedPath[0];
							break;
						}

					} else {
						f = new File(basePath + "-" + i + "/base.apk");
						if (f.exists()) {
							installedPath = new String[]{basePath + "-" + i + "/base.apk"};
							basePath = installedPath[0];
							break;
						}
					}
				}
			}
			if(!(new File(basePath)).exists()){
				LogUtil.d(TAG, "getInstalledSplitApkPath not find");
				return null;
			}
		}

		return installedPath;
	}

	/**
	 * @param pkgName
	 * @return
	 */
	@Deprecated
	public String getInstalledApkPath(Context context, String pkgName) {
		// Variant of getInstalledApkPath that uses the given context instead of mContext.
		// PackageManager is asked directly only when the helper returns info with an empty
		// sourceDir. When suffix guessing finds nothing, the guess stays at the missing original
		// path and the result is null.
		if (pkgName == null || pkgName.length() == 0)
			return null;

		String path2 = "/data/app/" + pkgName;
		boolean useSplitApk = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			useSplitApk = true;
		}

		String path3 = "/data/app/" + pkgName + ".apk";
		if (useSplitApk) {
			path3 = "/data/app/" + pkgName + "-1/base.apk";
		}

		File f = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo info = PackageManagerHelper.getInstance(context).getApplicationInfo(pkgName, 0);
			if (info != null && TextUtils.isEmpty(info.sourceDir)) {
				info = packageManager.getApplicationInfo(pkgName, 0);
			}
			if (info != null && info.sourceDir != null)
				path2 = new File(info.sourceDir).getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
		}

		f = new File(path2);
		if (!f.exists()) {
			f = new File(path3);
			if (!f.exists()) {
				String guessed = path2;
				for (int i = 1; i < 100; i++) {
					if (useSplitApk == false) {
						f = new File(path2 + "-" + i + ".apk");
						if (f.exists()) {
							guessed = path2 + "-" + i + ".apk";
							break;
						}

					} else {
						f = new File(path2 + "-" + i + "/base.apk");
						if (f.exists()) {
							guessed = path2 + "-" + i + "/base.apk";
							break;
						}
					}
				}

				path3 = guessed;
			}
			if(!(new File(path3)).exists()){
				Log.d(TAG, "getInstalledApkPath not find");
				return null;
			}
			return path3;
		}

		return path2;
	}

	public void checkAndImportLoginSdk(Context ctx, String targetPkg) {
		checkAndImportLoginSdk(ctx, targetPkg, 0);
	}

	/**
	 * @param ctx
	 * @param targetPkg
	 * @param flag
	 */
	public void checkAndImportLoginSdk(Context ctx, String targetPkg, int flag) {
		// Wraps a bare package name in a GameDetail with no save path, so activity checks can only
		// resolve against the installed game.
		GameDetail gameInfo = new GameDetail();
		gameInfo.setGameLib(targetPkg);
		checkAndImportLoginSdk(ctx, gameInfo, flag);
	}

	/**
	 * 按游戏包含的登录 SDK 导入对应的登录应用
	 * @param ctx
	 * @param gameDetail
	 * @param flag
	 */
	public void checkAndImportLoginSdk(Context ctx, GameDetail gameDetail, int flag) {
		// For each login entry whose activity the game declares and whose package is installed
		// natively, the package is imported into the plugin manager if it is not there yet. Its
		// proxy is then disabled. LOGIN_SDK_PKGS[1] is never imported by the loop. After the loop,
		// the package LOGIN_SDK_PKGS[2] names is passed to addAppInternalByArch whatever the
		// checks found, with its proxy disabled.
		if (ctx == null || gameDetail == null || gameDetail.getGameLib() == null)
			return;

		GaltenorAppInfo info = AppRepository.getInstance(ctx).getApp("com.tencent.mm");
		for (int i = 0; i < LOGIN_SDK_FPS.length; i++) {
			if (loginActivityExists(ctx, gameDetail, i)) {
				if (PluginManagerWrapper.getInstance().getPackageInfo(LOGIN_SDK_PKGS[i], 0) != null) {
					Log.d(TAG, "has installed " + LOGIN_SDK_PKGS[i]);
				} else if (!"com.tencent.mm".equals(LOGIN_SDK_PKGS[i])) {
					addAppInternalByArch(ctx, LOGIN_SDK_PKGS[i], flag);
					ProcessManager.getInstance().disableProxy(LOGIN_SDK_PKGS[i]);
				}
			}
		}

		addAppInternalByArch(ctx, "com.tencent.mobileqq", flag);
		ProcessManager.getInstance().disableProxy("com.tencent.mobileqq");
	}

	public void addWXToLaunch() {
		// Builds an app entry for the package LOGIN_SDK_PKGS[1] names, from the installed copy
		// located through getInstalledSplitApkPathStr, and mContext must be set. Version data,
		// when available, is stored in the version table and copied onto the entry.
		final GaltenorAppInfo info = new GaltenorAppInfo("com.tencent.mm", 5);
		info.setPath(getInstalledSplitApkPathStr("com.tencent.mm"));
		info.setIconPath(ApkRepairHelper.getIconPath(mContext, "com.tencent.mm"));
		info.setGameType(String.valueOf(5));
		info.setInstallFrom(1);
		info.setDownloadStatus(8);

		AppVersionBean ai = info.getAppVersion(mContext);
		if (ai != null)
			AppVersionNameDBUtil.getInstance().insertItem(mContext, ai);

		if (ai != null) {
			info.versionName = ai.versionName;
			info.setVersionCode(ai.versionCode);

			if (!TextUtils.isEmpty(ai.appName)) {
				info.setAppName(ai.appName);
			}
		}
		info.downloadSource = "guideImport";

		// Lookup and write run in one database transaction. An existing row keeps its other fields
		// and has only version, type, path, status and name replaced; otherwise the new entry is
		// added whole.
		AppRepository.getInstance(mContext).getDatabase().runInTransaction(new Runnable() {
			@Override
			public void run() {
				GaltenorAppInfo repoInfo = AppRepository.getInstance(mContext).getApp("com.tencent.mm");
				if (repoInfo == null) {
					AppRepository.getInstance(mContext).addApp(info);
				} else {
					repoInfo.setVersionName(info.getVersionName());
					repoInfo.setVersionCode(info.getVersionCode());
					repoInfo.setGameType(info.getGameType());
					repoInfo.setPath(info.getPath());
					repoInfo.setDownloadStatus(8);
					repoInfo.setAppName(info.getAppName());
					AppRepository.getInstance(mContext).updateApp(repoInfo);
				}
			}
		});
	}

	public void backGroundAddAppInternal(Context ctx, String pkg) {
		Log.d(TAG, "backGroundAddAppInternal pkg:" + pkg);
		addAppInternalByArch(ctx, pkg, 0);
	}

	/**
	 * True when the APK's architecture type from PlatSdkHelper does not match the device: type 1
	 * on a 64-bit device or type 2 on a 32-bit one. False for an empty name, an unresolvable
	 * package, a missing sourceDir or any exception.
	 */
	public boolean needAssistantPkg(Context context,String gamePkg,int flag){
		if(TextUtil.isEmpty(gamePkg)){
			return false;
		}
		try {
			PackageInfo packageInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(gamePkg, 0);

			if (packageInfo != null && packageInfo.applicationInfo != null && TextUtil.isEmpty(packageInfo.applicationInfo.sourceDir)) {
				packageInfo = context.getPackageManager().getPackageInfo(gamePkg, 0);
			}
			if(packageInfo == null || packageInfo.applicationInfo == null || TextUtil.isEmpty(packageInfo.applicationInfo.sourceDir)){
				return false;
			}
					int archType = PlatSdkHelper.getApkArchType(context, packageInfo.applicationInfo.sourceDir);
					boolean is64BitDevice = ArchCompatManager.getInstance(context).is64Bit();
					if((is64BitDevice && archType == 1)||(!is64BitDevice && archType == 2)){
						return true;
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检测需要导入哪些登录sdk对应的应用
	 * @param ctx
	 * @param pkgName
	 * @param path
	 * @return
	 */
	public List<String> getNeedImportPkg(Context ctx, String pkgName, String path) {
		// Returns LOGIN_SDK_PKGS entries, in index order, whose login activity the game declares
		// and whose app is natively installed. The save path lets the check fall back to parsing
		// the APK file when the game is not installed.
		List<String> needImportPkg = new ArrayList<>();
		for (int i = 0; i < LOGIN_SDK_FPS.length; i++) {
			GameDetail gameInfo = new GameDetail();
			gameInfo.setGameLib(pkgName);
			gameInfo.setSavePath(path);
			if (loginActivityExists(ctx, gameInfo, i)) {
				needImportPkg.add(LOGIN_SDK_PKGS[i]);
			}
		}

		return needImportPkg;
	}

	/**
	 *
	 * @param ctx
	 * @param pkg
	 * @param flag
	 * @return 安装的结果
	 */
	private int addAppInternalByArch(Context ctx, String pkg, int flag) {
		// Installs an already natively installed package into the plugin manager under user 0. It
		// returns the installPackage result, or -1111 when the name is empty or the package is
		// already in the plugin manager. -1111 is also returned when there is no sourceDir, on an
		// architecture mismatch without the assistant app, or after any exception. The native
		// lookup runs before the plugin check, so a package missing on the device ends in the
		// exception path.
		if (TextUtil.isEmpty(pkg)) {
			return -1111;
		}
		PluginManagerWrapper piManager = PluginManagerWrapper.getInstance();
		try {
			PackageInfo packageInfo = PackageManagerHelper.getInstance(ctx).getPackageInfoWithRetry(pkg, 0);
			if (packageInfo != null && packageInfo.applicationInfo != null && TextUtil.isEmpty(packageInfo.applicationInfo.sourceDir)) {
				packageInfo = ctx.getPackageManager().getPackageInfo(pkg, 0);
			}
			PackageInfo mPackageInfo = piManager.getPackageInfo(0, pkg, 0);
			if(mPackageInfo != null) {
				//已经安装了,直接return
				return -1111;
			}
			if(packageInfo == null || packageInfo.applicationInfo == null || TextUtil.isEmpty(packageInfo.applicationInfo.sourceDir)){
				return -1111;
			}
			int archType = PlatSdkHelper.getApkArchType(ctx, packageInfo.applicationInfo.sourceDir);
			boolean is64BitDevice = ArchCompatManager.getInstance(ctx).is64Bit();
			int flags = -2147418110;

			// apk 架构与设备不一致时使用另一组安装标志，且需已安装助手应用
			if ((is64BitDevice && archType == 1) || (!is64BitDevice && archType == 2)) {
				flags = -2147155966;
				if(!AssistantAppManager.getInstance(ctx).isAssistantAppInstalled()){
					return -1111;
				}
			}
			return piManager.installPackage(0, pkg, flags);
		} catch (Exception ex) {
			Log.d(TAG, "addAppInternalByArch not found pkg: " + pkg);
		}
		return -1111;
	}


	/**
	 * Index pos selects an entry of LOGIN_SDK_FPS and the matching package in LOGIN_SDK_PKGS. Both
	 * the game's activity and a native install of that package are required. Indexes outside 0 to
	 * 2 give false. The install check uses mContext while the activity check uses ctx.
	 */
	public boolean loginActivityExists(Context ctx, GameDetail gameInfo, int pos) {
		boolean exist = false;
		switch (pos) {
			case 0:
				exist = activityExists(ctx, gameInfo, LOGIN_SDK_FPS[pos], false);
				if (exist)
					exist = GSUtil.checkNativeInstall(mContext, "com.evernote");
				break;
			case 1:
				exist = activityExists(ctx, gameInfo, LOGIN_SDK_FPS[pos], false);
				if (exist)
					exist = GSUtil.checkNativeInstall(mContext, "com.tencent.mm");
				break;
			case 2:
				exist = activityExists(ctx, gameInfo, LOGIN_SDK_FPS[pos], false);
				if (exist)
					exist = GSUtil.checkNativeInstall(mContext, "com.tencent.mobileqq");
				break;
		}

		return exist;
	}

	private boolean activityExists(Context ctx, GameDetail gameInfo, String string, boolean local) {
		// Concatenating with "" turns a null list into the text "null". Entries separated by "|"
		// are tried in turn, and the first existing activity makes the result true. For example,
		// ".a.A|.a.B" checks ".a.A" and then ".a.B".
		String activities = "" + string;
		String[] pair = activities.split("\\|");
		for(String act: pair) {
			if (!TextUtils.isEmpty(act) && activityExistsExe(ctx, gameInfo,
					act, local)) {
				Log.d(TAG, "activityExists: exist " + act);
				return true;
			}
		}
		return false;
	}

	private boolean activityExistsExe(Context ctx, GameDetail gameInfo, String activity, boolean local) {
		// Looks for the activity in the installed game first, and failing that in the APK file at
		// the game's save path.
		if (ctx == null || gameInfo == null)
			return false;

		String game = gameInfo.getGameLib();
		if (game == null || activity == null)
			return false;

		String tmp = activity;
		try {
			// 以"."开头的类名补全为包名开头
			activity = activity.replaceAll("^\\.", game + ".");
			LogUtil.d(TAG, "activityExistsExe: " + activity);
			PackageManager packageManager = ctx.getPackageManager();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(game, activity));
			// An unresolvable component is turned into an exception so that both failure kinds
			// reach the APK-file check below.
			if (packageManager.resolveActivity(intent, 0) == null) {
				throw new Exception();
			}
			return true;
		} catch (Exception e) {

		}

		try {
			String pkgPath = gameInfo.getSavePath();
			if(!TextUtil.isEmpty(pkgPath)){
				PackageInfo pkgInfo = GSUtil.getPackageInfoFromApk(ctx, pkgPath);
				for (ActivityInfo activityInfo : pkgInfo.activities) {
					// Matches either the expanded or the original name, since the parsed manifest
					// may hold either form. An APK without activities throws here and yields
					// false.
					if(TextUtils.equals(activityInfo.name, activity) || TextUtils.equals(activityInfo.name, tmp)){
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	private boolean inNonGMSAppsList(String checkApps) {
		// A null name counts as listed, so appInfoMeta returns false for it.
		if (checkApps == null)
			return true;

		for (String str : NON_GOOGLE_PKG_LIST) {
			if (checkApps.equals(str))
				return true;
		}

		return false;
	}

	public boolean appInfoMeta(String packageName, Context context) {
		boolean isMeta = false;
		// Packages in NON_GOOGLE_PKG_LIST are reported false without inspecting their meta-data.
		if (inNonGMSAppsList(packageName)) {
			return false;
		}

		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo appInfo = PackageManagerHelper.getInstance(context).getApplicationInfo
						(packageName, PackageManager.GET_META_DATA);
				// The helper's copy may lack meta-data; only then is PackageManager asked again
				// with GET_META_DATA.
				if (appInfo != null && appInfo.metaData == null) {
					appInfo = packageManager.getApplicationInfo
							(packageName, PackageManager.GET_META_DATA);
				}
				if (appInfo != null && appInfo.metaData != null) {
					isMeta = appInfo.metaData.containsKey(META_DATA_KEY);
				}
			}
		} catch (Exception e) {
		}
		LogUtil.d("GameUtil", packageName + " " + isMeta);
		return isMeta;
	}

	//通过apk来获取元数据
	public boolean appInfoMetaByApk(String apkPath, Context context){
		try{
			// A directory path is first turned into its base APK path through PathUtil, as split
			// installs are stored as folders.
			if(PlatSdkHelper.isDirectory(context, apkPath)){
				apkPath = PathUtil.getBaseApkPath(context, apkPath);
			}
			PackageInfo pi = GSUtil.getPackageInfoFromApk(context, apkPath, PackageManager.GET_META_DATA);
			Log.d(TAG, ": " + pi);
			if(pi != null){
				ApplicationInfo appInfo = pi.applicationInfo;
				Log.d(TAG, "appInfo: " + appInfo);
				if(appInfo != null){
					Bundle bundle = appInfo.metaData;
					Log.d(TAG, "metaData: " + bundle);
					if(bundle != null){
						return bundle.containsKey(META_DATA_KEY);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.d(TAG, "1: " + e.getLocalizedMessage());
			Log.d(TAG, "2: " + e.getMessage());
		}
		return false;
	}


	public void addGame(Context ctx) {
		// Uses the base key with no numeric suffix.
		addGame(ctx, 0);
	}

	/**
	 * 添加谷歌相关应用，已添加过的记录在 GoogleList 中
	 */
	public void addGame(Context ctx, int i) {
		// Imports each GOOGLE_PKG_LIST package that is installed natively and not yet in the comma
		// list stored under "google_play_all" plus i, when i > 0. Each package installed
		// successfully through PlatSdk is appended and the list is saved. For example, with "a"
		// stored and b merging, the saved value becomes "a,b". With nothing stored, the first
		// package is written without a leading comma.
		String[] gLists = GOOGLE_PKG_LIST;
		SharedPreferences playPrefs = ctx.getSharedPreferences("GoogleList", Context.MODE_PRIVATE);
		String playStoreApps = playPrefs.getString("google_play_all" + (i > 0?i:""), null);
		Log.d(TAG, "" + playStoreApps);
		StringBuffer sb = new StringBuffer(playStoreApps == null ? "" : playStoreApps);
		boolean append = false;
		ApkRepairHelper sapk = ApkRepairHelper.getInstance();
		sapk.init(ctx);
		List<String> pkgList =  new ArrayList<String>();
		if (playStoreApps != null) {
			String[] installed = playStoreApps.split(",");
			if (installed != null) {
				for (String str : gLists) {
					boolean found = false;
					for(String tmp: installed) {
						if (str.equals(tmp)) {
							found = true;
						}
					}
					if (!found)
						pkgList.add(str);

				}
			}
		} else {
			for (String str : gLists) {
				pkgList.add(str);
			}
		}

		if (pkgList.size() <= 0) {
			Log.d(TAG, "return");
			return;
		}

		String tmp = null;
		for (int k = 0; k < pkgList.size(); k++) {
			tmp = pkgList.get(k);
			// The native install check uses mContext, so setContext must have been called on this
			// instance.
			if (!GSUtil.checkNativeInstall(mContext, tmp)) {
				continue;
			}

            String path = getIntance().getInstalledSplitApkPathStr(tmp);
			boolean merge = PlatSdk.getInstance().install(ctx, path, false, i);
			if (merge) {
				if (playStoreApps == null && !append) {
					sb.append(tmp);
					append = true;
				} else {
					sb.append("," + tmp);
				}
			}

		}

		// Written even when nothing merged, which leaves the stored list unchanged.
		playPrefs.edit().putString("google_play_all" + (i > 0?i:""), sb.toString()).commit();
	}

	/**
	 * 是否已经注册
	 * @return
	 */
	public static boolean isRegisterReady() {
		return registerReady;
	}
	/**
	 * 设置是否已经注册
	 * @param registerReady
	 */
	public static void setRegisterReady(boolean registerReady) {
		GameUtil.registerReady = registerReady;
	}

	/**
	 * 获取Uqid
	 * @param context
	 * @return
	 */
	public String getUqID(Context context) {
		// Returns "" for a null context or when no value is stored.
		if (context == null) return "";
		return context.getSharedPreferences("hello", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
				.getString("statistics_uqid", "");

	}

	public static String getUqIDInfo(Context context) {
		if (context == null) return "";
		return context.getSharedPreferences("hello", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
				.getString("statistics_uqid", "");

	}

	/**
	 * Falls back to the "cqid" entry of the info file when preferences hold nothing. That fallback
	 * reads through mContext rather than the passed context.
	 */
	public String getCqID(Context context) {
		if (context == null) return "";
		String cqid = context.getSharedPreferences("hello", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
				.getString("statistics_cqid", "");
		if (TextUtils.isEmpty(cqid)) {
			String ret = getInfoFromFile(mContext, "cqid");
			if (!TextUtils.isEmpty(ret)) {
				cqid = ret;
			}
		}
		return cqid;

	}

	/**
	 * Reads "<own root>/game_res/info.data", joins its lines without separators and parses the
	 * result as JSON. Returns the key's string value, which is "" if the key is absent, or null
	 * when the file is missing or unreadable.
	 */
	public String getInfoFromFile(Context context, String key) {
		String ret = null;
		String filename = getOwnAppRootDir(context) + "game_res/info.data";
		File f = new File(filename);
		if (f.exists()) {
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
				StringBuilder stringBuilder = new StringBuilder();
				String line = null;

				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
				}

				if (stringBuilder.length() > 0) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(stringBuilder.toString());
						ret = jsonObject.optString(key);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (bufferedReader != null) {

					try {
						bufferedReader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}

		return ret;
	}

	/**
	 * 为json增加uqid和cqid字段
	 * @param context
	 * @param jsonObject
	 */
	public JSONObject addUserIDInfo(Context context, JSONObject jsonObject) {
		// Adds the two id fields to the given object and returns that same object; a null argument
		// is returned unchanged.
		if (jsonObject != null) {
			try {
				jsonObject.put("uqid", getUqID(context));
				jsonObject.put("cqid", getCqID(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	public String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		BufferedReader reader = null;
		try {
			File file = new File("/proc/" + pid + "/cmdline");
			reader = new BufferedReader(new FileReader(file));
			// cmdline is NUL-padded without a newline. trim() removes characters at or below
			// U+0020, so the trailing NULs go and the bare process name remains.
			String pkgName = reader.readLine().trim();
			reader.close();
			return pkgName;
		} catch (Exception e) {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception er) {
				}
			}

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 是否是新用户
	 * 判断方式根据是否含有出vm允许之外的包判断
	 * 返回true是新用户，反之亦然
	 * @return
	 */
	public static boolean isNewUser(Context context, int index) {
		// Looks in "/data/data/<package>/gameplugins", or its subfolder index when index > 0. A
		// user counts as new unless the folder has a subdirectory named like a package that is not
		// in VM_DEFAULT_PKG. Such a name contains a dot and does not start with one. For example,
		// "com.example.game" makes this false, while only ".cache" and default entries keep it
		// true. A missing folder gives true.
		String vmPath = "/data/data/" + context.getPackageName() + "/gameplugins" + (index>0?"/"+index:"");
		File vmFile = new File(vmPath);
		boolean hasInvalidPackage = false;
		if(vmFile.exists()){
			List<String> defaultVmPkgList = Arrays.asList(VM_DEFAULT_PKG);
			File[] files = vmFile.listFiles();
			if(files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						String name = file.getName();
						if (!TextUtils.isEmpty(name) && name.contains(".")
								&& !name.startsWith(".") && !defaultVmPkgList.contains(name)) {
							hasInvalidPackage = true;
							break;
						}
					}
				}
			}
		}
		LogUtil.d(TAG, "isNewUser: " + !hasInvalidPackage);
		return !hasInvalidPackage;
	}

	/**
	 * Returns the cached "wifi_addr" value when present. Otherwise it reads the hardware address
	 * of the "wlan0" interface, formats it as uppercase colon-separated hex, stores it and returns
	 * it. It returns "" when there is no such interface, the address is null or anything throws.
	 */
	public static String getNewWifiAddress(Context context) {
		String wifiAddress = "";
		if (context != null) {
		    try {
		        SharedPreferences sp = context.getSharedPreferences("dualaid_phone_info",
						Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
		        wifiAddress = sp.getString("wifi_addr", null);
		        if (wifiAddress != null) return wifiAddress;

		        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface ni : interfaces) {
					if (!ni.getName().equalsIgnoreCase("wlan0")) continue;

					byte[] macs = ni.getHardwareAddress();
					if (macs == null) break;

					StringBuilder buf = new StringBuilder();
					for( byte mac : macs ) {
						buf.append(String.format("%02X:",mac));
					}
					if (buf.length() > 0) {
						// Removes the trailing ":" left by the per-byte format. Only a non-empty
						// address is cached.
						buf.deleteCharAt(buf.length() - 1);
						sp.edit().putString("wifi_addr", buf.toString()).commit();
					}

					wifiAddress = buf.toString();
					break;
				}
			} catch (Exception e) {
			}
		}
		return wifiAddress;
	}

	/**
	 * Fills path, icon path, version name, version code and app name from the installed package.
	 * It returns false and stops at the first missing piece: package name, APK path or version
	 * data. Fields set before a failure stay set on info.
	 */
	public boolean resolveInstalledAppInfo(GaltenorAppInfo info){
		String pkg = info.appPackageName;
		if (TextUtils.isEmpty(pkg)){
			return false;
		}
		String apkPath = getInstalledSplitApkPathStr(pkg);
		if (TextUtil.isEmpty(apkPath)){
			return false;
		}
		info.setPath(apkPath);
		info.setIconPath(ApkRepairHelper.getIconPath(mContext, pkg));
		AppVersionBean appVersion = info.getAppVersion(mContext);

		if (appVersion == null){
			return false;
		}
		info.versionName = appVersion.versionName;
		info.setVersionCode(appVersion.versionCode);

		if (!TextUtils.isEmpty(appVersion.appName)) {
			info.setAppName(appVersion.appName);
		}
		return true;
	}

	/**
	 * 获取应用程序进程id
	 * @param context
	 * @param processName
	 * @return
	 */
	public static int getProcessId(Context context, String processName) {
		// Matches the process name exactly. Returns -1 for a null context, an empty name, an
		// unavailable process list or no match.
		int pid = -1;
		if (context != null && !TextUtils.isEmpty(processName)) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(
					Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processList = activityManager.
					getRunningAppProcesses();
			if (processList == null) return -1;

			for (ActivityManager.RunningAppProcessInfo process_info : processList) {
				if (processName.equals(process_info.processName)) {
					pid = process_info.pid;
					break;
				}
			}
		}
		return pid;
	}

	/**
	 * 状态值为 8 或 1 时可用
	 * @param free
	 * @return
	 */
	public static boolean isGameEnable(int free) {
		if (free == 8 || free == 1) {
			return true;
		}
		return false;
	}

	public String getBrand() {
		return PhoneInfoUser.getBrand();
	}

	/**
	 * Package folder names isNewUser ignores when deciding whether a user is new.
	 */
	private static final String[] VM_DEFAULT_PKG = {
			"com.xiaomi.gamecenter.sdk.service",
			"com.meizu.gamecenter.service",
			"com.huawei.hwid",
			"com.google.android.gsf",
			"com.google.android.gms",
			"com.google.android.gsf.login",
			"com.google.android.backuptransport",
			"com.google.android.backup",
			"com.google.android.gms.policy_sidecar_o",
			"com.google.android.instantapps.supervisor"};

	/**谷歌相关应用**/
	public static final String[] GOOGLE_PKG_LIST = {
			"com.google.android.wearable.app",
			"com.google.android.wearable.app.cn",
			"com.google.android.play.games",
			"com.android.vending"
	};

	/**
	 * Packages appInfoMeta reports false for without reading their meta-data.
	 */
	public static final String[] NON_GOOGLE_PKG_LIST = {
			"com.tencent.mm", //wechat
			"com.tencent.mobileqq", //qq
			"com.tencent.mobileqqi",
			"com.tencent.qqlite", //qq lite
			"com.immomo.momo",
			"com.taobao.taobao", //taobao
			"com.smile.gifmaker", //Kwai 快手
			"com.anansimobile.city_ar", //city ar
			"com.mobike.mobikeapp", //mobike
			"com.soft.blued", //blued
			"com.sdu.didi.psnger", //didi
			"com.p1.mobile.putong",  //putong
			"com.whatsapp",  //whats app
			"com.taobao.qianniu", //qianniu
			"com.lingchat.lc",
			"com.baidu.netdisk",  //百度云
			"com.qiyi.video", // 爱奇艺
			"com.sdu.didi.gsui",
			"com.alibaba.android.rimet", //DingTalk 钉钉
			"jp.naver.line.android", //Line
			"com.ztgame.bob",
			"com.facebook.katana",
			"com.yuedong.sport",
			"com.tvmining.yao8"
	};
	/**
	 * Each entry is "|"-separated activity names for one login helper, with a leading dot meaning
	 * relative to the game's package. The entries line up by index with LOGIN_SDK_PKGS and the
	 * LOGIN_* constants.
	 */
	public static final String[] LOGIN_SDK_FPS = {
			"com.evernote.client.android.login.EvernoteLoginActivity",
			".wxapi.WXEntryActivity|.wxapi.WXPayEntryActivity",
			"com.tencent.tauth.AuthActivity"
	};
	public static final String[] LOGIN_SDK_PKGS = {
			"com.evernote", "com.tencent.mm", "com.tencent.mobileqq"
	};

	/**
	 * 登录 SDK 在 LOGIN_SDK_FPS / LOGIN_SDK_PKGS 中的下标
	 */
	public static final int LOGIN_EVERNOTE = 0;
	public static final int LOGIN_WX = 1;
	public static final int LOGIN_QQ = 2;

	//单例模式
	private volatile static GameUtil instance = null;

	/**
	 * Double-checked locking on the volatile field creates the single instance once, even when
	 * threads race on the first call.
	 */
	public static GameUtil getIntance(){
		if(instance == null){
			synchronized (GameUtil.class){
				if(instance == null){
					instance = new GameUtil();
				}
			}
		}
		return instance;
	}

}
