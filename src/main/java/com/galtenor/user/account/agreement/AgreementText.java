/*
 * Builds the agreement sentence shown at sign-in as a SpannableString with two tappable links, at
 * most once per instance. getSpannable builds it lazily through buildText and caches the result in
 * text, so later calls return the same object and ignore their context argument. buildText fills
 * string resources with the app label from getAppName. It then attaches a ClickableSpan over each
 * link, and each span opens an activity in the app's own package with an src extra of 0 or 1.
 */
package com.galtenor.user.account.agreement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galtenor.user.account.ResourceIds;

public class AgreementText {

    /**
     * Cached result; it stays null until the first getSpannable call fills it.
     */
    private SpannableString text = null;

    public AgreementText() {
    }

    /**
     * The context from the first call is the one the click handlers capture, because later calls
     * return the cached text.
     */
    public SpannableString getSpannable(final Context context) {
        if (text == null) {
            buildText(context);
        }
        return text;
    }

    private void buildText(final Context context) {
        String appNo = context.getResources().getString(ResourceIds.StringIds.agreementTextFormat);
        // Falls back to the defaultAppName resource when the label lookup fails.
        String appName = getAppName(context);
        if (appName == null) {
            appName = context.getResources().getString(ResourceIds.StringIds.defaultAppName);
        }
        String agreement = context.getResources().getString(ResourceIds.StringIds.agreementLinkFormat);
        agreement = String.format(agreement, appName);
        String privacyPolicy = context.getResources().getString(ResourceIds.StringIds.privacyLinkFormat);
        privacyPolicy = String.format(privacyPolicy, appName);
        // The outer format takes two arguments: the agreement link text, then the privacy link
        // text, each already filled with the app name.
        appNo = String.format(appNo, agreement, privacyPolicy);

        final SpannableString spannableString = new SpannableString(appNo);

        // The span starts at the indexOf result and covers the agreement text's length. The bounds
        // check skips the span when start is negative or falls on the last character.
        int start = appNo.indexOf("");
        if (start >= 0 && start < appNo.length() - 1) {
            // 可点击的文字
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent();
                    // src 0 marks the agreement link; the privacy handler below sends 1.
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.galtenor.kxqp.ui.CommonWebActivity"));
                    intent.putExtra("src", 0);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link without an underline and in a fixed colour instead of the
                    // default link style.
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor(""));
                }
            };
            // 设置文本的可点击区域
            spannableString.setSpan(
                    clickableSpan, start, start + agreement.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }

        // Searches from the end, so the privacy span is placed by the last match rather than the
        // first.
        start = appNo.lastIndexOf("");
        if (start >= 0 && start < appNo.length() - 1) {
            // 可点击的文字
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.galtenor.kxqp.ui.CommonWebActivity"));
                    intent.putExtra("src", 1);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor(""));
                }
            };
            // 设置文本的可点击区域
            spannableString.setSpan(
                    clickableSpan, start, start + privacyPolicy.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }
        // Assigned only after both spans are attached, so the cache never holds a half-built
        // string.
        text = spannableString;
    }

    /**
     * Returns the app label of the calling package, or null for a null context or any lookup
     * failure, including a missing package.
     */
    private String getAppName(Context context) {
        if (context == null) return null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return pm.getApplicationLabel(info).toString();
        } catch (Throwable throwable) {
            return null;
        }
    }
}
