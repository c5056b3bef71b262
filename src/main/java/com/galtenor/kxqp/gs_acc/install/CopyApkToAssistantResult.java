package com.galtenor.kxqp.gs_acc.install;

/**
 * What PlatSdkHelper.copyApkToAssistant hands back: the APK path to install from, the result code
 * (1 success, negative on failure), the install position and the install flags.
 */
public class CopyApkToAssistantResult {
    private String filePath;
    private int code;
    private int positionFlag;
    private int flag;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getPositionFlag() {
        return positionFlag;
    }

    public void setPositionFlag(int positionFlag) {
        this.positionFlag = positionFlag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
