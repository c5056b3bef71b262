/*
 * Checked exception that carries either the default message "interval abort!" or a message
 * supplied by the caller.
 */
package com.galtenor.kxqp.gs_acc.launch;

public class IntervalAbortException extends Exception{
    public IntervalAbortException() {
        super("interval abort!");
    }

    public IntervalAbortException(String message) {
        super(message);
    }
}
