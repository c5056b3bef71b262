package com.galtenor.kxqp.download.bean;

import java.io.IOException;
import java.io.InputStream;

/** The APKs of one install session, walked one at a time with nextApk. */
public interface ApkSource {
    boolean nextApk();

    InputStream openApkInputStream() throws IOException;

    long getApkLength();

    String getApkName();
}
