package com.cyreno.rapid.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galtenor.kxqp.ui.widget.LaunchGameProgressView;

/**
 * Exposes the id'd views of activity_game_launch_old as final fields, each assigned once in the
 * constructor. Ids with a leading underscore give the capitalized names, which sort first.
 */
public abstract class ActivityGameLaunchOldBaseBinding extends ViewDataBinding {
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
  public final TextView lossRate;
  public final TextView networkDiff;
  public final TextView stopAccBtn;
  public final TextView tvClick;
  public final TextView tvProgress;
  public final TextView tvTitle;

  protected ActivityGameLaunchOldBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    , RelativeLayout ComprehensiveSpeedUpContainer, TextView ComprehensiveSpeedUpIc, ImageView HeaderBg
    , TextView LossRateIc, RelativeLayout NetDelayContainer, TextView NetworkDiffIc
    , RelativeLayout PackLossContainer, View TitleHr, TextView accTime, ImageView back
    , TextView comprehensiveSpeedUp, LaunchGameProgressView gameIcon, ImageView icFeedback
    , TextView lossRate, TextView networkDiff, TextView stopAccBtn, TextView tvClick
    , TextView tvProgress, TextView tvTitle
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
    this.lossRate = lossRate;
    this.networkDiff = networkDiff;
    this.stopAccBtn = stopAccBtn;
    this.tvClick = tvClick;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
  }
}
