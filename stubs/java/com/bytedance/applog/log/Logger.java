// Stand-in for the AppLog SDK's internal logger.
package com.bytedance.applog.log;

public interface Logger {
    void log(int level, String format, Object[] args);
}
