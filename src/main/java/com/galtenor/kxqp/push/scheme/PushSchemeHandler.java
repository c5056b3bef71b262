package com.galtenor.kxqp.push.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zero.support.core.AppContextHolder;

/** Links of a scheme that one of the app's own pages declares (other than web and intent links). */
public class PushSchemeHandler {

    public static boolean isSupported(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || scheme.startsWith("http") || scheme.equals("intent")) {
            return false;
        }
        Context context = AppContextHolder.getContext();
        return !context.getPackageManager().queryIntentActivities(view(context, uri), 0).isEmpty();
    }

    public static void handle(Context context, String url) {
        Intent intent = view(context, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent view(Context context, Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
    }
}
