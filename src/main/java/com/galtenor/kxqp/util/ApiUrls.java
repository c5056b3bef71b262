package com.galtenor.kxqp.util;

/**
 * 一些api地址
 */
public class ApiUrls {

    /**
     * Every other URL is built from baseUrl, so a new base only takes effect after initUrls runs
     * again.
     */
    public static String baseUrl;
    //拉取push需要的jar包地址
    public static String pushJarUrl;
    //获取推送id地址
    public static String pushIdUrl;
    //加速上报地址
    public static String reportAccUrl;
    //获取下载地址
    public static String downloadApkUrl;
    //获取特殊ip地址
    public static String specialIpsUrl;
    //加速排行榜上报地址
    public static String boostReportUrl;
    //加速排行榜排名获取地址
    public static String relationUrl;
    //获取用户信息地址
    public static String userInfoUrl;
    //更新用户信息地址
    public static String updateUserInfoUrl;
    //获取上传token的地址
    public static String uploadTokenUrl;
    //修改手机号码
    public static String modifyPhoneUrl;
    //获取商品列表地址
    public static String goodsUrl;
    //支付宝创建订单
    public static String alipayCreateUrl;
    //创建支付订单
    public static String payOrderCreateUrl;
    //订单状态
    public static String payOrderStatusUrl;
    //ip预检查
    public static String ipPrecheckUrl;

    static {
        // Runs on first use of the class, so the fields are filled before any of them is read.
        initUrls();
    }

    /**
     * Rebuilds every endpoint from the base: the setting netacc.server (a system property) when set,
     * else the fixed one. The base ends with '/', so the paths are appended without one.
     */
    public static void initUrls() {
        baseUrl = System.getProperty("netacc.server", "https://api.boost.example/");

        pushJarUrl = baseUrl + "push/get-boost-mpush-jar";
        pushIdUrl = baseUrl + "pushsvc/message/pushid";
        reportAccUrl = baseUrl + "boost/reportacc";
        downloadApkUrl = baseUrl + "apk/downloadnew";
        specialIpsUrl = baseUrl + "boost/specialips";
        boostReportUrl = baseUrl + "rank/boost-report";
        relationUrl = baseUrl + "rank/getrelation";
        userInfoUrl = baseUrl + "boost/userinfo";
        updateUserInfoUrl = baseUrl + "boost/update-userinfo";
        uploadTokenUrl = baseUrl + "app/jfuploadtoken";
        modifyPhoneUrl = baseUrl + "boost/modify-phone";
        goodsUrl = baseUrl + "boost/getinfo/getgoods";
        alipayCreateUrl = baseUrl + "boost/alipay/create";
        payOrderCreateUrl = baseUrl + "apiservice/boost/pay/order/create";
        payOrderStatusUrl = baseUrl + "apiservice/boost/pay/order/status";
        ipPrecheckUrl = baseUrl + "apiservice/deloydload/iprecheck";
    }
}
