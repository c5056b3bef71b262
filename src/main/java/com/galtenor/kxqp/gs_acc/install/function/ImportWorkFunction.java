/*
 * Turns one InstallBean chosen for import into a single ImportInstallResult. apply first merges
 * the package into the stored app record (getAppInfo, then updateAppInfoToDb), builds a
 * GameAttrsRequest, and derives BI labels from the bean's position and child position. It then
 * returns a zip of an attribute lookup and the real install through mClient. The zipper runs once
 * both have produced a value: it fills the shared ImportInstallResult, reports the install result
 * and import events, saves the labels and install counters, and may turn off the bean's start-app
 * flag. getImportTypeAndApkType looks at the origin and target paths on disk to label file, XAPK
 * or folder imports.
 */
package com.galtenor.kxqp.gs_acc.install.function;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.MemoryCacheRepository;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.AppVersionBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.InstallResult;
import com.galtenor.kxqp.gs_acc.database.appdao.AppVersionNameDBUtil;
import com.galtenor.kxqp.gs_acc.game.handler.GameAttrsHandler;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.install.ImportInstallResult;
import com.galtenor.kxqp.gs_acc.install.InstallBean;
import com.galtenor.kxqp.gs_acc.install.InstallHelper;
import com.galtenor.kxqp.gs_acc.install.InstallerClient;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.ApkUtil;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 执行真正的导入工作，等待获取导入结果
 *
 * <p>导入工作包括：
 * 1.安装APP并获得最终结果,而是还不能立即返回，因为需要根据是否安装成功更新BI参数
 * 2.调用getAttr接口，获得返回结果
 * 3.根据安装结果以及接口返回结果更新BI参数
 * </p>
 */
public class ImportWorkFunction implements Function<InstallBean, ObservableSource<ImportInstallResult>> {
    private static final String TAG = "ImportWorkFunction";
    /**
     * Supplies the Context for every repository and helper call and performs the install itself;
     * set once by the constructor.
     */
    private InstallerClient mClient;

    public ImportWorkFunction(InstallerClient client) {
        mClient = client;
    }

    @Override
    public ObservableSource<ImportInstallResult> apply(InstallBean installBean) throws Exception {
        Log.d(TAG, String.format("ImportWorkFunction/apply:thread(%s)", Thread.currentThread().getName()));
        // The record is built and written before the request below, so the attribute request and
        // both BI reports use the same merged app info.
        GaltenorAppInfo basicAppInfo = getAppInfo(mClient.getContext(), installBean);
        updateAppInfoToDb(mClient.getContext(), installBean, basicAppInfo);
        final GaltenorAppInfo appInfo = basicAppInfo;
        PlatSdk.getInstance().getPackageInfo(mClient.getContext(),installBean.getPkgName(), 0);
        // One result object is shared with the zipper; it also carries the request and the bean so
        // later stages can reach them.
        final ImportInstallResult importInstallResult = new ImportInstallResult();
        final GameAttrsRequest request = GameAttrsRequest.Factory.create(mClient.getContext(), true, installBean.getPkgName(), installBean.getFilePath(), appInfo, true);
        importInstallResult.setRequest(request);
        importInstallResult.setInstallBean(installBean);
        // By default the labels describe a local import with no import type, page or area; only
        // positions 3, 1 and 2 change them, and any other position keeps these defaults.
        String importType = null;
        String apkType = "本机导入";
        String currentPage =null;
        String exposeArea =null;
        String installSource = "本机导入";

        // Position 3 is the launch-page icon import and the only case that sets a current page and
        // expose area.
        if (installBean.getPosition() == 3) {
            importType = "游戏图标导入";
            currentPage = "启动页";
            exposeArea = "启动页_启动栏_游戏推荐";
            apkType ="本机导入";
            installSource ="本机导入";
        } else if (installBean.getPosition() == 1) {
            importType = "游戏整包导入";
            apkType ="本机导入";
            installSource ="本机导入";
        } else if (installBean.getPosition()==2){
            // These labels come from the files on disk; for example, an origin path ending in
            // .xapk gives "XAPK导入" and "多APK".
            String[] result = getImportTypeAndApkType(installBean);
            importType=result[0];
            apkType=result[1];
            // Child position 22 overrides the file-derived import type, and every child position
            // other than 21 is reported with the GT install source.
            if (installBean.getChildrenPosition() == 22) {
                importType = "GT导入";
            }
            if (installBean.getChildrenPosition() == 21) {
                installSource ="SD卡导入";
            }else {
                installSource ="GT导入";
            }
        }


        // These are effectively final copies, so the anonymous emitter and zipper classes can
        // capture them.
        final String fApkType =apkType;
        final String fImportType =importType;
        final String fCurrentPage =currentPage;
        final String fExposeArea =exposeArea;
        final String fInstallSource =installSource;
        // Falls back to -1 when the bean carries no upload info.
        final int fOrderPosition = installBean.getAppUploadInfo()!=null? installBean.getAppUploadInfo().fromPageAreaPosition : -1;
        // Emits exactly one result code from mClient.install and then completes; the "安装发起" report
        // is sent before installing, so it comes before the result report sent by the zipper.
        Observable<Integer> ob1 = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                //上报安装发起
                BiMainJarUploadHelper.getInstance().uploadGameInstall(appInfo, fApkType, fImportType,fCurrentPage,fExposeArea, fOrderPosition, fInstallSource, "安装发起", null, false);

                //执行安装动作
                emitter.onNext(mClient.install(installBean));

                //通知安装结束
                emitter.onComplete();
                LogUtil2.i(TAG, "ImportWorkFunction/install() call end: thread = 【" + Thread.currentThread() + "】");
            }
        });
        // Emits the attribute response for the prepared request; the handler stores it in memory
        // before it is emitted, whatever the response says.
        Observable<GameAttrsResponse> ob2 = Observable.create(new ObservableOnSubscribe<GameAttrsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GameAttrsResponse> emitter) throws Exception {
                //获取游戏属性
                GameAttrsResponse response = GameAttributesHelper.getInstance().getGameAttributes(mClient.getContext(), request);

                //无论结果是什么，都判断下
                GameAttrsHandler handler = new GameAttrsHandler(mClient.getContext());
                handler.handlePreStoreMemory(request, response);
                emitter.onNext(response);
                emitter.onComplete();
                LogUtil2.i(TAG, "ImportWorkFunction/checkAttrs() call end: thread = 【" + Thread.currentThread() + "】");
            }
        });
        // Runs once with the response and the install code; the response's package list decides
        // whether the app is launched, and the code decides the success or failure labels.
        BiFunction<GameAttrsResponse, Integer, ImportInstallResult> zipper = new BiFunction<GameAttrsResponse, Integer, ImportInstallResult>() {
            @Override
            public ImportInstallResult apply(GameAttrsResponse gameAttrsResponse, Integer resultCode) throws Exception {
                importInstallResult.setCode(resultCode);
                importInstallResult.setResponse(gameAttrsResponse);
                //蚂蚁存储方案插件安装APK后删除APK
                if (installBean.isAntPlugin() && resultCode != null && resultCode == 1) {
                    ApkUtil.removeInnerApks(mClient.getContext(), appInfo.getAppPackageName());
                }
                //接口返回后处理导入结果
                GameAttributesHelper.getInstance().handleGameAttrsResultForImport(mClient.getContext(), request, gameAttrsResponse, false);

                //保存BI参数到本地
                InstallHelper.updateBiParams(mClient.getContext(), appInfo, request, gameAttrsResponse, true);
                //上报安装结果
                uploadBiAppInstallComplete(appInfo, resultCode, installBean);

                LogUtil2.d(TAG, "ImportWorkFunction/apply() installBean getPosition = " + installBean.getPosition() +
                        ", getChildrenPosition = " + installBean.getChildrenPosition() + ", installBean = " + installBean);

                //接口返回盗版提示弹窗内容时不启动应用
                if (gameAttrsResponse.getPkgs() != null) {
                    for (GameAttrsResponse.PkgsBean pkgsBean : gameAttrsResponse.getPkgs()) {
                        if (!TextUtils.isEmpty(pkgsBean.getPiracyController())) {
                            try {
                                JSONObject jb = new JSONObject(pkgsBean.getPiracyController());
                                if (!TextUtils.isEmpty(jb.optString("dialogContent"))) {
                                    installBean.setStartApp(false);
                                    break;
                                }
                            } catch (Exception e) { }
                        }
                    }
                }
                //标记需要准备GMS启动的应用
                if (installBean.getPosition()==2){
                    MemoryCacheRepository.getInstance(mClient.getContext()).setPrepareGMSLaunchApp(appInfo.getAppPackageName());
                }
                String installResult = "安装成功";
                String installErrDesc = null;
                // Any code of zero or below is a failure: for example, -2 gives "安装失败" with the
                // message InstallResult maps it to. Positive codes are reported as success with no
                // error text.
                if(resultCode <= 0){
                    installResult = "安装失败";
                    installErrDesc = InstallResult.getInstallResultMessage(mClient.getContext(),resultCode);
                }
                BiMainJarUploadHelper.getInstance().uploadGameInstall(appInfo, fApkType, fImportType,fCurrentPage,fExposeArea, fOrderPosition, fInstallSource, installResult, installErrDesc, true);

                // If the package has no extra row, nothing is written; otherwise the labels
                // computed above are saved onto it.
                AppRepository repo = AppRepository.getInstance(mClient.getContext());
                AppExtraBean extra = repo.getAppExtra(appInfo.getAppPackageName());
                if (extra!=null){
                    extra.setImportType(fImportType);
                    extra.setGamePropertyType(fApkType);
                    repo.updateAppExtraInfo(extra);
                }

                //上报安装游戏数量，异常APP不上报
                boolean abnormalApp = PluginUtil.isAbnormalApp(appInfo.getAppPackageName());
                if (!abnormalApp) {
                    BiMainJarUploadHelper.getInstance().saveAndIncreaseInstallGameCount(mClient.getContext(), appInfo.getAppPackageName());

                    //统计用户总安装的国外游戏数量
                    if ((!PluginUtil.isHide(appInfo.getAppPackageName()) && !PluginUtil.isPlugin(appInfo.getAppPackageName())) &&
                        appInfo.getAppOrGame() == 0 && appInfo.isAppOversea() && appInfo.isWhite == 1) {
                        BiMainJarUploadHelper.getInstance().addTotalOverseaInstallGame(mClient.getContext(), appInfo.getAppPackageName());
                    }
                }
                return importInstallResult;
            }
        };
        // zip subscribes to its sources in argument order, so the attribute lookup starts before
        // the install; it emits one result, because each source emits one value.
        return Observable.zip(ob2,ob1,zipper);
    }

    /**
     * 上报本地APP安装完成
     */
    private void uploadBiAppInstallComplete(GaltenorAppInfo appInfo, int resultCode, InstallBean installBean) {
        // Plugin packages and a missing app info send no import event.
        if (PluginUtil.isPlugin(installBean.getPkgName())) {
            return;
        }
        if (appInfo==null){
            return;
        }
        String importType = null;
        String apkType = "单APK";
        // Positions 2 and 10 take their labels from the files. Child positions 21 and 22 report as
        // the import page or the GT install page and return early; any other child position falls
        // through to the position branches below and ends at "其它".
        if (installBean.getPosition()==2||
            installBean.getPosition()==10){
            String[] result = getImportTypeAndApkType(installBean);
            importType=result[0];
            apkType=result[1];
            String currentPage ="";
            if (installBean.getChildrenPosition()==21){
                currentPage ="导入页_安装包";
            }else  if (installBean.getChildrenPosition()==22) {
                currentPage ="GT游戏安装页";
                importType = "GT导入";
            }
            if (installBean.getChildrenPosition() == 22||
                installBean.getChildrenPosition()==21){
                //所有相同导入和SD卡导入场景统一从导入页安装进行上报，保持一致
                BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, currentPage, installBean.getExtraInfo(), resultCode, apkType, importType);
                return;
            }
        }
        // Outside the position 2 and 10 path, apkType stays "单APK" and importType stays null,
        // except that positions 1 and 3 pass their own import type.
        if (installBean.getPosition()==1){
            BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, "导入页_本机应用", installBean.getExtraInfo(), resultCode, apkType, "游戏整包导入");
        }else if (installBean.getPosition()==12){
            BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, "排行榜", installBean.getExtraInfo(), resultCode, apkType, importType);
        }else if (installBean.getPosition()==13){
            BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, "搜索页", installBean.getExtraInfo(), resultCode, apkType, importType);
        }else if(installBean.getPosition()==3){
            //游戏图标导入
            BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, "启动页", installBean.getExtraInfo(), resultCode, apkType, "游戏图标导入","游戏图标","导入游戏");
        }else {
            BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, "其它", installBean.getExtraInfo(), resultCode, apkType, importType);
        }
    }

    /**
     * Returns a two-element array {importType, apkType}. An entry stays null when its path is
     * empty, missing, hidden or unmatched; for a null bean or any position other than 2, both
     * entries are null.
     */
    protected String[] getImportTypeAndApkType(InstallBean bean) {
        if (bean!=null){
            String importType = null;
            String apkType = null;
            if (bean.getPosition()==2){
                //文件导入类型
                if (!TextUtil.isEmpty(bean.getOriginPath()) ){
                    File selectFile = new File(bean.getOriginPath());
                    if (selectFile.exists()&&!selectFile.isHidden()){
                        //导入类型
                        if (selectFile.isFile()){
                            //文件导入
                            if (selectFile.getName().endsWith(".xapk")){
                                //Xapk文件导入
                                importType = "XAPK导入";
                            }else if (selectFile.getName().endsWith(".apk")){
                                //安装包导入
                                importType = "安装包导入";
                            }
                        }else {
                            importType = "文件夹导入";

                        }
                    }
                }
                // The target file path sets the APK type. A directory counts its visible .apk
                // children, so three such files give "多APK" and none gives "单APK"; a plain .apk
                // file is "单APK" and a .xapk is "多APK".
                if (!TextUtils.isEmpty(bean.getFilePath())){
                    File selectFile = new File(bean.getFilePath());
                    if (selectFile.exists()&&!selectFile.isHidden()){
                        if (selectFile.isDirectory()){
                            //文件夹导入
                            //文件夹中包含的APK文件
                            int subApkCount=0;
                            // listFiles returns null on an I/O error, which leaves the count at
                            // zero and the type at "单APK".
                            File[] subFiles = selectFile.listFiles();
                            if (subFiles!=null){
                                for (File subFile : subFiles) {
                                    if (subFile.isFile()&&!subFile.isHidden()){
                                        //遍历子文件
                                        if (subFile.getName().endsWith(".apk")){
                                            //APK文件
                                            subApkCount++;
                                        }
                                    }
                                }
                            }
                            if (subApkCount==0){
                                //无APK文件
                                apkType="单APK";
                            }else {
                                //包含APK文件
                                apkType="多APK";
                            }
                        }else {
                            //文件导入
                            if (selectFile.getName().endsWith(".apk")){
                                //安装包
                                apkType="单APK";
                            }else if (selectFile.getName().endsWith(".xapk")){
                                //Xapk
                                apkType="多APK";
                            }
                        }
                    }
                }
            }
            return new String[]{importType,apkType};
        }else {
            return new String[2];
        }
    }

    /**
     * Writes the prepared record in one database transaction and returns the same object it
     * received. A new package is inserted as given. An existing row takes the new online flag,
     * version, game type, path, app name and a download status of 5, and keeps its earlier install
     * time if it had one.
     */
    private GaltenorAppInfo updateAppInfoToDb(final Context context, final InstallBean installBean, final GaltenorAppInfo finalAppInfo) {
        InstallHelper.updateAppIconIfNeed(context, finalAppInfo);
        //数据库已有记录则更新，否则添加
        AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                // The lookup and the insert or update run in the same transaction, so the branch
                // taken matches the row's state at that moment.
                GaltenorAppInfo temp = AppRepository.getInstance(context).getApp(installBean.getPkgName());
                if (temp == null) {
                    AppRepository.getInstance(context).addApp(finalAppInfo);
                } else {
                    temp.setOnline(finalAppInfo.getOnline());
                    temp.setVersionName(finalAppInfo.getVersionName());
                    temp.setVersionCode(finalAppInfo.getVersionCode());
                    temp.setGameType(finalAppInfo.getGameType());
                    temp.setPath(finalAppInfo.getPath());
                    temp.setDownloadStatus(5);
                    //用导入APP获取的名字替换
                    temp.setAppName(finalAppInfo.getAppName());
                    temp.setInstallTimeIfNoneBefore(finalAppInfo.getInstallTime());
                    AppRepository.getInstance(context).updateApp(temp);
                }
            }
        });

        return finalAppInfo;
    }

    /**
     * Starts from the stored record for the package, or a new one if there is none. It points the
     * record at the import file and the repaired icon, and sets game type "5" and the install
     * source position.
     */
    private GaltenorAppInfo getAppInfo(Context context, InstallBean bean) {
        AppRepository repo = AppRepository.getInstance(context);
        GaltenorAppInfo info = repo.getApp(bean.getPkgName());
        if (info == null) {
            info = new GaltenorAppInfo(bean.getPkgName(), 5);
        }
        info.setPath(bean.getFilePath());
        info.setIconPath(ApkRepairHelper.getIconPath(context, bean.getPkgName()));
        info.setGameType(String.valueOf(5));
        info.setInstallFrom(bean.getPosition());
        // Only when version info is found is it saved to the version-name table and its code, name
        // and non-empty app name copied onto the record.
        AppVersionBean versionBean = info.getAppVersion(context);
        if (versionBean != null) {
            AppVersionNameDBUtil.getInstance().insertItem(context, versionBean);
        }
        if (versionBean != null) {
            info.versionName = versionBean.versionName;
            info.setVersionCode(versionBean.versionCode);
            if (!TextUtils.isEmpty(versionBean.appName)) {
                info.setAppName(versionBean.appName);
            }
        }
        info.downloadSource = "guideImport";

        //安装时间
        info.setInstallTimeIfNoneBefore(System.currentTimeMillis() / 1000);
        return info;
    }
}
