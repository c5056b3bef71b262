package com.galtenor.kxqp.download.bean;

import java.io.IOException;
import java.io.InputStream;

/** One file of a (split) APK install: its name, length and contents. */
public interface FileDescriptor {
    String name();

    long length();

    InputStream open() throws IOException;
}
