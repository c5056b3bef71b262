/*
 * Base DialogFragment whose window covers the whole screen with a translucent black FrameLayout,
 * into which subclasses place their content. The lifecycle sets it up in order: onAttach stores
 * the activity as context, onCreate applies the full-screen theme, and onCreateView builds the
 * root. Then onActivityCreated calls fillContent with that root, and onStart stretches the window
 * and installs a back-key hook. One NoWifiDownloadCallback both answers the back-key question and,
 * in subclasses, receives confirm and cancel taps.
 */
package com.galtenor.kxqp.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.app.util.resource.ResourceUtil;
import com.cyreno.rapid.R;

/**
 * 全屏的 DialogFragment
 */
public abstract class FullScreenDialogFragment extends DialogFragment {
    /**
     * Set in onAttach and needed by onCreateView to construct rootLayout.
     */
    protected Context context;
    protected FrameLayout rootLayout;
    /**
     * Shared with subclasses in this package, which call onConfirm and onCancel on it.
     */
    NoWifiDownloadCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("BaseDialogFragment", "onCreate");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);//全屏
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // Window dimming is off; the shade comes from rootLayout's background instead. Width
            // and height are both MATCH_PARENT, and setAttributes is needed for these in-place
            // changes to reach the window.
            window.getAttributes().dimAmount = 0.0f;
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(window.getAttributes());

            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface,
                                     int keyCode, KeyEvent keyEvent) {
                    // Consumes both the down and the up event of back only when the callback asks
                    // to intercept; otherwise back dismisses the dialog normally.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (callback != null && callback.interceptsBack()) {
                            return true;
                        }
                    }
                    return false;

                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.v("BaseDialogFragment", "onAttach");
        context = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("BaseDialogFragment", "onActivityCreated");
        // Runs after onCreateView, so rootLayout exists when subclasses add views to it.
        fillContent(rootLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("BaseDialogFragment", "onCreateView");
        Window window = getDialog().getWindow();
        // Relies on the dialog already existing when the view is created; a new root is built each
        // time.
        rootLayout = new FrameLayout(context);
        if (window != null) {//设置窗口显示位置
            window.setGravity(Gravity.FILL);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        if (rootLayout != null) {
            //设置灰色阴影效果
            rootLayout.setBackgroundColor(0x99000000);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            dismiss();
        }

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view == null) {
            Log.e("BaseDialogFragment", "view==null");
            dismiss();
        } else {
            //设置窗口显示大小
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            ViewGroup.LayoutParams
                    layoutParams = rootLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must be set before the user taps a button or presses back; until then, subclass taps and
     * back interception do nothing.
     */
    public void setCallback(NoWifiDownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * 填充dialog内容
     */
    public abstract void fillContent(FrameLayout root);

    /**
     * 回调接口
     */
    public static abstract class NoWifiDownloadCallback {
        /**
         * Resolves the string getters below, each of which looks up its string by resource name on
         * every call.
         */
        Context context;

        public NoWifiDownloadCallback(Context context) {
            this.context = context;
        }

        public String getTitle() {
            return ResourceUtil.getString(context, "title_prop");
        }

        public String getNoWifiMessage() {
            return ResourceUtil.getString(context, "using_no_wifi");
        }

        public String getContinueText() {
            return ResourceUtil.getString(context, "continue_download");
        }

        public String getRecoverText() {
            return ResourceUtil.getString(context, "wi_fi_recover_download");
        }

        /**
         * 确认按钮点击回调
         */
        public abstract void onConfirm();

        /**
         * 取消按钮点击回调
         */
        public abstract void onCancel();

        /**
         * 是否截继续back键，需要依赖实现类的复写
         *
         * @return true 则拦截
         */
        public boolean interceptsBack() {
            // The default keeps normal back handling; subclasses override this to return true
            // while back must not close the dialog.
            return false;
        }
    }
}
