// Stand-in for the AppLog SDK's picker target: the script to load into a web view.
package com.bytedance.applog.picker;

public class PickerTarget {
    public String payload;
}
