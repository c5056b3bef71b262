package com.android.app.network.multi.down.check;

import android.text.TextUtils;

import com.android.app.network.multi.down.FileChecker;
import com.android.app.network.multi.down.bean.DownBean;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The MD5 check: the file's digest must equal the download's md5; a download without one passes.
 */
public class DefaultChecker implements FileChecker {

    public String getCheckType() {
        return "md5";
    }

    @Override
    public boolean checkFile(DownBean bean, String path) {
        return checkFileMd5(bean, path);
    }

    public boolean checkFileMd5(DownBean bean, String filePath) {
        String md5 = bean.mDownInfo.md5;
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(fileMd5(filePath));
    }

    public static String fileMd5(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) digest.update(buffer, 0, len);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
