/*
 * Builds a row of tabs from a list of TabData, inflating one tab_item view per entry and keeping a
 * parallel holder list, so index i in tabs, holders and child views is the same tab. A click finds
 * the child's index, notifies the listener, then restyles every tab through selectTab. Tab state
 * lives in the TabData objects: selectTab, showTip and hideTip change fields and rebind. Calls
 * before setData do nothing, because the lists start empty.
 */
package com.galtenor.kxqp.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.app.util.resource.ResourceUtil;
import com.android.app.util.resource.ViewUtil;
import com.android.feedback.impl.util.DensityUtil;
import com.cyreno.rapid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供TabLayout，支持图标、标题及提示点
 **/
public class MyTabLayout extends LinearLayout implements View.OnClickListener {
  private List<TabData> tabs = new ArrayList<>();
  private List<TabViewHolder> holders = new ArrayList<>();
  private OnTabCheckedListener listener;
  /**
   * Pixel edge of the top icon on text tabs: 25dp, so 75px at density 3.
   */
  private int iconSize;

  public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    iconSize = DensityUtil.dp2px(context, 25.0F);
  }

  public MyTabLayout(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public interface OnTabCheckedListener {
    void onTabChecked(int position);
  }

  /**
   * Each resize reattaches this as the click listener of every child; bind also sets it, so either
   * path reaches onClick.
   */
  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      getChildAt(i).setOnClickListener(this);
    }
  }

  public void selectTab(int index) {
    // Indexes at or past the tab count are ignored. Only the matching tab is marked selected, so
    // index 1 of 3 clears tabs 0 and 2, and a negative index clears them all.
    if (index >= tabs.size()) return;
    for (int i = 0; i < tabs.size(); i++) {
      TabData tabData = tabs.get(i);
      if (index == i) {
        tabData.selected = true;
      } else {
        tabData.selected = false;
      }
      holders.get(i).bind(tabData);
    }
  }

  public void setOnCheckedChangeListener(OnTabCheckedListener listener) {
    this.listener = listener;

  }

  @Override public void onClick(View v) {
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View childAt = getChildAt(i);
      if (v == childAt) {
        // The listener fires before the tabs restyle; with no listener set, a click neither
        // notifies nor changes the selection.
        if (listener != null) {
          listener.onTabChecked(i);
          selectTab(i);
          return;
        }
      }
    }
  }

  public void setData(List<TabData> tabs) {
    // The list is kept by reference, so later changes to its TabData objects show on the next
    // bind.
    this.tabs = tabs;
    rebuildTabs();
  }

  private void rebuildTabs() {
    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_blast_main_tab_bg));
    // Holders and child views are cleared together so their indices stay aligned with tabs.
    holders.clear();
    removeAllViews();
    for (TabData tab : tabs) {
      // Passing this as parent with attachToRoot false gives the root LinearLayout params; addView
      // attaches it.
      View root = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, this, false);
      TabViewHolder viewHolder = new TabViewHolder(root);
      viewHolder.bind(tab);
      addView(root);
      holders.add(viewHolder);
    }
  }

  public void hideTip(int position) {
    if (position >= holders.size()) return;
    TabData tabData = tabs.get(position);
    tabData.withTip = false;
    holders.get(position).bind(tabData);
  }

  public void showTip(int position) {
    if (position >= holders.size()) return;
    if (position < 0) return;
    if (position >= tabs.size()) return;
    TabData tabData = tabs.get(position);
    tabData.withTip = true;
    holders.get(position).bind(tabData);
  }

  public static class TabData {
    public String title;
    public String normalIconName;
    public String selectedIconName;
    public boolean withTip = false;
    public boolean selected = false;
    public boolean show = true;

    public TabData(String title, String normalIconName, String selectedIconName) {
      this.title = title;
      this.normalIconName = normalIconName;
      this.selectedIconName = selectedIconName;
    }

    @Override public String toString() {
      return "TabData{"
          + "title='"
          + title
          + '\''
          + ", normalIconName='"
          + normalIconName
          + '\''
          + ", selectedIconName='"
          + selectedIconName
          + '\''
          + ", withTip="
          + withTip
          + ", selected="
          + selected
          + ", show="
          + show
          + '}';
    }
  }

  /**
   * A tab drawn only as a background icon with an empty title, showing selection by width.
   */
  public static class IconTabData extends TabData {

    public IconTabData(String iconName) {
      super("", iconName, "");
    }

    /**
     * Animates over 300 ms from the current pixel width to endDp in pixels, so 33dp becomes 99px
     * at density 3.
     */
    public void animateWidth(TextView tab, int endDp) {
      int currentWidth = tab.getWidth();
      int endWidth = DensityUtil.dp2px(tab.getContext(), endDp);
      ValueAnimator ofInt = ValueAnimator.ofInt(currentWidth, endWidth).setDuration(300);
      ofInt.addUpdateListener(animation -> {
        applyAnimatedWidth(tab, animation);
      });
      ofInt.start();
    }

    private static void applyAnimatedWidth(TextView tab, ValueAnimator animation) {
      ViewGroup.LayoutParams params = tab.getLayoutParams();
      Object animatedValue = animation.getAnimatedValue();
      params.width = (int) animatedValue;
      // Height is set to 33dp on every frame along with the width.
      params.height = DensityUtil.dp2px(tab.getContext(), 33.0F);
      tab.setLayoutParams(params);
    }
  }

  private class TabViewHolder {
    public View itemView;
    public TextView titleView;
    public View tipView;

    public TabViewHolder(View itemView) {
      this.itemView = itemView;
      titleView = (TextView) ViewUtil.findViewById("tv_title", itemView);
      tipView = ViewUtil.findViewById("v_tip", itemView);
    }

    public void bind(TabData data) {
      Context ctx = getContext();
      // Icon tabs keep normalIconName as background: 33dp wide when selected, 60dp otherwise.
      if (data instanceof IconTabData) {
        IconTabData data1 = (IconTabData) data;
        Drawable drawable =
          ResourceUtil.getDrawable(MyTabLayout.this.getContext(), data1.normalIconName);
        titleView.setBackground(drawable);
        data1.animateWidth(titleView, data.selected ? 33 : 60);
      } else {
        // Text tabs switch icon and colour with selection; bounds are set because
        // setCompoundDrawables draws with the bounds already on the drawable.
        String iconName = data.selected ? data.selectedIconName : data.normalIconName;
        int color;
        if (data.selected) {
          color = R.color.color_blast_btn_bg;
        } else {
          color = R.color.color_blast_txt_color_99white;
        }
        Drawable drawable = ResourceUtil.getDrawable(ctx, iconName);
        if (drawable != null) {
          drawable.setBounds(0, 0, iconSize, iconSize);
        }
        titleView.setText(data.title);
        titleView.setCompoundDrawables(null, drawable, null, null);
        titleView.setTextColor(ctx.getResources().getColor(color));
      }

      // Visibility is reapplied on every bind, so show=false hides a tab but keeps its index.
      tipView.setVisibility(data.withTip ? VISIBLE : GONE);
      itemView.setVisibility(data.show ? VISIBLE : GONE);
      itemView.setOnClickListener(MyTabLayout.this);
    }
  }
}
