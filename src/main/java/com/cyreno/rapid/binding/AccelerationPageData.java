package com.cyreno.rapid.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galtenor.kxqp.ui.vip2.widget.VipPurchaseFooterView;
import com.galtenor.kxqp.ui.widget.LaunchGameProgressView;

/**
 * Exposes the id'd views of activity_game_launch_new as final fields, each assigned once in the
 * constructor, and names the views that the acceleration page's watch-video and VIP helpers use.
 */
public abstract class AccelerationPageData extends ViewDataBinding {
  // views
  public final RelativeLayout ComprehensiveSpeedUpContainer;
  public final TextView ComprehensiveSpeedUpIc;
  public final ImageView HeaderBg;
  public final TextView LossRateIc;
  public final RelativeLayout NetDelayContainer;
  public final TextView NetworkDiffIc;
  public final RelativeLayout PackLossContainer;
  public final View TitleHr;
  public final TextView accTime;
  public final ImageView back;
  public final TextView comprehensiveSpeedUp;
  public final LaunchGameProgressView gameIcon;
  public final ImageView icFeedback;
  public final View layoutAccDuration;
  public final View layoutVip;
  public final TextView lossRate;
  public final TextView networkDiff;
  public final TextView stopAccBtn;
  public final TextView tvClick;
  public final TextView tvProgress;
  public final TextView tvTitle;
  public final VipPurchaseFooterView vipPurchaseFooter;

  protected AccelerationPageData(Object _bindingComponent, View _root, int _localFieldCount
    , RelativeLayout ComprehensiveSpeedUpContainer, TextView ComprehensiveSpeedUpIc, ImageView HeaderBg
    , TextView LossRateIc, RelativeLayout NetDelayContainer, TextView NetworkDiffIc
    , RelativeLayout PackLossContainer, View TitleHr, TextView accTime, ImageView back
    , TextView comprehensiveSpeedUp, LaunchGameProgressView gameIcon, ImageView icFeedback
    , View layoutAccDuration, View layoutVip, TextView lossRate, TextView networkDiff
    , TextView stopAccBtn, TextView tvClick, TextView tvProgress, TextView tvTitle
    , VipPurchaseFooterView vipPurchaseFooter
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ComprehensiveSpeedUpContainer = ComprehensiveSpeedUpContainer;
    this.ComprehensiveSpeedUpIc = ComprehensiveSpeedUpIc;
    this.HeaderBg = HeaderBg;
    this.LossRateIc = LossRateIc;
    this.NetDelayContainer = NetDelayContainer;
    this.NetworkDiffIc = NetworkDiffIc;
    this.PackLossContainer = PackLossContainer;
    this.TitleHr = TitleHr;
    this.accTime = accTime;
    this.back = back;
    this.comprehensiveSpeedUp = comprehensiveSpeedUp;
    this.gameIcon = gameIcon;
    this.icFeedback = icFeedback;
    this.layoutAccDuration = layoutAccDuration;
    this.layoutVip = layoutVip;
    this.lossRate = lossRate;
    this.networkDiff = networkDiff;
    this.stopAccBtn = stopAccBtn;
    this.tvClick = tvClick;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
    this.vipPurchaseFooter = vipPurchaseFooter;
  }

  /** The page's root, which the watch-video list is laid into. */
  public View getRootView() {
    return getRoot();
  }

  /** The game's icon, which the acceleration-time popup points at. */
  public View getAnchorView() {
    return gameIcon;
  }

  /** The prompt under the icon: start the game, or watch a video for time. */
  public TextView getHintTextView() {
    return tvClick;
  }

  public View getAccDurationLayout() {
    return layoutAccDuration;
  }

  public View getVipLayout() {
    return layoutVip;
  }

  public VipPurchaseFooterView getPurchaseFooter() {
    return vipPurchaseFooter;
  }
}
