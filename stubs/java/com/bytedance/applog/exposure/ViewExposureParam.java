// Stand-in for the AppLog SDK's view exposure parameter.
package com.bytedance.applog.exposure;

public class ViewExposureParam {
}
