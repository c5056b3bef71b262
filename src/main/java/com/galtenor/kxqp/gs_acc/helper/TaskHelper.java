/*
 * Keeps medal-task progress as two bit masks in SharedPreferences, one for finished tasks and one
 * for received prizes, with task id n on bit n-1. A daily file holds the last reset date and the
 * day's first game launch time. Files get a "_rid" suffix when a rid exists, and TaskHelper caches
 * the state and daily files with their editors in static fields that are filled lazily. checkTask
 * rolls daily tasks over when the server date changes. syncTask drops that cache and merges
 * pre-login progress into the user's files. Changes are announced by local broadcasts whose action
 * is the package name plus a suffix.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;
import com.galtenor.kxqp.gs_acc.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @describe 处理奖牌任务
 */
public class TaskHelper {
    private static final String TAG = "TaskHelper";

    /**
     * Resolves the per-user preference files and owns the Meo task's six-hour window; each
     * getXxxSp call reads the rid again, while getLocalXxx always returns the unsuffixed file, the
     * same one used when no rid is set.
     */
    public static class TaskSpHelper {
        private static final String SP_DAILY_TASK = "sp_daily_task";
        private static final String SP_MEDAL_TASK_STATE = "sp_medal_task_state";
        private static final String SP_MEO_TASK = "sp_meo_task";

        public static final String KEY_MEDAL_TASK_STATE_RECEIVED = "key_task_state_received";
        public static final String KEY_MEDAL_TASK_STATE_FINISHED = "key_task_state_finished";
        public static final String KEY_DAILY_DATE = "key_daily_date";
        public static final String KEY_DAILY_LAUNCH_GAME_TIME = "key_daily_launch_game_time";
        private static final String KEY_MOE_TASK_EXPIRED = "key_moe_task_expired";
        private static final String KEY_MEO_TASK_START_TIME = "key_meo_task_start_time";

        /**
         * Six hours in milliseconds: 6 × 3,600,000 = 21,600,000.
         */
        private static final long MEO_TASK_DURATION = 6L * 60 * 60 * 1000;

        private TaskSpHelper() {

        }

        /**
         * A stored 0 means no start yet, so the first call writes the current server time and
         * later calls return it unchanged; the value lives in the rid-specific file, so each user
         * gets their own start.
         */
        public static long setupMeoStartTimeIfAbsent(Context context) {
            SharedPreferences meoTaskSp = getMeoTaskSp(context);
            long startTime = meoTaskSp.getLong(KEY_MEO_TASK_START_TIME, 0);
            if (startTime == 0) {
                startTime = TimeUtils.getServiceTime(context);
                SharedPreferences.Editor editor = meoTaskSp.edit();
                editor.putLong(KEY_MEO_TASK_START_TIME, startTime);
                editor.apply();
            }
            return startTime;
        }

        /**
         * Shown only while time remains and the three Meo bits are not all received; either
         * condition alone hides it.
         */
        public static boolean needShowMoeTask(Context context) {
            return !isMeoTaskExpired(context) && !TaskHelper.isMeoTaskCompleted(context);
        }

        /**
         * Not a pure query: through fetchMoeTaskRemainTime it may write the start time and the
         * sticky expired flag.
         */
        public static boolean isMeoTaskExpired(Context context) {
            return fetchMoeTaskRemainTime(context) <= 0;
        }

        /**
         * Ends the window at once regardless of remaining time and tells listeners to refresh.
         */
        public static void meoTaskExpired(Context context) {
            getMeoTaskSp(context).edit().putBoolean(KEY_MOE_TASK_EXPIRED, true).apply();
            TaskHelper.notifyTaskStateChanged(context);
        }

        /**
         * 获取Moe任务剩余时间
         * @return <= 0 表示任务已结束，> 0 表示剩余时间
         */
        public static long fetchMoeTaskRemainTime(Context context) {
            SharedPreferences meoTaskSp = getMeoTaskSp(context);
            boolean expired = meoTaskSp.getBoolean(KEY_MOE_TASK_EXPIRED, false);
            // The expired flag is sticky, so once set the result stays 0 even if server time moves
            // back.
            if (expired) {
                return 0;
            }

            long startTime = setupMeoStartTimeIfAbsent(context);
            // With start 1,000,000 and server time 22,600,001, remain = 1,000,000 + 21,600,000 −
            // 22,600,001 = −1, so the flag is written and −1 returned; callers treat any value ≤ 0
            // as ended.
            long remainTime = startTime + MEO_TASK_DURATION - TimeUtils.getServiceTime(context);
            if (remainTime <= 0) {
                SharedPreferences.Editor editor = meoTaskSp.edit();
                editor.putBoolean(KEY_MOE_TASK_EXPIRED, true);
                editor.apply();
            }
            return remainTime;
        }

        public static SharedPreferences getLocalMeoTaskSp(Context context) {
            return context.getSharedPreferences(SP_MEO_TASK, Context.MODE_PRIVATE);
        }

        /**
         * Reads the rid on each call, so this file follows the current user with no cache to
         * reset.
         */
        public static SharedPreferences getMeoTaskSp(Context context) {
            String rid = SPAESUtil.getInstance().getRid(context);

            LogUtil2.d(TAG, "getMeoTaskSp: operate rid = " + rid);

            if (TextUtils.isEmpty(rid)) {
                return context.getSharedPreferences(SP_MEO_TASK, Context.MODE_PRIVATE);
            }
            return context.getSharedPreferences(SP_MEO_TASK + "_" + rid,
                    Context.MODE_PRIVATE);
        }

        public static SharedPreferences getLocalTaskStateSp(Context context) {
            return context.getSharedPreferences(SP_MEDAL_TASK_STATE, Context.MODE_PRIVATE);
        }

        /**
         * Same rid rule as the Meo file, but TaskHelper caches this result, so a rid change only
         * takes effect after syncTask clears the cache.
         */
        public static SharedPreferences getTaskStateSp(Context context) {
            String rid = SPAESUtil.getInstance().getRid(context);

            LogUtil2.d(TAG, "getTaskStateSp: operate rid = " + rid);

            if (TextUtils.isEmpty(rid)) {
                return context.getSharedPreferences(SP_MEDAL_TASK_STATE, Context.MODE_PRIVATE);
            }
            return context.getSharedPreferences(SP_MEDAL_TASK_STATE + "_" + rid,
                    Context.MODE_PRIVATE);
        }

        public static SharedPreferences getLocalDailyTaskSp(Context context) {
            return context.getSharedPreferences(SP_DAILY_TASK, Context.MODE_PRIVATE);
        }

        public static SharedPreferences getDailyTaskSp(Context context) {
            String rid = SPAESUtil.getInstance().getRid(context);

            LogUtil2.d(TAG, "getDailyTaskSp: operate rid = " + rid);

            if (TextUtils.isEmpty(rid)) {
                return context.getSharedPreferences(SP_DAILY_TASK, Context.MODE_PRIVATE);
            }
            return context.getSharedPreferences(SP_DAILY_TASK + "_" + rid,
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Broadcast action suffixes; each is prefixed with the app's package name when sent.
     */
    public static final String MEO_TASK_COMPLETED = ".meo_task_completed";

    public static final String REFRESH_TASK_STATE = ".refresh_task";

    //有任务奖励未领取
    public static final String TASK_NOT_RECEIVE = ".task_not_receive";

    public static final String TASK_ALL_RECEIVED = ".task_all_received";

    /**
     * Meo默认领取的任务
     */
    private static final int MEO_TASK_RECEIVED = 7;

    /**
     * 日常任务领取成功的state
     */
    private static final int DAILY_TASK_RECEIVED = 56;

    /**
     * Bound to the rid that was current when setupTaskStateSp ran; syncTask nulls it so the next
     * access rebinds. The editor is reused across calls, and each apply() commits whatever was put
     * since the last one.
     */
    private static volatile SharedPreferences taskStateSp;
    private static volatile SharedPreferences.Editor taskStateEditor;

    /**
     * Same caching rule for the daily file, rebound through setupDailyTaskSp.
     */
    private static volatile SharedPreferences dailyTaskSp;
    private static volatile SharedPreferences.Editor dailyTaskEditor;

    /**
     * 谷歌服务可用
     */
    public static final int TASK_GMS_OK = 0X01;

    /**
     * 每日加入一款游戏到Meo
     */
    public static final int TASK_ADD_ONE_GAME = 0X02;

    /**
     * 启动一款游戏任务
     */
    public static final int TASK_START_ONE_GAME = 0X03;

    /**
     * 每日启动Meo
     */
    public static final int TASK_DAY_START_OUR_PLAY = 0x04;

    /**
     * 每日启动一款游戏
     */
    public static final int TASK_DAY_START_ONE_GAME = 0x05;

    /**
     * 每日启动一款游戏20分钟以上
     */
    public static final int TASK_DAY_START_ONE_GAME_20_MINUTE = 0x06;

    /**
     * 每日开启Meo任务
     */
    public static final int TASK_DAY_START_OUR_PLAY_STATE_COMPLETED = 0x08;

    /**
     * Sets or clears bit taskId-1 of the received mask: for taskId 3 the bit is 1 << 2 = 4, so a
     * state of 3 becomes 7 and triggers the Meo-completed broadcast. Java masks int shift counts
     * to five bits, so ids must stay within 1..32 to reach distinct bits.
     */
    public static synchronized void notifyReceivePrize(Context context, int taskId, boolean received) {
        setupTaskStateSp(context);

        int state = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_RECEIVED, 0);
        LogUtil2.d(TAG, "notifyReceivePrize: start = " + state);
        if (received) {
            state |= (1 << (taskId - 1));
        } else {
            state &= ~(1 << (taskId - 1));
        }
        LogUtil2.d(TAG, "notifyReceivePrize: end = " + state);
        // The mask is written before the broadcasts, and apply updates the in-memory values at
        // once, so receivers reading the preferences see the new state.
        taskStateEditor.putInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_RECEIVED, state);
        taskStateEditor.apply();

        notifyTaskStateChanged(context);
        checkIfTaskPrizeNotReceived(context);

        checkIfMeoTaskCompleted(context, state);
    }

    /**
     * 完成打开游戏的任务
     */
    public static void notifyLaunchGameTaskFinished(Context context) {
        // Marks task 3 (start a game) and task 5 (start a game today), then records the day's
        // first launch time, which the 20-minute check measures from.
        notifyTaskFinished(context, TaskHelper.TASK_START_ONE_GAME, true);
        notifyTaskFinished(context, TaskHelper.TASK_DAY_START_ONE_GAME, true);
        notifyGameLaunched(context);
    }

    public static synchronized void notifyTaskFinished(Context context, int taskId,
                                                       boolean finish) {
        setupTaskStateSp(context);

        int state = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, 0);
        LogUtil2.d(TAG, "notifyTaskFinished: start = " + state);
        // An already-set bit returns early with no write and no broadcast, so repeated calls don't
        // re-announce unclaimed prizes; a newly set bit sends the not-received broadcast.
        if (finish) {
            int newState = state | (1 << (taskId - 1));
            if (state == newState) {
                return;
            } else {
                state = newState;
                notifyTaskPrizeNotReceive(context);
            }
        } else {
            // Clearing always rewrites the mask and sends the refresh broadcast, even when the bit
            // was already clear.
            state &= ~(1 << (taskId - 1));
        }
        LogUtil2.d(TAG, "notifyTaskFinished: end = " + state);
        taskStateEditor.putInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, state);
        taskStateEditor.apply();

        notifyTaskStateChanged(context);
    }
    /**
     * 重置每日任务
     */
    public static synchronized void resetDailyTask(Context context) {
        setupTaskStateSp(context);

        int prizeState = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_RECEIVED, 0);

        if (prizeState != 0) {
            // Mask 7 keeps bits 0–2, the three Meo tasks, and clears every daily bit; a zero mask
            // is skipped since 0 & 7 is still 0.
            prizeState &= MEO_TASK_RECEIVED;
            LogUtil2.d(TAG, "resetDailyTask: received = " + prizeState);
            taskStateEditor.putInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_RECEIVED, prizeState);
        }

        int state = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, 0);
        if (state != 0) {
            state &= MEO_TASK_RECEIVED;
        }
        // Task 4 (TASK_DAY_START_OUR_PLAY) is marked finished on each reset: a finished mask of 59
        // (0b111011) becomes 59 & 7 = 3, then 3 | 8 = 11. Its received bit was just cleared, hence
        // the not-received broadcast below.
        state |= (1 << 3);

        taskStateEditor.putInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, state);
        taskStateEditor.apply();

        notifyTaskStateChanged(context);
        notifyTaskPrizeNotReceive(context);
    }

    /**
     * LocalBroadcastManager keeps these inside the app process; receivers must register for the
     * package name plus the matching suffix.
     */
    private static void notifyMeoTaskCompleted(Context context) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + MEO_TASK_COMPLETED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void notifyTaskStateChanged(Context context) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + REFRESH_TASK_STATE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void notifyTaskPrizeNotReceive(Context context) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + TaskHelper.TASK_NOT_RECEIVE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void notifyTaskPrizeAllReceived(Context context) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + TaskHelper.TASK_ALL_RECEIVED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Formats server time as yyyyMMdd in the device's default time zone, so the day boundary
     * follows the device setting.
     */
    private static String fetchToday(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        long curTime = TimeUtils.getServiceTime(context);
        return format.format(curTime);
    }

    /**
     * A missing date never matches today's eight-digit string, so the first check on a fresh file
     * always resets.
     */
    private static boolean needResetDailyTask(Context context, SharedPreferences sp, String today) {
        String day = sp.getString(TaskSpHelper.KEY_DAILY_DATE, "");
        LogUtil2.d(TAG, "checkTask: today = " + today + " day = " + day);
        return !TextUtils.equals(today, day);
    }

    /**
     * 检查任务并重置每日任务
     */
    public static synchronized void checkTask(Context context) {
        setupDailyTaskSp(context);
        String today = fetchToday(context);
        if (needResetDailyTask(context, dailyTaskSp, today)) {
            // Masks are reset before the new date and a zero launch time are saved, so the
            // rollover runs once per date; the expiry and prize checks below run on every call.
            resetDailyTask(context);
            dailyTaskEditor.putString(TaskSpHelper.KEY_DAILY_DATE, today);
            dailyTaskEditor.putLong(TaskSpHelper.KEY_DAILY_LAUNCH_GAME_TIME, 0);
            dailyTaskEditor.apply();
        }

        if (TaskSpHelper.isMeoTaskExpired(context)) {
            clearMeoTask(context);
        }

        checkIfTaskPrizeNotReceived(context);
    }

    /**
     * 清除Meo任务
     */
    public static synchronized void clearMeoTask(Context context) {
        setupTaskStateSp(context);
        int state = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_RECEIVED, 0);
        state |= MEO_TASK_RECEIVED;
        LogUtil2.d(TAG, "clearMeoTask: received = " + state);
        taskStateEditor.putInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_RECEIVED, state);

        state = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, 0);
        state |= MEO_TASK_RECEIVED;
        taskStateEditor.putInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, state);
        taskStateEditor.apply();
    }

    public static synchronized void notifyGameLaunched(Context context) {
        setupDailyTaskSp(context);
        long time = dailyTaskSp.getLong(TaskSpHelper.KEY_DAILY_LAUNCH_GAME_TIME, 0);
        LogUtil2.d(TAG, "notifyGameLaunched: " + time);
        // Only the day's first launch is stored; 0 means none yet, and the daily rollover writes 0
        // back.
        if (time == 0) {
            dailyTaskEditor.putLong(TaskSpHelper.KEY_DAILY_LAUNCH_GAME_TIME,
                    TimeUtils.getServiceTime(context));
            dailyTaskEditor.apply();
        }
    }

    public static synchronized void checkPlayGameTaskCompleted(Context context) {
        setupDailyTaskSp(context);

        long curTime = TimeUtils.getServiceTime(context);
        // A missing key defaults to now, giving 0 elapsed minutes, while a stored 0 returns early;
        // launching at t and checking at t + 1,200,000 ms gives 20 minutes and sets task 6,
        // whereas 1,199,999 ms truncates to 19.
        long time = dailyTaskSp.getLong(TaskSpHelper.KEY_DAILY_LAUNCH_GAME_TIME, curTime);
        if (time == 0) {
            return;
        }
        LogUtil2.d(TAG, "checkPlayGameTaskCompleted: curTime = " + curTime + " gameTime = " + time);
        long minute = (curTime - time) / 1000 / 60;
        if (minute >= 20) {
            notifyTaskFinished(context, TaskHelper.TASK_DAY_START_ONE_GAME_20_MINUTE, true);
        }
    }

    private static synchronized void checkIfTaskPrizeNotReceived(Context context) {
        setupTaskStateSp(context);
        int receivedState = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_RECEIVED, 0);
        LogUtil2.d(TAG, "checkIfTaskPrizeNotReceived: receivedState =" + receivedState);
        int finishState = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, 0);
        LogUtil2.d(TAG, "checkIfTaskPrizeNotReceived: finishedState =" + finishState);
        // Equal masks mean every finished task's prize was received; any difference, including a
        // received bit with no finished bit, sends the not-received broadcast.
        if (receivedState == finishState) {
            notifyTaskPrizeAllReceived(context);
        } else {
            notifyTaskPrizeNotReceive(context);
        }
    }

    public static synchronized boolean isMeoTaskCompleted(Context context) {
        setupTaskStateSp(context);
        int state = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_RECEIVED, 0);
        // All three low bits must be set: 7 passes, 5 (0b101) fails.
        return (state & MEO_TASK_RECEIVED) == MEO_TASK_RECEIVED;
    }

    /**
     * Works on the mask the caller just wrote instead of reading preferences again.
     */
    private static synchronized void checkIfMeoTaskCompleted(Context context, int prizeState) {
        boolean completed = (prizeState & MEO_TASK_RECEIVED) == MEO_TASK_RECEIVED;
        if (completed) {
            notifyMeoTaskCompleted(context);
        }
    }

    public static long fetchMoeTaskRemainTime(Context context) {
        return TaskSpHelper.fetchMoeTaskRemainTime(context);
    }

    public static boolean needShowMoeTask(Context context) {
        return TaskSpHelper.needShowMoeTask(context);
    }

    /**
     * Dropping the cached files makes the next access bind to the current rid's files. Without
     * login it just runs checkTask; with login it rolls the user's daily state, then merges the
     * unsuffixed local files into the user's.
     */
    public static synchronized void syncTask(final Context context, boolean isLogin) {
        //清除缓存的sp
        taskStateSp = null;
        dailyTaskSp = null;

        if (isLogin) {
            SharedPreferences localDailySp = TaskSpHelper.getLocalDailyTaskSp(context);
            SharedPreferences localTaskStateSp = TaskSpHelper.getLocalTaskStateSp(context);
            SharedPreferences.Editor localDailyEditor = localDailySp.edit();
            SharedPreferences.Editor localTaskStateEditor = localTaskStateSp.edit();
            SharedPreferences userDailySp = TaskSpHelper.getDailyTaskSp(context);
            SharedPreferences userTaskStateSp = TaskSpHelper.getTaskStateSp(context);
            SharedPreferences.Editor userDailyEditor = userDailySp.edit();
            SharedPreferences.Editor userTaskStateEditor = userTaskStateSp.edit();

            String today = fetchToday(context);
            // resetDailyTask goes through the now-empty cache, so it binds to the same rid file as
            // userTaskStateSp.
            if (needResetDailyTask(context, userDailySp, today)) {
                resetDailyTask(context);
                userDailyEditor.putString(TaskSpHelper.KEY_DAILY_DATE, today);
                userDailyEditor.putLong(TaskSpHelper.KEY_DAILY_LAUNCH_GAME_TIME, 0);
                userDailyEditor.apply();

                LogUtil2.d(TAG, "resetDailyTask: local received need 0 = "
                        + localDailySp.getInt(
                        TaskSpHelper.KEY_MEDAL_TASK_STATE_RECEIVED, 0));
            }

            //用户的任务完成状态
            int userFinishedState = userTaskStateSp.getInt(
                    TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, 0);
            //本地的任务完成状态
            int localFinishedState = localTaskStateSp.getInt(
                    TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, 0);

            LogUtil2.d(TAG, "syncTask: user = " + userFinishedState);
            LogUtil2.d(TAG, "syncTask: local = " + localFinishedState);

            if (userFinishedState != localFinishedState) {
                // 未登录前完成的任务同步回用户sp（按位或合并），本地只保留两者都完成的部分
                int mergedState = userFinishedState | localFinishedState;
                LogUtil2.d(TAG, "syncTask:| " + mergedState);
                userTaskStateEditor.putInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, mergedState);
                //同步回本地
                localFinishedState &= userFinishedState;
                LogUtil2.d(TAG, "syncTask:& " + localFinishedState);
                localTaskStateEditor.putInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED,
                        localFinishedState);
                userTaskStateEditor.apply();
                localTaskStateEditor.apply();
                LogUtil2.d(TAG, "syncTask:local set "
                        + localTaskStateSp.getInt(
                        TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, 0));
            }

            //用户上次的启动游戏时间
            long userGameTime = userDailySp.getLong(TaskSpHelper.KEY_DAILY_LAUNCH_GAME_TIME, 0);
            //本地的启动游戏时间
            long localGameTime = localDailySp.getLong(TaskSpHelper.KEY_DAILY_LAUNCH_GAME_TIME, 0);

            // A later local launch time moves into the user file and the local one is zeroed, so a
            // pre-login launch still counts toward the 20-minute task; an earlier or equal local
            // time changes nothing.
            if (localGameTime > userGameTime) {
                userDailyEditor.putLong(TaskSpHelper.KEY_DAILY_LAUNCH_GAME_TIME, localGameTime);
                localDailyEditor.putLong(TaskSpHelper.KEY_DAILY_LAUNCH_GAME_TIME, 0);
                userDailyEditor.apply();
                localDailyEditor.apply();
            }

            // Expiry is read from the rid-specific Meo file, so each user's own window decides.
            if (TaskSpHelper.isMeoTaskExpired(context)) {
                clearMeoTask(context);
            }

            checkIfTaskPrizeNotReceived(context);

            notifyTaskStateChanged(context);
        } else {
            checkTask(context);
        }
    }

    /**
     * Double-checked locking on the class; the volatile field publishes a fully assigned reference
     * to other threads, and the editor is created alongside it.
     */
    private static void setupTaskStateSp(Context context) {
        if (taskStateSp == null) {
            synchronized (TaskHelper.class) {
                if (taskStateSp == null) {
                    taskStateSp = TaskSpHelper.getTaskStateSp(context);
                    taskStateEditor = taskStateSp.edit();
                }
            }
        }
    }

    private static void setupDailyTaskSp(Context context) {
        if (dailyTaskSp == null) {
            synchronized (TaskHelper.class) {
                if (dailyTaskSp == null) {
                    dailyTaskSp = TaskSpHelper.getDailyTaskSp(context);
                    dailyTaskEditor = dailyTaskSp.edit();
                }
            }
        }
    }

    /**
     * Reads the cached file directly, so setupTaskStateSp must have run first; a finished mask of
     * 10 (0b1010) with taskId 2 gives (10 >> 1) & 1 = 1, true.
     */
    private static boolean isTaskFinished(int taskId) {
        int result = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_FINISHED, 0);
        LogUtil2.d(TAG, "isTaskFinished: taskId = " + taskId + " state = " + result);
        if (result == 0) {
            return false;
        }
        int state = (result >> (taskId - 1)) & 1;
        return state == 1;
    }

    /**
     * Same bit test against the received mask.
     */
    private static boolean isReceived(int taskId) {
        int result = taskStateSp.getInt(TaskSpHelper.KEY_MEDAL_TASK_STATE_RECEIVED, 0);
        LogUtil2.d(TAG, "isReceived: taskId = " + taskId + " state = " + result);
        if (result == 0) {
            return false;
        }
        int state = (result >> (taskId - 1)) & 1;
        return state == 1;
    }

    /**
     * Builds the coin label, e.g. 5 gives "+5 游戏币".
     */
    private static String getCurrencyDesc(int count) {
        return "+" + count + " 游戏币";
    }
}
