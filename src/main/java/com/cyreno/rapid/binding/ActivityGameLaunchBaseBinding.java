package com.cyreno.rapid.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.galtenor.kxqp.ui.widget.NiceImageView;

/**
 * Exposes the id'd views of activity_game_launch as final fields, each assigned once in the
 * constructor. Subclasses must pass the views in parameter order.
 */
public abstract class ActivityGameLaunchBaseBinding extends ViewDataBinding {
  // views
  public final ImageView back;
  public final CardView cd;
  public final ImageView icFeedback;
  public final ImageView ivAnim;
  public final ImageView ivClick;
  public final NiceImageView ivIcon;
  public final NiceImageView ivShade;
  public final LinearLayout llClick;
  public final LinearLayout llContent;
  public final TextView tvAccelerate;
  public final TextView tvClick;
  public final TextView tvLoss;
  public final TextView tvPg;
  public final TextView tvSwitch;
  public final TextView tvTimeDelay;
  public final TextView tvTitle;

  protected ActivityGameLaunchBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ImageView back, CardView cd, ImageView icFeedback, ImageView ivAnim, ImageView ivClick
    , NiceImageView ivIcon, NiceImageView ivShade, LinearLayout llClick, LinearLayout llContent
    , TextView tvAccelerate, TextView tvClick, TextView tvLoss, TextView tvPg, TextView tvSwitch
    , TextView tvTimeDelay, TextView tvTitle
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.cd = cd;
    this.icFeedback = icFeedback;
    this.ivAnim = ivAnim;
    this.ivClick = ivClick;
    this.ivIcon = ivIcon;
    this.ivShade = ivShade;
    this.llClick = llClick;
    this.llContent = llContent;
    this.tvAccelerate = tvAccelerate;
    this.tvClick = tvClick;
    this.tvLoss = tvLoss;
    this.tvPg = tvPg;
    this.tvSwitch = tvSwitch;
    this.tvTimeDelay = tvTimeDelay;
    this.tvTitle = tvTitle;
  }
}
