package com.mibelor.permissions

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat

object ResourceHelper {
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun getString(context: Context, id: Int, vararg args: Any?): String = context.getString(id, *args)

    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun inflate(context: Context, layout: Int, parent: ViewGroup?, attach: Boolean): View =
        LayoutInflater.from(context).inflate(layout, parent, attach)
}
