/*
 * Profile screen that loads the signed-in user's data, lets the user edit nickname, sex and
 * birthday locally, and saves them on leaving. onCreate binds views, attaches three LiveData
 * observers on BindPhoneViewModel, then starts the fetch. Each server answer lands in
 * onUserInfoResponse, onAvatarResponse or onSaveResponse, and each of these hides the loading
 * dialog first. Edits only change fields and views; onBackPressed compares them with the snapshot
 * taken in showUserInfo and either saves or finishes. Avatars instead upload as soon as they are
 * picked, at most once per 30 days, while phone binding, account destruction and the storage
 * prompt return through request codes 104, 102 and 103.
 */
package com.galtenor.kxqp.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.galtenor.kxqp.data.RespUserInfo;
import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.app.util.AccountUtil;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.gs.util.permission.PermissionUtil2;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.ui.activity.BoundPhoneNumActivity;
import com.galtenor.kxqp.ui.dialog.LoadingDialog;
import com.galtenor.kxqp.ui.gamelaunch.BindPhoneViewModel;
import com.galtenor.kxqp.ui.images.ImageUtil;
import com.galtenor.kxqp.util.ToastUtil;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.ui.destroy.ActivityAccountDestroy;
import com.galtenor.user.account.util.AccountStore;
import com.galtenor.user.account.util.ApiConfig;
import com.galtenor.user.account.util.StringUtils;
import com.cyreno.rapid.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.zero.support.core.Callback;
import com.zero.support.common.component.BaseActivity;
import com.zero.support.common.component.BaseDialog;
import com.zero.support.common.component.DialogBuilder;
import com.zero.support.common.component.DialogFactory;
import com.zero.support.common.component.DialogResult;

import java.util.HashMap;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * Working values that the edit dialogs write. hasChanges compares nickname, sex and birthday
     * against the saved copies below.
     */
    private String nickname;
    private String birthday;
    private int sex;
    private String userId;
    private boolean hasPhoneNum = false;
    private String phoneNum;
    /**
     * Snapshot of the loaded profile, set together in showUserInfo. savedHeadIconUrl is kept, but
     * hasChanges does not compare it.
     */
    private String savedNickname;
    private String savedBirthday;
    private String headIconUrl;
    private String savedHeadIconUrl;
    private int savedSex;
    private BindPhoneViewModel viewModel;
    /**
     * Rounded bitmap from the picker, which showAvatar prefers over the server URL. It is recycled
     * and cleared when the upload fails and in onDestroy.
     */
    private Bitmap pendingAvatar = null;
    /**
     * Start values for the date picker, with a 1-based month. They stay at 1 January 2000 until
     * showUserInfo parses a birthday or the user picks one.
     */
    private int birthYear = 2000;
    private int birthMonth = 1;
    private int birthDay = 1;
    // ========== View References ==========
    private ShapeableImageView avatarView;
    private TextView nicknameView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView phoneView;
    private LoadingDialog loadingDialog;
    /**
     * Main-thread handler whose queued callbacks are removed in onDestroy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public static void launch(Context context) {
        context.startActivity(new Intent(context, UserInfoEditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_user_edit);
        userId = AccountStore.getChannelId(context);
        // Views are bound before the observers are attached because every response handler writes
        // to them. The observers are attached before loadUserInfo starts the fetch.
        bindViews();
        initViewModel();
        observeViewModel();
        loadUserInfo();
        // Reports the page-open event with the page name and function tags.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("current_page", "个人信息编辑页");
        extra.put("page_function_name", "不允许下载");
        BiAction.reportPageOpen(extra);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BiAction.setCurrentPage("个人信息编辑页");
    }

    private void bindViews() {
        // Clickable rows, identified in onClick by their tag
        RelativeLayout rlUserIcon = (RelativeLayout) findViewById(R.id.rl_user_icon);
        // Each row gets an Integer tag that onClick switches on. The values 1 to 6, 10 and 11 must
        // match the cases there.
        rlUserIcon.setTag(1);
        rlUserIcon.setOnClickListener(this);
        RelativeLayout rlUserNickname = (RelativeLayout) findViewById(R.id.rl_user_nickname);
        rlUserNickname.setTag(2);
        rlUserNickname.setOnClickListener(this);
        RelativeLayout rlUserSex = (RelativeLayout) findViewById(R.id.rl_user_sex);
        rlUserSex.setTag(3);
        rlUserSex.setOnClickListener(this);
        RelativeLayout rlUserBirthday = (RelativeLayout) findViewById(R.id.rl_user_birthday);
        rlUserBirthday.setTag(4);
        rlUserBirthday.setOnClickListener(this);
        RelativeLayout rlPhone = (RelativeLayout) findViewById(R.id.layout_user_phone_num);
        rlPhone.setTag(5);
        rlPhone.setOnClickListener(this);
        RelativeLayout rlPassword = (RelativeLayout) findViewById(R.id.reset_user_password);
        rlPassword.setTag(6);
        rlPassword.setOnClickListener(this);
        TextView tvLogout = (TextView) findViewById(R.id.tv_login_out);
        tvLogout.setTag(10);
        tvLogout.setOnClickListener(this);
        TextView tvDestroy = (TextView) findViewById(R.id.tv_destroy);
        tvDestroy.setTag(11);
        tvDestroy.setOnClickListener(this);
        avatarView = (ShapeableImageView) findViewById(R.id.iv_icon);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        sexView = (TextView) findViewById(R.id.tv_user_sex);
        birthdayView = (TextView) findViewById(R.id.tv_user_birthday);
        phoneView = (TextView) findViewById(R.id.tv_user_phone);
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(BindPhoneViewModel.class);
    }

    private void observeViewModel() {
        // 观察用户信息
        viewModel.userInfoLiveData().observe(this, this::onUserInfoResponse);
        // 观察头像上传结果
        viewModel.avatarLiveData().observe(this, this::onAvatarResponse);
        // 观察用户信息保存结果
        viewModel.saveLiveData().observe(this, this::onSaveResponse);
    }

    // ========== 数据加载 ==========

    /**
     * 观察用户信息返回
     */
    public void onUserInfoResponse(Response<RespUserInfo> response) {
        // The loading dialog is hidden first on every path. Success needs a successful response
        // with both a data body and a nested UserInfo; anything else is handled as an error.
        hideLoading();
        if (response.isSuccessful() && response.data() != null && response.data().getUserInfo() != null) {
            UserInfo userInfo = response.data().getUserInfo();
            showUserInfo(userInfo);
        } else {
            // 错误提示
            if (!TextUtils.isEmpty(response.message())) {
                // Codes 2 and 3 are handled only when the response carries a message: the local
                // account is destroyed and the fetch restarted. With an empty message nothing is
                // shown and those codes get no special treatment.
                ToastUtil.showToast(context, response.message());
                if (response.code() == 2 || response.code() == 3) {
                    AccountUtil.destroyAccount(UserInfoEditActivity.this,"initObserver");
                    loadUserInfo();
                }
            }
            // Token无效时不关闭页面
            if (!response.isTokenInvalid()) {
                // Any error whose token is still valid closes the screen. A code 2 or 3 response
                // with a valid token therefore also finishes after restarting the fetch.
                finish();
            }
        }
    }

    private void loadUserInfo() {
        // The loading dialog stays up until onUserInfoResponse hides it when the view model posts
        // the result.
        showLoading(getString(R.string.on_loading));
        viewModel.fetchUserInfo(context);
    }

    // ========== UI展示 ==========

    private void showUserInfo(UserInfo userInfo) {
        // Copies the response into both the working and the saved fields, so hasChanges reports
        // nothing until the user edits.
        headIconUrl = userInfo.getHeadIconUrl();
        nickname = userInfo.getNickName();
        sex = userInfo.getSex();
        birthday = userInfo.getBirthday();
        phoneNum = userInfo.getPhoneNum();
        savedNickname = nickname;
        savedSex = sex;
        savedBirthday = birthday;
        savedHeadIconUrl = headIconUrl;
        // Re-reads the channel id. It keys the modify-time preferences and is parsed as an int for
        // account destruction.
        userId = AccountStore.getChannelId(context);
        // Avatar
        showAvatar();
        // Nickname
        if (!TextUtils.isEmpty(nickname)) {
            nicknameView.setVisibility(View.VISIBLE);
            nicknameView.setText(nickname);
        } else {
            nicknameView.setVisibility(View.GONE);
        }
        // Sex
        if (sex == 1 || sex == 2) {
            sexView.setVisibility(View.VISIBLE);
            String sexStr = sex == 1 ? getString(R.string.person_man) : getString(R.string.person_woman);
            sexView.setText(sexStr);
        } else {
            sexView.setVisibility(View.GONE);
        }

        // Birthday
        if (!TextUtils.isEmpty(birthday) && !"null".equals(birthday)) {
            birthdayView.setVisibility(View.VISIBLE);
            birthdayView.setText(birthday);
        } else {
            birthdayView.setVisibility(View.GONE);
        }
        // Parses the numbers between the markers: for "1995年8月3日" the markers sit at 4, 6 and 8,
        // giving 1995, 8 and 3. Each part needs at least one character, and a marker missing or at
        // index 0 skips parsing. On a parse error the defaults or older values stay, but a part
        // assigned before the failing one keeps its new value.
        if (!TextUtils.isEmpty(birthday)) {
            int year = birthday.indexOf("年");
            int month = birthday.indexOf("月");
            int day = birthday.indexOf("日");
            if(year>0 && month>year+1 && day>month+1){
                try{
                    birthYear = Integer.valueOf(birthday.substring(0,year));
                    birthMonth = Integer.valueOf(birthday.substring(year+1,month));
                    birthDay = Integer.valueOf(birthday.substring(month+1,day));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Phone
        if (TextUtils.isEmpty(phoneNum)) {
            phoneView.setVisibility(View.GONE);
        } else{
            phoneView.setVisibility(View.VISIBLE);
            String mobileText = StringUtils.maskSensitive(phoneNum);
            phoneView.setText(mobileText);
            hasPhoneNum = true;
        }
    }

    private void showAvatar() {
        // Order of preference: the locally picked bitmap first, then the server URL through Glide,
        // then the default icon alone. Glide uses the default head icon as placeholder and error
        // image and is not started once the activity is finishing.
        if (pendingAvatar != null) {
            // 显示本地选择并压缩后的bitmap
            avatarView.setImageBitmap(pendingAvatar);
        } else if (!TextUtils.isEmpty(headIconUrl)) {
            // 没有本地头像，下载原始头像
            if (!isFinishing()) {
                Glide.with(this).load(headIconUrl).placeholder(R.drawable.icon_head).error(R.drawable.icon_head).into(avatarView);
            }
        } else {
            avatarView.setImageResource(R.drawable.icon_head);
        }
    }

    /**
     * Hides the loading dialog shown by uploadAvatar and routes to the success or failure handler.
     */
    private void onAvatarResponse(Response<String> response) {
        hideLoading();
        if (response.isSuccessful()) {
            onAvatarSaved(response.data());
        } else {
            onAvatarSaveFailed();
        }
    }

    /**
     * 观察头像上传返回
     */
    public void onAvatarSaveFailed() {
        Toast.makeText(context, "保存头像失败", Toast.LENGTH_SHORT).show();
        // Drops the unsent bitmap so showAvatar falls back to the previous server URL or the
        // default icon.
        if (pendingAvatar != null) {
            pendingAvatar.recycle();
            pendingAvatar = null;
        }
        showAvatar();
    }

    public void onAvatarSaved(String headIconUrl) {
        Toast.makeText(context, "保存头像成功", Toast.LENGTH_SHORT).show();
        // Records the upload time under a key that includes userId; pickAvatar reads the same key
        // to enforce its 30-day limit.
        SpUtils.getInstance(context, "sp_user_related")
                .putLong("sp_key_last_time_modify_portrait_" + userId, System.currentTimeMillis());
        this.headIconUrl = headIconUrl;
        // Stores the new URL encrypted in the shared USERINFO preferences and broadcasts
        // update_user_info so listeners can refresh. pendingAvatar is kept, so the picked bitmap
        // stays on screen instead of the URL being loaded.
        SharedPreferences sp = getSharedPreferences("USERINFO", Context.MODE_MULTI_PROCESS);
        AccountStore.getInstance().putEncryptedString(sp, "USER_HEAD_ICON", this.headIconUrl);
        showAvatar();
        Intent headIntent = new Intent();
        headIntent.setAction("update_user_info");
        context.sendBroadcast(headIntent);
    }

    /**
     * Receives the saveUserInfo result; both branches end by finishing the activity.
     */
    private void onSaveResponse(Response<String> response) {
        hideLoading();
        if (response.isSuccessful()) {
            onUserInfoSaved();
        } else {
            onUserInfoSaveFailed(response.data());
        }
    }

    /**
     * 观察用户信息保存返回
     */
    public void onUserInfoSaveFailed(String data) {
        // The response data becomes the toast text, falling back to a generic server error. The
        // screen then closes and the unsaved edits are discarded.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showToast(context, R.string.server_error);
        } else {
            ToastUtil.showToast(context, data);
        }
        finish();
    }

    public void onUserInfoSaved() {
        // Mirrors the saved nickname, sex and birthday into the encrypted USERINFO preferences.
        // The nickname modify time is written on every successful save, whichever field changed.
        SharedPreferences sp = getSharedPreferences("USERINFO", Context.MODE_MULTI_PROCESS);
        AccountStore accountStore = AccountStore.getInstance();
        accountStore.putEncryptedString(sp, "USER_NICKNAME", nickname);
        accountStore.putEncryptedInt(sp, "USER_SEX", sex);
        accountStore.putEncryptedString(sp, "USER_BIRTHDAY", birthday);
        ToastUtil.showToast(context, R.string.save_changed);
        SpUtils.getInstance(context, "sp_user_related")
                .putLong("sp_key_last_time_modify_nickname_" + userId, System.currentTimeMillis());
        finish();
    }

    // ========== 点击事件 ==========

    @Override
    public void onClick(View v) {
        // The tag set in bindViews selects the action.
        int id = (Integer) v.getTag();
        switch (id) {
            // Goes through onBackPressed so edits are saved the same way as on a system back
            // press.
            case 0: // back
                trackButton("个人信息编辑页返回", "返回上一页");
                onBackPressed();
                break;
            case 1: // avatar: the picker needs the storage permission (request code 103)
                // Without storage permission, requests it with code 103;
                // onRequestPermissionsResult opens the picker if the permission is then granted.
                if (PermissionUtil2.hasStoragePermission(context)) {
                    pickAvatar();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                }
                break;
            case 2: // nickname
                // The dialog changes only the field and its label. The value is trimmed and an
                // empty result is accepted; Cancel leaves nickname unchanged.
                EditText input = new EditText(context);
                input.setText(nickname);
                new AlertDialog.Builder(this).setView(input).setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            nickname = input.getText().toString().trim();
                            nicknameView.setVisibility(View.VISIBLE);
                            nicknameView.setText(nickname);
                        }).show();
                break;
            case 3: // sex: 1 man, 2 woman
                String[] sexes = {getString(R.string.person_man), getString(R.string.person_woman)};
                // The preselected index is sex - 1: 1 checks the first item, 2 the second, and an
                // unset 0 gives -1, which preselects nothing. Choosing index 1 stores sex 2.
                new AlertDialog.Builder(this).setSingleChoiceItems(sexes, sex - 1, (dialog, which) -> {
                    sex = which + 1;
                    sexView.setVisibility(View.VISIBLE);
                    sexView.setText(sexes[which]);
                    dialog.dismiss();
                }).show();
                break;
            case 4: // birthday, in the form showUserInfo parses
                // DatePickerDialog months are 0-based, hence the +1 and the birthMonth - 1 start
                // value. Picking 9 March 2001 (month 2) stores 2001年3月9日, which showUserInfo can
                // parse back.
                new DatePickerDialog(this, (picker, year, month, day) -> {
                    birthYear = year;
                    birthMonth = month + 1;
                    birthDay = day;
                    birthday = year + "年" + (month + 1) + "月" + day + "日";
                    birthdayView.setVisibility(View.VISIBLE);
                    birthdayView.setText(birthday);
                }, birthYear, birthMonth - 1, birthDay).show();
                break;
            case 5: // phone: the bound number comes back with request code 104
                // onActivityResult reads the bound phone number from this screen's result.
                startActivityForResult(new Intent(this, BoundPhoneNumActivity.class), 104);
                break;
            case 6: // password
                trackButton("个人信息编辑页修改密码", "修改登录密码");
                // Opens the login screen with KEY_ENTRANCE 2 and the phone number from
                // UserManager, not for a result.
                openLoginChoosePw();
                break;
            case 10: // logout
                trackButton("个人信息编辑页退出登录", "退出登录");
                // The custom dialog passes BUTTON_NEGATIVE for the left button and BUTTON_POSITIVE
                // for the right one to its handler, and a cancel calls onDismiss. The outcome
                // returns as a DialogResult in the callback below.
                DialogBuilder dialogBuilder = showDialog(DialogBuilder.class);
                dialogBuilder.setFactory(new DialogFactory() {
                    @Override
                    protected BaseDialog createDialog(BaseActivity activity) {
                        return new BaseDialog(activity) {
                            @Override
                            protected void onCreate(Bundle savedInstanceState) {
                                super.onCreate(savedInstanceState);
                                setContentView(R.layout.account_dialog_custom);
                                UserInfoEditActivity.this.setTheme(R.style.account_theme_dialog_no_title2);
                                Window window = getWindow();
                                if (window != null) {
                                    WindowManager.LayoutParams params = window.getAttributes();
                                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                                TextView leftButton = findViewById(R.id.tv_left);
                                leftButton.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        getHandler().onButtonClick(v,DialogInterface.BUTTON_NEGATIVE);
                                    }
                                });
                                TextView rightButton = findViewById(R.id.tv_right);
                                rightButton.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        getHandler().onButtonClick(v,DialogInterface.BUTTON_POSITIVE);
                                    }
                                });
                                setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        getHandler().onDismiss();
                                    }
                                });
                            }
                        };
                    }
                }).create().show(new Callback<DialogResult>() {
                    @Override
                    public void onResult(DialogResult result) {
                        // On confirm the screen closes before the account is logged out; a retry
                        // result calls its retry.
                        if (result.isConfirmed()) {
                            finish();
                            AccountUtil.logoutAccount(UserInfoEditActivity.this,"TAG_CLICK_LOGOUT");
                        } else if (result.isRetry()) {
                            result.retry();
                        }
                    }
                });
                break;
            case 11: // destroy
                trackButton("个人信息编辑页注销账号", "注销当前账号");
                // userId is parsed as an int for the destroy screen, whose result arrives with
                // request code 102.
                ActivityAccountDestroy.start(this, 102, Integer.parseInt(userId), phoneNum);
                break;
        }
    }
    private void openLoginChoosePw() {
        String phone = UserManager.getPhoneNum();
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.putExtra("KEY_ENTRANCE", 2);
        intent.putExtra("KEY_ACCOUNT", phone);
        intent.putExtra("KEY_FOR_RESULT", false);
        startActivity(intent);
    }

    // ========== 头像选择 ==========

    private void pickAvatar() {
        // The notice about the monthly limit appears on every attempt, before the limit is
        // checked.
        Toast.makeText(context, R.string.only_modify_every_month, Toast.LENGTH_SHORT).show();
        long lastModifyTime = SpUtils.getInstance(context, "sp_user_related")
                .getLong("sp_key_last_time_modify_portrait_" + userId, 0);
        // 30 days in milliseconds
        if (Math.abs(System.currentTimeMillis() - lastModifyTime) < 2592000000L) {
            return;
        }
        ImageUtil.getInstance().openImagePicker(context, new ImageUtil.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                Log.d("UserInfoEditActivity", "imageLoadComplete = " + bitmap);
                // Rounds the image to 400 × 400. The original is recycled only when a different
                // bitmap came back, since the same instance may be returned. The result uploads at
                // once, apart from the back-press save.
                Bitmap newBitmap = ImageUtil.createRoundedBitmap(bitmap, 400, 400, 0, 0);
                if (bitmap != newBitmap) {
                    bitmap.recycle();
                }
                pendingAvatar = newBitmap;
                uploadAvatar(pendingAvatar);
            }

            @Override
            public void onFailed(String failCause) {
                Log.d("UserInfoEditActivity", "onFailed = " + failCause);
                ToastUtil.showToast(context, R.string.custom_icon_error);
            }
        });
    }

    private void uploadAvatar(Bitmap bitmap) {
        showLoading(getString(R.string.user_info_saving));
        viewModel.uploadAvatar(context, bitmap);
    }

    // ========== 保存 ==========

    private boolean hasChanges() {
        // The avatar is not compared because it uploads separately as soon as it is picked.
        if (!TextUtils.equals(savedNickname, nickname)) return true;
        if (savedSex != sex) return true;
        if (!TextUtils.equals(birthday, savedBirthday)) return true;
        return false;
    }

    private void saveChanges() {
        // With changes, finishing waits for onSaveResponse; without changes the screen closes at
        // once.
        if (hasChanges()) {
            showLoading(getString(R.string.user_info_saving));
            viewModel.saveUserInfo(context, nickname, sex, birthday, headIconUrl);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always goes through saveChanges and the finish calls that
        // follow from it.
        saveChanges();
    }

    // ========== 权限回调 ==========

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-reads the permission state instead of reading grantResults. Denied without a
        // rationale means the prompt will not appear again, so app settings open. Granted goes
        // straight to the picker, and denied with a rationale only shows a toast.
        if (requestCode == 103) {
            boolean hasStoragePermission = PermissionUtil2.hasStoragePermission(context);
            boolean rationale = PermissionUtil2.shouldShowStorageRationale(context);
            Log.d("UserInfoEditActivity", "onRequestPermissionsResult: rationale:" + rationale);
            if (!hasStoragePermission && !rationale) {
                PermissionUtil2.openAppSettings(context);
            } else if (hasStoragePermission) {
                pickAvatar();
            } else {
                Toast.makeText(context, R.string.please_open_storage_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 102 is the account destroy screen: on success the local account is removed and this
        // screen closes.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, R.string.destroy_account_success, Toast.LENGTH_SHORT).show();
            AccountUtil.destroyAccount(this,"onActivityResult");
            finish();
        }
        // 104 is the phone binding screen; the new number is read from the ApiConfig.userPhoneKey
        // extra and shown masked. A null intent is ignored.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                phoneNum = data.getStringExtra(ApiConfig.userPhoneKey);
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setText(StringUtils.maskSensitive(phoneNum));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ========== Loading ==========

    protected void showLoading(String message) {
        // Skipped while finishing. The dialog is created once, a new message is ignored while it
        // is visible, and empty text falls back to the default.
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            String msg = TextUtils.isEmpty(message) ? "加载中" : message;
            loadingDialog.showMessage(msg);
        }
    }

    protected void hideLoading() {
        // Dismisses only while the activity is alive.
        if (loadingDialog != null && !isDestroyed() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending main-thread callbacks and frees the unsent avatar bitmap.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (pendingAvatar != null) {
            pendingAvatar.recycle();
            pendingAvatar = null;
        }
    }

    /**
     * 埋点
     */
    private void trackButton(String buttonName, String buttonFunction) {
        trackButton(buttonName, buttonFunction, null);
    }

    /**
     * The two-argument form passes no dialog name, so page_type keeps the main-page value. A
     * non-empty dialogName adds dialog_name and overwrites page_type with the dialog-page value.
     */
    private void trackButton(String buttonName, String buttonFunction, String dialogName) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("page_type", "主页");
        extra.put("button_name", buttonName);
        extra.put("button_function", buttonFunction);
        if (!TextUtils.isEmpty(dialogName)) {
            extra.put("dialog_name", dialogName);
            extra.put("page_type", "弹窗页");
        }
        BiAction.reportClickEvent(extra);
    }
}
