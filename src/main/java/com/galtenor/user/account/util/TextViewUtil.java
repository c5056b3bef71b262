/*
 * Puts an AgreementText on a TextView and makes its links tappable.
 */
package com.galtenor.user.account.util;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.galtenor.user.account.agreement.AgreementText;

public class TextViewUtil {

    public static void setClickableAgreement(
            TextView textView, AgreementText byFun
    ) {
        // 点击后高亮背景的颜色设置
        textView.setHighlightColor(textView.getContext().getResources()
                .getColor(android.R.color.transparent));
        // getSpannable is cached, so repeated calls reuse the first build.
        textView.setText(byFun.getSpannable(textView.getContext()));
        // Without LinkMovementMethod, the ClickableSpan onClick handlers would never fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
