// Stand-in for the AppLog SDK's log payload type.
package com.bytedance.applog.log;

public final class LogPayload {
    public interface Provider {
        Object get();
    }
}
