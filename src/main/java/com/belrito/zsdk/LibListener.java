package com.belrito.zsdk;

import com.belrito.zsdk.model.v2.UserInfoV2Model;

/**
 * The game's callbacks for login, payment and errors. Java, so Kotlin may pass nullable Strings.
 */
public interface LibListener {
    void onLoginSuccessful(String accountID, String accessToken, UserInfoV2Model user);

    void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo, String orderTime,
                         String platformPrice, String gamePrice, String state, String game_role_id,
                         String game_area_id, String is_sandbox, String title);

    void onError(int errorCode, String message);
}
