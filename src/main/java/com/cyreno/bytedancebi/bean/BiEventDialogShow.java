/*
 * Dialog display event that adds the dialog's type, content and name, a toast name and a button
 * function to the shared app fields, all as strings.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

/**
 * 记录弹窗展示情况
 *
 */
public class BiEventDialogShow extends AppBaseInfo {
    public String is_daimlow_skip;
    public String dialog_type;//弹窗类型
    public String dialog_content;//弹窗内容
    public String toast_name;//提示名称
    public String dialog_name;//弹窗名称
    public String button_function;//按钮功能
}
