/*
 * Extends DownBean with version, size, file, type, index, naming, URL and checksum fields. The
 * constructor fills only downloadUrl, size and filePath from the DownloadFileInfo. All other added
 * fields keep their defaults until set.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.android.app.network.multi.down.bean.DownBean;
import com.android.app.network.multi.down.bean.DownloadFileInfo;

public class DownBean2 extends DownBean {
    public long versionCode;
    public long size;
    public String filePath;
    public int type;
    public int index;
    public String name;
    public String downloadUrl2;
    public String packageName;
    public String downloadUrl;
    public String md5;

    /**
     * super(fileInfo) must run first, as Java requires. The three fields are then copied from
     * fileInfo, so later changes to fileInfo do not update them.
     */
    public DownBean2(DownloadFileInfo fileInfo) {
        super(fileInfo);
        downloadUrl = fileInfo.url;
        size = fileInfo.size;
        filePath = fileInfo.filePath;
    }
}
