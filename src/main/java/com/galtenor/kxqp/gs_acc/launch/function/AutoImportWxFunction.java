/*
 * Decides whether a game launch may continue depending on whether the game needs the WeChat
 * package imported. The request passes at once when WeChat is already in AppRepository, when the
 * game's GameTypeHelper ext flag has bit 0x40000000 set, or when GameUtil lists no packages to
 * import. When WeChat is required, the game's package name is appended to a comma-separated list
 * under "sp_had_import_wx_pkg" in the "sp_config" preferences. The first launch records the name
 * and emits nothing; later launches find it and pass.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

public class AutoImportWxFunction implements Function<Request, ObservableSource<Request>> {

    private static final String TAG = "AutoImportWxFunction";

    @Override
    public ObservableSource<Request> apply(Request request) throws Exception {
        return new ObservableSource<Request>() {
            @Override
            public void subscribe(Observer<? super Request> emitter) {
                request.appExtra();
                Activity context = request.context();
                request.viewModel();
                String packageName = request.appInfo().appPackageName;
                String apkPath = request.appInfo().path;
                // For a split-APK install, the base.apk inside that path is the file handed to
                // getNeedImportPkg.
                if (PathUtil.isSplitApkPath(context, apkPath)) {
                    // 分包下载
                    apkPath += File.separator + "base.apk";
                }
                PluginManagerWrapper pluginManager = PluginManagerWrapper.getInstance();
                boolean ignoreCheckWx = false;
                // A null ext value leaves the WeChat check in force; otherwise bit 0x40000000
                // alone decides, e.g. ext 0x40000001 skips the check and ext 1 does not.
                Integer flag = GameTypeHelper.with(packageName).getExt();
                if(flag != null) {
                    ignoreCheckWx = (flag & 0x40000000) == 0x40000000;
                }
                GaltenorAppInfo weixin = AppRepository.getInstance(context).getApp("com.tencent.mm");
                Log.d(TAG, "subscribe:weixin!= null  " + (weixin !=null) + " ignoreCheckWx " + ignoreCheckWx);
                if(weixin != null){              //加入微信插件
                    emitter.onNext(request);
                }else if(ignoreCheckWx){        //白名单中的游戏，不需要微信插件
                    emitter.onNext(request);
                }else {
                    boolean checkResult = false;
                    List<String> needImportPkg = GameUtil.getIntance().getNeedImportPkg(context, packageName, apkPath);
                    Log.d(TAG, "need import game is " + new Gson().toJson(needImportPkg));
                    // With no package to import the request passes on; so does a list that lacks
                    // "com.tencent.mm", since checkResult then stays false.
                    if(needImportPkg.size() > 0) {
                        for(String need: needImportPkg){
                            if(need.equals("com.tencent.mm")){
                                String wxImportPkgs =
                                        SpUtils.getInstance(request.context(), "sp_config").getString("sp_had_import_wx_pkg", "");
                                Log.d(TAG, "had show pkgList" + wxImportPkgs);
                                // An empty stored list becomes just the package name, with no
                                // leading comma.
                                if(TextUtil.isEmpty(wxImportPkgs)){
                                    wxImportPkgs = wxImportPkgs + packageName;
                                    SpUtils.getInstance(request.context(), "sp_config")
                                            .putString("sp_had_import_wx_pkg", wxImportPkgs);
                                }else{
                                    // Padding both sides with commas makes the match whole-entry:
                                    // with stored "a.b,c.d", the package "c.d" matches ",c.d,"
                                    // while "b" does not.
                                    if(("," + wxImportPkgs + ",").contains("," + packageName + ",")){
                                        // A game that is already recorded is let through, and the
                                        // loop ends here.
                                        emitter.onNext(request);
                                        return;
                                    }else {
                                        wxImportPkgs = wxImportPkgs + "," + packageName;
                                        SpUtils.getInstance(request.context(), "sp_config")
                                                .putString("sp_had_import_wx_pkg", wxImportPkgs);
                                    }
                                }
                                // Marks that the game was just recorded, so the request is not
                                // emitted in this subscription.
                                checkResult = true;
                            }
                        }
                        if(!checkResult){
                            emitter.onNext(request);
                        }
                    }else {
                        emitter.onNext(request);
                    }
                }
            }
        };
    }

    /**
     * Returns GameUtil's needAssistantPkg answer for packName, passing 0 as its last argument.
     */
    public boolean needAssitant(Context context, String packName){
        return GameUtil.getIntance().needAssistantPkg(context, packName, 0);
    }
}
