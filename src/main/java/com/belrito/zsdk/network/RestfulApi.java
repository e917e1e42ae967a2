/*
 * Gives the SDK one shared Retrofit client for its backend calls: getInstance lazily builds the
 * object, whose constructor pairs the OkHttp client from getCommonClient with a Gson converter and
 * a RestService proxy. Each public call method forwards to that proxy and hands back an unexecuted
 * Call. Every request passes through a chain that adds device, app, session and character headers,
 * then attaches cookies kept in Preference under "shared_pref_cookies", and every response
 * carrying Set-Cookie rewrites that stored set, so cookies travel from one call's response to
 * later requests.
 */
package com.belrito.zsdk.network;

import android.content.Context;

import com.belrito.zsdk.Library;
import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.model.EncodedResponse;
import com.belrito.zsdk.model.LoginResponse;
import com.belrito.zsdk.model.ZaloResponse;
import com.belrito.zsdk.model.v2.response.ConfigResponse;
import com.belrito.zsdk.model.v2.response.EncodedResponseV2;
import com.belrito.zsdk.model.v2.response.PaymentResponse;
import com.belrito.zsdk.model.v2.response.ProductResponse;
import com.belrito.zsdk.model.v2.response.UserInfoResponse;
import com.belrito.zsdk.utils.DeviceUtils;
import com.belrito.zsdk.utils.KtExtension;
import com.belrito.zsdk.utils.LibraryAppsFlyerUtil;
import com.belrito.zsdk.utils.Preference;
import com.belrito.zsdk.utils.Utils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestfulApi {

    /**
     * Static, but set only by the constructor, which getInstance invokes while INSTANCE is still
     * null.
     */
    private static Retrofit retrofit;
    private static RestfulApi INSTANCE = null;
    private RestService restService;

    /**
     * Creates the instance, and with it the HTTP client and service proxy, on the first call;
     * later calls return that same object.
     */
    public static RestfulApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RestfulApi();
        }
        return INSTANCE;
    }

    private RestfulApi() {

        OkHttpClient okHttpClient = getCommonClient();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sdkhost.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        // The proxy turns each RestService method into a Call aimed at paths under the base URL;
        // the base URL ends in a slash, which Retrofit requires.
        restService = retrofit.create(RestService.class);
    }


    /**
     * Builds a new client on each call; being public and static, it lets other callers get the
     * same interceptor chain as the Retrofit service.
     */
    public static OkHttpClient getCommonClient() {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // HEADERS logs request and response lines and headers, no bodies. The headers named below
        // are hidden.
        loggingInterceptor.level(HttpLoggingInterceptor.Level.HEADERS);
        // Keep session credentials out of the request log
        loggingInterceptor.redactHeader("pzae-token");
        loggingInterceptor.redactHeader("Cookie");
        loggingInterceptor.redactHeader("Set-Cookie");

        // OkHttp runs application interceptors in the order added, so the logger sees the request
        // before the next two add headers and cookies, and it logs the response after the last one
        // has stored its cookies.
        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Every header value is read at request time, so changes in
                        // GameConfigManager, such as a new token or character, reach the next
                        // request without rebuilding the client.
                        Context context = Library.getApplicationContext();
                        GameConfigManager gameConfigManager = GameConfigManager.getInstance();
                        Request originalRequest = chain.request();

                        // addHeader appends rather than replaces, so a header of the same name
                        // already on the request is sent twice; every value in this chain except
                        // pzae-hash goes through Utils.stringNormalize.
                        Request.Builder requestBuilder = originalRequest.newBuilder()
                                .addHeader("pzae-device", Utils.stringNormalize(DeviceUtils.getDevice()))
                                .addHeader("pzae-os", Utils.stringNormalize(DeviceUtils.getOSInfo()))
                                .addHeader("pzae-resolution", Utils.stringNormalize(DeviceUtils.getResolution(context)))
                                .addHeader("pzae-sdk-version", Utils.stringNormalize(Utils.getSDKVersion(context)))
                                .addHeader("pzae-app-version", Utils.stringNormalize(Utils.getGameVersion(context)))
                                .addHeader("pzae-app-version-code", Utils.stringNormalize(Utils.getGameVersionCode(context)))
                                .addHeader("pzae-network", Utils.stringNormalize(Utils.getNetwork(context)))
                                .addHeader("pzae-orientation", Utils.stringNormalize("" + DeviceUtils.getScreenOrientation(context)))
                                .addHeader("pzae-distributor", Utils.stringNormalize(Utils.getReferrer(context)))
                                .addHeader("pzae-locale", Utils.stringNormalize(DeviceUtils.getLanguage()))
                                .addHeader("pzae-hash", Utils.getHash(context))
                                .addHeader("pzae-advertising-id", Utils.stringNormalize(DeviceUtils.getAdvertisingID(context)));

                        KtExtension.LogTestValue("appkey--" + GameConfigManager.getInstance().getAppKey());
                        // The app key, token and character fields are optional headers: each is
                        // added only when its getter returns non-null, so an empty string is still
                        // sent.
                        if (null != GameConfigManager.getInstance().getAppKey()) {
                            requestBuilder.addHeader("pzae-appkey", Utils.stringNormalize(GameConfigManager.getInstance().getAppKey()));
                        }

                        if (null != gameConfigManager.getAccessToken()) {
                            requestBuilder.addHeader("pzae-token", Utils.stringNormalize(gameConfigManager.getAccessToken()));
                        }

                        // getCharacterInfo() is dereferenced without a null check, so it must
                        // return an object, otherwise building the request throws
                        // NullPointerException.
                        if (null != gameConfigManager.getCharacterInfo().getRoleId()) {
                            requestBuilder.addHeader("pzae-role-id", Utils.stringNormalize(gameConfigManager.getCharacterInfo().getRoleId()));
                        }

                        if (null != gameConfigManager.getCharacterInfo().getAreaId()) {
                            requestBuilder.addHeader("pzae-area-id", Utils.stringNormalize(gameConfigManager.getCharacterInfo().getAreaId()));
                        }
                        if (null != gameConfigManager.getCharacterInfo().getRoleName()) {
                            requestBuilder.addHeader("pzae-role-name", Utils.stringNormalize(gameConfigManager.getCharacterInfo().getRoleName()));
                        }
                        if (null != gameConfigManager.getCharacterInfo().getAreaName()) {
                            requestBuilder.addHeader("pzae-area-name", Utils.stringNormalize(gameConfigManager.getCharacterInfo().getAreaName()));
                        }

                        // The AppsFlyer and app instance ids are added without normalization, and
                        // each is fetched twice, once for the null test and once for the value.
                        if (null != LibraryAppsFlyerUtil.getInstance().getIdForAnalyticsRevenue(context)) {
                            requestBuilder.addHeader("pzae-appsflyer-id", LibraryAppsFlyerUtil.getInstance().getIdForAnalyticsRevenue(context));
                        }

                        if (Library.getAppInstanceId() != null) {
                            requestBuilder.addHeader("app-instance-id", Library.getAppInstanceId());
                        }

                        return chain.proceed(requestBuilder.build());
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Replays each stored string, which is a raw Set-Cookie value saved by the
                        // next interceptor, as its own Cookie header holding only its name=value
                        // part. An empty set adds none.
                        final Context context = Library.getApplicationContext();
                        Request.Builder builder = chain.request().newBuilder();
                        // The cast needs Preference.getStringSet to return a HashSet at run time;
                        // any other Set type throws ClassCastException here.
                        HashSet<String> cookiesPrefs = (HashSet<String>) Preference.getStringSet(context, "shared_pref_cookies", new HashSet<String>());
                        for (String cookie : cookiesPrefs) {
                            // For a stored value such as "sid=abc; Path=/; HttpOnly",
                            // split(";")[0] yields "sid=abc"; a value without a semicolon is sent
                            // whole.
                            builder.addHeader("Cookie", cookie.split(";")[0]);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Proceeds first, so the request that produced this response carried the
                        // cookies stored before it arrived.
                        Response originalResponse = chain.proceed(chain.request());
                        // A response without Set-Cookie leaves the stored set as it was.
                        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
                            final Context context = Library.getApplicationContext();
                            // The stored set is replaced rather than merged: with {a=1, b=2}
                            // stored and a response setting only b=3, the next request sends just
                            // b=3. Identical header strings collapse to one entry.
                            HashSet<String> cookies = new HashSet<>();

                            for (String header : originalResponse.headers("Set-Cookie")) {
                                cookies.add(header);
                            }
                            Preference.save(context, "shared_pref_cookies", cookies);
                        }
                        return originalResponse;
                    }
                })
                .build();
    }


    /**
     * Like the methods below, this only delegates to the proxy; the returned Call sends nothing
     * until the caller runs execute or enqueue, and it can be run only once.
     */
    public Call<ProductResponse> getPayItem(String state) {
        return restService.getPayItem(state);
    }

    public Call<ResponseBody> saveEventClient(String data) {
        return restService.saveEventClient(data);
    }

    public Call<ConfigResponse> getInfoBeforeAuthen(String sign) {
        return restService.getInfoBeforeAuthen(sign);
    }

    public Call<UserInfoResponse> getInfoAfterAuthen(String sign) {
        return restService.getInfoAfterAuthen(sign);
    }

    public Call<UserInfoResponse> loginFB(String accToken) {
        return restService.loginFB(accToken);
    }

    public Call<UserInfoResponse> loginGoogle(String accToken) {
        return restService.loginGoogle(accToken);
    }

    public Call<ResponseBody> registerTokenAnd(String regId) {
        return restService.registerTokenAnd(regId);
    }

    public Call<EncodedResponseV2> saveCharacter(String roleId, String areaId, String roleName, String areaName) {
        return restService.saveCharacter(roleId, areaId, roleName, areaName);
    }


    /**
     * Hands the service the receipt first and the state second.
     */
    public Call<PaymentResponse> processGooglePayment(String receipt, String state) {
        return restService.processGooglePayment(receipt, state);
    }

    public Call<LoginResponse> upgradeToFacebook(String token) {
        // Passes the fixed string "true" as the service's second argument; callers supply only the
        // token.
        return restService.upgradeToFacebook(token, "true");
    }

    public Call<ZaloResponse> getVerifyLoginZalo(String oauthenCode) {
        return restService.getVerifyLoginZalo(oauthenCode);
    }


    /**
     * The public name differs from the service method it forwards to, getIngameNoti.
     */
    public Call<EncodedResponse> getIngameNotiList() {
        return restService.getIngameNoti();
    }

}
