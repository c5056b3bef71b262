package com.android.staticslio;

import android.content.Context;

import com.android.staticslio.bean.AdvCtrlBean;
import com.android.staticslio.bean.BaseBean;
import com.android.staticslio.connect.UploadConnectHandle;
import com.android.staticslio.dao.AdvCtrlDao;
import com.android.staticslio.dao.DataDao;
import com.android.staticslio.util.DebugUtils;

import java.util.List;
import java.util.Map;

/**
 * The records kept under the control map: a bean is stored when its function id has a valid
 * control entry (StoreTask), and report posts the stored records in batches.
 */
public class AdvStatisticsManager {
    /** The upload cycle of a function id without one, in seconds. */
    static final long DEFAULT_UPLOAD_CYCLE = 600;

    final DataDao dao;
    final AdvCtrlDao ctrlDao;
    private final Scheduler scheduler;
    private final UploadConnectHandle handle;
    private final EventQueue queue = new EventQueue();

    AdvStatisticsManager(Context context, Scheduler scheduler) {
        this.scheduler = scheduler;
        this.dao = new DataDao(context);
        this.ctrlDao = new AdvCtrlDao(context);
        this.handle = new UploadConnectHandle(context);
    }

    public void setBean(BaseBean bean) {
        scheduler.post(new StoreTask(this, scheduler, bean));
    }

    boolean checkBeanValue(BaseBean bean) {
        return bean != null && bean.getFunId() > 0;
    }

    /** True when the control map holds the bean's function id with behaviours on and not expired. */
    boolean checkConformControl(BaseBean bean) {
        AdvCtrlBean ctrl = control(bean.getFunId());
        return ctrl != null && ctrl.getBehaveFlag() != 0 && ctrl.getValidTime() * 1000 > System.currentTimeMillis();
    }

    /** The upload cycle of a function id, in milliseconds. */
    long uploadCycle(int funId) {
        AdvCtrlBean ctrl = control(funId);
        return (ctrl != null && ctrl.getUploadCycle() > 0 ? ctrl.getUploadCycle() : DEFAULT_UPLOAD_CYCLE) * 1000;
    }

    private AdvCtrlBean control(int funId) {
        Map<String, AdvCtrlBean> map = ctrlDao.getKeyMap();
        if (map != null) {
            for (AdvCtrlBean ctrl : map.values()) {
                if (ctrl.getStatId() == funId) return ctrl;
            }
        }
        return null;
    }

    /**
     * Queues the stored records of the template's kind and state and posts them a batch at a time;
     * the records of a sent batch are deleted, the others stay for the next report.
     */
    void report(BaseBean template) {
        List list = dao.queryList(template);
        if (list == null) {
            return;
        }
        for (Object bean : list) {
            queue.enqueue((BaseBean) bean);
        }
        BaseBean batch;
        while ((batch = queue.takeBatch()) != null) {
            if (handle.send(batch)) {
                dao.countChain(batch, template.getState());
            }
        }
    }

    /**
     * Stores a bean on the scheduler: it is merged into a matching stored record, or else inserted
     * with the current time as its last time.
     */
    static class StoreTask extends Scheduler.Task {
      StoreTask(
          AdvStatisticsManager manager, Scheduler scheduler, final BaseBean bean) {
        // Scheduler.Task is an inner class and needs its enclosing Scheduler, hence the qualified
        // super call.
        scheduler.super();
        this.outer = manager;
        this.bean = bean;
      }

      final AdvStatisticsManager outer;
      final BaseBean bean;

      @Override
      protected void execute() {
        DebugUtils.debug("AdvStatisticsManager",
            "setBean: " + this.bean.getFunId() + "  " + this.bean.getAppId());
        // Both checks run here for logging and again below, so each is evaluated twice per task.
        DebugUtils
            .debug("AdvStatisticsManager",
                "checkBeanValue(bean)>>>"
                    + this.outer.checkBeanValue(this.bean)
                    + "checkConformControl(bean)>>>"
                    + this.outer.checkConformControl(this.bean));
        if (this.outer.checkBeanValue(this.bean)
            && this.outer.checkConformControl(this.bean)) {
          BaseBean data = (BaseBean) this.outer.dao.find(this.bean);
          if (this.outer.checkBeanValue(data)) {
            DebugUtils.debug("AdvStatisticsManager",
                "AdvStatisticsManager setBean  checkBeanValue: true");
            BaseBean newData = this.outer.dao.copyColumns(data, this.bean);
            this.outer.dao.update(newData);
          } else {
            DebugUtils.debug("AdvStatisticsManager",
                "AdvStatisticsManager setBean checkBeanValue: false");
            this.bean.setLastTime(System.currentTimeMillis());
            this.outer.dao.insert(this.bean);
          }
        }
      }
    }
}
