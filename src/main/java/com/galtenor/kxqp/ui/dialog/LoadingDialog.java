/*
 * Fixed-size progress dialog: the constructor inflates the add_game_load_progress layout and tints
 * its progress wheel, onCreate sizes that view, sets it as content and swallows Back, and
 * showMessage shows the dialog and puts text into its title view. Touch-outside is turned off, so
 * neither Back nor touching outside closes it.
 */
package com.galtenor.kxqp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.util.resource.ResourceUtil;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.ui.widget.ProgressWheel;
import com.cyreno.rapid.R;

/**
 * 加载进度弹窗
 */
public class LoadingDialog extends Dialog {
    private View view;
    /**
     * Sizes are in dp and are converted to pixels in onCreate.
     */
    private int height = 82;//默认
    private int width = 82;//默认
    private TextView title;

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getIdOfStyle(context, "theme_dialog_no_title2") /* dialog style */);
        try {
            // Any failure while inflating is only printed, and construction still completes.
            initView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes height first; onCreate reads these once, so they must be set before the first show.
     */
    public void setSize(int height, int width) {
        this.height = height;
        this.width = width;
    }


    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(ResourceUtil.getIdofLayout(context, "add_game_load_progress"), null, false);
        // title may be null if the layout lacks the view; showMessage checks for that.
        title = view.findViewById(ResourceUtil.getId(context, "title"));

        setCanceledOnTouchOutside(false);

        Resources resources = context.getResources();

        ProgressWheel progressWheel = view.findViewById(ResourceUtil.getId(context, "progress"));
        progressWheel.setBarColor(resources.getColor(R.color.account_new_main_color));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Context context = getContext();
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming Back by returning true keeps the dialog from being cancelled by
                    // it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // Example: the default 82 dp becomes dip2px(context, 82) pixels for both sides.
            int popupWidth = ResourceUtil.dip2px(context,width);
            int popupHeight = ResourceUtil.dip2px(context,height);
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.width = popupWidth;
            lp.height = popupHeight;
            // The same pixel size is given to the content view, so the content has that fixed
            // size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(popupWidth, popupHeight);
            setContentView(view, params);
        }catch (Exception e){

        }

    }

    public void showMessage(String content) {
        try{
            // show() runs first; the first show triggers onCreate, which sets the content view
            // before the text is written.
            show();
            LogUtil2.debug(" ", "-----title: " + title + "-----content: " + content);
            if (title != null) {
                title.setText(content);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
