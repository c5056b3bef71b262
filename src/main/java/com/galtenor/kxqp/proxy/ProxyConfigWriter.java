/*
 * Writes per-package ACL rule files under the app's ACL directory and reports their location. A
 * single shared instance is reached through getInstance. getFileName picks the file name from the
 * package and the VIP flag. Both getConfigPath and writeProxyConfig use getFileName, so a file
 * written for a given package and flag is found again with the same pair. writeProxyConfig is
 * synchronized, so two writers cannot interleave on the file.
 */
package com.galtenor.kxqp.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.app.util.PathUtil2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class ProxyConfigWriter {

    private static String configName = "GameSourceConfig";

    private ProxyConfigWriter() {
    }

    /**
     * The holder class is loaded on first use, so the instance is created then rather than when
     * this class loads.
     */
    public static ProxyConfigWriter getInstance() {
        return ProxyConfigWriter.SingletonHolder.INSTANCE;
    }

    /**
     * An empty or null package gives "dl.acl". Package "com.x" gives "dl_com.x.acl", or
     * "dl_vip_com.x.acl" with the VIP flag.
     */
    private String getFileName(String pkg, boolean isVip) {
        String name = "";
        if(TextUtils.isEmpty(pkg)) {
            name = "dl.acl";
        } else {
            if (isVip) {
                name = "dl_vip_" + pkg + ".acl";
            } else {
                name = "dl_" + pkg + ".acl";
            }
        }
        return name;
    }

    /**
     * Returns "" when no file exists, which is also the case after writeProxyConfig was given
     * three empty lists.
     */
    public String getConfigPath(Context context, String pkg, boolean isVip) {
        File file = new File(PathUtil2.getAclPath(context), getFileName(pkg, isVip));
        if(file.exists()) return file.getAbsolutePath();
        return "";
    }

    public synchronized void writeProxyConfig(
            List<String> bypassList, List<String> dlList,
            List<String> siList, Context context, String pkg, boolean isVip) {
        try {
            File file = new File(PathUtil2.getAclPath(context),
                    getFileName(pkg, isVip));

            // The old file is removed first, so three empty lists leave no file at all rather than
            // an empty one. All three lists must be non-null, since isEmpty is called on each.
            if (file.exists()) {
                file.delete();
            }

            if(bypassList.isEmpty() && dlList.isEmpty() && siList.isEmpty()) {
                return;
            }

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStreamWriter writer = new OutputStreamWriter(
                    new FileOutputStream(file), "UTF-8");
            BufferedWriter b = new BufferedWriter(writer);
            try {
            // Layout: "[proxy_all]", a blank line, then each non-empty section header followed by
            // its entries one per line. For example, bypass ["a","b"] and si ["c"] give
            // [proxy_all], a blank line, [bypass_list], a, b, [si_list], c.
            b.write("[proxy_all]");
            b.newLine();
            if(bypassList.size() > 0) {
                b.newLine();
                b.write("[bypass_list]");
                int size = bypassList.size();
                b.newLine();
                for (int i = 0; i < size; i++) {
                    b.write(bypassList.get(i));
                    // No newline follows the last entry. The next section's leading newLine ends
                    // it, and the file itself ends without a trailing newline.
                    if (i != size - 1) {
                        b.newLine();
                    }
                }
            }
            if(dlList.size() > 0) {
                b.newLine();
                b.write("[dl_list]");
                int size = dlList.size();
                b.newLine();
                for (int i = 0; i < size; i++) {
                    b.write(dlList.get(i));
                    if (i != size - 1) {
                        b.newLine();
                    }
                }
            }
            if(siList.size() > 0) {
                b.newLine();
                b.write("[si_list]");
                int size = siList.size();
                b.newLine();
                for (int i = 0; i < size; i++) {
                    b.write(siList.get(i));
                    if (i != size - 1) {
                        b.newLine();
                    }
                }
            }
            b.close();
            } catch (IOException e) {
                try {
                    b.close();
                } catch (IOException ignored) {
                }
                file.delete();
                throw e;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static class SingletonHolder {
        private static ProxyConfigWriter INSTANCE = new ProxyConfigWriter();
    }
}
