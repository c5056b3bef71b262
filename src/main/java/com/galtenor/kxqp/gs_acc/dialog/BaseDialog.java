/*
 * Base for app dialogs that inflate a subclass layout, size the window from the screen width and
 * dp settings, and animate in and out. Setters store sizing, text and checkbox options in fields
 * that onCreate applies once, so they take effect only when set before the dialog is first
 * created. Clicks on the positive and negative views are routed by their tag to either a plain
 * ClickCallBack or a ClickTypeCallBack. The ClickTypeCallBack also receives the dialog type, an
 * extra Message carrying the checkbox state, and the checked radio index. Key events pass through
 * a delegate whose result comes from one flag.
 */
package com.galtenor.kxqp.gs_acc.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.feedback.impl.util.DensityUtil;
import com.galtenor.kxqp.gs_acc.util.FindViewUtil;

public abstract class BaseDialog extends SafelyDialog implements View.OnClickListener {
    protected static final String TAG = "BaseDialog";
    /**
     * Bundle key under which putExtra stores whether the checkbox is ticked.
     */
    public static final String CHECKBOX = "checkBox";
    protected FindViewUtil findViewUtil;

    protected Context mContext;
    protected int mLayout = -1;
    protected DialogInterface.OnKeyListener mOnKeyListener;
    protected View contentView;
    protected View mRootContentView;
    protected TextView title;
    protected TextView content;
    protected String contentText = null;
    protected TextView positive;
    protected TextView negative;
    protected CheckBox checkBox = null;

    protected boolean hideCheckBox = false;
    protected int dpValue = 183;//高度,单位dp
    protected int dpXValue = 0;   // 宽度可控制
    protected boolean isWrap = false; //默认false
    /**
     * Passed unchanged to ClickTypeCallBack so one callback can tell dialogs apart.
     */
    private int type = -1;
    protected ClickCallBack mClickCallBack;
    protected ClickTypeCallBack mClickTypeCallBack;
    /**
     * When its obj is a Bundle, putExtra adds the checkbox state to it before each
     * ClickTypeCallBack call.
     */
    protected Message extraMessage = null;

    /**
     * Screen size captured once in init from the constructing context.
     */
    private int widthPixels;
    private int heightPixels;

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    protected int customHeight = -1;//自定义高度

    protected int marginTop = 0;//对话框的纵向偏移

    protected int marginSide = 36;

    private boolean dismiss = false;//为true时消费按键事件,返回键不会关闭对话框

    protected String titleText = null;

    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow, so callers can check whether
     * the window is currently attached.
     */
    public boolean mAttachToWindow = false;


    /**
     * getCheckedId reads its children as RadioButtons; a child of any other type throws a
     * ClassCastException.
     */
    protected MyRadioGroup myRadioGroup;
    /**
     * Makes only the content view wrap its size; unlike isWrap, it leaves the window width and
     * height fixed.
     */
    protected boolean isGPWrap = false;

    protected BaseDialog(Context context, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public BaseDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The application context is kept for inflating views and loading resources, while the
        // screen size still comes from the context passed in.
        this.mContext = context.getApplicationContext();

        findViewUtil = FindViewUtil.getInstance(mContext);
        /* 去掉Dialog的标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置外部点击不会关闭Dialog
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        widthPixels = d.widthPixels;
        heightPixels = d.heightPixels;

        // The root content view is taken from the decor view here so that show and dismiss can
        // animate it.
        mRootContentView = window.getDecorView().findViewById(android.R.id.content);
        // Installed in every constructor path, so key handling always goes through the delegate;
        // setKeyBackListener only changes what the delegate forwards to.
        setOnKeyListener(new DelegateOnKeyBackListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //给contentView填充
        int width = widthPixels - DensityUtil.dip2px(mContext, marginSide);

        // Height in dp is customHeight when positive, otherwise dpValue; for example
        // setHeight(240) gives 240 dp instead of the default 183. A positive dpXValue replaces the
        // margin-based width entirely.
        int height = DensityUtil.dip2px(mContext, customHeight > 0 ? customHeight : dpValue);
        if (dpXValue > 0) {
            width = DensityUtil.dip2px(mContext, dpXValue);
        }
        WindowManager.LayoutParams wl = getWindow().getAttributes();

        // In wrap mode the window keeps its own size and is only centred; otherwise the computed
        // width and height are forced on it.
        if (isWrap) {
            getWindow().setGravity(Gravity.CENTER);
        } else {
            wl.width = width;
            wl.height = height;
        }

        // marginTop shifts the window vertically from the centre.
        wl.y = DensityUtil.dip2px(mContext, marginTop);
        wl.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams layoutParams;
        if (isWrap || isGPWrap) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(width, height);
        }

        // A layout id of zero or below leaves the dialog without content, and none of the view
        // fields below are set.
        mLayout = getLayout();
        if (mLayout > 0) {
            contentView = View.inflate(mContext, mLayout, null);
            if (null != contentView) {

                title = (TextView) findViewUtil.findId("title", contentView);
                // onClick parses the view tag as an int, reading 0 as positive and 1 as negative;
                // these calls pass 0 and 1 for the two buttons.
                positive = (TextView) findViewUtil.findIdAndSetTag(contentView, "positive", 0);
                negative = (TextView) findViewUtil.findIdAndSetTag(contentView, "negative", 1);
                content = (TextView) findViewUtil.findId("content", contentView);
                View checkBox_view = findViewUtil.findId("close_notice", contentView);

                if(checkBox_view != null) {
                    checkBox = (CheckBox) checkBox_view;
                    // hideCheckBox and the change listener are applied here because setters called
                    // before onCreate find checkBox still null.
                    if (hideCheckBox) {
                        checkBox.setVisibility(View.GONE);
                    }

                    if (mOnCheckedChangeListener != null) {
                        checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
                    }
                }

                // Text set through these fields only shows if it is filled in before this point;
                // an empty titleText keeps the layout's own title.
                if (null != content && contentText != null) {
                    content.setText(contentText);
                }

                if (title != null) {
                    if (!TextUtils.isEmpty(titleText)) {
                        title.setText(titleText);
                    }
                }

                if (positive != null) {
                    positive.setOnClickListener(this);
                }
                if (negative != null) {
                    negative.setOnClickListener(this);
                }
                // Runs after the buttons are found, so subclass texts from getPositiveText and
                // getNegativeText replace the layout defaults.
                setButtonText();
                setContentView(contentView, layoutParams);
            }

        }

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachToWindow = false;
    }

    public void setCheckBoxVisible(boolean isVisible) {
        // Also stored so that the choice holds if the checkbox has not been inflated yet.
        hideCheckBox = !isVisible;

        if (checkBox != null) {
            checkBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCheckBoxBg(Drawable bg) {
        if (checkBox != null) {
            checkBox.setButtonDrawable(bg);
        }
    }

    public void setVerticalBarState(boolean isDisplay) {
        if (content != null) {
            content.setVerticalScrollBarEnabled(isDisplay);
        }
    }

    public abstract int getLayout();

    public abstract int getAnimationIn();

    public abstract int getAnimationOut();

    public abstract boolean isPositiveDismiss();

    public String getPositiveText() {
        return null;
    }

    public String getNegativeText() {
        return null;
    }

    public void setNegativeButtonTextColor(int color) {
        if (negative != null) {
            negative.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views carrying tag 0 or 1 act; any other numeric tag falls to default and does
        // nothing.
        int index = Integer.valueOf(v.getTag().toString()).intValue();
        switch (index) {
            case 0:
                // When isPositiveDismiss is true, the exit animation starts before the callback
                // runs. A plain ClickCallBack wins over a ClickTypeCallBack when both are set.
                if (isPositiveDismiss()) {
                    dismiss();
                }
                if (mClickCallBack != null) {
                    mClickCallBack.positiveClick();
                } else if (mClickTypeCallBack != null) {
                    int checkedId = getCheckedId();
                    putExtra();
                    mClickTypeCallBack.positiveClick(type, extraMessage, checkedId);
                }
                break;
            case 1:
                // The negative button closes the dialog whatever isPositiveDismiss returns.
                dismiss();
                if (mClickCallBack != null) {
                    mClickCallBack.negativeClick();
                    dismiss();
                } else if (mClickTypeCallBack != null) {
                    int checkedId = getCheckedId();
                    putExtra();
                    mClickTypeCallBack.negativeClick(type, extraMessage, checkedId);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Only a Bundle in extraMessage.obj is touched, and only when the layout had a checkbox; the
     * same Bundle is updated in place on each click.
     */
    private void putExtra() {
        Object obj = null;
        if (extraMessage != null) {
            obj = extraMessage.obj;
        }
        if (obj != null && obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            if (checkBox != null) {
                boolean isChecked = checkBox.isChecked();
                bundle.putBoolean(CHECKBOX, isChecked);
                extraMessage.obj = bundle;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The entrance animation is skipped on devices whose board name contains the excluded
        // value, so there the dialog appears without it.
        if (!Build.BOARD.toLowerCase().contains("meizu")) {
            Animation an = AnimationUtils.loadAnimation(mContext, getAnimationIn());
            mRootContentView.startAnimation(an);
        }
    }

    @Override
    public void dismiss() {
        // The window is removed once the exit animation ends.
        Animation an = AnimationUtils.loadAnimation(mContext, getAnimationOut());
        // isShowing stays true until onAnimationEnd calls the platform dismiss.
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                BaseDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        mRootContentView.startAnimation(an);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHeight(int height) {
        this.customHeight = height;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginSide(int side) {
        this.marginSide = side;
    }

    public void setClickCallBack(ClickCallBack mClickCallBack) {
        this.mClickCallBack = mClickCallBack;
    }

    /**
     * Returns the index of the first checked child, for example 2 when the third radio button is
     * checked. Returns -1 when there is no group, no children or nothing checked.
     */
    public int getCheckedId() {
        if (myRadioGroup != null) {
            int count = myRadioGroup.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    boolean checked = ((RadioButton) myRadioGroup.getChildAt(i)).isChecked();
                    if (checked) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void setClickTypeCallBack(ClickTypeCallBack mClickTypeCallBack) {
        this.mClickTypeCallBack = mClickTypeCallBack;
    }

    public void setKeyBackListener(DialogInterface.OnKeyListener keyListener) {
        this.mOnKeyListener = keyListener;
    }

    class DelegateOnKeyBackListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            // The outer listener's return value is ignored; the key is consumed only when the
            // dismiss flag is true.
            if (mOnKeyListener != null) {
                mOnKeyListener.onKey(dialogInterface, i, keyEvent);
            }
            Log.d(TAG, "onKey: "+dismiss);
            return dismiss;
        }
    }

    public interface ClickCallBack {
        void positiveClick();

        void negativeClick();
    }

    public interface ClickTypeCallBack {

        void positiveClick(int type, Message message, int checkId);

        void negativeClick(int type, Message message, int checkId);
    }

    /**
     * A null or empty text leaves the button's layout text as it is.
     */
    public void setButtonText() {
        if (positive != null) {
            String text = getPositiveText();
            if(!TextUtils.isEmpty(text)) {
                positive.setText(text);
            }
        }

        if (negative != null) {
            String text = getNegativeText();
            if(!TextUtils.isEmpty(text)){
                negative.setText(text);
            }
        }
    }

    public void setDpValue(int dpValue) {
        this.dpValue = dpValue;
    }

    public void setDpXValue(int dpXValue) {
        this.dpXValue = dpXValue;
    }

    /**
     * Sets the flag that the key delegate returns for every key, not only back.
     */
    public void setOnBackDismiss(boolean isDismiss) {
        this.dismiss = isDismiss;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    public void setWrapHeightContent(boolean isWrap) {
        this.isWrap = isWrap;
    }

    public void setGPWrap(boolean isGPWrap) {
        this.isGPWrap = isGPWrap;
    }
}
