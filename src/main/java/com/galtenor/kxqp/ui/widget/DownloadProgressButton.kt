package com.galtenor.kxqp.ui.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The download button of the details page's title bar: a ProgressView with its label and fill.
 */
class DownloadProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ProgressView(context, attrs, defStyleAttr)
