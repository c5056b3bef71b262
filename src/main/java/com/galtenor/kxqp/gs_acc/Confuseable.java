/*
 * Interface whose two methods each take a message and a key.
 */
package com.galtenor.kxqp.gs_acc;

public interface Confuseable {
    void encrypt(String msg, String key);
    void decode(String msg, String key) ;
}
