package com.android.staticslio;

import com.android.staticslio.bean.BaseBean;
import com.android.staticslio.util.DebugUtils;

/**
 * Stores a bean on the scheduler: it is merged into a matching stored record, or else inserted
 * with the current time as its last time.
 */
class AdvStatisticsManager$1 extends Scheduler.Task {
  AdvStatisticsManager$1(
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
