/*
 * Accumulates elapsed time for a tagged duration across running spans. startTime marks the start
 * of the current span and is -1 when paused. pause adds the span to accumulatedDuration and resets
 * startTime.
 */
package com.bytedance.identity;

import android.os.SystemClock;
import com.bytedance.applog.log.AppLogger;
import com.bytedance.applog.log.Logger;

public final class DurationTimer {
    public final String tag;
    public final Logger eventLogger;
    
    public long startTime = -1;
    public long accumulatedDuration = 0;

    public DurationTimer(AppLogger eventLogger, String tag) {
        this.eventLogger = eventLogger;
        this.tag = tag;
    }

    public final void pause(long currentTime) {
        // Non-positive times, or a timer that is not running, make pause a no-op, so a second
        // pause adds nothing.
        if (currentTime > 0 && startTime > 0) {
            final Logger eventLogger = this.eventLogger;
            if (eventLogger != null) {
                eventLogger.log(4, "[DurationEvent:{}] Pause at:{}", new Object[]{tag, Long.valueOf(currentTime)});
            }
            // A time not after the start is replaced by the current clock
            if (currentTime <= startTime) {
                currentTime = SystemClock.elapsedRealtime();
            }
            accumulatedDuration += (currentTime - startTime);
            startTime = -1;
        }
    }
}
