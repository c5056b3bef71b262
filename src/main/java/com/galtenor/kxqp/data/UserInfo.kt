/*
 * Describes a user's account, membership end times and real-name status, with token and expire
 * added locally after parsing. isVip and isConsumeState compare integer flags with 1, and toString
 * hand-builds a JSON string whose shape depends on whether a token is set.
 */
package com.galtenor.kxqp.data

data class UserInfo(
    // 登录标识
    val veriStr: Long,
    // 用户名
    val userName: String,
    // vip状态,1是vip
    val vip: Int,
    // 分配的rid
    val rid: Long,
    // 用户昵称
    val nickName: String,
    // 性别
    val sex: Int,
    // 生日
    val birthday: String,
    // 头像地址
    val headIconUrl: String,
    // vip到期时间
    val vipEndTime: Long,
    // 免暂停vip的到期时间
    val unPauseVipEndTime: Long,
    // 极速版过期时间
    val speedEndTime: Long,
    // vip消耗码状态
    val consumeVipStatus: Long = -1,
    // 手机号码
    val phoneNum: String,
    // 是否设置密码 1已设置
    val isSetPwd: Int,
    // 用户微信open_id
    val openId: String,
    // 用户微信昵称
    val wxNickname: String,
    // 是否实名认证 1已认证
    val isVerified: Int,
    // 身份证号码
    val idNumber: String,
    // 真实姓名
    val realUsername: String,
    // 是否成年 1是
    val isAdult: Int,
    // 注册时间
    val registerTime: String,

    // 以下参数为本地化参数
    var token: String,
    var expire: Long
) {
    /**
     * Only a vip value of exactly 1 counts as VIP; 0, 2 or any other value returns false.
     */
    fun isVip() = vip == 1

    // 是否消费码状态
    val isConsumeState get() = consumeVipStatus == 1L

    /**
     * With an empty token the output ends at registerTime; with token "abc" and expire 100 it
     * appends "token":"abc","expire":100. Neither branch writes consumeVipStatus, and string
     * fields are inserted verbatim between quotes.
     */
    override fun toString(): String {
        return if (token.isEmpty()) {
            """{"veriStr":${veriStr},"userName":"${userName}","vip":${vip},"rid":${rid},"nickName":"${nickName}","sex":${sex},"birthday":"${birthday}","headIconUrl":"${headIconUrl}","vipEndTime":${vipEndTime},"speedEndTime":${speedEndTime},"unPauseVipEndTime":${unPauseVipEndTime},"phoneNum":"${phoneNum}","isSetPwd":${isSetPwd},"openId":"${openId}","wxNickname":"${wxNickname}","isVerified":${isVerified},"idNumber":"${idNumber}","realUsername":"${realUsername}","isAdult":${isAdult},"registerTime":"${registerTime}"}"""
        } else {
            """{"veriStr":${veriStr},"userName":"${userName}","vip":${vip},"rid":${rid},"nickName":"${nickName}","sex":${sex},"birthday":"${birthday}","headIconUrl":"${headIconUrl}","vipEndTime":${vipEndTime},"speedEndTime":${speedEndTime},"unPauseVipEndTime":${unPauseVipEndTime},"phoneNum":"${phoneNum}","isSetPwd":${isSetPwd},"openId":"${openId}","wxNickname":"${wxNickname}","isVerified":${isVerified},"idNumber":"${idNumber}","realUsername":"${realUsername}","isAdult":${isAdult},"registerTime":"${registerTime}","token":"$token","expire":$expire}"""
        }
    }
}
