// Stand-in for the AppLog SDK's upload encryptor.
package com.bytedance.applog.encryptor;

public interface IEncryptor {
    byte[] encrypt(byte[] data, int encryptType);
}
