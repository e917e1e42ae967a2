/*
 * Declares the HTTP endpoints as a Retrofit interface, where annotations alone define each
 * request's method, relative path, query parameters and form fields. Every method returns an
 * unexecuted Call, so nothing is sent until the caller executes or enqueues it. Paths resolve
 * against the base URL of whichever Retrofit instance creates the interface. Most replies are
 * typed models built by that instance's converter, while two return the raw ResponseBody.
 */
package com.belrito.zsdk.network

import com.belrito.zsdk.model.EncodedResponse
import com.belrito.zsdk.model.LoginResponse
import com.belrito.zsdk.model.ZaloResponse
import com.belrito.zsdk.model.v2.response.ConfigResponse
import com.belrito.zsdk.model.v2.response.EncodedResponseV2
import com.belrito.zsdk.model.v2.response.PaymentResponse
import com.belrito.zsdk.model.v2.response.ProductResponse
import com.belrito.zsdk.model.v2.response.UserInfoResponse

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RestService {

    /**
     * The receipt goes in the form body while state travels in the query string.
     */
    @POST("payment-google")
    @FormUrlEncoded
    fun processGooglePayment(@Field("transaction_receipt") receipt: String,
                             @Query("state") state: String): Call<PaymentResponse>

    @GET("product")
    fun getPayItem(@Query("state") state: String): Call<ProductResponse>

    /**
     * Returns the raw body, so any parsing is left to the caller.
     */
    @POST("saFC.json")
    @FormUrlEncoded
    fun registerTokenAnd(@Field("regid") regId: String): Call<ResponseBody>
    /**
     * Verify Login zalo
     */
    @POST("valiLong.json")
    fun getVerifyLoginZalo(@Query("zl_oauthCode") oauthCode:String):Call<ZaloResponse>

    /**
     * All four values are sent as form fields.
     */
    @POST("log-enter-game")
    @FormUrlEncoded
    fun saveCharacter(@Field("roleid") roleId: String,@Field("areaid") areaId: String,@Field("rolename") roleName: String,@Field("areaname") areaName: String): Call<EncodedResponseV2>

    /**
     * The sign value is sent only as a query parameter, the same way check-token below receives
     * it.
     */
    @GET("config")
    fun getInfoBeforeAuthen(@Query("sign") sign:String):Call<ConfigResponse>

    @GET("check-token")
    fun getInfoAfterAuthen(@Query("sign") sign:String):Call<UserInfoResponse>

    @POST("login-fb")
    @FormUrlEncoded
    fun loginFB(@Field("token") inputToken:String):Call<UserInfoResponse>

    @POST("login-google")
    @FormUrlEncoded
    fun loginGoogle(@Field("token") inputToken:String):Call<UserInfoResponse>

    /**
     * Sends the token and the native value together as two form fields.
     */
    @POST("nagF")
    @FormUrlEncoded
    fun upgradeToFacebook(@Field("token") inputToken:String, @Field("native") native:String):Call<LoginResponse>

    /**
     * The whole payload is one form field, so it must already be serialized to a string.
     */
    @FormUrlEncoded
    @POST("saCl.json")
    fun saveEventClient(@Field("data") data: String): Call<ResponseBody>

    @GET("games/push_ms.json")
    fun getIngameNoti():Call<EncodedResponse>

}
