/*
 * A ViewPager whose touch paging can be switched off with setNoFocus, and whose measure pass
 * catches any exception, so a failed measurement only prints a stack trace.
 */
package com.galtenor.kxqp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager，可禁用触摸滑动
 **/
public class MainViewPager extends ViewPager {
  int pendingPage = 0;
  private boolean noFocus = false;

  public MainViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    // With noFocus set, returning false here and in onTouchEvent passes touches on instead of
    // consuming them, so swipes never change the page.
    if (noFocus) return false;
    return super.onInterceptTouchEvent(ev);
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    if (noFocus) return false;
    return super.onTouchEvent(ev);
  }

  public void setNoFocus(boolean noFocus) {
    this.noFocus = noFocus;
  }
}
