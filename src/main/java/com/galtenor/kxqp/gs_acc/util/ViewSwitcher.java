/*
 * Provides one shared set of feature switches loaded from the private "switcher" SharedPreferences
 * file. getInstance builds a single instance, and its constructor calls each getDefault* reader in
 * turn to fill cached boolean and int fields. The plain getters return those fields without
 * reading storage again. Most switches are stored as the strings "true" or "false" and parsed with
 * Boolean.valueOf, two are stored as real booleans, and the user area as an int. Listeners, a
 * statistics action and a daily-task callback are kept here, but no method in this class invokes
 * them.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewSwitcher {

    private static final String TAG = ViewSwitcher.class.getSimpleName();
    public static final String SWITCHER = "switcher";
    /**
     * The TYPE_SWITCH values are distinct powers of two, so several can be ORed into one long and
     * tested with AND. For example, 1 | 4 = 5 marks market review and no-data content. No constant
     * uses 1024.
     */
    public static final long TYPE_SWITCH_MARKET_REVIEW = 1L;
    public static final long TYPE_SWITCH_COMPLIANCE_TAB = 2L;
    public static final long TYPE_SWITCH_COMPLIANCE_NO_DATA_CONTENT = 4L;
    public static final long TYPE_SWITCH_COMPLIANCE_IMPORT_AND_UNINSTALL_CONTENT = 8L;
    public static final long TYPE_SWITCH_COMPLIANCE_STORE_TAB = 16L;
    public static final long TYPE_SWITCH_GP_PG_DISPLAY = 32L;
    public static final long TYPE_SWITCH_IS_SH_USER = 64L;
    public static final long TYPE_SWITCH_SIM_MCC_ALLOWED = 128L;
    public static final long TYPE_SWITCH_SHOW_GOOGLE_FW = 256L;
    public static final long TYPE_SWITCH_STATISTICS_APK_FILE = 512L;
    public static final long TYPE_SWITCH_TIPS_ON_SEARCH_BOX = 2048L;
    public static String USER_AREA = "userArea";
    /**
     * This is neither final nor initialized, so it starts at 0. It is the fallback when the
     * preferences hold no user area.
     */
    public static int USER_AREA_DEFAULT_VALUE;

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ViewSwitcher sInstance;

    private Context mContext;
    private final SharedPreferences mSwitcherSp;
    private List<Listener> mListenerList;

    /**
     * Key read into mSwitch_compliance_notice, not into a field named after no-data content.
     */
    private String SWITCHER__COMPLIANCE_NO_DATA_CONTENT = "switcher_compliance_no_data_content";

    private String SWITCHER_COMPLIANCE_TAB = "switcher_compliance_tab";

    /**
     * Key read into mSwitch_delete_import_content.
     */
    private String SWITCHER_COMPLIANCE_IMPORT_AND_UNINSTALL_CONTENT = "switcher_compliance_import_and_uninstall_content";

    private String SWITCHER_COMPLIANCE_STORE_TAB = "switcher_compliance_store_tab";

    private String SWITCHER_GP_PG_DISPLAY = "switcher_gp_pg_display";

    /**
     * getDefaultIsSHUser reads this key into mSwitch_IS_NOT_SH_User, so a stored "true" sets the
     * not-SH flag.
     */
    private String SWITCHER_IS_NOT_SH_USER = "switcher_is_not_sh_user";

    private String SWITCHER_IS_SIM_ALLOWED = "switcher_is_sim_allowed";

    private String SWITCHER_SHOW_GOOGLE_FW = "switcher_show_google_fw";

    private String SWITCHER_STATISTICS_APK_FILE = "switcher_statistics_apk_file";
    private String SWITCHER_TIPS_ON_SEARCH_BOX = "switcher_tips_on_search_box";

    /**
     * String caches of stored values. Each one is the fallback when its key is absent and is
     * overwritten with the stored text on every read.
     */
    private String mSwitcher = "false";
    private String mSwitcher_compliance = "false";

    private String mSwitcher_compliance_notice = "false";

    //删除导入的内容
    private String mSwitcher_delete_import_content = "false";
    //展示合规的商店tab
    private String mSwitcher_Compliance_Store_Tab = "false";

    //是否展示google和pg游戏
    private String mSwitcher_GP_PG_Display = "false";

    //是否是非上海用户
    private String mSwitcher_IS_NOT_SH_User = "false";
    //是否允许SIM
    private String mSwitcher_IS_SIM_Allowed = "false";

    //是否展示google fw
    private String mSwitcher_SHOW_GOOGLE_FW = "false";

    private StatisticsAction  mStatisticsAction = null;

    /**
     * Filled once by the constructor. A later getDefault* call returns the fresh value but leaves
     * these fields unchanged.
     */
    private boolean mSwitch = false;
    private boolean mSwitch_compliance = false;
    private boolean mSwitch_compliance_notice = false;
    private boolean mSwitch_delete_import_content = false;
    private boolean mSwitch_Compliance_Store_Tab = false;
    private boolean mSwitch_GP_PG_Display = false;
    private boolean mSwitch_IS_NOT_SH_User = false;
    private boolean mSwitch_IS_SIM_Allowed = false;
    private boolean mSwitch_SHOW_GOOGLE_FW = false;

    //默认不展示
    private boolean mSwitch_SHOW_STATISTICS_APK_FILE = false;
    //默认不展示
    private boolean mSwitch_TIPS_ON_SEARCH_BOX = false;

    private DailyTaskInfoCallback dailyTaskInfoCallback;

    private int mUserArea = USER_AREA_DEFAULT_VALUE;

    /**
     * The list is created first so add and remove never meet null, and the preferences must be
     * opened before any reader runs, since every reader uses mSwitcherSp.
     */
    private ViewSwitcher(Context context) {
        mContext = context;
        mListenerList = new ArrayList<>();
        mSwitcherSp = mContext.getSharedPreferences(SWITCHER, Context.MODE_PRIVATE);
        mSwitch = getDefaultSwitcher();
        mSwitch_compliance = getDefaultSwitcherCompliance();
        mSwitch_compliance_notice = getDefaultSwitcherComplianceNotice();
        mSwitch_delete_import_content = getDefaultSwitcherDeleteImport();
        mSwitch_Compliance_Store_Tab = getDefaultSwitcherComplianceStoreTab();
        mSwitch_GP_PG_Display = getDefaultGPAndPgSwitch();
        mSwitch_IS_NOT_SH_User = getDefaultIsSHUser();
        mSwitch_IS_SIM_Allowed = getDefaultIsSimAllowed();
        mSwitch_SHOW_GOOGLE_FW = getDefaultShowGoogleFw();
        mSwitch_SHOW_STATISTICS_APK_FILE = getDefaultShowStatisticsApk();
        mSwitch_TIPS_ON_SEARCH_BOX = getDefaultTipsOnSearchBox();
        // getDefaultAreaValue already assigns mUserArea, so this stores the same value again.
        mUserArea = getDefaultAreaValue();
    }

    /**
     * Uses the application context so the single instance does not keep whatever context the first
     * caller passed, and falls back to that context if getApplicationContext returns null. Later
     * calls ignore their argument.
     */
    public static ViewSwitcher getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ViewSwitcher.class) {
                if (sInstance == null) {
                    Context rContext = context.getApplicationContext();
                    if (rContext == null) {
                        rContext = context;
                    }
                    sInstance = new ViewSwitcher(rContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the value cached at construction.
     */
    public boolean getSwitch() {
        return mSwitch;
    }

    public boolean getSwitch_compliance(){
        return mSwitch_compliance;
    }

    public boolean getSwitch_compliance_notice(){
        return mSwitch_compliance_notice;
    }

    public boolean getSwitch_delete_import_content(){
        return mSwitch_delete_import_content;
    }

    public boolean getSwitch_Compliance_Store_Tab(){
        return mSwitch_Compliance_Store_Tab;
    }

    public boolean getSwitch_is_not_sh_user(){
        return mSwitch_IS_NOT_SH_User;
    }

    public boolean getSwitch_is_sim_allowed(){
        return mSwitch_IS_SIM_Allowed;
    }

    public boolean getSwitch_show_google_fw(){
        return mSwitch_SHOW_GOOGLE_FW;
    }

    public boolean getSwitch_show_statistics_apk_file(){
        return mSwitch_SHOW_STATISTICS_APK_FILE;
    }

    public int getUserArea(){
        return mUserArea;
    }

    /**
     * Synchronized on the instance and ignores null. Duplicates are allowed, so a listener added
     * twice is stored twice and one remove takes away only its first copy.
     */
    public synchronized void addListener(Listener listener) {
        if (listener != null) {
            mListenerList.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }

    public boolean getDefaultSwitcher() {
        // Boolean.valueOf gives true only for "true" in any letter case, and any other text gives
        // false. If the key holds a non-string value, getString throws ClassCastException.
        mSwitcher = mSwitcherSp.getString(SWITCHER, mSwitcher);
        return Boolean.valueOf(mSwitcher);
    }

    public boolean getDefaultSwitcherCompliance(){
        mSwitcher_compliance = mSwitcherSp.getString(SWITCHER_COMPLIANCE_TAB, mSwitcher_compliance);
        return Boolean.valueOf(mSwitcher_compliance);
    }

    public boolean getDefaultSwitcherComplianceNotice(){
        mSwitcher_compliance_notice = mSwitcherSp.getString(SWITCHER__COMPLIANCE_NO_DATA_CONTENT, mSwitcher_compliance_notice);
        return Boolean.valueOf(mSwitcher_compliance_notice);
    }

    public boolean getDefaultSwitcherDeleteImport(){
        mSwitcher_delete_import_content = mSwitcherSp.getString(SWITCHER_COMPLIANCE_IMPORT_AND_UNINSTALL_CONTENT, mSwitcher_delete_import_content);
        return Boolean.valueOf(mSwitcher_delete_import_content);
    }

    public boolean getDefaultSwitcherComplianceStoreTab(){
        mSwitcher_Compliance_Store_Tab = mSwitcherSp.getString(SWITCHER_COMPLIANCE_STORE_TAB, mSwitcher_Compliance_Store_Tab);
        return Boolean.valueOf(mSwitcher_Compliance_Store_Tab);
    }

    public boolean getDefaultGPAndPgSwitch(){
        mSwitcher_GP_PG_Display = mSwitcherSp.getString(SWITCHER_GP_PG_DISPLAY, mSwitcher_GP_PG_Display);
        return Boolean.valueOf(mSwitcher_GP_PG_Display);
    }

    public boolean getDefaultIsSHUser(){
        mSwitcher_IS_NOT_SH_User = mSwitcherSp.getString(SWITCHER_IS_NOT_SH_USER, mSwitcher_IS_NOT_SH_User);
        return Boolean.valueOf(mSwitcher_IS_NOT_SH_User);
    }

    public boolean getDefaultIsSimAllowed(){
        mSwitcher_IS_SIM_Allowed = mSwitcherSp.getString(SWITCHER_IS_SIM_ALLOWED, mSwitcher_IS_SIM_Allowed);
        return Boolean.valueOf(mSwitcher_IS_SIM_Allowed);
    }

    public boolean getDefaultShowGoogleFw(){
        mSwitcher_SHOW_GOOGLE_FW = mSwitcherSp.getString(SWITCHER_SHOW_GOOGLE_FW, mSwitcher_SHOW_GOOGLE_FW);
        return Boolean.valueOf(mSwitcher_SHOW_GOOGLE_FW);
    }

    public boolean getDefaultShowStatisticsApk(){
        // Stored as a real boolean with false as the fallback, so unlike the string switches it
        // has no string cache.
        return mSwitcherSp.getBoolean(SWITCHER_STATISTICS_APK_FILE,false);
    }

    public boolean getDefaultTipsOnSearchBox(){
        return mSwitcherSp.getBoolean(SWITCHER_TIPS_ON_SEARCH_BOX,false);
    }

    public int getDefaultAreaValue(){
        // Unlike the other readers, this one also refreshes its cached field.
        mUserArea = mSwitcherSp.getInt(USER_AREA, USER_AREA_DEFAULT_VALUE);
        return mUserArea;
    }

    /**
     * Only stored. Nothing in this class calls upload.
     */
    public void setStatisticsAction(StatisticsAction statisticsAction) {
        mStatisticsAction = statisticsAction;
    }

    /**
     * No method in this class calls onSwitchChanged.
     */
    public interface Listener {

        void onSwitchChanged();
    }

    public interface StatisticsAction{
        void upload(String value);
    }

    /**
     * Static reader that bypasses the singleton and opens the same file directly. From Honeycomb
     * on it uses MODE_MULTI_PROCESS, so the file is reloaded and writes from other processes can
     * be seen, while older releases use MODE_PRIVATE. It returns USER_AREA_DEFAULT_VALUE when no
     * area is stored.
     */
    public static int getUserAreaCode(Context context) {
        return context.getSharedPreferences(SWITCHER, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).getInt(USER_AREA, USER_AREA_DEFAULT_VALUE);
    }

    /**
     * Replaces any earlier callback, and passing null clears it.
     */
    public void setDailyTaskInfoListener(DailyTaskInfoCallback callback) {
        dailyTaskInfoCallback = callback;
    }

    /**
     * Receives the daily task data as a JSONObject.
     */
    public interface DailyTaskInfoCallback {
        void onDailyTaskInfoCallback(JSONObject dailyTaskInfo);
    }
}
