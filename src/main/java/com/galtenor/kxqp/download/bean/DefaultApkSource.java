package com.galtenor.kxqp.download.bean;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** The APKs of a list of files, in order. */
public class DefaultApkSource implements ApkSource {
    private final List<? extends FileDescriptor> files;
    private int index = -1;

    public DefaultApkSource(List<? extends FileDescriptor> files) {
        this.files = files;
    }

    @Override
    public boolean nextApk() {
        return ++index < files.size();
    }

    @Override
    public InputStream openApkInputStream() throws IOException {
        return files.get(index).open();
    }

    @Override
    public long getApkLength() {
        return files.get(index).length();
    }

    @Override
    public String getApkName() {
        return files.get(index).name();
    }
}
