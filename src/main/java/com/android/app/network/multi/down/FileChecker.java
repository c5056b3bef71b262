/*
 * Verifies a finished download at path; a false result makes onTaskComplete fail the download.
 */
package com.android.app.network.multi.down;

import com.android.app.network.multi.down.bean.DownBean;

public interface FileChecker {
    boolean checkFile(DownBean mBean, String path);
}
