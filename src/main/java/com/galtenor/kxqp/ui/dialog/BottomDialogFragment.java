/*
 * Base DialogFragment that shows subclass content in a transparent, full-width panel anchored to
 * the bottom of the screen. The lifecycle drives it in order: onAttach stores the activity as
 * context, onCreate sets a no-title style, and onCreateView builds the empty FrameLayout root.
 * Then onActivityCreated hands that root to fillContent, and onStart sizes, positions and dims the
 * window and installs a back-key hook that consults callback.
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

import com.cyreno.rapid.R;

/**
 * 底部的dialog窗口弹出框
 */
public abstract class BottomDialogFragment extends DialogFragment {
    /**
     * Set in onAttach and needed by onCreateView to construct rootLayout.
     */
    protected Context context;
    protected FrameLayout rootLayout;
    /**
     * Package-private, so same-package code assigns it; while null, back dismisses the dialog as
     * usual.
     */
    BackKeyInterceptor callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("BaseDialogFragment", "onCreate");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);//底部显示
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checks the dialog first because a DialogFragment that is not shown as a dialog has none.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // A dimAmount of 0.2 lightly darkens the activity behind (0.0 is no dim, 1.0 is fully
            // black). The attributes object is changed in place and then passed back through
            // setAttributes so the window applies it.
            window.getAttributes().dimAmount = 0.2f;//设置其他阴影的效果
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.getAttributes().gravity = Gravity.BOTTOM;
            window.setAttributes(window.getAttributes());
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // onKey fires for both the down and the up event of back, so an intercepting
                    // callback consumes both. Any other key, or a callback that does not
                    // intercept, returns false and keeps the default handling.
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
        // Runs after onCreateView, so rootLayout is already built when fillContent adds views to
        // it.
        fillContent(rootLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("BaseDialogFragment", "onCreateView");
        // Assumes the dialog already exists here, as it does when the fragment shows as a dialog.
        // A new rootLayout is built each time the view is created.
        Window window = getDialog().getWindow();
        rootLayout = new FrameLayout(context);
        if (window != null) {//设置窗口显示位置
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        if (rootLayout != null) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 填充dialog内容
     */
    public abstract void fillContent(FrameLayout root);

    /**
     * 回调接口
     */
    public static abstract class BackKeyInterceptor {

        /**
         * 是否截继续back键，需要依赖实现类的复写
         *
         * @return true 则拦截
         */
        public boolean interceptsBack() {
            return false;
        }
    }
}
