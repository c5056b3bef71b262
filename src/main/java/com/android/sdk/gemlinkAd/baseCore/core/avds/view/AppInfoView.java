/*
 * Shows an app's developer, version, permission, privacy and function entries from an inflated
 * layout, hiding each row whose text is empty. updateData binds every row, sets divider and
 * container visibility from which rows have content, and stores two flags. setAppInfoListener
 * later reads those flags to decide the whole view's visibility, so it should run after
 * updateData. Permission and privacy taps go to the registered listener, while function taps open
 * the text as a link in an in-app web page.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sdk.gemlinkAd.baseCore.AppendLogUtil;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.IPrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.ui.WebViewActivity;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

/**
 * <p>adInfo 视图View</p>
 */
public class AppInfoView extends LinearLayout {

    /**
     * Receives the raw permission or privacy string bound to the tapped row.
     */
    public interface OnAppInfoClickListener{
        void onPermissionClick(String content);

        void onPrivacyClick(String content);
    }
    public OnAppInfoClickListener appInfoListener;

    /**
     * Static, so it applies to every instance; when true, the developer row also shows the app
     * name before the developer.
     */
    public static boolean isShowAppName = false;
    public TextView developerView;
    public TextView versionView;
    public TextView permissionView;
    public TextView privacyView;
    public TextView functionView;
    public View containerView;
    public View versionDivider;
    public View permissionDivider;
    public View functionDivider;

    /**
     * Result of the last bindDeveloperInfo call; false until updateData runs.
     */
    public boolean hasDeveloperInfo;

    /**
     * 是否拥有合规信息
     */
    public boolean hasAnyInfo;

    public AppInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public AppInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AppInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Logs the tapped text, then forwards it only when a listener is registered; the clicked view
     * is not used.
     */
    private void onPermissionTextClick(String content, View view) {
        AnyLogUtil.e("AppInfoView","permission:" + content);
        if (appInfoListener != null) {
            appInfoListener.onPermissionClick(content);
        }
    }
    private void onPrivacyTextClick(String content, View view) {
        AnyLogUtil.e("AppInfoView","privacy:" + content);
        if (appInfoListener != null) {
            appInfoListener.onPrivacyClick(content);
        }
    }

    /**
     * Unlike permission and privacy, function taps bypass the listener and open the text as a web
     * link.
     */
    private void onFunctionTextClick(String content, View view) {
        AnyLogUtil.e("AppInfoView","permission:" + content);
        showContentInWeb(getContext(),content);
    }

    public static void showContentInWeb(Context context, String link){
        // Empty text and the literal string "null" open nothing; exceptions from the launch are
        // printed and not propagated.
        if(TextUtils.isEmpty(link) || "null".equals(link)){
            return;
        }
        try {
            WebViewActivity.launch(context, link);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Views missing from the inflated layout come back null; every bind method checks for that and
     * then only skips the UI update.
     */
    public final void initViews(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(AdResourceIds.LayoutIds.appInfo, this);
        developerView = findViewById(AdResourceIds.ViewIds.appInfoDeveloper);
        versionView = findViewById(AdResourceIds.ViewIds.appInfoVersion);
        permissionView = findViewById(AdResourceIds.ViewIds.appInfoPermission);
        privacyView = findViewById(AdResourceIds.ViewIds.appInfoPrivacy);
        containerView = findViewById(AdResourceIds.ViewIds.appInfoContainer);
        versionDivider = findViewById(AdResourceIds.ViewIds.appInfoVersionDivider);
        permissionDivider = findViewById(AdResourceIds.ViewIds.appInfoPermissionDivider);
        functionView = findViewById(AdResourceIds.ViewIds.appInfoFunction);
        functionDivider = findViewById(AdResourceIds.ViewIds.appInfoFunctionDivider);
    }

    /**
     * privacyInfo must be non-null. Example with isShowAppName true, app name A and developer D:
     * the text is appNamePrefix + A + two tabs + developerPrefix + D. The row hides when the
     * developer is empty, even if an app name exists, and only the developer decides the return
     * value.
     */
    public final boolean bindDeveloperInfo(IPrivacyInfo privacyInfo) {
        String developer = privacyInfo.getDeveloper();
        String appName = privacyInfo.getAppName();
        boolean isDeveloperExist = !TextUtils.isEmpty(developer);
        boolean isAppName = !TextUtils.isEmpty(appName);
        if (developerView != null) {
            developerView.setVisibility(isDeveloperExist ? VISIBLE : GONE);
            String info = getContext().getString(AdResourceIds.StringIds.developerPrefix);
            String appNameString =  getContext().getString(AdResourceIds.StringIds.appNamePrefix);
            String nameString = (isShowAppName && isAppName) ? appNameString + appName+"\t\t" : "";
            String developerString = isDeveloperExist ? info + developer : "";
            developerView.setText(nameString + developerString);
        }
        return isDeveloperExist;
    }

    public final boolean bindVersionInfo(String version) {
        boolean isVersionExist = !TextUtils.isEmpty(version);
        if (versionView != null) {
            versionView.setVisibility(isVersionExist ? VISIBLE : GONE);
            versionView.setText(isVersionExist ? getContext().getString(AdResourceIds.StringIds.versionPrefix) + version : "");
        }
        return isVersionExist;
    }

    public final boolean bindPermissionInfo(String permission) {
        boolean isPermissionExist = !TextUtils.isEmpty(permission);
        if (permissionView != null) {
            permissionView.setVisibility(isPermissionExist ? VISIBLE : GONE);
            // The underline bit is ORed in on every bind, so repeated binds keep it set and never
            // clear it.
            permissionView.getPaint().setFlags(permissionView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // A null listener on empty text removes any click handler left by an earlier bind.
            permissionView.setOnClickListener(isPermissionExist ? view -> onPermissionTextClick(permission, view) : null);
        }
        return isPermissionExist;
    }

    public final boolean bindFunctionInfo(String function) {
        boolean isPrivacyExist = !TextUtils.isEmpty(function);
        if (functionView != null) {
            functionView.setVisibility(isPrivacyExist ? VISIBLE : GONE);
            functionView.getPaint().setFlags(functionView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            functionView.setOnClickListener(isPrivacyExist ? view -> onFunctionTextClick(function, view) : null);
        }
        return isPrivacyExist;
    }

    public final boolean bindPrivacyInfo(String privacy) {
        boolean isPrivacyExist = !TextUtils.isEmpty(privacy);
        if (privacyView != null) {
            privacyView.setVisibility(isPrivacyExist ? VISIBLE : GONE);
            privacyView.getPaint().setFlags(privacyView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            privacyView.setOnClickListener(isPrivacyExist ? view -> onPrivacyTextClick(privacy, view) : null);
        }
        return isPrivacyExist;
    }

    public void updateData(IPrivacyInfo privacyInfo) {
        AnyLogUtil.d("AppInfoView", "updateData: " + privacyInfo + ", " + this);
        hasDeveloperInfo = bindDeveloperInfo(privacyInfo);
        // Only the PrivacyInfo implementation carries function text; other IPrivacyInfo types
        // leave the function row hidden.
        String function = (privacyInfo instanceof PrivacyInfo)?((PrivacyInfo)privacyInfo).getFunction():null;
        String version = privacyInfo.getVersion();
        String permission = privacyInfo.getPermission();
        String privacy = privacyInfo.getPrivacy();
        boolean hasVersion = bindVersionInfo(version);
        boolean hasPrivate = bindPrivacyInfo(privacy);
        boolean hasPermission = bindPermissionInfo(permission);
        boolean hasFunction = bindFunctionInfo(function);

        // The version divider shows only between a present version and at least one of privacy or
        // permission. The permission divider needs both privacy and permission, and the function
        // divider follows the function row alone.
        if (versionDivider != null) {
            int isVisible = GONE;
            if (hasVersion && (hasPrivate || hasPermission)) {
                isVisible = VISIBLE;
            }
            versionDivider.setVisibility(isVisible);
        }
        if (permissionDivider != null) {
            int isVisible = GONE;
            if (hasPrivate && hasPermission) {
                isVisible = VISIBLE;
            }
            permissionDivider.setVisibility(isVisible);
        }
        if (functionDivider != null) {
            int isVisible = GONE;
            if (hasFunction) {
                isVisible = VISIBLE;
            }
            functionDivider.setVisibility(isVisible);
        }
        // Developer info is kept out of this flag; the container below needs both.
        hasAnyInfo = hasPermission || hasVersion || hasPrivate|| hasFunction;
        AppendLogUtil.appendAndLog(new StringBuilder("updateData: ").append(hasAnyInfo).append(", "), hasDeveloperInfo, "AppInfoView");
        if (containerView != null) {
            int isVisible = GONE;
            // Example: a developer plus only a version gives hasAnyInfo true and a visible
            // container; an empty developer hides the container whatever else exists.
            if (hasDeveloperInfo && hasAnyInfo) {
                isVisible = VISIBLE;
            }
            containerView.setVisibility(isVisible);
        }

    }

    public void setAppInfoListener(OnAppInfoClickListener listener) {
        this.appInfoListener = listener;
        // 无任何信息时设为 INVISIBLE（占位但不可见）
        int visibility = INVISIBLE;
        // Uses the flags from the most recent updateData; if it is called before any update, both
        // are false and the view stays INVISIBLE.
        if (hasDeveloperInfo || hasAnyInfo) {
            visibility = VISIBLE;
        }

        setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Alpha 0x33 gives a mostly transparent black backdrop; an INVISIBLE result leaves the
            // background untouched.
            setBackgroundColor(Color.parseColor("#33000000"));
        }
    }
}
