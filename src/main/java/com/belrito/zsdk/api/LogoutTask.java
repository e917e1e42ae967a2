package com.belrito.zsdk.api;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.network.AsyncTaskCoroutine;

/**
 * Clears the stored access token, so isLoggedIn() is false once it has run.
 */
public class LogoutTask extends AsyncTaskCoroutine<Void, Void> {

    @Override
    public Void doInBackground(Void... voids) {
        GameConfigManager.getInstance().clearAccessToken();
        return null;
    }
}
