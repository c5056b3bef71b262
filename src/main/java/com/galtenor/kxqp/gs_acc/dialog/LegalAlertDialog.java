/*
 * Startup alert for a single app: it picks a message template by type, fills it with the app name,
 * and shows it with a confirm button, an optional recheck button and a remember-choice checkbox.
 * The constructor first runs init, which sets up the window and the back-key handling, and then
 * initText, which builds contextText. onCreate runs on the first show, inflates the layout and
 * puts that text in place. Clicks are routed by view tag to the positive or recheck listener, and
 * confirming with the box checked stores the app's choice through GameTypeHelper. show and dismiss
 * do nothing when AppContextHelper rejects the context, and dismiss plays an exit animation before
 * closing.
 */
package com.galtenor.kxqp.gs_acc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.FindViewUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.helper.AppContextHelper;
import com.cyreno.rapid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏启动时候的弹窗提示
 */
public class LegalAlertDialog extends Dialog implements View.OnClickListener {
    protected static final String TAG = "LegalAlertDialog";
    private TextView content;
    protected Context mContext;
    protected View contentView;
    private String contextText;
    private FindViewUtil findViewUtil;
    private View mRootContentView;
    private int widthPixels;
    //记住选择
    private CheckBox mCheckBox;
    /**
     * The checked state the layout gives the checkbox; onCreate captures it and show restores it
     * for types that display the box.
     */
    private boolean mDefaultChecked = true;

    //game type
    private int mType;

    /**
     * Package names for which notPropNoSpeed answers true; filled once in the static block and
     * only read afterwards.
     */
    private static final List<String> notPropNoSpeed = new ArrayList<>();

    private GaltenorAppInfo mAppInfo;

    private OnPositiveClickListener mListener;
    private OnPositiveClickListener mRecheckListener;
    static {
        //不能通过prop修复加速失败的游戏
        notPropNoSpeed.add("com.tencent.mm");
        notPropNoSpeed.add("com.tencent.mobileqq");
    }
    public interface OnPositiveClickListener {
        void onPositiveClick(int tag, GaltenorAppInfo app);
    }

    /**
     * Exact-match lookup; an unlisted name returns false.
     */
    public static boolean notPropNoSpeed(String pkgName) {
        return notPropNoSpeed.contains(pkgName);
    }


    /**
     * init must run first because initText loads strings through mContext, which init sets. info
     * must not be null, since initText reads its app name.
     */
    public LegalAlertDialog(Context context, int themeResId, GaltenorAppInfo info, int type) {
        super(context, themeResId);
        init(context);
        initText(info, type);
    }

    private void init(Context context) {
        // Strings, layouts and animations are loaded from the application context, while
        // getContext still returns the passed context used by show and dismiss checks.
        mContext = context.getApplicationContext();
        findViewUtil = FindViewUtil.getInstance(mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.gravity = Gravity.CENTER;
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // This content area of the decor view is the view that dismiss animates.
        View rootContnetView = window.getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
        mRootContentView = rootContnetView;
        // Back runs the animated dismiss, and returning false leaves the event unconsumed, so the
        // default key handling still follows.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //返回键关闭弹窗
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = ConvertSource.getLayoutId(mContext, "legal_alert_dialog");
        // With no layout id the dialog gets no content, and content, the buttons and mCheckBox
        // stay null.
        if (layoutId <= 0) {
            return;
        }

        final View itemView = View.inflate(mContext, layoutId, null);
        contentView = itemView;
        if (contentView == null) {
            return;
        }

        content = (TextView) findViewUtil.findId("content", contentView);
        // initText already built contextText in the constructor, so the text is ready before the
        // first show.
        content.setText(Html.fromHtml(contextText));

        // Tag 0 here and tag 1 on the recheck view are the values onClick parses to tell the two
        // buttons apart.
        TextView positive = (TextView) findViewUtil.findIdAndSetTag(contentView, "positive", 0);
        if (positive != null) {
            positive.setOnClickListener(this);
            // Only a type of exactly 16 relabels the button; a type that merely has the 16 bit
            // set, such as 17, keeps the layout's label.
            if (mType == 16) {
                positive.setText(R.string.install_immediately);
            }
        }

        View view = findViewUtil.findIdAndSetTag(contentView, "recheck", 1);
        if (view != null) {
            // Because onCreate runs once, the recheck button is visible only if its listener was
            // set before the first show.
            view.setVisibility(mRecheckListener == null ? View.GONE : View.VISIBLE);
            view.setOnClickListener(this);
        }
        //“记住选择”关闭通知
        mCheckBox = (CheckBox) findViewUtil.findId("close_notice", contentView);
        // Captures the layout's own checked state before show starts overriding it.
        mDefaultChecked = mCheckBox.isChecked();
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Tags come from onCreate: 0 is the positive button, 1 is recheck, and any other value
        // matches no case.
        int tag = Integer.valueOf(v.getTag().toString());
        switch (tag) {
            case 0:
                // dismiss only starts the exit animation, so the listener runs before the window
                // is actually removed.
                dismiss();
                if (mListener != null) {
                    mListener.onPositiveClick(mType, mAppInfo);
                    LogUtil2.error(".err", "mType" + mType);
                    //勾选记住选择
                    if (mCheckBox != null && mCheckBox.isChecked() && mAppInfo != null) {
                        // Because this sits inside the listener check, the choice is saved only
                        // when a positive listener is set.
                        GameTypeHelper.getInstance().setAlertDialogState(mAppInfo.getAppPackageName(), mContext, true);
                    }
                    //启动新游戏弹框的“立即下载/安装”记录用户点击事件及游戏包名
                    if (mType == 16) {
                        // Recorded only for a type of exactly 16, with the fixed code 4 and the
                        // app's package name.
                        StatisticsHelper.getInstance()
                                .reportStartGameConditionDialogClickConfirm(
                                        mContext,
                                        4,
                                        mAppInfo.getAppPackageName()
                                );
                    }
                }
                break;
            case 1:
                dismiss();
                if (mRecheckListener != null) {
                    mRecheckListener.onPositiveClick(mType, mAppInfo);
                }
                break;
        }
    }

    @Override
    public void show() {
        Context context = getContext();
        boolean validContext = AppContextHelper.checkContext(context);
        if (!validContext) {
            return;
        }
        // super.show creates the dialog on the first call, so only from here on can mCheckBox be
        // non-null.
        super.show();
        if (mCheckBox != null) {
            // Types 4 and 5, and any type with the 16 bit set, hide the box and clear it, so
            // confirming cannot save the choice. Every other type shows it in the layout's default
            // state.
            if (mType == 4 || mType == 5 || (mType & 16) == 16) {
                mCheckBox.setChecked(false);
                mCheckBox.setVisibility(View.GONE);
            } else {
                mCheckBox.setChecked(mDefaultChecked);
                mCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the text for a new type and app. Before onCreate only contextText changes, and
     * onCreate shows it later.
     */
    public void setContent(GaltenorAppInfo info, int type) {
        initText(info, type);
        if (content != null) {
            content.setText(Html.fromHtml(contextText));
        }
    }

    /**
     * The raw string is stored even when empty, but only a non-empty one is pushed to the view.
     */
    public void setContent(String content) {
        this.contextText = content;
        if (this.content != null && !TextUtils.isEmpty(content)) {
            this.content.setText(Html.fromHtml(contextText));
        }
    }

    private void initText(GaltenorAppInfo info, int type) {
        mType = type;
        String format = null;
        // For type 17, 17 & 16 = 16, so the install template is used. For type 64, 64 & 16 = 0, so
        // it stays 64. mType keeps the raw value for show and onClick.
        int masked = type & 16;
        if (masked == 16) {
            type = masked;
        }
        LogUtil2.debug(TAG, "initText: " + type);
        switch (type) {
            case 16:
                format = ConvertSource.getString(mContext, "legal_alert_dialog_ex_fgo_install_to_native_v3");
                break;
            case 2:
                format = ConvertSource.getString(mContext, "legal_alert_dialog_ex_black");
                break;
            case 3:
                format = ConvertSource.getString(mContext, "legal_alert_dialog_ex_bt");
                break;
            case 4:
                format = ConvertSource.getString(mContext, "legal_alert_dialog_ex_forbidden");
                break;
            case 5:
                format = ConvertSource.getString(mContext, "legal_alert_dialog_ex_install_to_native");
                break;
            case 6:
                format = ConvertSource.getString(mContext, "legal_alert_dialog_ex_none");
                break;
            case 1:
                format = ConvertSource.getString(mContext, "legal_alert_dialog_ex_vpn");
                break;
            // Type 0 and any unlisted type use a blank format, so the message is a single space
            // and the app name is not shown.
            case 0:
            default:
                format = " ";
                break;
            // Reached through its label even though it follows default; as the last case it needs
            // no break.
            case 64:
                format = ConvertSource.getString(mContext, "legal_alert_dialog_ex_international_communication_app");
        }
        // Each template receives the app name as its only format argument.
        contextText = String.format(format, info.getAppName());
        mAppInfo = info;
    }

    public GaltenorAppInfo getGaltenorAppInfo() {
        return mAppInfo;
    }

    @Override
    public void dismiss() {
        Context context = getContext();
        boolean validContext = AppContextHelper.checkContext(context);
        if (!validContext) {
            return;
        }
        final Context ctx = mContext;
        int animId = ConvertSource.getAnimId(ctx, "dialog_push_out");
        Animation animation = AnimationUtils.loadAnimation(ctx, animId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // The window is removed only here, when the animation ends; calling the superclass
                // avoids re-entering this override.
                LegalAlertDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });

        // The window is removed once the animation ends. When the context check fails, both the
        // dismiss and the animation are skipped.
        mRootContentView.startAnimation(animation);
    }


    /**
     * Called after a confirm with the raw type and the app; while it is null, confirming neither
     * saves the choice nor reports statistics.
     */
    public void setOnPositiveClickListener(OnPositiveClickListener mListener) {
        this.mListener = mListener;
    }

    public void setOnRecheckListener(OnPositiveClickListener listener) {
        mRecheckListener = listener;
    }

    public CheckBox getmCheckBox() {
        return mCheckBox;
    }
}
