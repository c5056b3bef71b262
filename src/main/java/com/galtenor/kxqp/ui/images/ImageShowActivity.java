/*
 * Lets the user pick one image, either from folders found by an image scan or from a new camera
 * photo, and then either returns it as this activity's result or sends it through a system crop
 * activity. The grid adapter reports taps to onImageClick and asks for camera permission through
 * cameraPermissionCallback. A granted permission leads to ImageManager.takePhoto, whose result
 * comes back in onActivityResult. In crop mode the cropped file is stored as the first selected
 * image in ImageManager and decoded by ImageUtil.decodeFirstImage before the activity finishes.
 * Folder choice happens in a popup that slides up and down with translate animations, and all view
 * clicks are routed by integer tags set in initViews.
 */
package com.galtenor.kxqp.ui.images;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.gs.util.permission.PermissionUtil2;
import com.galtenor.kxqp.ui.images.adapter.FolderAdapter;
import com.galtenor.kxqp.ui.images.adapter.ImageGridAdapter;
import com.galtenor.kxqp.ui.images.bean.ImageFolder;
import com.galtenor.kxqp.ui.images.bean.ImageInformation;
import com.galtenor.kxqp.util.ToastUtil;
import com.cyreno.rapid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends FragmentActivity implements View.OnClickListener, ImageGridAdapter.OnItemClickListener, ImageScanner.ScanCallback {

    /**
     * Scanned folders, still null until onScanned runs; an empty list means the scan found
     * nothing, and showFolderPopup then only shows a toast.
     */
    private List<ImageFolder> folders;
    private ImageGridAdapter imageAdapter;
    private GridView imageGrid;
    private PopupWindow popupWindow;
    private TextView folderSelectText;
    private RelativeLayout rootLayout;
    private RelativeLayout bottomSelector;
    private FrameLayout frameLayout;
    /**
     * Set when the slide-out starts and cleared by the delayed runnable in dismissFolderPopup, or
     * at once when there is no popup to close.
     */
    private boolean isDismissing = false;  //为防止动画未执行完就被清理，设置个标志位
    private boolean needCrop;
    /**
     * Index of the folder that onScanned loads into the grid; it must be below the folder count
     * when any folders exist. Being static, one value is shared by every instance of this
     * activity.
     */
    public static int currentFolder = 0;
    /**
     * Absolute path of the crop output file. startCrop sets it, and the FLAG_CROP_FULL branch of
     * onActivityResult reads it back, because the crop intent asks for no returned data.
     */
    private String photoPath;

    private Context activityContext;

    private ImageView backButton;

    private ImageManager imageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_image_show);
        initViews();
        initData();
    }


    protected void initViews() {
        // False unless the caller sets it; ImageUtil.openImagePicker sets it to true.
        needCrop = getIntent().getBooleanExtra("needCrop", false);
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Each clickable view gets one of the FIELD_ constants as its tag, and onClick parses the
        // tag back to an int to choose the action.
        backButton.setTag(FIELD_BACK);
        backButton.setOnClickListener(this);
        imageGrid = (GridView) findViewById(R.id.gv_image_show);
        folderSelectText = (TextView) findViewById(R.id.tv_folder_select);
        folderSelectText.setTag(FIELD_FOLDER_SELECT);
        folderSelectText.setOnClickListener(this);
        // The root, bottom selector and background frame are all clickable so that a tap on any of
        // them closes the folder popup.
        rootLayout = (RelativeLayout) findViewById(R.id.activity_image_show);
        rootLayout.setTag(FIELD_ROOT_LY);
        rootLayout.setOnClickListener(this);
        bottomSelector = (RelativeLayout) findViewById(R.id.rl_bottom_selector);
        bottomSelector.setTag(FIELD_FOLDER_LY);
        bottomSelector.setOnClickListener(this);
        frameLayout = (FrameLayout) findViewById(R.id.fl_bg);
        frameLayout.setTag(FIELD_FRAME_LY);
        frameLayout.setOnClickListener(this);
    }

    protected void initData() {
        imageManager = ImageManager.getInstance();
        imageManager.reset();
        // The adapter starts with no images, and it is attached to the grid only in onScanned,
        // after the images are known.
        imageAdapter = new ImageGridAdapter(this, null);
        // Passed to the adapter so that it can start the camera permission dialog on its side.
        imageAdapter.setPermissionCallback(cameraPermissionCallback);
        // No reference to the scanner is kept; the activity passes itself as the ScanCallback, so
        // the results are handled in onScanned.
        new ImageScanner(this, null, this);
    }

    /**
     * Builds a new popup listing the folders, anchors it below the bottom selector and slides it
     * in from the bottom of the screen. A second call while it is showing does nothing.
     */
    private void showFolderPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        if (rootLayout != null) {
            // With the root clickable, a tap outside the popup reaches onClick as FIELD_ROOT_LY
            // and closes the popup.
            rootLayout.setClickable(true);
        }

        if (folders != null && folders.size() == 0) {
            String noPhotoTip = getResources().getString(R.string.no_image_photos);
            if (!TextUtils.isEmpty(noPhotoTip)) {
                ToastUtil.showToast(activityContext,noPhotoTip);
            }

            return;
        }

        if (frameLayout != null) {
            // The background frame becomes visible behind the popup; it is hidden again when the
            // dismiss runnable runs.
            frameLayout.setVisibility(View.VISIBLE);
        }

        View contentView = LayoutInflater.from(activityContext).inflate(R.layout.window_image_folder_ly, null, false);
        final ListView listView = (ListView) contentView.findViewById(R.id.lv_image_folder);
        FolderAdapter adapter = new FolderAdapter((Activity) activityContext, folders);
        listView.setAdapter(adapter);
        // Two thirds of the screen height, with integer division first: 1920 px gives 1920 / 3 * 2
        // = 1280.
        int height = activityContext.getResources().getDisplayMetrics().heightPixels / 3 * 2;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // As the popup is not focusable, the back key reaches the activity, and handleBack then
        // closes the popup first.
        popupWindow.setFocusable(false);
        popupWindow.showAsDropDown(bottomSelector);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label shows the folder name and its image count, such as "Camera (12)".
                folderSelectText.setText(imageManager.getFolders().get(position).name + " (" + imageManager.getFolders().get(position).images.size() + ")");

                imageAdapter.setImages(folders.get(position).images);
                if (null != popupWindow && popupWindow.isShowing()) {
                    dismissFolderPopup();
                }
            }
        });

        WindowManager windowManager = (WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE);
        // Screen height minus the natural height of the bottom selector; with 1920 and 120 the
        // popup starts 1800 px below its resting place.
        int tempHeight = windowManager.getDefaultDisplay().getHeight() - measureHeight(bottomSelector);
        android.util.Log.d(TAG, "tempHeight = " + tempHeight);
        Animation animation = createInAnimation(activityContext, tempHeight);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                android.util.Log.d(TAG, "inAnimation start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                android.util.Log.d(TAG, "inAnimation end");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation is attached to the content view and then started, so the list slides in as
        // the popup appears.
        popupWindow.getContentView().setAnimation(animation);
        animation.start();
    }

    /**
     * Slides the popup out and dismisses it only after the animation, so the list is not removed
     * halfway through its motion.
     */
    private void dismissFolderPopup() {
        // Taps that arrive during the 500 ms slide-out are ignored, so no second animation or
        // dismiss is queued.
        if (isDismissing) return;
        isDismissing = true;
        WindowManager windowManager = (WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE);
        int tempHeight = windowManager.getDefaultDisplay().getHeight() - measureHeight(bottomSelector);
        android.util.Log.d(TAG, "dismissPopupWindow tempHeight = " + tempHeight);
        if (popupWindow != null && popupWindow.isShowing()) {

            Animation animation = createOutAnimation(activityContext, tempHeight);
            android.util.Log.d(TAG, "outAnimation Start");
            popupWindow.getContentView().startAnimation(animation);

            // The 500 ms delay equals the animation duration, and fillAfter holds the list at its
            // end position until the popup is dismissed.
            popupWindow.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.util.Log.d(TAG, "onAnimationEnd");
                    if (frameLayout != null) {
                        frameLayout.setVisibility(View.GONE);
                    }

                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (rootLayout != null) {
                        rootLayout.setClickable(false);
                    }
                    isDismissing = false;
                }
            }, 500);

        } else {
            android.util.Log.d(TAG, "mPopupWindow is null nor mPopupWindow is not showing");
            isDismissing = false;
        }

    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the view's natural height and does not
     * depend on a finished layout pass.
     */
    private int measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Moves the view in Y from tempHeight to 0 over 500 ms; fillAfter keeps the end position once
     * the animation finishes.
     */
    private Animation createInAnimation(Context context, int tempHeight) {
        AnimationSet set = new AnimationSet(context, null);
        set.setFillAfter(true);
        TranslateAnimation animation = new TranslateAnimation(0, 0, tempHeight, 0);

        animation.setDuration(500);
        set.addAnimation(animation);
        return set;
    }

    /**
     * The reverse of createInAnimation: Y moves from 0 down to tempHeight over 500 ms and stays
     * there.
     */
    private Animation createOutAnimation(Context context, int tempHeight) {
        AnimationSet set = new AnimationSet(context, null);
        set.setFillAfter(true);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, tempHeight);

        animation.setDuration(500);
        set.addAnimation(animation);
        return set;
    }


    /**
     * Stores the scan result in this activity and in ImageManager and fills the grid with the
     * folder at currentFolder. It sets the label to the user_all_images text with that folder's
     * count, or 0 when nothing was found. The click listener and the grid adapter are set only
     * here, so the grid stays empty until the scan returns.
     */
    @Override
    public void onScanned(List<ImageFolder> folders) {

        this.folders = folders;
        int imageCount = 0;
        imageManager.setFolders(folders);

        if (folders.size() == 0) {
            imageAdapter.setImages((ArrayList<ImageInformation>) null);
        } else {
            imageAdapter.setImages(folders.get(currentFolder).images);
            imageCount = folders.get(currentFolder).images.size();
        }
        folderSelectText.setText(String.format(getResources().getString(R.string.user_all_images), imageCount));
        imageAdapter.setItemClickListener(ImageShowActivity.this);
        imageGrid.setAdapter(imageAdapter);
    }


    @Override
    public void onImageClick(View view, ImageInformation imageInformation, int position) {
        if (!needCrop) {
            returnResult(imageInformation);
        } else {
            startCrop(imageInformation.path, this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            ImageManager.notifyGallery(activityContext, imageManager.getPhotoFile());
            ImageInformation info = new ImageInformation();
            info.path = imageManager.getPhotoFile().getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight and returns no bitmap, so the full
            // photo is not loaded into memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(info.path, options);
            info.width = options.outWidth;
            info.height = options.outHeight;
            if (!needCrop) {
                returnResult(info);
            } else {
                startCrop(info.path, (Activity) activityContext);
            }
        }
        if (requestCode == FLAG_CROP_FULL && resultCode == Activity.RESULT_OK) {
            ImageInformation info = new ImageInformation();
            info.path = photoPath;
            // Stored at position 0 because decodeFirstImage decodes only the first selected image.
            imageManager.addSelectedImage(0, info, true);
            ImageUtil.getInstance().decodeFirstImage();
            finish();
        }
    }

    /**
     * Puts the ImageInformation into a Bundle under "image" and that Bundle into an extra also
     * named "image". The result code is 1, not Activity.RESULT_OK, so callers must test for 1.
     */
    private void returnResult(ImageInformation imageInformation) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", imageInformation);
        intent.putExtra("image", bundle);
        setResult(1, intent);
        finish();
    }

    /**
     * Creates a cache file named after the current time in milliseconds to receive the crop
     * output, and asks for a square 400 x 400 JPEG written to that file. If no activity handles
     * the crop action, the uncropped image is used instead.
     */
    public void startCrop(String path, Activity activity) {
        File file = new File(ImageUtil.getCacheRoot(activity) + "/" + System.currentTimeMillis() + ".jpg");

        photoPath = file.getAbsolutePath();
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            // getUriForFile needs a FileProvider declared with this exact authority, package name
            // plus ".fileProvider", or it throws.
            outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        } else {
            outputUri = Uri.fromFile(file);
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop input is the image's MediaStore content Uri, which getImageContentUri looks up
        // or inserts.
        intent.setDataAndType(ImageUtil.getImageContentUri(new File(path), activity), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Permission on the output Uri has to be in place before the crop activity starts, or it
        // cannot write the result file.
        grantCropUriPermission(intent, outputUri);
        try {
            startActivityForResult(intent, FLAG_CROP_FULL);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // No crop app is available, so the picked image is delivered uncropped.
            ImageInformation info = new ImageInformation();
            info.path = path;
            imageManager.addSelectedImage(0, info, true);
            ImageUtil.getInstance().decodeFirstImage();
            finish();
        }
    }

    /**
     * From Android N on, the output Uri is a content Uri carried in an extra, and grant flags on
     * the intent cover only its data and ClipData. So every package that resolves the crop intent
     * gets an explicit read and write grant. Older versions use a file Uri and just set the flags.
     */
    private void grantCropUriPermission(Intent intent, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0以上,给每个能处理裁剪的应用授予Uri读写权限
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back first closes an open folder popup; only when none is showing does it finish the
     * activity.
     */
    private void handleBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissFolderPopup();
        } else {
            finish();
        }
    }

    /**
     * Shows an explanatory dialog for the camera permission, and the runnable then asks the system
     * for CAMERA with request code 0, which onRequestPermissionsResult handles.
     */
    private final PermissionUtil2.OnFinishListener cameraPermissionCallback = new PermissionUtil2.OnFinishListener() {
        @Override
        public void onFinish() {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    android.util.Log.d(TAG, "request CAMERA Permission.");
                    ActivityCompat.requestPermissions(ImageShowActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            0);
                }
            };
            PermissionUtil2.PermissionItem permissionItem = new PermissionUtil2.PermissionItem();
            permissionItem.title = getString(R.string.necessary_permission_to_take_pic);
            permissionItem.content = getString(R.string.camera_permission_content);
            permissionItem.name = getString(R.string.camera_permission);
            permissionItem.key = Manifest.permission.CAMERA;
            PermissionUtil2.showPermissionDialog(ImageShowActivity.this, r, permissionItem);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = PermissionUtil2.hasCameraPermission(activityContext);
        boolean doNotKnow = PermissionUtil2.shouldShowCameraRationale(activityContext);
        android.util.Log.d(TAG, "onRequestPermissionsResult: rationale:" + doNotKnow);
        switch (requestCode) {
            case 0:
                //不在提醒
                if (!granted && !doNotKnow) {
                    PermissionUtil2.openAppSettings(activityContext);
                } else {
                    if (granted) {
                        ImageManager imageManager = ImageManager.getInstance();
                        imageManager.takePhoto(ImageShowActivity.this, FLAG_TAKE_PHOTO);
                    } else {
                        Toast.makeText(activityContext, R.string.please_granted_camera_permission_for_normal_fun, Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }

        int fieldId = Integer.parseInt(tag.toString());
        switch (fieldId) {
            case FIELD_BACK:
                handleBack();
                break;
            case FIELD_FOLDER_SELECT:
                showFolderPopup();
                break;
            // All three backdrop views close the folder popup.
            case FIELD_ROOT_LY:
            case FIELD_FOLDER_LY:
            case FIELD_FRAME_LY:
                dismissFolderPopup();
                break;
        }
    }

    /**
     * The two request codes must differ so onActivityResult can tell a camera result from a crop
     * result. The FIELD_ values must stay distinct and match the cases in onClick.
     */
    private static final String TAG = "ImageShowActivity";
    //拍照请求码
    public static final int FLAG_TAKE_PHOTO = 1001;
    //裁剪请求码
    private static final int FLAG_CROP_FULL = 1006;
    //finish
    private static final int FIELD_BACK = 0;
    //folder select
    private static final int FIELD_FOLDER_SELECT = 1;
    //根布局
    private static final int FIELD_ROOT_LY = 2;
    //文件夹布局
    private static final int FIELD_FOLDER_LY = 3;
    //背景
    private static final int FIELD_FRAME_LY = 4;
}
