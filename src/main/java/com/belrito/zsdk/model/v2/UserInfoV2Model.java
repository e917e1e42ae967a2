package com.belrito.zsdk.model.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in user from the login replies.
 */
public class UserInfoV2Model {

    @SerializedName("account_id")
    @Expose
    private long accountId;

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("token")
    @Expose
    private String token;

    /**
     * Absent or null when there is no maintenance notice.
     */
    @SerializedName("maintained")
    @Expose
    private Maintained maintained;

    /**
     * Set by the code after register, never read from or written to JSON (Gson skips transient).
     */
    private transient boolean isRegister;

    public long getAccountId() {
        return accountId;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public Maintained getMaintained() {
        return maintained;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    /**
     * Maintenance notice: the image to show and the link a tap opens. Serializable, as it travels in
     * an Intent extra.
     */
    public static class Maintained implements Serializable {

        @SerializedName("images")
        @Expose
        private String images;

        @SerializedName("link")
        @Expose
        private String link;

        public String getImages() {
            return images;
        }

        public String getLink() {
            return link;
        }
    }
}
