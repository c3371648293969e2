/*
 * Declares the Retrofit endpoints, relative to the base URL set in ApiClient. Each returns an
 * Observable of a ResultResponse envelope, which ResultSubscriber unwraps by its code. Most calls
 * carry the session token as a query parameter.
 */
package com.minovik.answerguess.base.api;

import io.reactivex.Observable;

import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.model.response.GlobalConfigResponse;
import com.minovik.answerguess.model.response.ResultResponse;
import com.minovik.answerguess.model.response.UserDataResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("user/info/")
    Observable<ResultResponse<AccountResponse>> getUserInfo(@Query("token") String token);


    @GET("user/wx_login/")
    Observable<ResultResponse<AccountResponse>> wxLogin(@Query("token") String token, @Query("code") String code);


    @GET("user/invite_code/")
    Observable<ResultResponse<Object>> submitInviteCode(@Query("token") String token, @Query("invite_code") String inviteCode, @Query("invited_channel") int inviteChannel);


    /**
     * Registration is the one call without a token; device id, version and channel go as
     * form-encoded body fields.
     */
    @FormUrlEncoded
    @POST("user/register/")
    Observable<ResultResponse<AccountResponse>> register(@Field("device_id") String deviceId, @Field("version") String version, @Field("channel") String channel);


    @FormUrlEncoded
    @POST("event/ad/")
    Observable<ResultResponse<Object>> reportAd(@Query("token") String token, @Field("ad_type") String adType, @Field("channel") String channel, @Field("ecpm") String ecpm, @Field("extra") String extra);


    @GET("user/data/")
    Observable<ResultResponse<UserDataResponse>> getUserData(@Query("token") String token);


    @GET("base/global_conf/")
    Observable<ResultResponse<GlobalConfigResponse>> getGlobalConfig(@Query("token") String token);
}
