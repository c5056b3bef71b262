package com.galtenor.user.account.api;

import com.galtenor.kxqp.data.RespUserInfo;
import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.user.account.data.PhoneStatus;
import com.galtenor.user.account.data.RealPhone;
import com.galtenor.user.account.data.TokenInfo;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account server's calls: codes, sign-in and sign-up, passwords, the bound phone, the token,
 * account destroy and the VIP-time heartbeat. The token goes in the "token" header.
 */
public interface AccountService {

    @FormUrlEncoded
    @POST("account/code/send")
    Call<Response<Object>> sendCode(@Field("phone") String phone);

    /** Signs in (and up) with the phone and its code; a password, when given, is set too. */
    @FormUrlEncoded
    @POST("account/login/code")
    Call<Response<RespUserInfo>> login(@Field("phone") String phone, @Field("timestamp") String timestamp,
                                       @Field("password") String password, @Field("code") String code);

    @FormUrlEncoded
    @POST("account/login/password")
    Call<Response<RespUserInfo>> loginByPassword(@Field("phone") String account, @Field("password") String password);

    @FormUrlEncoded
    @POST("account/login/uid")
    Call<Response<UserInfo>> loginByUid(@Field("uid") String uid, @Field("phone") String phone, @Field("password") String password);

    /** Sets a new password with the phone's code (register and reset). */
    @FormUrlEncoded
    @POST("account/password/reset")
    Call<Response<RespUserInfo>> submitPassword(@Field("phone") String phone, @Field("password") String password,
                                                @Field("code") String code);

    @FormUrlEncoded
    @POST("account/phone/check")
    Call<Response<PhoneStatus>> checkPhone(@Field("phone") String phone);

    /** The signed-in user's info (data.userInfo); sig is the md5 of the request time. */
    @GET("boost/userinfo")
    Call<Response<RespUserInfo>> fetchUserInfo(@Query("sig") String signature);

    @GET("account/phone/real")
    Call<Response<RealPhone>> getRealPhone();

    @FormUrlEncoded
    @POST("account/destroy")
    Call<Response<Object>> destroyAccount(@Field("phone") String phone, @Field("code") String code);

    /** A new token for the signed-in user. */
    @GET("account/token")
    Call<Response<TokenInfo>> fetchToken();

    @POST("account/heartbeat")
    Call<Response<Object>> heartBeat(@Body RequestBody body);
}
