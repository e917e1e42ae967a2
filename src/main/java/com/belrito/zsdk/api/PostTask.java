/*
 * Runs one HTTP call with a shared OkHttp client and reports the outcome through Callback.
 * doInBackground first builds a request body from postParams, then takes one of two branches. When
 * isEncrypted is set, it adds a sign query parameter to url and sends a request without that body.
 * Otherwise it POSTs the form body to url unchanged. With no callback the result is dropped, and
 * an IOException is only printed.
 */
package com.belrito.zsdk.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.belrito.zsdk.Library;
import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.model.EncodedResponse;
import com.belrito.zsdk.network.AsyncTaskCoroutine;
import com.belrito.zsdk.network.RestfulApi;
import com.belrito.zsdk.utils.EncryptionUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostTask extends AsyncTaskCoroutine<Void, Void> {
    private String url;
    private Map<String, String> postParams;
    private boolean isEncrypted;
    private PostTask.Callback callback;
    private String accountId;
    /**
     * True makes signing use accountId, and makes a signed call report the literal "success"
     * instead of the decoded response.
     */
    private boolean isInviteFriend = false;
    private Activity mActivity;

    public PostTask(Activity activity, String url, Map<String, String> postParams, boolean isEncrypted, boolean isInviteFriend, String accountId, PostTask.Callback callback) {
        this.url = url;
        this.postParams = postParams;
        this.isEncrypted = isEncrypted;
        this.callback = callback;
        this.isInviteFriend = isInviteFriend;
        this.accountId = accountId;
        this.mActivity = activity;
    }

    /**
     * Leaves callback null, isInviteFriend false and accountId null; call setCallback before the
     * task runs or results are dropped.
     */
    public PostTask(String url, Map<String, String> postParams, boolean isEncrypted) {
        this.url = url;
        this.postParams = postParams;
        this.isEncrypted = isEncrypted;
    }

    /**
     * postParams stays null, so a plain POST from this form sends an empty body.
     */
    public PostTask(String url, boolean isEncrypted) {
        this.url = url;
        this.isEncrypted = isEncrypted;
    }

    /**
     * isEncrypted defaults to false, so this form always takes the plain POST branch with an empty
     * body.
     */
    public PostTask(String url) {
        this.url = url;
    }

    /**
     * isInviteFriend stays false, so the signed branch signs without an account id and parses the
     * response.
     */
    public PostTask(Activity activity, String url, Map<String, String> postParams, boolean isEncrypted, PostTask.Callback callback) {
        mActivity = activity;
        this.url = url;
        this.postParams = postParams;
        this.isEncrypted = isEncrypted;
        this.callback = callback;
    }

    public void setCallback(PostTask.Callback callback) {
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            {
                Log.d("TAG", "Vao day 5 ");
                Log.d("TAG", "=====  " + postParams);
                Context context = Library.getApplicationContext();
                RequestBody requestBody;
                OkHttpClient httpClient = RestfulApi.getCommonClient();
                // A null map yields a zero-length body with no media type rather than an empty
                // form.
                if (postParams == null)
                    requestBody = RequestBody.create(null, new byte[0]);
                else {
                    FormBody.Builder builder = new FormBody.Builder();
                    // Each map entry becomes one form field, in the map's own iteration order.
                    for (String key : postParams.keySet()) {
                        builder.add(key, postParams.get(key));
                    }
                    requestBody = builder.build();
                }
                GameConfigManager.getInstance();
                // In the signed branch the body built above is not attached, so any parameters
                // must already be in url.
                if (isEncrypted) {
                    Uri myUri = Uri.parse(url);
                    String currentSignUrl = myUri.getQueryParameter("sign");
                    // The sign is appended only when url has none, and the url field itself is
                    // rewritten, so running the same instance again does not add a second sign.
                    if (currentSignUrl == null) {
                        if (isInviteFriend) {
                            url = myUri.buildUpon().appendQueryParameter("sign", EncryptionUtils.getSignedString(context, accountId)).build().toString();
                        } else {
                            url = myUri.buildUpon().appendQueryParameter("sign", EncryptionUtils.getSignedString(context)).build().toString();
                        }
                    }

                    // No method is set, so OkHttp sends this as a GET.
                    Request.Builder requestBuilder = new Request.Builder()
                            .url(url);

                    Request request = requestBuilder.build();
                    Response response = httpClient.newCall(request).execute();

                    // A non-2xx response is not treated as a failure here: its body takes the same
                    // parsing or onSuccess path as any other.
                    String text = response.body().string();
                    if (isInviteFriend) {
                        if (callback != null) {
                            callback.onSuccess("success");
                        }
                    } else {
                        // Non-invite signed responses are parsed as an EncodedResponse, and only
                        // the decoded data is handed to onSuccess.
                        EncodedResponse encodedResponse = EncodedResponse.parse(text);

                        if (callback != null) {
                            callback.onSuccess(encodedResponse.getDecodedData());
                        }
                    }

                } else {
                    // The unsigned branch sends the form body as built and passes the raw response
                    // text to onSuccess.
                    Request request = new Request.Builder()
                            .url(url)
                            .method("POST", requestBody)
                            .build();
                    Response response = httpClient.newCall(request).execute();
                    String text = response.body().string();
                    if (callback != null) {
                        callback.onSuccess(text);
                    }
                }

            }
        } catch (IOException e) {
            // Only IOException is caught; any other exception from building the request, parsing
            // or the callback leaves doInBackground uncaught.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(e);
            }
        }

        return null;
    }

    /**
     * Both methods are called from doInBackground, on the same thread as the request.
     */
    public interface Callback {
        void onSuccess(String result);

        void onFailure(Throwable t);
    }
}
