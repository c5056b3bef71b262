/*
 * Dialog or toast display event bean. Its extra fields are plain strings added to the inherited
 * ones.
 */
package com.mibelor.bytedancebi.bean;

import com.mibelor.bytedancebi.base.AppBaseInfo;

public class BiEventDialogShow extends AppBaseInfo {

    public String dialog_name;
    public String dialog_type;
    public String dialog_content;
    public String button_function;

    public String toast_name;

    public String is_daimlow_skip;

}
