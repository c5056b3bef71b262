/*
 * Holds the string keys under which account, membership, real-name verification,
 * verification-code, order and withdrawal data are stored and read back, plus integer codes for
 * membership type. Each key is a plain text tag, so the writer and the reader of an entry must use
 * the same constant. Changing a value here leaves anything saved under the old text unreachable.
 */
package com.galtenor.kxqp.gs_acc.consts;

public class CommonData {
    //密码加密密钥
    public static String AESKey = "AES_KEY_16_CHARS";
    //微信登陆code
    public static String HEAD_STU = "HEAD_STU";
    public static String NICKNAME_STU = "NICKNAME_STU";
    /**
     * IS_REGISTER is static but not final, as are HEAD_STU and NICKNAME_STU. So it is not inlined
     * into callers, and a reassignment at runtime is seen by every later reader.
     */
    public static String IS_REGISTER = "IS_REGISTER";

    //用户信息相关
    //用户微信
    public static String USER_WX_OPEN_ID = "USER_WX_OPEN_ID";
    public static String USER_WX_NICK_NAME = "USER_WX_NICK_NAME";
    //用户id
    public static final String USER_ID = "USER_ID";
    //用户vip
    public static final String USER_VIP = "USER_V001";
    //用户手机号码
    public static String USER_PHONENUMBER = "USER_PH004";
    //用户名
    public static final String USER_NAME = "USER_NAME";
    //用户密码
    public static final String USER_PWD = "USER_P002";
    //用户登录状态  0登出，1登录
    public static String USER_STATUS = "USER_S003";
    //用户生日
    public static String USER_BIRTHDAY = "USER_BIRTHDAY";
    //是否第一次充值
    public static final String USER_FIRST_PAY = "USER_FIRST_PAY";
    //用户验证信息
    public static final String USER_IS_ADULT = "USER_IS_ADULT";
    //用户真实姓名
    public static final String USER_REAL_NAME = "USER_REAL_NAME";
    //用户真实身份证
    public static final String USER_ID_NUMBER = "USER_ID_NUMBER";
    //用户实名认证状态
    public static final String USER_REAL_NAME_VERIFY = "USER_REAL_NAME_VERIFY";
    //绑定的体验券id
    public static final String OFFER_VIP = "OFFER_VIP";
    public static final String HAS_EXPIRATION_BY_SPECIAL_VIP = "HAS_EXPIRATION_BY_SPECIAL_VIP";
    public static final String HASEXPIRATION = "HASEXPIRATION";
    /**
     * Membership codes are 0, 1, 2 and 4, with 3 unused. An expired member (4) is therefore
     * greater than both active tiers, so a test such as type > 0 also counts expired members.
     */
    public static final int VIP_TYPE_NO = 0;//不是会员
    public static final int VIP_TYPE_MONTH = 1;//月会员
    public static final int VIP_TYPE_QUATER = 2;//季度会员
    public static final int VIP_TYPE_OVERDUE = 4;//过期会员
    /**
     * Shares the value 1 with VIP_TYPE_MONTH, so a stored 1 means different things depending on
     * which key it was read from.
     */
    public static final int OFFER_VIP_ASCENT_TASK = 1;//体验券
    //原vip会员过期时间
    public static final String END_TIME = "END_TIME";
    //当前时间（服务器）
    public static final String CURRENT_TIME = "CUR_TIME";
    //体验vip到期时间
    public static final String OFFER_END_TIME = "OFFER_END_TIME";
    //用户信息标签
    public static final String USER_INFO = "USERINFO";
    //切换账号标志
    public static final String SWITCH_ACCOUNT = "SWITCH_ACCOUNT";
    //用户是否执行过下线通知
    public static final String OFFLINE_NOTICE = "OFFLINE_NOTICE";
    //用户注册到此刻时间
    public static final String USER_REGISTRATION_TIME = "user_reg_time";
    //用户钻石
    public static final String USER_DIAMOND = "USER_DIAMOND";
    //实名认证刷新时间
    public static final String REAL_NAME_FRESH_TIME = "REAL_NAME_FRESH_TIME";
    //实名认证刷新状态
    public static final String REAL_NAME_FRESH_LOGIN_STATUS = "REAL_NAME_FRESH_LOGIN_STATUS";
    //验证码相关
    //验证码倒计时记录
    public static final String MSG_TIME = "MSG_TIME_";
    //验证码发送记录
    public static final String MSG_CODE = "MSG_CODE_";
    //验证码标识
    public static final String MSG_INDENTIFY_CODE = "MSG_INDENTIFY_CODE";
    //用户订单
    public static final String MM_ORDER = "MM_ORDER";
    //用户注册来源
    public static final String KEY_LOGIN_FROM = "KEY_LOGIN_FROM";
    public static final String KEY_LOGIN_REGISTER_LOGIN = "KEY_LOGIN_REGISTER_LOGIN";
    public static final String KEY_LOGIN_REQUEST_CODE = "KEY_LOGIN_REQUEST_CODE";

    //用户头像地址
    public static String USER_HEAD_ICON = "USER_HEAD_ICON";
    //用户昵称
    public static String USER_NICKNAME = "USER_NICKNAME";
    public static String USER_SIGNATURE = "USER_SIGNATURE";
    //用户性别
    public static String USER_SEX = "USER_SEX";
    //是否已经实名
    public static final String DEVICE_IS_ADULT = "DEVICE_IS_ADULT";
    //真实姓名
    public static final String DEVICE_REAL_NAME = "DEVICE_REAL_NAME";
    //身份证号
    public static final String DEVICE_ID_NUMBER = "DEVICE_ID_NUMBER";
    //是否已经认证通过
    public static final String DEVICE_USER_VERIFY_STATE = "DEVICE_ID_VERIFY";

    //用户头像框地址
    public static String USER_HEAD_FRAME_ICON = "USER_HEAD_FRAME_ICON";

    //提现账号
    public static final String SP_KEY_USERINFO_WITHDRAW_ACCOUNT = "withdraw_account";
    //提现姓名
    public static final String SP_KEY_USERINFO_WITHDRAW_NAME = "withdraw_name";

}
