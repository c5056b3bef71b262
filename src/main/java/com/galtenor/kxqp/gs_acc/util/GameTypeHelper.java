/*
 * Keeps a per-package GameType record for each game in two static concurrent maps: sGameTypeMap
 * for packages handled inside the plugin space, and sNativeGameTypeMap for natively installed
 * ones. The maps are loaded from AppRepository, and sandbox records are written back as JSON. Most
 * queries either compare a record's "main" value with a code or test one bit of its "ext" value.
 * init loads both maps and then queues a pass that pushes GMS, proxy-option and capability flags
 * for every cached package into PlatSdk and PluginManagerWrapper. Lookups through with() create an
 * empty record on a miss, so a query on an unknown package adds it to the cache.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.NativeAppRepository;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.AddGameBean;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.AppInfo;
import com.galtenor.kxqp.gs_acc.bean.AppNativeGametype;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.VersionBean;
import com.galtenor.kxqp.gs_acc.dialog.LegalAlertDialog;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.game.GameTypeTest;
import com.galtenor.kxqp.gs_acc.game.IntegerTypeAdapter;
import com.galtenor.kxqp.gs_acc.game.handler.AbstractAttrsHandler;
import com.galtenor.kxqp.gs_acc.game.handler.GameAttrsHandler;
import com.galtenor.kxqp.gs_acc.game.handler.NativeTypeHandler;
import com.galtenor.kxqp.gs_acc.game.handler.TypeHandler;
import com.galtenor.kxqp.gs_acc.helper.InnerLoginWaySelectHelper;
import com.galtenor.kxqp.gs_acc.manager.AppManager;
import com.galtenor.kxqp.gs_acc.manager.InstallSplitManger;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.service.ProxyDelayService;
import com.galtenor.kxqp.util.AssetServiceUtils;
import com.galtenor.user.account.util.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameTypeHelper {

    /**
     * Log tag shared by every LogUtil2 and Log call in this class.
     */
    private static final String TAG = "GameTypeHelper";
    /**
     * Each suffix is appended to a package name to form a boolean key in the "sp_total_info"
     * preferences; this one is read and written by getAlertDialogState and setAlertDialogState.
     */
    private static final String SUFFIX = ".allow.open";
    /**
     * Key suffix for the accelerate-tips dialog state, used by getAccelerateTipsDialogState and
     * setAccelerateTipsDialogState.
     */
    private static final String SUFFIX2 = ".tips.allow.open";
    /**
     * Unlike the other two suffixes this one has no leading dot, so it is glued straight onto the
     * name: "a.b" + SUFFIX3 gives the key "a.bstart.page.tips.allow.open".
     */
    private static final String SUFFIX3 = "start.page.tips.allow.open";

    /**
     * Keyed by package name and filled by applyGameTypes and by with(), which inserts an empty
     * record on a miss. Outside readers get copies through getGameTypeMap, but with() hands out
     * the live record, so setters called on its result change the cache directly.
     */
    private static Map<String, GameType> sGameTypeMap = new ConcurrentHashMap<>();
    /**
     * Filled by applyNativeGameTypes, withNative and withNativeAcc. No method in this class writes
     * it to the database, so its contents last only as long as the process.
     */
    private static ConcurrentHashMap<String, GameType> sNativeGameTypeMap = new ConcurrentHashMap<>();
    /**
     * Mirror of the keys of the persisted wait-for-import map. It is replaced in full by
     * refreshWaitForImportPkg and by getWaitForImportPkgs, and both hold this instance's monitor
     * while doing so.
     */
    private static List<String> mWaitForImportList = new ArrayList<>();

    //游戏类型（main）===start
    /**
     * 主类型取值掩码
     */
    public static final int GAME_TYPE = 15;
    /**
     * 封停游戏
     */
    public static final int TYPE_UNABLE = 7;
    /**
     * 国内安装包转换
     */
    public static final int MAINLAND_NATIVE = 8;
    /**
     * 签名检测错误
     */
    public static final int SIGN_CHECK_FAILED = 1;
    /**
     * 白名单游戏数据
     */
    public static final int TYPE_WHITE = 0;
    /**
     * Main value 1 is shared with SIGN_CHECK_FAILED and TYPE_2_SHOW_CROSSHAIR, so an equality test
     * on main cannot tell these three apart; vpnType and isBtDownType match it through
     * TYPE_2_SHOW_CROSSHAIR.
     */
    public static final int TYPE_VPN = 1;
    /**
     * 黑名单游戏数据
     */
    public static final int TYPE_BLACK_LIST = 2;
    /**
     * 自提
     */
    public static final int TYPE_BT_DOWN = 3;
    /**
     * 启动时直接禁用游戏
     */
    public static final int TYPE_FORBIDEN = 4;
    /**
     * 需要安装到本地的游戏
     */
    public static final int TYPE_INSTALL_TO_NATIVE = 5;
    /**
     * 不需要操作的游戏
     */
    public static final int TYPE_NONO = 6;
    /**
     * Compared with the record's online field in isGooglePlayConfirmed, not with main, although it
     * has the same value as TYPE_BT_DOWN.
     */
    public static final int TYPE_GOOGLE_PLAY_CONFIRM = 3;
    /**
     * The value 16 is bit 4, the same bit as TYPE_FOG_CAN_USE_PROXY, and it is also one of the
     * main values that illegalType(int) excludes.
     */
    public static final int TYPE_ANTI_PLUGIN = 16;
    //游戏类型（main）===end

    //游戏类型（ext）===start
    /**
     * 需要断开vpn的游戏
     */
    public static final int TYPE_DISCONNECT_VPN = 4;
    /**
     * 需要priv adb调试认证
     */
    public static final int TYPE_ADB_ENABLED = 8;
    /**
     * 禁用GMS组件的类型
     * 0=>主游戏和子进程都带有GMS组件，正常通信
     * 1=>禁用主游戏和子进程的GMS组件，不通信
     */
    public static final int TYPE_FORBIDDEN_GMS = 1 << 0;

    /**
     * 禁止VPN使用(已废弃)
     */
    @Deprecated
    public static final int TYPE_FORBIDDEN_VPN = 1 << 1;

    /**
     * 游戏敏感,可使用代理,但禁止代理改写
     * 0=>正常代理
     * 1=>禁止代理改写
     */
    public static final int TYPE_FOG_CAN_USE_PROXY = 1 << 4;

    /**
     * 适应fgo需求
     */
    public static final int TYPE_CONFIG_OPTION_16 = 1 << 9;

    /**
     * 禁用ssl证书校验中的域名
     */
    public static final int TYPE_CONFIG_OPTION_FORBIN_SSL_DOMAIN = 1 << 11;

    /**
     * 强制横屏
     */
    public static final int TYPE_CAP_FORCE_LANDSCAPE = 1 << 10;
    /**
     * Ext bit 13 (8192). isMarketType and isMarketTypeNative test it, and needToNativeTypeApp
     * counts it as a reason to move a game to a native install.
     */
    public static final int TYPE_MARKET_PUSH = 1 << 13;
    /**
     * Ext bit 14 (16384), tested by isMarketTypeNoShortcut and by isMarketTypeNativeNoShortcut.
     */
    public static final int TYPE_MARKET_PUSH_NO_SHORTCUT = 1 << 14;
    /**
     * 传输原包虚拟机位置
     */
    public static final int TYPE_TRANSMIT_VM = 1 << 12;
    /**
     * 国际包32位转64位
     */
    public static final int TYPE_INSTALL_BASE_APK_TO_NATIVE_FOR_CPU_32 = 1 << 5;
    /**
     * 需要安转本地vpn(非废弃的vpn)
     */
    public static final int TYPE_INSTALL_NATIVE_VPN = 1 << 7;
    /**
     * 低版本的gms
     */
    public static final int TYPE_INSTALL_LOW_GMS = 1 << 8;

    /**
     * Ext bit 6 (64), the only bit isIn_Cmu_APP looks at.
     */
    public static final int TYPE_INTERNATIONAL_COMMUNICATION_APP = 1 << 6;
    /**
     * Value 1 is used in two ways: as a main value in isBtDownType and vpnType, and as the lower
     * bound in illegalType(int), where main 0 is the only non-negative value it rejects.
     */
    public static final int TYPE_2_SHOW_CROSSHAIR = 1 << 0;
    /**
     * Ext bit 27.
     */
    public static final int TYPE_BLACK_PIP_GAME = 1 << 27;
    /**
     * 不需要安装防沉迷工具（互娱）
     */
    public static final int TYPE_NO_ANTI_ADDICTION = 1 << 20;
    /**
     * 作弊器software游戏类型
     */
    public static final int TYPE_CHEATING_SOFTWARE = 1 << 19;
    /**
     * 从白名单移除直接使用插件的游戏
     */
    public static final int TYPE_NEED_REMOVE_PLUGIN = 1 << 26;

    /***
     * 后台运行
     */
    public static final int TYPE_BACKGROUND_RUNNING = 1 << 22;

    /**
     * 检测后台应用 防止后台作弊
     */
    public static final int TYPE_CHECK_BACKGROUND_APPS =  1 << 21;

    /**
     * 设置原包虚拟机传输位置
     */
    public static final int TYPE_CHOSE_RUN_POSITION =  1 << 24;

    /**
     * 指定接口，禁用TLS协议中的SNI
     */
    public static final int TYPE_DISABLED_SNI =  1 << 28;

    /**
     * 支持ping接口加速
     */
    public static final int TYPE_ENABLED_ICMP =  1 << 29;

    /**
     * 有忽略微信分享游戏
     */
    public static final int TYPE_IGNORE_CHECK_WX_SDK =  1 << 30;

    /**
     * Ext bit 18 (262144). isRecommendType and isRecommendTypeNative test it, and it is one of the
     * seven reasons counted by needToNativeTypeApp.
     */
    public static final int TYPE_RECOMMEND_NATIVE = 1 << 18;

    /**
     * Ext bit 23.
     */
    public static final int TYPE_SANDBOX_TYPE = 1 << 23;

    /**
     * 240 is 0xF0, which selects bits 4 to 7 of a main value; isFgoType writes the same mask as
     * the literal 0XF0.
     */
    public static final int HANDLE_TYPE = 240;

    /**
     * Ext bit 17 (131072), tested by isIllegalSelling.
     */
    public static final int TYPE_ILLEGAL_SELLING = 1 << 17;

    //交易平台管控下的游戏列表
    //游戏类型（ext）===end

    public static final int TYPE_CRACK = 153;

    /**
     * Set by initTest from the gameattr.config file. It stays null until then, and also when the
     * file is missing, empty or cannot be parsed.
     */
    private static GameTypeTest mGameTypeTest;

    /**
     * The constructor is private, so the only instance is the one held by InstanceHolder.
     */
    private GameTypeHelper() {
    }

    /**
     * The holder class is initialised on the first call, and the JVM's class-initialisation
     * guarantee makes that creation thread-safe without any locking here.
     */
    public static GameTypeHelper getInstance() {
        return GameTypeHelper.InstanceHolder.instance;
    }

    //游戏类型配置初始化
    public synchronized void init(Context context) {
        // The order matters: both maps are filled before executeGameType queues the pass that
        // reads them. Because the method is synchronized, a second init call waits for the first
        // one to finish loading.
        LogUtil2.i(TAG, "GameTypeHelper/init() called with: thread = [" + Thread.currentThread() + "]," +
                " context = [" + context + "]");
        // Besides filling sGameTypeMap, this step writes every cached record back to the database
        // through applyGameTypes.
        cacheGameTypeToMap(context);
        cacheNativeGameTypeToMap(context);
        // Returns at once; the flags are applied later on the IO pool.
        executeGameType(context);
    }

    /**
     * 执行游戏类型
     *
     * @param context
     */
    private void executeGameType(final Context context) {
        // Queues one task that applies ext settings and transmit-VM flags for every cached
        // package.
        LogUtil2.i(TAG, "GameTypeHelper/executeGameType() called with: thread = [" + Thread.currentThread() + "], context = [" + context + "]");
        // Inside this task both helpers get ioAfterSerial=false, so they run inline on this worker
        // instead of each queuing one more task per package.
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                // The loop iterates over a cloned snapshot that is taken when the task starts, so
                // packages added to the cache later are not visited in this pass.
                for (String pkgName : GameTypeHelper.getGameTypeMap().keySet()) {
                    executeGameExt(pkgName, context, false);
                    executeGameTransmitVm(pkgName, context, false);
                }
            }
        });
    }

    // 新游戏属性数据的缓存策略
    public void cacheGameTypeToMap(Context context) {
        // Each AppExtraBean carries its GameType as a JSON string. An empty or missing list
        // returns before applyGameTypes, so records already in the map stay untouched.
        LogUtil2.d(TAG, String.format("GameTypeHelper/cacheGameTypeToMap:thread(%s)",
                Thread.currentThread().getName()));
        List<AppExtraBean> gameTypes = AppRepository.getInstance(context).getAppExtraList();
        if (CollectionUtil.isEmpty(gameTypes)) {
            return;
        }

        // IntegerTypeAdapter is registered for Integer. updateGameTypeToDb uses the same Gson
        // setup, so records are read in the same form they were written.
        Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerTypeAdapter(null)).create();
        Set<GameType> gameTypeSet = new HashSet<>();
        for (AppExtraBean app : gameTypes) {
            if (app != null && !TextUtils.isEmpty(app.getGameType())) {
                try {
                    // A record whose JSON fails to parse throws here and is only logged, so the
                    // rest of the list still loads.
                    GameType gameType = gson.fromJson(app.getGameType(), new TypeToken<GameType>() {
                    }.getType());
                    // The bean's package name replaces any name carried inside the JSON, so the
                    // map key always matches the database row.
                    gameType.setPackageName(app.getPackageName());
                    gameTypeSet.add(gameType);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil2.e(TAG, "cacheGameTypeToMap/ex:" + e);
                }
            }
        }

        // Merges into sGameTypeMap without clearing it, then rewrites every cached record to the
        // database.
        applyGameTypes(context, gameTypeSet);
    }

    /**
     * Builds native records from the bean's separate columns (gameType, attr and accelerate)
     * rather than from JSON. The result goes only into sNativeGameTypeMap and is never persisted
     * here.
     */
    public void cacheNativeGameTypeToMap(Context context) {
        List<AppNativeGametype> gameTypes = AppRepository.getInstance(context).getAppNativeGameTypeList();
        if (CollectionUtil.isEmpty(gameTypes)) {
            return;
        }
        Set<GameType> gameTypeSet = new HashSet<>();
        for(AppNativeGametype nativeGametype : gameTypes){
            LogUtil2.e(TAG, "cacheNativeGameTypeToMap appNativeGametype:" + nativeGametype);
            // Null entries are skipped so that one bad row does not stop the rest from loading.
            if(nativeGametype == null){
                continue;
            }
            GameType gameType = new GameType(nativeGametype.packageName);
            gameType.setMain(nativeGametype.gameType);
            gameType.setExt(nativeGametype.attr);
            gameType.setPackageName(nativeGametype.packageName);
            gameType.setAccelerate(nativeGametype.accelerate);
            gameTypeSet.add(gameType);
        }
        applyNativeGameTypes(context, gameTypeSet);
    }

    /**
     * 是否是非法游戏
     * @param pkgName
     * @return
     */
    public boolean illegalType(String pkgName) {
        // Returns true for an empty name, unlike most queries here, which return false. A record
        // with no main value counts as legal.
        if (TextUtils.isEmpty(pkgName)) {
            return true;
        }
        GameType wh = with(pkgName);
        Integer type = wh.getMain();
        // Delegates to illegalType(int). Example: main 2 gives true, while main 7 or main 8 gives
        // false.
        return type != null && illegalType(type);
    }

    /**
     * 是否为无需任何操作的游戏
     */
    public boolean isTypeNone(String pkgName) {
        // Returns true for an empty name, and also when main is unset or equals TYPE_NONO (6).
        if (TextUtils.isEmpty(pkgName)) {
            return true;
        }

        GameType wh = with(pkgName);
        Integer type = wh.getMain();
        return (type == null || type == TYPE_NONO);
    }

    /**
     * 获取游戏主类型
     */
    public int getMainType(String pkgName) {
        // An unset main is reported as TYPE_NONO (6), so callers cannot tell "unset" apart from an
        // explicit 6.
        if (TextUtils.isEmpty(pkgName)) {
            return TYPE_NONO;
        }

        GameType wh = with(pkgName);
        Integer type = wh.getMain();
        return type != null ? type : TYPE_NONO;
    }

    /**
     * There is no empty-name guard here: a null name throws NullPointerException from the
     * ConcurrentHashMap lookup inside with(). Only a crack value of exactly 153 counts.
     */
    public boolean crackType(String pkgName) {
        GameType wh = with(pkgName);
        Integer type = wh.getCrack();
        return (type != null && type == TYPE_CRACK);
    }

    /**
     * 获取游戏缓存
     *
     * @return
     */
    public static Map<String, GameType> getGameTypeMap() {
        // Returns a new HashMap whose values are each entry's clone(), so callers can change the
        // result without touching the cache. An entry whose clone fails is left out of the result.
        Map<String, GameType> map = new HashMap<>();
        // Iterating a ConcurrentHashMap is weakly consistent, so records added at the same moment
        // may or may not appear in the copy.
        for (Map.Entry<String, GameType> entry : sGameTypeMap.entrySet()) {
            try {
                map.put(entry.getKey(), (GameType) entry.getValue().clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Builds the same kind of clone snapshot as getGameTypeMap, taken from sNativeGameTypeMap.
     */
    public static Map<String, GameType> getNativeGameTypeMap() {
        Map<String, GameType> map = new HashMap<>();
        for (Map.Entry<String, GameType> entry : sNativeGameTypeMap.entrySet()) {
            try {
                map.put(entry.getKey(), (GameType) entry.getValue().clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Returns true as soon as ext holds any value, including 0, so it reports whether attributes
     * have arrived rather than whether any bit is set.
     */
    public boolean isExtTypeReady(String pkgName) {
        GameType gameType = with(pkgName);
        Integer ext = gameType.getExt();
        return ext != null;
    }

    public boolean illegalTypeTip(Context context, String pkg) {
        // A true result from LegalAlertDialog.notPropNoSpeed for the package suppresses the tip
        // even when the main type is illegal.
        return illegalType(pkg) && !LegalAlertDialog.notPropNoSpeed(pkg);
    }

    public boolean isAccelerate(Context context, String pkg) {
        // Delegates entirely to GameAttributesHelper; neither cached map is consulted.
        return GameAttributesHelper.getInstance().isAccelerate(context, pkg);
    }

    /**
     * Tests ext bit 17. An empty name or an unset ext gives false.
     */
    public boolean isIllegalSelling(String pkg){
        if(TextUtil.isEmpty(pkg)){
            return false;
        }
        GameType gameType = with(pkg);
        Integer ext = gameType.getExt();
        return ext != null && (ext & TYPE_ILLEGAL_SELLING) == TYPE_ILLEGAL_SELLING;
    }

    /**
     * The type must be "main", "ext" or "crack". Any other value throws IllegalArgumentException
     * before anything is written, and a null type throws NullPointerException from the string
     * switch.
     */
    public void updateTypeByName(Context context, String packageName, String type, Integer value) {
        switch (type){
            case "main":
                // Each case changes the live cached record, creating it if it is absent, and a
                // null value clears the field.
                GameType gameType = with(packageName);
                gameType.setMain(value);
                break;
            case "ext":
                GameType gameType1 = with(packageName);
                gameType1.setExt(value);
                break;
            case "crack":
                GameType gameType2 = with(packageName);
                gameType2.setCrack(value);
                break;
            default:
                throw new IllegalArgumentException("Unsupported type name");

        }
        // Writes every cached record back, not just this package's. A batch of n updates through
        // updateGameTypeByKeyWithMap therefore does n full rewrites.
        updateGameTypeToDb(context);
    }

    /**
     * Writes one record as JSON, keyed by its package name. Failures are logged and not rethrown,
     * so a caller running several updates in a row carries on after a bad record.
     */
    public synchronized void updateGameTypeToDb(Context context, GameType gameType) {
        LogUtil2.i(TAG, "GameTypeHelper/updateGameTypeToDb() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, gameType = 【" + gameType + "】");
        if(gameType == null){
            return;
        }

        try {
            // Uses the same adapter as cacheGameTypeToMap so that the stored JSON reloads into an
            // equal record.
            Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerTypeAdapter(null)).create();
            String gameTypeStr = gson.toJson(gameType);
            Log.d(TAG, "updateGameTypeToDb gameTypeJson: " + gameTypeStr);
            AppRepository.getInstance(context).updateAppGameType(gameType.getPackageName(), gameTypeStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e(TAG, "updateGameTypeToDb/ex:" + e);
        }
    }

    /**
     * Persists a clone snapshot of the whole cache. An empty cache returns before any transaction
     * is opened.
     */
    public synchronized void updateGameTypeToDb(final Context context) {
        final Map<String, GameType> gameTypeMap = getGameTypeMap();
        LogUtil2.i(TAG, "GameTypeHelper/updateGameTypeToDb() called with: thread = [" + Thread.currentThread() + "]," +
                " context = [" + context + "],gameTypeMap = [" + gameTypeMap + "]");
        if (CollectionUtil.isEmpty(gameTypeMap)) {
            return;
        }

        // All rows are written inside a single transaction. Java monitors are reentrant, so the
        // synchronized single-record overload does not block when the transaction body runs on
        // this thread.
        AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (GameType gameType : gameTypeMap.values()) {
                    updateGameTypeToDb(context, gameType);
                }
            }
        });
    }

    /**
     * The key chooses the field ("main", "ext" or "crack"). Example: map {a:3, b:null} with key
     * "main" sets a.main to 3 and clears b.main.
     */
    public synchronized void updateGameTypeByKeyWithMap(final Map<String, Integer> map, final Context context, final String key) {
        LogUtil2.i(TAG, "GameTypeHelper/updateGameTypeByKeyWithMap() called with: thread = 【" + Thread.currentThread() + "】," +
                " map = 【" + map + "】," +
                " context = 【" + context + "】," +
                " key = 【" + key + "】");
        // An empty or missing map returns before any transaction is opened.
        if (CollectionUtil.isEmpty(map)) {
            return;
        }

        final Set<String> packageNames = map.keySet();
        // An unsupported key throws IllegalArgumentException on the first package and ends the
        // loop inside the transaction.
        AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (String packageName : packageNames) {
                    updateTypeByName(context, packageName, key, map.get(packageName));
                }
            }
        });
    }

    /**
     * Clears main and persists only this record. An unknown package is added as an empty record by
     * with(), but since its main is null nothing is written.
     */
    public synchronized void removeMainType(String pkgName, Context context) {
        LogUtil2.i(TAG, "GameTypeHelper/removeMainType() called with: thread = 【" + Thread.currentThread() + "】," +
                " pkgName = 【" + pkgName + "】," +
                " context = 【" + context + "】");
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        GameType walk = with(pkgName);
        Integer type = walk.getMain();
        if (type != null) {
            LogUtil2.d(TAG, String.format("GameTypeHelper/remove:thread(%s) pkgName(%s)",
                    Thread.currentThread().getName(), pkgName));
            walk.setMain(null);
            updateGameTypeToDb(context, walk);
        }
    }

    /**
     * Keeps only the low four bits of main. Example: 0x12 (18) & 15 gives 2, which is stored; 0x10
     * (16) & 15 gives 0, so main is set to null.
     */
    public synchronized void transformMainTypeValue(String pkgName, Context context) {
        LogUtil2.i(TAG, "GameTypeHelper/transformMainTypeValue() called with: thread = 【" + Thread.currentThread() + "】," +
                " pkgName = 【" + pkgName + "】," +
                " context = 【" + context + "】");
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        GameType gameType = with(pkgName);
        Integer type = gameType.getMain();
        // A record with no main value is left as it is and nothing is written to the database.
        if (type != null) {
            type = type & GAME_TYPE;
            if (type > 0) {
                // Goes through updateTypeByName, so every cached record is rewritten, not just
                // this one.
                updateTypeByName(context, pkgName, "main", type);
            } else {
                updateTypeByName(context, pkgName, "main", null);
            }
        }
    }

    /**
     * An empty name gives false; otherwise the main value is passed to isFgoType(Integer).
     */
    public boolean isFgoType(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        Integer type = with(pkgName).getMain();
        return isFgoType(type);
    }

    /**
     * Returns this straight away for chaining; the per-package handling happens later on the IO
     * pool.
     */
    public GameTypeHelper handleMainType(final Context context) {
        LogUtil2.i(TAG, "GameTypeHelper/handleMainType() called with: thread = 【" + Thread.currentThread() + "】," +
                " context = 【" + context + "】");
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, GameType> walks : GameTypeHelper.getGameTypeMap().entrySet()) {
                    if (walks.getValue() == null) {
                        continue;
                    }

                    // GMS and store packages, as matched by PluginUtil.isGmsOrVending, are
                    // skipped, and so are records without a main value.
                    if(!PluginUtil.isGmsOrVending(walks.getKey()) && walks.getValue().getMain() != null){
                        handleGameByType(walks.getKey(), context);
                    }
                }
            }
        });
        return this;
    }

    /**
     * For main values that isBtDownType accepts (3, 4 or 1), the installed plugin app is
     * uninstalled and its removal is reported with code 16. Ext settings are then applied in every
     * case.
     */
    private void handleGameByType(String pkgName, Context context){
        try {
            final GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
            if (gameTypeHelper.isBtDownType(pkgName, context)) {
                try{
                    GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(pkgName);
                    if(appInfo != null){
                        final String apkPath = appInfo.getPath();
                        // When this repeated type check still holds, uninstall goes ahead without
                        // looking at the APK file. Otherwise uninstall happens only if the APK
                        // path still exists.
                        if (gameTypeHelper.isBtDownType(pkgName, context)) {
                            PlatSdk.getInstance().handleUnInstall(apkPath, pkgName, context);
                            GSUtil.uploadAPPRemove(context.getApplicationContext(), pkgName, 16);
                        } else {
                            if(new File(apkPath).exists()) {
                                PlatSdk.getInstance().handleUnInstall(apkPath, pkgName, context);
                                GSUtil.uploadAPPRemove(context.getApplicationContext(), pkgName, 16);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Runs inline (false) because handleMainType already calls this from a task on the IO
            // pool.
            gameTypeHelper.executeGameExt(pkgName, context, false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike handleMainType, this runs on the caller's thread and does not skip GMS or store
     * packages.
     */
    public GameTypeHelper handleMainTypeForImport(final Context context){
        LogUtil2.i(TAG, "GameTypeHelper/handleMainTypeForImport() called with" +
                " thread = 【" + Thread.currentThread() + "】," +
                " context = 【" + context + "】");
        for (Map.Entry<String, GameType> walks : GameTypeHelper.getGameTypeMap().entrySet()) {
            if (walks.getValue() == null) {
                continue;
            }

            if(walks.getValue().getMain() != null){
                handleGameByTypeForImport(walks.getKey(), context);
            }
        }
        return this;
    }

    /**
     * Follows the same uninstall path as handleGameByType; only the way ext settings are applied
     * differs.
     */
    private void handleGameByTypeForImport(String pkgName, Context context){
        try {
            final GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
            if (gameTypeHelper.isBtDownType(pkgName, context)) {
                try{
                    GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(pkgName);
                    if(appInfo != null){
                        final String apkPath = appInfo.getPath();
                        if (gameTypeHelper.isBtDownType(pkgName, context)) {
                            PlatSdk.getInstance().handleUnInstall(apkPath, pkgName, context);
                            GSUtil.uploadAPPRemove(context.getApplicationContext(), pkgName, 16);
                        } else {
                            if(new File(apkPath).exists()) {
                                PlatSdk.getInstance().handleUnInstall(apkPath, pkgName, context);
                                GSUtil.uploadAPPRemove(context.getApplicationContext(), pkgName, 16);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // The two-argument overload queues the ext settings on the IO pool instead of running
            // them inline.
            gameTypeHelper.executeGameExt(pkgName, context);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public GameTypeHelper onCheckGameTypeFinished(final Context context, final GameAttrsRequest request,
                                                  final Set<GameType> gameTypeList) {
        LogUtil2.i(TAG, "GameTypeHelper/onCheckGameTypeFinish() called with: thread = 【" + Thread.currentThread() + "】," +
                " context = 【" + context + "】," +
                " request = 【" + request + "】," +
                " gameTypeList = 【" + gameTypeList + "】");
        if(NullUtil.isNull(request)){
            return this;
        }

        if(!CollectionUtil.isEmpty(gameTypeList)){
            for(GameType gameType: gameTypeList){
            }
        }

        return this;
    }

    /**
     * Queues a pass over cached records that have a non-null ext and applies their ext settings
     * inline on the worker.
     */
    public GameTypeHelper handleExtType(final Context context) {
        LogUtil2.i(TAG, "GameTypeHelper/handleExtType() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】");
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, GameType> walks : GameTypeHelper.getGameTypeMap().entrySet()) {
                    if (walks.getValue() == null || walks.getValue().getExt() == null) {
                        continue;
                    }

                    executeGameExt(walks.getKey(), context, false);
                }
            }
        });
        return this;
    }

    /**
     * Queues a pass over records with a non-null transmitvm that runs transmitTypeToVm inline.
     * Records with a non-null transmitvm2 but a null transmitvm are skipped here.
     */
    public GameTypeHelper handleTransmitVmType(final Context context){
        LogUtil2.i(TAG, "GameTypeHelper/handleTransmitVmType() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】");
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                for(Map.Entry<String, GameType> walks: GameTypeHelper.getGameTypeMap().entrySet()){
                    if(walks.getValue() == null || walks.getValue().getTransmitvm() == null){
                        continue;
                    }

                    executeGameTransmitVm(walks.getKey(), context, false);
                }
            }
        });
        return this;
    }

    /**
     * Uses the same transmitvm filter as handleTransmitVmType but runs clearVmFlag, which needs no
     * Context.
     */
    public GameTypeHelper handleClearVmType(final Context context){
        LogUtil2.i(TAG, "GameTypeHelper/handleClearVmType() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】");
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                for(Map.Entry<String, GameType> walks: GameTypeHelper.getGameTypeMap().entrySet()){
                    if(walks.getValue() == null || walks.getValue().getTransmitvm() == null){
                        continue;
                    }

                    executeClearVmType(walks.getKey(), false);
                }
            }
        });
        return this;
    }

    /**
     * A null set leaves the cache as it is. Any non-null set, even an empty one, clears the cache
     * first.
     */
    public synchronized GameTypeHelper refreshGameTypes(final Context context, Set<GameType> gameTypes) {
        LogUtil2.i(TAG, "GameTypeHelper/refreshGameTypes() called with: thread = [" + Thread.currentThread() + "], context = [" + context + "], gameTypes = [" + gameTypes + "]");
        if (gameTypes != null) {
            sGameTypeMap.clear();
            // For an empty set, applyGameTypes writes nothing, so the cache ends up empty while
            // the database rows stay as they were.
            applyGameTypes(context, gameTypes);
        }

        return this;
    }

    /**
     * Merges the given records into sGameTypeMap without removing other packages. Null records and
     * records without a package name are skipped.
     */
    public GameTypeHelper applyGameTypes(final Context context, Set<GameType> gameTypes) {
        LogUtil2.i(TAG, "GameTypeHelper/addGameTypes() called with: thread = [" + Thread.currentThread() + "], context = [" + context + "], gameTypes = [" + gameTypes + "]");
        AppRepository.getInstance(context).getAppExtraList();
        Map<String, Integer> versions = new HashMap<>();

        if (!CollectionUtil.isEmpty(gameTypes)) {
            for (GameType gameType : gameTypes) {
                if (gameType == null) {
                    continue;
                }

                String pkg = gameType.getPackageName();
                if (TextUtils.isEmpty(pkg)) {
                    continue;
                }

                Integer versionCode = versions.get(pkg);
                // When the set holds two records for the same package, the one iterated last wins.
                sGameTypeMap.put(pkg, gameType);
            }

            // Only runs for a non-empty set, and then rewrites every cached record to the
            // database.
            updateGameTypeToDb(context);
        }

        return this;
    }

    /**
     * Adds records to the native map without any null checks. A null record, or a record with a
     * null package name, throws, because ConcurrentHashMap rejects null keys. Nothing is
     * persisted.
     */
    public GameTypeHelper applyNativeGameTypes(final Context context, Set<GameType> gameTypes){
        LogUtil2.i(TAG, "GameTypeHelper/applyNativeGameTypes() called with: thread = [" + Thread.currentThread() + "], context = [" + context + "], gameTypes = [" + gameTypes + "]");
        if(!CollectionUtil.isEmpty(gameTypes)){
            for(GameType gameType: gameTypes){
                sNativeGameTypeMap.put(gameType.getPackageName(), gameType);
            }
        }
        return this;
    }

    /**
     * One queued task calls disableGame for each package, and each of those calls posts its own
     * task to the same pool.
     */
    public void disableAllGame(final Context context) {
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                for (String pkgLabel : GameTypeHelper.getGameTypeMap().keySet()) {
                    disableGame(pkgLabel, context);
                }
            }
        });
    }

    /**
     * Force-stops the game only when main equals TYPE_BLACK_LIST (2).
     */
    public synchronized void disableGameWhenStart(String pkgName, Context context) {
        GameType walk = with(pkgName);
        Integer type = walk.getMain();
        if (type != null && type == TYPE_BLACK_LIST) {
            GSUtil.forceStopGame(pkgName);
        }
    }

    /**
     * An empty name or an unset main gives false. Otherwise the result comes from the int
     * overload, which accepts 3, 4 and 1.
     */
    public boolean isBtDownType(String pkgName, Context context) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        Integer type = with(pkgName).getMain();
        return type != null && isBtDownType(type, context);
    }

    /**
     * 已经完成谷歌证书校验
     *
     * @param libName 游戏包名
     * @return true-该游戏已经进行谷歌证书校验
     */
    public boolean isGooglePlayConfirmed(String libName, Context context) {
        // Requires both that the online field equals 3 and that the main type is legal. Example:
        // online 3 with main 2 gives false, because illegalType(2) is true.
        LogUtil2.i(TAG, "GameTypeHelper/isGooglePlayConfirmed() called with: thread = [" + Thread.currentThread()
                + "], libName = [" + libName + "], context = [" + context + "]");
        if (TextUtils.isEmpty(libName)) {
            return false;
        }

        boolean flag;
        Integer type = with(libName).getOnline();
        flag = (type != null && type == TYPE_GOOGLE_PLAY_CONFIRM) && (!illegalType(libName));
        return flag;
    }

    /**
     * An empty name returns without queuing anything.
     */
    @Deprecated
    public void disableGame(final String libName, final Context context) {
        if (TextUtils.isEmpty(libName)) {
            return;
        }
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {

                SpUtils sp = SpUtils.getInstance(context, "sp_total_info");
                // Reads the "game_type_switch" preference, which defaults to false.
                Boolean on = sp.getBoolean("game_type_switch", false);
                Integer type = GameTypeHelper.with(libName).getMain();
                // Only main values 1 to 4 change the proxy mode. It is turned on only for main 2
                // with the switch on; main 1, 3 or 4, or main 2 with the switch off, turns it off.
                if (type != null && type > 0 && type <= TYPE_DISCONNECT_VPN) {
                    ProcessManager.getInstance().setProxyMode(libName, type == TYPE_BLACK_LIST && on);
                }
            }
        });
    }

    /**
     * Queues the work on the IO pool.
     */
    public void executeGameExt(final String libName, final Context context) {
        executeGameExt(libName, context, true);
    }

    /**
     * The order is GMS state, then proxy options, then forced landscape. GMS and store packages
     * get only the proxy options, and the flag decides whether the steps run on the pool or on the
     * caller's thread.
     */
    public void executeGameExt(final String libName, final Context context, boolean ioAfterSerial) {
        // Evaluated on the calling thread before any task is queued.
        final boolean isGmsVending = PluginUtil.isGmsOrVending(libName);
        if (ioAfterSerial) {
            ThreadPool.ioAfterSerial(new Runnable() {
                @Override
                public void run() {
                    if (!isGmsVending) {
                        forbidenGms(libName, context);
                    }
                    setNetProxyConfigOption(libName, context);
                    if (!isGmsVending) {
                        capForceLandscape(libName, context);
                    }
                }
            });
        } else {
            if (!isGmsVending) {
                forbidenGms(libName, context);
            }
            setNetProxyConfigOption(libName, context);
            if (!isGmsVending) {
                capForceLandscape(libName, context);
            }
        }
    }

    /**
     * Queues transmitTypeToVm on the IO pool.
     */
    public void executeGameTransmitVm(final String libName, final Context context){
        executeGameTransmitVm(libName, context, true);
    }

    /**
     * With ioAfterSerial false, the flags are pushed on the caller's thread.
     */
    public void executeGameTransmitVm(final String libName, final Context context, boolean ioAfterSerial){
        if(ioAfterSerial){
            ThreadPool.ioAfterSerial(new Runnable() {
                @Override
                public void run() {
                    transmitTypeToVm(libName, context);
                }
            });
        }else{
            transmitTypeToVm(libName, context);
        }
    }

    /**
     * Queues clearVmFlag on the IO pool.
     */
    public void executeClearVmType(final String libName){
        executeClearVmType(libName, true);
    }

    /**
     * With ioAfterSerial false, the flags are cleared on the caller's thread.
     */
    public void executeClearVmType(final String libName, boolean ioAfterSerial){
        if(ioAfterSerial){
            ThreadPool.ioAfterSerial(new Runnable() {
                @Override
                public void run() {
                    clearVmFlag(libName);
                }
            });
        }else{
            clearVmFlag(libName);
        }
    }

    /**
     * 给已经设置transmit的游戏设置trasmitvm
     * @param libName
     */
    public synchronized void transmitTypeToVm(String libName, Context context){
        LogUtil2.d(TAG,"transmitTypeToVm enter " + libName);
        if(TextUtils.isEmpty(libName)){
            return;
        }

        GameType gameType = with(libName);
        Integer gameType_ext = gameType.getExt();
        boolean vmTransmit = false;
        LogUtil2.d(TAG, "transmitTypeToVm libName:"+libName + "  gameType_ext:" + gameType_ext);
        // An unset ext skips both transmit branches, so only the default and the final per-package
        // steps can apply.
        if(gameType_ext != null){
            int vm_transmit = gameType_ext & TYPE_TRANSMIT_VM;
            Long type_vm = gameType.getTransmitvm();
            // A transmitvm that is zero or negative, even with bit 12 set, leaves vmTransmit
            // false, so the default path below runs.
            if(type_vm != null && vm_transmit == TYPE_TRANSMIT_VM){
                if(type_vm != null && type_vm > 0){
                    LogUtil2.d(TAG, "transmitTypeToVm libName:"+libName + "  type_vm:" + type_vm);
                    if(!ObbSavePositionControlHelper.nativeObbDirEnable()){
                        // Example: transmitvm 0x10 with the native OBB directory disabled becomes
                        // 0x80000100010. The log's 8796094070784 is 0x80000100000 written in
                        // decimal.
                        type_vm |= 0x80000100000L;
                       Log.d(TAG, "transmitTypeToVm add vir type_vm :" + type_vm + "】, pkg = 【" + libName + "】 flag:8796094070784");
                    }
                    vmTransmit = true;
                    PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
                    // For this one listed package, bit 0x8000000000000L is added when the app's
                    // sourceDir contains this host app's package name. That check needs a non-null
                    // context.
                    if(TextUtils.equals(libName, "com.pubg.newstate")){
                        ApplicationInfo appInfo = pluginMgr.getApplicationInfo(0, libName, 0);
                        if(appInfo != null && !TextUtils.isEmpty(appInfo.sourceDir) && context != null && appInfo.sourceDir.contains(context.getPackageName())){
                            type_vm |= 0x8000000000000L;
                        }
                    }
                    // For this package the same bit is added when Build.BRAND matches the fixed
                    // string, ignoring case.
                    if(TextUtils.equals(libName, "com.ubisoft.rainbowsixmobile.r6.fps.pvp.shooter") && "vivo".equalsIgnoreCase(Build.BRAND)){
                        type_vm |= 0x8000000000000L;
                    }
                    // For the three listed packages the bit is removed from the value sent here;
                    // they receive it through the true-form call at the end instead.
                    if (((type_vm & 0x8000000000000L) == 0x8000000000000L) &&
                            (TextUtils.equals(libName, "com.ea.gp.apexlegendsmobilefps") || TextUtils.equals(libName, "com.levelinfinite.apexlegendsmobile") || TextUtils.equals(libName, "com.tw.fivexgames.apexlegendsmobile"))) {
                        type_vm = (type_vm & ~0x8000000000000L);
                    }
                    // Every PluginManagerWrapper call in this class passes 0 as the first
                    // argument. This one passes false, while clearVmFlag passes true.
                    pluginMgr.updatePackageCapFlag(0, libName, type_vm, false);
                }
            }
            Long vm_transmit2 = gameType.getTransmitvm2();
            // The second flag word is sent only when ext has bit 12 and transmitvm2 is non-zero. A
            // negative transmitvm2 is still sent.
            if (vm_transmit == TYPE_TRANSMIT_VM && vm_transmit2 != null && vm_transmit2 != 0) {
                LogUtil2.d(TAG, "transmitTypeToVm libName:"+libName + "  transmitVmType2:" + vm_transmit2);
                PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
                pluginMgr.updatePackageCap2Flag(0, libName, vm_transmit2, false);
            }
        }
        // The default value is sent only when no transmitvm value was sent above and the native
        // OBB directory is not enabled.
        if(!vmTransmit){
            if(!ObbSavePositionControlHelper.nativeObbDirEnable()) {
                LogUtil2.d(TAG, "transmitTypeToVm not vmTransmit add vir type_vm :8796094070784】, pkg = 【" + libName + "】 flag:8796094070784");
                PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
                long defType = 0x80000100000L;
                if(TextUtils.equals(libName, "com.pubg.newstate")){
                    ApplicationInfo appInfo = pluginMgr.getApplicationInfo(0, libName, 0);
                    if(appInfo != null && !TextUtils.isEmpty(appInfo.sourceDir) && context != null && appInfo.sourceDir.contains(context.getPackageName())){
                        defType |= 0x8000000000000L;
                    }
                }
                // For the three listed packages this strips the bit, which in this branch only the
                // earlier sourceDir check could have set.
                if ((defType & 0x8000000000000L) == 0x8000000000000L) {
                    if(TextUtils.equals(libName, "com.ea.gp.apexlegendsmobilefps") || TextUtils.equals(libName, "com.levelinfinite.apexlegendsmobile") || TextUtils.equals(libName, "com.tw.fivexgames.apexlegendsmobile")){
                        defType = (~0x8000000000000L & defType);
                    }
                }
                pluginMgr.updatePackageCapFlag(0, libName, defType, false);
            }
        }

        long type_vm_set = 0;
        // These three packages always get the bit through the true-form call below, whichever
        // branch ran above.
        if(TextUtils.equals(libName, "com.ea.gp.apexlegendsmobilefps") || TextUtils.equals(libName, "com.levelinfinite.apexlegendsmobile") || TextUtils.equals(libName, "com.tw.fivexgames.apexlegendsmobile")){
            type_vm_set = 0x8000000000000L;
        }

        if(type_vm_set > 0){
            PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
            pluginMgr.updatePackageCapFlag(0, libName, type_vm_set, true);
        }
    }

    /**
     * 清除与transmitvm重复的虚拟机位置选择支持
     * @param libName
     */
    public synchronized void clearVmFlag(String libName){
        LogUtil2.d(TAG,"clearVmFlag enter " + libName);
        if(TextUtils.isEmpty(libName)){
            return;
        }
        GameType gameType = with(libName);
        Integer gameType_Ext = gameType.getExt();
        Long transmitVmOther = 0L;
        // The starting value of -1 stays negative unless a can-check value exists, and the
        // positive test below then sends nothing.
        Long vmClearFlag = -1L;
        // Ext bit 10 adds the same 0x100000000L that capForceLandscape sets, so a forced-landscape
        // game does not have that bit cleared here.
        if(gameType_Ext != null && (gameType_Ext & TYPE_CAP_FORCE_LANDSCAPE) == TYPE_CAP_FORCE_LANDSCAPE){
            transmitVmOther |= 0x100000000L;
        }
        Long transmitVm = gameType.getTransmitvm();
        Long vmFlagCanCheck = gameType.getVmFlagCanCheck();
        if(vmFlagCanCheck != null && vmFlagCanCheck > 0){
            if(transmitVm != null && transmitVm > 0){
                // Changes only this local copy; the cached record keeps its own transmitvm.
                transmitVm |= transmitVmOther;
                // The mask removes transmitVm's bits from vmFlagCanCheck and ignores bits it does
                // not hold. Example: 0b1110 & ~0b0100 = 0b1010, and 0b0110 & ~0b0001 = 0b0110.
                vmClearFlag = vmFlagCanCheck & ~transmitVm;
            }else{
                // With no positive transmitvm, only the landscape bit is kept out of the mask.
                vmClearFlag = vmFlagCanCheck & ~transmitVmOther;
            }
        }
        LogUtil2.d(TAG, "clearVmFlag libName:"+libName + "  vmClearFlag:" + vmClearFlag + "  transmitVmOther:" + transmitVmOther + " transmitVm:" + transmitVm + " vmFlagCanCheck:"+vmFlagCanCheck);
        if (TextUtils.equals(libName, "com.ea.gp.apexlegendsmobilefps") || TextUtils.equals(libName, "com.levelinfinite.apexlegendsmobile") || TextUtils.equals(libName, "com.tw.fivexgames.apexlegendsmobile")) {
            // ORing a bit into -1 leaves it at -1, so these packages send this bit only when a
            // positive can-check value produced a mask.
            vmClearFlag |= 0x8000000000000L;
        }
        // Zero and negative results are never sent.
        if(vmClearFlag > 0){
            PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
            pluginMgr.updatePackageCapFlag(0, libName, vmClearFlag, true);
        }
        // The second word works in the same way, but without the landscape exception.
        Long vmClearFlag2 = -1L;
        Long transmitVm2 = gameType.getTransmitvm2();
        Long vmFlagCanCheck2 = gameType.getVmFlagCanCheck2();
        if(vmFlagCanCheck2 != null && vmFlagCanCheck2 > 0){
            if(transmitVm2 != null && transmitVm2 > 0){
                vmClearFlag2 = vmFlagCanCheck2 & ~transmitVm2;
            }else{
                // With no positive transmitVm2, the whole can-check value is sent in the true
                // form.
                vmClearFlag2 = vmFlagCanCheck2;
            }
        }
        LogUtil2.d(TAG, "clearVmFlag libName:"+libName + "  vmClearFlag2:" + vmClearFlag2 + "  transmitVm2:" + transmitVm2 + " vmFlagCanCheck2:"+vmFlagCanCheck2);
        if(vmClearFlag2 > 0){
            PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
            pluginMgr.updatePackageCap2Flag(0, libName, vmClearFlag2, true);
        }
    }

    /**
     * Ext bit 0 decides the result. An empty name or an unset ext gives false.
     */
    public boolean shouldForbiddenGms(String pkgName, Context context) {
        if (TextUtil.isEmpty(pkgName)) {
            return false;
        }

        Integer ext = with(pkgName).getExt();
        return ext != null && (ext & TYPE_FORBIDDEN_GMS) == TYPE_FORBIDDEN_GMS;
    }

    /**
     * Every call either forbids or erases GMS for the package. Once bit 0 is cleared, the next
     * executeGameExt run removes an earlier forbid.
     */
    public synchronized void forbidenGms(String libName, Context context) {
        LogUtil2.d(TAG, "forbidenGms: " + libName);
        if (TextUtil.isEmpty(libName)) {
            return;
        }

        if (shouldForbiddenGms(libName, context)) {
            PlatSdk.getInstance().forbidenGms(context, libName, 0);
            return;
        }

        PlatSdk.getInstance().eraseForbidenGms(context, libName, 0);
    }

    /**
     * Sends option 1 only when ext bit 4 is set, on its own rather than combined with the other
     * bits the way setNetProxyConfigOption does. A clear bit sends nothing.
     */
    @Deprecated
    public synchronized void fgoProxyTypeOption(String libName, Context context) {
        if (TextUtils.isEmpty(libName)) {
            return;
        }

        Integer gameType_ext = with(libName).getExt();
        if (gameType_ext != null && (gameType_ext & TYPE_FOG_CAN_USE_PROXY) == TYPE_FOG_CAN_USE_PROXY) {
            PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
            pluginMgr.setNetProxyConfigOption(0, libName, 1);
        }
    }

    /**
     * Sends 0x10000 on its own when ext bit 9 is set; when the bit is clear nothing is sent.
     */
    @Deprecated
    public synchronized void fgoConfigOption16(String libName, Context context) {
        if (TextUtils.isEmpty(libName)) {
            return;
        }

        Integer gameType_Ext = with(libName).getExt();
        if (gameType_Ext != null && (gameType_Ext & TYPE_CONFIG_OPTION_16) == TYPE_CONFIG_OPTION_16) {
            //1_0000_0000_0000_0000 0x10000
            PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
            pluginMgr.setNetProxyConfigOption(0, libName, 0x00010000);
            LogUtil2.d(TAG, "fgoConfigOption16 " + libName);
        }
    }

    /**
     * Sends 0x20000 on its own when ext bit 11 is set; when the bit is clear nothing is sent.
     */
    @Deprecated
    public synchronized void forbinSSLDomain(String libName, Context context){
        if(TextUtils.isEmpty(libName)){
            return;
        }

        Integer gameType_Ext = with(libName).getExt();
        if(gameType_Ext != null && (gameType_Ext & TYPE_CONFIG_OPTION_FORBIN_SSL_DOMAIN) == TYPE_CONFIG_OPTION_FORBIN_SSL_DOMAIN){
            PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
            pluginMgr.setNetProxyConfigOption(0, libName, 0x00020000);
            LogUtil2.d(TAG, "forbinSSLDomain " + libName);
        }
    }

    /**
     * Merges three ext bits into one option word: bit 4 gives 1, bit 9 gives 0x10000 and bit 11
     * gives 0x20000. Example: ext 2064 (16 | 2048) gives 0x20001.
     */
    public synchronized void setNetProxyConfigOption(String libName, Context context){
        if(TextUtils.isEmpty(libName)){
            return;
        }

        Integer gameType_Ext = with(libName).getExt();
        // An unset ext sends nothing. A set ext with none of the three bits gives 0, which
        // replaces any non-zero value saved earlier.
        if(gameType_Ext != null){
            int proxyConfigOption = 0;
            if ((gameType_Ext & TYPE_FOG_CAN_USE_PROXY) == TYPE_FOG_CAN_USE_PROXY) {
                proxyConfigOption |= 1;
                LogUtil2.d(TAG, "fgoProxyTypeOption " + libName);
            }
            if ((gameType_Ext & TYPE_CONFIG_OPTION_16) == TYPE_CONFIG_OPTION_16) {
                //1_0000_0000_0000_0000 0x10000
                proxyConfigOption |= 0x00010000;
                LogUtil2.d(TAG, "fgoConfigOption16 " + libName);
            }
            if ((gameType_Ext & TYPE_CONFIG_OPTION_FORBIN_SSL_DOMAIN) == TYPE_CONFIG_OPTION_FORBIN_SSL_DOMAIN) {
                //10_0000_0000_0000_0000 0x20000
                proxyConfigOption |= 0x00020000;
                LogUtil2.d(TAG, "forbinSSLDomain " + libName);
            }
            PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
            int proxyConfigOptionSave = pluginMgr.getNetProxyConfigOption(0, libName);
            LogUtil2.d(TAG, "setNetProxyConfigOption pkg: " + libName + " proxyConfigOptionSave:" + proxyConfigOptionSave +" proxyConfigOption:" + proxyConfigOption);
            // The option is written only when it differs from the stored one, so running this
            // again has no further effect.
            if(proxyConfigOptionSave != proxyConfigOption){
                LogUtil2.d(TAG, "setNetProxyConfigOption pkg: " + libName + " proxyConfigOption:" + proxyConfigOption);
                pluginMgr.setNetProxyConfigOption(0, libName, proxyConfigOption);
            }
        }
    }

    /**
     * Sends 0x100000000L only when ext bit 10 is set; when the bit is clear nothing is sent from
     * here.
     */
    public synchronized void capForceLandscape(String libName, Context context){
        if(TextUtils.isEmpty(libName)){
            return;
        }
        Integer gameType_Ext = with(libName).getExt();
        if(gameType_Ext != null && (gameType_Ext & TYPE_CAP_FORCE_LANDSCAPE) == TYPE_CAP_FORCE_LANDSCAPE){
            PluginManagerWrapper pluginMgr = PluginManagerWrapper.getInstance();
            pluginMgr.updatePackageCapFlag(0, libName, 0x100000000L, false);
            LogUtil2.d(TAG, "capForceLandscape " + libName);
        }
    }

    /**
     * Never returns null: on a miss it inserts and returns a new empty record, which later appears
     * in snapshots and database rewrites. A null name throws NullPointerException, since
     * ConcurrentHashMap rejects null keys.
     */
    public static GameType with(String pkg) {
        GameType walk = get(pkg);
        if (walk == null) {
            // The recheck under the class lock stops two threads from inserting different records
            // for one package. This is a different lock from the instance monitor used by the
            // synchronized methods.
            synchronized (GameTypeHelper.class) {
                walk = sGameTypeMap.get(pkg);
                if (walk == null) {
                    walk = new GameType(pkg);
                    sGameTypeMap.put(pkg, walk);
                }
            }
        }
        return walk;
    }

    /**
     * Unlike with(), this returns null for an unknown package and adds nothing to the map.
     */
    public static GameType get(String pkg) {
        return sGameTypeMap.get(pkg);
    }

    /**
     * Uses putIfAbsent instead of a lock. If another thread inserted first, its record is
     * returned, so all callers share one instance per package.
     */
    public static GameType withNative(String pkg){
        GameType walk = sNativeGameTypeMap.get(pkg);
        if(walk == null){
            walk = new GameType(pkg);
            GameType prev = sNativeGameTypeMap.putIfAbsent(pkg, walk);
            if(prev != null){
                walk = prev;
            }
        }
        return walk;
    }

    /**
     * On a miss it inserts an empty record. putIfAbsent returns null when it inserts, so the first
     * call for a package gives false, and another thread's record is used only if that thread won
     * the race.
     */
    public static boolean withNativeAcc(String pkg){
        GameType walk = sNativeGameTypeMap.get(pkg);
        if(walk == null){
            walk = sNativeGameTypeMap.putIfAbsent(pkg, new GameType(pkg));
            return walk != null && walk.isAccelerate();
        }else{
            return walk.isAccelerate();
        }
    }

    /**
     * Here 4 is tested as an ext bit (bit 2), while isBtDownType, vpnType and disableGame compare
     * the same constant with main.
     */
    public boolean isDisconnectVpnType(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        GameType wh = with(pkgName);
        Integer ext = wh.getExt();
        return ext != null && (ext & TYPE_DISCONNECT_VPN) == TYPE_DISCONNECT_VPN;
    }

    /**
     * Needs ext bit 3. Short-circuiting means PlatSdk.checkAdbDebug runs only when that bit is
     * set.
     */
    public boolean isUsbDebugType(String pkgName, Context context) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        GameType walk = with(pkgName);
        Integer ext = walk.getExt();

        return ext != null && (ext & TYPE_ADB_ENABLED) == TYPE_ADB_ENABLED && PlatSdk.getInstance().checkAdbDebug(context);
    }

    /**
     * 检查游戏是否在境外通信应用列表中
     */
    public boolean isIn_Cmu_APP(String libName, Context context) {
        if (TextUtils.isEmpty(libName)) {
            return false;
        }
        Integer type_ext = with(libName).getExt();
        if (type_ext == null) {
            return false;
        }

        return (type_ext & TYPE_INTERNATIONAL_COMMUNICATION_APP) == TYPE_INTERNATIONAL_COMMUNICATION_APP;
    }

    /**
     * Needs ext bit 5, a 32-bit ABI reported by PlatSdk, and no native install yet. The platform
     * checks run only when the bit is set.
     */
    public boolean isNeedInstallBaseApkToNative(String libName, Context context) {
        if (TextUtils.isEmpty(libName)) {
            return false;
        }

        GameType gameType = with(libName);
        Integer type_ext = gameType.getExt();

        return type_ext != null && (type_ext & TYPE_INSTALL_BASE_APK_TO_NATIVE_FOR_CPU_32) == TYPE_INSTALL_BASE_APK_TO_NATIVE_FOR_CPU_32 &&
                    PlatSdk.getInstance().isGameABI32(0, libName, context) && !GSUtil.checkNativeInstall(context, libName);
    }

    /**
     * The support check comes before the lookup, so an unsupported package gets no record created
     * by with().
     */
    public boolean isOpenNative(String pkg, Context context) {
        if(TextUtils.isEmpty(pkg)){
            return false;
        }
        if(!InstallSplitManger.isInstallApkToLocalSupported(context, pkg)){
            return false;
        }
        GameType walk = with(pkg);
        Integer type = walk.getExt();
        return type != null && (type & TYPE_INSTALL_NATIVE_VPN) == TYPE_INSTALL_NATIVE_VPN;
    }

    /**
     * Same test as isOpenNative, but read from the native map through withNative.
     */
    public boolean isOpenNativeFromNativeGameMap(String pkg, Context context){
        if(TextUtils.isEmpty(pkg)){
            return false;
        }

        if(!InstallSplitManger.isInstallApkToLocalSupported(context, pkg)){
            return false;
        }

        GameType walk = withNative(pkg);
        Integer type = walk.getExt();
        return type != null && (type & TYPE_INSTALL_NATIVE_VPN) == TYPE_INSTALL_NATIVE_VPN;
    }

    /**
     * Packages for which PluginUtil.getIndexOfPkg returns an index other than -1 give false. When
     * ext bit 8 is clear, the answer comes from the app's extra info.
     */
    public boolean isLowGms(String libName, Context context){
        if(TextUtils.isEmpty(libName) || PluginUtil.getIndexOfPkg(libName) != -1){
            return false;
        }
        GameType walk = with(libName);
        Integer type = walk.getExt();
        if(type != null && (type & TYPE_INSTALL_LOW_GMS) == TYPE_INSTALL_LOW_GMS){
            return true;
        }else{
            return Utils.getAppExtraInfo(context, libName, 0).isLowGms();
        }
    }

    /**
     * 检测游戏是否需要安装到本地
     */
    public boolean isInstallNative(String pkg, Context context) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        if(!InstallSplitManger.isInstallApkToLocalSupported(context, pkg)){
            return false;
        }

        GameType wh = with(pkg);
        Integer type = wh.getExt();
        Integer type_main = wh.getMain();
        boolean nativeVpn = type != null && (type & TYPE_INSTALL_NATIVE_VPN) == TYPE_INSTALL_NATIVE_VPN;
        boolean unable = type_main != null && type_main == TYPE_UNABLE;
        boolean startNative = InnerLoginWaySelectHelper.isStartNative(context.getApplicationContext(), pkg);
        boolean nativeGameStarted = GSUtil.isNativeVpnOrUnableGameStarted(context, pkg);
        // Reasons: ext native-VPN bit, main TYPE_UNABLE, a start-native login choice, or an
        // earlier native start. If none holds, the result is false.
        if (!(nativeVpn || unable || startNative || nativeGameStarted)) {
            return false;
        }

        // When no native install exists, flag stays false and the method returns true.
        boolean flag = GSUtil.checkNativeInstall(context, pkg);
        if (flag) {
            GaltenorAppInfo info = InitialData.getInstance(context).getGaltenorAppInfo(-1, 0, pkg);
            int minVersion;
            int versionCode;
            if (info != null) {
                minVersion = info.getVersionCode();
            } else {
                // A missing plugin record makes the lookup below throw on info. The catch then
                // sets both versions to MAX_VALUE, so the game is treated as installed and the
                // method returns false.
                minVersion = Integer.MAX_VALUE;
            }
            try {
                versionCode = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(info.getAppPackageName(), 0).versionCode;
            } catch (Exception e) {
                versionCode = minVersion; //保证不会进入下面的逻辑, 不会当做未安装处理
            }
            // Example: plugin version 120 with native 110 sets flag false, so the result is true;
            // native 120 or higher keeps the installed verdict.
            if (info != null && versionCode < minVersion) {
                Log.d(TAG, "isInstallNative: " + versionCode + "\t" + info.getVersionCode());
                flag = false;
            }
        }
        return !flag;
    }

    /**
     * True only when main equals TYPE_UNABLE (7).
     */
    public boolean isUnableGame(String pkg, Context context) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        GameType walk = with(pkg);
        Integer type = walk.getMain();
        return type != null && type == TYPE_UNABLE;
    }

    /**
     * True only when main in the native map equals TYPE_UNABLE (7).
     */
    public boolean isUnableGameFromNativeGame(String pkg, Context context){
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        GameType walk = withNative(pkg);
        Integer type = walk.getMain();
        return type != null && type == TYPE_UNABLE;
    }

    /**
     * Returns false when the key has never been stored.
     */
    public boolean getAlertDialogState(String pkgName, Context context) {
        String key = pkgName + SUFFIX;
        SpUtils sp = SpUtils.getInstance(context, "sp_total_info");
        return sp.getBoolean(key, false);
    }

    public void setAlertDialogState(String pkgName, Context context, boolean state) {
        String key = pkgName + SUFFIX;
        SpUtils sp = SpUtils.getInstance(context, "sp_total_info");
        sp.putBoolean(key, state);
    }

    /**
     * With removeOrAdd true the package leaves the waiting map; with false it is added together
     * with its APK versionCode. The map is reloaded from JsonUtil on every call.
     */
    public synchronized void refreshWaitForImportPkg(Context context, String libName, String apkPath, boolean removeOrAdd) {
        Log.d(TAG, "refreshWaitForImportPkg pkg: " + libName + " removeOrAdd:" + removeOrAdd);
        if (TextUtils.isEmpty(libName)) {
            return;
        }

        Map<String, Integer> pkgs = JsonUtil.parserWaitForImportPkgs(context);
        for(String key: pkgs.keySet()){
            Log.d(TAG, "11refreshWaitForImportPkg key: " + key + " value: " + pkgs.get(key));
        }
        // Removing a package that is not present returns without saving and without touching
        // mWaitForImportList.
        if (removeOrAdd) {//从等待导入列表中删除
            if (!pkgs.containsKey(libName)) {
                return;
            }
            pkgs.remove(libName);

            // Narrows main to its low four bits, which also rewrites every cached record to the
            // database.
            transformMainTypeValue(libName, context);
        } else {
            if (pkgs.containsKey(libName)) {
                return;
            }

            int versionCode = GSUtil.getVersionCode(context, apkPath);
            // A versionCode of zero or less returns without adding anything. Example: an APK at
            // version 300 stores {pkg:300}.
            if (versionCode > 0) {
                pkgs.put(libName, versionCode);
            } else {
                return;
            }
        }

        // Saving happens before the in-memory list is rebuilt, so both hold the same keys.
        JsonUtil.saveWaitForImportPkgs(pkgs, context);
        Set<String> waitForImportSet = pkgs.keySet();
        mWaitForImportList.clear();
        mWaitForImportList.addAll(waitForImportSet);
    }

    /**
     * Returns waiting packages whose installed split APK has reached the recorded versionCode. The
     * persisted map is only read here, never pruned.
     */
    public synchronized List<String> getWaitForImportPkgs(Context context) {
        Map<String, Integer> versionCodes = JsonUtil.parserWaitForImportPkgs(context);
        List<String> result = new ArrayList<>();
        boolean checkFinish = true;
        Log.d(TAG, "getWaitForImportPkgs size: " + versionCodes.size());
        if(versionCodes.size() == 0){
            return result;
        }
        for (String pkgName : versionCodes.keySet()) {
            String apkPath = GameUtil.getIntance().getInstalledSplitApkPathStr(pkgName);
            LogUtil2.d(TAG, "getWaitForImportPkgs apkPath: " + apkPath);
            if (!TextUtils.isEmpty(apkPath)) {
                VersionBean versionBean = GSUtil.getVersionByPath(context, apkPath);
                long versioncode = versionBean.getVersioncode();
                Integer integer = versionCodes.get(pkgName);
                Log.d(TAG, "getWaitForImportPkgs integer: " + integer + " versionBean: " + versionBean);
                // Example: recorded 300, installed 299 leaves the package out; 300 or 301 includes
                // it. A version that is zero or negative also leaves it out.
                if (versioncode <= 0 || versioncode < integer) {

                } else {
                    result.add(pkgName);
                }
            } else {
                // With no installed path, a live install session marks the check as unfinished.
                PackageInstaller.SessionInfo sessionInfo = ApkUpdateUtils.getInstallSession(context, pkgName);
                if(sessionInfo != null){
                    LogUtil2.d(TAG, "getWaitForImportPkgs getProgress: " + sessionInfo.getProgress() + " isActive: " + sessionInfo.isActive() +
                        ", pkg = " + pkgName);
                    checkFinish = false;
                }
            }
        }

        // The in-memory list is replaced only when no package is still being installed.
        if(checkFinish){
            mWaitForImportList.clear();
            mWaitForImportList.addAll(result);
        }

        return result;
    }

    /**
     * 报备，并下载游戏数据
     */
    public void pullGameType(Context context, GameAttrsRequest request) {
        LogUtil2.i(TAG, "pullGameType() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, request = 【" + request + "】");
        if (request == null) {
            return;
        }

        try {
            GameAttributesHelper helper = GameAttributesHelper.getInstance();
            GameAttrsResponse response = helper.getGameAttributes(context, request);

            // TypeHandler is added to GameAttrsHandler's chain, and handle starts at
            // GameAttrsHandler.
            AbstractAttrsHandler handler = new GameAttrsHandler(context);
            handler.addHandler(new TypeHandler(context));
            handler.handle(request, response);

            StringBuilder sb = new StringBuilder();
            if(!CollectionUtil.isEmpty(request.getPackageInfos())){
                // Joins the package names with ";" and no trailing separator. Example: a, b, c
                // gives "a;b;c".
                for (int i = 0; i < request.getPackageInfos().size(); i++){
                    sb.append(((GameAttrsRequest.PackageInfo) request.getPackageInfos().get(i)).getPkgName());
                    if(i != request.getPackageInfos().size() - 1){
                        sb.append(";");
                    }
                }
            }
            ProxyDelayService.checkAppServerDelayCfg(context, sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "recheckGameType: ", e);
        }
    }

    /**
     * Passes apkPath as the third argument of getGaltenorAppInfo and hands the result to
     * AppManager.whenInstalled.
     */
    public void onCheckAppCompleted(Context context, String libName, int flag, String apkPath) {
        LogUtil2.d(TAG, String.format("GameTypeHelper/onCheckAppCompleted:thread(%s)", Thread.currentThread().getName()));
        AppManager.getInstance(context).whenInstalled(context, InitialData.getInstance(context).getGaltenorAppInfo(-1, flag, apkPath), libName);
    }

    /**
     * A null context or an empty list returns at once. Otherwise one request is built and sent on
     * ThreadPool.io, outside the serial queue used elsewhere.
     */
    public void checkNativeGameType(final Context context, final List<AddGameBean> addGameBeanList){
        LogUtil2.i(TAG, "GameTypeHelper/checkNativeGameType() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】," +
                " addGameBeanList = 【" + addGameBeanList + "】");
        if(context == null || CollectionUtil.isEmpty(addGameBeanList)){
            return;
        }

        Logger.debug(TAG, "checkNativeGameType/checkNativeGameType  " + addGameBeanList.size());
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "checkNativeGameType/checkNativeGameType thread ");
                GameAttrsRequest.Builder builder = new GameAttrsRequest.Builder();
                Map<Integer, String> pkgsMap = new HashMap<>();
                // IDs start at 1 and follow list order. Example: beans x and y give {1:x, 2:y} in
                // pkgsIdMap.
                int index = 1;
                for (AddGameBean bean: addGameBeanList){
                    String apkPath = GameUtil.getIntance().getInstalledApkPath(context, bean.packageName);
                    GameAttrsRequest.PackageInfo pi = new GameAttrsRequest.PackageInfo();
                    pi.setPath(apkPath);
                    pi.setAppname(bean.appName);
                    pi.setVc(bean.versionCode);
                    pi.setPkgName(bean.packageName);
                    // The signature comes from NativeAppRepository, keyed by the package name and
                    // the APK path found above.
                    pi.setSign(NativeAppRepository.getInstance(context).getSignIfNecessary(bean.packageName, apkPath));
                    builder.addPackageInfo(pi);
                    pi.setPkgId(index);
                    pkgsMap.put(index, bean.packageName);
                    index++;
                }
                Logger.info(TAG, "checkNativeGameType/addGameBeanList size " + addGameBeanList.size());
                builder.pkgsIdMap(pkgsMap);
                // The request is flagged as imported, and its response is handled by
                // NativeTypeHandler rather than the TypeHandler chain.
                GameAttrsRequest request = builder.imported(true).build();
                GameAttributesHelper helper = GameAttributesHelper.getInstance();
                GameAttrsResponse response = helper.getGameAttributes(context, request);
                NativeTypeHandler handler = new NativeTypeHandler(context);
                handler.handle(request, response);
            }
        });

    }

    /**
     * 修改gms的依赖情况
     */
    @Deprecated
    public static void addGmsState(Context context, List<AppInfo> gmsList) {
        if (gmsList != null && gmsList.size() > 0) {
            SpUtils sp = SpUtils.getInstance(context, "sp_game_gms_dependent");
            for (int i = 0; i < gmsList.size(); i++) {
                AppInfo appInfo = gmsList.get(i);
                if (appInfo != null) {
                    String pkg = appInfo.packageName;
                    String gms = appInfo.gms;
                    if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(gms)) {
                        if (!TextUtils.isEmpty(pkg.trim()) && !TextUtils.isEmpty(gms.trim())) {
                            Log.d(TAG, String.format("GameTypeHelper/addGmsState:package (%s) gms(%s)", pkg, gms));
                            sp.putString(pkg.trim(), gms.trim());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns -1 for missing input, a missing path, the first match flag, or an exception. It
     * returns 0 after starting the repair service, and otherwise the "forbid" value (0 if absent).
     */
    public static int recheckGameType(String libName, JSONObject recheck, Context context, GameAttrsRequest request) {
        Log.d(TAG, "recheckGameType libName: " + libName + " recheck: " + recheck);
        if (TextUtils.isEmpty(libName) || recheck == null) {
            return -1;
        }
        try {
            JSONArray jsonArray = recheck.optJSONArray("file");
            int num = recheck.optInt("num");
            LogUtil2.d(TAG, "recheckGameType file: " + jsonArray + " num: " + num);
            // A missing "file" array, or a "num" of zero or less (including an absent "num"), ends
            // the check with -1.
            if (jsonArray == null || num <= 0) {
                return -1;
            }
            GaltenorAppInfo info = GSUtil.getInfoByPkgName(libName, context);
            LogUtil2.d(TAG, "recheckGameType info: " + info);
            String apkPath;
            // The plugin app's path is preferred; the installed split APK path is the fallback.
            if (info != null) {
                apkPath = info.getPath();
            } else {
                apkPath = GameUtil.getIntance().getInstalledSplitApkPathStr(libName);
            }
            Log.d(TAG, "recheckGameType apkPath: " + apkPath);
            if (TextUtils.isEmpty(apkPath)) {
                return -1;
            }
            int length = jsonArray.length();
            List<String> dataList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // optString turns non-string entries into their text form.
                String optString = jsonArray.optString(i);
                dataList.add(optString);
            }
            LogUtil2.d(TAG, "recheckGameType pathList: " + dataList);
            boolean[] matchFileNums = FileUtil.countMatchFileNum(dataList, apkPath, num);
            Log.d(TAG, "recheckGameType matchFileNum: " + matchFileNums);
            if (matchFileNums[0]) {// 存在
                return -1;
            } else if (!matchFileNums[0] && matchFileNums[1]) {//不存在了
                LogUtil2.d(TAG, "recheckGameType file exist");
                repairAppCrackNotFileExist(context, libName);
                return 0;
            } else {
                // Example: {"file":["a"],"num":1,"forbid":2} with both flags false returns 2.
                return recheck.optInt("forbid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Works like recheckGameType but uses the natively installed split APKs and starts no repair
     * service on the 0 result.
     */
    public static int recheckNativeGameType(String libName, JSONObject recheck, Context context) {
        Log.d(TAG, "recheckNativeGameType libName: " + libName + " recheck: " + recheck);
        if (TextUtils.isEmpty(libName) || recheck == null) {
            return -1;
        }
        try {
            JSONArray jsonArray = recheck.optJSONArray("file");
            int num = recheck.optInt("num");
            LogUtil2.d(TAG, "recheckNativeGameType file: " + jsonArray + " num: " + num + " pkg:" + libName);
            if (jsonArray == null || num <= 0) {
                return -1;
            }
            String apkPath = null;
            String[] paths = GameUtil.getIntance().getInstalledSplitApkPath(libName);
            if (paths != null && paths.length > 0) {
                for (String split : paths) {
                    LogUtil2.d(TAG, " getNativeAppinfos" + " split path:" + split);
                }
                int start = 0;
                // Several splits give the parent directory of the first one, and a single split
                // gives its own path. Example: "/d/base.apk" and "/d/s.apk" give "/d".
                if (paths.length > 1) {
                    File file = new File(paths[start]);
                    apkPath = file.getParent();
                } else {
                    File file = new File(paths[0]);
                    apkPath = file.getAbsolutePath();
                }
            }
            LogUtil2.d(TAG, " apkPath: " + apkPath + " pkg:" + libName);
            if (TextUtils.isEmpty(apkPath)) {
                return -1;
            }
            int length = jsonArray.length();
            List<String> dataList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String optString = jsonArray.optString(i);
                dataList.add(optString);
            }
            LogUtil2.d(TAG, "recheckNativeGameType pathList: " + dataList + " pkg:" + libName);
            boolean[] matchFileNums = FileUtil.countMatchFileNum(dataList, apkPath, num);
            Log.d(TAG, "recheckNativeGameType matchFileNum: " + matchFileNums + " pkg:" + libName);
            if (matchFileNums[0]) {// 存在
                return -1;
            } else if (!matchFileNums[0] && matchFileNums[1]) {//不存在了
                LogUtil2.d(TAG, "recheckNativeGameType file exist");
                return 0;
            } else {
                return recheck.optInt("forbid");
            }
        } catch (Exception e) {
            LogUtil2.d(TAG, "recheckNativeGameType error");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Sends an explicit intent to CustomIntentService in this app. The action is this app's
     * package name plus ".repair.app.crack.file.not.exist", and the package is passed in the "pkg"
     * extra.
     */
    public static void repairAppCrackNotFileExist(Context context, String pkg) {
        LogUtil2.d(TAG, "GameTypeHelper/repairAppCrackNotFileExist enter");
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(),
                "com.galtenor.kxqp.gs_acc.service.CustomIntentService");
        intent.setComponent(componentName);
        intent.setAction(context.getPackageName() + ".repair.app.crack.file.not.exist");
        intent.putExtra("pkg", pkg);
        AssetServiceUtils.startServiceSafely(context, intent);
    }

    /**
     * Returns false until the key has been stored.
     */
    public boolean getAccelerateTipsDialogState(String pkgName, Context context) {
        String key = pkgName + SUFFIX2;
        SpUtils sp = SpUtils.getInstance(context, "sp_total_info");
        return sp.getBoolean(key, false);
    }

    /**
     * The key has no separating dot between the package name and the suffix.
     */
    public boolean getStartPageNativeAccelerateTipsDialogState(String pkg, Context context) {
        String key = pkg + SUFFIX3;
        SpUtils sp = SpUtils.getInstance(context, "sp_total_info");
        return sp.getBoolean(key, false);
    }

    public void setAccelerateTipsDialogState(String pkgName, Context context, boolean state) {
        String key = pkgName + SUFFIX2;
        SpUtils sp = SpUtils.getInstance(context, "sp_total_info");
        sp.putBoolean(key, state);
    }

    public void setStartPageNativeAccelerateTipsDialogState(String pkg, Context context, boolean state) {
        String key = pkg + SUFFIX3;
        SpUtils sp = SpUtils.getInstance(context, "sp_total_info");
        sp.putBoolean(key, state);
    }

    /**
     * Checks ext bit 13 in the sandbox map.
     */
    public boolean isMarketType(String pkg){
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        GameType gameType = with(pkg);
        Integer ext = gameType.getExt();
        return ext != null && ((ext & TYPE_MARKET_PUSH) == TYPE_MARKET_PUSH);
    }

    /**
     * Checks the same bit in the native map, creating a native record if the package is absent.
     */
    public boolean isMarketTypeNative(String pkg){
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        GameType gameType = withNative(pkg);
        Integer ext = gameType.getExt();
        return ext != null && ((ext & TYPE_MARKET_PUSH) == TYPE_MARKET_PUSH);
    }

    /**
     * Checks ext bit 14 in the sandbox map.
     */
    public boolean isMarketTypeNoShortcut(String pkg){
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        GameType gameType = with(pkg);
        Integer ext = gameType.getExt();
        return ext != null && ((ext & TYPE_MARKET_PUSH_NO_SHORTCUT) == TYPE_MARKET_PUSH_NO_SHORTCUT);
    }

    /**
     * Checks ext bit 18 in the sandbox map.
     */
    public boolean isRecommendType(String pkg){
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        GameType gameType = with(pkg);
        Integer ext = gameType.getExt();
        return ext != null && ((ext & TYPE_RECOMMEND_NATIVE) == TYPE_RECOMMEND_NATIVE);
    }

    /**
     * Checks ext bit 18 in the native map.
     */
    public boolean isRecommendTypeNative(String pkg){
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        GameType gameType = withNative(pkg);
        Integer ext = gameType.getExt();
        return ext != null && ((ext & TYPE_RECOMMEND_NATIVE) == TYPE_RECOMMEND_NATIVE);
    }

    /**
     * Checks ext bit 14 in the native map.
     */
    public boolean isMarketTypeNativeNoShortcut(String pkg){
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        GameType gameType = withNative(pkg);
        Integer ext = gameType.getExt();
        return ext != null && ((ext & TYPE_MARKET_PUSH_NO_SHORTCUT) == TYPE_MARKET_PUSH_NO_SHORTCUT);
    }

    /**
     * Works on a clone snapshot, so the order of the result follows HashMap iteration and is
     * unspecified.
     */
    public synchronized List<String> getUnableAndNativeVpnGame(){
        List<String> result = new ArrayList<>();
        Map<String, GameType> map = getGameTypeMap();
        for(Map.Entry<String, GameType> entry : map.entrySet()){
            GameType gameType = entry.getValue();
            if(gameType != null){
                Integer main = gameType.getMain();
                Integer ext = gameType.getExt();
                // The native-VPN bit counts whatever other bits ext carries; a package is added once.
                if(main != null && main == GameTypeHelper.TYPE_UNABLE){
                    result.add(entry.getKey());
                } else if(ext != null && (ext & GameTypeHelper.TYPE_INSTALL_NATIVE_VPN) == GameTypeHelper.TYPE_INSTALL_NATIVE_VPN){
                    result.add(entry.getKey());
                }
            }
        }
        return result;
    }

    /**
     * Bits 4 to 7 must equal exactly 0x10. Example: 0x17 masks to 0x10 and gives true; 0x37 masks
     * to 0x30 and gives false.
     */
    public boolean isFgoType(Integer type) {
        return type != null && (type & 0XF0) == 0x10;
    }

    /**
     * Reads originMain instead of main.
     */
    public boolean isOriginFgoType(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        Integer type = with(pkgName).getOriginMain();
        return isFgoType(type);
    }

    /**
     * An empty name or an unset main gives false.
     */
    public boolean isMainLandNative(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        Integer type = with(pkgName).getMain();
        return isMainLandNative(type);
    }

    /**
     * True only for main equal to 8.
     */
    public boolean isMainLandNative(Integer type) {
        return type != null && type == MAINLAND_NATIVE;
    }

    /**
     * The result is true when any of seven conditions holds. The start-native choice is computed
     * before the return, so context must be non-null even when another condition already holds.
     */
    public boolean needToNativeTypeApp(String libName, Context context) {
        if (TextUtils.isEmpty(libName)) {
            return false;
        }
        GameType gameType = with(libName);
        Integer type_main = gameType.getMain();
        Integer type_ext = gameType.getExt();

        boolean mainlandNative = type_main != null && type_main == MAINLAND_NATIVE;
        boolean baseApkToNativeFor32 = type_ext != null && (type_ext & TYPE_INSTALL_BASE_APK_TO_NATIVE_FOR_CPU_32) == TYPE_INSTALL_BASE_APK_TO_NATIVE_FOR_CPU_32;
        boolean nativeVpn = type_ext != null && (type_ext & TYPE_INSTALL_NATIVE_VPN) == TYPE_INSTALL_NATIVE_VPN;
        boolean unable = type_main != null && type_main == TYPE_UNABLE;
        boolean marketPush = type_ext != null && (type_ext & TYPE_MARKET_PUSH) == TYPE_MARKET_PUSH;
        boolean startNative = InnerLoginWaySelectHelper.isStartNative(context.getApplicationContext(), libName);
        boolean recommendNative = type_ext != null && (type_ext & TYPE_RECOMMEND_NATIVE) == TYPE_RECOMMEND_NATIVE;
        return mainlandNative || baseApkToNativeFor32 || startNative || nativeVpn || unable || marketPush || recommendNative;
    }

    /**
     * Checks TYPE_UNABLE first, then the native-VPN bit, then the start-native choice. Context is
     * used only at the last step.
     */
    public boolean needVpn(String libName, Context context) {
        if (TextUtils.isEmpty(libName)) {
            return false;
        }
        GameType gameType = with(libName);
        Integer type_main = gameType.getMain();

        boolean unable = type_main != null && type_main == TYPE_UNABLE;
        if(unable){
            return true;
        }

        Integer type_ext = gameType.getExt();
        boolean nativeVpn = type_ext != null && (type_ext & TYPE_INSTALL_NATIVE_VPN) == TYPE_INSTALL_NATIVE_VPN;
        if(nativeVpn){
            return true;
        }
        return InnerLoginWaySelectHelper.isStartNative(context.getApplicationContext(), libName);
    }

    /**
     * Example: 0 gives false, 1 to 6 give true, 7 and 8 give false, 9 to 15 give true, 16 gives
     * false, and 17 and above give true. Negative values give false.
     */
    public boolean illegalType(int type) {
        return type >= TYPE_2_SHOW_CROSSHAIR && type != TYPE_UNABLE && type != MAINLAND_NATIVE && type != TYPE_FOG_CAN_USE_PROXY;
    }

    /**
     * Accepts only main values 0, 2, 5 and 6.
     */
    public boolean canNotificationCompletedType(int type) {
        return type == TYPE_WHITE || type == TYPE_BLACK_LIST || type == TYPE_INSTALL_TO_NATIVE || type == TYPE_NONO;
    }

    /**
     * Accepts main values 3, 4 and 1; the context argument is not read.
     */
    public boolean isBtDownType(int type, Context context) {
        return type == TYPE_BT_DOWN || type == TYPE_DISCONNECT_VPN || type == TYPE_2_SHOW_CROSSHAIR;
    }

    /**
     * Accepts only main value 2.
     */
    public boolean isInBlackList(int type) {
        return type == TYPE_BLACK_LIST;
    }

    /**
     * Accepts main values 1 and 4.
     */
    public boolean vpnType(int type) {
        return type == TYPE_2_SHOW_CROSSHAIR || type == TYPE_DISCONNECT_VPN;
    }

    /**
     * Accepts main values 0 and 7.
     */
    public boolean whiteType(int type) {
        return type == TYPE_WHITE || type == TYPE_UNABLE;
    }

    public boolean testInited() {
        return mTestInited;
    }

    /**
     * Static, so initialisation happens at most once per process. It is set before the file is
     * read, so a missing or bad file is not retried; only a null external directory leaves it
     * false.
     */
    private static boolean mTestInited = false;
    public void initTest(Context context) {
        if (mTestInited) {
            LogUtil2.d(TAG, "initTest already mGameTypeTest = " + mGameTypeTest);
            return;
        }
        LogUtil2.d(TAG, "initTest entry");
        File file = context.getExternalFilesDir(null);
        if(file == null){
            return;
        }
        mTestInited = true;
        // Example: an external files dir of /x/files gives /x/gameattr.config.
        String path = file.getParent() + File.separator + "gameattr.config";
        File testFile = new File(path);
        if (testFile.exists()) {
            try {
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(testFile),"UTF-8");
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                String config = "";
                while((lineTxt = bufferedReader.readLine()) != null){
                    // Empty lines are dropped, and the rest are joined with line breaks.
                    if(lineTxt.length() > 0){
                        config += lineTxt + "\n";
                    }
                }
                read.close();
                if (!TextUtils.isEmpty(config)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<GameTypeTest>() {}.getType();
                    // Plain Gson is used here, without the IntegerTypeAdapter that the cache
                    // loading uses.
                    mGameTypeTest = gson.fromJson(config, type);
                }
                LogUtil2.d(TAG, "initTest mGameTypeTest:" + mGameTypeTest);
            }catch (Exception e){
                e.printStackTrace();
                LogUtil2.d(TAG, "initTest exception:" + e.getMessage());
            }
        }else{
            LogUtil2.d(TAG, "initTest file not found " + path);
        }
    }

    /**
     * Returns null until initTest has parsed a non-empty file.
     */
    public GameTypeTest getGameTypeTest() {
        return mGameTypeTest;
    }

    /**
     * Lazy-holder singleton: instance is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private final static GameTypeHelper instance = new GameTypeHelper();
    }
}
