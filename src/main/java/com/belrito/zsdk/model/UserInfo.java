/*
 * Mutable holder for the logged-in user; user is null until setUser is called.
 */
package com.belrito.zsdk.model;

import com.belrito.zsdk.model.v2.UserInfoV2Model;

/**
 * Holds the logged-in user.
 */
public class UserInfo {
    private UserInfoV2Model user;

    public UserInfoV2Model getUser() {
        return user;
    }

    public void setUser(UserInfoV2Model user) {
        this.user = user;
    }
}
