package com.galtenor.user.account.callback;

/** The EventLogger that ActivityLogin was started with. */
public class EventLoggerHolder {
    private static EventLogger logger;

    public static EventLogger getLogger() {
        return logger;
    }

    public static void setLogger(EventLogger eventLogger) {
        logger = eventLogger;
    }
}
