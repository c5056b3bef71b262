/*
 * Drives a push-item list page inside an activity, and setup must run before anything else. Setup
 * stores the activity, builds the presenter for the subclass's item types, registers this
 * controller as its read and delete listener, installs the inflated page and starts the first
 * load. Each load queries the items not marked deleted on a background thread and hands them to
 * the presenter through the handler. The subclass's onLoadStart and onLoadFinished hooks run
 * around each load.
 */
package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;
import com.push.resources.ResourceIds;
import com.galtenor.kxqp.ItemRenderer;
import com.galtenor.kxqp.OnItemDeleteListener;
import com.galtenor.kxqp.OnItemReadListener;
import com.galtenor.kxqp.PushListPresenter;
import com.galtenor.kxqp.PushStateListener;
import com.galtenor.kxqp.push.sender.PushSender;

import java.util.List;

public abstract class PushListController implements OnItemReadListener, OnItemDeleteListener {
    public FragmentActivity activity;

    /**
     * Package-private so that subclasses in this package can create it when it is still null;
     * setPushSender replaces it.
     */
    PushSender pushSender;

    private PushListPresenter listPresenter;

    private SPushDBHelper dbHelper;

    private View contentView;

    /**
     * Created together with the controller, so it posts to the looper of the thread that
     * constructs it, and load results reach the presenter on that thread.
     */
    public Handler handler = new Handler();

    public PushListController() {
    }

    protected abstract void onLoadStart();

    protected abstract void onLoadFinished();

    protected abstract List<String> getTypes();

    protected abstract Class<? extends Activity> getTargetActivity();

    public void setPushSender(PushSender pushSender) {
        this.pushSender = pushSender;
    }

    /**
     * Optional; while it is null, deletions reported by the presenter are dropped.
     */
    OnItemDeleteListener itemListener;

    public void setItemListener(OnItemDeleteListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setup(FragmentActivity activity, ItemRenderer<PushItem> renderer, PushStateListener listener) {
        this.activity = activity;
        dbHelper = SPushDBHelper.getInstance(activity);

        listPresenter = new PushListPresenter(activity, getTypes());
        listPresenter.setOnItemReadListener(PushListController.this);
        listPresenter.setOnItemDeleteListener(PushListController.this);
        listPresenter.setItemRenderer(renderer);
        listPresenter.setPushStateListener(listener);

        contentView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.pushListPage, null);
        listPresenter.setView(contentView);
        activity.setContentView(contentView);

        if (listPresenter != null) {
            loadItems();
        }
    }

    /**
     * Does nothing before setup has created the presenter. onLoadStart runs on the calling thread,
     * while setItems and onLoadFinished run later on the handler's thread, and each finished load
     * replaces the whole list.
     */
    void loadItems() {
        if (listPresenter != null) {
            onLoadStart();
            // Query the database off the main thread, then deliver the items on the handler
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<PushItem> items = SPushDBHelper.getInstance(activity).queryNotDeletedItems();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listPresenter.setItems(items);
                            onLoadFinished();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * If the page was opened with extra "from" equal to "pushJar" and with "foreground" false or
     * absent, the target activity is started before finishing. Any other intent, or none at all,
     * just finishes.
     */
    public void exitPage() {
        Intent intent = activity.getIntent();
        if (intent != null
                && "pushJar".equals(intent.getStringExtra("from"))
                && !intent.getBooleanExtra("foreground", false)) {
            Intent targetIntent = new Intent(activity, getTargetActivity());
            activity.startActivity(targetIntent);
            closeActivity();
        } else {
            closeActivity();
        }
    }

    void closeActivity() {
        activity.finish();
    }

    @Override
    public void onPushItemDeleted(PushItem item) {
        if (itemListener != null) {
            itemListener.onPushItemDeleted(item);
        }
    }

    /**
     * Each new intent reloads the whole list; the intent's contents are ignored.
     */
    public void onNewIntent(Intent intent) {
        loadItems();
    }
}
