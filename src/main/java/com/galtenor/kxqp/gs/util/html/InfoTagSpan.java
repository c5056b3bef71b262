/*
 * Makes the text of an info tag clickable and colours it. A click with type "1" and both
 * miniprogramid and deeplink set opens a mini program through SupportChecker, using a jump URL
 * built from deeplink. If either attribute is missing, a parameter-error toast appears instead,
 * and any other type does nothing.
 */
package com.galtenor.kxqp.gs.util.html;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galtenor.kxqp.support.check.SupportChecker;
import com.galtenor.kxqp.wxjump.WxAssistantJump;
import com.cyreno.rapid.R;

import java.util.HashMap;

/**
 * <info
 * key="value"
 * ...
 * ></info>
 */
public class InfoTagSpan extends ClickableSpan {


    protected HashMap<String, String> mAttributes;
    private final Context context;

    public InfoTagSpan(HashMap<String, String> attributes, Context context) {
        super();
        mAttributes = attributes;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The colour is set after super so it replaces the link colour that ClickableSpan applies,
        // while keeping its underline.
        ds.setColor(ContextCompat.getColor(context, R.color.main_color));//设置文本颜色
    }


    /**
     * Returns an empty string, never null, when the attribute is absent or empty.
     */
    public String getDeeplink() {
        String deeplink = "";
        if (mAttributes != null && !TextUtils.isEmpty(mAttributes.get("deeplink"))) {
            deeplink = mAttributes.get("deeplink");
        }
        return deeplink;
    }


    @Override
    public void onClick(View widget) {
        Log.d("InfoTagSpan", "onClick: mAttributes:" + mAttributes);
        if (mAttributes != null && mAttributes.size() > 0) {
            String type = mAttributes.get("type");
            // Only type "1" is handled; TextUtils.equals also tolerates a missing type, which
            // simply does nothing.
            if (TextUtils.equals(type, "1")) {
                String miniprogramid = mAttributes.get("miniprogramid");
                String deeplink = mAttributes.get("deeplink");
                // Both values are required; the third argument passed to buildJumpUrl is always an
                // empty string.
                if (!TextUtils.isEmpty(miniprogramid) && !TextUtils.isEmpty(deeplink)) {
                    SupportChecker.openMiniProgram(context, miniprogramid, WxAssistantJump.INSTANCE.buildJumpUrl(context, deeplink, ""));
                } else {
                    Toast.makeText(context, R.string.params_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
