// Stand-in for the AppLog SDK's app info holder (the rest of its identity package is in src/main).
package com.bytedance.identity;

import com.bytedance.applog.InitConfig;

public final class AppInfo2 {
    public final InitConfig config;

    public AppInfo2(InitConfig config) {
        this.config = config;
    }
}
