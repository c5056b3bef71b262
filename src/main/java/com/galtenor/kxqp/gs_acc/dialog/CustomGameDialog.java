/*
 * Configurable dialog built on BaseDialog whose layout is chosen by a resource name. It exposes
 * setters for the title, content text, button labels and visibility, a checkbox and a grid of
 * radio buttons. A caller picks the layout name in the constructor, and getLayout resolves it to
 * an id. The setters then change the base class's content, title, positive, negative and checkBox
 * views, and each does nothing while its view is null. The radio grid takes two steps:
 * setRadionData stores the list and grows the height, then initRadio fills the group once
 * contentView exists, and redrawRadioGroup reflows it when the orientation changes. The TYPE_
 * constants are plain ints that this class itself never reads.
 */
package com.galtenor.kxqp.gs_acc.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.util.List;

public class CustomGameDialog extends BaseDialog {
    public static final int TYPE_GUIDE_RANK = 2;
    /**
     * 游戏预下载
     */
    public static final int TYPE_PREADD_ADOUNT = 1;
    /**
     * 打开加速界面，如果没有登陆，引导用户去登录
     */
    public static final int TYPE_REGISTER_ACCOUNT = 7;
    /**
     * 去google play
     */
    public static final int TYPE_JUMP_TO_GOOGLE_PLAY = 3;

    /**
     * 提示需要到前台安装组件
     */
    public static final int TYPE_TOAST_PREPARE_ENVIRONMENT = 4;

    public static final int TYPE_KEY_FROM_SHOW_START_APP = 1;
    public static final int TYPE_KEY_FROM_SHOW_DEFAULT = 0;
    /**
     * 从显示入口判断显示弹窗
     */
    public static final String KEY_FROM_SHOW = "key_from_show";

    public static final int TYPE_KEY_FROM_GOOGLE_ACTION_VIEW_UNDER_START_AREA = 2;
    public static final int TYPE_KEY_FROM_GOOGLE_ACTION_VIEW_BOTTOM = 3;
    /**
     * Cities shown as radio buttons; setRadionData stores them and initRadio reads them.
     */
    private List<CityBean> mList;
    /**
     * Layout resource name; null or empty makes getLayout fall back to the default layout name and
     * store it here.
     */
    private String mLayoutName = null;
    public static final int TYPE_MINSDK_TOAST = 5;
    public static final int TYPE_CPU_SUPPORT = 6;
    public static final int TYPE_HIDE_GAME = 8;
    /**
     * 卸载游戏
     */
    public static final int TYPE_UNINSTALL_GAME = 9;

    /**
     * 点击channelapk_undapte
     */
    public static final int TYPE_APK_UNDAPTE = 10;
    /**
     * 账号删除
     */
    public static final int TYPE_ACCOUNT_DELETE = 11;

    /**
     * 使用ADB调试提示
     */
    public static final int TYPE_ADB_DEBUG = 12;
    /**
     * pc端引导多开列表，点击安装安装base apk
     */
    public static final int TYPE_INSTALL_BASE_APK_NATIVE = 13;

    /**
     * 使用钻石订阅免费账号
     */
    public static final int TYPE_BUY_FREE_ACCOUNT_BY_DIAMONDS = 14;

    /**
     * 领取订阅钻石成功
     */
    public static final int TYPE_TAKE_DIAMONDS_SUCCESS = 15;
    /**
     * 订阅成功
     */
    public static final int TYPE_SUBSCRIBE_SUCCESS = 16;
    /**
     * 退订
     */
    public static final int TYPE_UNSUBSCRIBE = 17;
    /**
     * 浮层订阅说明
     */
    public static final int TYPE_SUBSCRIBE_INFO = 18;
    /**
     * 订阅引导首次点击试玩
     */
    public static final int TYPE_SUBSCRIBE_UNCLAIMED = 19;

    /**
     * 大号起航通知栏兑换按钮
     */
    public static final int TYPE_NOTIFY_LINEUP_FORWARD = 20;
    /**
     * 订阅就能领取通知
     */
    public static final int TYPE_SUBSCRIBE_CAN_TAKE = 21;

    public static final int TYPE_GUIDE_TO_GP = 22;


    /**
     * 安装原生VPN组件
     */
    public static final int TYPE_INSTALL_NATIVE_VPN = 23;
    /**
     * 启动app时，检查密钥对与支付凭据
     */
    public static final int TYPE_CRACK_VERSION = 24;

    /**
     * 切换真实官服
     */
    public static final int TYPE_SWITCH_SPECIAL_PROXY = 25;

    /**
     * 前台安装游戏组件
     */
    public static final int TYPE_PREPARE_ENVIRONMENT = 26;
    /**
     * Value reported through isPositiveDismiss; it starts true and only setPosDismiss changes it.
     */
    private boolean posDismiss = true;
    public CustomGameDialog(Context context,int theme) {
        super(context, theme);
    }

    /**
     * Stores the layout name that getLayout later resolves to a resource id.
     */
    public CustomGameDialog(Context context, int theme, String layoutName) {
        this(context, theme);
        mLayoutName = layoutName;
    }

    @Override
    public boolean isPositiveDismiss() {
        return posDismiss;
    }

    @Override
    public int getLayout() {
        // The fallback name is written back into mLayoutName, so later calls skip this branch and
        // return the same layout.
        if (TextUtils.isEmpty(mLayoutName)) {
            //默认是增加本地弹窗样式布局
            mLayoutName = "add_native_game";
        }
        Log.d("BaseDialog", "getLayout: " + mLayoutName);
        return ConvertSource.getLayoutId(mContext, mLayoutName);
    }

    @Override
    public int getAnimationIn() {
        return ConvertSource.getAnimId(mContext,"dialog_push_in");
    }

    @Override
    public int getAnimationOut() {
        return ConvertSource.getAnimId(mContext,"dialog_push_out");
    }

    /**
     * A null string leaves the current text in place, while an empty string clears it.
     */
    public void setContentText(String contentText) {
        if (content != null) {
            if (contentText != null) {
                content.setText(contentText);
            }
        }
    }

    /**
     * Null or empty markup leaves the current text; otherwise the string is parsed as HTML, so its
     * tags become styled text.
     */
    public void setContentHtmlText(String contentText) {
        if (content != null) {
            if (!TextUtil.isEmpty(contentText)) {
                content.setText(Html.fromHtml(contentText));
            }
        }
    }

    public void setContentText(Spanned span) {
        if (content != null) {
            if (span != null) {
                content.setText(span);
            }
        }
    }

    /**
     * 设置文本内容可以滑动【通常用来调试打印日志】
     */
    public void setContentScrollable(boolean state) {
        // Only enabling is supported: passing false changes nothing, so scrolling stays on once
        // set. The scrollbar no longer fades, and the scrolling movement method lets long text
        // scroll inside the view.
        if (content != null && state) {
            content.setScrollbarFadingEnabled(false);
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    /**
     * Returns false when the layout has no checkbox.
     */
    public boolean isCheckBoxChecked() {
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }

    /**
     * With exit false nothing changes; with true the positive button shows the fixed download
     * label and the negative button is hidden.
     */
    public void switchButtonText(boolean exit) {
        if (exit) {
            if (positive != null) {
                positive.setText("立即下载");
            }
            if (negative != null) {
                negative.setVisibility(View.GONE);
            }
        }
    }
    /**
     * An empty or null title hides the title view instead of keeping the layout's text.
     */
    public void setTitle(String text) {
        if (title != null) {
            if (!TextUtils.isEmpty(text)) {
                title.setText(text);
            } else {
                title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only acts when exit is true. An empty positive label falls back to the fixed download label.
     * An empty negative label hides that button, while a non-empty one sets its text and makes it
     * visible again.
     */
    public void switchButtonText(boolean exit, String positiveText, String negativeText) {
        if (exit) {
            if (positive != null) {
                if(TextUtil.isEmpty(positiveText)) {
                    positive.setText("立即下载");
                }else {
                    positive.setText(positiveText);
                }
            }
            if (negative != null) {
                if(TextUtil.isEmpty(negativeText)){
                    negative.setVisibility(View.GONE);
                }else {
                    negative.setText(negativeText);
                    negative.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setRadionData(List<CityBean> lists) {
        mList = lists;
        // Each row holds three cities, so the height grows by 50 per row. For 7 cities, ceil(7 /
        // 3) = 3 rows add 150 to dpValue; the float cast matters, since integer division would
        // give 2. Null or empty lists leave the height alone.
        if(mList != null && mList.size() > 0) {
            //3列表示一行
            int count = (int) Math.ceil((float)mList.size() / 3);
            setDpValue(dpValue + count * 50);
        }
    }

    /**
     * Does nothing unless setRadionData has supplied cities and contentView is already inflated.
     * Each city gets a button inflated from the child layout, added in list order.
     */
    public void initRadio() {
        if(mList != null && mList.size() > 0 && contentView != null){
            myRadioGroup = (MyRadioGroup)contentView.findViewById(ConvertSource.getId(mContext, "radio_group"));
            myRadioGroup.setLineCount(mList.size());
            for(int i = 0; i < mList.size(); i++){
                RadioButton radioButton = (RadioButton)View.inflate(mContext, ConvertSource.getLayoutId(mContext, "child_gp"), null);
                String text = mList.get(i).getName();
               // In wrap mode a name is split at its first hyphen only: "A-B" shows as A over B,
               // and "A-B-C" as A over "B-C". An empty name leaves the button without text.
               if(isGPWrap){
                   if(!TextUtil.isEmpty(text)){
                       radioButton.setText(text);
                       if(text.contains("-")){
                           String arr[] = text.split("-", 2);
                           radioButton.setText(arr[0] + "\n" + arr[1]);
                       }else {
                           radioButton.setText(text);
                       }
                   }
               }else {
                   radioButton.setVisibility(View.VISIBLE);
                   radioButton.setText(text);
               }
                myRadioGroup.addView(radioButton);
                // Only the first button is checked, so the group starts with the first city
                // selected.
                radioButton.setChecked(i == 0);
            }
        }
    }

    public void setExtraMessage(Message message) {
        extraMessage = message;
    }

    /**
     * This is simply the dialog's key listener, so it receives every key event, not only back
     * presses.
     */
    public void setOnBackListener(DialogInterface.OnKeyListener listener) {
        setOnKeyListener(listener);
    }

    public void showCheckBox(boolean isShow) {
        if (checkBox != null) {
            checkBox.setVisibility(isShow ? View.VISIBLE: View.GONE);
        }
    }

    public void showNegativeBtn(boolean isShow) {
        if (negative != null) {
            negative.setVisibility(isShow ? View.VISIBLE: View.GONE);
        }
    }

    /**
     * Sets the value returned by isPositiveDismiss.
     */
    public void setPosDismiss(boolean posDismiss) {
        this.posDismiss = posDismiss;
    }


    /**
     * Treats size as bytes and divides by 1024 twice, so 5242880 returns "5.00M". String.format
     * uses the default locale, so the decimal separator follows the device language.
     */
    public String getApkSize(int size) {
        double apkSize = Double.valueOf(size);
        double fileSizeMB = apkSize / 1024 / 1024;
        return String.format("%.2f", fileSizeMB) + "M";
    }

    public void setNetStrColor(String color, Context context) {
        if (negative != null) {
            // Looks up the named color through ConvertSource; a result of 0 counts as not found
            // and leaves the text color unchanged.
            int colorId = ConvertSource.getColor(context, color);
            if (colorId != 0) {
                negative.setTextColor(colorId);
            }
        }
    }

    /**
     * 横竖屏变化需要重新布置单选框布局（竖屏2，横屏3）
     */
    public void redrawRadioGroup() {
        // Portrait gives 2 per row and every other orientation gives 3. The count is written
        // straight to mLineCount, and requestLayout makes the group measure again with it.
        if (myRadioGroup != null) {
            int orient = mContext.getResources().getConfiguration().orientation;
            myRadioGroup.mLineCount = orient == Configuration.ORIENTATION_PORTRAIT ? 2 : 3;
            myRadioGroup.requestLayout();
        }
    }

    /**
     * Hides the negative button, the same as showNegativeBtn(false).
     */
    public void hideLeftBtn() {
        if (negative != null) {
            negative.setVisibility(View.GONE);
        }
    }
}
