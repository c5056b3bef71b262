/*
 * Builds a full-width share dialog from the share_layout view and turns taps on its five channel
 * buttons into OnShareListener.onShare calls. Each call carries a ShareTypeId value and the
 * package name. The view tree is set up once in the constructor, show only displays that prepared
 * dialog, and taps made before setListener are ignored. Cancel, a touch outside the dialog or the
 * back key closes it. Only dismiss also drops the context and view references.
 */
package com.galtenor.kxqp.support.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyreno.rapid.R;

public class ShareDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;

    private View contentView;
    private View friendSpaceView;
    private View wxFriendView;
    private View wxCollectView;
    private View qqView;
    private View copyView;
    private TextView shareContentView;

    private String appName;
    private String packageName;

    private OnShareListener listener;

    /**
     * Each value is a distinct power of two. onClick passes exactly one per tap, and ShareHelper
     * switches on these values.
     */
    public interface ShareTypeId {
        int FRIEND_SPACE = 2;
        int WECHAT_FRIEND = 4;
        int WECHAT_COLLECT = 8;
        int COPY = 16;
        int QQ = 32;
    }

    /**
     * The app name comes from this app's app_name string and later fills the format argument of
     * share_content.
     */
    public ShareDialog(Context context) {
        // The package name is this context's own.
        this(context, context.getPackageName(), context.getString(R.string.app_name));
    }

    /**
     * initView runs last because it reads context and appName, so both must be assigned first.
     */
    public ShareDialog(Context context, String packageName, String appName) {
        this.context = context;
        this.packageName = packageName;
        this.appName = appName;
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        //获取自定义布局文件share_layout.xml
        contentView = inflater.inflate(R.layout.share_layout, null);
        dialog = new Dialog(context, R.style.shareDialogWindowStyle);
        //设置自定义布局
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The changed params are applied through onWindowAttributesChanged. y is set to the
        // default display's height in pixels, and width to MATCH_PARENT.
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.IosDialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = window.getWindowManager().getDefaultDisplay().getHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // The text is replaced only when the view exists and both appName and share_content are
        // non-empty; otherwise the layout's own text stays. For example, a share_content of "Try
        // %s" with appName "Foo" shows "Try Foo".
        shareContentView = (TextView) contentView.findViewById(R.id.share_content);
        if (shareContentView != null) {
            String content = context.getString(R.string.share_content);
            if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(content)){
                String newContent = String.format(content, appName);
                shareContentView.setText(newContent);
            }
        }

        // Unlike share_content, these five views and the cancel view are used with no null check,
        // so share_layout must contain all of those ids.
        friendSpaceView = contentView.findViewById(R.id.friend_space);
        wxFriendView = contentView.findViewById(R.id.wx_friend);
        wxCollectView = contentView.findViewById(R.id.wx_collect);
        qqView = contentView.findViewById(R.id.ll_qq);
        copyView = contentView.findViewById(R.id.ll_copy);

        //取消
        contentView.findViewById(R.id.cancel).setOnClickListener(this);

        friendSpaceView.setOnClickListener(this);
        wxFriendView.setOnClickListener(this);
        wxCollectView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        copyView.setOnClickListener(this);
    }

    /**
     * initView reads context, so it must not run again after dismiss. The dialog field itself is
     * kept.
     */
    public void dismiss() {
        context = null;
        contentView = null;
        dialog.cancel();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friend_space:
                if (listener != null) {
                    listener.onShare(ShareTypeId.FRIEND_SPACE, packageName);
                }
                break;
            case R.id.wx_friend:
                if (listener != null) {
                    listener.onShare(ShareTypeId.WECHAT_FRIEND, packageName);
                }
                break;
            case R.id.wx_collect:
                if (listener != null) {
                    listener.onShare(ShareTypeId.WECHAT_COLLECT, packageName);
                }
                break;
            case R.id.ll_qq:
                if (listener != null) {
                    listener.onShare(ShareTypeId.QQ, packageName);
                }
                break;
            case R.id.ll_copy:
                if (listener != null) {
                    listener.onShare(ShareTypeId.COPY, packageName);
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;

        }
    }

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    public interface OnShareListener {
        void onShare(int typeId, String packageName);
    }
}
