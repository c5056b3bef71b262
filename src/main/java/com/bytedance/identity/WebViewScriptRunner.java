/*
 * Runnable that, when run, hands the picker target's payload to WebViewUtils.load for the given
 * WebView. The payload is read at run time, not at construction.
 */
package com.bytedance.identity;

import android.webkit.WebView;
import com.bytedance.applog.picker.PickerTarget;
import com.bytedance.applog.util.WebViewUtils;

public final class WebViewScriptRunner implements Runnable {

	public final PickerTarget pickerTarget;
	public final WebView webView;

	public WebViewScriptRunner(PickerTarget pickerTarget, WebView webView) {
		this.pickerTarget = pickerTarget;
		this.webView = webView;
	}

	@Override
	public final void run() {
		WebViewUtils.load(webView, pickerTarget.payload);
	}
}
