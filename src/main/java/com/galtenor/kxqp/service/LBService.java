/*
 * Turns crash reports delivered as start intents into uploaded logs and keeps the process alive
 * until each upload ends. An appcrash intent is queued on a private handler thread. There
 * handleCrashEvent drops reports arriving within 15 s of the previous one, and names the log from
 * manifest meta-data, the channel tag and the crashed package. It builds the report text in memory
 * from device and user details plus the stack trace, and writes it to external storage only if
 * that fails. A FileUploadThread then posts the report as multipart form data, writing a file if
 * both attempts fail. Busy counting works as in BaseBusyService, ending in an unbind broadcast and
 * a self-kill once idle.
 */
package com.galtenor.kxqp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.android.app.util.phone.PhoneInfo2;
import com.galtenor.app.util.PathUtil2;
import com.galtenor.kxqp.AppHelper;
import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.user.account.util.NetworkUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LBService extends Service {
    private static final String TAG = "LBService";
    private static final int MSG_CHECK_QUIT = 1;
    private static final int MSG_CHECK_UNBIND = 2;
    private static final int MSG_APP_CRASH = 3;
    private static final int MSG_CHECK_UNBIND_DELAY = 5000;
    private static final int MSG_CHECK_QUIT_DELAY = 10000;
    private static final int ARG2_NONE = 0;
    private static final int ARG2_RELEASE_LATER = 1;
    private static final long CRASH_LOG_INTERVAL = 15000L;

    /**
     * Set by buildCrashStack and null when that failed; the upload prefers it over any dumped
     * file.
     */
    private String crashStack;   // 堆栈信息文本
    private String logFileName;  // 生成的日志文件
    /**
     * Reset to null for each crash, so it is non-null only after dumpExceptionToSdcard picked a
     * file for this crash; that file is deleted after an HTTP 200.
     */
    private String dumpFilePath; // 转储的日志文件路径
    private String apkInfo;      // 当前崩溃的游戏

    /*
     *  busyMessages 用于记录所有可能阻止进程退出的Message
     *  当busyMessages不为空或busyCount大于0时, 不退出进程
     */
    private static Set<String> busyMessages = new HashSet<String>();
    private static int busyCount = 0;
    private Looper looper;
    private LogHandler handler;
    private Context appContext;
    private ConnectivityManager connectivityManager;


    public LBService() {
        dumpFilePath = null;
        logFileName = null;
        crashStack = null;
        apkInfo = null;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);        
        HandlerThread handlerThread = new HandlerThread(TAG);        
        handlerThread.start();
        
        looper = handlerThread.getLooper();
        handler = new LogHandler(looper);
        appContext = this;
        ApkRepairHelper.getInstance().attach(appContext);
    }
    
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        incrementBusy(this);
        
        if(intent != null && intent.getAction() != null )
        {
            String action = intent.getAction();            
            String pkg = getPackageName();    
            Log.d(TAG, "onStartCommand action="+action);            
            this.sendBroadcast(new Intent(pkg + ".action.bindreq"));
            
            // Only the appcrash action does work; any other action just triggers the bind request
            // and balances the counter.
            if(action.equals(pkg + ".action.appcrash")) 
            {
                // The crash is handled on the handler thread, so onStartCommand returns without
                // waiting for it.
                sendMessageWithIntent(MSG_APP_CRASH, startId, intent);
            }
            
            decrementBusy(this);
            
            return START_NOT_STICKY;
        }
        else
        {
            decrementBusy(this);
            return START_NOT_STICKY;
        } 
    }
    
    /**
     * Raises the counter before queuing; ARG2_NONE makes the handler lower it after the message is
     * handled.
     */
    private void sendMessageWithIntent(int msg, int startId, Intent intent)
    {
        incrementBusy(this);
        Message message = handler.obtainMessage(msg, intent);
        message.arg1 = startId;
        message.arg2 = ARG2_NONE;
        handler.sendMessage(message);
    }
    
    /**
     * Same counting rules as BaseBusyService, but these static fields are separate from that
     * class's.
     */
    public synchronized void incrementBusy(Object o)
    {
        busyCount++;
        Log.d(TAG, "add o="+o.getClass().getName()+", busyCount="+(busyCount + busyMessages.size()));
    }
    
    public synchronized void addBusyMessage(Object o, int msg)
    {
        String tag = o.getClass().getName() + msg;
        busyMessages.add(tag);
        Log.d(TAG, "add msg="+tag+", busyCount="+(busyCount + busyMessages.size()));
    }
    
    public synchronized void removeBusyMessage(Object o, int msg)
    {
        String tag = o.getClass().getName() + msg;
        // Only a tag that is present is removed, and only then can the removal schedule the idle
        // checks.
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
        // Reaching zero here, with no tags left, schedules the unbind check at 5 s and the quit
        // check at 10 s.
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
    
    @Override
    public void onDestroy() 
    {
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
    
    @Override
    public Resources getResources() {
        return PlatformResources.getPluginResources(this);
    }
    
    /**
     * Runs on the handler thread for each appcrash message; any exception, such as a failed
     * package lookup, is logged and that report is dropped.
     */
    private void handleCrashEvent(Throwable ex, String pkg)
    {
        try
        {
            Log.e(TAG, "handleCrashEvent, apkInfo = " + pkg + ", ex = " + ex);
            AppHelper.prepare();
            long current = System.currentTimeMillis();
            // The last report time is kept in the "logtime" preferences, so the limit still holds
            // after a process restart; with no stored time it reads 0 and the first report always
            // passes.
            SharedPreferences preferences = appContext.getSharedPreferences("logtime", Context.MODE_PRIVATE);
            long latestTime = preferences.getLong("lastTime",0);
            Log.d(TAG, "current="+current/1000+", last="+latestTime/1000);
            long delta = current - latestTime;
            // The time is stored even for a skipped report, so each gap is measured from the
            // previous report whether it was logged or not: reports at 0, 10, 20 and 40 s process
            // only those at 0 and 40 s.
            if(delta <= CRASH_LOG_INTERVAL)
            {
                Log.d(TAG, "too short interval: "+delta/1000);
                SharedPreferences.Editor editor= preferences.edit();
                editor.putLong("lastTime", current);
                editor.commit();
                return;
            }
            SharedPreferences.Editor editor= preferences.edit();
            editor.putLong("lastTime", current);
            editor.commit();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
            format.format(new Date(current));
            Bundle data = appContext.getPackageManager().
                    getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Keys missing from the Bundle read as 0.
            int mainChId = data.getInt("MainChId");
            int subChId = data.getInt("SubChId");
            String hostPkgName = appContext.getPackageName();
            AppHelper.prepare();
            String channel = AppHelper.getChannelTag(appContext, appContext.getPackageName());
            // Example: meta-data 3 and 7, host com.a, channel c and crashed package com.g give
            // 3_7_com.a_c_com.g.log.
            this.logFileName = mainChId + "_" + subChId + "_" + hostPkgName + "_" + channel + "_" + pkg+".log";
            this.apkInfo = pkg;
            // Cleared so this crash's upload never picks up a file dumped for an earlier crash.
            this.dumpFilePath = null;
            buildCrashStack(ex);
            // A file is written at this point only when the in-memory text could not be built.
            if (this.crashStack == null) {
                dumpExceptionToSdcard(ex);
            }
            // Extra hold for the upload thread, released in its finally. Counter trace for one
            // crash: start intent 1, sendMessageWithIntent 2, onStartCommand's decrement 1, here
            // 2, handler release 1, upload end 0, which schedules the checks.
            incrementBusy(ex);
            uploadCrashInBackground(null, ex);
        } catch(Exception e) {
            Log.d(TAG, "e="+e);
        }
    }
    
    /**
     * Builds the same layout as the file dump in memory: device info, a blank line, then the stack
     * trace. Closing the PrintWriter flushes it before toString. Any failure, including one from
     * writeDeviceInfo, leaves crashStack null.
     */
    private void buildCrashStack(Throwable ex)
    {
        try 
        {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            PrintWriter  printer = new PrintWriter(ostream);
            
            writeDeviceInfo(printer);
            printer.println();
            ex.printStackTrace(printer);
            printer.close();
            this.crashStack = ostream.toString();
        }
        catch (Exception e) 
        {
            Log.e(TAG, "Buffer dump crash info failed:"+e);        
            this.crashStack = null;
        }
    }
    
    /**
     * Writes the report to logs/ under the external files path, named by logFileName; when storage
     * is not mounted it returns early and dumpFilePath keeps its previous value.
     */
    private void dumpExceptionToSdcard(Throwable ex) throws IOException 
    {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Log.w(TAG, "sdcard unmounted,skip dump exception");
            return;
        }
        
        String baseDir = PathUtil2.getExternalFilesPath(appContext);
        String pathLogs = baseDir + "logs/";
        File dir = new File(pathLogs);
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        String fileName = pathLogs + logFileName;
        File file = new File(fileName);
        // Recorded before writing, so the path is set even if the write below fails.
        this.dumpFilePath = file.getPath();
        
        PrintWriter printWriter = null;
        try 
        {
            printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            // Device info failures are caught on their own so the stack trace is still written.
            try {
                writeDeviceInfo(printWriter);
            } catch (Exception infoException) {
                Log.e(TAG, "write device info failed:"+infoException);
            }
            printWriter.println();
            
            ex.printStackTrace(printWriter);
        }
        catch (Exception e) {
            Log.e(TAG, "dump crash info failed:"+e);
            e.printStackTrace();
        }
        finally {
            // Closing flushes the BufferedWriter into the file.
            if (printWriter != null) {
                printWriter.close();
            }
        }

    }
    
    /**
     * Writes labelled fields: package, time, crashed package, channel ids, version, user info,
     * network type, Android release and SDK level, maker, brand, model and CPU ABI. A
     * NameNotFoundException from looking up this app's own package makes buildCrashStack drop the
     * whole text, while dumpExceptionToSdcard still writes the trace.
     */
    private void writeDeviceInfo(PrintWriter printWriter) throws PackageManager.NameNotFoundException
    {
        printWriter.print("pkgName: ");//package
        printWriter.println(appContext.getPackageName());
        long current = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        String time = format.format(new Date(current));
        printWriter.print("time: ");//time
        printWriter.println(time);

        printWriter.print("latest played game: ");
        SharedPreferences sp = appContext.getSharedPreferences("gameInfo", Context.MODE_PRIVATE);
        // apkInfo is the crashed package set in handleCrashEvent; null prints as "null".
        printWriter.println(apkInfo);
        if (apkInfo != null) {
            sp.getString(apkInfo, null);
        }

        Bundle data = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        int mainChId = data.getInt("MainChId");
        int subChId = data.getInt("SubChId");
        printWriter.print("mainChId: ");
        printWriter.print(mainChId);
        printWriter.print("subChId: ");
        printWriter.println(subChId);

        printWriter.print("apk: ");
        PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        // Printed as versionName_versionCode, e.g. 2.1_21.
        printWriter.print(packageInfo.versionName);
        printWriter.print('_');
        printWriter.println(packageInfo.versionCode);

        printWriter.println(getUserInfoString(appContext));
        printWriter.print("net: ");
        printWriter.println(NetworkUtil.getNetworkType(appContext));

        printWriter.print("sdk: ");//android version
        printWriter.print(Build.VERSION.RELEASE);
        printWriter.print("_");//sdk version
        printWriter.println(Build.VERSION.SDK_INT);

        printWriter.print("V: ");//vendor
        printWriter.println(Build.MANUFACTURER);

        printWriter.printf("B: ");//brand
        printWriter.println(Build.BRAND);

        printWriter.print("M: ");//model
        printWriter.println(Build.MODEL);

        printWriter.print("CPU: ");
        printWriter.println(Build.CPU_ABI);
        
    }
    
    /**
     * Returns uid_androidId_imei&cqid=…&uqid=…; a missing uid prints as "null". Any exception
     * stops the appending, and what was built so far is returned, possibly empty.
     */
    private String getUserInfoString(Context context){
        StringBuilder sb = new StringBuilder();
        try{
            int mode = Context.MODE_PRIVATE;
            // On API 11 and later, MODE_MULTI_PROCESS makes the read pick up values another
            // process wrote to "userInfo".
            if(Build.VERSION.SDK_INT >= 11){
                mode = Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE;
            }
            SharedPreferences preferences = context.getSharedPreferences("userInfo",mode);
            sb.append(preferences.getString("uid", null));
            sb.append("_"+PhoneInfo2.getAndroidId(context));
            sb.append("_"+PhoneInfo2.getIMEI(context));
            AppHelper.prepare();
            sb.append("&cqid="+AppHelper.getCqid(context));
            sb.append("&uqid="+AppHelper.getUqid(context));
        } catch(Exception e){
            //ignore
        }
        return sb.toString();
    }
    
    /**
     * The upload runs off the handler thread, so network time does not hold up later messages such
     * as the idle checks.
     */
    private void uploadCrashInBackground(Thread t, Throwable ex)
    {
        FileUploadThread thread = new FileUploadThread(t, ex);
        thread.start();
    }
    
    /**
     * Handles queued messages in order on the HandlerThread, then releases the busy mark each one
     * carried.
     */
    private final class LogHandler extends Handler 
    {
        public LogHandler(Looper looper) 
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) 
        {
            switch(msg.what)
            {
                case MSG_CHECK_UNBIND:
                    if(!isBusy())
                    {
                        Log.d(TAG, "send unbind req");
                        String pkg = getPackageName();    
                        Intent intent = new Intent(pkg + ".action.unbindreq");
                        sendBroadcast(intent);
                    }
                    break;
                case MSG_CHECK_QUIT:
                    // Same monitor as the synchronized counter methods, so none of them can run on
                    // this instance between the test and the kill.
                    synchronized (LBService.this)
                    {
                        if(!isBusy())
                        {
                            Log.d(TAG, "nothing to do, quit");
                            stopSelf();
                            Process.killProcess(Process.myPid());
                        }
                    }
                    break;
                case MSG_APP_CRASH:
                    Intent intent = (Intent) msg.obj;
                    // A null intent skips handling but still reaches the release step below, so
                    // the count raised by sendMessageWithIntent is still lowered.
                    if(intent == null) break;
                    Throwable e = (Throwable) intent.getSerializableExtra("exception");
                    String pkg = intent.getStringExtra("pkg");
                    handleCrashEvent(e, pkg);
                    break;
                default:
                    break;
            }
            
            // Checks carry no mark. Tagged messages from postDelayedCheck drop their tag, and
            // messages from sendMessageWithIntent lower the counter.
            if(msg.what != MSG_CHECK_UNBIND && (msg.what != MSG_CHECK_QUIT))
            {
                if(msg.arg2 == ARG2_RELEASE_LATER)
                {
                    removeBusyMessage(LBService.this, msg.what);
                }
                else
                {
                    decrementBusy(LBService.this);
                }
            }
        }
    }
    
    /**
     * Posts a delayed message; messages other than the unbind/quit checks stay busy until handled.
     */
    private void postDelayedCheck(Context context, int msg, int delay)
    {
        if (msg != MSG_CHECK_UNBIND && msg != MSG_CHECK_QUIT) {
            addBusyMessage(LBService.this, msg);
        }
        // Cancelling a queued message with the same code restarts the delay instead of stacking
        // checks.
        handler.removeMessages(msg);
        Message message = handler.obtainMessage(msg);
        message.arg2 = ARG2_RELEASE_LATER;
        handler.sendMessageDelayed(message, delay);
    }
    
    /**
     * Uploads the current crash report as a multipart POST. It copies the service's crashStack,
     * dumpFilePath and logFileName when it is created, so a later crash does not change them.
     */
    class FileUploadThread extends Thread
    {
        /**
         * The netacc.server system property overrides the base URL when set; uploadlog.php is
         * appended either way.
         */
        String uploadUrl = System.getProperty("netacc.server", "http://log.example/") + "uploadlog.php";
        boolean uploadEnabled = true;
        /**
         * Set only by uploadFile when the response is HTTP 200; run deletes the dumped file only
         * when it is true.
         */
        boolean uploadSucceeded = false;
        
        Thread crashedThread; //线程
        Throwable crashCause;//引起crash的异常
        String crashStack = LBService.this.crashStack;
        String dumpFilePath = LBService.this.dumpFilePath;
        String logFileName = LBService.this.logFileName;
        
        public FileUploadThread(Thread t, Throwable ex)
        {
            super();
            crashedThread = t;
            crashCause = ex;
        }
        
        @Override
        public void run() 
        {
            // repeats counts attempts: on 1 and 2 uploadFile is called, and on 3 the last failure
            // is rethrown into the fallback below.
            int repeats = 0;
            Exception lastEx = null;
            // up to two upload attempts; if both fail the crash info is dumped to the sdcard
            try
            {
                while(true)
                {
                    repeats++;
                    if(repeats > 2)
                    {
                        throw lastEx != null ? lastEx : new Exception();
                    }
                    try 
                    {
                        Log.e(TAG, "try "+logFileName+" ("+repeats+")");
                        uploadFile();
                        // Any normal return ends the loop, including a non-200 response, which
                        // leaves uploadSucceeded false and is not retried.
                        break;
                    } 
                    catch (Exception e)
                    {
                        lastEx = e;
                        Log.d(TAG, "", lastEx);
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "FileUploadThread: UploadFile " + logFileName + " failed!");
                try {
                    // Dumps only if no file was written for this crash, so after two failed
                    // attempts the report still ends up on external storage when it is mounted.
                    if(dumpFilePath == null) {
                        dumpExceptionToSdcard(crashCause);
                    }
                } catch (Exception dumpException) {
                    Log.d(TAG, "dumpExceptionToSDCard failed");
                }
            }
            finally
            {
                // The dumped file is deleted only after a 200; after a failed upload it stays on
                // external storage.
                if(uploadSucceeded && dumpFilePath != null)
                {
                    Log.d(TAG, "delete file "+dumpFilePath);
                    File file = new File(dumpFilePath);
                    file.delete();
                }
                
                // Balances incrementBusy(ex) in handleCrashEvent and runs whatever the outcome, so
                // the process can go idle and quit.
                decrementBusy(this.crashCause);
            }
        }
        
        /**
         * Sends one multipart/form-data POST with a single part, uploadedfile, whose filename is
         * logFileName; IOExceptions go up to run, which may retry.
         */
        void uploadFile() throws IOException 
        {
            String boundary = "**FileUploadThread**";
            String divided = "--"+boundary+"\r\n"; 
            InputStream is = null;
            
            StringBuilder builder = new StringBuilder(uploadUrl);
            try {
                // URLEncoder turns spaces into +, which replaceAll rewrites as %20, e.g. model "X
                // 5" becomes X%205; an encoding failure is only printed, and the parameters not
                // yet appended are left off.
                builder.append("?&brand="+URLEncoder.encode(Build.BRAND, "UTF-8").replaceAll("\\+", "%20"));
                builder.append("&manufacturer="+URLEncoder.encode(Build.MANUFACTURER, "UTF-8").replaceAll("\\+", "%20"));
                builder.append("&model="+URLEncoder.encode(Build.MODEL, "UTF-8").replaceAll("\\+", "%20"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            URL url = new URL(builder.toString());
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            
            // Connecting and reading each time out after 6 s.
            con.setConnectTimeout(1000 * 6);
            con.setReadTimeout(1000 * 6);
            
            byte buffer[] = new byte[1024 * 4];
            // Chunked streaming sends the body in 4 KB chunks, so its length need not be known and
            // it is not buffered whole.
            con.setChunkedStreamingMode(1024 * 4);

            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;"+"boundary="+boundary);
            
            DataOutputStream stream = null;
            try
            {
                stream = new DataOutputStream(con.getOutputStream());
                // Part layout: boundary line, Content-Disposition header, blank line, body, CRLF,
                // then the closing boundary ending in --.
                stream.writeBytes(divided);
                stream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";"+
                        "filename=\"" + logFileName +"\"" + "\r\n");
                stream.writeBytes("\r\n");
                
                // The in-memory text is preferred and sent as UTF-8; the dumped file is read only
                // when no text was built.
                if(crashStack != null) {
                    is = new ByteArrayInputStream(crashStack.getBytes("UTF-8"));
                } else if (dumpFilePath != null) {
                    is = new FileInputStream(new File(dumpFilePath));
                }
                
                // read returns -1 at end of input, which ends the copy loop.
                int count = is.read(buffer, 0, 1024*4);
                while (count > 0)
                {
                    stream.write(buffer, 0, count);
                    count = is.read(buffer, 0, 1024*4);
                }
                
                stream.writeBytes("\r\n");
                stream.writeBytes("--"+boundary+"--"+"\r\n");
                stream.flush();
                
                // getResponseCode completes the request; only 200 counts as success.
                int responseCode = con.getResponseCode();
                String responseMessage = con.getResponseMessage();
                uploadSucceeded = responseCode == HttpURLConnection.HTTP_OK;
                Log.d(TAG, "responseCode:"+responseCode+" responseMessage:"+responseMessage);
            }
            finally
            {
                try 
                {
                    // Close failures are swallowed, so they never turn a finished upload into a
                    // retry.
                    con.disconnect();
                    if (is != null) is.close();
                    if (stream != null) stream.close();
                } 
                catch (Exception e) 
                {
                }
            }
        }
    }
}
