package com.galtenor.kxqp.gs_acc.compat;

import android.content.Context;
import android.os.Bundle;

import com.galtenor.kxqp.gs_acc.GoogleServiceViewModel;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.helper.MainHelper;
import com.galtenor.kxqp.gs_acc.launch.CheckAPkCpu;

import java.util.List;

/**
 * google 服务架构兼容工具箱
 */
public interface ICompatToolBox {
    /**
     * 是否使用B64构建的数据特殊处理
     */
    boolean isUseB64Data();

    /**
     * 所有google服务是否已经安装完成
     */
    boolean isAllGoogleAppComplete();

    /**
     * 所有google服务状态
     * @param allLoseApps 未下载，找到原生手动安装的app
     */
    GoogleServiceViewModel.GoogleAppInstallState getAllGoogleAppState(List<String> allLoseApps);

    /**
     * 该游戏是否需要下载特殊辅包才能运行
     * 即path不是64位包，也非插件安装的32位包而是单独下载的32位包
     * @param libName google服务包名
     * @param path google服务apk物理路径
     */
    boolean needDownloadAssistantApp(Context context, int cpu, String path, String libName);

    /**
     * 按需显示引导安装32位辅包的弹框
     * @return 是否需要安装辅包或申请辅包权限
     */
    boolean showGuideInstallCompatArchAssistantAppDialog(Context context, Bundle data, MainHelper.CallBack callBack,
                                                         final CheckAPkCpu.OnCpu64DialogClick listener);

    /**
     * 是否兼容互传替换包
     */
    boolean isValidInstalledToghter();

    /**
     * 重新安装到辅助app
     * @param gsAppInfo 需要安装的google服务信息
     */
    public void reinstallToAssistantApp(GaltenorAppInfo gsAppInfo);

}
