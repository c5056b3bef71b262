/*
 * A dialog that shows a game's icon and name and collects a phone number to subscribe to that
 * game. The subscribe button trims the input and checks it in three steps: empty input and input
 * that is not exactly 11 digits each shake the field and show their own toast, and a valid number
 * hides the keyboard and then checks the network. Only when the network is connected does it pass
 * the number and the game to the listener set through setOnSubscribeListener. The cancel button
 * dismisses the dialog, while a successful subscribe leaves it open.
 */
package com.galtenor.kxqp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.util.phone.PhoneInfo2;
import com.android.app.util.resource.ResourceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.widget.RoundCornerTransform;
import com.galtenor.kxqp.util.AppViewUtil;

import java.util.regex.Pattern;

/**
 * 游戏预约对话框
 */
public class SubscribeDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for the resource lookups by name in onCreate and the click handlers.
     */
    private Context context;

    /**
     * May stay null; a valid, online submission then only hides the keyboard and does nothing
     * else.
     */
    private OnSubscribeListener listener;
    private GameInfo gameInfo;

    public SubscribeDialog(Context context, GameInfo gameInfo) {
        // The default theme is looked up by its resource name at runtime rather than through a
        // generated id.
        this(context, ResourceUtil.getIdOfStyle(context,"theme_dialog_no_title2"),gameInfo);
    }

    public SubscribeDialog(Context context, int themeResId, GameInfo gameInfo) {
        super(context, themeResId);
        this.context = context;
        this.gameInfo = gameInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载对话框中的layout
        View layoutView = ResourceUtil.getLayout(context,"dialog_subscribe");
        setContentView(layoutView);
        //设置对话框宽高
        WindowManager.LayoutParams params=this.getWindow().getAttributes();
        // Width is fixed at 289.5dp converted to pixels, and height wraps the layout.
        params.width = ResourceUtil.dip2px(context, 289.5f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Writing the params back is what makes the window take the new size.
        this.getWindow().setAttributes(params);

        // Glide center-crops the icon and then rounds it with a radius of 12, and default_icon is
        // shown while loading and again if the load fails.
        ImageView ivIcon = (ImageView) AppViewUtil.findViewById("iv_icon",layoutView);
        ((RequestBuilder) Glide.with(context)
                .load(gameInfo.icon)
                .transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundCornerTransform(context, 12)})
                .error(ResourceUtil.getIdOfDrawable(context,"default_icon"))
                .placeholder(ResourceUtil.getIdOfDrawable(context,"default_icon")))
                .into(ivIcon);
        TextView tvName = (TextView) AppViewUtil.findViewById("tv_name",layoutView);
        tvName.setText(gameInfo.name);
        // 取消按钮关闭对话框
        AppViewUtil.setOnclick(AppViewUtil.findViewById("btn_cancel",layoutView), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        }, null);

        // Looked up through the dialog by an id resolved from its name, and captured by the
        // subscribe handler below.
        EditText etPhone = findViewById(ResourceUtil.getId(context, "et_phone_number"));

        findViewById(ResourceUtil.getId(context, "btn_subscribe")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a field holding only spaces counts as empty and takes the first
                // branch.
                String phone = etPhone.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    // 显示动画
                    Animation animation = ResourceUtil.getAnim(context, "subscribe_shake");
                    etPhone.startAnimation(animation);
                    Toast.makeText(context, ResourceUtil.getString(context, "enter_phone_number"), Toast.LENGTH_SHORT).show();
                } else {
                    if (isPhoneNumber(phone)) {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the network check, so it also closes when
                        // the device is offline.
                        imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);

                        // 判断网络可用
                        if (!PhoneInfo2.isNetworkConnected(context)) {
                            Toast.makeText(context, ResourceUtil.getString(context, "no_internet"), Toast.LENGTH_SHORT).show();
                            // Offline, the listener is not called and the dialog stays open, so
                            // the user can retry.
                            return;
                        }

                        if (listener != null) {
                            // The dialog is not dismissed here; closing it is left to the listener
                            // or the cancel button.
                            listener.onSubscribe(phone, gameInfo);
                        }
                    } else {
                        // 显示动画
                        Animation animation = ResourceUtil.getAnim(context, "subscribe_shake");
                        etPhone.startAnimation(animation);
                        Toast.makeText(context, ResourceUtil.getString(context, "enter_correct_phone_number"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        Integer index = Integer.valueOf(view.getTag().toString()); // 你传入的参数
    }

    public static boolean isPhoneNumber(String phone) {
        // Pattern.matches must match the whole string, so only exactly 11 digits pass:
        // "12345678901" is accepted, while "1234567890" (10 digits) and "1234 5678901" are
        // rejected.
        return Pattern.matches("\\d{11}$", phone);
    }

    public void setOnSubscribeListener(OnSubscribeListener listener) {
        this.listener = listener;
    }

    public interface OnSubscribeListener {
        /**
         * Receives the trimmed number, which has already passed isPhoneNumber.
         */
        void onSubscribe(String phone, GameInfo gameInfo);
    }
}
