package com.android.staticslio.connect;

import android.content.Context;

import com.android.staticslio.bean.BaseBean;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** Posts a bean and the beans chained to it, one record a line, to the address of its function id. */
public class UploadConnectHandle extends BaseConnectHandle {
    private boolean sent;

    public UploadConnectHandle(Context context) {
        super(context);
    }

    /** True when the server took the records. */
    public boolean send(BaseBean bean) {
        sent = false;
        connection = null;
        execute(bean);
        return sent;
    }

    @Override
    public void writeData(BaseBean bean) throws Throwable {
        try {
            OutputStream out = connection.getOutputStream();
            out.write(buildRequestBody(bean).toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            sent = true;
        } finally {
            connection.disconnect();
        }
    }
}
