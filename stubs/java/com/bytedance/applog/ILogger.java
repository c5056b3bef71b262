// Stand-in for the AppLog SDK's log callback.
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
