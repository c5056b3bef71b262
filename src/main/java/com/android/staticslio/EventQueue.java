/*
 * Holds beans as a singly linked list through each bean's own next link, with both methods locked
 * on the queue so they never interleave. Producers append beans or whole chains; a consumer takes
 * batches sharing funId, data option and ready state.
 */
package com.android.staticslio;

import com.android.staticslio.bean.BaseBean;

public class EventQueue {
  private BaseBean head;
  private BaseBean tail;
  int     size = 0;

  public void enqueue(BaseBean bean) {
    if (null == bean)
      return;

    synchronized (this) {
      if (null == head)
        head = bean;
      if (null == tail)
        tail = head;
      if (tail != bean)
        tail.setNext(bean);
      // find tail
      BaseBean newTail = bean;
      // The bean may already carry a chain, so the tail moves to that chain's end.
      while (newTail.getNext() != null) {
        newTail = newTail.getNext();
      }
      tail = newTail;
      tail.setNext(null);
    }
  }

  /**
   * Takes the head and up to 30 following beans with the same funId, data
   * option and ready state, chained together; the other beans stay queued.
   */
  public BaseBean takeBatch() {
    synchronized (this) {
      BaseBean x = head;
      if (x == null) {
        return null;
      }
      BaseBean xNext = x.getNext();
      head = null;
      BaseBean xPivot = x;
      BaseBean pivot = null;
      int batchSize = 1;
      // Batch size counts the head, so at most 30 beans leave per call; with A1,B1,A2, where only
      // the A beans match, the batch is A1,A2 and B1 stays.
      while (xNext != null && batchSize < 30) {
        if (xPivot.getFunId() != xNext.getFunId() || xPivot.getDataOption() != xNext.getDataOption()
            || xPivot.isReady() != xNext.isReady()) {
          if (head == null) {
            head = xNext;
          } else {
            if (pivot == null) {
              head.setNext(xNext);
            } else {
              pivot.setNext(xNext);
            }
            pivot = xNext;
          }
        } else {
          xPivot.setNext(xNext);
          xPivot = xNext;
          batchSize++;
        }
        xNext = xNext.getNext();
      }
      if (head == null) {
        head = xNext;
      } else if (head != null && pivot == null) {
        head.setNext(xNext);
      }
      // After a full scan, tail becomes the last skipped bean, or null when at most one was
      // skipped; enqueue then restarts tail from head.
      if ((xNext == null || xPivot == tail)) {
        tail = pivot;
      } else if (pivot != null) {
        pivot.setNext(xNext);
      }
      if (tail!=null) {
        tail.setNext(null);
      }
      xPivot.setNext(null);
      return x;
    }
  }
}
