/*
 * Keeps a service process alive while it has work and kills it once idle. Work is counted two ways
 * in static state shared by every instance and subclass: a counter raised by onStartCommand and
 * postIntentMessage, and a set of tags for delayed messages. Intent work posted with
 * postIntentMessage runs on a private HandlerThread, which passes each code other than the two
 * checks to onCustomMessage and then releases that message's busy mark. Whenever a release leaves
 * nothing busy, an unbind-request broadcast is scheduled after 5 s and a self-kill after 10 s.
 * Each check tests isBusy again when it fires, so work that arrives in between keeps the process
 * up.
 */
package com.galtenor.kxqp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.galtenor.kxqp.ApkRepairHelper;

import java.util.HashSet;
import java.util.Set;

public class BaseBusyService extends Service {
    private static final String TAG = "BaseBusyService";
    private static final int MSG_CHECK_QUIT = 1;
    private static final int MSG_CHECK_UNBIND = 2;
    private static final int MSG_CHECK_UNBIND_DELAY = 5000;
    private static final int MSG_CHECK_QUIT_DELAY = 10000;
    private static final int ARG2_NONE = 0;
    private static final int ARG2_RELEASE_LATER = 1;
    protected Looper looper;
    protected BusyHandler handler;
    protected Context appContext;
    
    /*
     *  busyMessages 用于记录所有可能阻止进程退出的Message
     *  当busyMessages不为空或busyCount大于0时, 不退出进程
     */
    private static Set<String> busyMessages = new HashSet<String>();
    /**
     * Counts outstanding increments; the logged total adds the tag count, e.g. busyCount 1 with
     * two tags logs 3.
     */
    private static int busyCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() 
    {
        // All handler messages, including the unbind and quit checks, run one at a time on this
        // thread, so calls to onCustomMessage never overlap each other.
        HandlerThread handlerThread = new HandlerThread("BaseBusyService");        
        handlerThread.start();
        
        looper = handlerThread.getLooper();
        handler = new BusyHandler(looper);
        appContext = this;
        ApkRepairHelper.getInstance().attach(appContext);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        // Holds the process busy while the intent is handled, so an idle check firing meanwhile
        // cannot kill it; both branches below release this hold.
        incrementBusy(this);
        
        if(intent != null && intent.getAction() != null )
        {
            String action = intent.getAction();            
            String pkg = getPackageName();    
            Log.d(TAG, "onStartCommand action="+action);            
            this.sendBroadcast(new Intent(pkg + ".action.bindreq"));            
            
            // Runs synchronously on the thread that delivered the start command, not on the
            // handler thread; background work has to go through postIntentMessage.
            onHandleIntent(intent);
            decrementBusy(this);
            
            // START_NOT_STICKY means the system does not recreate the service after the process
            // dies unless new start intents are pending.
            return START_NOT_STICKY;
        }
        else
        {
            decrementBusy(this);
            return START_NOT_STICKY;
        }
    }
    
    /**
     * The lock is this instance while the counter is static; o only names the caller in the log.
     */
    public synchronized void incrementBusy(Object o)
    {
        busyCount++;
        Log.d(TAG, "add o="+o.getClass().getName()+", busyCount="+(busyCount + busyMessages.size()));
    }
    
    public synchronized void addBusyMessage(Object o, int msg)
    {
        // The tag is the runtime class name followed by the code, e.g. class Foo with code 7 gives
        // Foo7 after the package prefix; the set keeps one copy, so adding the same tag twice
        // needs only one removal.
        String tag = o.getClass().getName() + msg;
        busyMessages.add(tag);
        Log.d(TAG, "add msg="+tag+", busyCount="+(busyCount + busyMessages.size()));
    }
    
    public synchronized void removeBusyMessage(Object o, int msg)
    {
        String tag = o.getClass().getName() + msg;
        // An unknown tag changes nothing and schedules no checks.
        if(busyMessages.contains(tag))
        {
            busyMessages.remove(tag);
            Log.d(TAG, "remove msg="+tag+", busyCount="+(busyCount + busyMessages.size()));
            
            if(!isBusy())
            {
                postDelayedCheck(this, MSG_CHECK_UNBIND, MSG_CHECK_UNBIND_DELAY);
                postDelayedCheck(this, MSG_CHECK_QUIT, MSG_CHECK_QUIT_DELAY);
            }
        }
    }
    
    public synchronized void decrementBusy(Object o)
    {
        // There is no lower bound; an extra call drives the count negative, and isBusy then
        // ignores the counter until increments lift it above zero.
        busyCount--;
        Log.d(TAG, "remove o="+o.getClass().getName()+", busyCount="+(busyCount + busyMessages.size()));
        
        if(!isBusy()) 
        {
            postDelayedCheck(this, MSG_CHECK_UNBIND, MSG_CHECK_UNBIND_DELAY);
            postDelayedCheck(this, MSG_CHECK_QUIT, MSG_CHECK_QUIT_DELAY);            
        }
    }    
    
    public boolean isBusy()
    {
        return (busyCount > 0) || !busyMessages.isEmpty();
    }
    
    protected void onHandleIntent(Intent intent) {
        
    }
    
    protected void onCustomMessage(Message msg) {
        
    }
    
    protected void postIntentMessage(int msg, Intent intent)
    {
        // Trace for work posted from onHandleIntent: onStartCommand raises the count to 1, this
        // call to 2, onStartCommand's decrement to 1, and the handler's decrement after
        // onCustomMessage to 0, which schedules the checks.
        incrementBusy(this);
        Message message = handler.obtainMessage(msg, intent);
        message.arg2 = ARG2_NONE;
        handler.sendMessage(message);
    }
    
    protected void quitProcess()
    {
        try
        {
            // stopSelf asks the system to stop the service; killProcess then ends the whole
            // process by its own pid.
            stopSelf();
            Process.killProcess(Process.myPid());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDestroy() 
    {
        // Quitting the looper ends the handler thread and drops any queued messages, including
        // pending checks.
        looper.quit();        
    }
    
    public boolean onUnbind(Intent intent) 
    {        
        return super.onUnbind(intent);
    }
    
    public void onRebind(Intent intent) 
    {
        super.onRebind(intent);
    }
    
    private final class BusyHandler extends Handler 
    {
        public BusyHandler(Looper looper) 
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) 
        {
            switch(msg.what)
            {
                case MSG_CHECK_UNBIND:
                    // Only broadcasts a request; the process stays up until the later quit check
                    // also finds it idle.
                    if(!isBusy())
                    {
                        Log.d(TAG, "send unbind req");
                        String pkg = getPackageName();    
                        Intent intent = new Intent(pkg + ".action.unbindreq");
                        sendBroadcast(intent);
                    }
                    break;
                case MSG_CHECK_QUIT:
                    // Holds the same monitor as the synchronized counter methods, so none of them
                    // can run on this instance between the isBusy test and the kill.
                    synchronized (BaseBusyService.this)
                    {
                        if(!isBusy())
                        {
                            Log.d(TAG, "nothing to do, quit");
                            quitProcess();
                        }
                    }
                    break;
                default:
                    onCustomMessage(msg);
                    break;
            }
            
            // Checks carry no busy mark. Other codes release one: ARG2_RELEASE_LATER messages came
            // from postDelayedCheck and drop their tag, all others came from postIntentMessage and
            // lower the counter.
            if(msg.what != MSG_CHECK_UNBIND && (msg.what != MSG_CHECK_QUIT))
            {
                if(msg.arg2 == ARG2_RELEASE_LATER)
                {
                    removeBusyMessage(BaseBusyService.this, msg.what);
                }
                else
                {
                    decrementBusy(BaseBusyService.this);
                }
            }
        }
    }
    
    /**
     * Posts a delayed message; messages other than the unbind/quit checks stay busy until handled.
     */
    private void postDelayedCheck(Context context, int msg, int delay)
    {
        // Non-check codes get a tag so the process stays busy until the delayed message is
        // handled.
        if (msg != MSG_CHECK_UNBIND && msg != MSG_CHECK_QUIT) {
            addBusyMessage(BaseBusyService.this, msg);
        }
        // Removing a queued message with the same code restarts the timer instead of stacking
        // copies: going idle at 0 s and again at 3 s leaves a single quit check, at 13 s.
        handler.removeMessages(msg);
        Message message = handler.obtainMessage(msg);
        message.arg2 = ARG2_RELEASE_LATER;
        handler.sendMessageDelayed(message, delay);
    }
    
    @Override
    public Resources getResources() {
        // Every getResources call on this service is answered by
        // PlatformResources.getPluginResources instead of the default lookup.
        return PlatformResources.getPluginResources(this);
    }
}
